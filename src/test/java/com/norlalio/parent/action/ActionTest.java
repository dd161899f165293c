/*
 * Tests the actions tab of the tab menu: the list and its unseen marking, opening an action, text,
 * agree and radio replies, refused replies, an overdue action and the transport tab. Each test
 * opens a tab through AppTestCase, finds a row by its title and launches the detail from the
 * intent the row click started. It then compares the screen, the stored Action records and the
 * server's JSON for the action. openAgain hands the detail's result back to the tab so the list
 * reloads before the action is opened a second time.
 */
package com.norlalio.parent.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ActionDetailActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.db.domain.Action;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActionTest extends AppTestCase {

    /**
     * Set by open and read by openAgain, which must deliver the result for the intent that
     * actually started the detail.
     */
    private Intent detailIntent;

    @Test
    public void listShowsTheStudentsActionsWithUnseenOnesMarked() {
        RecyclerView list = actionList(openTab(1));

        assertEquals(4, list.getAdapter().getItemCount());
        // An unseen action gets the light blue background and a seen one white.
        View unseen = row(list, R.id.action_title_tv, "Annual day volunteers");
        assertEquals(color(R.color.blue_lighter_c), ((ColorDrawable) unseen.getBackground()).getColor());
        assertEquals(color(R.color.white), ((ColorDrawable) row(list, R.id.action_title_tv, "Parent-teacher meeting slot").getBackground()).getColor());
        // The row time reads abbreviated month, day, year and 12-hour time with AM/PM.
        assertEquals("Nov, 20 2024, 09:30 AM", text(unseen, R.id.action_time_tv));
        // The first load makes one past-actions request and stores all four of the student's
        // actions locally.
        assertEquals(1, server.hits("/action/GetPastActionsList"));
        assertEquals(4, Action.count(Action.class, "student_id = ?", new String[]{"1001"}));
    }

    @Test
    public void openingAnActionMarksItSeenAndItsCalendarEventAdded() throws Exception {
        ActionDetailActivity detail = open(openTab(1), "Annual day volunteers");

        // The type extra follows the action's OptionsType; this action opens as Text.
        assertEquals("Text", detailIntent.getStringExtra("type_of_action"));
        assertEquals("Annual day volunteers", text(detail.getWindow().getDecorView(), R.id.titleTv_type_text));
        // Opening marks the action read and its calendar event added, locally and as YES on the
        // server. needSync ending false means nothing is left to resend.
        waitFor(() -> dbAction("A104").getRead() && dbAction("A104").getCalendarEventAdded());
        assertEquals("YES", serverAction("A104").get("IsSeen").getAsString());
        assertEquals("YES", serverAction("A104").get("CalendarEventAdded").getAsString());
        assertEquals(1, server.hits("/action/UpdateActionSeenStatus"));
        assertFalse(dbAction("A104").getNeedSync());
    }

    @Test
    public void aTextAnswerIsStoredAndShownWhenOpenedAgain() throws Exception {
        TabMenuActivity tab = openTab(1);
        ActionDetailActivity detail = open(tab, "Annual day volunteers");
        ((EditText) detail.findViewById(R.id.editText_feedback)).setText("I can help at the stage");
        detail.findViewById(R.id.submitBtn__type_text).performClick();

        // A sent reply finishes the detail with RESULT_OK, which is what makes the list reload
        // later.
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("I can help at the stage", serverAction("A104").get("Reply").getAsString());
        assertEquals("YES", serverAction("A104").get("IsReplied").getAsString());
        assertTrue(dbAction("A104").getReplied());
        assertFalse(dbAction("A104").getNeedSync());

        // After the reload, the stored reply fills the feedback field again.
        ActionDetailActivity again = openAgain(tab, "Annual day volunteers");
        assertEquals("I can help at the stage", text(again.getWindow().getDecorView(), R.id.editText_feedback));
    }

    @Test
    public void anActionWithoutAnOptionsTypeOpensAsText() throws Exception {
        // With OptionsType removed from the server data, the action must still open as Text.
        serverAction("A104").remove("OptionsType");
        open(openTab(1), "Annual day volunteers");

        assertEquals("Text", detailIntent.getStringExtra("type_of_action"));
    }

    @Test
    public void anAgreeAnswerIsStored() throws Exception {
        ActionDetailActivity detail = open(openTab(1), "Picnic consent");
        TextView doNotAgree = detail.findViewById(R.id.idoNotAgree_type_agree);
        assertEquals("I do not agree", doNotAgree.getText().toString());
        // Tapping the disagree text sends at once, with no separate button; its label becomes the
        // reply.
        doNotAgree.performClick();

        waitFor(detail::isFinishing);
        assertEquals("I do not agree", serverAction("A103").get("Reply").getAsString());
        assertEquals("YES", serverAction("A103").get("IsReplied").getAsString());
        // The reply and the replied flag also land in the action's stored JSON, not only on the
        // server.
        assertTrue(dbAction("A103").getData().contains("\"Reply\":\"I do not agree\""));
        assertTrue(dbAction("A103").getData().contains("\"IsReplied\":\"YES\""));
    }

    @Test
    public void aRadioAnswerIsStoredAndShownCheckedWhenOpenedAgain() throws Exception {
        TabMenuActivity tab = openTab(1);
        ActionDetailActivity detail = open(tab, "Parent-teacher meeting slot");
        RadioGroup group = detail.findViewById(R.id.radioGroup1);
        assertEquals(3, group.getChildCount());
        // The second of three radios is picked, and its label is the reply sent.
        group.getChildAt(1).performClick();
        detail.findViewById(R.id.submitBtn_type_radio).performClick();

        waitFor(detail::isFinishing);
        assertEquals("Saturday 12:00 PM", serverAction("A102").get("Reply").getAsString());
        assertEquals("YES", serverAction("A102").get("IsReplied").getAsString());

        ActionDetailActivity again = openAgain(tab, "Parent-teacher meeting slot");
        RadioButton answered = (RadioButton) ((RadioGroup) again.findViewById(R.id.radioGroup1)).getChildAt(1);
        // The stored reply is matched back to the second button, so it comes up checked.
        assertTrue(answered.isChecked());
    }

    @Test
    public void aReplyTheServerCannotTakeSaysSoAndKeepsTheForm() throws Exception {
        ActionDetailActivity detail = open(openTab(1), "Annual day volunteers");
        ((EditText) detail.findViewById(R.id.editText_feedback)).setText("I can help at the stage");
        // The server is stopped after the form is filled, so only the submit fails. The error
        // shows and the form stays open for another try.
        server.stop();
        detail.findViewById(R.id.submitBtn__type_text).performClick();

        waitFor(() -> screenShows(detail, detail.getString(R.string.error_something_went_wrong)));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anEmptyTextAnswerIsRefused() throws Exception {
        ActionDetailActivity detail = open(openTab(1), "Annual day volunteers");
        detail.findViewById(R.id.submitBtn__type_text).performClick();
        // idle runs the click's work; no waiting is needed because an empty answer is refused on
        // the device.
        idle();

        assertTrue(screenShows(detail, detail.getString(R.string.action_text_error)));
        assertFalse(detail.isFinishing());
        // No save request is sent for the empty answer.
        assertEquals(0, server.hits("/action/SaveReplyForAction"));
    }

    @Test
    public void anActionPastItsDueDateAndTimeShowsItsFormDisabled() throws Exception {
        // This action is past its due date and time. The text section stays visible, but the field
        // and both buttons are hidden.
        ActionDetailActivity detail = open(openTab(1), "Science fair topic");

        assertEquals(View.VISIBLE, detail.findViewById(R.id.type_text_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.editText_feedback).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.submitBtn__type_text).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.waitBtn_type_text).getVisibility());
    }

    @Test
    public void theTransportTabShowsItsNotices() {
        // Tab 5 shows its notices in the RecycleView list, not in recycler_view, and titles its
        // action bar Transport.
        TabMenuActivity tab = openTab(5);
        RecyclerView list = tab.findViewById(R.id.RecycleView);
        idle();

        assertEquals(3, list.getAdapter().getItemCount());
        // The title must include its trailing space, exactly as it is in the data.
        View first = row(list, R.id.action_title_tv, "Time Change Notice ");
        assertEquals("22 Sep 2016", text(first, R.id.action_time_tv));
        assertTrue(text(first, R.id.action_contain_tv).startsWith("The timing for Shivaji Nagar stop"));
        assertEquals("Transport", tab.getSupportActionBar().getTitle().toString());
    }

    private RecyclerView actionList(TabMenuActivity tab) {
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Waits for a non-empty adapter, then idles so the rows are laid out before row() looks
        // them up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle();
        return list;
    }

    private ActionDetailActivity open(TabMenuActivity tab, String title) throws Exception {
        row(actionList(tab), R.id.action_title_tv, title).performClick();
        detailIntent = nextStarted();
        return launch(detailIntent);
    }

    /** Back on the list with the detail's result (the list reloads), then opens the action again. */
    private ActionDetailActivity openAgain(TabMenuActivity tab, String title) throws Exception {
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // A new adapter instance shows the list was rebuilt. One GetActionsList request proves the
        // reload came from the server, since the first load used the past-actions request.
        shadowOf(tab).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(1, server.hits("/action/GetActionsList"));
        return open(tab, title);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private JsonObject serverAction(String actionId) {
        return serverItem("actions", "ActionID", actionId);
    }

    private static Action dbAction(String actionId) {
        // get(0) throws when no record has the id, failing the test.
        return Action.find(Action.class, "action_id = ?", actionId).get(0);
    }
}
