/*
 * Process-wide application object that starts debugging, locale, ORM, crash reporting and
 * connectivity listening at launch, then acts as a static hub reached through getInstance(). It
 * owns one lazily created Volley queue and wraps one private preferences file with typed getters
 * and setters. The active student profile is stored in that file as Gson JSON. It also offers
 * network checks, a visible-activity flag kept by activityResumed and activityPaused, date keys,
 * themed MaterialDialog helpers and notification clearing.
 */
package com.norlalio.parent.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.receivers.NetworkStatusReceiver;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.LocalChanger;
import com.orm.SugarApp;
import com.orm.SugarContext;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.Set;

public class MyApplication extends SugarApp {
    /**
     * Default Volley tag: requests added with no tag or an empty tag get it, so
     * cancelPendingRequests(TAG) cancels all of them together.
     */
    public static final String TAG = MyApplication.class
            .getSimpleName();
    /**
     * Created on the first getRequestQueue call and reused for the rest of the process.
     */
    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate; getInstance() returns null before that assignment.
     */
    private static MyApplication mInstance;
    /**
     * One flag for the whole app, set true by activityResumed and false by activityPaused, so it
     * reflects whichever activity made the last call.
     */
    public static boolean activityVisible;
    private static String currentActivityName;
    /**
     * Reassigned on every preference call to the same private file, so it carries no state between
     * calls.
     */
    private SharedPreferences sharedPreferences;
    /**
     * While false, LOG writes every message to the debug log.
     */
    private boolean isRealiseModeOn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        LocalChanger.onCreate(this);
        mInstance = this;
        SugarContext.init(this);
        Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");
        // Since API 24 a manifest receiver gets no CONNECTIVITY_ACTION, so it is registered here.
        registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class from them is loaded; doing it later
        // can fail with missing classes on devices without native multidex.
        MultiDex.install(this);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Maps the stored theme name to a style case-insensitively: a missing key counts as blue_theme
     * and any unknown name keeps Theme_one, so "GREEN_THEME" gives Theme_two and "red" gives
     * Theme_one.
     */
    public int getThemeForSchool() {
        int currentTheme = R.style.Theme_one;
        String schoolTheme = getFromSharedPreference("theme_for_app");
        if (schoolTheme == null){
            schoolTheme = "blue_theme";
        }
        if(schoolTheme.equalsIgnoreCase("blue_theme")) {
            currentTheme = R.style.Theme_one;
        } else if(schoolTheme.equalsIgnoreCase("green_theme")){
            currentTheme = R.style.Theme_two;
        }else if(schoolTheme.equalsIgnoreCase("dim_theme")){
            currentTheme = R.style.Theme_three;
        }
        return currentTheme;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Uses the application context so the queue does not keep an activity alive.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back to TAG like the one-argument
     * overload.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request no queue exists, so there is nothing to cancel and none is
        // created just for this.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Every typed setter writes the same private file with commit(), which saves synchronously and
     * blocks the calling thread until written.
     */
    public void addIntToSharedPreference(String key, int value) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from no value.
     */
    public int getIntFromSharedPreference(String key) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        return sharedPreferences.getInt(key, -1);
    }

    public void addLongToSharedPreference(String key, Long value) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * Returns a boxed Long holding -1 when the key is absent.
     */
    public Long getLongFromSharedPreference(String key) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        return sharedPreferences.getLong(key, -1);
    }

    public void addToSharedPreference(String key, String value) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent; getThemeForSchool and getActiveProfile rely on that
     * null.
     */
    public String getFromSharedPreference(String key) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    public void addBooleanToSharedPreference(String key, boolean value) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanFromSharedPreference(String key) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public void addListToSharedPreference(String key, Set<String> set) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().putStringSet(key, set).commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public Set<String> getListFromSharedPreference(String key) {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        return sharedPreferences.getStringSet(key, null);
    }


    /**
     * Counts a network that is still connecting as connected, unlike isNetworkAvailable, which
     * needs a finished connection; both return false with no active network.
     */
    public boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Removes every key in the file, including the user token, theme and active profile read
     * elsewhere.
     */
    public void clearPreferences() {
        sharedPreferences = getSharedPreferences("Schom_Pref", MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * True on API 21 and above.
     */
    public boolean isCapableForAnim() {
        final int currentApiVersion = Build.VERSION.SDK_INT;
        boolean isCapable = false;

        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            isCapable = true;
        }
        return isCapable;
    }

    public int getscrOrientation() {
        // Returns a Configuration orientation constant such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return this.getResources().getConfiguration().orientation;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static String getActivityName() {
        return currentActivityName;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds an unpadded day-month-year key; Calendar.MONTH is zero-based, so day 7 of the first
     * month gives a key starting "7-0-".
     */
    public String getDateKeyForToday(){
        Calendar calendar = DateUtils.getCalendarInstance();
        StringBuilder todaysDate = new StringBuilder();
        todaysDate.append(calendar.get(Calendar.DAY_OF_MONTH)).append('-');
        todaysDate.append(calendar.get(Calendar.MONTH)).append('-');
        todaysDate.append(calendar.get(Calendar.YEAR));
        return todaysDate.toString();
    }

    public String getTodateInMilisecond(){
        Calendar calendar = DateUtils.getCalendarInstance();
        // Current time of the DateUtils calendar in epoch milliseconds, as a decimal string.
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * Stores the whole profile as JSON under one key, replacing any earlier active profile.
     */
    public void saveActiveProfile(StudentProfileDto dto){
        Gson gson = new Gson();
        String profileString =  gson.toJson(dto);
        MyApplication.getInstance().addToSharedPreference("pref_student_active", profileString);
    }

    /**
     * Returns null when no profile was saved; otherwise Gson builds a new StudentProfileDto from
     * the stored JSON on each call.
     */
    public StudentProfileDto getActiveProfile(){
        StudentProfileDto studentProfileDto = null;
        Gson gson = new Gson();
        String studentDto = MyApplication.getInstance().getFromSharedPreference("pref_student_active");
        if (studentDto != null) {
            studentProfileDto = gson.fromJson(studentDto, StudentProfileDto.class);
        }
        return studentProfileDto;
    }

    public void LOG(String tag, String message){
        if (!isRealiseModeOn) {
            Log.d(tag, message);
        }
    }

    /**
     * Builds an indeterminate progress dialog without showing it; the caller must call show() and
     * later dismiss it.
     */
    public MaterialDialog getProgressDialog(String message, Context context){
        return new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .contentColor(ContextCompat.getColor(context, R.color.list_text_color))
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .positiveColorRes(R.color.colorPrimary)
                .build();
    }

    /**
     * A null context makes this and the two variants below do nothing instead of throwing.
     */
    public void showMessageDialog(String message, Context context){
        if (context != null) {
            new MaterialDialog.Builder(context)
                    .content(message)
                    .contentColor(ContextCompat.getColor(context, R.color.list_text_color))
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .positiveText(R.string.action_ok)
                    .positiveColorRes(R.color.colorPrimary)
                    .show();
        }
    }
    /**
     * The listener runs when the OK button is pressed.
     */
    public void showMessageDialogWithListener(String message, Context context, MaterialDialog.SingleButtonCallback listener){
        if (context != null) {
            new MaterialDialog.Builder(context)
                    .content(message)
                    .contentColor(ContextCompat.getColor(context, R.color.list_text_color))
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .positiveText(R.string.action_ok)
                    .onPositive(listener)
                    .positiveColorRes(R.color.colorPrimary)
                    .show();
        }
    }
    public void showMessageDialogWithTitle(String message, Context context, String title){
        if (context != null) {
            new MaterialDialog.Builder(context)
                    .content(message)
                    .title(title)
                    .contentColor(ContextCompat.getColor(context, R.color.list_text_color))
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .positiveText(R.string.action_ok)
                    .positiveColorRes(R.color.colorPrimary)
                    .show();
        }
    }

    /**
     * Stored in a static field of NetworkStatusReceiver, so each call replaces the previous
     * listener and only one is notified.
     */
    public void setConnectivityListener(ConnectivityReceiverListener listener) {
        NetworkStatusReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Each id must parse as a decimal integer, the id the notification was posted with; a
     * non-numeric id makes parseInt throw. The caller's set is emptied afterwards.
     */
    public void clearNotifications(Set<String> notificationIds){
        if (notificationIds != null && !notificationIds.isEmpty()) {
            NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            for(String pushId : notificationIds){
                notificationManager.cancel(Integer.parseInt(pushId));
            }
            notificationIds.clear();
        }
    }

}
