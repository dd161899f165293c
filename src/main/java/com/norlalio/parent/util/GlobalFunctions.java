package com.norlalio.parent.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions between given patterns, always with Locale.ENGLISH like DateUtils. A string that
 * does not parse is returned unchanged (null gives ""); formatToDate returns null instead.
 */
public class GlobalFunctions {
    private static final String TAG = GlobalFunctions.class.getSimpleName();

    /**
     * Server event date (AppConstants.DATE_FORMAT_SERVER, "yyyy-MM-dd") shown as
     * AppConstants.DATE_FORMAT_APP ("dd MMM, yyyy").
     */
    public static String formatDate(String date) {
        return formatDate(date, AppConstants.DATE_FORMAT_SERVER, AppConstants.DATE_FORMAT_APP);
    }

    public static String formatDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            return "";
        }
        Date parsed = formatToDate(date, inPattern);
        return parsed == null ? date : formatDate(parsed, outPattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static Date formatToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            return null;
        }
    }
}
