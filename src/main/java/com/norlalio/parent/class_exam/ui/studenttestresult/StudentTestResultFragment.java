/*
 * Displays one student's result for a unit test. The test passed in through the arguments fills
 * the header, and the marks come from the view model's LiveData. onViewCreated stores the view and
 * reads the test. Every onResume then rebinds the views, resets the LiveData, asks the server for
 * this student's result and observes it with the view's lifecycle owner. Only the first
 * StudentResult in a reply is shown: its result details go to the marks adapter and its grade
 * details to the total and grade rows.
 */
package com.norlalio.parent.class_exam.ui.studenttestresult;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.class_exam.adapter.StudentSubjectMarksAdapter;
import com.norlalio.parent.class_exam.model.StudentResult;
import com.norlalio.parent.class_exam.model.UnitTest;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class StudentTestResultFragment extends Fragment {

    private StudentTestResultViewModel mViewModel;
    /**
     * Kept from onViewCreated because the view lookups happen later, in onResume, not when the
     * view is created.
     */
    private View view;
    private TextView tvTimeTableTitle, tvClassName, tvDuration, tvTestSchedule, tvTotal, tvGrades;
    private RecyclerView rvStudentList;
    private StudentSubjectMarksAdapter adapter;
    /**
     * Read once from the arguments. It stays null if they are missing or hold something else, and
     * the header is then left unfilled.
     */
    private UnitTest unitTest;
    private LiveData<DataState<ArrayList<StudentResult>>> studentLiveData;
    private LinearLayout llGradesMarks, llTotalMarks;

    /**
     * The bundle should carry a serialized UnitTest under "BUNDLE_UNIT_TEST", the same key the
     * unit test list uses when it opens the result activity.
     */
    public static StudentTestResultFragment newInstance(Bundle data) {
        StudentTestResultFragment studentTestResultFragment = new StudentTestResultFragment();
        studentTestResultFragment.setArguments(data);
        return studentTestResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_test_result_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(StudentTestResultViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mViewModel = ViewModelProviders.of(this).get(StudentTestResultViewModel.class);
        Bundle data = getArguments();
        try {
            // Any exception here, such as null arguments or an object of another type, is only
            // printed, which leaves unitTest null.
            unitTest = (UnitTest) data.getSerializable("BUNDLE_UNIT_TEST");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initFragment();
    }

    private void initFragment() {
        tvTimeTableTitle = view.findViewById(R.id.tvTimeTableTitle);
        rvStudentList = view.findViewById(R.id.rvStudentList);
        rvStudentList.setLayoutManager(new LinearLayoutManager(getContext()));
        tvClassName = view.findViewById(R.id.tvClassName);
        tvDuration = view.findViewById(R.id.tvDuration);
        tvTestSchedule = view.findViewById(R.id.tvTestSchedule);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvGrades = view.findViewById(R.id.tvGrades);
        llGradesMarks = view.findViewById(R.id.llGradesMarks);
        llTotalMarks = view.findViewById(R.id.llTotalMarks);

        if (unitTest != null) {
            // Both timestamps arrive as ISO-style UTC strings and are reformatted to day,
            // abbreviated month and year for the schedule line.
            String testStartDate = GlobalFunctions.formatDate(unitTest.getTestConductionStartDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd-MMM-yyyy");
            String testEndDate = GlobalFunctions.formatDate(unitTest.getTestConductionEndDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd-MMM-yyyy");
            tvDuration.setText("Duration : " + unitTest.getTestDuration());
            tvClassName.setText("Class : " + unitTest.getStandard() + " " + unitTest.getSection());
            tvTestSchedule.setText(testStartDate + " - " + testEndDate);
            tvTimeTableTitle.setText("Test : " + unitTest.getClassTestName());
        }
        // The logged-in user's id from shared preferences serves as the student id for the
        // request.
        String studentId = MyApplication.getInstance().getFromSharedPreference("user_ID");
        // Resetting first queues an empty state, which the observer below skips because its data
        // is null.
        studentLiveData = mViewModel.initStudentLiveData();
        mViewModel.getStudentsListFromServer(getContext(), unitTest.getUnitTestID(), unitTest.getClassID(), studentId);
        studentLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<StudentResult>>>() {
            @Override
            public void onChanged(DataState<ArrayList<StudentResult>> data) {
                // Null or empty replies change nothing, so the rows and totals from an earlier
                // load stay on screen.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    // The adapter is built once per view and then refilled, so the RecyclerView
                    // keeps its adapter across resumes and a recreated view gets one too.
                    if (rvStudentList.getAdapter() == null) {
                        adapter = new StudentSubjectMarksAdapter(data.getData().get(0).getResultDetails(), getContext(), unitTest);
                        rvStudentList.setAdapter(adapter);
                    } else {
                        adapter.updateList(data.getData().get(0).getResultDetails());
                        adapter.notifyDataSetChanged();
                    }
                    // The totals come from the same first result as the rows above.
                    showResult(data.getData().get(0).getGradeDetails());
                }
            }
        });

    }

    /**
     * Nothing changes when the bean is null. When showResult equals 1, the total reads obtained
     * over maximum, for example 42 / 50, and the grade row appears only for a non-empty grade
     * string. Any other value hides both rows.
     */
    private void showResult(StudentResult.GradeDetailsBean gradeDetailsBean) {
        if (gradeDetailsBean != null) {
            if (unitTest.getShowResult() == 1) {
                tvTotal.setText(gradeDetailsBean.getTotalObtainedMarks() + " / " + gradeDetailsBean.getTotalMarks());
                if (gradeDetailsBean.getGradesObtained() != null && gradeDetailsBean.getGradesObtained().length() > 0) {
                    tvGrades.setText(gradeDetailsBean.getGradesObtained());
                    llGradesMarks.setVisibility(View.VISIBLE);
                } else {
                    llGradesMarks.setVisibility(View.GONE);
                }
                llTotalMarks.setVisibility(View.VISIBLE);
            } else {
                llGradesMarks.setVisibility(View.GONE);
                llTotalMarks.setVisibility(View.GONE);
            }
        }
    }

}
