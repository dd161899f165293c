/*
 * Shows a student's attendance for the current school session as a colour-marked month calendar
 * and a list of monthly percentages, and passes those percentages to a bar-chart screen. When the
 * view is created, a stored preference and network availability decide whether to fetch from the
 * server or read the last saved copy from the local database. A server reply is saved to the
 * database first and then drawn, so both paths end in prepareCalendarView. That method turns each
 * month record into a "Month-Year" key and fills three day lists (present, absent, holiday) that
 * become calendar decorators. It also builds "Month-Year-percent" strings for the list adapter and
 * the chart. After onResume registers the fragment, a restored connection triggers a fresh fetch.
 */
package com.norlalio.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.BarChartActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.adapter.AttendanceAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.custom.AttendanceDecorator;
import com.norlalio.parent.db.domain.Attendance;
import com.norlalio.parent.dto.AttendanceDto;
import com.norlalio.parent.dto.AttendanceRequestDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so MyApplication can report connection changes once
 * onResume has registered this fragment.
 */
public class TabAttendance extends Fragment implements ConnectivityReceiverListener {

    private static final String TAG = TabAttendance.class.getSimpleName();

    CoordinatorLayout rootLayout;
    RecyclerView recyclerView;
    MaterialCalendarView calendarView;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    private ProgressBar progressBar;
    private NetworkRequestUtil requestUtil;

    private TabMenuActivity tabMenuActivity;
    NotificationUtil notificationUtil;
    /**
     * Set to true by setAdapter when a load yields at least one chart value; no code here sets it
     * back to false.
     */
    private boolean isAllowToChangeActivity = false;
    /**
     * Sent as the intent extra to BarChartActivity; setAdapter clears and refills it in the same
     * order as the adapter's list.
     */
    private ArrayList<String> barChartData = new ArrayList<String>();
    /**
     * These static fields outlive any one fragment instance; setAdapter resets currentPosition to
     * 0, and the month-change listener overwrites the month and year, which keep these defaults
     * until the user changes month.
     */
    public static int currentPosition = -1;
    public static String currentSelectedMonth = "January";
    public static int currentSelectedYear = 2016;
    /**
     * Keyed "Month-Year" in server order, because a LinkedHashMap keeps insertion order; a
     * repeated key replaces the day list but keeps its first position.
     */
    private LinkedHashMap<String, ArrayList<AttendanceDto.Days>> attendanceMap;
    private AttendanceDecorator decoratorPresent, decoratorAbsent, decoratorHoliday;
    /**
     * Filled by prepareDecorators and passed to the decorators; each load appends to these lists.
     */
    List<CalendarDay> dayListPresent = new ArrayList<>();
    List<CalendarDay> dayListAbsent = new ArrayList<>();
    List<CalendarDay> dayListHoliday = new ArrayList<>();
    /**
     * Lower bound for calendar navigation; it holds the current time until prepareStartCalendar
     * moves it to day 1 of the first month in the data.
     */
    Calendar calendarStart = DateUtils.getCalendarInstance();

    public TabAttendance() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu is not called and the bar-chart
        // item is not added.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.tab_attendance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setView uses tabMenuActivity, which onAttach sets before the view is created.
        setView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is anything other than
        // TabMenuActivity.
        tabMenuActivity = (TabMenuActivity) context;
        requestUtil = new NetworkRequestUtil(tabMenuActivity);
        notificationUtil = new NotificationUtil(tabMenuActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.attendance_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.bar_chart:
                // The chart opens only after a load has produced data; otherwise a "no data"
                // dialog is shown instead.
                if (isAllowToChangeActivity) {
                    startActivity(new Intent(tabMenuActivity, BarChartActivity.class)
                            .putExtra("intent_extra_bar_chart", barChartData));
                } else {
                    MyApplication.getInstance().showMessageDialog(getString(R.string.no_data_available), getActivity());
                }
                break;
            default:
                // returning parent class implementation
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the bar-chart click as handled.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here means onNetworkConnectionChanged reaches this fragment only while it
        // has been resumed.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void setView(View view) {
        rootLayout = view.findViewById(R.id.coordinatorLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(tabMenuActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        progressBar = view.findViewById(R.id.progressbar);
        showProgressBar(false);

        calendarView = view.findViewById(R.id.calendarView);
        // The calendar stays invisible until prepareCalendarView runs, so it remains hidden when
        // there is neither a server reply nor a saved copy.
        calendarView.setVisibility(View.INVISIBLE);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        mCollapsingToolbarLayout = view.findViewById(R.id.mCollapsingToolbarLayout);
        appBarLayout.setExpanded(false);

        TextView yearTextView = view.findViewById(R.id.yearTv);
        int currentYear = getSessionStartYear();
        // The label spans the session, so in March of year Y it reads "(Y-1)-Y", and in September
        // it reads "Y-(Y+1)".
        yearTextView.setText(currentYear + "-" + (currentYear + 1));

        boolean isOnline = MyApplication.getInstance().getBooleanFromSharedPreference("extra_intent_online_attendance");
        // The preference selects online mode; without it, data comes from the database even when a
        // network is available.
        setServiceCall(isOnline);
    }

    /* The session starts in June, so January to May belong to the previous year's session. */
    private int getSessionStartYear() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // Calendar.JANUARY is 0 and Calendar.JUNE is 5, so month indexes 0 to 4 give the previous
        // year and 5 to 11 give the current year.
        if (month >= Calendar.JANUARY && month < Calendar.JUNE)
            return calendar.get(Calendar.YEAR) - 1;
        else
            return calendar.get(Calendar.YEAR);
    }

    /**
     * month is a zero-based index such as getMonthAsInt returns; year and day must be numeric
     * strings, or parseInt throws NumberFormatException.
     */
    private CalendarDay getCalendarDay(int month, String year, String day) {
        Calendar calendarDate = DateUtils.getCalendarInstance();
        // clear() zeroes the time fields, so the date alone defines the resulting CalendarDay.
        calendarDate.clear();
        calendarDate.set(Integer.parseInt(year), month, Integer.parseInt(day));
        return CalendarDay.from(calendarDate);
    }

    private Date getCurrentDate() {
        Calendar calendar = DateUtils.getCalendarInstance();
        return calendar.getTime();
    }

    /**
     * Only the month is replaced and today's day of month is kept, so the lenient Calendar can
     * roll a day that the new month lacks into the following month.
     */
    private Date getMonthDate(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        return calendar.getTime();
    }

    private void showProgressBar(boolean showBar) {
        if (showBar) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void setServiceCall(boolean isOnline) {
        // Any exception here is printed and dropped, so the user gets no message.
        try {
            if (isOnline) {
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    getAttendanceListFromServer();
                } else {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.off_line_text));
                    // When offline, the last saved copy is shown after the snackbar.
                    loadAttendanceFromDB();
                }
            } else {
                loadAttendanceFromDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAttendanceListFromServer() {
        showProgressBar(true);
        // The body is Gson's serialisation of the student id and the current calendar year, with
        // StartDate and EndDate added below.
        AttendanceRequestDto requestDto = new AttendanceRequestDto();
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        Calendar calendar = DateUtils.getCalendarInstance();
        requestDto.setStudentId(profileDto.getStudentId());
        requestDto.setYear(calendar.get(Calendar.YEAR) + "");
        Gson gson = new Gson();
        try {
            JSONObject payload = new JSONObject(gson.toJson(requestDto));
            /* Range runs from 1 June of the session start year up to today */
            Calendar sessionStart = Calendar.getInstance();
            // The year is adjusted before the month is fixed: in March of year Y the start becomes
            // 1 June of Y-1, while in September of Y it is 1 June of Y.
            if (sessionStart.get(Calendar.MONTH) < Calendar.JUNE)
                sessionStart.add(Calendar.YEAR, -1);
            sessionStart.set(Calendar.MONTH, Calendar.JUNE);
            // The day is set to 1 before any field is read, so a current day of 31 cannot push
            // June over into July.
            sessionStart.set(Calendar.DATE, 1);

            Calendar today = Calendar.getInstance();
            payload.put("StartDate", GlobalFunctions.formatDate(sessionStart.getTime(), "yyyy-MM-dd"));
            payload.put("EndDate", GlobalFunctions.formatDate(today.getTime(), "yyyy-MM-dd"));
            requestUtil.postData("https://203.0.113.10:81/attendance/GetAttendanceByStudentByDate", payload, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    Gson gson = new Gson();
                    // A null response leaves the progress bar as it is, and nothing is saved or
                    // drawn.
                    if (jsonResponse != null) {
                        showProgressBar(false);
                        AttendanceDto dto = gson.fromJson(jsonResponse.toString(), AttendanceDto.class);
                        // saveDataInDb stores the reply and then draws it, so the calendar is
                        // rebuilt only after the database row is updated.
                        saveDataInDb(dto);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // On error nothing is loaded, so any data already drawn stays on screen.
                    showProgressBar(false);
                }
            });
        } catch (JSONException e) {
            showProgressBar(false);
            e.printStackTrace();
        }
    }

    /**
     * Applies fixed styling and then builds the data; exceptions from either, including number
     * parsing in later steps, are printed and swallowed here.
     */
    private void prepareCalendarView(ArrayList<AttendanceDto.Attendance> attendanceList) {
        try {
            calendarView.setVisibility(View.VISIBLE);
            calendarView.setSelectedDate(getCurrentDate());
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
            calendarView.setSelectionColor(ContextCompat.getColor(getActivity(), R.color.atten_selected_date));
            calendarView.setTitleAnimationOrientation(MaterialCalendarView.VERTICAL);
            calendarView.setArrowColor(ContextCompat.getColor(getActivity(), R.color.light_blue_A400));
            prepareDayDecoratorMap(attendanceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a record with month "March", year "2023" and percent "92.5", the key is "March-2023" and
     * the chart entry is "March-2023-92.5".
     */
    private void prepareDayDecoratorMap(ArrayList<AttendanceDto.Attendance> attendanceList) {
        attendanceMap = new LinkedHashMap<>();
        ArrayList<String> barChartValues = new ArrayList<>();
        for (int i = 0; i < attendanceList.size(); i++) {
            AttendanceDto.Attendance attendance = attendanceList.get(i);
            // Only the first record sets the minimum date, so the earliest month must come first
            // for navigation to reach every month in the list.
            if (i == 0) {
                prepareStartCalendar(getMonthAsInt(attendance.getMonthYear().getMonth()), attendance.getMonthYear().getYear());
            }
            String mapKey = attendance.getMonthYear().getMonth() + "-" + attendance.getMonthYear().getYear();
            // Months after the current one are left out of the chart, but their days still go into
            // the map and onto the calendar.
            if (!isGreaterThanCurrent(getMonthAsInt(attendance.getMonthYear().getMonth()), Integer.parseInt(attendance.getMonthYear().getYear()))) {
                barChartValues.add(mapKey + "-" + attendance.getAttendancePercent());
            }
            // A second record with the same month and year replaces the earlier day list.
            attendanceMap.put(mapKey, attendance.getDayList());

        }
        // Decorators are applied before the adapter is built; the adapter receives the same
        // calendarView.
        prepareDecorators(attendanceMap);
        setAdapter(barChartValues);
    }

    /**
     * Both calendars keep today's day of month, and the target takes the given month and year; for
     * example, with the current month index at 5, month 6 of the same year returns true and month
     * 4 returns false.
     */
    private boolean isGreaterThanCurrent(int month, int year) {
        Calendar calendar1 = DateUtils.getCalendarInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 0);
        Calendar calendar2 = DateUtils.getCalendarInstance();
        calendar2.set(Calendar.MONTH, month);
        calendar2.set(Calendar.YEAR, year);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MINUTE, 0);
        return calendar2.getTime().after(calendar1.getTime());
    }

    private void prepareStartCalendar(int month, String year) {
        // Only year, month and day are set, so the time of day stays at the time the field was
        // created.
        calendarStart.set(Integer.parseInt(year), month, 1);
    }

    /**
     * Matches full English month names, case-sensitively, to Calendar's zero-based indexes; any
     * other text maps to 0 (January), and a null name throws.
     */
    public int getMonthAsInt(String month) {
        int monthInt;
        switch (month) {
            case "January":
                monthInt = 0;
                break;
            case "February":
                monthInt = 1;
                break;
            case "March":
                monthInt = 2;
                break;
            case "April":
                monthInt = 3;
                break;
            case "May":
                monthInt = 4;
                break;
            case "June":
                monthInt = 5;
                break;
            case "July":
                monthInt = 6;
                break;
            case "August":
                monthInt = 7;
                break;
            case "September":
                monthInt = 8;
                break;
            case "October":
                monthInt = 9;
                break;
            case "November":
                monthInt = 10;
                break;
            case "December":
                monthInt = 11;
                break;
            default:
                monthInt = 0;
                break;
        }
        return monthInt;
    }

    private void prepareDecorators(LinkedHashMap<String, ArrayList<AttendanceDto.Days>> attendanceMap) {
        for (Map.Entry<String, ArrayList<AttendanceDto.Days>> entry : attendanceMap.entrySet()) {
            String key = entry.getKey();
            String[] values;
            int month = 0;
            String year = "";

            // Keys come from prepareDayDecoratorMap as "Month-Year"; a malformed key leaves the
            // year empty, and the later parseInt then throws.
            values = key.split("-");
            if (values.length >= 2) {
                month = getMonthAsInt(values[0]);
                year = values[1];
            }

            ArrayList<AttendanceDto.Days> dayList = entry.getValue();
            for (int i = 0; i < dayList.size(); i++) {
                String attendanceStatus = dayList.get(i).getAttendanceStatus();
                String day = dayList.get(i).getDay();
                // Only "A", "H" and "P" mark a day; other codes are skipped, and a null status
                // throws in the switch.
                switch (attendanceStatus) {
                    case "A":
                        dayListAbsent.add(getCalendarDay(month, year, day));
                        break;
                    case "H":
                        dayListHoliday.add(getCalendarDay(month, year, day));
                        break;
                    case "P":
                        dayListPresent.add(getCalendarDay(month, year, day));
                        break;
                }
            }
        }

        // Runs once, after every month's days are collected.
        setValuesToCalendar();
    }

    private void setValuesToCalendar() {
        // Each decorator receives a status letter and the list of days carrying that status.
        decoratorPresent = new AttendanceDecorator("P", dayListPresent);
        decoratorAbsent = new AttendanceDecorator("A", dayListAbsent);
        decoratorHoliday = new AttendanceDecorator("H", dayListHoliday);
        calendarView.setVisibility(View.VISIBLE);
        calendarView.setSelectedDate(getCurrentDate());
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        // Navigation is bounded from the first data month up to today; commit() applies the edited
        // state.
        calendarView.state().edit().setMaximumDate(getCurrentDate()).setMinimumDate(calendarStart).commit();
        calendarView.addDecorators(decoratorPresent, decoratorAbsent, decoratorHoliday);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Stores the shown month as an English name (the same spelling getMonthAsInt
                // accepts) and the year in the shared static fields.
                currentSelectedMonth = getCurrentMonthName(date.getYear(), date.getMonth());
                currentSelectedYear = getCurrentYear(date.getYear(), date.getMonth());
                printLog(currentSelectedMonth + "||" + currentSelectedYear);
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(final MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // All three decorators get the selected date, and invalidateDecorators makes the
                // calendar re-apply them.
                decoratorPresent.setDate(date.getDate());
                decoratorAbsent.setDate(date.getDate());
                decoratorHoliday.setDate(date.getDate());
                widget.invalidateDecorators();
            }
        });
    }

    private void setAdapter(ArrayList<String> barChartValues) {

        // Reverses the server order, so months that arrive oldest first are listed and charted
        // newest first.
        Collections.reverse(barChartValues);
        barChartData.clear();
        barChartData.addAll(barChartValues);
        // An empty list leaves the flag unchanged.
        if (barChartValues.size() > 0) {
            isAllowToChangeActivity = true;
        }
        currentPosition = 0;
        AttendanceAdapter adapter = new AttendanceAdapter(barChartValues, tabMenuActivity, calendarView, appBarLayout);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /*Saving data in local DB*/
    private void saveDataInDb(AttendanceDto dto) {
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        Gson gson = new Gson();
        String json = gson.toJson(dto);
        // The last row for the student is reused, or a new one is made, so a save updates a single
        // row per student rather than adding rows.
        List<Attendance> entityList = Attendance.find(Attendance.class, "student_id = ? ", profileDto.getStudentId());
        Attendance attendanceEntity = entityList.size() > 0 ? entityList.get(entityList.size() - 1) : new Attendance();
        attendanceEntity.setEntryDate(DateUtils.getSystemDate());
        attendanceEntity.setStudentId(profileDto.getStudentId());
        attendanceEntity.setData(json);
        attendanceEntity.save();
        prepareCalendarView(dto.getAttendanceList());
    }

    /*Fetching data from local DB*/
    private void loadAttendanceFromDB() {
        // The last saved row for the active student is used; with no rows, nothing is drawn and no
        // message is shown.
        List<Attendance> entityList = Attendance.find(Attendance.class, "student_id = ? ", MyApplication.getInstance().getActiveProfile().getStudentId());
        Gson gson = new Gson();
        if (entityList != null) {
            if (entityList.size() > 0) {
                String json = entityList.get(entityList.size() - 1).getData();
                AttendanceDto dto = gson.fromJson(json, AttendanceDto.class);
                // Gson returns null for null JSON, which leads to the error snackbar.
                if (dto != null) {
                    prepareCalendarView(dto.getAttendanceList());
                } else {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.error_something_went_wrong));
                }
            }
        } else {
            notificationUtil.showSnackBar(rootLayout, getString(R.string.error_something_went_wrong));
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a restored connection triggers a reload; it fetches from the server regardless of
        // the stored online preference.
        if (isConnected) {
            setServiceCall(true);
        }
    }

    /**
     * Uses "MMMM" with Locale.ENGLISH, so the result matches the month names that getMonthAsInt
     * expects.
     */
    private String getCurrentMonthName(int year, int month) {
        Calendar calendar = DateUtils.getCalendarInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        CharSequence monthName = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());
        return monthName.toString();
    }

    /**
     * Returns the year of the calendar after it has been set from the given year and month.
     */
    private int getCurrentYear(int year, int month) {
        Calendar calendar = DateUtils.getCalendarInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        CharSequence yearInString = DateFormat.format("yyyy", calendar.getTime());
        return Integer.parseInt(yearInString.toString());
    }

    /**
     * Has an empty body, so the month-change text is not written anywhere.
     */
    private void printLog(String logText) {
    }
}
