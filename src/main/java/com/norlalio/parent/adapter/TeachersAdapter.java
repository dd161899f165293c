/*
 * Drives a spinner over Teacher objects. getView and getDropDownView both delegate to
 * getCustomView, which inflates item_spinner and writes getTeacherName() into its textView. The
 * list passed to the constructor goes to ArrayAdapter and is also kept in dataList, and rows are
 * read from dataList by position.
 */
package com.norlalio.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.Teacher;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each teacher's name, both in the closed view and in the dropdown.
 */
public class TeachersAdapter extends ArrayAdapter<Teacher> {

    private Activity activity;
    private ArrayList<Teacher> dataList;
    private LayoutInflater inflater;

    public TeachersAdapter(Activity activity, int resource, ArrayList<Teacher> array) {
        super(activity, resource, array);
        this.activity = activity;
        dataList = array;
        // The inflater is fetched once from the activity so that every row inflation reuses it.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {
        // A new row is inflated on each call; parent is used only for layout parameters, since
        // attachToRoot is false.
        View rowView = inflater.inflate(R.layout.item_spinner, parent, false);
        Teacher teacher = dataList.get(position);
        TextView textView = rowView.findViewById(R.id.textView);
        textView.setText(teacher.getTeacherName());
        return rowView;
    }
}
