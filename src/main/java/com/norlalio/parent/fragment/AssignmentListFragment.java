/*
 * Shows a list of assignments, handed over as a serializable argument, in a vertical RecyclerView.
 * The adapter is built with the activity, the list, the root layout and a map of device calendar
 * events for the year. After the adapter is attached, the list scrolls to a position saved in
 * shared preferences.
 */
package com.norlalio.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlalio.parent.R;
import com.norlalio.parent.adapter.AssignmentAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.AssignmentDto;
import com.norlalio.parent.util.EventUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AssignmentListFragment extends Fragment {
    AssignmentAdapter assignmentAdapter;
    private ArrayList<AssignmentDto> assignmentList;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private EventUtil eventUtil;

    /**
     * The list is stored under "BUNDLE_ASSIGNMENT_LIST", which onCreate and onViewCreated read
     * back. The arguments survive fragment re-creation, so the list is restored with them.
     */
    public static AssignmentListFragment newInstance(ArrayList<AssignmentDto> assignmentDtoArrayList) {
        AssignmentListFragment assignmentListFragment = new AssignmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_ASSIGNMENT_LIST", assignmentDtoArrayList);
        assignmentListFragment.setArguments(bundle);
        return assignmentListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            assignmentList = (ArrayList<AssignmentDto>) getArguments().getSerializable("BUNDLE_ASSIGNMENT_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assignment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is read again only if onCreate left it null, so a list already loaded is never
        // replaced.
        if (assignmentList == null && getArguments() != null) {
            assignmentList = (ArrayList<AssignmentDto>) getArguments().getSerializable("BUNDLE_ASSIGNMENT_LIST");
        }
        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        eventUtil= new EventUtil(getActivity());
        // The list only changes by replacing the adapter, so the RecyclerView can treat its own
        // size as fixed.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        updateAdapter(assignmentList);
    }


    private void updateAdapter(ArrayList<AssignmentDto> assignmentList) {
        // Each call builds a new adapter, and the calendar events are read from the device at that
        // moment.
        assignmentAdapter = new AssignmentAdapter(getActivity(), assignmentList, rootLayout,getEventsFromDeviceCalendar());
        assignmentAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(assignmentAdapter);
        int positionNumber = MyApplication.getInstance().getIntFromSharedPreference("notification_posi");
        // The saved position "notification_posi" is applied only when it is above 0, because
        // position 0 is already the top. Any other value leaves the list where it starts.
        if (positionNumber > 0) {
            recyclerView.getLayoutManager().scrollToPosition(positionNumber);
        }

    }

    private HashMap<String,String> getEventsFromDeviceCalendar(){
        ArrayList<Calendar> minMaxCalendar = eventUtil.getMinMaxCalendarForYear();
        HashMap<String,String> eventHasMap = new HashMap<>();
        // The event map stays empty unless getMinMaxCalendarForYear returns at least two
        // calendars. Only then are that year's events loaded.
        if(minMaxCalendar!=null && minMaxCalendar.size()>=2) {
            eventHasMap = eventUtil.getEventForYear();
        }
        return eventHasMap;
    }

}
