/*
 * Drives the student observation pages and the unit test screens through Robolectric against the
 * stub school server, and asserts what each one shows. observations() signs in and builds the
 * observation activity with the stored student id. page() then finds each tab's view among the
 * children of the fragment in R.id.container. unitTests() reaches the test list through the home
 * screen's menu. open() taps a row and launches whatever that started, and marks() flattens the
 * result list into "subject marks" strings. Several tests first edit server.data(), so the same
 * screens are checked with missing rows or fields.
 */
package com.norlalio.parent.observation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.HomeActivityNew;
import com.norlalio.parent.activity.StudentAcademicObservationActivity;
import com.norlalio.parent.activity.student.qualityobservation.StudentQualityObservationFragment;
import com.norlalio.parent.activity.student.studentacademicobservation.StudentAcademicObservationFragment;
import com.norlalio.parent.activity.student.teacherobservation.StudentTeacherObservationFragment;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.class_exam.StudentTestResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h1600dp")
public class ObservationTest extends AppTestCase {

    /**
     * Charts are checked through their data sets rather than their pixels: each bar becomes its
     * axis label followed by its height.
     */
    @Test
    public void theObservationsShowMarksAsBarsTheQualitiesAsAPieAndTheTeachersNotes() {
        StudentAcademicObservationActivity screen = observations();

        View academic = page(screen, StudentAcademicObservationFragment.class);
        // Waiting for the lowest-subject label to fill gives the asynchronous load time to reach
        // the page before the chart is read.
        waitFor(() -> text(academic, R.id.tvLowestSubject).length() > 0);
        BarChart bars = academic.findViewById(R.id.chartBar);
        List<String> shown = new ArrayList<>();
        for (BarEntry bar : bars.getData().getDataSets().get(0).getEntries()) {
            // The axis formatter turns each bar's x back into its label text. The int cast drops
            // any fraction, so a height of 78.0 reads as 78.
            shown.add(bars.getXAxis().getValueFormatter().getFormattedValue(bar.getX(), bars.getXAxis()) + " " + (int) bar.getY());
        }
        // The list comparison is order-sensitive, so the bars must appear in exactly this
        // sequence.
        assertEquals(Arrays.asList("English 78", "Mathematics 91", "Science 84", "Social Studies 66", "Hindi 72"), shown);
        assertEquals("Mathematics", text(academic, R.id.tvHighestSubject));
        assertEquals("Social Studies", text(academic, R.id.tvLowestSubject));
        assertEquals("Strong in Mathematics; needs regular revision in Social Studies.", text(academic, R.id.tvPerformanceStatement));

        View qualities = page(screen, StudentQualityObservationFragment.class);
        waitFor(() -> text(qualities, R.id.tvPerformanceStatement).length() > 0);
        List<String> slices = new ArrayList<>();
        // The pie chart holds a single data set, read with getDataSet(), unlike the bar chart's
        // list of sets.
        for (PieEntry slice : ((PieChart) qualities.findViewById(R.id.chartPie)).getData().getDataSet().getEntries()) {
            slices.add(slice.getLabel() + " " + (int) slice.getY());
        }
        assertEquals(Arrays.asList("Discipline 8", "Teamwork 7", "Creativity 9", "Punctuality 6"), slices);
        assertEquals("Creative and cooperative; should be on time more often.", text(qualities, R.id.tvPerformanceStatement));

        // The notes page has no text to wait on, so the test waits for the recycler to lay out
        // both rows; the tall screen from @Config keeps both rows on screen.
        RecyclerView notes = page(screen, StudentTeacherObservationFragment.class).findViewById(R.id.rvTeacherObservation);
        waitFor(() -> notes.getChildCount() == 2);
        assertEquals("Rahul Deshmukh", text(notes.getChildAt(0), R.id.tvTeacherName));
        assertEquals("Homework in Science was incomplete twice this month.", text(notes.getChildAt(0), R.id.tvObservation));
        assertEquals("05-Nov-2026", text(notes.getChildAt(0), R.id.tvDate));
        assertEquals("Meena Kulkarni", text(notes.getChildAt(1), R.id.tvTeacherName));
    }

    @Test
    public void aStudentWithoutObservationsYetSeesEmptyCharts() {
        // Removing this student's entries from both arrays leaves the server nothing to return for
        // the two chart pages.
        server.data().getAsJsonArray("academicObservations").remove(serverItem("academicObservations", "ForStudentID", "1001"));
        server.data().getAsJsonArray("qualityObservations").remove(serverItem("qualityObservations", "ForStudentID", "1001"));
        StudentAcademicObservationActivity screen = observations();

        // With no text to wait for, the test waits on the two request counters instead. It then
        // idles so the pages finish handling the replies.
        waitFor(() -> server.hits("/student/getStudentActivityDetails") == 1 && server.hits("/student/getStudentTestDetails") == 1);
        idle();
        BarChart bars = page(screen, StudentAcademicObservationFragment.class).findViewById(R.id.chartBar);
        // An empty bar chart may have no data object at all, or one data set with no entries; both
        // are accepted.
        assertTrue(bars.getData() == null || bars.getData().getDataSets().get(0).getEntries().isEmpty());
        assertNull(((PieChart) page(screen, StudentQualityObservationFragment.class).findViewById(R.id.chartPie)).getData());
        assertEquals("", text(page(screen, StudentQualityObservationFragment.class), R.id.tvPerformanceStatement));
    }

    @Test
    public void aStudentWithRemarksButNoMarksYetSeesTheRemarksBesideEmptyCharts() {
        // Only the chart fields are removed, so the remark text is still present and must show
        // beside charts that have nothing to draw.
        serverItem("academicObservations", "ForStudentID", "1001").remove("subject_marks");
        serverItem("qualityObservations", "ForStudentID", "1001").remove("qualities");
        StudentAcademicObservationActivity screen = observations();

        View academic = page(screen, StudentAcademicObservationFragment.class);
        waitFor(() -> text(academic, R.id.tvPerformanceStatement).length() > 0);
        assertEquals("Strong in Mathematics; needs regular revision in Social Studies.", text(academic, R.id.tvPerformanceStatement));
        View qualities = page(screen, StudentQualityObservationFragment.class);
        waitFor(() -> text(qualities, R.id.tvPerformanceStatement).length() > 0);
        assertEquals("Creative and cooperative; should be on time more often.", text(qualities, R.id.tvPerformanceStatement));
    }

    @Test
    public void theUnitTestListShowsTheClassTestsAndATapShowsTheResultWithTotalGradeAndAbsence() throws Exception {
        RecyclerView tests = unitTests();
        assertEquals(2, tests.getChildCount());
        View latest = tests.getChildAt(0);
        assertEquals("Unit Test 2", text(latest, R.id.tvTestName));
        assertEquals("16", text(latest, R.id.tvDayNumber));
        assertEquals("10-A", text(latest, R.id.tvClassName));

        // Row 1 is the older test. Tapping it launches the result screen for that test.
        StudentTestResultActivity result = open(tests, 1);
        assertEquals("Test : Unit Test 1", text(result.getWindow().getDecorView(), R.id.tvTimeTableTitle));
        // An absent subject shows Absent in place of marks. The total 88 / 150 is 41 + 47 obtained
        // out of three 50-mark subjects, so the absent subject adds nothing to the sum but still
        // counts towards the maximum.
        assertEquals(Arrays.asList("English 41 / 50", "Mathematics 47 / 50", "Science Absent"), marks(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.llTotalMarks).getVisibility());
        assertEquals("88 / 150", text(result.getWindow().getDecorView(), R.id.tvTotal));
        assertEquals("C1", text(result.getWindow().getDecorView(), R.id.tvGrades));
    }

    @Test
    public void theUnitTestListShowsItsTestsAgainWhenTheUserComesBackToIt() throws Exception {
        // The recycler's context is the home activity that hosts it, which lets this test reuse
        // unitTests() and keep hold of the screen.
        HomeActivityNew home = (HomeActivityNew) unitTests().getContext();
        shadowOf(home).clickMenuItem(R.id.menu_unit_tests);
        // Pending fragment transactions run at once, so the back press acts on the state the
        // second menu click produced.
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();

        // After leaving and returning, the list must be filled again with both rows.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rvUnitTestList)).getChildCount() == 2);
    }

    @Test
    public void aTestWhoseResultIsNotShownGivesOnlyEachSubjectsMaximumMarks() throws Exception {
        // Row 0 is the newer test, whose result is not shown; its rows carry only each subject's
        // maximum, and the total and grade blocks stay hidden.
        StudentTestResultActivity result = open(unitTests(), 0);

        assertEquals(Arrays.asList("English 50", "Mathematics 50"), marks(result));
        assertEquals(View.GONE, result.findViewById(R.id.llTotalMarks).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.llGradesMarks).getVisibility());
    }

    /** The unit test list, as the dashboard's menu shows it. */
    private RecyclerView unitTests() throws Exception {
        HomeActivityNew home = launch(signIn("aarav.patil", "aarav123"));
        shadowOf(home).clickMenuItem(R.id.menu_unit_tests);
        // The fragment holding the list is added after the click, so the view may not exist yet;
        // the wait covers both the missing view and the empty list.
        waitFor(() -> home.findViewById(R.id.rvUnitTestList) != null
                && ((RecyclerView) home.findViewById(R.id.rvUnitTestList)).getChildCount() > 0);
        return home.findViewById(R.id.rvUnitTestList);
    }

    private static StudentTestResultActivity open(RecyclerView tests, int row) throws Exception {
        // The click goes to the row's rootLayout view.
        tests.getChildAt(row).findViewById(R.id.rootLayout).performClick();
        // The activity the click started is taken from the queue and launched.
        return launch(nextStarted());
    }

    /** Each subject row as shown: "Subject marks". */
    private static List<String> marks(StudentTestResultActivity result) {
        RecyclerView list = result.findViewById(R.id.rvStudentList);
        // Waiting until the laid-out children match the adapter's count makes sure no row is
        // missing from the strings collected below.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tvSubjectName) + " " + text(list.getChildAt(i), R.id.tvMarks));
        }
        return rows;
    }

    /** Signs in and opens the observations as the profile screen does. */
    private static StudentAcademicObservationActivity observations() {
        // signIn's result is not used here. The call leaves the stored user_ID that the intent
        // extra reads next.
        signIn("aarav.patil", "aarav123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentAcademicObservationActivity.class)
                .putExtra("BUNDLE_STUDENT_ID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
        // setup() takes the activity through create, start and resume, so its fragments attach
        // before page() looks for them.
        return Robolectric.buildActivity(StudentAcademicObservationActivity.class, intent).setup().get();
    }

    /**
     * Searches only the children of the container fragment, so the page must already be attached;
     * otherwise the test fails with an AssertionError naming the missing class.
     */
    private static View page(StudentAcademicObservationActivity screen, Class<? extends Fragment> type) {
        // the pages of the observation dashboard, which holds them as its children
        for (Fragment fragment : screen.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Returns the first matching page's view.
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
