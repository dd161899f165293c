/*
 * Shows a list of assignments in a RecyclerView and links each row to a matching device calendar
 * event, if one exists. The caller supplies a map whose keys join an event id and a title with
 * "-", and whose values hold the event's date. A row matches an event when its title equals the
 * key's title part and its due date falls on the same calendar day as the value. For matched rows,
 * the switch adds or removes the event's reminders through the calendar content provider, and
 * tapping the due date opens the event. Tapping a row opens the detail screen for a result and
 * records the row's position in shared preferences.
 */
package com.norlalio.parent.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.AssignmentDetailActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.AssignmentDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.EventUtil;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Reminder;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignViewHolder> {

    private static final String TAG = AssignmentAdapter.class.getSimpleName();
    /**
     * Must be an AppCompatActivity, because startDetailActivity casts it to start an activity for
     * result.
     */
    private Context context;
    private List<AssignmentDto> list;
    RelativeLayout parentLayout;
    NotificationUtil notificationUtil;
    EventUtil eventUtil;
    /**
     * Keys have the form "<event id>-<title>", and values are date strings read by new
     * Date(String); the whole map is also sent as JSON to the detail screen.
     */
    private HashMap<String, String> hashMapEvent;
    /**
     * Holds the title parts of the map's keys and is filled once by the constructor;
     * isEventPresent uses it to skip the map scan for rows whose title has no event.
     */
    private ArrayList<String> eventTitleList;

    public AssignmentAdapter(Context context, List<AssignmentDto> list, RelativeLayout parentLayout, HashMap<String, String> map) {
        this.context = context;
        this.list = list;
        this.parentLayout = parentLayout;
        this.hashMapEvent = map;
        notificationUtil = new NotificationUtil(context);
        eventUtil = new EventUtil(context);
        eventTitleList = new ArrayList<>();
        // Must run after hashMapEvent and eventTitleList are assigned, because it reads the first
        // and fills the second.
        addDataInEventList();
    }

    @Override
    public AssignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assignment, parent, false);
        return new AssignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AssignViewHolder holder, int position) {

        holder.bindData(list.get(position),position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AssignViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private TextView textViewSubject;
        private TextView textViewNotiDate;
        private TextView textViewDueDate;
        private TextView textViewReminderOn;
        private TextView textViewEventAddedInCal;
        private SwitchCompat switchCompatAlertOnOff;
        private LinearLayout layoutRoot;
        private LinearLayout reminderLayout;
        private TextView textViewAttachment;
        /**
         * Holder state that is rewritten on each bind and read later by the switch and click
         * listeners; idToOperate is only updated when the row matches an event.
         */
        boolean isEventInCal = false;
        long idToOperate = 0;

        public AssignViewHolder(View itemView) {
            super(itemView);

            layoutRoot = itemView.findViewById(R.id.rootLayout);
            reminderLayout = itemView.findViewById(R.id.remindarLayout);
            textViewTitle = itemView.findViewById(R.id.title_tv);
            textViewSubject = itemView.findViewById(R.id.subject_tv);
            textViewNotiDate = itemView.findViewById(R.id.date_tv);
            textViewDueDate = itemView.findViewById(R.id.due_date_tv);
            textViewReminderOn = itemView.findViewById(R.id.tv_rem_on_off);
            textViewEventAddedInCal = itemView.findViewById(R.id.dummy_event_tv);
            switchCompatAlertOnOff = itemView.findViewById(R.id.alart_on_off);
            textViewAttachment = itemView.findViewById(R.id.attachment_tv);

        }

        private void bindData(final AssignmentDto dto, final int position) {
            // A row not yet seen gets the light blue background; a recycled view is always
            // repainted in one of the two colours, so no stale colour survives.
            if(dto.getIsSeen().equalsIgnoreCase("YES")){
                layoutRoot.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            }else{
                layoutRoot.setBackgroundColor(ContextCompat.getColor(context,R.color.blue_lighter_c));
            }
            textViewTitle.setText(dto.getAssignmentTitle());

            textViewSubject.setText(context.getString(R.string.title_subject)+dto.getSubject());
            // Dates arrive as yyyy-MM-dd and are shown as dd MMM, yyyy.
            textViewNotiDate.setText(GlobalFunctions.formatDate(dto.getAssignmentGivenDate(), "yyyy-MM-dd", "dd MMM, yyyy"));
            textViewDueDate.setText(context.getString(R.string.title_due_date)+GlobalFunctions.formatDate(dto.getLastdate(), "yyyy-MM-dd", "dd MMM, yyyy"));


            // A recycled holder's switch still holds the previous row's listener; it is dropped
            // so that setting the checked state below fires nothing.
            switchCompatAlertOnOff.setOnCheckedChangeListener(null);
            // The map is scanned twice for a matched row: isEventPresent confirms the title and
            // day, then getIdOfEvent repeats the scan to get the id.
            if (isEventPresent(dto.getAssignmentTitle(), dto.getLastdate())) {
                reminderLayout.setVisibility(View.VISIBLE);
                isEventInCal = true;
                idToOperate = getIdOfEvent(dto.getAssignmentTitle(), dto.getLastdate());
                textViewEventAddedInCal.setVisibility(View.VISIBLE);
                // setButtonOn(true) also checks the switch. That is harmless here because the
                // switch has no listener until the new one is attached below.
                if (eventUtil.isReminderForEvent(idToOperate)) {
                    switchCompatAlertOnOff.setChecked(true);
                    setButtonOn(true);
                } else {
                    switchCompatAlertOnOff.setChecked(false);
                    setButtonOn(false);
                }
            } else {
                // On this path setButtonOn(false) only changes the label, so the setChecked(false)
                // below is what clears a switch left checked by a recycled row.
                reminderLayout.setVisibility(View.GONE);
                setButtonOn(false);
                isEventInCal = false;
                textViewEventAddedInCal.setVisibility(View.GONE);
                switchCompatAlertOnOff.setChecked(false);
            }

            // Attached only after the checked state is restored, so just a user toggle reaches
            // updateReminder; for rows without an event, a toggle only changes the label.
            switchCompatAlertOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Setting the switch to the state it just reached does not notify again, so
                    // this call in effect only updates the label text.
                    setButtonOn(b, true);
                    if (isEventInCal) {
                        updateReminder(idToOperate, b, dto.getRiminderList());
                    }
                }
            });

            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailActivity(dto, isEventInCal, idToOperate);
                    // The tapped position is saved while the detail screen is starting.
                    updateClickPosition(position);
                }
            });

            textViewDueDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the id up again instead of reading idToOperate; a result of 0 makes
                    // viewEventInCalender show a snackbar.
                    if (isEventInCal) {
                        viewEventInCalender(getIdOfEvent(dto.getAssignmentTitle(), dto.getLastdate()));
                    }
                }
            });


            // Null or empty attachments hide the attachment marker; the visibility is set on both
            // paths so recycled rows stay correct.
            if(dto.getAttachments()==null || dto.getAttachments().length()==0){
                textViewAttachment.setVisibility(View.GONE);
            }else{
            textViewAttachment.setVisibility(View.VISIBLE);

            }
        }

        private void setButtonOn(boolean isOn) {
            setButtonOn(isOn, false);
        }

        /**
         * When isOn is true, the switch is always checked; when it is false, the switch is
         * unchecked only if isSetSwitch is true, so the one-argument form called with false
         * changes only the label.
         */
        private void setButtonOn(boolean isOn, boolean isSetSwitch) {

            if (isOn) {
                switchCompatAlertOnOff.setChecked(true);
                textViewReminderOn.setText(context.getString(R.string.title_reminder_on));
            } else {
                if (isSetSwitch) {
                    switchCompatAlertOnOff.setChecked(false);
                }
                textViewReminderOn.setText(context.getString(R.string.title_reminder_off));
            }
        }
    }

    /**
     * Formats DateUtils' system date with an English-locale pattern of weekday, day, month, year
     * and 12-hour time.
     */
    private String getTime() {

        String date = "EEE, d MMM yyyy hh:mm aaa";

        String dateToReturn = "";
        SimpleDateFormat sdf = new SimpleDateFormat(date, Locale.ENGLISH);
        dateToReturn = sdf.format(DateUtils.getSystemDate());
        return dateToReturn;
    }

    /**
     * Keys without a "-" are skipped, and from a key such as "42-Essay" only "Essay" is added;
     * duplicate titles are kept.
     */
    private void addDataInEventList() {
        if (eventTitleList != null && hashMapEvent != null) {
            Iterator iterator = hashMapEvent.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                String key = mapEntry.getKey().toString();
                String[] keyValue = key.split("-");
                if (keyValue.length >= 2) {
                    eventTitleList.add(keyValue[1]);
                }
            }
        }
    }

    /**
     * Returns the id part of the first key whose title matches, ignoring case, and whose value
     * falls on the same day as date, or 0 when none does. For example, the key "42-Essay" with a
     * value on the due day gives 42. The id part must parse as a long, and HashMap iteration order
     * decides which of several matches is returned.
     */
    private long getIdOfEvent(String title, String date) {

        Iterator iterator = hashMapEvent.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = mapEntry.getKey().toString();
            String value = mapEntry.getValue().toString();
            String[] keyValue = key.split("-");

            if (keyValue.length >= 2) {
                String eventTitle = keyValue[1];
                if (title.equalsIgnoreCase(eventTitle)) {
                    String eventDate = value;
                    if (isSameDate(date, eventDate)) {
                        return Long.parseLong(keyValue[0]);
                    }
                }
            }
        }
        return 0;

    }

    /**
     * Switching on adds one reminder for each minute offset in the assignment's list. Switching
     * off deletes every reminder the event currently has. The current reminders are read through
     * CalendarProvider in both cases but are only used when switching off.
     */
    private void updateReminder(long idToOperate, boolean isChecked, List<Integer> reminderList) {
        CalendarProvider provider = new CalendarProvider(context);
        ContentResolver contentResolver = context.getContentResolver();
        List<Reminder> reminders = provider.getReminders(idToOperate).getList();
        if (isChecked) {
            for (Integer min : reminderList) {
                eventUtil.setReminder(contentResolver, idToOperate, min);
            }
        } else {
            for (Reminder rem : reminders) {
                deleteReminder(rem.id);
            }
        }
    }

    private void deleteReminder(long remId) {

        // Any failure, such as a SecurityException when calendar permission is missing, is only
        // logged, and the loop in updateReminder goes on to the next reminder.
        try {
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, remId);
            context.getContentResolver().delete(deleteUri, null, null);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }

    }



    /**
     * The list check compares titles exactly, while isEntryInHashmap ignores case, so a row needs
     * an exact title match to get past this first step.
     */
    private boolean isEventPresent(String title, String date) {
        if (eventTitleList.contains(title)) {
            return isEntryInHashmap(title, date);
        }
        return false;
    }

    /**
     * Performs the same scan as getIdOfEvent but returns whether any key matches instead of
     * returning its id; a null or empty map gives false.
     */
    private boolean isEntryInHashmap(String title, String date) {
        if (hashMapEvent != null && !hashMapEvent.isEmpty()) {
            Iterator iterator = hashMapEvent.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                String key = mapEntry.getKey().toString();
                String value = mapEntry.getValue().toString();
                String[] keyValue = key.split("-");

                if (keyValue.length >= 2) {
                    String eventTitle = keyValue[1];
                    if (title.equalsIgnoreCase(eventTitle)) {
                        String eventDate = value;
                        if (isSameDate(date, eventDate)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isSameDate(String stringDate, String stringEntryDate) {
        // stringDate is read as yyyy-MM-dd, and only the first two characters of the day part are
        // parsed, so anything after the day, such as a time, is ignored. Calendar months start at
        // 0, hence the minus one.
        String date[] = stringDate.split("-");

        Calendar entryCal = DateUtils.getCalendarInstance();

        if (date != null && date.length >= 3) {
            int entryYear = Integer.parseInt(date[0]);
            int entryMonth = Integer.parseInt(date[1]) - 1;
            int entryDay = Integer.parseInt(date[2].substring(0, 2));
            entryCal.set(entryYear, entryMonth, entryDay, 0, 0, 0);
        }

        // stringEntryDate goes through the deprecated Date(String) parser, so it must be in a form
        // that parser accepts, or an IllegalArgumentException is thrown.
        Date eventDate = new Date(stringEntryDate);
        Calendar eventCal = DateUtils.getCalendarInstance();
        eventCal.setTime(eventDate);
        eventCal.set(Calendar.HOUR_OF_DAY, 0);
        eventCal.set(Calendar.MINUTE, 0);
        eventCal.set(Calendar.SECOND, 0);

        // Comparing era, year and day of year compares calendar days, so the time of day on either
        // side does not matter.
        if(eventCal.get(Calendar.ERA) == entryCal.get(Calendar.ERA) && eventCal.get(Calendar.YEAR) == entryCal.get(Calendar.YEAR)) {
            if (eventCal.get(Calendar.DAY_OF_YEAR) == entryCal.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
            return false;
    }

    /**
     * Performs the same day comparison as the end of isSameDate, for two Calendars that are
     * already built.
     */
    private boolean isSame(Calendar eventCal, Calendar entryCal) {
        if(eventCal.get(Calendar.ERA) == entryCal.get(Calendar.ERA) && eventCal.get(Calendar.YEAR) == entryCal.get(Calendar.YEAR)) {
            if (eventCal.get(Calendar.DAY_OF_YEAR) == entryCal.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An id of 0 is what getIdOfEvent returns when there is no match, so a snackbar is shown
     * instead of opening the calendar.
     */
    private void viewEventInCalender(long idToOperate) {
        if (idToOperate != 0) {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, idToOperate);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(uri);
            context.startActivity(intent);
        } else {
            notificationUtil.showSnackBar(parentLayout,context.getString(R.string.title_event_not_added_in_cal));
        }
    }

    /**
     * Sends both the assignment and the whole event map as Gson JSON strings; the result comes
     * back to the hosting activity under REQUEST_RELOAD_FOR_ASSIGNMENT.
     */
    private void startDetailActivity(AssignmentDto dto, boolean flag, long idToOperate) {
        Gson gson = new Gson();
        String assignmentJson = gson.toJson(dto);
        String mapData = gson.toJson(hashMapEvent);

        Intent intent = new Intent(context, AssignmentDetailActivity.class);
        intent.putExtra("extra_intent_assignment", assignmentJson);
        intent.putExtra("extra_intent_assign_flag", flag);
        intent.putExtra("extra_assign_event_id", mapData);
        ((AppCompatActivity)context).startActivityForResult(intent, AppConstants.REQUEST_RELOAD_FOR_ASSIGNMENT);
    }

    private void updateClickPosition(int pos) {

        // Stored under the key "notification_posi"; each later tap overwrites the value.
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", pos);
    }

    private void printLog(String msg) {
    }
}
