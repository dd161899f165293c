/*
 * Checks the contact, rules, change password and profile screens reached from the home screen's
 * menu. open() signs in once and stores the home activity in the home field. It then clicks a menu
 * item and launches the activity that started. Change password is started for a result, so its
 * request code is checked and its intent is taken from that queue. Tests edit or stop the stub
 * server, then assert the screen together with the server's hit counters and stored password.
 */
package com.norlalio.parent.schoolinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ChangePasswordActivity;
import com.norlalio.parent.activity.ContactUsActivity;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.ProfileActivity;
import com.norlalio.parent.activity.RulesRegulationsActivity;
import com.norlalio.parent.activity.SignInActivity;
import com.norlalio.parent.util.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

public class SchoolInfoTest extends AppTestCase {

    /**
     * Set by open() on first use, or directly before going offline; reused by the logout step.
     */
    private HomeActivityNew home;

    @Test
    public void contactUsShowsTheBranchDetailsAndTheNewestAfterTheyChange() throws Exception {
        ContactUsActivity contactUs = open(R.id.menu_contact_us);
        waitFor(() -> !text(contactUs, R.id.textView_principalName).isEmpty());

        assertEquals("Norlalio Public School, North Campus", text(contactUs, R.id.textView_scholname));
        assertEquals("Dr. Anjali Kulkarni", text(contactUs, R.id.textView_principalName));
        assertEquals("020-25400001", text(contactUs, R.id.textView_phone1));
        // The branch has no third phone number, so that view is hidden.
        assertEquals(View.GONE, contactUs.findViewById(R.id.textView_phone3).getVisibility());

        // After the principal changes on the server, reopening must show the new value, and the
        // two hits show the details were requested each time.
        server.data().getAsJsonArray("branchDetails").get(0).getAsJsonObject().addProperty("Principal", "Mr. Rahul Deshmukh");
        ContactUsActivity again = open(R.id.menu_contact_us);
        waitFor(() -> text(again, R.id.textView_principalName).equals("Mr. Rahul Deshmukh"));
        assertEquals(2, server.hits("/School/GetBranchDetails"));
    }

    @Test
    public void aBranchWithoutDetailsShowsNoData() throws Exception {
        server.data().getAsJsonArray("branchDetails").remove(0);
        ContactUsActivity contactUs = open(R.id.menu_contact_us);

        waitFor(() -> screenShows(contactUs, contactUs.getString(R.string.no_data)));
        assertEquals("", text(contactUs, R.id.textView_scholname));
    }

    @Test
    public void offlineWithNothingStoredTheMapOpensNothing() throws Exception {
        // Home is set before going offline, so open() skips signing in.
        home = launch(signIn("aarav.patil", "aarav123"));
        offline();
        ContactUsActivity contactUs = open(R.id.menu_contact_us);

        contactUs.findViewById(R.id.addressOfSchool).performClick();
        assertNull(shadowOf(contactUs).getNextStartedActivity());
        // Zero hits: this test never loaded branch details while online, so nothing was stored.
        assertEquals(0, server.hits("/School/GetBranchDetails"));
    }

    @Test
    public void theRulesScreenShowsOnePagePerImage() throws Exception {
        RulesRegulationsActivity rules = open(R.id.menu_rules_regulations);
        ViewPager pager = rules.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(3, pager.getAdapter().getCount());
        // The page title is the image's path on the server.
        assertEquals("rules/BR0001_rules_2.png", pager.getAdapter().getPageTitle(1));
        ImageView page = pager.getChildAt(0).findViewById(R.id.imageViewRule);
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void changePasswordRefusesAShortAnEqualAndAMismatchedNewPassword() throws Exception {
        ChangePasswordActivity change = open(R.id.menu_change_password);

        // Each submission breaks one rule in turn. Three characters is refused as too short. An
        // upper-case copy of the old password counts as equal to it. A confirmation that differs
        // only in case counts as a mismatch.
        submit(change, "aarav123", "abc", "abc");
        assertTrue(dialogWithText(change.getString(R.string.error_msg_new_pwd)));
        submit(change, "aarav123", "AARAV123", "AARAV123");
        assertTrue(dialogWithText(change.getString(R.string.error_new_old_pass)));
        submit(change, "aarav123", "newpass1", "NEWPASS1");
        assertTrue(dialogWithText(change.getString(R.string.error_new_cnf_pass)));
        // No request may reach the server while local checks fail.
        assertEquals(0, server.hits("/student/ChangePassword"));
    }

    @Test
    public void aWrongOldPasswordGetsTheServersMessage() throws Exception {
        ChangePasswordActivity change = open(R.id.menu_change_password);
        submit(change, "wrongpass", "newpass1", "newpass1");

        waitFor(() -> dialogWithText("The old password is not correct"));
        // The stored password is unchanged after the refusal.
        assertEquals("aarav123", SchoolServer.text(server.student("1001"), "Password"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void aChangeTheServerCannotTakeIsReported() throws Exception {
        ChangePasswordActivity change = open(R.id.menu_change_password);
        // Stopping the server makes the request fail, which must surface as the generic error.
        server.stop();
        submit(change, "aarav123", "aarav456", "aarav456");

        waitFor(() -> dialogWithText(change.getString(R.string.error_something_went_wrong)));
    }

    @Test
    public void aGoodChangeMakesTheNextSignInNeedTheNewPassword() throws Exception {
        ChangePasswordActivity change = open(R.id.menu_change_password);
        submit(change, "aarav123", "aarav456", "aarav456");
        waitFor(() -> dialogWithText("Your password has been changed"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming the success dialog finishes the screen with RESULT_OK.
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("aarav456", SchoolServer.text(server.student("1001"), "Password"));
        // After logging out, a sign-in through the form with the old password must be refused and
        // start nothing.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.username)).setText("aarav.patil");
        ((EditText) signIn.findViewById(R.id.password)).setText("aarav123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> dialogWithText("Invalid user name or password"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The new password is the one that now reaches the home screen.
        assertEquals(HomeActivityNew.class.getName(), signIn("aarav.patil", "aarav456").getComponent().getClassName());
    }

    @Test
    public void afterTheCheckSaysNothingChangedTheProfileUsesItsStoredCopy() throws Exception {
        ProfileActivity first = open(R.id.menu_profile);
        waitFor(() -> !text(first, R.id.textViewName).isEmpty());
        // The profile loads once, then the update check runs. One hit to each endpoint shows the
        // second opening used the stored copy.
        runDataUpdateCheck();

        ProfileActivity again = open(R.id.menu_profile);

        assertEquals("Aarav Sunil Patil", text(again, R.id.textViewName));
        assertEquals(1, server.hits("/student/GetStudentInfo"));
        assertEquals(1, server.hits("/student/GetUpdatedDataList"));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int menuItem) throws Exception {
        if (home == null) {
            home = launch(signIn("aarav.patil", "aarav123"));
        }
        shadowOf(home).clickMenuItem(menuItem);
        // Change password is started for a result, so it is taken from the for-result queue rather
        // than nextStarted().
        if (menuItem == R.id.menu_change_password) {
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(AppConstants.REQUEST_CODE_CHANGE_PASSWORD, started.requestCode);
            return launch(started.intent);
        }
        return launch(nextStarted());
    }

    private static void submit(ChangePasswordActivity change, String oldPassword, String newPassword, String confirm) {
        ((EditText) change.findViewById(R.id.editTextOldPassword)).setText(oldPassword);
        ((EditText) change.findViewById(R.id.editTextNewPassword)).setText(newPassword);
        ((EditText) change.findViewById(R.id.editTextConfirmPassword)).setText(confirm);
        // All three fields are filled before submit, so each call replaces the previous attempt's
        // values.
        change.findViewById(R.id.buttonSubmit).performClick();
    }

}
