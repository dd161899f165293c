/*
 * Assigns tab and dashboard drawable resources to tiles according to each tile's name, and can
 * save the resulting tile set as JSON in shared preferences. recreateTilesDataWithNewLanguageInput
 * walks the list and calls setTileIcons on every tile, which mutates the tile in place. It then
 * builds a position-keyed map of those same tiles. Only when asked does it serialize that map
 * under the "visible_tiles" key.
 */
package com.norlalio.parent.util;

import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.response_objects.UserResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonUserFunctions {
    public static void recreateTilesDataWithNewLanguageInput(ArrayList<UserResponse.Tiles> tiles, boolean updateInPref) {
        // Keys are list positions, so the stored JSON keeps the incoming order as 0, 1, 2 and so
        // on.
        HashMap<Integer, UserResponse.Tiles> tilesHashMap = new HashMap<>();
        for (int i = 0; i < tiles.size(); i++) {
            UserResponse.Tiles tile = tiles.get(i);
            setTileIcons(tile);
            tilesHashMap.put(i, tile);
        }
        // When false, the only effect is the icon update applied to the caller's tiles.
        if (updateInPref) {
            MyApplication.getInstance().addToSharedPreference("visible_tiles", new Gson().toJson(tilesHashMap));
        }
    }

    public static void setTileIcons(UserResponse.Tiles tile) {
        // Both start at 0, so a name that matches no case leaves the tile with 0 for both icons.
        int tabIcon = 0, iconDash = 0;
        // A switch on a String calls hashCode, so a tile with a null name throws
        // NullPointerException here.
        switch (tile.getName()) {
            case "Assignment":
                tabIcon = R.drawable.selector_tab_assignment;
                iconDash = R.drawable.assignment;
                break;
            case "Attendance":
                tabIcon = R.drawable.selector_tab_attendance;
                iconDash = R.drawable.attendance;
                break;
            case "Gallery":
            case "Transport":
                tabIcon = R.drawable.selector_tab_transportation;
                iconDash = R.drawable.transport;
                break;
            case "Action":
                tabIcon = R.drawable.selector_tab_action;
                iconDash = R.drawable.todo;
                break;
            case "Conversation":
                tabIcon = R.drawable.selector_tab_conversation;
                iconDash = R.drawable.conversation;
                break;

            case "Notification":
                tabIcon = R.drawable.selector_tab_notification;
                iconDash = R.drawable.announcements;
                break;
            case "Resources":
                tabIcon = R.mipmap.ic_toy;
                iconDash = R.drawable.ic_toys;
                break;
        }
        tile.setTabIcon(tabIcon);
        tile.setDashboardIcon(iconDash);
    }
}
