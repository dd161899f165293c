package com.norlalio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.SchoolEventList;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The school calendar by month: one group per month, its events (date and title) as children.
 */
public class SchoolExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LinkedHashMap<String, ArrayList<SchoolEventList>> eventList;
    private ArrayList<String> months;

    public SchoolExpandableAdapter(Context context, LinkedHashMap<String, ArrayList<SchoolEventList>> eventList) {
        this.context = context;
        this.eventList = eventList;
        this.months = new ArrayList<>(eventList.keySet());
    }

    @Override
    public int getGroupCount() {
        return months.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return eventList.get(months.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public SchoolEventList getChild(int groupPosition, int childPosition) {
        return eventList.get(months.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_school_calendar_month, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(getGroup(groupPosition));
        ((ImageView) convertView.findViewById(R.id.iv_arrow)).setImageResource(isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_school_calendar_event, parent, false);
        }
        SchoolEventList event = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_event_date)).setText(GlobalFunctions.formatDate(event.getDateOfEvent()));
        ((TextView) convertView.findViewById(R.id.tv_event_title)).setText(event.getTitleForEvent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
