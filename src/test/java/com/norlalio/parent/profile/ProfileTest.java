/*
 * Checks the profile screen, photo upload, and adding and switching children against the stub
 * school server. home() signs in once per test and caches the home activity, so openProfile(),
 * addChild() and switchChildList() all share one signed-in session. The tests assert both the
 * screen and the stored state: Profile rows, the active AddChildProfile row read through
 * ProfileManagementUtil, shared preferences, and the server's own data and hit counters.
 * PathCursor answers the content resolver's query for a picked image with a fixed file path.
 */
package com.norlalio.parent.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.AddChildActivity;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.ProfileActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.db.domain.Profile;
import com.norlalio.parent.util.ProfileManagementUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import schoolserver.SchoolServer;

public class ProfileTest extends AppTestCase {

    /**
     * Set lazily by home() and null until the first call in each test.
     */
    private HomeActivityNew home;

    @Test
    public void theProfileShowsTheServersDetailsAndStoresThem() throws Exception {
        ProfileActivity profile = openProfile();

        assertEquals("Aarav Sunil Patil", text(profile, R.id.textViewName));
        assertEquals("aarav.patil", text(profile, R.id.textViewUserId));
        assertEquals("10 - A", text(profile, R.id.textViewClass_Value));
        assertEquals("9800000002", text(profile, R.id.textViewMothersNo));
        assertEquals("14 Lake Road Kothrud\nPune-411038", text(profile, R.id.textViewAddress));
        // The response is stored as a raw JSON string, so a field that is not shown on screen is
        // checked by a substring match.
        List<Profile> stored = Profile.find(Profile.class, "student_id = ?", "1001");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getData().contains("\"SaralNo\":\"SRL2011001\""));
        // Reads the active child's stored login response back through ProfileManagementUtil, so
        // the full name must be present there as well as on screen.
        assertEquals("Aarav Sunil Patil", new ProfileManagementUtil(profile)
                .getStudentInfo(activeRow().getUserResponse()).getStudentName());
    }

    @Test
    public void aStudentWithoutAMiddleNameIsStoredWithoutOne() throws Exception {
        // The expected name has a single space, so a missing middle name must not leave a gap in
        // either the screen or the stored record.
        server.data().getAsJsonArray("studentInfo").get(0).getAsJsonObject().remove("StudentMiddleName");
        ProfileActivity profile = openProfile();

        assertEquals("Aarav Patil", text(profile, R.id.textViewName));
        assertEquals("Aarav Patil", new ProfileManagementUtil(profile)
                .getStudentInfo(activeRow().getUserResponse()).getStudentName());
    }

    @Test
    public void aProfileTheServerHasNoDetailsForStoresNothing() throws Exception {
        server.data().getAsJsonArray("studentInfo").remove(0);
        shadowOf(home()).clickMenuItem(R.id.menu_profile);
        // openProfile() is not used here because it waits for a name, which stays empty in this
        // case.
        ProfileActivity profile = launch(nextStarted());

        // The progress bar going away marks the end of the load, since there is no text to wait
        // for.
        waitFor(() -> profile.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(0, Profile.count(Profile.class));
        assertEquals("", text(profile, R.id.textViewName));
    }

    @Test
    public void offlineTheProfileShowsTheStoredDetails() throws Exception {
        openProfile();
        // Clearing the active network after the first visit makes the second visit depend on the
        // stored copy.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ProfileActivity again = openProfile();

        assertEquals("Aarav Sunil Patil", text(again, R.id.textViewName));
        // A single hit shows the second opening never called the server.
        assertEquals(1, server.hits("/student/GetStudentInfo"));
    }

    @Test
    public void aPickedImageIsUploadedAndTheProfileThenShowsTheNewPhoto() throws Exception {
        // The photo download that sign-in starts ends first, so it cannot land after the new one.
        File signInPhoto = new File(home().getFilesDir(), "norlalio/profile/1001.png");
        // The byte length matching the server's file is how the wait tells that the first download
        // has completed.
        waitFor(() -> signInPhoto.length() == server.file("profile/1001.png").length);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.btProfilePic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the dialog's negative button is pressed, idling the main looper lets the resulting
        // start-for-result calls run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        // Other activities may be started for a result before the chooser, so they are skipped
        // until an ACTION_CHOOSER intent turns up.
        while (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction())) {
            chooser = shadowOf(profile).getNextStartedActivityForResult();
        }
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // The cursor answers the path query, and the stream supplier answers reads of the picked
        // uri. The bytes come from a different stub image, so the upload differs from the sign-in
        // photo.
        shadowOf(profile.getContentResolver()).setCursor(picked, new PathCursor("/sdcard/DCIM/new.png"));
        byte[] picture = Files.readAllBytes(new File("stubs/data/files/profile/1002.png").toPath());
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));

        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The second info request is the profile reloading after the upload.
        waitFor(() -> server.hits("/student/GetStudentInfo") == 2);
        String photo = SchoolServer.profile(server.student("1001")).get("Photo").getAsString();
        // The server names the upload with a number, so only the pattern is fixed.
        assertTrue(photo.matches("profile/\\d+\\.png"));
        waitForPhoto(profile, new File(profile.getFilesDir(), "norlalio/" + photo));
        assertEquals(photo, MyApplication.getInstance().getFromSharedPreference("PHOTO_ID_FOR_USER"));
        assertEquals(photo, new ProfileManagementUtil(profile).getStudentInfo(activeRow().getUserResponse()).getPhoto());
    }

    @Test
    public void aPhotoCutOffAtSignInIsFetchedWholeForTheProfile() throws Exception {
        // The server cuts this file off part way, so sign-in leaves a partial file that the
        // profile must fetch again in full.
        server.loseNetworkMidway("profile/1001.png");
        File photo = new File(home().getFilesDir(), "norlalio/profile/1001.png");
        waitForFailedDownload(photo);

        waitForPhoto(openProfile(), photo);
    }

    @Test
    public void addingASecondChildStoresItAndTheHomeScreenOffersBoth() throws Exception {
        AddChildActivity addChild = addChild("isha.patil", "isha123");

        waitFor(addChild::isFinishing);
        assertEquals(2, AddChildProfile.count(AddChildProfile.class));
        assertEquals("1002", activeRow().getStudentId());
        // The flag is stored in shared preferences by the add-child step.
        assertTrue(MyApplication.getInstance().getBooleanFromSharedPreference("need_to_recrete_home"));
        ListView children = switchChildList();
        assertEquals(2, children.getAdapter().getCount());
        // Children are listed by first and last name, in the order they were added.
        assertEquals("Aarav Patil", children.getAdapter().getItem(0));
        assertEquals("Isha Patil", children.getAdapter().getItem(1));
    }

    @Test
    public void addingTheSameChildTwiceIsRefused() throws Exception {
        AddChildActivity addChild = addChild("aarav.patil", "aarav123");

        // Two login hits are expected: the original sign-in and the add attempt with the same
        // credentials.
        waitFor(() -> server.hits("/login/") == 2);
        waitFor(() -> dialogWithText(addChild.getString(R.string.add_child_error)));
        assertFalse(addChild.isFinishing());
        assertEquals(1, AddChildProfile.count(AddChildProfile.class));
    }

    @Test
    public void switchingMakesTheOtherChildsTokenProfileClassAndTilesActive() throws Exception {
        waitFor(addChild("isha.patil", "isha123")::isFinishing);
        ListView children = switchChildList();
        // Position 1 picks the second child, the one just added.
        children.performItemClick(children.getChildAt(1), 1, 1);

        MyApplication app = MyApplication.getInstance();
        assertEquals("1002", server.studentForToken(app.getFromSharedPreference("user_token_of_app"))
                .getAsJsonObject("profile").get("StudentID").getAsString());
        assertEquals("1002", app.getFromSharedPreference("user_ID"));
        assertEquals("C07B", app.getFromSharedPreference("USER_CLASS_ID"));
        assertEquals("1002", app.getActiveProfile().getStudentId());
        // visible_tiles holds a JSON object, and its key count is the number of tiles the switched
        // child gets.
        assertEquals(3, new JsonParser().parse(app.getFromSharedPreference("visible_tiles"))
                .getAsJsonObject().size());
        assertEquals("1002", activeRow().getStudentId());
        assertEquals("Isha Sunil Patil", text(openProfile(), R.id.textViewName));
    }

    private HomeActivityNew home() throws Exception {
        if (home == null) {
            home = launch(signIn("aarav.patil", "aarav123"));
        }
        return home;
    }

    private ProfileActivity openProfile() throws Exception {
        shadowOf(home()).clickMenuItem(R.id.menu_profile);
        ProfileActivity profile = launch(nextStarted());
        // The name fills only once the data loads, so a non-empty name is the ready signal.
        waitFor(() -> !text(profile, R.id.textViewName).isEmpty());
        return profile;
    }

    /** Waits until the profile shows the photo read from this file. */
    private static void waitForPhoto(ProfileActivity profile, File shown) {
        ImageView image = profile.findViewById(R.id.imageViewProfile);
        // Robolectric records the path a bitmap was decoded from. Comparing it with the file
        // proves which photo is shown, not merely that one is.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && shown.getAbsolutePath().equals(
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath()));
    }

    private AddChildActivity addChild(String userName, String password) throws Exception {
        return addChild(home(), userName, password);
    }

    private ListView switchChildList() throws Exception {
        return switchChildList(home());
    }

    private static AddChildProfile activeRow() {
        // getActiveProfile returns a list, and its first element is taken as the active child's
        // row.
        return new ProfileManagementUtil(RuntimeEnvironment.getApplication()).getActiveProfile().get(0);
    }

    /** What the media store answers for a picked image: its file path. */
    private static class PathCursor extends BaseCursor {
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            // Fails the test if the code asks for any column other than the media store's DATA
            // column.
            assertEquals(MediaStore.Images.Media.DATA, columnName);
            return 0;
        }

        @Override
        public String getString(int columnIndex) {
            // Every column index yields the same path.
            return path;
        }

        @Override
        public void close() {
        }
    }
}
