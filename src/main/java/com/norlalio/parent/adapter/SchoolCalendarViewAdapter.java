package com.norlalio.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.SchoolCalendar;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

/**
 * The school events of the month shown in the calendar view: the date and the event's name.
 */
public class SchoolCalendarViewAdapter extends RecyclerView.Adapter<SchoolCalendarViewAdapter.EventViewHolder> {

    private ArrayList<SchoolCalendar> list;
    private Context context;

    public SchoolCalendarViewAdapter(ArrayList<SchoolCalendar> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void initList(ArrayList<SchoolCalendar> list) {
        this.list = list;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView eventDate;
        TextView eventName;

        public EventViewHolder(View view) {
            super(view);
            eventDate = view.findViewById(R.id.tv_event_date);
            eventName = view.findViewById(R.id.tv_event_title);
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.row_school_calendar_event, parent, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        SchoolCalendar event = list.get(position);
        holder.eventDate.setText(GlobalFunctions.formatDate(event.getEventDate()));
        holder.eventName.setText(event.getEventName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
