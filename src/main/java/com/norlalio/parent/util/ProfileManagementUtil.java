/*
 * Keeps child profiles in a local Sugar ORM table with one AddChildProfile row per added child.
 * Each row holds the login UserResponse serialized with Gson as a JSON string, plus the student
 * id, an active flag and optional data-update flags. Rows are looked up by record id, by student
 * id or by a separately assigned profile id, and methods keyed by student id act only on the first
 * matching row. Switching children deactivates the current active row and activates the chosen
 * one. updateActiveProfilePreference copies the chosen row's token, ids, names and visible tiles
 * into the application preferences, where NetworkRequestUtil reads the same "user_token_of_app"
 * token for its request header.
 */
package com.norlalio.parent.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.dto.DataUpdateModel;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.UserResponse;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileManagementUtil {
    private Context context;
    private static final String TAG = ProfileManagementUtil.class.getSimpleName();

    public ProfileManagementUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns every stored profile row, active or not.
     */
    public List<AddChildProfile> getProfileList() {
        return AddChildProfile.listAll(AddChildProfile.class);
    }

    /**
     * Matches rows whose profile_status column holds 1, the stored form of a true status; more
     * than one row can match if several were left active.
     */
    public List<AddChildProfile> getActiveProfile() {
        return Select.from(AddChildProfile.class).
                where(Condition.prop("profile_status").eq(1)).list();
    }

    public List<AddChildProfile> getProfileByStudentId(String student_id) {
        return AddChildProfile.find(AddChildProfile.class, "student_id = ?", student_id);
    }

    public List<AddChildProfile> getProfileByProfileId(long profileId) {
        // The id is turned into a string for the query argument. profile_id is the value set by
        // updateProfileId, not the row's own record id.
        return AddChildProfile.find(AddChildProfile.class, "profile_id = ?", "" + profileId);
    }

    /**
     * profile_id here is the record id from getId(), so the row must exist.
     */
    public void updateProfileStatus(long profile_id, boolean isActive) {
        AddChildProfile addChildProfile = AddChildProfile.findById(AddChildProfile.class, profile_id);
        addChildProfile.setProfileStatus(isActive);
        addChildProfile.save();

    }

    public void updateProfileStatus(String student_id, boolean isActive) {
        List<AddChildProfile> addChildProfileList = getProfileByStudentId(student_id);
        printLog("ProfileList" + addChildProfileList);
        if (addChildProfileList != null && !addChildProfileList.isEmpty()) {
            // Only the first row for the student is changed; reloading it by record id gives a
            // fresh copy before saving.
            AddChildProfile addChildProfile = AddChildProfile.findById(AddChildProfile.class, addChildProfileList.get(0).getId());
            addChildProfile.setProfileStatus(isActive);
            addChildProfile.save();

        }

    }

    /**
     * Rewrites the stored JSON: parses it back into a UserResponse, sets the new name and photo on
     * its profile DTO, serializes it again and saves it.
     */
    public void updateProfilePickAndName(String student_id, String studentName, String photoId) {
        List<AddChildProfile> addChildProfileList = getProfileByStudentId(student_id);
        printLog("ProfileList" + addChildProfileList);
        if (addChildProfileList != null && !addChildProfileList.isEmpty()) {
            AddChildProfile addChildProfile = AddChildProfile.findById(AddChildProfile.class, addChildProfileList.get(0).getId());
            Gson gson = new Gson();
            UserResponse userResponse = null;
            try {
                userResponse = gson.fromJson(addChildProfile.getUserResponse(), UserResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            StudentProfileDto student = userResponse.getProfileDto();
            // If the stored response has no profile DTO, the JSON is saved back without the new
            // name and photo.
            if (student != null) {
                student.setPhoto(photoId);
                student.setStudentName(studentName);
            }
            userResponse.setProfileDto(student);
            String updatedProfileData = gson.toJson(userResponse);
            addChildProfile.setUserResponse(updatedProfileData);
            addChildProfile.save();

        }

    }

    public void deleteAllProfiles() {
        AddChildProfile.deleteAll(AddChildProfile.class);
    }

    public void deleteProfile(long profile_id) {
        // Takes the record id; the row must exist.
        AddChildProfile.findById(AddChildProfile.class, profile_id).delete();
    }

    public void deleteProfile(String student_id) {
        List<AddChildProfile> addChildProfiles = getProfileByStudentId(student_id);
        if (addChildProfiles != null && !addChildProfiles.isEmpty()) {
            // Deletes only the first row stored for the student; a student with no row leaves the
            // table unchanged.
            AddChildProfile.findById(AddChildProfile.class, addChildProfiles.get(0).getId()).delete();
        }
    }

    /**
     * New rows start active and carry the student id copied out of the response, so student-id
     * lookups find them. Other active rows are left as they are; updateLastActiveAndSyncNew
     * handles the switch.
     */
    public void addChildProfileInDB(UserResponse userResponse) {
        Gson gson = new Gson();
        String jsonChild = gson.toJson(userResponse);
        AddChildProfile addChildProfile = new AddChildProfile();
        addChildProfile.setProfileStatus(true);
        addChildProfile.setEntryDate(DateUtils.getSystemDate());
        addChildProfile.setUserResponse(jsonChild);
        addChildProfile.setStudentId(userResponse.getProfileDto().getStudentId());
        addChildProfile.save();
    }

    /**
     * recordId is the row's own id; profileId is a separate value stored in the profile_id column
     * and later matched by getProfileByProfileId.
     */
    public void updateProfileId(long recordId, long profileId) {
        AddChildProfile addChildProfile = AddChildProfile.findById(AddChildProfile.class, recordId);
        addChildProfile.setProfileId(profileId);
        addChildProfile.save();

    }

    private void printLog(String message) {
        Log.e(TAG, message);
    }

    /**
     * Deactivating first and activating second matters: if studentId already owns the active row,
     * it is set false and then true and ends up active, whereas the reverse order would leave it
     * inactive. Only the first active row is cleared.
     */
    public void updateLastActiveAndSyncNew(String studentId) {
        List<AddChildProfile> activeProfile = getActiveProfile();
        printLog("List:active"+activeProfile);
        if (activeProfile != null && !activeProfile.isEmpty()) {
            updateProfileStatus(activeProfile.get(0).getId(), false);
        }
        updateProfileStatus(studentId, true);

    }


    /**
     * Copies the chosen profile's token and student details into preferences; the branch name is
     * also kept under a per-student key such as "<studentId>_USER_BRANCH_NAME".
     */
    public void updateActiveProfilePreference(AddChildProfile profile) {
        Gson gson = new Gson();
        UserResponse response = gson.fromJson(profile.getUserResponse(), UserResponse.class);
        if (response != null) {
            MyApplication.getInstance().addToSharedPreference("user_token_of_app", response.getToken());
            MyApplication.getInstance().saveActiveProfile(response.getProfileDto());
            MyApplication.getInstance().addToSharedPreference("user_ID", response.getProfileDto().getStudentId());
            MyApplication.getInstance().addToSharedPreference("user_Name", response.getProfileDto().getStudentName());
            MyApplication.getInstance().addToSharedPreference("BRANCH_ID", response.getProfileDto().getBranchID());
            MyApplication.getInstance().addToSharedPreference("USER_CLASS_ID", response.getProfileDto().getClassID());
            MyApplication.getInstance().addToSharedPreference("PHOTO_ID_FOR_USER", response.getProfileDto().getPhoto());
            MyApplication.getInstance().addToSharedPreference("USER_BRANCH_NAME", response.getProfileDto().getBranchName());
            MyApplication.getInstance().addToSharedPreference(response.getProfileDto().getStudentId()+"_USER_BRANCH_NAME", response.getProfileDto().getBranchName());
            // Tiles are keyed by their position in the visible list, so the map keeps server
            // order. For example, [Conversation, Gallery] becomes {0: Conversation with
            // selector_tab_conversation and conversation icons, 1: Gallery with ic_toy tab icon
            // and transport dashboard icon}, stored as JSON under "visible_tiles".
            HashMap<Integer, UserResponse.Tiles> tilesHashMap = new HashMap<>();
            ArrayList<UserResponse.Tiles> tilesList = response.getTilesVisible();
            for (int i = 0; i < tilesList.size(); i++) {
                UserResponse.Tiles tiles = tilesList.get(i);
                tiles.setTabIcon(getIconForTab(tiles.getName()));
                tiles.setDashboardIcon(getDashboardIcon(tiles.getName()));
                tilesHashMap.put(i, tiles);
            }
            MyApplication.getInstance().addToSharedPreference("visible_tiles", new Gson().toJson(tilesHashMap));


        }
    }

    /**
     * Maps a tile name, matched case-sensitively, to its tab icon; names not listed give 0, which
     * no resource id uses.
     */
    private int getIconForTab(String tabName) {
        int mIconResId = 0;
        switch (tabName) {
            case "Conversation":
                mIconResId = R.drawable.selector_tab_conversation;
                break;
            case "Action":
                mIconResId = R.drawable.selector_tab_action;
                break;
            case "Notification":
                mIconResId = R.drawable.selector_tab_notification;
                break;
            case "Assignment":
                mIconResId = R.drawable.selector_tab_assignment;
                break;
            case "Attendance":
                mIconResId = R.drawable.selector_tab_attendance;
                break;
            case "Transport":
                mIconResId = R.drawable.selector_tab_transportation;
                break;
            case "Gallery":
            case "Resources":
                mIconResId = R.mipmap.ic_toy;
                break;
        }

        return mIconResId;
    }
    /**
     * Dashboard counterpart of getIconForTab: Transport and Gallery share the transport drawable,
     * Resources uses ic_toy, and unknown names give 0.
     */
    private int getDashboardIcon(String tabName) {
        int mIconResId = 0;
        switch (tabName) {
            case "Conversation":
                mIconResId = R.drawable.conversation;
                break;
            case "Action":
                mIconResId = R.drawable.todo;
                break;
            case "Notification":
                mIconResId = R.drawable.announcements;
                break;
            case "Assignment":
                mIconResId = R.drawable.assignment;
                break;
            case "Attendance":
                mIconResId = R.drawable.attendance;
                break;
            case "Transport":
            case "Gallery":
                mIconResId = R.drawable.transport;
                break;

            case "Resources":
                mIconResId = R.mipmap.ic_toy;
                break;
        }

        return mIconResId;
    }

    /**
     * Parses a stored UserResponse JSON and returns its profile DTO; a syntax error is only
     * printed.
     */
    public StudentProfileDto getStudentInfo(String json) {
        Gson gson = new Gson();
        UserResponse userResponse = null;
        try {
            userResponse = gson.fromJson(json, UserResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return userResponse.getProfileDto();
    }


    /**
     * Stores the flags as JSON on the first row for the student; a student without a row stores
     * nothing.
     */
    public void updateDataServiceStatus(String student_id, DataUpdateModel.DataKeys  dataKeys) {
        List<AddChildProfile> addChildProfileList = getProfileByStudentId(student_id);
        String dataKeysJson = new Gson().toJson(dataKeys);
        if (dataKeysJson != null){

            if (addChildProfileList != null && addChildProfileList.size() > 0) {
                addChildProfileList.get(0).setUpdateData(dataKeysJson);
                addChildProfileList.get(0).save();
            }
        }

    }
    /**
     * Returns true when the student has no row, has no saved flags, or the key is not one of the
     * four names. Otherwise it returns true only if that key's stored value equals "YES" ignoring
     * case; for example, a TimeTable value of "yes" gives true and "NO" gives false.
     */
    public boolean getUpdateServiceData( String student_id,String key){
        List<AddChildProfile> addChildProfileList = getProfileByStudentId(student_id);
        if (addChildProfileList != null && addChildProfileList.size() > 0) {
            String savedData = addChildProfileList.get(0).getUpdateData();
            Gson gson = new Gson();
            DataUpdateModel.DataKeys  keyCurrent = gson.fromJson(savedData, DataUpdateModel.DataKeys.class);
            if(keyCurrent != null){
                switch (key) {
                    case "BranchDetails":
                      return   keyCurrent.getBranchDetails().equalsIgnoreCase("YES");
                    case "StudentInfo":
                       return keyCurrent.getStudentInfo().equalsIgnoreCase("YES");
                    case "SchoolCalender":
                       return keyCurrent.getSchoolCalender().equalsIgnoreCase("YES");

                    case "TimeTable":
                       return keyCurrent.getTimeTable().equalsIgnoreCase("YES");

                    default:
                      return true;
                }
            }

        }

        return true;
    }

}
