/*
 * Drives the sign-in screen and what follows it under Robolectric, against the server held by
 * AppTestCase. It covers accepted and refused sign-ins, the app-version check, the forgotten
 * password, log-out, the help list and the school theme. Each test builds activities, clicks their
 * views and waits on the screen or on the server's request counts. It then checks shared
 * preferences, the stored child profiles and the next started intent. Several tests change the
 * server's data or routes, or the stored token, before an activity is built, so the change is in
 * place when that activity talks to the server.
 */
package com.norlalio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlalio.parent.activity.ForgetPasswordActivity;
import com.norlalio.parent.activity.HelpAtSignInActivity;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.SignInActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.AddChildProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestCase {

    @Test
    public void signInShowsTheDashboardOfTheStudentsTiles() throws Exception {
        // signIn hands back the intent the sign-in screen started, so the first check is that it
        // targets the dashboard and not sign-in again.
        Intent next = signIn("aarav.patil", "aarav123");
        assertEquals(HomeActivityNew.class.getName(), next.getComponent().getClassName());

        MyApplication app = MyApplication.getInstance();
        // An accepted sign-in leaves the login flag set, the active profile on the student, a
        // saved token and exactly one stored child profile.
        assertTrue(app.getBooleanFromSharedPreference("is_user_login"));
        assertEquals("1001", app.getActiveProfile().getStudentId());
        // The saved token is resolved on the server side, so this proves the token belongs to the
        // signed-in student, not merely that some token was stored.
        assertEquals("1001", SchoolServer_studentOfToken(app.getFromSharedPreference("user_token_of_app")));
        assertEquals(1, AddChildProfile.listAll(AddChildProfile.class).size());

        HomeActivityNew home = launch(next);
        assertTrue(screenShows(home, "Notices"));
        assertTrue(screenShows(home, "Assignments"));
        assertTrue(screenShows(home, "3"));

        // The launcher goes on to the dashboard while the student is signed in.
        Robolectric.buildActivity(SignInActivity.class).create();
        // create() alone is enough here: with the login flag set, the launcher starts the
        // dashboard during creation, before any resume.
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Reads StudentID from the profile the server holds for a token. The calls are chained without
     * null checks, so an unknown token or a missing profile throws and fails the test.
     */
    private String SchoolServer_studentOfToken(String token) {
        JsonObject student = server.studentForToken(token);
        return student.getAsJsonObject("profile").get("StudentID").getAsString();
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // Both fields are empty, so the user-name error must show.
        waitFor(() -> screenShows(signIn, signIn.getString(R.string.error_username)));
        // Zero hits on /login/ proves the empty-field refusal happens on the device, before any
        // request is made.
        assertEquals(0, server.hits("/login/"));

        ((EditText) signIn.findViewById(R.id.username)).setText("aarav.patil");
        ((EditText) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // A wrong password brings the server's refusal in a dialog. The login flag stays unset and
        // no next activity is started.
        waitFor(() -> dialogWithText("Invalid user name or password"));
        assertFalse(MyApplication.getInstance().getBooleanFromSharedPreference("is_user_login"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() {
        // The first appVersion entry is raised to 18 before the screen exists, so the check the
        // click triggers sees that newer version.
        server.data().getAsJsonArray("appVersion").get(0).getAsJsonObject().addProperty("AppVersion", 18);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.username)).setText("aarav.patil");
        ((EditText) signIn.findViewById(R.id.password)).setText("aarav123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // Requiring exactly one version request along with the showing dialog ties the dialog to
        // this one check.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && server.hits("/GetApplicationVersion") == 1);
        assertTrue(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains("old version"));
        // The update dialog stops the way on: nothing is started after it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSignInWhoseVersionCheckFailsStillOpensTheDashboard() {
        // Every version request now fails inside the server; sign-in must still end on the
        // dashboard.
        server.route("/GetApplicationVersion", request -> {
            throw new IllegalStateException("The version service is down");
        });
        assertEquals(HomeActivityNew.class.getName(), signIn("aarav.patil", "aarav123").getComponent().getClassName());
    }

    @Test
    public void relaunchingWhileSignedInStillAsksForTheUpdateOnlineAndOpensTheDashboardOffline() {
        // This sign-in already makes one version request, so the relaunch below is awaited as the
        // second.
        signIn("aarav.patil", "aarav123");
        server.data().getAsJsonArray("appVersion").get(0).getAsJsonObject().addProperty("AppVersion", 18);
        // Relaunched while signed in, the screen runs the version check on its own, with no click.
        SignInActivity relaunched = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && server.hits("/GetApplicationVersion") == 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(relaunched.isFinishing());

        // After offline(), a signed-in relaunch goes straight to the dashboard, although the
        // server's data still holds the newer version.
        offline();
        Robolectric.buildActivity(SignInActivity.class).create();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void relaunchingWhileSignedInOpensTheDashboardWhenTheVersionCheckCannotAnswer() {
        signIn("aarav.patil", "aarav123");
        // With a token the server cannot match, the version check gets no usable answer, and the
        // relaunch must still open the dashboard.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "refused");
        Robolectric.buildActivity(SignInActivity.class).setup();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());

        // A stopped server makes the request fail at the connection instead, the second way the
        // check can go unanswered.
        server.stop();
        Robolectric.buildActivity(SignInActivity.class).setup();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.tvForgetPassword).performClick();
        ForgetPasswordActivity forget = launch(nextStarted());
        ((EditText) forget.findViewById(R.id.etUserName)).setText("aarav.patil");
        ((EditText) forget.findViewById(R.id.etContact)).setText("9800000001");
        forget.findViewById(R.id.btnSubmit).performClick();
        // The shown text is the server's own answer for a matching user name and contact. A
        // contact that does not match gets the server's refusal on the same screen.
        waitFor(() -> screenShows(forget, "A new password has been sent to 9800000001"));

        ((EditText) forget.findViewById(R.id.etContact)).setText("9800000009");
        forget.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> screenShows(forget, "No student with this user name and contact"));
    }

    @Test
    public void logOutReturnsToSignInAndTheChildCanSignInAgain() throws Exception {
        HomeActivityNew home = launch(signIn("aarav.patil", "aarav123"));
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging out empties the stored child profiles and clears the login flag; the sign-in
        // that follows shows the same account still works.
        assertTrue(AddChildProfile.listAll(AddChildProfile.class).isEmpty());
        assertFalse(MyApplication.getInstance().getBooleanFromSharedPreference("is_user_login"));

        assertEquals(HomeActivityNew.class.getName(), signIn("aarav.patil", "aarav123").getComponent().getClassName());
    }

    @Test
    public void helpListsItsVideos() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.help_img_btn).performClick();
        HelpAtSignInActivity help = launch(nextStarted());
        RecyclerView list = (RecyclerView) help.findViewById(R.id.recyclerView);
        // The help screen lists seven video entries; two of their titles are checked by text.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(screenShows(help, "Login"));
        assertTrue(screenShows(help, "Change password"));
    }

    @Test
    public void theSchoolThemeIsApplied() throws Exception {
        // The theme key is stored before sign-in so the dashboard is created with it. Its
        // colorPrimary is then read back from the activity theme.
        MyApplication.getInstance().addToSharedPreference("theme_for_app", "green_theme");
        HomeActivityNew home = launch(signIn("aarav.patil", "aarav123"));
        TypedArray colour = home.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        assertEquals(home.getResources().getColor(R.color.green_primary), colour.getColor(0, 0));
        // Arrays from obtainStyledAttributes must be recycled after use.
        colour.recycle();
    }
}
