/*
 * Compares dates by their "yyyy/MM/dd" text, so the time of day is ignored.
 */
package com.norlalio.parent.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<Date> {
    protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    public int compare(Date lhs, Date rhs) {
        // Two instants on the same day format identically and compare as 0.
        return DATE_FORMAT.format(lhs).compareTo(DATE_FORMAT.format(rhs));
    }
}
