/*
 * Checks that DateUtils and DateComparator compare dates by calendar day alone, for both
 * yyyy-MM-dd text and Date values, and how each handles a missing date.
 */
package com.norlalio.parent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void dayComparisonsIgnoreTheTimeOfDay() {
        assertTrue(DateUtils.isAfterDay("2026-03-02", "2026-03-01"));
        // An equal day counts as after, so isAfterDay means "on or after".
        assertTrue(DateUtils.isAfterDay("2026-03-01", "2026-03-01"));
        assertFalse(DateUtils.isAfterDay("2026-02-28", "2026-03-01"));
        // A later year wins even with an earlier month and day.
        assertTrue(DateUtils.isAfterDay("2026-01-10", "2025-12-30"));

        Date morning = new GregorianCalendar(2026, Calendar.MARCH, 1, 8, 0).getTime();
        Date evening = new GregorianCalendar(2026, Calendar.MARCH, 1, 20, 0).getTime();
        assertTrue(DateUtils.isSameDay(morning, evening));
        assertEquals(0, new DateComparator().compare(morning, evening));
        assertTrue(new DateComparator().compare(new GregorianCalendar(2026, Calendar.JANUARY, 2).getTime(),
                new GregorianCalendar(2026, Calendar.FEBRUARY, 1).getTime()) < 0);
        // A null second date gives false here, while isSameDay throws for one.
        assertFalse(DateUtils.isAfterDay(evening, (Date) null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void sameDayRefusesAMissingDate() {
        DateUtils.isSameDay(new Date(), (Date) null);
    }
}
