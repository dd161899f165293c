/*
 * Shows a student's teacher observations in a vertical RecyclerView. Once the view exists,
 * onViewCreated takes the student ID from the arguments and calls initFragment. initFragment
 * resets the view model's LiveData, starts the web request and then observes that LiveData. Each
 * state that carries data goes to setAdapter, which builds the adapter once and refreshes it on
 * later states. The fragment must be created through newInstance with the student ID in its
 * arguments.
 */
package com.norlalio.parent.activity.student.teacherobservation;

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
import android.widget.Toast;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.adapter.StudentTeacherObservationAdapter;
import com.norlalio.parent.dto.StudentTeacherObservation;

public class StudentTeacherObservationFragment extends Fragment {

    private StudentTeacherObservationViewModel mViewModel;
    private RecyclerView rvTeacherObservation;
    private View view;
    StudentTeacherObservationAdapter adapter;
    private LiveData<DataState<StudentTeacherObservation>> studentTOLiveData;
    private String studentId;

    /**
     * The caller's bundle becomes the fragment arguments unchanged, so it must hold the student ID
     * under "BUNDLE_STUDENT_ID".
     */
    public static StudentTeacherObservationFragment newInstance(Bundle bundle) {
        StudentTeacherObservationFragment fragment = new StudentTeacherObservationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_teacher_observation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so it and its LiveData outlive a recreated
        // view within the fragment's lifetime.
        mViewModel = ViewModelProviders.of(this).get(StudentTeacherObservationViewModel.class);
        this.view = view;

        Bundle bundle = getArguments();
        // With no arguments the bundle is null and getString throws; the catch shows a toast and
        // returns before initFragment, so no list or request is set up.
        try {
            studentId = bundle.getString("BUNDLE_STUDENT_ID");
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.err_no_student_id_found), Toast.LENGTH_LONG).show();
            return;
        }
        initFragment();

    }

    private void initFragment() {
        rvTeacherObservation = (RecyclerView) view.findViewById(R.id.rvTeacherObservation);
        rvTeacherObservation.setLayoutManager(new LinearLayoutManager(getContext()));

        // Resetting first leaves the LiveData holding an empty state. The observer below receives
        // that state on registering and ignores it, because it has neither data nor an exception.
        studentTOLiveData = mViewModel.initStudentTeacherObservations();

        mViewModel.getStudentTeacherObservationsFromWeb(getContext(), studentId);

        // The fragment is the lifecycle owner, so updates reach the list only while the fragment
        // is started, and the observer is removed when the fragment is destroyed.
        studentTOLiveData.observe(this, new Observer<DataState<StudentTeacherObservation>>() {
            @Override
            public void onChanged(DataState<StudentTeacherObservation> studentTeacherObservationDataState) {
                if (studentTeacherObservationDataState != null) {
                    if (studentTeacherObservationDataState.getData() != null)
                        setAdapter(studentTeacherObservationDataState.getData());
                    else if (studentTeacherObservationDataState.getException() != null)
                        studentTeacherObservationDataState.getException().printStackTrace();
                }
            }
        });

    }

    /**
     * The first state with data creates and attaches the adapter. Later states replace the
     * adapter's list and redraw every row instead of building a new adapter.
     */
    private void setAdapter(StudentTeacherObservation studentTeacherObservations) {
        if (adapter != null) {
            adapter.initList(studentTeacherObservations.getMessage());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new StudentTeacherObservationAdapter(studentTeacherObservations.getMessage(), getContext());
            rvTeacherObservation.setAdapter(adapter);
        }
    }

}
