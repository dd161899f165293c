package com.norlalio.parent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.JsonObject;
import com.norlalio.parent.activity.AddChildActivity;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.SignInActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.services.CheckDataUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh server replacement on the proxy port that the build sets, so the
 * app's requests to its fixed address reach this machine only.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("school.data")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run for a moment (for layouts and posted work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's download of this file has failed and left nothing of it. */
    public static void waitForFailedDownload(File local) {
        TransferUtility transfers = new TransferUtility(new AmazonS3Client(new BasicAWSCredentials("", "")),
                RuntimeEnvironment.getApplication());
        waitFor(() -> !local.exists() && transfers.getTransfersWithTypeAndState(TransferType.DOWNLOAD, TransferState.FAILED)
                .stream().anyMatch(failed -> local.getAbsolutePath().equals(failed.getAbsoluteFilePath())));
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Signs in on the launcher as a user does; returns the intent of the screen it went on to. */
    public static Intent signIn(String userName, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.username)).setText(userName);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        Intent next = nextStarted();
        assertNotNull(next);
        return next;
    }

    /** TabMenuActivity on a tab, as the dashboard's tiles open it; signs in first when no one is signed in. */
    public static TabMenuActivity openTab(int index) {
        if (!MyApplication.getInstance().getBooleanFromSharedPreference("is_user_login")) {
            signIn("aarav.patil", "aarav123");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)
                .putExtra("tab_selection_extra", index);
        return Robolectric.buildActivity(TabMenuActivity.class, intent).setup().get();
    }

    /** Runs the data-update check that the dashboard started, as the system would, for the signed-in student 1001. */
    public static void runDataUpdateCheck() {
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!CheckDataUpdateService.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(CheckDataUpdateService.class, check).create().startCommand(0, 1);
        waitFor(() -> AddChildProfile.find(AddChildProfile.class, "student_id = ?", "1001").get(0).getUpdateData() != null);
    }

    /** The device loses its network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The item of a section of the server's data with this id. */
    public JsonObject serverItem(String section, String idKey, String id) {
        JsonObject item = SchoolServer.find(server.data().getAsJsonArray(section), idKey, id);
        if (item == null) {
            throw new AssertionError("no " + idKey + " " + id);
        }
        return item;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view of this id in each row the list shows. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /**
     * The row of a list whose shown view of this id holds the text, scrolling to each row in turn,
     * waiting for the list to show it.
     */
    public static View row(RecyclerView list, int id, String text) {
        final View[] found = new View[1];
        waitFor(() -> (found[0] = shownRow(list, id, text)) != null);
        return found[0];
    }

    /** The row of a list whose shown view of this id holds the text, or null. */
    public static View shownRow(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id).isShown() && text.equals(text(holder.itemView, id))) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Whether a shown view under root holds this text (in a TextView, EditText or Button). */
    public static boolean screenShows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (screenShows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean screenShows(Activity activity, String text) {
        return screenShows(activity.getWindow().getDecorView(), text);
    }

    /** Add Child from the dashboard's menu, its form sent with this user. */
    public static AddChildActivity addChild(HomeActivityNew home, String userName, String password) throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_add_child);
        AddChildActivity addChild = launch(nextStarted());
        ((EditText) addChild.findViewById(R.id.username)).setText(userName);
        ((EditText) addChild.findViewById(R.id.password)).setText(password);
        addChild.findViewById(R.id.btn_sign_in).performClick();
        return addChild;
    }

    /** The children that the dashboard's Switch Child menu offers. */
    public static ListView switchChildList(HomeActivityNew home) {
        shadowOf(home).clickMenuItem(R.id.menu_switch_child);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Whether the dialog shown last holds this text. */
    public static boolean dialogWithText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && screenShows(dialog.getWindow().getDecorView(), text);
    }
}
