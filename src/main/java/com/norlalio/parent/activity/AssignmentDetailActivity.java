/*
 * Shows one assignment that arrives in the launching intent as JSON, fills the title, body, date
 * and attachment views, and observes the view model's LiveData to fill the teacher and student
 * completion card. Opening the screen marks the assignment seen, by posting to the server when the
 * network is up or by writing the local Assignment row flagged for later sync when it is not.
 * Adding a calendar event follows the same network-or-local path for the calendar-added flag. The
 * notification type string decides whether the event is added at once, offered through a button,
 * or not offered. Local writes and server replies with status "0" set RESULT_OK for the caller.
 */
package com.norlalio.parent.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.AssignmentDetailsViewModel;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.db.domain.Assignment;
import com.norlalio.parent.dto.AssignmentCalStatusDto;
import com.norlalio.parent.dto.AssignmentDto;
import com.norlalio.parent.dto.AssignmentSeenDto;
import com.norlalio.parent.dto.AssignmentStatus;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.FileHandler;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentDetailActivity extends AppBaseActivity {
    private final static String TAG = AssignmentDetailActivity.class.getSimpleName();

    private RelativeLayout rootLayout;
    private TextView textViewTitle;
    private TextView textViewContain;
    private TextView textViewAssignGivenDate;
    private TextView textViewLastdate;
    private TextView textView_Attachment;
    private TextView textView_Attachment_text;
    private Button addEventBtn;
    private ProgressBar progressBar;
    private NetworkRequestUtil requestUtil;
    private NotificationUtil notificationUtil;

    private LinearLayout llStudentStatus;
    private Button btStudentStatus;
    private TextView tvStudentStatus;
    private TextView tvTeacherStatus;
    private CardView cvAssignmentStatus;

    /**
     * Created in init through ViewModelProviders, so it is scoped to this activity; setupViews
     * needs it already set because it calls loadStudentStatus.
     */
    AssignmentDetailsViewModel viewModel;
    /**
     * Observed with this activity as lifecycle owner, so its updates reach the status views only
     * while the activity is active.
     */
    LiveData<DataState<AssignmentStatus.StudentBean>> liveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list; it is applied both before and after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assign_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // init must follow setContentView because setupViews looks up views in the inflated
        // layout.
        init();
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

    private void init() {
        notificationUtil = new NotificationUtil(this);
        requestUtil = new NetworkRequestUtil(this);
        // Must come before setupViews, which starts the status load through this view model.
        viewModel = ViewModelProviders.of(this).get(AssignmentDetailsViewModel.class);
        setUpToolbar();
        setupViews();
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.assignment_detail));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private AssignmentDto getData() {
        // The extra "extra_intent_assignment" must be present; its string form is parsed as JSON,
        // and each call builds a new AssignmentDto, so setAssignmentData and setupViews hold
        // separate copies.
        return new Gson().fromJson(getIntent().getExtras().get("extra_intent_assignment").toString(), AssignmentDto.class);
    }

    private boolean isEventInCalendar(AssignmentDto assignment) {
        // The result depends only on the intent extra; when the key is missing getBoolean returns
        // false, which counts as "not yet in the calendar".
        return getIntent().getExtras().getBoolean("extra_intent_assign_flag");
    }

    /**
     * The null check lets network callbacks call this even if the views were never bound.
     */
    private void showProgressBar(boolean flag) {
        if (flag) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        rootLayout = findViewById(R.id.rootLayout);
        textViewTitle = (TextView) findViewById(R.id.textView_title);
        textViewContain = (TextView) findViewById(R.id.textView_contain);
        textViewAssignGivenDate = (TextView) findViewById(R.id.textView_asigGivendate);
        textView_Attachment = (TextView) findViewById(R.id.textView_Attachment);
        textView_Attachment_text = (TextView) findViewById(R.id.textView_Attachment_text);
        textViewLastdate = (TextView) findViewById(R.id.textView_lastdate);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        llStudentStatus = findViewById(R.id.llStudentStatus);
        btStudentStatus = findViewById(R.id.btStudentStatus);
        tvStudentStatus = findViewById(R.id.tvStudentStatus);
        tvTeacherStatus = findViewById(R.id.tvTeacherStatus);
        cvAssignmentStatus = findViewById(R.id.cvAssignmentStatus);

        showProgressBar(true);
        // The status query uses the id stored under "user_ID" in shared preferences, while the
        // seen and calendar updates use the active profile's student id.
        String studentId = MyApplication.getInstance().getFromSharedPreference("user_ID");

        final AssignmentDto assignmentDto = getData();
        if (assignmentDto != null) {
            liveData = viewModel.loadStudentStatus(this, assignmentDto.getId(), studentId);
            // When a state carries data the status card is filled; otherwise the card keeps
            // whatever it showed before.
            liveData.observe(this, new Observer<DataState<AssignmentStatus.StudentBean>>() {
                @Override
                public void onChanged(@Nullable DataState<AssignmentStatus.StudentBean> studentBeanDataState) {
                    if (studentBeanDataState.getData() != null) {
                        setAssignmentData(studentBeanDataState.getData());
                    } else {
                        studentBeanDataState.getException();
                    }
                }
            });
        }

        //set seen updated service call
        setSeenServiceCall(assignmentDto.getId());

        // Title and body come straight from the DTO without null handling; TextView shows a null
        // as empty text.
        textViewTitle.setText(assignmentDto.getAssignmentTitle());
        textViewContain.setText(assignmentDto.getAsignmetContain());
        textViewAssignGivenDate.setText(getString(R.string.ass_detail_assignment_given_date) + "" + assignmentDto.getAssignmentGivenDate());
        textViewLastdate.setText(getString(R.string.ass_detail_assignment_due_date) + "" + assignmentDto.getLastdate());

        textViewAssignGivenDate.setText(assignmentDto.getAssignmentGivenDate());
        textViewLastdate.setText(assignmentDto.getLastdate());

        // A null or empty attachment string hides both attachment views; a whitespace-only string
        // shows them, but isValid below rejects it, so no file name or click handler is set.
        if (assignmentDto.getAttachments() == null || assignmentDto.getAttachments().length() == 0) {
            textView_Attachment.setVisibility(View.GONE);
            textView_Attachment_text.setVisibility(View.GONE);
        } else {
            textView_Attachment.setVisibility(View.VISIBLE);
            textView_Attachment_text.setVisibility(View.VISIBLE);
        }

        addEventBtn = (Button) findViewById(R.id.addEventbtn);
        // Disabling the button after the first tap keeps a second tap on this screen from creating
        // another calendar event.
        addEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEvent(assignmentDto);
                addEventBtn.setEnabled(false);
            }
        });

        // "Type1" hides the button; "Type2" hides it and adds the event once automatically;
        // "Type3" shows the button only when the intent flag says the event is not yet added;
        // other values keep the layout's visibility. A null type makes the string switch throw
        // NullPointerException.
        switch (assignmentDto.getNotificationType()) {
            case "Type1":
                addEventBtn.setVisibility(View.GONE);
                break;
            case "Type2":
                addEventBtn.setVisibility(View.GONE);
                if (!isEventInCalendar(assignmentDto)) {
                    addEvent(assignmentDto);
                    // a screen recreated from this intent finds the event added
                    getIntent().putExtra("extra_intent_assign_flag", true);
                }
                break;

            case "Type3":

                if (isEventInCalendar(assignmentDto)) {
                    addEventBtn.setVisibility(View.GONE);
                } else {
                    addEventBtn.setVisibility(View.VISIBLE);
                }

                break;
        }
        // setSeenServiceCall above may have shown the progress bar for its request; it is hidden
        // here without waiting for that reply.
        showProgressBar(false);

        if (isValid(assignmentDto.getAttachments())) {
            textView_Attachment.setText(FileHandler.getFileName(assignmentDto.getAttachments()));
            textView_Attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name downloads the file through AwsHandler and opens it, passing
                    // "attachment" as the second argument.
                    new AwsHandler(AssignmentDetailActivity.this).downloadAndOpenAttachmentFile(assignmentDto.getAttachments(), "attachment");
                }
            });

        }

    }

    /**
     * Each status string is compared to "false" ignoring case; any other value, "true" included,
     * counts as complete. A complete student status hides the mark-complete button and shows
     * llStudentStatus; an incomplete one does the reverse. The status card becomes visible on the
     * first data received.
     */
    private void setAssignmentData(AssignmentStatus.StudentBean student) {
        if (student.getStatus().getTeacherStatus().equalsIgnoreCase("false")) {
            tvTeacherStatus.setText(getString(R.string.status_incomplete));
            tvTeacherStatus.setTextColor(Color.RED);
        } else {
            tvTeacherStatus.setText(getString(R.string.status_complete));
            tvTeacherStatus.setTextColor(Color.GREEN);
        }
        if (student.getStatus().getStudentStatus().equalsIgnoreCase("false")) {
            tvStudentStatus.setText(getString(R.string.status_incomplete));
            tvStudentStatus.setTextColor(Color.RED);
            btStudentStatus.setVisibility(View.VISIBLE);
            llStudentStatus.setVisibility(View.GONE);
        } else {
            tvStudentStatus.setText(getString(R.string.status_complete));
            tvStudentStatus.setTextColor(Color.GREEN);
            btStudentStatus.setVisibility(View.GONE);
            llStudentStatus.setVisibility(View.VISIBLE);
        }
        final AssignmentDto assignmentDto = getData();
        // The listener is replaced on each emission. It sets the student status to "true" on the
        // bean in place and hands the bean to the view model; the views change only when the
        // observer receives new data.
        btStudentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student.getStatus().setStudentStatus("true");
                viewModel.updateAssignmentStatus(AssignmentDetailActivity.this, assignmentDto.getId(), student);

            }
        });
        // The card is made visible once status data exists; an already visible card is left as is.
        if (cvAssignmentStatus.getVisibility() == View.GONE) {
            cvAssignmentStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: null gives false, "   " trims to empty and gives false, "a.pdf" gives true.
     */
    protected boolean isValid(String attachments) {
        return attachments != null && !attachments.trim().isEmpty();
    }

    /**
     * Builds the due time by joining the last date with AppConstants.DEFAULT_ASSIGNMENT_TIME,
     * creates a calendar event with that time and the assignment title, then attaches one reminder
     * for each entry in the reminder list, so that list must not be null. The calendar-added flag
     * is then recorded and a snackbar confirms the event.
     */
    private void addEvent(AssignmentDto assignmentDto) {
        EventUtil eventUtil = new EventUtil(this);
        String dateToCheck = assignmentDto.getLastdate() + " " + AppConstants.DEFAULT_ASSIGNMENT_TIME;
        printLog("DateToCheck:" + dateToCheck);
        // Fallback if parsing fails: the exception is logged and the event is placed at the
        // current system date.
        Date dueDate = DateUtils.getSystemDate();
        // "hh" is the 12-hour clock and "aaa" the AM/PM marker; Locale.ENGLISH makes the marker
        // parse as AM or PM whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
        try {
            dueDate = format
                    .parse(dateToCheck);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Calendar calDate = DateUtils.getCalendarInstance();
        calDate.setTime(dueDate);

        printLog("Calendar To Add" + calDate.getTime().toString());

        // The event is created without reminders first because setReminder needs the new event's
        // id.
        long eventId = eventUtil.addEventNoReminder(calDate, assignmentDto.getAssignmentTitle());
        printLog("Event Id" + eventId);
        ContentResolver cr = getContentResolver();
        List<Integer> reminderList = assignmentDto.getRiminderList();
        int len = reminderList.size();
        for (int index = 0; index < len; index++) {
            eventUtil.setReminder(cr, eventId, reminderList.get(index));
        }
        // Recorded only after the event and its reminders exist, through the same network-or-local
        // choice as the seen status.
        setCalStatusServiceCall(assignmentDto.getId());
        notificationUtil.showSnackBar(rootLayout, getString(R.string.event_added));
    }


    /**
     * Formats the current time with the same pattern as the due date, but in the device's default
     * locale.
     */
    private String getDate() {
        Calendar calDate = DateUtils.getCalendarInstance();
        long currTime = calDate.getTimeInMillis();
        DateFormat mediumDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm aaa");
        Date date = new Date(currTime);
        return mediumDateFormat.format(date);
    }

    /**
     * Online, posts the seen status; offline, marks the local row seen with needSync true so it
     * can be sent later.
     */
    private void setSeenServiceCall(final String assignId) {

        if (MyApplication.getInstance().isNetworkAvailable()) {
            updateSeenStatus(assignId);
        } else {
            updateSeenStatusInDb(assignId, true);
        }

    }

    /**
     * Any exception from the network check or either path is logged and does not reach the caller.
     */
    private void setCalStatusServiceCall(final String assignId) {
        try {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                updateCalendarStatus(assignId);
            } else {
                updateCalendarStatusInDb(assignId, true);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Posts the active profile's student id, the seen date and the assignment id, serialised by
     * Gson into a JSONObject. A reply with status "0" stores the seen flag locally with needSync
     * false; any other status stores it with needSync true. A null status string would throw
     * inside the callback. On a network error the progress bar is hidden and no local row is
     * written.
     */
    private void updateSeenStatus(final String assignId) {
        showProgressBar(true);
        StudentProfileDto activeProfile = MyApplication.getInstance().getActiveProfile();

        AssignmentSeenDto assignmentSeenStatusDto = new AssignmentSeenDto();

        assignmentSeenStatusDto.setStudentId(activeProfile.getStudentId());
        assignmentSeenStatusDto.setSeenDate(AppConstants.getSeenDate());
        assignmentSeenStatusDto.setAssignid(assignId);
        try {
            JSONObject postBody = new JSONObject(new Gson().toJson(assignmentSeenStatusDto));

            requestUtil.postData("https://203.0.113.10:81/assignment/UpdateAssignmentSeenStatus",
                    postBody, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            Gson gson = new Gson();
                            // The progress bar is hidden only when the reply body is non-null.
                            if (object != null) {
                                showProgressBar(false);
                                ResponseDto responseDto = gson.fromJson(object.toString(), ResponseDto.class);

                                if (responseDto != null) {
                                    printLog("Response " + responseDto);
                                    if (responseDto.getStatus().equalsIgnoreCase("0")) {
                                        // save locally, already synced
                                        updateSeenStatusInDb(assignId, false);
                                        setResult(Activity.RESULT_OK);
                                    } else {
                                        // save locally, sync later
                                        updateSeenStatusInDb(assignId, true);
                                        setResult(Activity.RESULT_OK);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            showProgressBar(false);
                            printLog("error: " + error.getMessage());
                        }
                    });

        } catch (JSONException e) {
            showProgressBar(false);
            Log.e(TAG,e.getMessage());
        }

    }

    /**
     * Unlike the seen update, this request shows no progress bar. Only a reply with status "0"
     * updates the local row, with needSync false; other statuses leave it unchanged.
     */
    private void updateCalendarStatus(final String assignId) {

        StudentProfileDto activeProfile = MyApplication.getInstance().getActiveProfile();

        AssignmentCalStatusDto assignmentCalStatusDto = new AssignmentCalStatusDto();
        assignmentCalStatusDto.setStudentId(activeProfile.getStudentId());
        assignmentCalStatusDto.setCalendarEventadded("YES");
        assignmentCalStatusDto.setAssingId(assignId);
        try {
            JSONObject postBody = new JSONObject(new Gson().toJson(assignmentCalStatusDto));

            requestUtil.postData("https://203.0.113.10:81/assignment/UpdateCalenderAddedStatus",
                    postBody, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Gson gson = new Gson();
                            if (response != null) {

                                ResponseDto responseDto = gson.fromJson(response.toString(), ResponseDto.class);

                                if (responseDto != null) {
                                    if (responseDto.getStatus().equalsIgnoreCase("0")) {
                                        setResult(Activity.RESULT_OK);
                                        // update local
                                        updateCalendarStatusInDb(assignId, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            showProgressBar(false);
                            printLog("error: " + error.getMessage());
                        }
                    });

        } catch (JSONException e) {
            Log.e(TAG,e.getMessage());
        }

    }

    /**
     * Loads rows that match both the assignment id and the active student id and updates only the
     * first one. It sets the entity flags and also rewrites the stored JSON copy of the DTO with
     * isCalenderEventAdded "YES", so both stay in step. No match means no write and no result set;
     * any exception is logged.
     */
    private void updateCalendarStatusInDb(String assignId, boolean needSync) {
        try {
            List<Assignment> assignmentList = Assignment.find(Assignment.class, "assignment_id = ? and student_id = ?", assignId, MyApplication.getInstance().getActiveProfile().getStudentId());
            if (assignmentList != null && assignmentList.size() > 0) {
                Assignment assignment = assignmentList.get(0);
                assignment.setCalendarEventAdded(true);
                assignment.setNeedSync(needSync);
                Gson gson = new Gson();
                AssignmentDto assignDto = gson.fromJson(assignment.getData(), AssignmentDto.class);
                assignDto.setIsCalenderEventAdded("YES");
                String data = gson.toJson(assignDto);
                assignment.setData(data);
                assignment.save();
                setResult(Activity.RESULT_OK);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Same lookup as the calendar update. It sets the seen date, the read flag and needSync on the
     * entity, and writes isSeen "YES" and the seen date into the stored DTO JSON before saving.
     */
    private void updateSeenStatusInDb(String assignId, boolean needSync) {
        try {
            List<Assignment> assignmentList = Assignment.find(Assignment.class, "assignment_id = ? and student_id = ?", assignId, MyApplication.getInstance().getActiveProfile().getStudentId());
            if (assignmentList != null && assignmentList.size() > 0) {
                Assignment assignment = assignmentList.get(0);
                assignment.setSeenDate(AppConstants.getSeenDate());
                assignment.setRead(true);
                assignment.setNeedSync(needSync);
                Gson gson = new Gson();
                AssignmentDto assignDto = gson.fromJson(assignment.getData(), AssignmentDto.class);
                assignDto.setIsSeen("YES");
                assignment.setRead(true);
                assignDto.setSeenDate(AppConstants.getSeenDate());
                String data = gson.toJson(assignDto);
                assignment.setData(data);
                assignment.save();
                setResult(Activity.RESULT_OK);
            }
            // Looked up by assignment id alone, only for the log; an empty result makes get(0)
            // throw IndexOutOfBoundsException, which the catch logs after the save has already
            // happened.
            List<Assignment> totalList = Assignment.find(Assignment.class, "assignment_id = ?", assignId);
            printLog("AfterList" + totalList.get(0));
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }


    /**
     * The body is empty, so every message passed here is discarded.
     */
    private void printLog(String msg) {
    }


}
