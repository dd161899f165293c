/*
 * Shows the active student's branch calendar as an expandable list of months with their events.
 * The month map is cached as JSON in an SCalendar row keyed by branch id. onCreate asks
 * ProfileManagementUtil whether "SchoolCalender" needs an update. If it does and the network is
 * up, the calendar is fetched from the server; otherwise the cache is read, and an empty cache
 * falls back to the server when online. schoolCalendarList feeds the sync and calendar-view menu
 * items. It is filled from the server response, or rebuilt from the cached months.
 */
package com.norlalio.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.SchoolCalendarAdapter;
import com.norlalio.parent.adapter.SchoolExpandableAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.SCalendar;
import com.norlalio.parent.dto.SchoolCalendarDto;
import com.norlalio.parent.dto.SchoolEventList;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.util.CalendarUtil;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCalendar extends AppBaseActivity {

    private static final String TAG = SchoolCalendar.class.getSimpleName();
    private ExpandableListView expandableListView,expandableListViewNursing;
    private SchoolExpandableAdapter schoolExpandableAdapter;
    private SchoolCalendarAdapter schoolCalendarAdapter;
    private NetworkRequestUtil requestUtil;
    NotificationUtil notificationUtil;
    RelativeLayout parentLayout;
    /**
     * Flat event list behind the menu actions. It stays null until the server or the cache
     * provides data.
     */
    ArrayList<com.norlalio.parent.dto.SchoolCalendar> schoolCalendarList;

    private JSONObject response;
    StudentProfileDto studentDetails;
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_list);
        // FLAG_SECURE stops screenshots and hides the content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        parentLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        requestUtil = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        setUpToolbar();
        setView();
        // Must be set before the load below, because every loader reads the branch id from it.
        studentDetails = MyApplication.getInstance().getActiveProfile();
        // The boolean returned by getUpdateServiceData picks between fetching from the server and
        // reading the cache.
        loadSchoolCalendarDetails(new ProfileManagementUtil(this).getUpdateServiceData(studentDetails.getStudentId(), "SchoolCalender"));
    }


    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.nav_option_2));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (schoolCalendarAdapter != null)
            schoolCalendarAdapter.notifyDataSetChanged();
    }

    private void setView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.calendar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;


            case R.id.menu_sync_planner:
                // Both menu actions do nothing until at least one event has been loaded.
                if (schoolCalendarList != null && !schoolCalendarList.isEmpty()) {
                    syncData();
                }
                return true;

            case R.id.calendar_view:
                if (schoolCalendarList != null && !schoolCalendarList.isEmpty()) {
                    Intent intent = new Intent(this, SchoolCalendarInCalendarView.class);
                    // Wraps the list as {"schoolCalendar":[...]} so that
                    // SchoolCalendarInCalendarView can parse the extra straight into a
                    // SchoolCalendarDto.
                    intent.putExtra("BUNDLE_SCHOOL_PLANNER", "{\"schoolCalendar\":" + new Gson().toJson(schoolCalendarList) + "}");
                    startActivity(intent);
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadSchoolCalendarDetails(boolean isUpdate) {

        try {
            // Offline with an update pending, a snackbar tells the user and the cached copy is
            // shown instead.
            if (isUpdate) {
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    getSchoolCalendarFromServer();
                } else {
                    notificationUtil.showSnackBar(parentLayout, getString(R.string.off_line_text));
                    loadOfflineData();
                }


            } else {
                loadOfflineData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the cached month map for the branch. With no usable cache, it falls back to the server
     * when online, or shows a no-data snackbar otherwise.
     */
    private void loadOfflineData() {
        String branchId = studentDetails.getBranchID();
        LinkedHashMap<String, ArrayList<SchoolEventList>> eventList = loadSchoolCalendarFromDB(branchId);

        if (eventList != null && !eventList.isEmpty()) {
            setUpSchoolCalendar(loadSchoolCalendarFromDB(branchId));
            // the menus work on the server's list, which the saved months hold event by event
            schoolCalendarList = new ArrayList<>();
            for (ArrayList<SchoolEventList> events : eventList.values()) {
                for (SchoolEventList event : events) {
                    // Only id, date and name are copied from the cached events; the other fields
                    // of the DTO are left unset.
                    com.norlalio.parent.dto.SchoolCalendar schoolCalendar = new com.norlalio.parent.dto.SchoolCalendar();
                    schoolCalendar.setSchoolCalenderID(event.getId());
                    schoolCalendar.setEventDate(event.getDateOfEvent());
                    schoolCalendar.setEventName(event.getTitleForEvent());
                    schoolCalendarList.add(schoolCalendar);
                }
            }
        } else {
            if (MyApplication.getInstance().isNetworkAvailable())
                getSchoolCalendarFromServer();
            else
                notificationUtil.showSnackBar(parentLayout, getString(R.string.no_data));

        }
    }


    /**
     * Builds the list adapter from the month map, then expands groups. First comes the month named
     * in a notification extra, if any, and then the current month.
     */
    private void setUpSchoolCalendar(LinkedHashMap<String, ArrayList<SchoolEventList>> eventList) {
        if (eventList != null) {
            SchoolExpandableAdapter schoolExpandableAdapter = new SchoolExpandableAdapter(this, eventList);
            expandableListView.setAdapter(schoolExpandableAdapter);
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {

                }
            });

            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {

                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    return false;
                }
            });
        }

        setExpandableListForNotification(eventList);

        ArrayList<String> monthList = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the i-th key matches expandable group i.
        monthList.addAll(eventList.keySet());
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);

        // The first key equal to the current month name, ignoring case, is expanded. For example,
        // in March monthNames[2] is "March", and with keys ["January","March"] group 1 opens.
        for (int i = 0; i < eventList.size(); i++) {
            if (monthList.get(i).equalsIgnoreCase(monthNames[month])) {
                expandableListView.expandGroup(i, true);
                break;
            }
        }

    }

    /**
     * Expands the group whose key exactly matches the KEY_SCHOOL_CALENDAR_MONTH extra. The match
     * is case-sensitive, unlike the current-month match.
     */
    private void setExpandableListForNotification(LinkedHashMap<String, ArrayList<SchoolEventList>> eventList) {
        Bundle b = getIntent().getExtras();
        if (b != null && b.get("KEY_SCHOOL_CALENDAR_MONTH") != null) {

            String month = b.getString("KEY_SCHOOL_CALENDAR_MONTH");
            Object[] keySet = eventList.keySet().toArray();
            for (int i = 0; i < keySet.length; i++) {
                if (keySet[i].equals(month)) {
                    expandableListView.expandGroup(i);
                    break;
                }
            }

        }
    }


    /**
     * Posts the stored user token and the branch id. A successful response is parsed into
     * SchoolCalendarDto and then cached and shown. Network and JSON errors are only logged, so the
     * screen stays as it was.
     */
    private void getSchoolCalendarFromServer() {
        try {
            final String branchId = studentDetails.getBranchID();
            JSONObject obj = new JSONObject();
            obj.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            obj.put("BranchID", branchId);

            requestUtil.postData("https://203.0.113.10:81/school/GetSchoolcalendar", obj, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    if (jsonResponse != null) {
                        // Keeps the raw response in the response field.
                        response = jsonResponse;
                        SchoolCalendarDto schoolCalendarDto = new Gson().fromJson(jsonResponse.toString(), SchoolCalendarDto.class);
                        if (schoolCalendarDto != null)
                            loadSchoolCalendar(schoolCalendarDto, branchId);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }


    /**
     * Replaces schoolCalendarList with the server list and groups it by month. It then inserts a
     * new SCalendar row, or overwrites the data of the first existing row for the branch, and
     * shows the result.
     */
    private void loadSchoolCalendar(SchoolCalendarDto schoolCalendarDto, String branchId) {
        schoolCalendarList = schoolCalendarDto.getSchoolCalendar();
        Gson gson = new Gson();
        LinkedHashMap<String, ArrayList<SchoolEventList>> eventList = formatData(schoolCalendarDto);
        // A null result means no row exists yet, or the stored data could not be read, so a new
        // row dated with the system date is saved.
        if (loadSchoolCalendarFromDB(branchId) == null) {
            SCalendar sCalendar = new SCalendar(branchId, gson.toJson(eventList), DateUtils.getSystemDate());
            sCalendar.save();
        } else {
            List<SCalendar> calendars = Select.from(SCalendar.class).where(Condition.prop("branch_id").eq(branchId)).list();
            // Reloads the first matching row by id, so only that row's data is overwritten.
            SCalendar sCalendar = SCalendar.findById(SCalendar.class, calendars.get(0).getId());
            sCalendar.setData(gson.toJson(eventList));
            sCalendar.save();
        }
        setUpSchoolCalendar(eventList);
    }


    /**
     * Returns the month map stored for the branch. Any exception, including an empty result where
     * get(0) throws, becomes null, so callers treat null as nothing cached.
     */
    private LinkedHashMap<String, ArrayList<SchoolEventList>> loadSchoolCalendarFromDB(String branchId) {
        try {
            List<SCalendar> calendars = Select.from(SCalendar.class).where(Condition.prop("branch_id").eq(branchId)).list();
            Gson gson = new Gson();
            Type type = new TypeToken<LinkedHashMap<String, ArrayList<SchoolEventList>>>() {
            }.getType();
            return gson.fromJson(calendars.get(0).getData(), type);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Groups events by getMonth() in the order they first appear. For example, events in Jan, Jan
     * and Mar give {Jan:[e1,e2], Mar:[e3]}. Each event keeps its SchoolCalenderID as its id.
     */
    private LinkedHashMap<String, ArrayList<SchoolEventList>> formatData(SchoolCalendarDto schoolCalendarDto) {

        LinkedHashMap<String, ArrayList<SchoolEventList>> schoolPlannerMap = new LinkedHashMap<>();

        for (com.norlalio.parent.dto.SchoolCalendar schoolCalendar : schoolCalendarDto.getSchoolCalendar()) {

            String month = schoolCalendar.getMonth();
            SchoolEventList event = new SchoolEventList(schoolCalendar.getEventDate(), schoolCalendar.getEventName());
            event.setId(schoolCalendar.getSchoolCalenderID());
            if (schoolPlannerMap.containsKey(month)) {
                schoolPlannerMap.get(month).add(event);
            } else {
                ArrayList<SchoolEventList> plannerArrayList = new ArrayList<>();
                plannerArrayList.add(event);
                schoolPlannerMap.put(month, plannerArrayList);
            }

        }
        return schoolPlannerMap;
    }

    /**
     * Passes the current flat list to CalendarUtil to add the events to the device calendar.
     */
    public void syncData() {
        CalendarUtil.addEventToCalendar(this, schoolCalendarList);
    }
}
