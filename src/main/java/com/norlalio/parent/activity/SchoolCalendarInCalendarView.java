/*
 * Shows the events passed in the BUNDLE_SCHOOL_PLANNER extra on a month calendar, with a list of
 * the events for the month on screen. prepareData parses the JSON into schoolCalendarList, fills
 * tmpList for the current month and registers the month-change listener. onCreate then marks each
 * event's date in red. setListOnChangeMonth filters the events by a 1-based month and a year.
 * initAdapter creates the list adapter once and then refreshes it with the new list.
 */
package com.norlalio.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.SchoolCalendarAdapter;
import com.norlalio.parent.adapter.SchoolCalendarViewAdapter;
import com.norlalio.parent.dto.SchoolCalendarDto;
import com.norlalio.parent.util.GlobalFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sun.bob.mcalendarview.MCalendarView;
import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;

public class SchoolCalendarInCalendarView extends AppBaseActivity {

    private RecyclerView recyclerView;


    MCalendarView calendarView;
    private SchoolCalendarViewAdapter mAdapter;
    /**
     * schoolCalendarList holds every passed event. tmpList holds the events of the shown month and
     * is reused across month changes.
     */
    ArrayList<com.norlalio.parent.dto.SchoolCalendar> schoolCalendarList, tmpList;
    /**
     * Locale.ENGLISH keeps month abbreviations independent of the device language.
     */
    private SimpleDateFormat dateformateMonth = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
    com.norlalio.parent.dto.SchoolCalendar schoolCalendar;
    SchoolCalendar schoolEvent;
    SchoolCalendarAdapter schoolCalendarAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_calendar_in_calendar_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setUpToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setUpToolbar();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        calendarView = (MCalendarView) findViewById(R.id.calendar);
        // Must run after recyclerView and calendarView are found, since it uses both. It must also
        // run before the marking loop, which reads schoolCalendarList.
        prepareData();
        List<DateData> dateData = new ArrayList<>();

        for (com.norlalio.parent.dto.SchoolCalendar schoolEvent : schoolCalendarList) {
            // An unparseable date leaves the Calendar at the current time, so that event is marked
            // on today.
            Date date = GlobalFunctions.formatToDate(schoolEvent.getEventDate(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            if (date != null)
                calendar.setTime(date);
            int y = calendar.get(Calendar.YEAR) ;
            int m = calendar.get(Calendar.MONTH) ;
            int d = calendar.get(Calendar.DAY_OF_MONTH) ;
            // Calendar.MONTH is 0-based, and the month passed to DateData gets +1. For example, an
            // event in March gives m=2 and is marked with month 3.
            DateData markedDate = new DateData(y,m+1,d).setMarkStyle(new MarkStyle(MarkStyle.BACKGROUND, Color.RED));
            calendarView.markDate(markedDate);
            for(int i = 0; i < dateData.size(); i++){
                calendarView.markDate(dateData.get(i).getYear(),dateData.get(i).getMonth(),dateData.get(i).getDay());
            }
        }


    }


    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.nav_option_2));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_header);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void prepareData() {
        // The extra is required here. SchoolCalendar sets it from its calendar-view menu item.
        String data = getIntent().getStringExtra("BUNDLE_SCHOOL_PLANNER");

        SchoolCalendarDto planner = new Gson().fromJson(data.toString(), SchoolCalendarDto.class);
        schoolCalendarList = planner.getSchoolCalendar();

        // Zeros ask setListOnChangeMonth to use today's month and year.
        setListOnChangeMonth(0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        calendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The listener's month is passed straight to the filter, which compares it against
                // the 1-based month.
                setListOnChangeMonth(month, year);
            }
        });
    }


    /**
     * Rebuilds tmpList with the events whose parsed year and 1-based month match the arguments,
     * then refreshes the list.
     */
    private void setListOnChangeMonth(int month, int year) {
        if (tmpList == null) {
            tmpList = new ArrayList<>();
        }
        Calendar calendar;
        // Either value being zero falls back to the current date. Calendar.MONTH gets +1 so it
        // compares like the listener's month.
        if (month == 0 || year == 0) {
            calendar = Calendar.getInstance();
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
        }

        // Cleared in place because the adapter was given this same list object.
        tmpList.clear();


        for (com.norlalio.parent.dto.SchoolCalendar schoolEvent : schoolCalendarList) {

            Date date = GlobalFunctions.formatToDate(schoolEvent.getEventDate(), "yyyy-MM-dd");
            calendar = Calendar.getInstance();
            // A date that fails to parse counts as now, so that event shows under the current
            // month.
            if (date != null)
                calendar.setTime(date);
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            // For example, with month=3 and year y, an event in March of year y has m=2, so m+1
            // equals 3 and the event is kept.
            if ((month == (m + 1)) && (year == y)) {
                tmpList.add(schoolEvent);
            }

        }

        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created on the first call only. Later calls hand it the refreshed tmpList
        // and redraw all rows.
        if (mAdapter == null) {
            mAdapter = new SchoolCalendarViewAdapter(tmpList, this.getApplication());

            recyclerView.setAdapter(mAdapter);


        } else {
            mAdapter.initList(tmpList);
            mAdapter.notifyDataSetChanged();

        }
    }


}
