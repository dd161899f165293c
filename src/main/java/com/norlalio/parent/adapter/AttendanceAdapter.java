/*
 * Shows monthly attendance percentages as cards and moves a MaterialCalendarView to the month of a
 * tapped card. Each item string holds a month name, a year and a percentage, separated by "-". The
 * adapter and TabAttendance share the selected month, year and position through TabAttendance's
 * static fields. The constructor sets these fields to the current month, and each tap works out
 * how far the calendar must page from them before overwriting them. An empty list shows a single
 * no-records row instead.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.fragment.TabAttendance;
import com.norlalio.parent.util.DateUtils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Adapter for showing cards in Attendance
 */

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The items to display in your RecyclerView
    private ArrayList<String> items;
    private Context context;
    private MaterialCalendarView calendarView;
    private AppBarLayout appBarLayout;
    private static final String TAG = AttendanceAdapter.class.getSimpleName();
    // Provide a suitable constructor (depends on the kind of dataset)
    public AttendanceAdapter(ArrayList<String> items, Context context, MaterialCalendarView calendarView, AppBarLayout appBarLayout) {
        this.items = items;
        this.context =  context;
        this.calendarView = calendarView;
        this.appBarLayout = appBarLayout;
        // Creating a new adapter resets the shared selection to the current system month, in the
        // English month name and four-digit year that the click handler later parses.
        String[] currentMonth = getCurrentMonthName();
        TabAttendance.currentSelectedMonth = currentMonth[0];
        TabAttendance.currentSelectedYear = Integer.parseInt(currentMonth[1]);
    }

    /**
     * VIEW_TYPE_EMPTY is used only when items is empty, and then only for the single row that
     * getItemCount reports.
     */
    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    // Provide a reference to the views for each data item

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMonth;
        TextView textViewAttendance;
        LinearLayout linearLayout;

        public AttendanceViewHolder(View view) {
            super(view);
            textViewMonth=view.findViewById(R.id.month_tv);
            textViewAttendance=view.findViewById(R.id.attendance_tv);
            linearLayout = view.findViewById(R.id.row_container);

        }

        public void bindData(String item, final int position) {
            // For the parts "March", a year and "87.5", the card shows "March" with the year and
            // "87.50 %". Items with fewer than three parts bind nothing, so a recycled row keeps
            // its previous text and click listener.
            String[] itemParts=item.split("-");
            if(itemParts.length>2){
                String month=itemParts[0]+" "+itemParts[1];
                textViewMonth.setText(month);
                String attendance=itemParts[2];
                // The pattern "####0.00" always prints two decimals and at least one integer
                // digit.
                DecimalFormat df = new DecimalFormat("####0.00");
                textViewAttendance.setText(df.format(Double.parseDouble(attendance)) + " %");
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int scrollMonth;
                        int selectedMonth = getMonthAsInt(itemParts[0]);
                        int selectedYear = Integer.parseInt(itemParts[1]);

                        int currentMonth = getMonthAsInt(TabAttendance.currentSelectedMonth);
                        int currentYear = TabAttendance.currentSelectedYear;

                        // A positive value means the tapped month is later than the selected one.
                        // For example, if December of one year is selected and January of the next
                        // year is tapped, the result is 1 * 12 + 0 - 11 = 1, so the calendar pages
                        // forward once.
                        int monthDiff = getMonthDifference(selectedMonth, selectedYear, currentMonth, currentYear);

                        appBarLayout.setExpanded(true);

                        if(monthDiff > 0) {
                            switchMonth("next",monthDiff);
                        }else if(monthDiff == 0) {
                            // CurrentMonth

                        } else {
                            // Makes the step count positive; a difference of -2 pages back twice.
                            scrollMonth = Math.abs(-monthDiff);
                            switchMonth("prev", scrollMonth);
                        }

                        // The shared selection moves to the tapped month whether or not
                        // switchMonth could page the full distance.
                        TabAttendance.currentPosition = position;
                        TabAttendance.currentSelectedMonth = itemParts[0];
                        TabAttendance.currentSelectedYear = Integer.parseInt(itemParts[1]);
                    }
                });

            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA) {
            // Inflate the layout for your specific view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance, parent, false);
            return new AttendanceViewHolder(view);
        } else  {
            // Inflate the layout for your specific view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_records, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The empty view has nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            // Get element from your dataset at this position and replace the contents of the view with that element
            ((AttendanceViewHolder)holder).bindData(items.get(position), position);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // With no items, one row is still reported so that the no-records view can appear.
        if (items.size() == 0) {
            return 1;
        } else return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (items.size() == 0){
            return VIEW_TYPE_EMPTY;
        }else
        return VIEW_TYPE_DATA;
    }

    /**
     * Pages one month per step and skips any step that would pass the calendar's range limits; an
     * action other than "next" or "prev" does nothing.
     */
    private void switchMonth(String action, int monthIncr) {
        switch (action) {
            case "next":
                for (int i = 0; i <= monthIncr - 1; i++) {
                    if (calendarView.canGoForward()) {
                        calendarView.goToNext();
                    }
                }
                break;
            case "prev":
                for (int i = 0; i <= monthIncr - 1; i++) {
                    if (calendarView.canGoBack()) {
                        calendarView.goToPrevious();
                    }
                }
                break;
        }
    }

    private String[] getCurrentMonthName() {
        Date currentDate = DateUtils.getSystemDate();
        // English names, as getMonthAsInt reads them, whatever the device's language.
        CharSequence month = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(currentDate);
        CharSequence year = DateFormat.format("yyyy", currentDate);
        return new String[]{month.toString(), year.toString()};
    }

    /**
     * Maps full English month names to Calendar's zero-based months; any other text, including a
     * localized name, returns 0, the same as January.
     */
    public int getMonthAsInt(String month) {
        switch (month) {
            case "January":
                return 0;
            case "February":
                return 1;
            case "March":
                return 2;
            case "April":
                return 3;
            case "May":
                return 4;
            case "June":
                return 5;
            case "July":
                return 6;
            case "August":
                return 7;
            case "September":
                return 8;
            case "October":
                return 9;
            case "November":
                return 10;
            case "December":
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Counts each year of difference as 12 months, so crossing a year boundary gives the right
     * count; the result is positive when the attendance month is later than the current selection.
     */
    private int getMonthDifference(int attenMonth, int attenYear, int currMonth, int currentYear) {

        // Day pinned to the 1st so setting a shorter month does not roll over
        final Calendar c1 = new GregorianCalendar();
        c1.set(Calendar.DAY_OF_MONTH, 1);
        c1.set(Calendar.MONTH, currMonth);
        c1.set(Calendar.YEAR, currentYear);

        final Calendar c2 = new GregorianCalendar();
        c2.set(Calendar.DAY_OF_MONTH, 1);
        c2.set(Calendar.MONTH, attenMonth);
        c2.set(Calendar.YEAR, attenYear);

        return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);

    }

    private void printLog(String msg) {
    }
}
