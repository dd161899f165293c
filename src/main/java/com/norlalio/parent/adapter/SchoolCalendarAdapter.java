package com.norlalio.parent.adapter;

import android.content.Context;

import com.norlalio.parent.dto.SchoolCalendar;

import java.util.ArrayList;

/**
 * The school calendar screens only declare this one; it lists events as SchoolCalendarViewAdapter does.
 */
public class SchoolCalendarAdapter extends SchoolCalendarViewAdapter {

    public SchoolCalendarAdapter(ArrayList<SchoolCalendar> list, Context context) {
        super(list, context);
    }
}
