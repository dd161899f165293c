/*
 * String keys for passing values between screens, plus two chart-type enums. Each key's value is
 * the same text as its constant name, so code that stores and reads an entry must use the same
 * constant. The teacher and parent enums are separate types, so their shared names such as
 * CONVERSATION do not compare equal across them.
 */
package com.norlalio.parent.charts.utils;

public class AppConstant {
    public static final String BUNDLE_ITEM_COUNT = "BUNDLE_ITEM_COUNT";
    public static final String BUNDLE_DESCRIPTION = "BUNDLE_DESCRIPTION";
    public static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    public static final String BUNDLE_CLASS_NAME = "BUNDLE_CLASS_NAME";
    public static final String BUNDLE_CLASS_ID = "BUNDLE_CLASS_ID";
    public static final String BUNDLE_MONTH_NAME = "BUNDLE_MONTH_NAME";
    public static final String BUNDLE_YEAR = "BUNDLE_YEAR";
    /**
     * This key differs from BUNDLE_RUNDATE below, so a value stored under one is not found under
     * the other.
     */
    public static final String BUNDLE_RUN_DATE = "BUNDLE_RUN_DATE";
    public static final String BUNDLE_DATA_TYPE = "BUNDLE_DATA_TYPE";
    public static final String BUNDLE_DATA_LIST = "BUNDLE_DATA_LIST";
    public static final String BUNDLE_DATA_LABEL_LIST = "BUNDLE_DATA_LABEL_LIST";
    public static final String BUNDLE_OFF_TEACHET_LIST = "BUNDLE_OFF_TEACHET_LIST";
    public static final String BUNDLE_PROMPTNESS_TYPE = "BUNDLE_PROMPTNESS_TYPE";
    public static final String BUNDLE_TOUCHABLE = "BUNDLE_TOUCHABLE";
    public static final String BUNDLE_COLORS = "BUNDLE_COLORS";
    public static final String BUNDLE_BRANCH_NAME = "BUNDLE_BRANCH_NAME";
    public static final String BUNDLE_SORT_TYPE = "BUNDLE_SORT_TYPE";
    public static final String BUNDLE_HALF_CHART = "BUNDLE_HALF_CHART";

    public static final String BUNDLE_CLASS_WISE_ATTENDANCE_PENDING = "BUNDLE_CLASS_WISE_ATTENDANCE_PENDING";
    public static final String BUNDLE_CLASS_WISE_ATTENDANCE_TAKEN = "BUNDLE_CLASS_WISE_ATTENDANCE_TAKEN";
    public static final String BUNDLE_SHOW_CHART_SUMMARY = "BUNDLE_SHOW_CHART_SUMMARY";
    /**
     * The twin of BUNDLE_RUN_DATE. The two strings differ by one underscore, so they count as two
     * unrelated keys.
     */
    public static final String BUNDLE_RUNDATE = "BUNDLE_RUNDATE";


    /**
     * Chart kinds for the teacher side. ASSIGNMENT has no counterpart in ParentChartType.
     */
    public enum TeacherChartType {
        CONVERSATION,
        ASSIGNMENT,
        ENGAGEMENT_SCORE
    }

    public enum ParentChartType {
        CONVERSATION,
        ENGAGEMENT_SCORE
    }
}
