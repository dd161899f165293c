/*
 * Shows the active student's assignments split into academic and remedial tabs. It loads them from
 * the server when online and from the local store otherwise. setServiceCall chooses the past or
 * current endpoint by whether anything is stored for the student, and loadAssignments merges the
 * reply into the store. updateAdapter then splits the stored list by syllabus type into two fields
 * that the inner PagerAdapter hands to one AssignmentListFragment per tab. setRecyclerView must
 * run before any load, because it creates the two tabs whose count sizes the pager.
 */
package com.norlalio.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.SearchActivityNew;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Assignment;
import com.norlalio.parent.dto.AssignmentDto;
import com.norlalio.parent.dto.GetNotificationList;
import com.norlalio.parent.response_objects.AssignmentResponse;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TabAssignments extends Fragment {
    private final static String TAG = TabAssignments.class.getSimpleName();
    private ProgressBar progressBar;

    private TabMenuActivity activity;
    private NotificationUtil notificationUtil;

    private NetworkRequestUtil requestUtil;
    /**
     * Both lists are filled by updateAdapter and read by PagerAdapter.getItem; each update assigns
     * fresh lists rather than clearing the old ones.
     */
    ArrayList<AssignmentDto> academicAssignmentList;
    ArrayList<AssignmentDto> remedialAssignmentList;
    /**
     * Holds two tabs, academic then remedial, added in setRecyclerView; its tab count sets the
     * pager's page count.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.tab_assignment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRecyclerView(view);

        // Writes 0 to the shared scroll position key before loading.
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", 0);

        // Must follow setRecyclerView, because both load paths end in updateAdapter, which needs
        // tabLayout and viewPager.
        setServiceCall();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fixes the host type: attaching to any activity other than TabMenuActivity
        // throws ClassCastException.
        this.activity = (TabMenuActivity) context;
        requestUtil = new NetworkRequestUtil(activity);
        notificationUtil = new NotificationUtil(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setServiceCall() {
        try {

            // Any exception, for example from the profile lookup or a database query, is caught
            // below and only printed.
            String studentId = MyApplication.getInstance().getActiveProfile().getStudentId();

            if (MyApplication.getInstance().isNetworkAvailable()) {

                // With nothing stored yet, fetch the past assignments; otherwise only the current ones
                if (isDbTableEmpty(studentId))
                    getAssignmentListFromServer("/assignment/GetPastAssignmentsList", studentId);
                else
                    getAssignmentListFromServer("/assignment/GetAssignmentsList", studentId);

            } else {

                // Offline path: builds the tabs from stored assignments only, without contacting
                // the server or showing a message.
                Collection<AssignmentDto> values = loadAssignmentsFromDB(studentId).values();
                ArrayList<AssignmentDto> storedAssignments = new ArrayList<>(values);
                updateAdapter(storedAssignments);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerView(View rootView) {


        progressBar = rootView.findViewById(R.id.progressbar);
        showProgressBar(false);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Tab order matters: position 0 is academic and position 1 remedial, matching the cases in
        // PagerAdapter.getItem.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.academic)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.remedial)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = rootView.findViewById(R.id.pager);
    }

    private void showProgressBar(boolean show) {

        if (show) {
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
     * Posts the student id and the active profile's class id to the given endpoint path. The reply
     * is handled later in the callback, which hides the progress bar on a non-null response or on
     * error.
     */
    private void getAssignmentListFromServer(String apiPath, String studentId) {
        // printLog has an empty body, so the token is not written anywhere.
        printLog("Token:" + MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        showProgressBar(true);

        GetNotificationList request = new GetNotificationList();

        request.setStudentId(studentId);

        request.setClassID(MyApplication.getInstance().getActiveProfile().getClassID());


        try {

            // The Gson output is reparsed into a JSONObject because postData takes one; a
            // JSONException here hides the progress bar and skips the request.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(request));

            String url = "https://203.0.113.10:81" + apiPath;

            requestUtil.postData(url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();

                    if (response != null) {
                        showProgressBar(false);

                        AssignmentResponse assignmentResponse = gson.fromJson(response.toString(), AssignmentResponse.class);
                        printLog("Response:Assigment" + assignmentResponse);
                        if (assignmentResponse != null) {
                            // A non-null assignment list counts as success, whatever else the
                            // reply holds; otherwise the raw response is passed to
                            // NotificationUtil to show a message.
                            if (assignmentResponse.getAssignmentList() != null) {

                                loadAssignments(assignmentResponse.getAssignmentList());

                            } else
                                new NotificationUtil(getContext()).showMessage(response);
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    showProgressBar(false);
                    printLog("error: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            showProgressBar(false);
            e.printStackTrace();
        }

    }


    /**
     * Merges a server reply into the local store for the active student. An unseen id is saved; a
     * stored id is replaced only when the server marks it isNew "YES". With stored ids {X, Y} and
     * a reply [X flagged YES, Z], X is deleted and saved again, Y stays and Z is added.
     */
    private void loadAssignments(ArrayList<AssignmentDto> assignmentList) {


        String studentId = MyApplication.getInstance().getActiveProfile().getStudentId();

        Gson gson = new Gson();

        ArrayList<AssignmentDto> assignmentsList = new ArrayList<>();

        LinkedHashMap<String, AssignmentDto> assignmentListFromDB;
        assignmentListFromDB = loadAssignmentsFromDB(studentId);

        if (assignmentListFromDB == null)
            assignmentListFromDB = new LinkedHashMap<>();


        // keySet is a live view, so the removal below also drops the id from storedIds.
        Set<String> storedIds = assignmentListFromDB.keySet();


        for (AssignmentDto item : assignmentList) {

            String assignmentId = item.getId();

            if (!storedIds.contains(assignmentId)) {

                addRecordInDB(item, assignmentId, studentId, assignmentsList, gson);

            } else {

                // An assignment flagged as new replaces the stored copy
                if (item.getIsNew().equals("YES")) {

                    // Looks the row up by assignment id alone; the id is known to be stored, so at
                    // least one row is found and only the first one is deleted.
                    List<Assignment> assignments = Select.from(Assignment.class).
                            where(Condition.prop("assignment_id").eq(assignmentId)).list();

                    Assignment assignment = assignments.get(0);

                    assignment.delete();

                    assignmentListFromDB.remove(assignmentId);

                    addRecordInDB(item, assignmentId, studentId, assignmentsList, gson);

                }
            }
        }

        assignmentsList.addAll(assignmentListFromDB.values());

        // Reloading from the store gives every saved assignment in the store's order, and that
        // list, not the reply, is what the tabs display.
        Collection<AssignmentDto> values = loadAssignmentsFromDB(studentId).values();

        ArrayList<AssignmentDto> storedAssignments = new ArrayList<AssignmentDto>(values);
        updateAdapter(storedAssignments);
    }

    /**
     * Splits the assignments into academic and remedial lists and sets up the pager
     *
     * @param assignments
     */
    private void updateAdapter(ArrayList<AssignmentDto> assignments) {

        academicAssignmentList = new ArrayList<AssignmentDto>();
        remedialAssignmentList = new ArrayList<AssignmentDto>();

        // A null list leaves both tabs empty.
        if (assignments != null) {
            for (int i = 0; i < assignments.size(); i++) {
                String syllabusType = assignments.get(i).getSyllabusType();
                // Only syllabus type "Remedial", in any letter case, goes to the remedial list;
                // null or any other value counts as academic. Types ["REMEDIAL", null, "Core"]
                // give one remedial entry and two academic ones.
                if (syllabusType != null) {
                    if (syllabusType.equalsIgnoreCase("Remedial")) {

                        remedialAssignmentList.add(assignments.get(i));
                    } else {

                        academicAssignmentList.add(assignments.get(i));
                    }
                } else {
                    academicAssignmentList.add(assignments.get(i));
                }
            }
        }


        // getItem reads the two list fields when it builds a page, so the lists must be assigned
        // before the adapter is set.
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped, so the two stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // An offscreen limit equal to the tab count keeps both pages alive instead of destroying
        // the one not shown.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


    /**
     * The date comes from the assignment's given date parsed as yyyy-MM-dd rather than the system
     * clock. Its toString text is what is written into the stored JSON as the received date, and
     * the same Date is passed to the Assignment row.
     */
    private void addRecordInDB(AssignmentDto item, String assignmentId,
                               String studentId, ArrayList<AssignmentDto> assignmentsList, Gson gson) {

        Date date = GlobalFunctions.formatToDate(item.getAssignmentGivenDate(), "yyyy-MM-dd");
        item.setReceivedDate(date.toString());

        Assignment assignment = new Assignment(assignmentId, studentId, gson.toJson(item), false, false, false, null, date);
        assignment.save();
        assignmentsList.add(item);

    }

    /**
     * Runs a raw SQL query for the student's rows, ordered by is_read ascending and then newest
     * entry_date first. Each row's JSON is decoded into an AssignmentDto keyed by its id, and the
     * LinkedHashMap keeps that order. Any exception, including a failed decode, returns null.
     */
    private LinkedHashMap<String, AssignmentDto> loadAssignmentsFromDB(String studentId) {

        try {

            List<Assignment> assignments =
                    Assignment.findWithQuery(Assignment.class,
                            "Select * from Assignment where student_id = ? ORDER BY is_read asc, entry_date desc",
                            studentId);

            Gson gson = new Gson();

            LinkedHashMap<String, AssignmentDto> assignmentLists = new LinkedHashMap<>();

            for (Assignment assignmentItem : assignments) {

                AssignmentDto assignment =
                        gson.fromJson(assignmentItem.getData(), AssignmentDto.class);

                assignmentLists.put(assignment.getId(), assignment);

            }

            return assignmentLists;

        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        printLog("Req Cde:" + requestCode + "Result Code" + resultCode);

        // Reloads only for the assignment reload request code with RESULT_OK; any other result
        // leaves the tabs as they are.
        if (requestCode == AppConstants.REQUEST_RELOAD_FOR_ASSIGNMENT && resultCode == Activity.RESULT_OK) {
            setServiceCall();
        }
    }


    /**
     * True when the student has no stored assignment, which selects the past-assignments endpoint
     * instead of the current one.
     */
    private boolean isDbTableEmpty(String studentId) {

        List<Assignment> assignments = Select.from(Assignment.class)
                .where(Condition.prop("student_id").eq(studentId))
                .list();

        return assignments == null || assignments.isEmpty();
    }

    /**
     * Has an empty body, so every message passed to it is discarded.
     */
    private void printLog(String message) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dummy_serach_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the search item is handled; other ids fall through to the default handling.
        switch (item.getItemId()) {

            case R.id.serch_me:
                startSearch();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }


    private void startSearch() {

        Intent intent = new Intent(activity, SearchActivityNew.class);
        // The extra tells SearchActivityNew to search assignments.
        intent.putExtra("search_extra", "Assignment");
        startActivity(intent);

    }

    /**
     * Serves one page per tab: position 0 gets the academic list and every other position the
     * remedial list, each wrapped by AssignmentListFragment.newInstance.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set from the tab count, which setRecyclerView fixes at two.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return AssignmentListFragment.newInstance(academicAssignmentList);
                default:
                    return AssignmentListFragment.newInstance(remedialAssignmentList);
            }

        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
