/*
 * Shows one student's quality observations as a pie chart with a performance statement underneath.
 * onViewCreated reads the student id from the arguments and, when it is found, initFragment resets
 * the ViewModel's LiveData, starts the web request and observes the result. Each DataState that
 * carries data is turned into chart entries through the ViewModel and pushed into a child
 * PieChartFragment. initFragment creates that chart last and places it in the student_observation
 * container. Tapping a slice shows that entry's data in a toast.
 */
package com.norlalio.parent.activity.student.qualityobservation;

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
import com.norlalio.parent.charts.ui.piechart.PieChartFragment;
import com.norlalio.parent.dto.StudentQualityObservation;

import java.util.ArrayList;

public class StudentQualityObservationFragment extends Fragment {


    private StudentQualityObservationViewModel mViewModel;

    private PieChartFragment studentQOChart;

    // Arguments
    private String studentId;

    // Live data
    private LiveData<DataState<StudentQualityObservation>> studentQOLiveData;
    private LiveData<String> highestLD;
    private LiveData<String> lowestLD;

    private View view;
    private TextView tvPerformanceStatement;


    /**
     * A null bundle leaves the fragment without arguments, so onViewCreated later fails to read
     * the student id and stops after a toast.
     */
    public static StudentQualityObservationFragment newInstance(Bundle bundle) {

        StudentQualityObservationFragment studentQOFragment = new StudentQualityObservationFragment();
        if(bundle != null){
            studentQOFragment.setArguments(bundle);
        }

        return studentQOFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_quality_observation_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the same instance
        // and its LiveData outlive a recreated view.
        mViewModel = ViewModelProviders.of(this).get(StudentQualityObservationViewModel.class);
        this.view = view;
        // Get the arguments
        Bundle b = getArguments();
        // With no arguments, b is null and getString throws, which lands in the catch: a toast is
        // shown and nothing is fetched or observed. A bundle without the key does not throw; it
        // gives a null id.
        try {
            studentId = b.getString("BUNDLE_STUDENT_ID");
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.err_no_student_id_found), Toast.LENGTH_LONG).show();
            return;
        }
        initFragment();
    }

    private void initFragment() {
        tvPerformanceStatement = (TextView) view.findViewById(R.id.tvPerformanceStatement);
        // Resetting to an empty DataState first means the observer's first delivery clears the
        // chart rather than showing data from an earlier request.
        studentQOLiveData = mViewModel.initStudentQualityObservations();

        // Call web service to fetch data
        mViewModel.getStudentQualityObservationsFromWeb(getContext(), studentId);

        // Observe the quality observations of the given student
        if (!studentQOLiveData.hasObservers())
            studentQOLiveData.observe(this, new Observer<DataState<StudentQualityObservation>>() {
                // LiveData calls this only while the fragment is at least started, which comes
                // after initFragment has assigned studentQOChart below, so the chart field is set
                // when it is used here.
                @Override
                public void onChanged(@Nullable DataState<StudentQualityObservation> studentQODataState) {

                    if (studentQODataState != null) {
                        if (studentQODataState.getData() != null) {
                            StudentQualityObservation data = studentQODataState.getData();
                            // A missing test result or qualities list gives an empty chart instead
                            // of passing null to the conversion, which would fail on size().
                            ArrayList<DataEntry> entryList = data.getStudentTestResult() == null
                                    || data.getStudentTestResult().getQualities() == null ? new ArrayList<DataEntry>()
                                    : mViewModel.getStudentQODataEntryList(data.getStudentTestResult().getQualities());
                            studentQOChart.initData(entryList);
                            // Set the performance statement
                            if(data != null && data.getStudentTestResult()!= null && data.getStudentTestResult().getStatements()!=null)
                                tvPerformanceStatement.setText(data.getStudentTestResult().getStatements());
                            else
                                tvPerformanceStatement.setText("");

                        } else if (studentQODataState.getException() == null){
                            // Only the reset state, with neither data nor exception, clears the
                            // chart; a state carrying a VolleyError leaves the previous entries on
                            // screen.
                            ArrayList<DataEntry> entryList = new ArrayList<>();
                            studentQOChart.initData(entryList);
                        }

                    }

                }
            });


        // Init Activity chart
        studentQOChart = PieChartFragment.newInstance(getString(R.string.title_academic_observation), new ArrayList<DataEntry>(), null, false, null);
        // The toast shows whatever getData returns for the tapped entry.
        studentQOChart.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry de) {
                Toast.makeText(getContext(), de.getData(), Toast.LENGTH_LONG).show();
            }
        });

        // commitNow performs the replace before returning, so the chart sits in
        // student_observation as soon as initFragment ends, replacing any chart an earlier view
        // put there.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.student_observation, studentQOChart)
                .commitNow();


    }



}
