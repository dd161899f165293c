/*
 * Covers the conversation tab: the list, composing with templates, leave dates, refusing
 * incomplete messages, marking messages read and replying. Helpers open the tab, the compose
 * screen or a conversation, and keep the intent that started it in started. A test can then read
 * its extras or hand a result back to the tab. Outcomes are checked on screen, in the fake
 * server's data through serverConversation and in the local database through dbConversation.
 * server.stop() and hit counts cover failures and requests that must not be made. The server
 * starts with four conversations, so a new one becomes the fifth, CV1005.
 */
package com.norlalio.parent.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ConversationDetailActivity;
import com.norlalio.parent.activity.NewConversationActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.db.domain.Conversation;
import com.norlalio.parent.dto.Teacher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

/** A tall screen, so that every row of the list is laid out. */
@Config(qualifiers = "h1600dp")
public class ConversationTest extends AppTestCase {

    /**
     * The intent of the screen last opened by openNewConversation or openConversation.
     * receiveResult needs it to route a result back to the tab, and the read tests check its
     * extras.
     */
    private Intent started;

    @Test
    public void listShowsConversationsStartedByTheStudentAndByTeachers() {
        // Tab 3 is the conversation list.
        RecyclerView list = conversationList(openTab(3));

        // Three of the server's conversations belong to the signed-in student.
        assertEquals(3, list.getAdapter().getItemCount());
        // row() finds a row by the text in the given field.
        View byStudent = row(list, R.id.student_msg_tv, "We would like to meet you on Friday about Aarav Patil's progress.");
        assertEquals("Meera Joshi", text(byStudent, R.id.teacher_name_tv));
        assertEquals("Friday at 10 is fine, please come to the staff room.", text(byStudent, R.id.teacher_msg_tv));
        // A conversation the student started, with an unread teacher reply, shows the new badge.
        assertEquals(View.VISIBLE, byStudent.findViewById(R.id.new_layout).getVisibility());
        View byTeacher = row(list, R.id.teacher_msg_tv, "Please send Aarav's signed progress card by Monday.");
        assertEquals("Meera Joshi", text(byTeacher, R.id.teacher_name_tv));
        // A teacher's message not yet opened also shows the badge.
        assertEquals(View.VISIBLE, byTeacher.findViewById(R.id.new_layout).getVisibility());
        View read = row(list, R.id.teacher_msg_tv, "Can Aarav bring his science project model on Thursday?");
        // An already-read conversation has no badge.
        assertEquals(View.GONE, read.findViewById(R.id.new_layout).getVisibility());
        // Each listed conversation is also stored locally.
        assertEquals(3, Conversation.count(Conversation.class, "student_id = ?", new String[]{"1001"}));
    }

    @Test
    public void aListRequestThatFailsEndsTheLoading() {
        // Signs in while the server still answers, so only the tab's list request fails.
        signIn("aarav.patil", "aarav123");
        server.stop();
        TabMenuActivity tab = openTab(3);

        // The progress bar must hide even though the request failed.
        waitFor(() -> tab.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    @Test
    public void sendingANewConversationStoresItAndTheListShowsIt() throws Exception {
        TabMenuActivity tab = openTab(3);
        RecyclerView list = conversationList(tab);
        NewConversationActivity compose = openNewConversation(tab);

        Spinner teachers = compose.findViewById(R.id.spinnerTeacher);
        // Both teachers are offered, in fixture order.
        assertEquals(2, teachers.getAdapter().getCount());
        assertEquals("Meera Joshi", ((Teacher) teachers.getAdapter().getItem(0)).getTeacherName());
        assertEquals("Rahul Deshmukh", ((Teacher) teachers.getAdapter().getItem(1)).getTeacherName());
        Spinner categories = compose.findViewById(R.id.spinnerCommunicationCategories);
        // Five categories; position 2 is Homework, and selecting it loads that category's
        // templates.
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals("Homework", categories.getAdapter().getItem(2));
        categories.setSelection(2);
        Spinner templates = compose.findViewById(R.id.spinnerConversationTemplates);
        // Homework has two templates; the first one fills the message.
        waitFor(() -> templates.getAdapter().getCount() == 2);
        idle();
        // The filled template expects the student's name, today's English weekday name and today's
        // date as dd-MMM-yyyy.
        String merged = "Aarav Patil could not finish the homework of "
                + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()) + ", "
                + new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()) + ".";
        assertEquals(merged, text(compose.getWindow().getDecorView(), R.id.editTextMessage));

        compose.findViewById(R.id.buttonCompose).performClick();
        // A fifth conversation on the server means the send arrived.
        waitFor(() -> server.data().getAsJsonArray("conversations").size() == 5);
        JsonObject stored = serverConversation("CV1005");
        assertEquals("1001", stored.get("ForStudentID").getAsString());
        assertEquals(merged, stored.get("ConversationText").getAsString());
        assertEquals("Meera Joshi", stored.getAsJsonObject("To").get("Name").getAsString());
        assertEquals("Homework", stored.get("CommunicationCategory").getAsString());
        assertEquals("Homework not done", stored.get("TemplateName").getAsString());
        // The confirmation names the recipient. Pressing its positive button closes the screen
        // with RESULT_OK.
        waitFor(() -> dialogWithText("Your message has been sent to Meera Joshi"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(compose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());

        // Kept so the wait can notice when the tab sets a new adapter.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Hands RESULT_OK back to the tab as if the compose screen had returned, so the tab
        // reloads its list.
        shadowOf(tab).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != before);
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        // The new row shows the recipient and no badge, since the parent wrote it.
        assertEquals("Meera Joshi", text(row(list, R.id.student_msg_tv, merged), R.id.teacher_name_tv_to));
        assertEquals(View.GONE, row(list, R.id.student_msg_tv, merged).findViewById(R.id.new_layout).getVisibility());
        assertEquals(4, Conversation.count(Conversation.class, "student_id = ?", new String[]{"1001"}));
    }

    @Test
    public void aLeaveReachesTheServerWithTheDatesPickedForIt() throws Exception {
        // The leave runs from three days ahead to five days ahead.
        LocalDate from = LocalDate.now().plusDays(3);
        LocalDate to = LocalDate.now().plusDays(5);
        NewConversationActivity compose = leave(from, to);
        Spinner templates = compose.findViewById(R.id.spinnerConversationTemplates);
        // Leave has templates, which load before the send.
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() > 0);
        idle();

        compose.findViewById(R.id.buttonCompose).performClick();
        waitFor(() -> server.data().getAsJsonArray("conversations").size() == 5);
        // Both dates reach the server as ISO strings.
        assertEquals(from.toString(), serverConversation("CV1005").get("FromDate").getAsString());
        assertEquals(to.toString(), serverConversation("CV1005").get("ToDate").getAsString());
    }

    @Test
    public void aLeaveWhoseToDateIsBeforeItsFromDateKeepsNoDates() throws Exception {
        // The to date lies before the from date.
        NewConversationActivity compose = leave(LocalDate.now().plusDays(5), LocalDate.now().plusDays(3));

        // The error dialog appears, and both date fields are cleared.
        assertTrue(dialogWithText(compose.getString(R.string.error_conversation_msg_date_is_greater)));
        assertEquals("", text(compose, R.id.editTextFromDate1));
        assertEquals("", text(compose, R.id.editTextToDate1));
    }

    /** A new conversation in the Leave category, with these days picked in its dates dialog and Ok pressed. */
    private NewConversationActivity leave(LocalDate from, LocalDate to) throws Exception {
        TabMenuActivity tab = openTab(3);
        conversationList(tab);
        NewConversationActivity compose = openNewConversation(tab);
        ((Spinner) compose.findViewById(R.id.spinnerCommunicationCategories)).setSelection(1);
        // Selecting Leave at position 1 opens the dates dialog, which is then the latest dialog.
        idle();
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(dates, R.id.editTextFromDate, from);
        pick(dates, R.id.editTextToDate, to);
        // Ok accepts the picked dates into the compose screen.
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return compose;
    }

    /** Taps a date field of the leave dialog and picks that day in the date picker it opens. */
    private static void pick(AlertDialog dates, int field, LocalDate day) {
        dates.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so for a day in March the month 2 is passed.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the field take the picked date before the next tap.
        idle();
    }

    @Test
    public void noCategoryABlankMessageAndNoTeacherAreEachRefused() throws Exception {
        TabMenuActivity tab = openTab(3);
        conversationList(tab);
        NewConversationActivity compose = openNewConversation(tab);

        // With nothing selected, the category error comes first.
        compose.findViewById(R.id.buttonCompose).performClick();
        assertTrue(dialogWithText(compose.getString(R.string.error_msg_select_category)));

        ((Spinner) compose.findViewById(R.id.spinnerCommunicationCategories)).setSelection(4);
        // Others, at position 4, has no templates, so the template spinner is hidden.
        idle();
        assertEquals(View.GONE, compose.findViewById(R.id.spinnerConversationTemplates).getVisibility());
        ((EditText) compose.findViewById(R.id.editTextMessage)).setText("   ");
        // A message of spaces only is refused as blank.
        compose.findViewById(R.id.buttonCompose).performClick();
        assertTrue(dialogWithText(compose.getString(R.string.error_msg_blank_msg)));

        // Removing index 1 before index 0 keeps the second removal on a valid index, leaving no
        // teachers at all.
        server.data().getAsJsonArray("teachers").remove(1);
        server.data().getAsJsonArray("teachers").remove(0);
        // A fresh compose screen loads the now empty teacher list.
        NewConversationActivity noTeacher = openNewConversation(tab);
        noTeacher.findViewById(R.id.buttonCompose).performClick();
        assertTrue(dialogWithText(compose.getString(R.string.error_msg_select_receiver)));
        // None of the three refusals reached the create endpoint.
        assertEquals(0, server.hits("/conversation/CreateConversationByParent"));
    }

    @Test
    public void aMessageWithoutATemplateIsSentInTheChosenCategory() throws Exception {
        NewConversationActivity compose = writeInOthers("Aarav will be late tomorrow.");

        compose.findViewById(R.id.buttonCompose).performClick();
        waitFor(() -> server.data().getAsJsonArray("conversations").size() == 5);
        // The category goes to the server as its name.
        assertEquals("Others", serverConversation("CV1005").get("CommunicationCategory").getAsString());
    }

    @Test
    public void aMessageBeingWrittenStaysWhenTheNetworkReturns() throws Exception {
        NewConversationActivity compose = writeInOthers("Aarav will be late tomorrow.");

        // When the network returns, the screen must keep what the parent has entered rather than
        // reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Aarav will be late tomorrow.", text(compose, R.id.editTextMessage));
        // Others is still selected.
        assertEquals(4, ((Spinner) compose.findViewById(R.id.spinnerCommunicationCategories)).getSelectedItemPosition());
    }

    @Test
    public void aMessageTheServerCannotTakeIsReported() throws Exception {
        NewConversationActivity compose = writeInOthers("Aarav will be late tomorrow.");
        // Stopped after the message is written, so only the send fails.
        server.stop();

        compose.findViewById(R.id.buttonCompose).performClick();
        waitFor(() -> dialogWithText(compose.getString(R.string.error_something_went_wrong)));
    }

    @Test
    public void openingATeachersUnreadMessageMarksItRead() throws Exception {
        ConversationDetailActivity detail = openConversation(openTab(3), R.id.teacher_msg_tv,
                "Please send Aarav's signed progress card by Monday.");

        // Conversations a teacher started carry "teacher" in this extra.
        assertEquals("teacher", started.getStringExtra("con_initiated_con"));
        assertEquals("Please send Aarav's signed progress card by Monday.", text(detail.getWindow().getDecorView(), R.id.initiator_reply));
        // A teacher's message offers the reply box.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btm_layout).getVisibility());
        // Waits for the local copy to record the message as read.
        waitFor(() -> dbConversation("CV1002").getData().contains("\"ReadByReceiver\":\"YES\""));
        assertEquals("YES", serverConversation("CV1002").get("ReadByReceiver").getAsString());
        // The server also receives the date the message was seen.
        assertFalse(serverConversation("CV1002").get("SeenReceiverDate").getAsString().isEmpty());
        // The local row needs no later sync, since the server took the change.
        assertFalse(dbConversation("CV1002").getNeedSync());
        // RESULT_OK lets the tab refresh when the screen returns.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void openingAnUnreadReplyMarksTheReplyReadAndOffersNoAnswer() throws Exception {
        ConversationDetailActivity detail = openConversation(openTab(3), R.id.student_msg_tv,
                "We would like to meet you on Friday about Aarav Patil's progress.");

        // Conversations the student started carry "Student", with a capital S.
        assertEquals("Student", started.getStringExtra("con_initiated_con"));
        assertEquals("Friday at 10 is fine, please come to the staff room.", text(detail.getWindow().getDecorView(), R.id.replyer_reply));
        // A conversation that already has a reply offers no answer box.
        assertEquals(View.GONE, detail.findViewById(R.id.btm_layout).getVisibility());
        waitFor(() -> dbConversation("CV1001").getData().contains("\"ReadReply\":\"YES\""));
        assertEquals("YES", serverConversation("CV1001").get("ReadReply").getAsString());
        // Exactly one read-status request is made.
        assertEquals(1, server.hits("/conversation/UpdateConversationReadStatus"));
    }

    @Test
    public void aReplyIsStoredAndShown() throws Exception {
        ConversationDetailActivity detail = openConversation(openTab(3), R.id.teacher_msg_tv,
                "Can Aarav bring his science project model on Thursday?");
        // No reply card is shown before a reply exists.
        assertEquals(View.GONE, detail.findViewById(R.id.repley_card).getVisibility());
        detail.findViewById(R.id.send).performClick();
        idle();
        // Sending with an empty reply makes no request.
        assertEquals(0, server.hits("/conversation/SaveParentReplyForConversation"));

        ((EditText) detail.findViewById(R.id.edittext_reply)).setText("Yes, he will bring it.");
        detail.findViewById(R.id.send).performClick();
        // The card appears once the server accepts the reply.
        waitFor(() -> detail.findViewById(R.id.repley_card).getVisibility() == View.VISIBLE);

        assertEquals("Yes, he will bring it.", text(detail.getWindow().getDecorView(), R.id.replyer_reply));
        // After replying, the reply box is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btm_layout).getVisibility());
        assertEquals("Yes, he will bring it.", serverConversation("CV1003").get("ReceiverReply").getAsString());
        assertEquals("YES", serverConversation("CV1003").get("RepliedByReceiver").getAsString());
        // The local copy holds the reply too.
        assertTrue(dbConversation("CV1003").getData().contains("\"ReceiverReply\":\"Yes, he will bring it.\""));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aReplyTheServerCannotTakeCanBeSentAgain() throws Exception {
        ConversationDetailActivity detail = openConversation(openTab(3), R.id.teacher_msg_tv,
                "Can Aarav bring his science project model on Thursday?");
        ((EditText) detail.findViewById(R.id.edittext_reply)).setText("Yes, he will bring it.");
        server.stop();

        detail.findViewById(R.id.send).performClick();
        // The failure is reported; the reply box stays and keeps its text, so the reply can be
        // sent again.
        waitFor(() -> dialogWithText(detail.getString(R.string.error_something_went_wrong)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btm_layout).getVisibility());
        assertEquals("Yes, he will bring it.", text(detail, R.id.edittext_reply));
    }

    private RecyclerView conversationList(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The list fills asynchronously; idle() then lets its rows lay out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle();
        return list;
    }

    /** The tab's menu item, then the screen it opens with its teachers and categories loaded. */
    private NewConversationActivity openNewConversation(TabMenuActivity tab) throws Exception {
        // The menu item starts the compose screen, and its intent is kept in started.
        shadowOf(tab).clickMenuItem(R.id.start_conversation);
        started = nextStarted();
        NewConversationActivity compose = launch(started);
        Spinner teachers = compose.findViewById(R.id.spinnerTeacher);
        Spinner categories = compose.findViewById(R.id.spinnerCommunicationCategories);
        // Waits until both spinners have adapters, so teachers and categories have loaded.
        waitFor(() -> teachers.getAdapter() != null && categories.getAdapter() != null);
        idle();
        return compose;
    }

    /** A new conversation in the Others category (no template) with this message written. */
    private NewConversationActivity writeInOthers(String message) throws Exception {
        TabMenuActivity tab = openTab(3);
        conversationList(tab);
        NewConversationActivity compose = openNewConversation(tab);
        ((Spinner) compose.findViewById(R.id.spinnerCommunicationCategories)).setSelection(4);
        idle();
        ((EditText) compose.findViewById(R.id.editTextMessage)).setText(message);
        return compose;
    }

    private ConversationDetailActivity openConversation(TabMenuActivity tab, int id, String text) throws Exception {
        // Tapping the row found by its text opens that conversation's detail screen.
        row(conversationList(tab), id, text).performClick();
        started = nextStarted();
        return launch(started);
    }

    private JsonObject serverConversation(String id) {
        // Looks up the conversation by ConversationID in the server's array.
        return serverItem("conversations", "ConversationID", id);
    }

    private static Conversation dbConversation(String id) {
        // The first stored row with that id; get(0) throws when none is stored.
        return Conversation.find(Conversation.class, "conversation_id = ?", id).get(0);
    }
}
