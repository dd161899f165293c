/*
 * Holds the app's shared constants: server endpoint paths, shared-preference and intent-extra
 * keys, date patterns, request codes and display strings. It also has three small date-formatting
 * helpers. Every member is static, so code anywhere reads them without an instance.
 * FLAG_NEVER_ASK_ME_AGAIN is the only field not declared final, so it acts as process-wide state.
 * The helpers format the time DateUtils supplies, and getSeenDate(String) reparses DATE_PATTERN
 * timestamps into a day-first English display form.
 */
package com.norlalio.parent.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Only static members, so the class serves purely as a namespace and no instance state is ever
 * involved.
 */
public class AppConstants {
    /**
     * Declared as a boxed Integer, so it is not a compile-time constant and is unboxed wherever an
     * int timeout is expected.
     */
    public static final Integer REQUEST_TIMEOUT = 30000;


    /**
     * A single fixed topic string, identical for every install and every logged-in user.
     */
    public final static String TOPIC = "SchomTestingTopic";

    /**
     * Activity request code
     */
    public static final int REQUEST_CODE_CHANGE_PASSWORD = 1033;

    //Application type
    public static final String ROLE_OF_USER = "Student";

    /**
     * APP_TYPE, ROLE_OF_USER and CON_STUDENT all hold the same text, so they are interchangeable
     * in string comparisons.
     */
    public static final String APP_TYPE = "Student";

    /**
     * PREFERENCE NAMES
     */

    public static final String SHARE_PREF_SPLASH_IMG_PATH = "SHARE_PREF_SPLASH_IMG_PATH";
    /**
     * SHARE_PREF_* and PREF_* entries are keys inside a preference file, while
     * SHARED_PREFERENCE_NAME on the next line names the file itself.
     */
    public static final String SHARE_PREF_APP_VERSION = "SHARE_PREF_APP_VERSION";
    public static final String SHARED_PREFERENCE_NAME = "Schom_Pref";
    /**
     * These two keys carry the same text as UPDATE_TIME_TABLE and UPDATE_STUDENT_INFO further
     * down, so a data-update type string can serve directly as its preference key.
     */
    public static final String PREF_UPDATE_TIME_TABLE = "TimeTable";
    public static final String PREF_UPDATE_STUDENT_INFO = "StudentInfo";
    public static final String PREF_IS_LOGGED_IN = "is_user_login";
    public static final String PREF_ACTIVE_STUDENT_ID = "pref_active_student_id";
    public static final String TILE_INDEX_MAP = "pref_tile_index_map";

    /**
     * Status codes
     */
    public static final String STATUS_SUCCESS = "0";
    /**
     * Status codes are String constants ("0", "1", "2"), so a server status must be compared with
     * equals rather than as a number.
     */
    public static final String STATUS_FAIL = "1";
    public static final String STATUS_TOKEN_EXPIRE = "2";

    /**
     * Month names
     */
    public static final String JAN = "January";
    /**
     * Full English month names, matching MONTH_LIST entry for entry.
     */
    public static final String FEB = "February";
    public static final String MARCH = "March";
    public static final String APRIL = "April";
    public static final String MAY = "May";
    public static final String JUN = "June";
    public static final String JULY = "July";
    public static final String AUG = "August";
    public static final String SEP = "September";
    public static final String OCT = "October";
    public static final String NOV = "November";
    public static final String DEC = "December";
    /**
     * Application URL
     */

    public final static String APP_URL = "https://203.0.113.10:81";

    /**
     * Day and month string arrays
     */
    public static final String[] DAY_OF_WEEK = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Both day arrays start at Sunday as index 0, while Calendar.DAY_OF_WEEK counts from SUNDAY =
     * 1. Subtract one when indexing: Calendar.WEDNESDAY is 4, and index 3 gives Wednesday or Wed.
     */
    public static final String[] DAY_OF_WEEK_SHORT = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Index 0 is January, matching the zero-based Calendar.MONTH, so Calendar.MARCH (2) indexes
     * "March" with no adjustment.
     */
    public static final String[] MONTH_LIST = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Not every entry has three letters: June and July are spelled out, so these do not always
     * equal SimpleDateFormat's MMM output. Text lookups must use these exact strings.
     */
    public static final String[] MONTH_LIST_SHORT = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Not final, so any code may change it. The value lasts for the life of the process and
     * nothing in this class persists it.
     */
    public static boolean FLAG_NEVER_ASK_ME_AGAIN = false;
    /**
     * Date only, with no time part. CalendarUtil parses school event dates with this pattern
     * before writing them to the device calendar.
     */
    public static final String DATE_FORMAT_SERVER = "yyyy-MM-dd";

    /**
     * Every URL_ path begins with a slash and APP_URL has no trailing one, so appending a path
     * gives exactly one separator. URL_LOGIN, URL_GET_AWS_CREDENTIALS and URL_GET_ALL_FILES also
     * end in a slash, so text appended to them becomes a further path segment.
     */
    public final static String URL_LOGIN = "/login/";
    public final static String URL_GET_STUDENT_INFO = "/student/GetStudentInfo";
    public final static String URL_GET_SCHOOL_DETAIL = "/School/GetBranchDetails";
    public final static String GET_APPLICATION_VERSION = "/GetApplicationVersion";
    public final static String URL_GET_CLASS_TIMETABLE = "/School/GetClassTimeTableForStudent";
    public final static String URL_GET_SCHOOL_CALENDAR = "/school/GetSchoolcalendar";
    public final static String URL_GET_STUDENT = "/student/GetStudentsByParentID";
    public final static String URL_GET_AWS_CREDENTIALS = "/user/";
    public final static String URL_GET_ALL_FILES = "/uploadImage/getAllFile/";
    public final static String URL_GET_ALL_FILE_BY_TYPE_WITH_BODY = "/uploadImage/getAllFileByTypeWithBody";
    public final static String URL_SEARCH = "/SearchStudentApp";
    public final static String URL_SYNC_OFFLINE_DATA = "/student/SyncOfflineDateForStudent";
    public final static String URL_SEND_IMAGE = "/user/uploadImage";
    public final static String URL_GET_TILES_BY_BRANCH = "/School/GetTilesByBranch";

    //Assignment urls
    public final static String URL_GET_ASSIGNMENT = "/assignment/GetAssignmentsList";
    public final static String URL_SEEN_UPDATE_ASSIGNMENT = "/assignment/UpdateAssignmentSeenStatus";
    public final static String URL_GET_PAST_ASSIGNMENT = "/assignment/GetPastAssignmentsList";
    /**
     * UpdateCalenderAddedStatus appears under assignment, notification and action prefixes. The
     * spelling Calender is part of the path text and must match exactly.
     */
    public final static String URL_CAL_STATUS_ASIGNMENT = "/assignment/UpdateCalenderAddedStatus";

    //Communication
    public final static String URL_GET_CONVERSATIONLIST = "/conversation/GetConversationMessagesListForStudent";
    /**
     * Holds exactly the same path as URL_GET_CONVERSATIONLIST, so both constants reach one
     * endpoint.
     */
    public final static String URL_GET_PAST_CONVERSATION = "/conversation/GetConversationMessagesListForStudent";
    public final static String URL_START_CONVERSATION = "/conversation/CreateConversationByParent";
    public final static String URL_GET_PARENT_REPLY = "/conversation/SaveParentReplyForConversation";
    public final static String URL_GET_TOLIST_FOR_PARENT_CONVERSATION = "/conversation/GetToListForParentConversation";
    public final static String URL_UPDATE_CONVERSATION_STATUS = "/conversation/UpdateConversationReadStatus";
    /**
     * Like GET_APPLICATION_VERSION and URL_SEARCH, this path has no folder segment before the
     * endpoint name.
     */
    public final static String URL_GET_COMMUNICATION_CATEGORIES = "/GetCommunicationCategories";
    public final static String URL_GET_CONVERSATION_TEMPLATES_FOR_STUDENT = "/conversation/GetConversationTemplatesForStudent";

    //Notification
    public final static String URL_GET_NOTIFICATION = "/notification/GetNotificationsList";
    public final static String URL_GET_PAST_NOTIFICATION = "/notification/GetPastNotificationsList";
    public final static String URL_SEEN_UPDATE_NOTIFICATION = "/notification/UpdateNotificationSeenStatus";
    public final static String URL_GET_NOTIFI_DETAIL = "/notification/GetNotificationsDetails";
    public final static String URL_CAL_STATUS_NOTIFICATION = "/notification/UpdateCalenderAddedStatus";
    public final static String URL_SERVICE_GET_STUDENT_QUALITY_OBSERVATION = "/student/getStudentActivityDetails";
    public final static String URL_SERVICE_GET_STUDENTS_STATUS_BY_NOTIFICATION_ID = "/user/getStudentsStatusByNotificationID";
    public final static String URL_SERVICE_UPDATE_STATUS_BY_NOTIFICATION_ID = "/user/updateStatusByNotificationID";
    public final static String URL_SERVICE_GET_STUDENT_TEACHER_OBSERVATION = "/notification/getTeacherObservations";

    //ACTION
    public final static String URL_GET_ACTION_LIST = "/action/GetActionsList";
    public final static String URL_GET_PAST_ACTIONS = "/action/GetPastActionsList";
    public final static String URL_REPLY_ACTION = "/action/SaveReplyForAction";
    public final static String URL_GET_ATTACHMENT = "/action/downloadFilesFromLink";
    public final static String URL_SEEN_UPDATE_ACTION = "/action/UpdateActionSeenStatus";
    public final static String URL_CAL_STATUS_ACTION = "/action/UpdateCalenderAddedStatus";


    public final static String URL_GET_ATTENDANCE = "/attendance/GetAttendanceByStudent";
    /**
     * The by-date variant shares the attendance folder with URL_GET_ATTENDANCE and differs only in
     * the last segment.
     */
    public final static String URL_GET_ATTENDANCE_BY_DATE = "/attendance/GetAttendanceByStudentByDate";

    //Notification by Date
    public final static String URL_GET_NOTIFICATION_BY_DATE = "/notification/GetNotificationsListByDate";


    public final static String URL_GET_TEACHERS_WITH_ROLE = "/user/GetTeachersWithRole";

    public final static String URL_GET_DATA_UPDATE_LIST = "/student/GetUpdatedDataList";

    //Search
    public final static String URL_SEARCH_NOTIFICATION = "/notification/SearchNotifications";

    public final static String NOTI_TYPE_1 = "Type1";
    public final static String NOTI_TYPE_2 = "Type2";
    public final static String NOTI_TYPE_3 = "Type3";

    //Data update types
    public static final String UPDATE_TIME_TABLE = "TimeTable";

    public static final String UPDATE_STUDENT_INFO = "StudentInfo";
    /**
     * Spelled Calender, unlike TAB_SCHOOL_CALENDAR's Calendar, so the update type and the tab name
     * are not interchangeable strings.
     */
    public static final String UPDATE_SCHOOL_CAL = "SchoolCalender";

    public static final String UPDATE_BRANCH_DETAILS = "BranchDetails";

    /**
     * The Z is quoted, so SimpleDateFormat treats it as a literal letter and not as a zone offset.
     * Parsing therefore applies the formatter's own time zone, which must be set to UTC for such
     * values to be read as UTC.
     */
    public static final String DATE_FORMAT_FULL = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; //yyyy-MM-ddTHH:mm:ss.SSSZ

    public static final String TAB_ASSIGNMENT = "Assignment";
    /**
     * Same text as CONST_CONVERSATION, so either constant matches the other in string comparisons.
     */
    public static final String TAB_CONVERSATION = "Conversation";
    public static final String TAB_NOTIFICATION = "Notification";
    public static final String TAB_ACTION = "Action";
    public static final String TAB_SCHOOL_CALENDAR = "SchoolCalendar";
    public static final String TAB_ATTENDANCE = "Attendance";
    public static final String TAB_RESOURCES = "Resources";
    public static final String TAB_GALLERY = "Gallery";
    public static final String TAB_TRANSPORT = "Transport";

    /**
     * A preference key under which the messaging token is stored, not the token itself.
     */
    public static final String FCM_TOKEN = "fcm_token_of_user";

    /**
     * User shared preference
     */
    public static final String USER_ID = "user_ID";
    public static final String USER_TOKEN = "user_token_of_app";
    public static final String USER_NAME = "user_Name";
    public static final String USER_LOGIN_NAME = "user_login_Name";
    public static final String USER_PHOTO = "PHOTO_ID_FOR_USER";
    public static final String USER_BRANCH_NAME = "USER_BRANCH_NAME";
    public static final String USER_BRANCH_ID = "BRANCH_ID";
    public static final String USER_CLASS_ID = "USER_CLASS_ID";
    public static final String NEXT = "next";
    public static final String PREV = "prev";

    /**
     * Extra data const
     */
    public static final String NOTIF_EXTRA_KEY = "notification_intent";
    public static final String BUNDLE_URL_LIST = "BUNDLE_URL_LIST";
    public static final String BUNDLE_INDEX = "BUNDLE_INDEX";
    public static final String BUNDLE_SCHOOL_PLANNER = "BUNDLE_SCHOOL_PLANNER";
    public static final String TYPE_WIFI = "TYPE_WIFI";
    public static final String TYPE_MOBILE = "TYPE_MOBILE";
    public static final String TYPE_NOT_CONNECTED = "TYPE_NOT_CONNECTED";

    public static final String NO = "NO";
    public static final String YES = "YES";

    public static final String POSITION_NOTIFICATION = "notification_posi";

    /**
     * POSITION_NOTIFICATION, POSITION_CONVERSATION, POSITION_ASSIGNMENT and POSITION_ACTION all
     * hold the same key. Within one Intent or Bundle, a value put under any of them is read back
     * under all of them.
     */
    public static final String POSITION_CONVERSATION = "notification_posi";

    public static final String POSITION_ASSIGNMENT = "notification_posi";

    public static final String POSITION_ACTION = "notification_posi";

    public static final String BUNDLE_STUDENT_ID = "BUNDLE_STUDENT_ID";
    public static final String SEARCH_EXTRA = "search_extra";

    public static final String BUNDLE_ASSIGNMENT_LIST = "BUNDLE_ASSIGNMENT_LIST";

    public static final String EXTRA_ASSIGNMENT = "extra_intent_assignment";
    public static final String NEED_ONLINE_DATA_EXTRA = "extra_intent_online";
    public static final String NEED_ONLINE_DATA_EXTRA_ATTENDANCE = "extra_intent_online_attendance";
    public static final String NEED_TO_RE_CREATE_ACTIVITY = "need_to_recrete_home";

    public static final String BUNDLE_BRANCH_ID = "BUNDLE_BRANCH_ID";

    public static final String EXTRA_ASSIGNMENT_EVENT_MAP = "extra_assign_event_id";
    public static final String EXTRA_ASSIGNMENT_FLAG = "extra_intent_assign_flag";

    public static final String EXTRA_BAR_CHART_DATA = "intent_extra_bar_chart";

    public static final String KEY_MONTH = "month";

    /**
     * dd pads the day to two digits and MMM gives the short month name of the formatter's locale,
     * so output text varies with the device language unless a locale is fixed.
     */
    public static final String DATE_FORMAT_APP = "dd MMM, yyyy";
    /**
     * Written in the hh:mm aaa form of DATE_PATTERN's time part. Appending it after a space to a
     * yyyy-MM-dd date gives a string that DATE_PATTERN parses.
     */
    public static final String DEFAULT_ASSIGNMENT_TIME = "07:00 AM";

    public static final String DIR_ATTACHMENT_FILE_PATH = "attachment";
    public static final String DIR_GALLERY_FILE_PATH = "gallery";
    public static final String DIR_SPLASH_FILE_PATH = "splash";
    public static final String DIR_PROFILE_IMAGE_PATH = "profile";

    /**
     * Key prefixes ending in a slash, so a file name appended to one becomes a key inside that
     * folder.
     */
    public static final String S3_GALLERY_DIR_NAME = "Gallery/Homepage/";
    public static final String S3_SPLASH_DIR_NAME = "Gallery/Splash/";

    /**
     * Relative to external storage: Base64Utils.getFile appends it to the external storage
     * directory. Base64Utils.base64ToFile writes to the same folder by spelling out the same text.
     */
    public static final String FILE_IN_MEMORY = "/norlalio/parent/downloads/";

    public static final String FLAG_THEME = "theme_for_app";
    public static final String THEME_BLUE = "blue_theme";
    public static final String THEME_GREEN = "green_theme";
    public static final String THEME_DIM = "dim_theme";

    public static final String NOTIFICATION_EXTRA_DATA = "extra_notification";
    /**
     * These two are keys looked up inside a notification's data, not values.
     */
    public static final String NOTIFICATION_TAB_KEY = "tile";
    public static final String NOTIFICATION_STUDENT_KEY = "toId";
    public static final String NOTIFICATION_STUDENT_EXTRA = "extras_for_student";
    public static final String ACTION_TYPE_RADIO = "RadioButton";
    public static final String ACTION_TYPE_TEXT = "Text";
    public static final String ACTION_TYPE_I_AGREE = "Agree";
    public static final String ACTION_EXTRA_DATA = "data_ofACtion";
    public static final String ACTION_EXRTRA_TYPE = "type_of_action";
    public static final String FIRSTTIME = "first_time";
    /**
     * Integer action-type codes 1 to 3, separate from the String ACTION_TYPE_RADIO,
     * ACTION_TYPE_TEXT and ACTION_TYPE_I_AGREE names above.
     */
    public static final int ACTION_TYPE_RADIO_4 = 1;
    public static final int ACTION_TYPE_CHECKBOX_1 = 2;
    public static final int ACTION_TYPE_FEEDBACK_1 = 3;
    public static final String FLAG_TAB_NUMBER = "tab_selection_extra";

    public static final String VISIBLE_TILES = "visible_tiles";
    public static final String ACTIVE_PROFILE_DATA = "active_profile_data";
    public static final String EXTRA_ADD_CHILD_FLAG = "add_child_flag";

    public static final String EXTRA_ADD_CHILD_DATA = "from_add_child";
    /**
     * STUDENT_ACTIVE_PROFILE is a key, and ACTIVE_PROFILE is a fixed boolean true, not a stored
     * setting.
     */
    public static final String STUDENT_ACTIVE_PROFILE = "pref_student_active";
    public static final boolean ACTIVE_PROFILE = true;

    public static final String CON_INITIATED_BY = "con_initiated_con";
    public static final String CON_TEACHER = "teacher";
    public static final String CON_STUDENT = "Student";
    public static final String KEY_OFI_FROM = "from";
    /**
     * These three match keys that Firebase Cloud Messaging places in a received message's extras.
     */
    public static final String KEY_OFI_MSG_ID = "google.message_id";
    public static final String KEY_OFI_SENTTIME = "google.sent_time";

    public static final String KEY_SCHOOL_CALENDAR_MONTH = "KEY_SCHOOL_CALENDAR_MONTH";
    public static final String KEY_GO_TO_SCHOOL_CALENDAR = "KEY_GO_TO_SCHOOL_CALENDAR";

    /**
     * Single-letter attendance codes compared as strings.
     */
    public static final String ST_HOLIDAY = "H";
    public static final String ST_ABSENT = "A";
    public static final String ST_PRESENT = "P";


    /**
     * Request codes 102 to 105 must stay distinct from each other and from
     * REQUEST_CODE_CHANGE_PASSWORD (1033), so a returned result can be matched to the call that
     * made it.
     */
    public static final int REQUEST_RELOAD_FOR_ASSIGNMENT = 103;
    public static final int REQUEST_RELOAD_FOR_CONVERSATION = 102;
    public static final int REQUEST_RELOAD_FOR_ACTIONS = 104;
    public static final int REQUEST_RELOAD_FOR_NOTIFICATION = 105;
    public static final String VIEW_TAG = "count_";

    /**
     * Same text as CONST_ROLE_CLASS_TEACHER, so the two compare equal.
     */
    public static final String CONVERSATION_START_ROLE = "ClassTeacher";

    public static final String CONST_ROLE_CLASS_TEACHER = "ClassTeacher";
    public static final String CONST_ROLE_PRINCIPAL = "Principal";

    public static final String KEY_Message = "message";
    public static final String KEY_Title = "title";

    //Constants for Notification keys
    public static final String NOTIF_KEY_TEST = "test";

    public static final String SEARCH_FRM_ASSIGNMENT = "assignment_search";
    public static final String SEARCH_FRM_NOTIFICATION = "notification_search";
    public static final String SEARCH_FRM_ACTION = "action_search";
    public static final String SEARCH_FRM_TRANSPORT = "transport_search";

    //Date constants
    public static final String DATE_PATTERN = "yyyy-MM-dd hh:mm aaa";
    /**
     * CAL_ID and CAL_ID_INT hold different ids, 2 and 1. CalendarUtil uses neither and writes its
     * events to calendar id 1 through literals of its own.
     */
    public static final String CAL_ID = "2";
    public static final long CAL_ID_INT = 1;
    public static final String CONST_CONVERSATION = "Conversation";

    //assignment status
    public static final int ASSIG_RIM_OFF = 0;
    public static final int ASSIG_RIM_ON = 1;

    public static final String URL_CHANGE_PASSWORD = "/student/ChangePassword";
    public static final String URL_RESET_PASSWORD = "/login/ResetPassword";
    public static final String URL_SERVICE_GET_STUDENT_UNIT_TEST_RESULT = "/teacher/getStudentUnitTestResult";
    public static final String URL_SERVICE_CREATE_STUDENT_UNIT_TEST_RESULT = "/teacher/createStudentUnitTestResult";
    public static final String URL_SERVICE_UPDATE_STUDENT_UNIT_TEST_RESULT = "/teacher/updateStudentUnitTestResult";
    public static final String URL_SERVICE_GET_RULES_AND_REGULATIONS = "/user/getRulesAndRegulationImagesBySchoolID";
    public static final String URL_SERVICE_GET_STUDENT_TEST_DETAILS = "/student/getStudentTestDetails";
    public static final String URL_UnreadDataCount = "/Student/UnreadDataCount";

    public static final String BUNDLE_GALLERY_FILE_NAME = "BUNDLE_GALLERY_FILE_NAME";
    public static final String URL_SERVICE_GET_UNIT_TEST_TIME_TABLE = "/teacher/getUnitTestTimeTable";
    public static final String URL_SERVICE_GET_UNIT_TEST_LIST = "/teacher/getUnitTest";

    public static final String BUNDLE_UNIT_TEST = "BUNDLE_UNIT_TEST";
    public static final String BUNDLE_STUDENT_RESULT = "BUNDLE_STUDENT_RESULT";
    public static final String CONVERSATION_EXTRA = "conversation_extra_flag";


    /**
     * Formats DateUtils.getSystemDate() with the device's default locale and zone. The hour is
     * 24-hour (HH) yet the AM/PM marker is still appended, so a 14:05 time appears as 14:05 PM
     * after the date.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm a");
        return dateFormat.format(DateUtils.getSystemDate());
    }

    /**
     * Reformats a DATE_PATTERN timestamp into dd-MMM-yyyy hh:mm aaa. The numeric month becomes its
     * English abbreviation, so month 03 turns into Mar, while the 12-hour time and marker carry
     * over unchanged. If parsing throws, the exception message is logged and the current system
     * time is formatted instead.
     */
    public static String getSeenDate(String createdOn) {
        // Both formatters fix Locale.ENGLISH, so the AM/PM marker and month abbreviation are read
        // and written in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa", Locale.ENGLISH);
        // Seeded with the current time so a failed parse still leaves a date to format.
        Date date = DateUtils.getSystemDate();
        try {
            // parse(String) reads from the start of the text and may stop before its end, so
            // trailing characters after the AM/PM marker do not cause a failure.
            date = format.parse(createdOn);
        } catch (Exception e) {
            Log.e("getSeenDate", e.getMessage());
        }

        return dateFormat.format(date);
    }

    /**
     * Date only, in the same English dd-MMM-yyyy form as the date part of the two-argument
     * version.
     */
    public static String getSeenDate() {
        Calendar cal = DateUtils.getCalendarInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // The millisecond long is boxed and passed to format(Object), which accepts a Number and
        // treats it as epoch milliseconds.
        return format.format(cal.getTimeInMillis());
    }

    /**
     * A boxed Boolean is not a compile-time constant, so checks on it stay in the compiled code
     * and are evaluated at run time.
     */
    public static final Boolean isLoggingAllowed = true;

}
