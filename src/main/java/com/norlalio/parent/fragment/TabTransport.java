/*
 * Shows a fixed list of three transport notices in a RecyclerView through ActionAdapterOld, and
 * makes no request. onAttach keeps the host TabMenuActivity, onViewCreated sets up the list and
 * builds the adapter from getDummyList, and onResume asks the adapter to redraw.
 */
package com.norlalio.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.adapter.ActionAdapterOld;
import com.norlalio.parent.dto.ActionDtoOld;

import java.util.ArrayList;
import java.util.List;

public class TabTransport extends Fragment {

    private static final String TAG = TabTransport.class.getSimpleName();
    private TabMenuActivity tabMenuActivity;
    private RecyclerView recyclerView;
    private ActionAdapterOld actionAdapter;
    private RelativeLayout parentLayout;

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_transport, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a TabMenuActivity; the stored activity also
        // serves as the context for the layout manager and the adapter.
        tabMenuActivity = (TabMenuActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onViewCreated. This check means onResume does nothing if the
        // adapter was never built.
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the action bar title to "Transport", but only when the host has a support action bar.
     */
    private void setTitleForPage(){
        if(tabMenuActivity.getSupportActionBar() != null ) {
            tabMenuActivity.getSupportActionBar().setTitle("Transport");
        }
    }

    private void setView(View view) {
        recyclerView = view.findViewById(R.id.RecycleView);
        progressBar = view.findViewById(R.id.progressbar);
        // The progress bar starts hidden, because the list is built locally and nothing loads.
        showProgressBar(false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(tabMenuActivity));

        setUpAdapter();
    }

    private void showProgressBar(boolean status) {
        if (status) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the adapter from the fixed list and attaches it, so the rows appear as soon as the
     * view is laid out.
     */
    private void setUpAdapter() {

        actionAdapter = new ActionAdapterOld(tabMenuActivity, parentLayout, getDummyList(), false);
        actionAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * Each entry holds a title, a body text, an int that is 1 only for the first entry, and four
     * empty strings.
     */
    private List<Object> getDummyList() {
        List<Object> objectsList = new ArrayList<>();
        objectsList.add(new ActionDtoOld("Time Change Notice ", "The timing for "+"Shivaji Nagar"+" stop is changed to 9:10 am from Monday 3rd Oct 2016.", 1, "", "", "", ""));
        objectsList.add(new ActionDtoOld("Important notice", "ID cards are issued to parents, which must be brought while picking up their children. If they cannot come for picking up their children, an SMS must be send authorizing another person to pick them up." , 0, "", "", "", ""));
        objectsList.add(new ActionDtoOld("Important notice", "Parents have to deliver their children to the school bus or the assembly point at the specified time. If there is a delay on their part, parents have to deliver their children to the school" , 0, "", "", "", ""));
        return objectsList;

    }
}
