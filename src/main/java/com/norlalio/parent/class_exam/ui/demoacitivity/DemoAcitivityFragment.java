/*
 * Shows a fixed layout and gets a view model scoped to this fragment, which nothing here reads.
 * The fragment takes no arguments and keeps no other state.
 */
package com.norlalio.parent.class_exam.ui.demoacitivity;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlalio.parent.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class DemoAcitivityFragment extends Fragment {

    private DemoAcitivityViewModel mViewModel;

    public static DemoAcitivityFragment newInstance() {
        return new DemoAcitivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.demo_acitivity_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched in onActivityCreated, so the field is null until then. The provider returns the
        // same instance for this fragment across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(DemoAcitivityViewModel.class);
    }

}
