/*
 * Runs the screen where a parent writes a new message to a teacher and sends it to the server.
 * onCreate finds the views, asks the server for receivers, categories and teachers, then resets
 * the form through composeMessage. Picking a category loads its templates. Picking a leave
 * category also opens a dialog whose from and to dates are copied into fields on the screen.
 * Picking a template fills the message with the student's name merged in. The compose button
 * checks the selections and the text, then startConversation posts JSON with Volley and closes the
 * screen with RESULT_OK once the server confirms. The date fields, formatter and pickers are
 * fields shared between the leave dialog, setDateFields and startConversation, so the dialog must
 * be built before either of the other two reads them.
 */
package com.norlalio.parent.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.ConversationTemplatesAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.dto.Teacher;
import com.norlalio.parent.dto.Template;
import com.norlalio.parent.dto.ToList;
import com.norlalio.parent.response_objects.StatusResponse;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so that onNetworkConnectionChanged can reload the lists
 * that failed to load; onResume registers the screen for those callbacks.
 */
public class NewConversationActivity extends BaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = NewConversationActivity.class.getSimpleName();

    private Button buttonCompose;
    /**
     * editTextFromDate and editTextToDate live inside the leave dialog and are reassigned each
     * time that dialog is built; editTextFromDate1 and editTextToDate1 are on the main layout and
     * hold the values sent as FromDate and ToDate.
     */
    private EditText editTextMessage, editTextFromDate, editTextToDate, editTextFromDate1, editTextToDate1;

    private MaterialSpinner spinnerToList;
    private MaterialSpinner spinnerTeacher;
    private MaterialSpinner spinnerCommunicationCategories;
    private MaterialSpinner spinnerConversationTemplates;
    /**
     * Read once in onCreate from the active profile and merged into every template text the parent
     * picks.
     */
    String studentName;

    private NetworkRequestUtil requestUtil;

   /**
    * Both pickers are created again on every tap of a date field, so they only exist after the
    * leave dialog has been opened and a date field tapped.
    */
   private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Set only when the leave dialog is built; setDateFields and both picker callbacks format with
     * it, so they depend on that dialog having been shown first.
     */
    private SimpleDateFormat dateFormatter;
    private LinearLayout linearLayoutforDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_conversation);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.title_new_conversation);
        getSupportActionBar().setTitle(title);

        // Prevent screenshots and display on non-secure screens
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
                .FLAG_SECURE);

        // One request helper is shared by every server call on this screen, including the ones
        // fired later by the spinner listeners.
        requestUtil = new NetworkRequestUtil(this);

        // Assumes an active profile is already set; the name is kept for merging into templates.
        studentName = MyApplication.getInstance().getActiveProfile().getStudentName();

        /**
         * Find the views and attach their listeners
         */
        setupViews();

        /**
         * Load the receivers and prepare a new message
         */
        getToListForParentConversationFromServer(requestUtil, spinnerToList);
        // Runs after setupViews because it fills the spinners found there. It loads categories for
        // the ClassTeacher role and a teacher list, so the form works even though the receiver
        // spinner is hidden.
        composeMessage();
    }

  @Override
 public boolean onOptionsItemSelected (MenuItem item){
         // The Up arrow closes the screen without setting a result, so the caller sees no new
         // conversation.
         switch(item.getItemId()) {
        case android.R.id.home:
     finish();
             return true;
         }
     return super.onOptionsItemSelected(item);
        }

     @Override
     public void onBackPressed()
     {
        super.onBackPressed();
         finish();
    }
    /**
     * Finds the views of the layout and ties the event listeners to them.
     */
    private void setupViews() {

        // Find Views
        editTextMessage = (EditText) findViewById(R.id.editTextMessage);
        editTextFromDate1 = (EditText)findViewById(R.id.editTextFromDate1);
        editTextToDate1 = (EditText)findViewById(R.id.editTextToDate1);

        linearLayoutforDate = (LinearLayout)findViewById(R.id.linearLayoutforDate);
        spinnerToList = (MaterialSpinner) findViewById(R.id.spinnerToList);
        // The receiver spinner is hidden, so the receiver is picked through the teacher spinner;
        // its listener below still runs if an item gets selected.
        spinnerToList.setVisibility(View.GONE);
        spinnerTeacher = (MaterialSpinner) findViewById(R.id.spinnerTeacher);

        // Ties event listener to spinner
        spinnerToList.setOnItemSelectedListener(toListSelectListener);

        // Find Spinner
        spinnerCommunicationCategories = (MaterialSpinner) findViewById(R.id.spinnerCommunicationCategories);
        // A category change loads its templates and, for a leave category, opens the date dialog.
        spinnerCommunicationCategories.setOnItemSelectedListener(communicationCategoriesSelectListener);

        // Find Spinner
        spinnerConversationTemplates = (MaterialSpinner) findViewById(R.id.spinnerConversationTemplates);

        // Ties event listener to spinner
        spinnerConversationTemplates.setOnItemSelectedListener(conversationTemplatesSelectListener);

        // Find Button
        buttonCompose = (Button) findViewById(R.id.buttonCompose);

        // Ties event listener to button
        buttonCompose.setOnClickListener(composeClickedListener);

    }

    //  Action clicked listener for spinner ToList
    private AdapterView.OnItemSelectedListener toListSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // Negative positions are ignored here, while the template listener treats -1 as a
            // reason to clear the text.
            if (position >= 0) {
                ToList toList = (ToList) adapterView.getSelectedItem();

                getCommunicationCategoriesFromServer(requestUtil, spinnerCommunicationCategories, toList, "Conversation");

                // Only a receiver with an empty role shows the teacher spinner and loads teachers
                // for that receiver; any other role hides the spinner.
                if (toList.getRole().equals("")) {
                    spinnerTeacher.setVisibility(View.VISIBLE);
                    getTeachersFromServer(requestUtil, spinnerTeacher, toList);
                } else {
                    spinnerTeacher.setVisibility(View.GONE);
                }

                // Puts an empty template list in place so templates from the previous choice
                // cannot be picked until new ones arrive.
                if (spinnerConversationTemplates != null) {
                    ArrayList<Template> templates = new ArrayList<Template>();
                    ConversationTemplatesAdapter adapter = new ConversationTemplatesAdapter(NewConversationActivity.this, R.layout.item_spinner, templates);

                    spinnerConversationTemplates.setAdapter(adapter);
                }

                // Clears the text so a message built from an earlier template is not sent to a new
                // receiver.
                editTextMessage.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    //   Action clicked listener for spinner CommunicationCategories
    private AdapterView.OnItemSelectedListener communicationCategoriesSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            if (position >= 0) {
                final String selectedCategory = (String) adapterView.getSelectedItem();

                // Templates are always requested for the ClassTeacher role, whatever receiver was
                // picked.
                ToList toList = new ToList();
                toList.setRole("ClassTeacher");
                getConversationTemplatesFromServer(requestUtil, spinnerConversationTemplates, toList, selectedCategory);

                editTextMessage.setText("");

                // The Others category hides the template spinner; the message is then typed
                // freely.
                if (selectedCategory.equalsIgnoreCase("Others")) {
                    spinnerConversationTemplates.setVisibility(View.GONE);
                } else {
                    spinnerConversationTemplates.setVisibility(View.VISIBLE);
                }

                // Either spelling of the leave category shows the date row on screen and opens a
                // dialog to choose the dates. Each selection builds a new dialog and rebinds
                // editTextFromDate and editTextToDate to its views.
                if(selectedCategory.equalsIgnoreCase("Leave")||selectedCategory.equalsIgnoreCase("गैरहजेरी")){
                    linearLayoutforDate.setVisibility(View.VISIBLE);





                    AlertDialog.Builder builder = new AlertDialog.Builder(NewConversationActivity.this);

                    LayoutInflater inflater = getLayoutInflater();
                    // Inflated with no parent because the AlertDialog supplies the container
                    // through setView below.
                    View dialoglayout = inflater.inflate(R.layout.dia_customs, null);

                    editTextFromDate = (EditText)dialoglayout.findViewById(R.id.editTextFromDate);
                    // The formatter must be set before any picker is created, because
                    // setDateFields and the picker callbacks format with it.
                    dateFormatter = DateUtils.getDateFormatter();

                    // Date Dialog from and to
                    editTextToDate = (EditText)dialoglayout.findViewById(R.id.editTextToDate);



                    editTextFromDate.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Pickers are rebuilt on each tap; setDateFields also writes today's
                            // date into an empty from field before the picker opens.
                            setDateFields();

                            fromDatePickerDialog.show();
                        }
                    });

                    // Date Dialog from and to
                    editTextToDate.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            setDateFields();

                            toDatePickerDialog.show();
                        }



                    });

                    // When validate fails, it has already shown the problem in a message dialog,
                    // and the dates are not copied to the screen.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!validate()) {
                                return;
                            }
                            if (selectedCategory.equalsIgnoreCase("Leave")||selectedCategory.equalsIgnoreCase("गैरहजेरी")) {
                                linearLayoutforDate.setVisibility(View.VISIBLE);
                                // Copies the dialog's dates into the on-screen fields;
                                // startConversation reads these, not the dialog fields.
                                editTextFromDate1.setText(editTextFromDate.getText().toString());
                                editTextToDate1.setText(editTextToDate.getText().toString());
                            } else {
                                linearLayoutforDate.setVisibility(View.GONE);
                            }

                        }
                    });


                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Hides the date row; any dates copied by an earlier Ok stay in the
                            // on-screen fields.
                            linearLayoutforDate.setVisibility(View.GONE);
                            dialog.cancel();
                        }
                    });

                    builder.setView(dialoglayout);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }

        /** Shows what is wrong with the leave dates; false when they are not to be used. */
        private boolean validate() {
                // An empty to date returns true before the from date is checked. A non-empty to
                // date needs a from date, and DateUtils.isAfterDay(to, from) must return true. For
                // example, with from the 5th and to the 3rd, a false result shows the date error
                // and returns false. An exception during the comparison is logged and the dates
                // are accepted.
                String fromDateString = editTextFromDate.getText().toString();
                String toDateString=editTextToDate.getText().toString();

                if (toDateString==null||toDateString.isEmpty()){
                    return true;
                }

                if (fromDateString==null||fromDateString.isEmpty()){
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_from_date_required),
                            NewConversationActivity.this);
                    return false;
                }else {
                    try {
                        boolean isAfterDay = DateUtils.isAfterDay(toDateString,fromDateString);
                        if (!isAfterDay){
                            MyApplication.getInstance().showMessageDialog(getString(R.string.error_conversation_msg_date_is_greater),
                                    NewConversationActivity.this);
                            return false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error : "+e.toString());
                    }
                }
                return true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    // Action Clicked Listener for spinner ConversationTemplates
    private AdapterView.OnItemSelectedListener conversationTemplatesSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            if (position >= 0) {
                // Merges the template content with the student's name; no third value is passed.
                Template template = (Template) adapterView.getSelectedItem();

                String templateContent = mergeTemplateWithData(template.getContent(), studentName, null);
                editTextMessage.setText(templateContent);

            } else if (position == -1) {
                editTextMessage.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

            editTextMessage.setText("");

        }
    };


    // Compose a parent message
    private void composeMessage() {

        // Categories are requested for the ClassTeacher role, the same role every message is sent
        // to.
        ToList toList = new ToList();
        toList.setRole("ClassTeacher");

       getCommunicationCategoriesFromServer(requestUtil, spinnerCommunicationCategories, toList, "Conversation");
       spinnerTeacher.setVisibility(View.VISIBLE);
       // Passes no ToList, unlike the receiver listener, which passes the chosen receiver.
       getTeachersFromServer(requestUtil, spinnerTeacher, null);
       if (spinnerConversationTemplates != null){
            ArrayList<Template> templates = new ArrayList<Template>();
            ConversationTemplatesAdapter adapter = new ConversationTemplatesAdapter (NewConversationActivity.this, R.layout.item_spinner, templates);
            // An empty template adapter is set until a category is chosen and its templates load.
            spinnerConversationTemplates.setAdapter(adapter);
        }

        editTextMessage.setText("");
    }

    /**
     * Creates the from and to date pickers, starting at today
     */
    private void setDateFields() {
        // Setup DatePickers
        Calendar myCalendar = Calendar.getInstance();

       // Both pickers open at today's date and share the minimum date from
       // DateUtils.getMinimumDate(0).
       fromDatePickerDialog = new DatePickerDialog(this,R.style.DatePickerDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDatePickerDialog.setInverseBackgroundForced(true);
                        // Use the date here
                        Calendar newCalendar = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so picking March gives
                        // monthOfYear 2, which Calendar.set also reads as March. The time of day
                        // stays at the current time.
                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        editTextFromDate.setText(dateFormatter.format(newCalendar.getTime()).toString());
                    }
                },
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

       fromDatePickerDialog.getDatePicker().setMinDate(DateUtils.getMinimumDate(0));
       // Today is the default from date; a date picked earlier stays.
       if (editTextFromDate.getText().toString().isEmpty()) {
           // Fills today's date only when the from field is empty, so a date picked earlier is
           // kept; the to field gets no default.
           editTextFromDate.setText(dateFormatter.format(myCalendar.getTime()).toString());
       }

        // The to picker has no bound tied to the chosen from date; validate checks the order when
        // Ok is pressed.
        toDatePickerDialog = new DatePickerDialog(
                this, R.style.DatePickerDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Use the date here
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        editTextToDate.setText(dateFormatter.format(newCalendar.getTime()));
                    }
                },
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));



        toDatePickerDialog.getDatePicker().setMinDate(DateUtils.getMinimumDate(0));


    }

    // Handle clicked event listener for widgets
    private View.OnClickListener composeClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // These locals stay null when a lookup or cast throws; the exception is only logged,
            // and the checks below then decide what to show.
            String category = null;
            Template template = null;
            Teacher toUser = null;

            try {
                category = (String) spinnerCommunicationCategories.getSelectedItem();

                // Can be null when no template is selected, for example under the Others category.
                template = (Template) spinnerConversationTemplates.getSelectedItem();
            } catch (Exception e) {
                Log.e(TAG, "Error : "+e.toString());
            }

            try {
                // A selected item that is not a Teacher throws ClassCastException here; it is
                // logged and toUser stays null.
                toUser = (Teacher)spinnerTeacher.getSelectedItem();
            } catch (Exception e) {
                Log.e(TAG, "Error : "+e.toString());
            }

            // The checks run in order: receiver, then category, then message text, then network.
            // The first one that fails shows a single dialog and nothing is sent.
            if (toUser == null) {
                MyApplication.getInstance().showMessageDialog
                        (getString(R.string.error_msg_select_receiver), NewConversationActivity.this);
            } else {
                // An empty Template lets startConversation read it without a null check; the
                // category then falls back to the spinner value.
                if (template == null) {
                    template = new Template();
                }

                // Category must be selected
                if (category == null || category.isEmpty()
                        || spinnerCommunicationCategories.getSelectedItemPosition() == 0) {
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_category),
                            NewConversationActivity.this);
                } else if (!isValid(editTextMessage.getText().toString())) {
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_blank_msg),
                            NewConversationActivity.this);
                } else {
                    // Message not blank and category selected
                    ToList toList = new ToList();
                    // Every message is addressed to the ClassTeacher role, with the teacher ID
                    // from the teacher spinner.
                    toList.setRole("ClassTeacher");

                    if (MyApplication.getInstance().isNetworkAvailable()) {
                        startConversation(toList, toUser, template);
                    } else {
                        MyApplication.getInstance().showMessageDialog(getString(R.string.off_line_text),
                                NewConversationActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Checks whether text is valid/not
     */
    private boolean isValid(String input) {
        // Text that is only whitespace counts as blank, so "   " is refused.
        return (input != null && !input.trim().isEmpty());
    }

    /**
     * Starts a new conversation i.e. saves new conversation data and returns to previous activity
     */
    protected void startConversation(ToList toList, Teacher toUser, Template template) {

        // The progress dialog cannot be cancelled; it is dismissed when a response arrives, on a
        // request error, or when building the JSON fails.
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(
                this.getString(R.string.dialog_message_starting_conversation), NewConversationActivity.this);

        try {
            loadingMessageDialog.setCancelable(false);
            loadingMessageDialog.show();

            StudentProfileDto activeProfile = MyApplication.getInstance().getActiveProfile();
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("userToken", MyApplication.getInstance()
                    .getFromSharedPreference("user_token_of_app"));
            // Assumes the active profile set at login is still present.
            jsonRequest.put("StudentID", activeProfile.getStudentId());
            // Holds whatever the leave dialog's Ok copied, or empty text if it never did.
            jsonRequest.put("FromDate", editTextFromDate1.getText().toString());
            jsonRequest.put("ToDate", editTextToDate1.getText().toString());
            // Without a template (e.g. Others) the category is the one chosen
            jsonRequest.put("CommunicationCategory", template.getCommunicationCategory() != null
                    ? template.getCommunicationCategory() : spinnerCommunicationCategories.getSelectedItem());
            // Sends an empty string when there is no teacher; the compose listener only calls this
            // with a teacher.
            jsonRequest.put("ToUserID", toUser == null ? "" : toUser.getTeacherID());
            jsonRequest.put("ToUserRole", toList.getRole());
            if (template != null) {
                jsonRequest.put("TemplateName", template.getTitle());
            }
            jsonRequest.put("ConversationText", editTextMessage.getText());

            String url = "https://203.0.113.10:81/conversation/CreateConversationByParent";

            requestUtil.postData(url, jsonRequest, new VolleyCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    // The progress dialog is dismissed here before the response is parsed with
                    // Gson into StatusResponse.
                    if (response != null) {

                        loadingMessageDialog.dismiss();
                        StatusResponse statusResponse = new Gson().fromJson(response.toString(), StatusResponse.class);

                        if (statusResponse != null) {
                            // Status "0" means success. The server's message is shown, and
                            // confirming it returns RESULT_OK and closes the screen. Any other
                            // status shows the message and keeps the form open for another try.
                            if (statusResponse.getStatus().equals("0")) {
                                MaterialDialog.SingleButtonCallback listener = new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                };

                                // printLog has an empty body, so this message is never written
                                // anywhere.
                                printLog("After Message:" + statusResponse.getMessage());
                                MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(),
                                        NewConversationActivity.this, listener);
                            } else {
                                MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(),
                                        NewConversationActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : "+error.toString());
                    // Dismisses the progress dialog before the generic error so the parent can
                    // edit and send again.
                    loadingMessageDialog.dismiss();
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_something_went_wrong),
                            NewConversationActivity.this);
                }
            });
        } catch (JSONException je) {
            // A JSON build failure is only logged; no request is sent and no message is shown.
            Log.e(TAG, "Error : "+je.toString());
            loadingMessageDialog.dismiss();
        }
    }

    // Register for internet connectivity change listener
    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume so this screen, not an earlier one, receives
        // connectivity changes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    // Callback will be triggered when there is change in
    // network connectivity; loads the lists again only when one of them could not load
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reloads only when the teacher or category adapter was never set, for example when the
        // first load happened offline. composeMessage also clears the message text.
        if (isConnected && (spinnerTeacher.getAdapter() == null || spinnerCommunicationCategories.getAdapter() == null)){
            composeMessage();
        }
    }

    /**
     * Has an empty body, so calls to it produce no output.
     */
    private void printLog(String msg) {
    }
}
