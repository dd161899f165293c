/*
 * Drives the parent app's search screen end to end under Robolectric. Each test opens a tab's
 * search menu, types a keyword, picks two dates through the real date pickers, presses search and
 * checks the titles the result list shows. The helpers must run in order: openSearch launches the
 * screen, search fills and submits it, and pick works on the dialog a date field has just opened.
 * search also expects exactly one request to the search path, so a test can call it only once,
 * after any refused presses. Each positive test ends by tapping the first row and checking that
 * the started detail screen shows the same title.
 */
package com.norlalio.parent.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.DeviceCalendar;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ActionDetailActivity;
import com.norlalio.parent.activity.AssignmentDetailActivity;
import com.norlalio.parent.activity.NotificationDetailActivity;
import com.norlalio.parent.activity.SearchActivityNew;
import com.norlalio.parent.activity.TabMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestCase {

    @Test
    public void notificationSearchShowsTheStudentsMatchesInTheDatesAndOpensOne() throws Exception {
        SearchActivityNew search = openSearch(0, "Notification");
        // "the" is also in the 1 June notification and in class 7B's one: neither is shown.
        RecyclerView list = search(search, "the", "2024-06-02", "2024-06-30");

        // The order of the titles is checked as well as which ones appear, so a change in how
        // results are sorted fails here.
        assertEquals(Arrays.asList("Sports day kit", "Parent-teacher meeting"), titles(list, R.id.note_title_tv));
        assertTrue(screenShows(search, search.getString(R.string.search_result)));
        // The first laid-out row must match the first title checked above, so the detail screen it
        // opens has to show that title.
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        // The intent the click started is launched as it is, so the detail screen is built only
        // from what the list row passed.
        NotificationDetailActivity detail = launch(nextStarted());
        assertEquals("Sports day kit", text(detail.getWindow().getDecorView(), R.id.tv_noti_title));
    }

    @Test
    public void actionSearchShowsTheMatchesAndOpensOne() throws Exception {
        SearchActivityNew search = openSearch(1, "Action");
        // "Science fair topic" (February) is out of the dates.
        RecyclerView list = search(search, "science", "2024-11-01", "2024-11-30");

        assertEquals(Arrays.asList("Picnic consent"), titles(list, R.id.action_title_tv));
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        ActionDetailActivity detail = launch(nextStarted());
        assertEquals("Picnic consent", text(detail.getWindow().getDecorView(), R.id.titleTv_type_agree));
    }

    @Test
    public void assignmentSearchShowsTheMatchesAndOpensOne() throws Exception {
        DeviceCalendar.install();
        // The picker takes no day after today: the assignments are given in the days up to today.
        LocalDate today = LocalDate.now();
        // Worked example: if today is the 20th, the searched range is the 15th to the 20th, and
        // the three assignments sit on the 14th, the 16th and the 20th.
        serverItem("assignments", "AssignmentID", "AS703").addProperty("AssignmentGivenDate", today.minusDays(6).toString());
        serverItem("assignments", "AssignmentID", "AS702").addProperty("AssignmentGivenDate", today.minusDays(4).toString());
        serverItem("assignments", "AssignmentID", "AS704").addProperty("AssignmentGivenDate", today.toString());
        SearchActivityNew search = openSearch(2, "Assignment");
        // The reading practice (given the day before the dates) and class 7B's poem also hold "the".
        RecyclerView list = search(search, "the", today.minusDays(5).toString(), today.toString());

        assertEquals(Arrays.asList("Model of a plant cell"), titles(list, R.id.title_tv));
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        AssignmentDetailActivity detail = launch(nextStarted());
        assertEquals("Model of a plant cell", text(detail.getWindow().getDecorView(), R.id.textView_title));
    }

    @Test
    public void anEmptyKeywordAndAToDateBeforeTheFromDateAreRefusedAndNoMatchIsSaid() throws Exception {
        SearchActivityNew search = openSearch(0, "Notification");
        // With no keyword typed, the screen must refuse the search with the keyword-required
        // message.
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(dialogWithText(search.getString(R.string.error_msg_search_required)));

        ((EditText) search.findViewById(R.id.editTextKeywords)).setText("sports");
        pick(search, R.id.editTextFromDate, 2024, 6, 10);
        // A to-date of 5 June before a from-date of 10 June must be refused even though a keyword
        // is now set.
        pick(search, R.id.editTextToDate, 2024, 6, 5);
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(dialogWithText(search.getString(R.string.error_msg_date_is_greater)));
        // Neither refused press may reach the search path, which leaves the single request that
        // search() expects to the call below.
        assertEquals(0, server.hits("/SearchStudentApp"));

        // A keyword that no item in June holds must give an empty list, the no-result text, and a
        // hidden results label; the notification test expects that label to be shown.
        RecyclerView list = search(search, "homework", "2024-06-01", "2024-06-30");
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(screenShows(search, search.getString(R.string.no_result_found)));
        assertEquals(View.GONE, search.findViewById(R.id.textViewResult).getVisibility());
    }

    /** Signs in, opens the tab and its search menu, and starts the search screen it asks for. */
    private static SearchActivityNew openSearch(int tabIndex, String category) throws Exception {
        TabMenuActivity tab = openTab(tabIndex);
        shadowOf(tab).clickMenuItem(R.id.serch_me);
        Intent searchIntent = nextStarted();
        // The tab tells the search screen its category through this extra: tab 0 gives
        // Notification, tab 1 Action and tab 2 Assignment in these tests.
        assertEquals(category, searchIntent.getStringExtra("search_extra"));
        return launch(searchIntent);
    }

    /** Types the keyword, picks the dates, searches and waits for the server's answer to be shown. */
    private RecyclerView search(SearchActivityNew search, String keyword, String from, String to) {
        ((EditText) search.findViewById(R.id.editTextKeywords)).setText(keyword);
        // Splitting yyyy-MM-dd text gives year, month (1 to 12) and day, for example 2024-06-02
        // gives 2024, 6 and 2.
        String[] start = from.split("-");
        String[] end = to.split("-");
        pick(search, R.id.editTextFromDate, Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(start[2]));
        pick(search, R.id.editTextToDate, Integer.parseInt(end[0]), Integer.parseInt(end[1]), Integer.parseInt(end[2]));
        // The fields must show the picked dates back in the same yyyy-MM-dd form that was passed
        // in.
        assertEquals(from, text(search.getWindow().getDecorView(), R.id.editTextFromDate));
        assertEquals(to, text(search.getWindow().getDecorView(), R.id.editTextToDate));
        RecyclerView list = search.findViewById(R.id.recycleView);
        search.findViewById(R.id.searchBtn).performClick();
        // An adapter on the list is taken as the sign that the answer has arrived; idle() then
        // lets the rows lay out before the caller reads them.
        waitFor(() -> list.getAdapter() != null);
        idle();
        assertEquals(1, server.hits("/SearchStudentApp"));
        return list;
    }

    /** Picks a date in the picker that the date field opens. */
    private static void pick(SearchActivityNew search, int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so June (6) is passed as 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread, so the field shows the picked date before
        // anyone reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = texts(list, titleId);
        // Fails if the adapter holds rows that were not laid out or that have no title view, so no
        // result can go unchecked.
        assertEquals(list.getAdapter().getItemCount(), titles.size());
        return titles;
    }
}
