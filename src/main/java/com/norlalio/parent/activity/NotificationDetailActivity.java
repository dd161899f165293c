/*
 * Shows one notification passed in the launching intent as JSON, marks it seen, and handles its
 * calendar event and attachment. onCreate creates the network and snackbar helpers, then setView
 * binds the widgets and calls setValues. setValues parses the notification, fills the screen
 * through showDetail and handleEvent, starts the seen update and sets up the attachment view. The
 * seen and calendar updates each follow the same path: a POST request when the network is
 * available, or else a direct write to the local Notification row with its need-sync flag set. A
 * row update also rewrites the row's stored JSON copy and sets RESULT_OK.
 */
package com.norlalio.parent.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.db.domain.Notification;
import com.norlalio.parent.dto.NotificationCalDto;
import com.norlalio.parent.dto.NotificationDTO;
import com.norlalio.parent.dto.NotificationSeenDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.services.DownloadService;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.Base64Utils;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.FileHandler;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends AppBaseActivity {

    private static final String TAG = NotificationDetailActivity.class.getSimpleName();
    /**
     * Created in onCreate; used only to show the snackbar after an event is added.
     */
    NotificationUtil notificationUtil;
    /**
     * Assigned only when the attachment looks like an image; the click handlers each build a fresh
     * AwsHandler instead of reusing this one.
     */
    AwsHandler awsHandler;
    private TextView textView_Attachment;
    private TextView textViewTitle;
    private TextView textViewText;
    private TextView textViewEventLocation;
    private TextView textViewEventTime_start;
    private TextView textViewEventTime_end;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    /**
     * Sends the JSON bodies of the seen-status and calendar-status requests.
     */
    private NetworkRequestUtil requestUtil;
    private Button buttonAddEvent;
    private LinearLayout llEventDetails;
    private ImageView ivAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noti_detail);
        // FLAG_SECURE stops screenshots and screen capture of this window while it shows
        // notification content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Both helpers must exist before setView runs, because setView reaches setSeenServiceCall
        // and possibly addEvent at once, and those use requestUtil and notificationUtil.
        requestUtil = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        setUpToolbar();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setUpToolbar() {
        // The action bar is null when the activity's theme has none, so the toolbar setup is
        // skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.notification_detail));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Expects the extra "extra_notification" to hold a NotificationDTO serialized by Gson; every
     * later step reads from the object parsed here.
     */
    private void setValues() {
        String notificationString = getIntent().getExtras() != null ? getIntent().getExtras().getString("extra_notification") : "";
        Gson gson = new Gson();
        final NotificationDTO notificationDTO = gson.fromJson(notificationString, NotificationDTO.class);
        showDetail(notificationDTO);
        setSeenServiceCall(notificationDTO.getId());
        // The attachment kind is judged by a substring of the lowercased path, so "Report.PNG"
        // becomes "report.png", contains "png" and gets an image preview. Any other text, such as
        // a PDF name, falls to the tappable file-name branch.
        if (isValid(notificationDTO.getAttachments())) {
            String type = notificationDTO.getAttachments().toLowerCase();
            if (type.contains("jpg") || type.contains("png") || type.contains("jpeg")) {
                awsHandler = new AwsHandler(this);
                // Loads a preview into ivAttachment; tapping the preview downloads the file again
                // and opens it.
                awsHandler.downloadImageFile(notificationDTO.getAttachments(), ivAttachment, "attachment");
                ivAttachment.setVisibility(View.VISIBLE);
                ivAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AwsHandler(NotificationDetailActivity.this)
                                .downloadAndOpenAttachmentFile(notificationDTO.getAttachments(), "attachment");
                    }
                });
            } else {
                // For files that are not images, the file name is shown as a link that downloads
                // and opens the attachment.
                textView_Attachment.setText(FileHandler.getFileName(notificationDTO.getAttachments()));
                textView_Attachment.setVisibility(View.VISIBLE);
                textView_Attachment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AwsHandler(NotificationDetailActivity.this)
                                .downloadAndOpenAttachmentFile(notificationDTO.getAttachments(), "attachment");
                    }
                });
            }
        }else{
            // With no attachment, both the "attachment" label and the link text are hidden.
            TextView tvAttachmentText = (TextView) findViewById(R.id.textView_Attachment_text);
            tvAttachmentText.setVisibility(View.GONE);
            textView_Attachment.setVisibility(View.GONE);
        }

    }

    /**
     * Opens a local copy if Base64Utils finds one by file name; otherwise it asks DownloadService
     * to fetch the attachment by notification id. A failure to launch a viewer is only printed.
     */
    private void startDownload(NotificationDTO notificationDTO) {
        File file = Base64Utils.getFile(FileHandler.getFileName(notificationDTO.getAttachments()));
        if (file != null) {
            try {
                startActivity(FileHandler.getIntentForOpeningFile(this, file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            printLog("Started Download:" + notificationDTO);
            Intent intent = new Intent(NotificationDetailActivity.this, DownloadService.class);
            intent.putExtra("AttachmentType", "Notification");
            intent.putExtra("AttachmentID", notificationDTO.getId());
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The progress bar starts hidden; only the calendar error callback touches it again, and
        // that also hides it.
        showProgressBar(false);
        textViewText = (TextView) findViewById(R.id.tv_noti_text);
        textViewTitle = (TextView) findViewById(R.id.tv_noti_title);
        llEventDetails = (LinearLayout) findViewById(R.id.llEventDetails);
        textViewEventTime_start = (TextView) findViewById(R.id.tv_noti_eventTime_start);
        textViewEventTime_end = (TextView) findViewById(R.id.tv_noti_eventTime_end);
        textView_Attachment = (TextView) findViewById(R.id.textView_Attachment);
        textViewEventLocation = (TextView) findViewById(R.id.tv_noti_eventLocation);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        buttonAddEvent = (Button) findViewById(R.id.addEventbtn);
        // length() is the length of the view's text, so the link starts hidden while empty;
        // setValues shows it again for a file attachment.
        if(textView_Attachment.length() == 0)
            textView_Attachment.setVisibility(View.GONE);
        ivAttachment = (ImageView) findViewById(R.id.ivAttachment);
        // Must run last, because setValues and the methods it calls use every view bound above.
        setValues();
    }

    private void showDetail(final NotificationDTO notificationDTO) {
        textViewText.setText(notificationDTO.getNotificationtext());
        textViewTitle.setText(notificationDTO.getNotificationTitle());
        // The start line needs both a start time and a start date. The end line is filled when at
        // least one of end time or end date is present.
        if (isValid(notificationDTO.getEventStartTime()) && isValid(notificationDTO.getEventFromDate())) {
            textViewEventTime_start.setText(notificationDTO.getEventStartTime() + "  On " + GlobalFunctions.formatDate(notificationDTO.getEventFromDate()));
        }
        if (isValid(notificationDTO.getEventEndTime()) || isValid(notificationDTO.getEventToDate())) {
            textViewEventTime_end.setText(notificationDTO.getEventEndTime() + "  On " + GlobalFunctions.formatDate(notificationDTO.getEventToDate()));
        }
        // Without a location, both the location label and its value are hidden.
        if (isValid(notificationDTO.getEventlocation())) {
            textViewEventLocation.setText(notificationDTO.getEventlocation());
        } else {
            TextView tvEventText = (TextView) findViewById(R.id.tv_event_text);
            tvEventText.setVisibility(View.GONE);
            textViewEventLocation.setVisibility(View.GONE);
        }
        // The button is disabled after one tap, so a second tap on this screen cannot add the
        // event twice.
        buttonAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEvent(notificationDTO);
                buttonAddEvent.setEnabled(false);
            }
        });
        // handleEvent decides button and detail visibility from the notification type, and for
        // Type2 it may add the event immediately.
        handleEvent(notificationDTO);
    }

    private void handleEvent(final NotificationDTO notificationDTO) {
        printLog("Notofication:" + notificationDTO);
        // "Type2" adds the event automatically and hides the event UI. "Type3" shows the details,
        // with the button only while the event is not yet in the calendar. Any other type hides
        // both.
        switch (notificationDTO.getNotificationType()) {
            case "Type2":
                buttonAddEvent.setVisibility(View.GONE);
                llEventDetails.setVisibility(View.GONE);
                // Only "NO" triggers the automatic add; any other value, compared ignoring case,
                // counts as already added.
                if (notificationDTO.getIsEventAddedInCal().equalsIgnoreCase("NO")) {
                    addEvent(notificationDTO);
                    // a screen recreated from this intent finds the event added
                    notificationDTO.setIsEventAddedInCal("YES");
                    getIntent().putExtra("extra_notification", new Gson().toJson(notificationDTO));
                }
                break;
            case "Type3":
                if (notificationDTO.getIsEventAddedInCal().equalsIgnoreCase("NO")) {
                    buttonAddEvent.setVisibility(View.VISIBLE);
                }
                llEventDetails.setVisibility(View.VISIBLE);
                break;
            default:
                buttonAddEvent.setVisibility(View.GONE);
                llEventDetails.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Joins the from date and start time into the "yyyy-MM-dd hh:mm aaa" form, for example a date
     * followed by "09:30 AM". If parsing fails, the event falls back to the time from
     * DateUtils.getSystemDate().
     */
    private void addEvent(NotificationDTO notificationDTO) {
        EventUtil eventUtil = new EventUtil(NotificationDetailActivity.this);
        String eventDateTime = notificationDTO.getEventFromDate() + " " + notificationDTO.getEventStartTime(); //yyyy-mm-dd hh:mm AM
        Date date = DateUtils.getSystemDate();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
        try {
            date = formatter.parse(eventDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = DateUtils.getCalendarInstance();
        cal.setTime(date);
        // The event is created without reminders; the returned id is then used to attach one
        // reminder for each entry of the notification's reminder list.
        long eventId = eventUtil.addEventNoReminder(cal, notificationDTO.getNotificationTitle());


        ContentResolver resolver = getContentResolver();

        List<Integer> reminderList = notificationDTO.getReminderList();
        for (int i = 0; i < reminderList.size(); i++) {
            eventUtil.setReminder(resolver, eventId, reminderList.get(i));
        }

        // The server or local status update is issued before the confirmation snackbar appears.
        setCalStatusServiceCall(notificationDTO.getId());
        notificationUtil.showSnackBar(rootLayout, getString(R.string.event_added));

    }

    /**
     * When online, the status goes to the server; when offline, the local row is written with
     * needSync true.
     */
    private void setCalStatusServiceCall(String notificationId) {
        if (MyApplication.getInstance().isNetworkAvailable()) {
            updateCalendarStatus(notificationId);
        } else {
            updateCalendarStatusInDb(notificationId, true);
        }
    }

    /**
     * Posts the active student's id, the notification id and "YES" as the calendar-added flag.
     * Status "0" writes the row with needSync false. Any other status, or a request error, writes
     * it with needSync true.
     */
    private void updateCalendarStatus(final String notificationId) {
        final StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        NotificationCalDto notificationCalDto = new NotificationCalDto();
        notificationCalDto.setStudentId(studentProfileDto.getStudentId());
        notificationCalDto.setCalEventAdded("YES");
        notificationCalDto.setNotificationId(notificationId);
        JSONObject jsonObject;
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(notificationCalDto));
            requestUtil.postData("https://203.0.113.10:81/notification/UpdateCalenderAddedStatus", jsonObject, new VolleyCallback() {

                @Override
                public void onSuccess(JSONObject responce) {
                    Gson gson = new Gson();
                    if (responce != null) {
                        ResponseDto responseDto = gson.fromJson(responce.toString(), ResponseDto.class);
                        if (responseDto != null) {
                            // The response status "0" is the only value treated as a confirmed
                            // server update.
                            if (responseDto.getStatus().equalsIgnoreCase("0")) {
                                updateCalendarStatusInDb(notificationId, false);
                                setResult(RESULT_OK);
                            } else {
                                updateCalendarStatusInDb(notificationId, true);
                                setResult(RESULT_OK);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showProgressBar(false);
                    printLog("error: " + error.getMessage());
                    updateCalendarStatusInDb(notificationId, true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the first row matching the notification and the active student. The calendar flag is
     * set to true on every call, and isUpdated only controls needSync. The JSON copy in the row is
     * rewritten so it agrees with the flag. Exceptions are only logged, so a missing profile or
     * bad stored JSON leaves the row unchanged.
     */
    private void updateCalendarStatusInDb(String notificationId, boolean isUpdated) {
        try {
            List<Notification> notificationlist = Notification.find(Notification.class, "notification_id = ? and student_id = ?", notificationId, MyApplication.getInstance().getActiveProfile().getStudentId());
            if (notificationlist != null && notificationlist.size() > 0) {
                Notification notification = notificationlist.get(0);
                notification.setCalendarEventAdded(true); //here just make event status true
                notification.setNeedSync(isUpdated);
                Gson gson = new Gson();
                NotificationDTO notificationDto = gson.fromJson(notification.getData(), NotificationDTO.class);
                notificationDto.setIsEventAddedInCal("YES");
                notification.setData(gson.toJson(notificationDto));
                notification.save();
                setResult(RESULT_OK);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Mirrors setCalStatusServiceCall for the seen status, with the same online and offline split.
     */
    private void setSeenServiceCall(String notificationId) {
        if (MyApplication.getInstance().isNetworkAvailable()) {
            updateSeenStatus(notificationId);
        } else {
            updateSeenStatusInDb(notificationId, true);
        }
    }

    /**
     * Unlike the calendar update, only status "0" touches the local row here. Any other status or
     * a request error leaves the row as it was.
     */
    private void updateSeenStatus(final String notificationId) {
        final StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        NotificationSeenDto notificationSeenDto = new NotificationSeenDto();
        notificationSeenDto.setStudentId(studentProfileDto.getStudentId());
        notificationSeenDto.setSeenDate(AppConstants.getSeenDate());
        notificationSeenDto.setNotificationId(notificationId);
        JSONObject jsonObject;
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(notificationSeenDto));
            requestUtil.postData("https://203.0.113.10:81/notification/UpdateNotificationSeenStatus", jsonObject, new VolleyCallback() {

                @Override
                public void onSuccess(JSONObject responce) {
                    Gson gson = new Gson();
                    if (responce != null) {
                        ResponseDto responseDto = gson.fromJson(responce.toString(), ResponseDto.class);
                        if (responseDto != null) {
                            printLog("Response Seen Notification:" + responseDto);
                            if (responseDto.getStatus().equalsIgnoreCase("0")) {
                                updateSeenStatusInDb(notificationId, false);
                                setResult(RESULT_OK);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    printLog("error: " + error.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the seen date, marks the row read, and sets isSeen to "YES" inside the stored JSON.
     * isUpdated becomes needSync, and it is false only after a confirmed server update.
     */
    private void updateSeenStatusInDb(String notificationId, boolean isUpdated) {
        try {
            List<Notification> notificationlist = Notification.find(Notification.class, "notification_id = ? and student_id = ?", notificationId, MyApplication.getInstance().getActiveProfile().getStudentId());
            if (notificationlist != null && notificationlist.size() > 0) {
                Notification notification = notificationlist.get(0);
                notification.setSeenDate(AppConstants.getSeenDate());
                notification.setNeedSync(isUpdated);
                Gson gson = new Gson();
                NotificationDTO notificationDto = gson.fromJson(notification.getData(), NotificationDTO.class);
                notificationDto.setIsSeen("YES");
                notification.setRead(true);
                notification.setData(gson.toJson(notificationDto));
                notification.save();
                setResult(RESULT_OK);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * The body is empty, so every printLog call in this class produces no output.
     */
    private void printLog(String msg) {
    }

    //Shows or hides the progress bar
    private void showProgressBar(boolean status) {
        if (status) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for null, "" and whitespace-only strings such as "  "; any other text is
     * valid.
     */
    protected boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
