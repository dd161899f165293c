/*
 * Lists the unit tests for the user's class and opens the result screen for the test that is
 * tapped. onViewCreated gets the view model and runs initFragment once per view. initFragment
 * resets the LiveData, starts the web request and observes the result. Each non-null list reaches
 * setAdapter, which builds the adapter and click handler for the first list and only refills it
 * afterwards.
 */
package com.norlalio.parent.class_exam.ui.unittestlist;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.class_exam.StudentTestResultActivity;
import com.norlalio.parent.class_exam.adapter.UnitTestAdapter;
import com.norlalio.parent.class_exam.model.UnitTest;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class UnitTestListFragment extends Fragment {

    private UnitTestListViewModel mViewModel;
    private View view;
    private RecyclerView rvUnitTestList;
    /**
     * Package-private, and reused by setAdapter to refill the rows once it is attached to the
     * RecyclerView.
     */
    UnitTestAdapter adapter;
    private LiveData<DataState<ArrayList<UnitTest>>> unitTestLiveData;

    public static UnitTestListFragment newInstance() {
        return new UnitTestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.unit_test_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model and LiveData come back when the view is
        // recreated.
        mViewModel = ViewModelProviders.of(this).get(UnitTestListViewModel.class);
        this.view = view;
        initFragment();
    }

    private void initFragment() {
        rvUnitTestList = view.findViewById(R.id.rvUnitTestList);
        rvUnitTestList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run before observing: it sets an empty state synchronously, which the observer
        // skips because its data is null.
        unitTestLiveData = mViewModel.initUnitTestList();
        mViewModel.getUnitTestDataFromWeb(getContext());
        // Uses the view's lifecycle owner, so the observer is removed with the view and a
        // recreated view adds only its own.
        unitTestLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<UnitTest>>>() {
            @Override
            public void onChanged(DataState<ArrayList<UnitTest>> data) {
                // An empty list passes this check, so a reply with no tests clears the rows. An
                // error state has null data and changes nothing.
                if(data != null && data.getData() != null) {
                    setAdapter(data.getData());
                }
            }
        });
    }

    /**
     * The first list on a view creates the adapter and click handler; later lists only refill it.
     */
    private void setAdapter(ArrayList<UnitTest> arrayListUnitTest) {
        if (rvUnitTestList.getAdapter() == null) {
            adapter = new UnitTestAdapter(arrayListUnitTest, getContext());
            rvUnitTestList.setAdapter(adapter);
            adapter.setItemClickListener(new UnitTestAdapter.OnItemClickListener<UnitTest>() {
                @Override
                public void onItemClick(UnitTest item) {
                    Bundle data = new Bundle();
                    // The tapped UnitTest is serialized under "BUNDLE_UNIT_TEST", the key
                    // StudentTestResultFragment reads its test from.
                    data.putSerializable("BUNDLE_UNIT_TEST",item);
                    startActivity(new Intent(getActivity(), StudentTestResultActivity.class).putExtras(data));
                }
            });
        } else {
            adapter.updateList(arrayListUnitTest);
            adapter.notifyDataSetChanged();
        }
    }

}
