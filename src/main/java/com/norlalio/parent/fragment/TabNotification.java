/*
 * Shows the active student's notifications in a RecyclerView, backed by a local Notification table
 * and a remote service. Once the view exists, startServiceCall chooses one of three paths: fetch
 * the full history when no rows are stored, fetch only items newer than the latest stored one, or,
 * when offline, show stored rows with a snackbar. Server results pass through loadNotifications,
 * which writes new or replaced rows and then rebuilds the displayed list from the database. The
 * host must be a TabMenuActivity, and onAttach must build the request helpers before onViewCreated
 * starts the first request.
 */
package com.norlalio.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.norlalio.parent.adapter.NotificationAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Notification;
import com.norlalio.parent.dto.GetNotificationList;
import com.norlalio.parent.dto.NotificationDTO;
import com.norlalio.parent.dto.NotificationModel;
import com.norlalio.parent.response_objects.NotificationResponce;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TabNotification extends Fragment {
    /**
     * Created on the first updateAdapter call and reused afterwards, so later loads refresh the
     * same adapter instead of replacing it.
     */
    NotificationAdapter notificationAdapter;
    private static final String TAG = TabNotification.class.getSimpleName();

    private NetworkRequestUtil requestUtil;
    private TabMenuActivity appCompatActivity;
    private NotificationUtil notificationUtil;
    private RecyclerView recyclerView;
    private EventUtil eventUtil;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu is never called and the search item
        // never appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.tab_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpRecycleView(view);
        // The saved scroll position is reset to 0 before loading, so updateAdapter scrolls only if
        // a positive value is stored before the first list arrives.
        MyApplication.getInstance().addIntToSharedPreference("notification_posi",0);
        startServiceCall();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a TabMenuActivity.
        appCompatActivity = (TabMenuActivity) context;
        // Built here because onAttach runs before onViewCreated, and startServiceCall needs
        // notificationUtil and requestUtil.
        setUpViewAndInit();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dummy_serach_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Only the search item is handled here; every other id falls through to the default
        // handling.
        switch (menuId) {
            case R.id.serch_me:
                startSearch();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any exception in this method, such as a missing active profile, is caught below, and then no
     * list is loaded.
     */
    private void startServiceCall() {
        try {
            String studentID = MyApplication.getInstance().getActiveProfile().getStudentId();
            if (MyApplication.getInstance().isNetworkAvailable()) {
                // An empty table means no sync point exists yet, so the whole history is requested
                // with an empty date.
                if (isDbTableEmpty(studentID)) {
                    getNotificationListFromServer("/notification/GetPastNotificationsList", studentID, "");
                } else {
                    // The table was just found non-empty, so max has at least one element; the
                    // notification that LastDate ranks highest supplies the lower bound for the
                    // date-bounded request.
                    NotificationDTO lastNotificationDto = Collections.max(new ArrayList<>(loadNotificationsFromDB(studentID).values()), new LastDate());

                    // Converts the createdOn string from the "yyyy-MM-dd hh:mm a" pattern to the
                    // "MM dd yyyy hh:mm" pattern sent to the server.
                    String lastNotificationDate = GlobalFunctions.formatDate(lastNotificationDto.getCreatedOn().toString(), "yyyy-MM-dd hh:mm a", "MM dd yyyy hh:mm");
                    getNotificationListFromServer("/notification/GetNotificationsListByDate", studentID, lastNotificationDate);
                }
            } else {
                // When offline, the stored rows are shown as they are and no request is made.
                notificationUtil.showSnackBar(rootLayout, getString(R.string.off_line_text));
                updateAdapter(new ArrayList<>(loadNotificationsFromDB(studentID).values()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startSearch() {

        Intent searchIntent = new Intent(appCompatActivity, SearchActivityNew.class);
        searchIntent.putExtra("search_extra", "Notification");
        startActivity(searchIntent);
    }

    /**
     * Logs each extra key of the host activity's intent, or a note when it has no extras.
     */
    private void checkIntent(String msg) {
        if (appCompatActivity.getIntent().getExtras() != null) {
            for (String key : appCompatActivity.getIntent().getExtras().keySet()) {
                printLog(msg + " :" + "Available Key" + key);
            }
        } else {
            printLog("Intent is null: " + msg);
        }
    }

    private void setUpViewAndInit() {
        eventUtil = new EventUtil(appCompatActivity);
        notificationUtil = new NotificationUtil(appCompatActivity);
        requestUtil = new NetworkRequestUtil(appCompatActivity);
    }

    private void setUpRecycleView(View view) {
        recyclerView = view.findViewById(R.id.RecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appCompatActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list is marked as fixed-size, so content changes do not trigger a re-layout of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        progressBar = view.findViewById(R.id.progressbar);
        showProgressBar(false);
        rootLayout = view.findViewById(R.id.notification_container);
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
     * On the first call this creates and attaches the adapter, then restores the saved scroll
     * position only when it is above 0. Later calls pass the new list to the existing adapter and
     * redraw every row.
     */
    private void updateAdapter(ArrayList<NotificationDTO> notificationDTOList) {
        if (notificationAdapter == null) {
            notificationAdapter = new NotificationAdapter(notificationDTOList, appCompatActivity, rootLayout);
            recyclerView.setAdapter(notificationAdapter);
            int notificationPosition= MyApplication.getInstance().getIntFromSharedPreference("notification_posi");
            if(notificationPosition>0)
            {
                recyclerView.getLayoutManager().scrollToPosition(notificationPosition);
            }
        } else {
            notificationAdapter.updateNotificationList(notificationDTOList);
            notificationAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads the NotificationModel stored under "notification_intent" in the host activity's extras
     * and logs it.
     */
    private void getIntentData() {
        Bundle notificationBundle = appCompatActivity.getIntent().getExtras();
        NotificationModel notificationModel = (NotificationModel) notificationBundle.get("notification_intent");
        printLog(" Model: " + notificationModel);
    }

    /**
     * The request body holds studentId, classID and lastNotificationDate, which is empty for a
     * full-history request. The relative url selects which server list is returned.
     */
    private void getNotificationListFromServer(String url, String studentID, String lastNotificationDate) {
        GetNotificationList notificationListObj = new GetNotificationList();

        notificationListObj.setStudentId(studentID);
        notificationListObj.setClassID(MyApplication.getInstance().getActiveProfile().getClassID());
        notificationListObj.setLastNotificationDate(lastNotificationDate);

        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(notificationListObj));
            //adding token
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData("https://203.0.113.10:81" + url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject dataObj) {

                    Gson gson = new Gson();
                    if (dataObj != null) {
                        printLog("ResNotification:" + dataObj);
                        NotificationResponce notificationResponce = gson.fromJson(dataObj.toString(), NotificationResponce.class);

                        // A response with a list is merged into the database. A response without a
                        // list is shown to the user as a message.
                        if (notificationResponce != null) {
                            if (notificationResponce.getNotificationList() != null) {
                                loadNotifications(notificationResponce.getNotificationList());
                            } else if (dataObj != null) {
                                NotificationUtil notificationUtil = new NotificationUtil(getContext());
                                notificationUtil.showMessage(dataObj);
                            }
                        }

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    printLog("error: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts only the student id to the full-list endpoint and logs the reply; the reply is not
     * parsed or stored.
     */
    private void getNotificationDetail() {
        GetNotificationList notificationListObj = new GetNotificationList();

        notificationListObj.setStudentId(MyApplication.getInstance().getActiveProfile().getStudentId());

        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(notificationListObj));
            requestUtil.postData("https://203.0.113.10:81/notification/GetNotificationsList", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject dataObj) {

                    Gson gson = new Gson();
                    if (dataObj != null) {
                        printLog("Detail: " + dataObj);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    printLog("error: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh variant: the refresh spinner is stopped on both success and error, and a
     * successful reply is merged in the same way as the other requests.
     */
    private void getNotificationListFromServer(final SwipeRefreshLayout swipeRefreshLayout) {
        GetNotificationList notificationListObj = new GetNotificationList();

        notificationListObj.setStudentId(MyApplication.getInstance().getActiveProfile().getStudentId());

        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(notificationListObj));
            requestUtil.postData("https://203.0.113.10:81/notification/GetNotificationsList", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject dataObj) {
                    swipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    if (dataObj != null) {
                        NotificationResponce notificationResponce = gson.fromJson(dataObj.toString(), NotificationResponce.class);
                        loadNotifications(notificationResponce.getNotificationList());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    swipeRefreshLayout.setRefreshing(false);
                    printLog("error: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each server item is checked against the stored ids. An unknown id is inserted. A known id
     * with isNew "YES" has its stored row deleted and is inserted again. Any other known id is
     * skipped, so its stored copy is kept. For example, with A and B stored and a server list of B
     * (isNew "YES") and C, B is rewritten with a new entry date and C is added.
     */
    private void loadNotifications(ArrayList<NotificationDTO> notificationList) {
        String studentid = MyApplication.getInstance().getActiveProfile().getStudentId();
        Gson gson = new Gson();
        ArrayList<NotificationDTO> displayNotificationList = new ArrayList<>();
        LinkedHashMap<String, NotificationDTO> dbNotificationList = loadNotificationsFromDB(studentid);
        if (dbNotificationList == null) {
            dbNotificationList = new LinkedHashMap<String, NotificationDTO>();
        }
        String serverKey = null;
        // This is a live view of the map's keys, so the remove below also drops the id from
        // storedIds.
        Set<String> storedIds = dbNotificationList.keySet();

        for (NotificationDTO notificationDTO : notificationList) {

            serverKey = notificationDTO.getId();
            if (!storedIds.contains(serverKey)) {
                addRecordInDB(notificationDTO, serverKey, studentid, displayNotificationList, gson);
            } else {

                // a new version of a stored notification replaces the old record
                if (notificationDTO.getIsNew().equals("YES")) {
                    // The "YES" match here is case-sensitive, while the isSeen check in
                    // addRecordInDB ignores case.
                    List<Notification> notifications = Select.from(Notification.class).
                            where(Condition.prop("notification_id").eq(serverKey)).list();
                    // Only the first row that matches the notification_id is deleted.
                    notifications.get(0).delete();
                    dbNotificationList.remove(serverKey);

                    addRecordInDB(notificationDTO, serverKey, studentid, displayNotificationList, gson);
                }
            }

        }
        displayNotificationList.addAll(dbNotificationList.values());

        // The list is re-read from the database so the adapter gets the stored order: unread rows
        // first, then the newest entry_date first.
        updateAdapter(new ArrayList<>(loadNotificationsFromDB(studentid).values()));

    }

    /**
     * Stamps the current system date, sets the read flag from isSeen ignoring case, then saves the
     * DTO as JSON together with its id and the student id.
     */
    private void addRecordInDB(NotificationDTO notificationDTO, String serverKey, String studentid, ArrayList<NotificationDTO> displayNotificationList, Gson gson) {
        Date date = DateUtils.getSystemDate();
        // Set before serialization, so the stored JSON includes the received date.
        notificationDTO.setReceivedDate(date.toString());
        boolean isRead = notificationDTO.getIsSeen().equalsIgnoreCase("YES");
        new Notification(serverKey, studentid, gson.toJson(notificationDTO), false, isRead, false, false, null, date).save();
        displayNotificationList.add(notificationDTO);
    }

    private LinkedHashMap<String, NotificationDTO> loadNotificationsFromDB(String studentId) {

        try {


            // is_read ascending puts false (0) before true (1), so unread rows come first; rows
            // with the same read state are ordered newest first.
            String orderBy = "Select * from Notification where student_id = ? ORDER BY is_read asc, entry_date desc";
            List<Notification> notifications = Notification.findWithQuery(Notification.class, orderBy, studentId);
            Gson gson = new Gson();
            LinkedHashMap<String, NotificationDTO> notificationLinkedHashMap = new LinkedHashMap<>();
            for (Notification notification : notifications) {
                NotificationDTO notificationDTO = gson.fromJson(notification.getData(), NotificationDTO.class);
                // The map is keyed by the DTO id. If an id repeats, it keeps its first position,
                // but the later row's value replaces the earlier one.
                notificationLinkedHashMap.put(notificationDTO.getId(), notificationDTO);
            }

            return notificationLinkedHashMap;
        } catch (Exception e) {

        }
        // Reached only when the query or parsing threw, so callers get null and no map.
        return null;
    }

    private void printLog(String message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When the launched screen returns RESULT_OK, the sync runs again, and this time it
            // asks only for items newer than the latest stored one.
            case AppConstants.REQUEST_RELOAD_FOR_NOTIFICATION:
                if(resultCode == Activity.RESULT_OK){
                    startServiceCall();
                    printLog("Tab Notification Recall");
                }
                break;
        }
    }


    /**
     * Reports true when no stored row has this student_id; that decides between a full fetch and
     * an incremental fetch.
     */
    private boolean isDbTableEmpty(String studentId) {
        List<Notification> notificationList = Select.from(Notification.class).
                where(Condition.prop("student_id").eq(studentId)).list();

        return notificationList == null || notificationList.isEmpty();
    }

}
