/*
 * Lists one day's timetable periods in a RecyclerView, showing each Subject's name and its period
 * time range in the day_details_timetable_single_item_row layout.
 */
package com.norlalio.parent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.Subject;

import java.util.List;

public class DayDetailsTimeTableAdapter extends RecyclerView.Adapter<DayDetailsTimeTableAdapter.MyViewHolder> {

    private List<Subject> dayClassTimetablesList;

    @Override
    public DayDetailsTimeTableAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_details_timetable_single_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Subject dayClassTimetable = dayClassTimetablesList.get(position);
        holder.subject.setText(dayClassTimetable.getSubject());
        // The range is the from and to strings joined by " - ": "09:00" and "09:45" display as
        // "09:00 - 09:45". The strings are shown as given, with no parsing.
        holder.toTimeSlot.setText(dayClassTimetable.getPeriodFromTime() + " - " + dayClassTimetable.getPeriodToTime());

    }

    @Override
    public int getItemCount() {
        return dayClassTimetablesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView slotNumber;
        public TextView timeslot;
        public TextView subject;
        public TextView toTimeSlot;

        public MyViewHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.tv_subject);
            toTimeSlot = view.findViewById(R.id.tv_toTime);
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up after a rebind. It
     * must not be null, because getItemCount calls size() on it.
     */
    public DayDetailsTimeTableAdapter(List<Subject> dayClassTimetablesList) {
        this.dayClassTimetablesList = dayClassTimetablesList;
    }
}
