/*
 * Shows one parent action passed in as JSON through the launching intent and lets the user answer
 * it in one of three forms: a choice among radio options, a two-button agree choice, or free text.
 * onCreate builds the helpers and finds the views. getIntentData then parses the action, picks the
 * matching card through switchVisibility, and on first open marks the action seen and adds a
 * device calendar event. Each reply, seen mark and calendar mark is posted to the server with
 * NetworkRequestUtil, and on a "0" status it is written into the stored Action row. Offline seen
 * and calendar marks go only to that row, with needSync set. Replies are accepted only while the
 * due date and time lie in the future, and a successful reply sets RESULT_OK and closes the
 * screen.
 */
package com.norlalio.parent.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.BuildConfig;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Action;
import com.norlalio.parent.dto.ActionCalStatusDto;
import com.norlalio.parent.dto.ActionDto;
import com.norlalio.parent.dto.ActionReplyDto;
import com.norlalio.parent.dto.ActionSeenDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailActivity extends AppBaseActivity {
    private static final String TAG = ActionDetailActivity.class.getSimpleName();

    /**
     * Exactly one of these cards is made visible for a known action type; all three are hidden
     * when the type is unknown.
     */
    private CardView cardView_Radio, cardView_Agree, cardView_TEXT;
    /**
     * Action type read from the "type_of_action" extra and compared, ignoring case, against
     * "RadioButton", "Agree" and "Text".
     */
    private String TYPE_OF_VIEW;
    private RelativeLayout rootLayout;
    /**
     * Action parsed from the intent JSON; every setup method and click handler reads from it, so
     * it must be set before switchVisibility runs.
     */
    private ActionDto.ActionList actionList;
    private NotificationUtil notificationUtil;
    private ProgressBar progressBar;
    private NetworkRequestUtil requestUtil;
    /**
     * Text of the last radio option the user tapped; it stays empty until a tap, and an empty
     * value blocks the radio submit.
     */
    private String selectedAns = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_detail);
        // Both helpers are created before setView because setView leads into getIntentData, which
        // can already start network requests and show messages.
        notificationUtil = new NotificationUtil(this);
        requestUtil = new NetworkRequestUtil(this);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setView();
        setUpToolbar();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    private void getIntentData() {
        // Both extras are read without null checks, so the launching code must supply the extras
        // bundle.
        TYPE_OF_VIEW = getIntent().getExtras().getString("type_of_action");
        String data = getIntent().getExtras().getString("data_ofACtion");

        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string; the early return then leaves the
        // cards at their layout defaults.
        actionList = gson.fromJson(data, ActionDto.ActionList.class);
        Log.e("List", String.valueOf(actionList));
        if (actionList == null) {
            return;
        }
        switchVisibility(TYPE_OF_VIEW);
        // The seen mark is sent only for an explicit "NO"; a missing value is left alone.
        if (actionList.getIsSeen() != null && actionList.getIsSeen().equalsIgnoreCase("NO")) {
            setSeenServiceCall(actionList.getActionId());
        }
        // Runs addEvent at most once per intent, because the flag is flipped and serialized back
        // into the same extra right after.
        if (actionList.getCalendarEventAdded().equalsIgnoreCase("NO")) {
            addEvent(actionList);
            // a screen recreated from this intent finds the event added
            actionList.setCalendarEventAdded("YES");
            getIntent().putExtra("data_ofACtion", gson.toJson(actionList));
        }

    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_detail));
        }
    }

    /**
     * The toolbar's up arrow closes the screen the same way as back; other items go to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The progress bar starts hidden and is shown while a reply or seen request is in flight.
        showProgressBar(false);
        cardView_Radio = (CardView) findViewById(R.id.type_radio_layout);
        cardView_Agree = (CardView) findViewById(R.id.type_agree_layout);
        cardView_TEXT = (CardView) findViewById(R.id.type_text_layout);

        // getIntentData comes last because it fills and toggles the views found above.
        getIntentData();
    }

    private void switchVisibility(String type_of_view) {

        // Null and unrecognised types fall to the final branch, which hides all three cards.
        if (type_of_view != null && type_of_view.equalsIgnoreCase("RadioButton")) {
            cardView_Radio.setVisibility(View.VISIBLE);
            cardView_Agree.setVisibility(View.GONE);
            cardView_TEXT.setVisibility(View.GONE);
            setUpRadioAction(actionList);
        } else if (type_of_view != null && type_of_view.equalsIgnoreCase("Agree")) {
            cardView_Radio.setVisibility(View.GONE);
            cardView_Agree.setVisibility(View.VISIBLE);
            cardView_TEXT.setVisibility(View.GONE);
            setUpAgreeAction(actionList);
        } else if (type_of_view != null && type_of_view.equalsIgnoreCase("Text")) {
            cardView_Radio.setVisibility(View.GONE);
            cardView_Agree.setVisibility(View.GONE);
            cardView_TEXT.setVisibility(View.VISIBLE);
            setUpTextAction(actionList);
        } else {
            cardView_Radio.setVisibility(View.GONE);
            cardView_Agree.setVisibility(View.GONE);
            cardView_TEXT.setVisibility(View.GONE);
        }
    }


    private void addEvent(ActionDto.ActionList list) {
        EventUtil event = new EventUtil(ActionDetailActivity.this);


        // Date and time are joined with a space to match the pattern below; for example, a date
        // part plus "04:30 PM" parses with hh as the 12-hour hour and aaa as the AM/PM marker
        // under an English locale.
        String dateTime = list.getDueDate() + " " + list.getDueTime();
        // If parsing fails, the event falls back to the value from DateUtils.getSystemDate()
        // instead of aborting.
        Date dueDate = DateUtils.getSystemDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
        try {
            dueDate = format.parse(dateTime);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Calendar cal = DateUtils.getCalendarInstance();
        cal.setTime(dueDate);

        // The id returned here ties the reminder set on the next line to this event.
        long eventId = event.addEventNoReminder(cal, list.getTitle());
        event.setReminder(getContentResolver(), eventId, 1440);

        // Records the calendar mark on the server when online, and otherwise only in the stored
        // row with needSync set.
        setCalStatusServiceCall(list.getActionId());
    }


    /*
    * 1st case to handle : when date is expired or action is already replied
    * */
    private void setUpRadioAction(final ActionDto.ActionList actionDto) {

        // Title and detail are shown whether or not the action can still be answered.
        TextView tv_title = (TextView) findViewById(R.id.titleTv_type_radio);
        TextView tv_containText = (TextView) findViewById(R.id.containTv_type_radio);
        tv_title.setText(actionDto.getTitle());
        tv_containText.setText(actionDto.getDetail());

        Button submitBtn = (Button) findViewById(R.id.submitBtn_type_radio);
        Button waitBtn = (Button) findViewById(R.id.waitBtn_type_radio);
        // Both buttons start enabled; only submit is turned off again when the due time has
        // passed.
        submitBtn.setEnabled(true);
        waitBtn.setEnabled(true);
        final RadioGroup rg = ((RadioGroup) findViewById(R.id.radioGroup1));
        // Options are added before the due check, so a past action still shows its choices with
        // the stored reply checked.
        addRadioButtons(actionDto.getOptions(), actionDto.getReply());
        // Date comes from the parameter and time from the field, but both are the same object,
        // since switchVisibility passes actionList in.
        if (isValidToReply(actionDto.getDueDate(), actionList.getDueTime())) {

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three tests all check for an empty answer. A button checked from the
                    // stored reply does not set selectedAns, so it has to be tapped before submit
                    // passes.
                    if (selectedAns.equalsIgnoreCase("") ||
                            selectedAns.isEmpty() || selectedAns.length() == 0) {
                        notificationUtil.showSnackBar(rootLayout, getString(R.string.action_radio_error));
                    } else {
                        // The thanks snackbar shows before the request runs; success then closes
                        // the screen, while failure shows a second message.
                        notificationUtil.showSnackBar(rootLayout, getString(R.string.action_radio_thanks));
                        setServiceCall(actionDto.getActionId(), selectedAns);
                    }

                }
            });

            waitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.msg_reminder_set_for_later));
                    // Creates an event dated one day from now through getCalender, titled with the
                    // action, and leaves the reply open.
                    new EventUtil(ActionDetailActivity.this).addEvent(getCalender(), true, 1441, actionDto.getTitle());
                }
            });
        } else {
            // Past the due time every option is disabled and submit is off; the wait button keeps
            // no click handler in this branch.
            disableRadioButton(rg, true);
            submitBtn.setEnabled(false);
        }

    }


    /**
     * Appends one RadioButton per option to the layout's radioGroup1 and checks the one whose text
     * equals the stored reply, ignoring case.
     */
    private void addRadioButtons(ArrayList<String> listOptions, String replies) {
        int numberOfRadioButtons = listOptions.size();
        // The outer loop runs once with j = 0, so j * 2 + i gives ids 1, 2, 3 for three options.
        for (int j = 0; j < 1; j++) {
            // create RadioGroup object
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(RadioGroup.VERTICAL);

            // one RadioButton per option, added to the layout's radio group
            for (int i = 1; i <= numberOfRadioButtons; i++) {
                // i counts from 1, so the option is read at index i - 1.
                final String title = listOptions.get(i - 1);

                // create RadioButton object
                RadioButton rbn = new RadioButton(this);
                // giving id to the RadioButton
                rbn.setId(j * 2 + i);

                // set text to RadioButton
                rbn.setText(title);

                // A null option ends the loop before it is added, so it and every later option are
                // left out and a toast is shown.
                if (title == null) {
                    Toast.makeText(getApplicationContext(), "Data is invalid for this action", Toast.LENGTH_LONG).show();
                    break;
                }

                // A null reply never matches, which leaves all buttons unchecked.
                if (title.equalsIgnoreCase(replies)) {
                    rbn.setChecked(true);

                }

                // Each tap stores that button's text in selectedAns for the submit handler; the
                // layout's RadioGroup keeps only one button checked.
                rbn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedAns = getSelectedOption(view);
                    }
                });


                // adding RadioButton to the
                // RadioGroup
                ((ViewGroup) findViewById(R.id.radioGroup1)).addView(rbn);


            }
        }
    }

    /**
     * Sets every child of the group to the opposite of isDisabled; the shown code only passes
     * true.
     */
    private void disableRadioButton(RadioGroup rg, boolean isDisabled) {
        if (isDisabled) {
            for (int i = 0; i < rg.getChildCount(); i++) {
                rg.getChildAt(i).setEnabled(false);
            }
        } else {
            for (int i = 0; i < rg.getChildCount(); i++) {
                rg.getChildAt(i).setEnabled(true);
            }
        }
    }

    /**
     * Returns the tapped button's label, or an empty string if the view is not a RadioButton,
     * which the submit check then treats as no answer.
     */
    private String getSelectedOption(View view) {
        String selectedOption = "";
        try {
            RadioButton rb = (RadioButton) view;

            selectedOption = rb.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedOption;
    }


    /**
     * 2nd Case to handle
     */
    private void setUpAgreeAction(final ActionDto.ActionList actionDto) {
        // Title and detail are filled before the buttons are labelled.
        TextView tv_title = (TextView) findViewById(R.id.titleTv_type_agree);
        TextView tv_containText = (TextView) findViewById(R.id.contain__type_agree);
        tv_title.setText(actionDto.getTitle());
        tv_containText.setText(actionDto.getDetail());
        final Button iAgreeBtn = (Button) findViewById(R.id.iagree_type_agree);
        final Button iDoNotAgreeBtn = (Button) findViewById(R.id.idoNotAgree_type_agree);

        // With at least two options, the first labels the agree button and the second labels the
        // other; with fewer, the layout's own labels stay.
        if (actionList.getOptions() != null && (actionList.getOptions().size() >= 2)) {
            iAgreeBtn.setText(actionList.getOptions().get(0));
            iDoNotAgreeBtn.setText(actionList.getOptions().get(1));
        }


        if (isValidToReply(actionList.getDueDate(), actionList.getDueTime())) {
            iAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.action_text_thanks));
                    // The reply sent is the button's current label, so it equals the option text
                    // when options were supplied.
                    setServiceCall(actionList.getActionId(), iAgreeBtn.getText().toString());
                }
            });

            iDoNotAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.action_radio_thanks));
                    setServiceCall(actionList.getActionId(), iDoNotAgreeBtn.getText().toString());
                }
            });
        } else {
            // Past due, both buttons are disabled and nothing can be sent.
            iAgreeBtn.setEnabled(false);
            iDoNotAgreeBtn.setEnabled(false);
        }
    }

    /**
     * 3rd case to handle
     */
    private void setUpTextAction(final ActionDto.ActionList actionDto) {

        TextView tv_title = (TextView) findViewById(R.id.titleTv_type_text);
        TextView tv_containText = (TextView) findViewById(R.id.containTv__type_text);
        tv_title.setText(actionDto.getTitle());
        tv_containText.setText(actionDto.getDetail());

        Button submitBtn = (Button) findViewById(R.id.submitBtn__type_text);
        Button waitBtn = (Button) findViewById(R.id.waitBtn_type_text);

        final EditText editText = (EditText) findViewById(R.id.editText_feedback);
        // A previous reply is put back into the field when isReplied is "YES", ignoring case.
        if (actionDto.getIsReplied().equalsIgnoreCase("YES")) {
            editText.setText(actionDto.getReply());
        }

        // While the action is open, the field, submit and wait controls are shown; past due, all
        // three are hidden, which also hides any earlier reply placed in the field.
        if (isValidToReply(actionDto.getDueDate(), actionList.getDueTime())) {
            submitBtn.setVisibility(View.VISIBLE);
            waitBtn.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is rejected with a snackbar and no request, while text made only
                    // of whitespace still passes.
                    if (editText.getText() == null || editText.getText().toString().isEmpty()) {
                        notificationUtil.showSnackBar(rootLayout, getString(R.string.action_text_error));
                        return;
                    }
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.action_text_thanks));
                    setServiceCall(actionDto.getActionId(), editText.getText().toString());
                }
            });

            waitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.msg_reminder_set_for_later));
                    new EventUtil(ActionDetailActivity.this).addEvent(getCalender(), true, 1441, actionDto.getTitle());
                }
            });

        } else {
            submitBtn.setVisibility(View.GONE);
            waitBtn.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }


    }


    /**
     * Now plus one calendar day; Calendar.add carries into the next month or year, so the last day
     * of a month rolls to the 1st.
     */
    private Calendar getCalender() {

        Calendar calendar = DateUtils.getCalendarInstance();
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }

    /**
     * True only when the parsed due moment is strictly later than the current clock.
     */
    private boolean isValidToReply(String date, String time) {
        // An empty due time stands for end of day, so a due date with no time stays open until
        // 11:59 PM on that date.
        if (time.isEmpty() || time.length() == 0) {
            time = "11:59 PM";
        }

        String dueDateTime = date + " " + time;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
        // If parsing fails, the due moment falls back to DateUtils.getSystemDate(), and the result
        // then depends on that value against the clock.
        Date dueDate = DateUtils.getSystemDate();
        try {
            dueDate = format.parse(dueDateTime);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        long dueTimeInMillis = dueDate.getTime();
        // For a due time of 11:59 PM today checked at 3:00 PM, dueTimeInMillis is later than now
        // and a reply is accepted; at or after 11:59 PM it is refused.
        if ((dueTimeInMillis > System.currentTimeMillis())) {
            return true;
        }
        return false;
    }


    /**
     * month follows Calendar's zero-based numbering, and the time of day is kept from the current
     * instant.
     */
    private Date getDate(final int year, final int month, final int day) {

        final Calendar calendar = DateUtils.getCalendarInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * Replies are sent only when online; offline the user gets a dialog and nothing is stored or
     * queued.
     */
    private void setServiceCall(String actionId, String reply) {
        if (MyApplication.getInstance().isNetworkAvailable()) {
            sendReplyToServer(actionId, reply);
        } else {
            noNetworkError();
        }
    }

    private void noNetworkError() {
        String[] msgs = {"2", getString(R.string.no_network_), getString(R.string.no_network_message), getString(R.string.action_ok), ""};
        // The dialog is kept in alertDialog so that noNetworkListener can dismiss it.
        alertDialog = notificationUtil.showDialog(this, msgs, noNetworkListener);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    AlertDialog alertDialog;
    /**
     * Both dialog buttons only dismiss the dialog; any other id is ignored.
     */
    View.OnClickListener noNetworkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.positive_btn_dia:
                    if (alertDialog != null) alertDialog.dismiss();
                    break;
                case R.id.negative_btn_dia:
                    if (alertDialog != null) alertDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Posts the reply for the active profile's student; only a "0" status counts as accepted.
     */
    private void sendReplyToServer(final String actionId, final String reply) {
        showProgressBar(true);
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        ActionReplyDto replyDto = new ActionReplyDto();
        replyDto.setActionId(actionId);
        replyDto.setReply(reply);
        // getActiveProfile must return a profile here, since its student id is read directly.
        replyDto.setStudentId(profileDto.getStudentId());

        try {
            // The DTO goes through Gson to text and back into a JSONObject because postData takes
            // a JSONObject.
            final JSONObject jsonObject = new JSONObject(new Gson().toJson(replyDto));
            String url = BuildConfig.BASE_URL + "/action/SaveReplyForAction";
            requestUtil.postData(url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    Gson gson = new Gson();
                    // The progress bar is hidden only when a body arrives; a null body leaves it
                    // showing.
                    if (jsonObject != null) {
                        showProgressBar(false);
                        ResponseDto res = gson.fromJson(jsonObject.toString(), ResponseDto.class);
                        if (res != null) {
                            // Status "0" updates the stored row, sets RESULT_OK for the caller and
                            // closes the screen; any other status shows the server's message and
                            // keeps the screen open.
                            if (res.getStatus().equalsIgnoreCase("0")) {
                                // reply accepted by the server, store it locally
                                updateActionReplyStatusInDb(actionId, reply);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                notificationUtil.showMessage(jsonObject);
                            }

                        }
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    showProgressBar(false);
                    // printLog discards its text, so the user sees only the generic snackbar.
                    printLog("error: " + error.getMessage());
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.error_something_went_wrong));
                }
            });

        } catch (JSONException je) {
            // A JSON conversion failure hides the progress bar and sends nothing.
            showProgressBar(false);
            Log.e(TAG, je.getMessage());
        }
    }

    /**
     * Formats the current time with the same pattern as due dates, but uses the default locale for
     * the AM/PM marker.
     */
    private String getDate() {
        Calendar c = DateUtils.getCalendarInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");
        return df.format(c.getTimeInMillis());

    }

    /**
     * When online, the seen mark goes to the server first; offline it is stored at once with
     * needSync true.
     */
    private void setSeenServiceCall(String actionId) {
        try {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                updateSeenStatus(actionId);
            } else {
                updateActionStatusInDB(actionId, true);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Posts the seen mark with the seen date from AppConstants; the response decides whether the
     * stored row still needs sync.
     */
    private void updateSeenStatus(final String actionId) {
        showProgressBar(true);
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        ActionSeenDto seenDto = new ActionSeenDto();
        seenDto.setStudentId(profileDto.getStudentId());
        seenDto.setSeenDate(AppConstants.getSeenDate());
        seenDto.setActionId(actionId);
        try {
            final JSONObject jsonObject = new JSONObject(new Gson().toJson(seenDto));
            String url = BuildConfig.BASE_URL + "/action/UpdateActionSeenStatus";
            requestUtil.postData(url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Gson gson = new Gson();
                    if (jsonObject != null) {
                        showProgressBar(false);
                        ResponseDto res = gson.fromJson(jsonObject.toString(), ResponseDto.class);
                        if (res != null) {
                            // Either status marks the row read; status "0" clears needSync, and
                            // any other status leaves it set so the mark can be sent again.
                            if (res.getStatus().equalsIgnoreCase("0")) {
                                // set seen properly
                                setResult(RESULT_OK);
                                updateActionStatusInDB(actionId, false);
                            } else {
                                updateActionStatusInDB(actionId, true);
                                setResult(RESULT_OK);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed request leaves the stored row as it was, so its seen flag is
                    // unchanged.
                    showProgressBar(false);
                    printLog("error: " + error.getMessage());
                }
            });

        } catch (JSONException je) {
            showProgressBar(false);
            Log.e(TAG, je.getMessage());
        }
    }

    /**
     * Discards its argument; nothing passed here is logged.
     */
    private void printLog(String logg) {
    }

    /**
     * Does nothing when the bar has not been found.
     */
    private void showProgressBar(boolean loading) {
        if (loading) {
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
     * Same online and offline split as setSeenServiceCall, applied to the calendar mark.
     */
    private void setCalStatusServiceCall(String actionId) {
        try {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                updateCalendarStatus(actionId);
            } else {
                updateCalendarStatusInDb(actionId, true);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Unlike the reply and seen requests, this one shows no progress bar.
     */
    private void updateCalendarStatus(final String actionId) {
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        ActionCalStatusDto calStatusDto = new ActionCalStatusDto();
        calStatusDto.setStudentId(profileDto.getStudentId());
        calStatusDto.setCalEventAdded("YES");
        calStatusDto.setActionId(actionId);
        try {
            final JSONObject jsonObject = new JSONObject(new Gson().toJson(calStatusDto));
            String url = BuildConfig.BASE_URL + AppConstants.URL_CAL_STATUS_ACTION;
            requestUtil.postData(url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Gson gson = new Gson();
                    if (jsonObject != null) {

                        ResponseDto res = gson.fromJson(jsonObject.toString(), ResponseDto.class);
                        if (res != null) {
                            // Status "0" stores the calendar mark with needSync false; other
                            // statuses change nothing stored, yet RESULT_OK is still set.
                            if (res.getStatus().equalsIgnoreCase("0")) {
                                updateCalendarStatusInDb(actionId, false);

                            }
                            setResult(RESULT_OK);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Errors go only to printLog, so a failed calendar request produces no message
                    // and no stored change.
                    printLog("error: " + error.getMessage());
                }
            });

        } catch (JSONException je) {
            Log.e(TAG, je.getMessage());
        }
    }

    /**
     * Loads the first row whose action_id matches; with no row, get(0) throws and the catch only
     * logs, so nothing is saved.
     */
    private void updateActionStatusInDB(String actionId, Boolean needSync) {
        try {
            Gson gson = new Gson();
            List<Action> arrayList = Action.find(Action.class, "action_id = ?", actionId);
            Action actionDbModel = arrayList.get(0);
            actionDbModel.setRead(true);
            actionDbModel.setNeedSync(needSync);
            // The row keeps the full action as JSON in its data, and that copy's isSeen is
            // rewritten to match the read flag.
            ActionDto.ActionList actionData = gson.fromJson(actionDbModel.getData(), ActionDto.ActionList.class);
            // isSeen takes the title_yes string resource rather than a literal, so its value
            // follows that resource.
            actionData.setIsSeen(getString(R.string.title_yes));
            actionDbModel.setRead(true);
            actionDbModel.setData(gson.toJson(actionData));
            actionDbModel.setSeenDate(AppConstants.getCurrentTimeStamp());
            actionDbModel.save();
            // RESULT_OK tells the caller that stored action data changed.
            setResult(RESULT_OK);

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Same lookup as updateActionStatusInDB, but an empty result is skipped without an exception.
     */
    private void updateCalendarStatusInDb(String actionId, boolean needSync) {
        try {
            Gson gson = new Gson();
            List<Action> arrayList = Action.find(Action.class, "action_id = ?", actionId);
            if (arrayList != null && arrayList.size() > 0) {
                Action actionDbModel = arrayList.get(0);
                // Both the column flag and the embedded JSON are set, so readers of either see the
                // event as added.
                actionDbModel.setCalendarEventAdded(true);
                actionDbModel.setNeedSync(needSync);
                ActionDto.ActionList actionData = gson.fromJson(actionDbModel.getData(), ActionDto.ActionList.class);
                actionData.setCalendarEventAdded("YES");
                actionDbModel.setData(gson.toJson(actionData));
                actionDbModel.save();
                setResult(RESULT_OK);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Called only after the server accepted the reply, which is why needSync is cleared.
     */
    private void updateActionReplyStatusInDb(String actionId, String reply) {
        try {
            Gson gson = new Gson();
            List<Action> arrayList = Action.find(Action.class, "action_id = ?", actionId);
            if (arrayList != null && arrayList.size() > 0) {
                Action actionDbModel = arrayList.get(0);
                actionDbModel.setReplied(true);
                actionDbModel.setNeedSync(false);
                ActionDto.ActionList actionData = gson.fromJson(actionDbModel.getData(), ActionDto.ActionList.class);
                // The embedded JSON gets isReplied and the reply text, the same fields the setup
                // methods read from the intent JSON.
                actionData.setIsReplied("YES");
                actionData.setReply(reply);
                actionDbModel.setData(gson.toJson(actionData));
                actionDbModel.save();
                setResult(RESULT_OK);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

}
