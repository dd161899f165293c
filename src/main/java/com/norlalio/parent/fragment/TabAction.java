/*
 * Shows the active student's actions in a scrolling list. It loads them from the server when the
 * device is online and from the local store when it is not. Once the view exists, setServiceCall
 * picks an endpoint by whether any actions are stored for the student and posts the request.
 * loadActions then saves unseen actions and replaces stored ones the server flags as new. Both
 * paths fill the list from the local store, newest entry date first, so the screen shows what is
 * saved rather than the raw reply. onAttach must run before the view steps because it sets the
 * activity and helpers they use.
 */
package com.norlalio.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.SearchActivityNew;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.adapter.ActionAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Action;
import com.norlalio.parent.dto.ActionDto;
import com.norlalio.parent.dto.GetNotificationList;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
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

public class TabAction extends Fragment {

    private final static String TAG = TabAction.class.getSimpleName();
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any activity other
     * than TabMenuActivity throws ClassCastException.
     */
    private TabMenuActivity appCompatActivity;
    private RelativeLayout layoutContainer;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every updateAdapter call rather than updated in place.
     */
    private ActionAdapter recyclerViewAdapter;
    private ProgressBar progressBar;
    private NetworkRequestUtil requestUtil;
    private NotificationUtil notificationUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting an options menu makes the framework call onCreateOptionsMenu, which adds the
        // search item.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.tab_action, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Writes 0 to the saved scroll position before loading, so updateAdapter only scrolls if a
        // positive value is written to this key in between.
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", 0);
        // Must follow setupViews, because both load paths use recyclerView, progressBar and
        // layoutContainer.
        setServiceCall();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        appCompatActivity = (TabMenuActivity) context;
        // Both helpers are bound to the host activity and reused by every request and snackbar in
        // this fragment.
        requestUtil = new NetworkRequestUtil(appCompatActivity);
        notificationUtil = new NotificationUtil(appCompatActivity);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dummy_serach_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the search item is handled here; any other id falls through to the default
        // handling.
        switch (item.getItemId()) {

            case R.id.serch_me:
                startSearch();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    private void startSearch() {

        Intent intent = new Intent(appCompatActivity, SearchActivityNew.class);
        // The extra tells SearchActivityNew which kind of record to search, here actions.
        intent.putExtra("search_extra", "Action");
        startActivity(intent);

    }

    private void setupViews(View rootView) {

        progressBar = rootView.findViewById(R.id.progressbar);
        // Hidden at start; it is shown only while a server request is running.
        showProgressBar(false);


        layoutContainer = rootView.findViewById(R.id.action_container);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(appCompatActivity);
        recyclerView.setLayoutManager(mLayoutManager);
    }


    /**
     * Any exception thrown while loading, for example from the profile lookup or a database query,
     * is printed and otherwise ignored, leaving the list as it was.
     */
    private void setServiceCall() {
        try {
            StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
            String studentId = studentProfileDto.getStudentId();
            String classID = studentProfileDto.getClassID();

            if (MyApplication.getInstance().isNetworkAvailable()) {

                // With nothing stored yet, fetch the past actions; otherwise only the current ones
                if (isDbTableEmpty(studentId))
                    getActionListFromServer("/action/GetPastActionsList", studentId, classID);
                else
                    getActionListFromServer("/action/GetActionsList", studentId, classID);

            } else {

                // Offline path: warns the user, then shows whatever is stored for the student
                // without contacting the server.
                notificationUtil.showSnackBar(layoutContainer, getString(R.string.off_line_text));

                // Keys are action ids, so each stored action appears once, and insertion order
                // keeps the query's newest-first order.
                Collection<ActionDto.ActionList> values = loadActionsFromDB(studentId).values();

                ArrayList<ActionDto.ActionList> actionsLists = new ArrayList<>(values);

                updateAdapter(actionsLists);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // printLog has an empty body, so this message is not written anywhere.
        printLog("Req Cde:" + requestCode + "Result Code" + resultCode);

        // Reloads only for the actions reload request code with RESULT_OK; a cancelled or
        // unrelated result leaves the list untouched.
        if (requestCode == AppConstants.REQUEST_RELOAD_FOR_ACTIONS && resultCode == Activity.RESULT_OK) {
            setServiceCall();
        }
    }


    private void showProgressBar(boolean show) {

        // The null checks let this run even before setupViews has assigned progressBar.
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
     * Builds the request body from the student id, class id and saved user token and posts it to
     * the given endpoint path. The reply arrives later in the callback, so the progress bar stays
     * visible until onSuccess gets a non-null response or onError fires.
     */
    private void getActionListFromServer(String apiPath, String studentId, String classId) {

        showProgressBar(true);

        GetNotificationList request = new GetNotificationList();

        request.setStudentId(studentId);
        request.setUserToken(MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        request.setClassID(classId);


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
                        ActionDto actionDto = gson.fromJson(response.toString(), ActionDto.class);
                        if (actionDto != null) {
                            // Status "0" counts as success; any other status passes the raw
                            // response to NotificationUtil to show a message, and nothing is
                            // stored.
                            if (actionDto.getStatus().equalsIgnoreCase("0")) {

                                loadActions(actionDto.getActionList());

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


    private void updateAdapter(ArrayList<ActionDto.ActionList> actionLists) {


        // The adapter is rebuilt from the given list on each call and attached to the
        // RecyclerView, replacing any earlier one.
        recyclerViewAdapter = new ActionAdapter(appCompatActivity, layoutContainer, actionLists);
        recyclerViewAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(recyclerViewAdapter);


        int scrollTo = MyApplication.getInstance().getIntFromSharedPreference("notification_posi");


        // Scrolls only for a positive stored position; the 0 written in onViewCreated leaves the
        // list at its top, while a stored 5 scrolls so item 5 is visible.
        if (scrollTo > 0) {
            recyclerView.getLayoutManager().scrollToPosition(scrollTo);
        }
    }


    /**
     * Merges a server reply into the local store for the active student. An action id not yet
     * stored is saved; a stored id is left alone unless the server marks it isNew "YES", in which
     * case the row is deleted and the new copy saved with a fresh received date. With stored ids
     * {A, B} and a reply [A flagged YES, C], A is replaced, B stays and C is added.
     */
    private void loadActions(ArrayList<ActionDto.ActionList> actionsList) {

        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        String studentId = profileDto.getStudentId();

        Gson gson = new Gson();

        ArrayList<ActionDto.ActionList> actionLists = new ArrayList<>();

        LinkedHashMap<String, ActionDto.ActionList> actionListFromDB;
        actionListFromDB = loadActionsFromDB(profileDto.getStudentId());

        if (actionListFromDB == null)
            actionListFromDB = new LinkedHashMap<>();


        // keySet is a live view of the map, so removing an id below also removes it from
        // storedIds.
        Set<String> storedIds = actionListFromDB.keySet();


        for (ActionDto.ActionList item : actionsList) {

            String actionId = item.getActionId();

            if (!storedIds.contains(actionId)) {

                addRecordInDB(item, actionId, studentId, actionLists, gson);

            } else {

                // An action flagged as new replaces the stored copy
                if (item.getIsNew().equals("YES")) {

                    // Looks the row up by action id alone; the id is known to be stored, so the
                    // list has at least one row and only the first one is deleted.
                    List<Action> actionFromDB = Select.from(Action.class).
                            where(Condition.prop("action_id").eq(actionId)).list();

                    Action action = actionFromDB.get(0);

                    action.delete();

                    actionListFromDB.remove(actionId);

                    addRecordInDB(item, actionId, studentId, actionLists, gson);

                }
            }
        }

        // Reloading after the merge gives every stored action, old and new, newest entry date
        // first.
        Collection<ActionDto.ActionList> values = loadActionsFromDB(studentId).values();
        ArrayList<ActionDto.ActionList> storedActions = new ArrayList<>(values);
        updateAdapter(storedActions);

    }


    /**
     * Stamps the item with the current system date before serialising it, so the stored JSON
     * carries that received date; the same Date is also passed to the Action row.
     */
    private void addRecordInDB(ActionDto.ActionList item, String actionId, String
            studentId, ArrayList<ActionDto.ActionList> actionLists, Gson gson) {

        Date date = DateUtils.getSystemDate();
        item.setReceivedDate(date.toString());

        Action action = new Action(actionId, studentId, gson.toJson(item), false, false, false, false, null, date);
        action.save();
        actionLists.add(item);

    }

    /**
     * Reads every stored action for the student, newest entry date first, and decodes each row's
     * JSON into an ActionList keyed by action id. Rows whose decoded id is null are skipped, and a
     * repeated id keeps its first position but takes the later row's value. Any exception returns
     * null instead of a map.
     */
    private LinkedHashMap<String, ActionDto.ActionList> loadActionsFromDB(String studentId) {

        try {

            List<Action> actions = Select.from(Action.class)
                    .where(Condition.prop("student_id").eq(studentId))
                    .orderBy("entry_date desc")
                    .list();

            LinkedHashMap<String, ActionDto.ActionList> actionLists = new LinkedHashMap<>();

            Gson gson = new Gson();

            for (Action actionItem : actions) {

                ActionDto.ActionList actionList = gson.fromJson(actionItem.getData(), ActionDto.ActionList.class);

                if (actionList.getActionId() != null)
                    actionLists.put(actionList.getActionId(), actionList);
            }
            return actionLists;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * True when no action row exists for this student, which selects the past-actions endpoint
     * instead of the current one.
     */
    private boolean isDbTableEmpty(String studentId) {

        List<Action> actions = Select.from(Action.class)
                .where(Condition.prop("student_id").eq(studentId))
                .list();

        return actions == null || actions.isEmpty();
    }

    /**
     * Has an empty body, so every message passed to it is discarded.
     */
    private void printLog(String message) {
    }

}
