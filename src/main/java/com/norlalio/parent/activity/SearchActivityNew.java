/*
 * Lets the user search one category of items on the server by keyword and date range, then lists
 * the matches. The category comes from the launching intent's "search_extra" extra. onCreate
 * builds the views and two date pickers, which also prefill the range. The search button runs
 * validate, which checks the keyword, the date order and connectivity before
 * getSearchListFromServer posts a JSON request. proceedResult parses the response by category and
 * hands the list to one of four updateAdapter methods, each of which installs a new adapter on the
 * shared RecyclerView, so every search replaces the previous results.
 */
package com.norlalio.parent.activity;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.ActionAdapter;
import com.norlalio.parent.adapter.AssignmentAdapter;
import com.norlalio.parent.adapter.ConversationAdapter;
import com.norlalio.parent.adapter.NotificationAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.ActionDto;
import com.norlalio.parent.dto.AssignmentDto;
import com.norlalio.parent.dto.ConversationListDto;
import com.norlalio.parent.dto.NotificationDTO;
import com.norlalio.parent.response_objects.AssignmentResponse;
import com.norlalio.parent.response_objects.ConversationResponseDto;
import com.norlalio.parent.response_objects.NotificationResponce;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.KeyBoardHandler;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class to search Notification, Action, Assignment and Conversation from the server and proceed result.
 */
public class SearchActivityNew extends AppBaseActivity {

    public static final String TAG = SearchActivityNew.class.getSimpleName();
    private EditText editTextKeywords, editTextFromDate, editTextToDate;
    private RelativeLayout rootLayout;
    private Toolbar toolbar;
    private ImageView buttonSearch;
    private ImageButton buttonBack;
    /**
     * Both dialogs are built in setDateFields and shown when the matching date field is tapped;
     * each writes its picked date into its own field.
     */
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * yyyy-MM-dd with Locale.ENGLISH, so dates shown in the fields and sent in the request use
     * Latin digits whatever the device locale is.
     */
    private SimpleDateFormat dateFormatter;
    private ProgressBar progressBar;
    private NetworkRequestUtil requestUtil;
    private KeyBoardHandler keyBoardHandler;
    private RecyclerView recyclerView;
    private NotificationUtil notificationUtil;

    /**
     * Shown only while the list holds at least one result; every updateAdapter method sets its
     * visibility.
     */
    TextView textViewResult;
    // listener for search button click.
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is closed and focus cleared before validation, so this happens even
            // when validate stops early with a dialog.
            keyBoardHandler.hideKeyboard();
            clearFocus();
            validate();
        }
    };
    /**
     * Cached once in onCreate before setDateFields, because both date listeners read it on every
     * pick.
     */
    private boolean isLollipop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        requestUtil = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        // date formater used in date picker
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Must be set before setDateFields, which builds the listeners that test this flag.
        isLollipop = isLollipopVersion();
        // setupView must run before setDateFields, which writes default text into the date fields
        // that setupView looks up.
        setupView();
        setDateFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * method to init UI components and UI interactions
     */
    private void setupView() {
        rootLayout = findViewById(R.id.rootLayout);
        // The handler is given the root layout, and hideKeyboard in the search listener relies on
        // it.
        keyBoardHandler = new KeyBoardHandler(this, rootLayout);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        progressBar = findViewById(R.id.progressbar);
        // The bar stays hidden until getSearchListFromServer shows it for a request.
        showProgressBar(false);
        textViewResult = findViewById(R.id.textViewResult);
        // INVISIBLE keeps the label's space in the layout until a non-empty result shows it.
        textViewResult.setVisibility(View.INVISIBLE);
        editTextKeywords = findViewById(R.id.editTextKeywords);
        editTextFromDate = findViewById(R.id.editTextFromDate);
        editTextToDate = findViewById(R.id.editTextToDate);
        buttonSearch = findViewById(R.id.searchBtn);
        buttonBack = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.recycleView);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromDatePickerDialog is created later in setDateFields; this listener only reads
                // the field when tapped, by which time onCreate has finished.
                fromDatePickerDialog.show();
            }
        });

        editTextToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonSearch.setOnClickListener(searchClickListener);
    }

    /**
     * method to show  ProgressBar
     *
     * @param isLoad is true when get data from server
     */
    private void showProgressBar(boolean isLoad) {
        if (isLoad) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to init DatePickerDialog
     */
    private void setDateFields() {
        // One calendar supplies both dialogs' starting date and, at the end, the default To and
        // From values.
        Calendar newCalendar = DateUtils.getCalendarInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = DateUtils.getCalendarInstance();
                // DatePicker months are zero-based, as Calendar.set expects, so monthOfYear is
                // passed through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                // Only on API 21 or 22 is the picked date also checked against the same limit
                // given to setMaxDate; other versions accept the pick as is.
                if (isLollipop) {
                    if (DateUtils.isAfterDay(newDate.getTime(),
                            new Date(DateUtils.getMinimumDate(0)))) {
                        MyApplication.getInstance().showMessageDialog(
                                getString(R.string.error_wrong_date), SearchActivityNew.this);
                        // The field is set to a single space, which is not empty, so validate
                        // still treats it as a date and hands it to DateUtils.isAfterDay.
                        editTextFromDate.setText(" ");
                    } else {
                        editTextFromDate.setText(dateFormatter.format(newDate.getTime()));
                    }
                } else {
                    editTextFromDate.setText(dateFormatter.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps the selectable date in the picker at the value from DateUtils.getMinimumDate(0),
        // the same value the API 21/22 check compares against.
        fromDatePickerDialog.getDatePicker().setMaxDate(DateUtils.getMinimumDate(0));
        // An empty title keeps the dialog from showing a title header above the picker.
        fromDatePickerDialog.setTitle("");

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = DateUtils.getCalendarInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                if (isLollipop) {
                    if (DateUtils.isAfterDay(newDate.getTime(),
                            new Date(DateUtils.getMinimumDate(0)))) {
                        MyApplication.getInstance().showMessageDialog(
                                getString(R.string.error_wrong_date), SearchActivityNew.this);
                        // As with the From field, a rejected date leaves a single space rather
                        // than an empty field.
                        editTextToDate.setText(" ");
                    } else {
                        editTextToDate.setText(dateFormatter.format(newDate.getTime()));
                    }
                } else {
                    editTextToDate.setText(dateFormatter.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog.getDatePicker().setMaxDate(DateUtils.getMinimumDate(0));
        toDatePickerDialog.setTitle("");
        // To starts at the calendar's current date and From 15 days earlier; Calendar.add crosses
        // month and year boundaries, so a To on the 3rd gives a From in the previous month.
        editTextToDate.setText(dateFormatter.format(newCalendar.getTime()).toString());
        newCalendar.add(Calendar.DAY_OF_MONTH, -15);
        editTextFromDate.setText(dateFormatter.format(newCalendar.getTime()).toString());
    }

    /**
     * method to Validate and proceed search request
     */
    private void validate() {
        String keyWords = null;

        // Any exception while reading the text is logged and leaves keyWords null, which the next
        // check treats the same as an empty keyword.
        try {
            keyWords = editTextKeywords.getText().toString();
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
        // A keyword is required; without one a dialog is shown and no request is made.
        if (keyWords == null || keyWords.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(
                    getString(R.string.error_msg_search_required), this);
        } else {

            String startDate = editTextFromDate.getText().toString();
            String endDate = editTextToDate.getText().toString();

            // Dates are compared only when both fields hold text; if either is empty the search
            // goes ahead without the check and sends the empty value.
            if (endDate != null && !endDate.isEmpty() && (startDate != null && !startDate.isEmpty())) {
                try {
                    boolean result = DateUtils.isAfterDay(endDate, startDate);
                    // When DateUtils.isAfterDay(endDate, startDate) returns false, the search
                    // stops with the error_msg_date_is_greater dialog.
                    if (!result) {
                        MyApplication.getInstance().showMessageDialog(
                                getString(R.string.error_msg_date_is_greater), SearchActivityNew.this);
                        return;
                    }
                } catch (Exception e) {
                    // A comparison failure, such as text that cannot be parsed as a date, is only
                    // logged and the search is dropped without a message.
                    Log.e(TAG, "Error : " + e.toString());
                    return;
                }
            }

            if (MyApplication.getInstance().isNetworkAvailable()) {
                // With no "search_extra" extra in the intent, the tap does nothing; the category
                // is read twice, once for the check and once for the call.
                if (getCategory() != null) {
                    getSearchListFromServer(getCategory(), keyWords, startDate, endDate);
                }
            } else {
                notificationUtil.showSnackBar(rootLayout,
                        getString(R.string.off_line_text));
            }
        }
    }

    /**
     * method to return the category which set as search criteria
     *
     * @return category
     */
    private String getCategory() {
        // The value must exactly match one of the four category strings in proceedResult for any
        // results to be shown.
        return getIntent().getStringExtra("search_extra");
    }

    /**
     * method to get the Search List From Server for Notification, Action, Assignment and
     * Conversation
     *
     * @param category
     * @param keyWords
     * @param startDate
     * @param endDate
     */
    private void getSearchListFromServer(final String category, String keyWords, String startDate, String endDate) {
        // Shown here and hidden by either callback or by the JSONException branch.
        showProgressBar(true);

        try {
            // The request body carries the active profile's student and class IDs, the stored user
            // token, and the category, keyword and both date strings exactly as typed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StudentID", MyApplication.getInstance().getActiveProfile().getStudentId());
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("ClassID", MyApplication.getInstance().getActiveProfile().getClassID());
            jsonObject.put("NotificationCategory", category);
            jsonObject.put("SearchText", keyWords);
            jsonObject.put("StartDate", startDate);
            jsonObject.put("EndDate", endDate);
            // The callback captures category so proceedResult parses the reply with the matching
            // response type.
            requestUtil.postData("https://203.0.113.10:81/SearchStudentApp", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    // A non-null reply hides the progress bar and is handed on; a null reply is
                    // ignored.
                    if (object != null) {
                        showProgressBar(false);
                        proceedResult(category, object);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showProgressBar(false);
                }
            });

        } catch (JSONException e) {
            // A failure while building the body hides the bar again; no request is sent.
            showProgressBar(false);
            e.printStackTrace();
        }
    }

    /**
     * method to proceed result base on search criteria. for example if result come
     * for Notification then proceedResult method will proceed this result and update Notification list.
     * if result come for Conversation then proceedResult method will proceed this result and
     * update Conversation list.
     *
     * @param category
     * @param object
     */
    private void proceedResult(String category, JSONObject object) {
        // The category string is first mapped to a number, for example "Assignment" to 2; an
        // unknown or differently cased string leaves -1, which no case below matches, so the list
        // is left as it was.
        int type = -1;

        switch (category) {
            case "Notification" :
                type = 0;
                break;
            case "Action" :
                type = 1;
                break;
            case "Assignment" :
                type = 2;
                break;
            case "Conversation" :
                type = 3;
                break;

        }

        switch (type) {
            case 0:
                // Each branch turns the JSONObject back into a string so Gson can map it onto its
                // response class.
                NotificationResponce responce = new Gson().fromJson(object.toString(), NotificationResponce.class);
                if (responce != null && responce.getNotificationList() != null) {
                    updateAdapterNotification(responce.getNotificationList());
                }
                break;
            case 1 :
                ActionDto dto = new Gson().fromJson(object.toString(), ActionDto.class);
                // Action and Assignment results are shown only when the status is "0", ignoring
                // case; Notification and Conversation need only a non-null list.
                if (dto != null && dto.getStatus().equalsIgnoreCase("0")) {
                        updateAdapterAction(dto.getActionList());
                }
                break;
            case 2:
                AssignmentResponse assignmentResponse = new Gson().fromJson(object.toString(), AssignmentResponse.class);
                if (assignmentResponse != null && assignmentResponse.getStatus().equalsIgnoreCase("0")) {
                    updateAdapterAssign(assignmentResponse.getAssignmentList());
                }
                break;
            case 3:
                ConversationResponseDto conversationResponseDto =
                        new Gson().fromJson(object.toString(), ConversationResponseDto.class);
                if (conversationResponseDto != null && conversationResponseDto.getConversationList() != null) {
                    updateAdapterConversation(conversationResponseDto.getConversationList());
                }
                break;

        }

    }

    /**
     * method update UI for Notification.
     */
    private void updateAdapterNotification(ArrayList<NotificationDTO> list) {
        // Non-empty results show the result label; otherwise an empty list replaces null so the
        // adapter still gets a list, the label is hidden and a no-results snackbar appears.
        if (list != null && !list.isEmpty()) {
            textViewResult.setVisibility(View.VISIBLE);
        } else {
            list = new ArrayList<>();
            textViewResult.setVisibility(View.GONE);
            notificationUtil.showSnackBar(rootLayout, getString(R.string.no_result_found));
        }

        // A new adapter is built for every search and set on the RecyclerView, replacing whatever
        // list was shown before.
        NotificationAdapter notificationAdapter = new NotificationAdapter(list,
                this, rootLayout);

        notificationAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(notificationAdapter);
    }

    /**
     * method update UI for Action.
     */

    private void updateAdapterAction(ArrayList<ActionDto.ActionList> list) {
        if (list != null && !list.isEmpty()) {
            textViewResult.setVisibility(View.VISIBLE);
        } else {
            list = new ArrayList<>();
            textViewResult.setVisibility(View.GONE);
            notificationUtil.showSnackBar(rootLayout, getString(R.string.no_result_found));
        }
        ActionAdapter actionAdapter = new ActionAdapter(this, rootLayout, list);
        actionAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * method update UI for conversation.
     */
    private void updateAdapterConversation(ArrayList<ConversationListDto> list) {
        if (list != null && !list.isEmpty()) {
            textViewResult.setVisibility(View.VISIBLE);
        } else {
            list = new ArrayList<>();
            textViewResult.setVisibility(View.GONE);
            notificationUtil.showSnackBar(rootLayout, getString(R.string.no_result_found));
        }
        ConversationAdapter adapter = new ConversationAdapter(this, list, rootLayout);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * method update UI for Assignment.
     */

    private void updateAdapterAssign(ArrayList<AssignmentDto> list) {
        if (list != null && !list.isEmpty()) {
            textViewResult.setVisibility(View.VISIBLE);
        } else {
            list = new ArrayList<>();
            textViewResult.setVisibility(View.GONE);
            notificationUtil.showSnackBar(rootLayout, getString(R.string.no_result_found));
        }
        // The assignment adapter also receives the device calendar's events for the year, read
        // each time this runs.
        AssignmentAdapter adapter = new AssignmentAdapter(this, list, rootLayout, getEventsFromDeviceCalendar());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }
    /**
     * Methods to get events from device calender of student for given year and store in
     * hashmap where key is date (eg:  YYYY-MM-DD) and value is title of event attached with this
     * date. This function usually use by assignment screen for validating assignment is already
     * in calendar or not..
     *
     * @return HashMap.
     */
    private HashMap<String, String> getEventsFromDeviceCalendar() {
        // The year's events are read only when getMinMaxCalendarForYear returns at least two
        // calendars; otherwise, or on null, an empty map is returned.
        EventUtil eventUtil = new EventUtil(SearchActivityNew.this);
        ArrayList<Calendar> minMaxCalendar = eventUtil.getMinMaxCalendarForYear();
        HashMap<String, String> events = new HashMap<String, String>();
        if (minMaxCalendar != null && minMaxCalendar.size() >= 2) {
            events = eventUtil.getEventForYear();
        }
        return events;
    }

    /**
     * method to check is device is of android version lollipop
     *
     * @return true on API level 21 or 22
     */
    private boolean isLollipopVersion() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * method to clear focus from editTextKeywords
     */
    public void clearFocus() {
        editTextKeywords.clearFocus();
    }

    private void printLog(String message) {
    }
}
