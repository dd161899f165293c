package com.norlalio.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.fragment.ResourcesFragment;
import com.norlalio.parent.fragment.TabAction;
import com.norlalio.parent.fragment.TabAssignments;
import com.norlalio.parent.fragment.TabAttendance;
import com.norlalio.parent.fragment.TabConversation;
import com.norlalio.parent.fragment.TabNotification;
import com.norlalio.parent.fragment.TabTransport;
import com.norlalio.parent.fragment.galleryfolder.GalleryFolderFragment;
import com.norlalio.parent.response_objects.UserResponse;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.ProfileManagementUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Purpose: hosts one tab per visible tile, each the tile's fragment.
 */
public class TabMenuActivity extends AppBaseActivity {

    private final ArrayList<UserResponse.Tiles> tiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tab_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int selected = getIntent().getIntExtra(AppConstants.FLAG_TAB_NUMBER, 0);
        // A push message for another child: switch to that child the way Switch Child does, and
        // select the message's tile among that child's tiles.
        String childId = getIntent().getStringExtra(AppConstants.NOTIFICATION_STUDENT_EXTRA);
        String selectedTile = getIntent().getStringExtra(AppConstants.NOTIFICATION_TAB_KEY);
        ProfileManagementUtil profileManagementUtil = new ProfileManagementUtil(this);
        List<AddChildProfile> child = childId == null || childId.equals(MyApplication.getInstance().getFromSharedPreference("user_ID"))
                ? new ArrayList<AddChildProfile>() : profileManagementUtil.getProfileByStudentId(childId);
        if (!child.isEmpty()) {
            profileManagementUtil.updateLastActiveAndSyncNew(childId);
            profileManagementUtil.updateActiveProfilePreference(child.get(0));
            MyApplication.getInstance().addBooleanToSharedPreference(AppConstants.NEED_TO_RE_CREATE_ACTIVITY, true);
        }
        TreeMap<Integer, UserResponse.Tiles> tileMap = readVisibleTiles();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        if (tileMap != null) {
            for (UserResponse.Tiles tile : tileMap.values()) {
                tiles.add(tile);
                tabLayout.addTab(tabLayout.newTab().setText(tile.getText()).setIcon(tile.getTabIcon()), false);
            }
        }
        if (!child.isEmpty()) {
            selected = 0;
            for (int i = 0; i < tiles.size(); i++) {
                if (tiles.get(i).getName().equalsIgnoreCase(selectedTile)) {
                    selected = i;
                }
            }
        }
        MyApplication.getInstance().addBooleanToSharedPreference(AppConstants.NEED_ONLINE_DATA_EXTRA_ATTENDANCE,
                MyApplication.getInstance().isNetworkAvailable());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (selected >= 0 && selected < tiles.size()) {
            tabLayout.getTabAt(selected).select();
        }
    }

    /** A tapped push message reaches an open tab screen here; it opens the message's tab. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (tiles.get(position).getName()) {
            case AppConstants.TAB_NOTIFICATION:
                fragment = new TabNotification();
                break;
            case AppConstants.TAB_ACTION:
                fragment = new TabAction();
                break;
            case AppConstants.TAB_ASSIGNMENT:
                fragment = new TabAssignments();
                break;
            case AppConstants.TAB_CONVERSATION:
                fragment = new TabConversation();
                break;
            case AppConstants.TAB_ATTENDANCE:
                fragment = new TabAttendance();
                break;
            case AppConstants.TAB_TRANSPORT:
                fragment = new TabTransport();
                break;
            case AppConstants.TAB_GALLERY:
                fragment = GalleryFolderFragment.newInstance();
                break;
            default:
                fragment = ResourcesFragment.newInstance();
                break;
        }
        getSupportActionBar().setTitle(tiles.get(position).getText());
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContainer, fragment).commit();
    }

    /**
     * The list adapters start the detail screens through this activity, so their results arrive
     * here and go on to the tab that shows the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= AppConstants.REQUEST_RELOAD_FOR_CONVERSATION && requestCode <= AppConstants.REQUEST_RELOAD_FOR_NOTIFICATION) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
