/*
 * Shows one student's academic observations: a bar chart of subject marks, the highest and lowest
 * scoring subjects, and a remarks statement. onViewCreated reads the student id from the
 * arguments. initFragment then resets the ViewModel's three LiveData objects, starts the web
 * request, observes them, and puts a child BarChartFragment into the student_observation
 * container. When data arrives, converting the subject marks to chart entries also makes the
 * ViewModel post the highest and lowest subjects, which the other two observers write into their
 * text views.
 */
package com.norlalio.parent.activity.student.studentacademicobservation;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.charts.model.DataEntry;
import com.norlalio.parent.charts.ui.barchart.BarChartFragment;
import com.norlalio.parent.dto.StudentAcademicObservations;

import java.util.ArrayList;

public class StudentAcademicObservationFragment extends Fragment {


    private StudentAcademicObservationViewModel mViewModel;

    private BarChartFragment studentAOChart;

    // Arguments
    private String studentId;

    // Views
    private TextView tvHighestSubject;
    private TextView tvLowestSubject;
    private TextView tvPerformanceStatement;

    // Live data
    private LiveData<DataState<StudentAcademicObservations>> studentAOLiveData;
    private LiveData<String> highestLD;
    private LiveData<String> lowestLD;

    private View view;


    /**
     * The bundle is set as given, even when it is null.
     */
    public static StudentAcademicObservationFragment newInstance(Bundle bundle) {

        StudentAcademicObservationFragment studentaoFragment = new StudentAcademicObservationFragment();
        studentaoFragment.setArguments(bundle);
        return studentaoFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_academic_observation_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the ViewModel and its LiveData survive a recreated view.
        mViewModel = ViewModelProviders.of(this).get(StudentAcademicObservationViewModel.class);
        this.view = view;
        // Get the arguments
        Bundle b = getArguments();
        // With no arguments, b is null, getString throws, and the catch shows a toast and returns
        // before anything is fetched or observed.
        try {
            studentId = b.getString("BUNDLE_STUDENT_ID");
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.err_no_student_id_found), Toast.LENGTH_LONG).show();
            return;
        }
        initFragment();
    }

    private void initFragment() {
        tvHighestSubject = (TextView) view.findViewById(R.id.tvHighestSubject);
        tvLowestSubject = (TextView) view.findViewById(R.id.tvLowestSubject);
        tvPerformanceStatement = (TextView) view.findViewById(R.id.tvPerformanceStatement);
        // Reset before observing so the first delivery is the empty state, which clears the chart.
        studentAOLiveData = mViewModel.initStudentAcademicObservations();

        // Call web service to fetch data
        mViewModel.getStudentAcademicObservationsFromWeb(getContext(), studentId);

        // Observe the academic observations of the given student
        if (!studentAOLiveData.hasObservers())
            studentAOLiveData.observe(this, new Observer<DataState<StudentAcademicObservations>>() {
                // Called only once the fragment is started, after studentAOChart has been assigned
                // below.
                @Override
                public void onChanged(@Nullable DataState<StudentAcademicObservations> studentAODataState) {

                    if (studentAODataState != null) {
                        if (studentAODataState.getData() != null) {
                            StudentAcademicObservations data = studentAODataState.getData();
                            // getStudentAODataEntryList also posts the highest and lowest
                            // subjects. When the test result or subject marks are missing it is
                            // skipped, so those two text views keep the null set by their init
                            // calls.
                            ArrayList<DataEntry> entryList = data.getStudentTestResult() == null
                                    || data.getStudentTestResult().getSubject_marks() == null ? new ArrayList<DataEntry>()
                                    : mViewModel.getStudentAODataEntryList(data.getStudentTestResult().getSubject_marks());
                            studentAOChart.initData(entryList);
                            // Set the performance statement
                            if(data != null && data.getStudentTestResult()!= null && data.getStudentTestResult().getRemarks()!=null)
                                tvPerformanceStatement.setText(data.getStudentTestResult().getRemarks());
                            else
                                tvPerformanceStatement.setText("");

                        } else if (studentAODataState.getException() == null){
                            // Only the reset state clears the chart; a state carrying an exception
                            // leaves the current entries.
                            ArrayList<DataEntry> entryList = new ArrayList<>();
                            studentAOChart.initData(entryList);
                        }

                    }

                }
            });



        // Live data for the highest and lowest scoring subjects is reset to null on init

        //  Init Highest scoring subject
        highestLD = mViewModel.initHighestData();
        // Both LiveData objects are reset to null before observing, so the text views start empty
        // and fill only once marks have been converted.
        if(!highestLD.hasObservers())
         highestLD.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String subject) {
                // A null subject, as after a reset, leaves the text view empty.
                tvHighestSubject.setText(subject);
            }
        });

        // Init Lowest scoring subject
        lowestLD = mViewModel.initLowestData();
        if(!lowestLD.hasObservers())
        lowestLD.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String subject) {
                tvLowestSubject.setText(subject);
            }
        });


        // Init Activity chart
        studentAOChart = BarChartFragment.newInstance(getString(R.string.title_academic_observation), new ArrayList<DataEntry>(), null);
        // The toast shows whatever getData returns for the tapped bar.
        studentAOChart.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry de) {
                Toast.makeText(getContext(), de.getData(), Toast.LENGTH_LONG).show();
            }
        });

        // commitNow performs the replace before returning, so the chart is attached as soon as
        // initFragment ends.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.student_observation, studentAOChart)
                .commitNow();


    }



}
