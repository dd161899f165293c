/*
 * Shows one conversation passed in as JSON, marks it or its reply as read, and lets the parent
 * send a single reply. onCreate builds the views; setUpView then reads the intent, parses the
 * conversation and binds it. Binding sends the read-status update to the server, or, when offline,
 * writes it straight to the local Conversation table flagged for sync. A send checks the reply box
 * and posts the text; on status "0" it shows the reply in the reply card and writes it to the
 * local record. Server successes and local writes set RESULT_OK so the calling screen can tell
 * that something changed.
 */
package com.norlalio.parent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Conversation;
import com.norlalio.parent.dto.ConversationListDto;
import com.norlalio.parent.dto.ConversationReplyDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.Base64Utils;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.GlobalFunctions;
import com.norlalio.parent.util.KeyBoardHandler;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationDetailActivity extends AppBaseActivity {


    private CircularImageView imageViewInitiator, imageViewReplyer;
    private TextView textViewInitiatorReply, textViewInitiatorMsgTime, textViewReplyerReply,
            textViewReplyerMsgTime, tvMessageStatus, tvReadReplyStatus;
     Button buttonSend;
    private EditText editTextReply;
    KeyBoardHandler keyboardHandler;
    private ProgressBar progressBar;
    /**
     * Bottom bar with the reply box and send button. It is hidden once a reply exists, while a
     * reply is being sent, and for conversations the student started.
     */
    private RelativeLayout relativeLayoutBtm;

    private static final String TAG = ConversationDetailActivity.class.getSimpleName();
    NetworkRequestUtil requestUtil;
    Base64Utils base64Utils;
    NotificationUtil notificationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_conversation_detail);
        // FLAG_SECURE keeps the message text out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // requestUtil is the instance used to post replies; the read-status update builds its own
        // NetworkRequestUtil.
        requestUtil = new NetworkRequestUtil(ConversationDetailActivity.this);
        base64Utils = new Base64Utils();
        notificationUtil = new NotificationUtil(this);
        setUpToolbar();
        setUpView();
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


    private void setUpView() {
        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.rootLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        showProgressBar(false);
        // sendLogic and onPause use the handler to show and hide the soft keyboard for the root
        // layout, so it must exist before any click or pause.
        keyboardHandler = new KeyBoardHandler(this, layoutRoot);


        buttonSend = (Button) findViewById(R.id.send);

        imageViewInitiator = (CircularImageView) findViewById(R.id.initiator_pick);
        imageViewReplyer = (CircularImageView) findViewById(R.id.replyer_pick);
        textViewInitiatorReply = (TextView) findViewById(R.id.initiator_reply);
        textViewReplyerReply = (TextView) findViewById(R.id.replyer_reply);
        textViewInitiatorMsgTime = (TextView) findViewById(R.id.time_textView_initiator);
        tvMessageStatus = (TextView) findViewById(R.id.tvMessageStatus);
        tvReadReplyStatus = (TextView) findViewById(R.id.tvReadReplyStatus);
        textViewReplyerMsgTime = (TextView) findViewById(R.id.time_textView_replyer);
        editTextReply = (EditText) findViewById(R.id.edittext_reply);
        relativeLayoutBtm = (RelativeLayout) findViewById(R.id.btm_layout);


        // Runs last, after every view has been found, because binding writes into all of them.
        getIntentData();
    }


    /**
     * With no extras the layout keeps its defaults. Otherwise the conversation arrives as a JSON
     * string under "conversation_extra_flag".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {

            String stringDataDto = intent.getExtras().getString("conversation_extra_flag");
            ConversationListDto conversationListDto = getActualData(stringDataDto);
            bindData(conversationListDto);
            printLog("Dto:" + stringDataDto);
        }
    }

    /**
     * Gson maps the JSON onto ConversationListDto field by field.
     */
    private ConversationListDto getActualData(String data) {
        Gson gson = new Gson();
        ConversationListDto conversationListDto = gson.fromJson(data, ConversationListDto.class);

        return conversationListDto;
    }


    /**
     * Uses the DTO's YES/NO flags (compared ignoring case) and the initiator type in
     * "con_initiated_con" to choose which read update to send, which avatar and reply areas to
     * show, and what the seen labels and times say.
     */
    private void bindData(final ConversationListDto conversationListDto) {

        Intent intent = getIntent();
        String senderType = intent.getStringExtra("con_initiated_con");

        // Case one: ReadByReceiver is NO and the initiator is not "Student", so the message itself
        // is marked read and the reply flag is false. Case two, checked only when case one fails:
        // ReplyByReceiver is YES and ReadReply is NO, so the reply is marked read too. For
        // example, "YES"/"yes"/"NO" skips case one and takes case two. When offline, the same
        // change goes to the local row with needSync true.
        if (conversationListDto.getReadByReceiver().equalsIgnoreCase("NO") && !senderType.equalsIgnoreCase("Student")) {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                updateReadStatus(conversationListDto.getId(), false);
            } else {
                updateReadStatusInDB(conversationListDto.getId(), true, false);
            }
        } else if (conversationListDto.getReplyByReceiver().equalsIgnoreCase("YES") && conversationListDto.getReadReply().equalsIgnoreCase("NO")) {


            printLog("This is i want ");
            if (MyApplication.getInstance().isNetworkAvailable()) {
                updateReadStatus(conversationListDto.getId(), true);
            } else {
                updateReadStatusInDB(conversationListDto.getId(), true, true);
            }

        }


        MyApplication.getInstance().getFromSharedPreference("PHOTO_ID_FOR_USER");

        // Conversations the student started show the replyer avatar instead of the initiator's.
        if (senderType.equalsIgnoreCase("Student")) {
            imageViewInitiator.setVisibility(View.GONE);
            imageViewReplyer.setVisibility(View.VISIBLE);

        } else {
            imageViewInitiator.setVisibility(View.VISIBLE);
            imageViewReplyer.setVisibility(View.GONE);
        }


        // A stored reply shows the reply card and hides the input bar. Without one, the bar
        // appears only when the student did not start the conversation.
        if (conversationListDto.getReplyByReceiver().equalsIgnoreCase("YES")) {

            relativeLayoutBtm.setVisibility(View.GONE);
            findViewById(R.id.repley_card).setVisibility(View.VISIBLE);

        } else {
            // Conversations started by the student cannot be replied to here
            if (senderType.equalsIgnoreCase("Student")) {
                relativeLayoutBtm.setVisibility(View.GONE);
                findViewById(R.id.repley_card).setVisibility(View.GONE);
            } else {
                relativeLayoutBtm.setVisibility(View.VISIBLE);
                findViewById(R.id.repley_card).setVisibility(View.GONE);

            }
        }


        // A seen label is blue and shows the seen time, reformatted from "yyyy-MM-dd hh:mm" to "dd
        // MMM, yyyy hh:mm". Otherwise it is grey and reads "not seen yet".
        if (conversationListDto.getReadByReceiver().equalsIgnoreCase("YES")) {
            tvMessageStatus.setTextColor(Color.parseColor("#00B0FF"));
            tvMessageStatus.setText("( seen @" + GlobalFunctions.formatDate(conversationListDto.getSeenReceiverDate().toString()
                    , "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm") + ")");

        } else {
            tvMessageStatus.setText("( not seen yet )");
            tvMessageStatus.setTextColor(Color.parseColor("#A9A9A9"));
        }


        if (conversationListDto.getReadReply().equalsIgnoreCase("YES")) {
            tvReadReplyStatus.setTextColor(Color.parseColor("#00B0FF"));
            tvReadReplyStatus.setText("( seen @ " + GlobalFunctions.formatDate(conversationListDto.getSeenReplyDate().toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm") + ")");

        } else {
            tvReadReplyStatus.setText("( not seen yet )");
            tvReadReplyStatus.setTextColor(Color.parseColor("#A9A9A9"));
        }


        printLog("Created On " + conversationListDto.getCreatedOn());
        // Both times pass through AppConstants.getSeenDate and are then reformatted from
        // "dd-MMM-yyyy hh:mm". The reply time is set even when there is no reply.
        textViewReplyerMsgTime.setText(GlobalFunctions.formatDate(AppConstants.getSeenDate(conversationListDto.getReplyDate()).toString(), "dd-MMM-yyyy hh:mm", "dd MMM, yyyy hh:mm"));
        textViewInitiatorMsgTime.setText(GlobalFunctions.formatDate(AppConstants.getSeenDate(conversationListDto.getCreatedOn()).toString(), "dd-MMM-yyyy hh:mm", "dd MMM, yyyy hh:mm"));
        printLog("Reply  On " + conversationListDto.getReplyDate());


        textViewReplyerReply.setText(conversationListDto.getReceiverReply());
        textViewInitiatorReply.setText(conversationListDto.getConversationText());

        // The listener captures this DTO's id, so every send targets the conversation bound here.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogic(conversationListDto.getId());
            }
        });
    }


    /**
     * Invalid input hides the keyboard and shakes the box, and the shake's end listener reopens
     * the keyboard for typing. With no network, nothing is sent and the bar stays as it is.
     */
    private void sendLogic(String id) {
        Animation shake = AnimationUtils.loadAnimation(ConversationDetailActivity.this, R.anim.shake_animation);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                keyboardHandler.showKeyboard();
            }
        });

        if (!validateFields()) {
            keyboardHandler.hideKeyboard();
            editTextReply.startAnimation(shake);

        } else {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                sendReplyToServer(editTextReply.getText().toString(), id);
                keyboardHandler.hideKeyboard();
                // The bar hides as soon as the request is posted. onError shows it again so the
                // typed reply can be resent.
                relativeLayoutBtm.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a ConversationReplyDto from the active student's id, the conversation id and the
     * text, turns it into a JSONObject through Gson, and posts it.
     */
    private void sendReplyToServer(final String reply, final String id) {

        StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        ConversationReplyDto dto = new ConversationReplyDto();
        dto.setConversationId(id);
        dto.setStudentId(studentProfileDto.getStudentId());
        dto.setReplY(reply);

        Gson gson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(dto));

            requestUtil.postData("https://203.0.113.10:81/conversation/SaveParentReplyForConversation", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();

                    if (result != null) {
                        showProgressBar(false);

                        ResponseDto response = gson.fromJson(result.toString(),ResponseDto.class);
                        if (response != null) {
                            // Status "0" means the reply was saved. It is shown, written locally
                            // with needSync false because the server already has it, and RESULT_OK
                            // tells the caller to refresh. Any other status shows the server's
                            // message in a dialog.
                            if (response.getStatus().equalsIgnoreCase("0")) {
                                showReplyinUi(reply);
                                updateReplyInDB(editTextReply.getText().toString(), id, false);
                                setResult(RESULT_OK);
                            } else {
                                MyApplication.getInstance().showMessageDialog(response.getMessage(), ConversationDetailActivity.this);
                            }
                        }

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    showProgressBar(false);

                    printLog("error: " + error.getMessage());
                    // The reply stays in its box to be sent again
                    relativeLayoutBtm.setVisibility(View.VISIBLE);
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_something_went_wrong), ConversationDetailActivity.this);
                }
            });
        } catch (JSONException ex) {
            // Reached only when Gson's output cannot be parsed as a JSONObject; nothing is sent in
            // that case.
            showProgressBar(false);
            Log.e(TAG, ex.getMessage());
        }
    }


    /**
     * Switches to the reply card and shows the sent text with the user's stored photo, decoded
     * from Base64.
     */
    private void showReplyinUi(String reply) {
        relativeLayoutBtm.setVisibility(View.GONE);
        findViewById(R.id.repley_card).setVisibility(View.VISIBLE);
        textViewReplyerReply.setText(reply);

        String userPhoto = MyApplication.getInstance().getFromSharedPreference("PHOTO_ID_FOR_USER");
        imageViewReplyer.setImageBitmap(Base64Utils.base64ToBitmap(userPhoto));

        // Both time labels now show the current time as "dd-MMM-yyyy hh:mm aaa" in place of the
        // times from the DTO.
        textViewReplyerMsgTime.setText(getSeenDateConversation());
        textViewInitiatorMsgTime.setText(getSeenDateConversation());
    }

    private static String getSeenDateConversation() {
        Calendar today = DateUtils.getCalendarInstance();

        // hh is the 12-hour clock and aaa adds the AM/PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        String currentDateTimeString = formatter.format(today.getTimeInMillis());
        return currentDateTimeString;


    }


    /**
     * True only when the box holds at least one non-whitespace character; for example, "   " trims
     * to empty and fails.
     */
    private boolean validateFields() {
        boolean result;
        if (editTextReply.getText() != null) {
            String editTextValue = editTextReply.getText().toString().trim();
            result = !editTextValue.isEmpty();
        } else {
            result = false;
        }
        return result;
    }

    private String getTeacherReplyTime() {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("h:mm a");
        String currentDateTimeString = formatter.format(DateUtils.getSystemDate());

        return currentDateTimeString;

    }

    private void setUpToolbar() {
        // Guarded because the activity may have no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.conversation_details));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The toolbar's up arrow closes the screen just as back does.
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }

        }
    }


    /**
     * Marks the conversation as read on the server, then updates the local copy.
     *
     * @param id conversation id
     * @param isReplyRead whether the reply is being marked as read too
     */
    private void updateReadStatus(String id, final boolean isReplyRead) {


        // The request body carries ConversationMessageId and UserID, the Gson names declared on
        // RequestConverUpdate. userToken is never set here, and Gson leaves null fields out by
        // default.
        final StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();


        final RequestConverUpdate requestConverUpdate = new RequestConverUpdate();
        requestConverUpdate.setMessageId(id);
        requestConverUpdate.setStudentId(studentProfileDto.getStudentId());

        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(requestConverUpdate));


            NetworkRequestUtil requestUtil = new NetworkRequestUtil(this);
            requestUtil.postData("https://203.0.113.10:81/conversation/UpdateConversationReadStatus", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if (result != null) {
                        ResponseDto response = new Gson().fromJson(result.toString(), ResponseDto.class);
                        // Status "0" means the server recorded the change, so the local row is
                        // saved with needSync false. Any other reply keeps needSync true so the
                        // change is pushed later. Both paths set RESULT_OK.
                        if (response != null && response.getStatus().equalsIgnoreCase("0")) {
                            //Success
                            setResult(RESULT_OK);
                            updateReadStatusInDB(id, false, isReplyRead);

                        } else {
                            // Keep the local change flagged for a later sync
                            setResult(RESULT_OK);
                            updateReadStatusInDB(id, true, isReplyRead);
                        }


                    }


                }

                @Override
                public void onError(VolleyError error) {

                }
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
    }

    // Update a single conversation's read state locally

    private void updateReadStatusInDB(String id, boolean needSync, boolean replyRead) {
        // Matches on conversation id and active student id and changes only the first row. With no
        // match nothing is saved and RESULT_OK is not set.
        List<Conversation> conversations = Conversation.find(Conversation.class, "conversation_id = ? and student_id = ?", id, MyApplication.getInstance().getActiveProfile().getStudentId());


        if (null != conversations && conversations.size() > 0) {
            Conversation conversation = conversations.get(0);
            conversation.setRead(true);
            conversation.setNeedSync(needSync);

            Gson gson = new Gson();
            // The full DTO is stored as JSON in the row's data string, so its flags are changed by
            // parsing, editing and serializing again. For example, replyRead true sets both
            // ReadReply and ReadByReceiver to "YES", while false sets only ReadByReceiver.
            ConversationListDto listDto = gson.fromJson(conversation.getData(), ConversationListDto.class);
            if (null != listDto) {

                if (replyRead) {
                    listDto.setReadReply("YES");

                }

                listDto.setReadByReceiver("YES");
                conversation.setData(gson.toJson(listDto));


            }

            // The seen date is stamped even when the stored JSON did not parse.
            conversation.setSeenDate(AppConstants.getSeenDate());
            conversation.save();
            setResult(RESULT_OK);
        }
    }

    // Update reply locally

    private void updateReplyInDB(String reply, String id, boolean needSync) {
        // Unlike the read update, this matches on conversation id alone and takes the first row.
        List<Conversation> conversations = Conversation.find(Conversation.class, "conversation_id = ?", id);

        if (null != conversations && conversations.size() > 0) {
            Conversation conversation = conversations.get(0);
            conversation.setReplied(true);

            conversation.setNeedSync(needSync);
            Gson gson = new Gson();
            ConversationListDto listDto = gson.fromJson(conversation.getData(), ConversationListDto.class);
            // Sets the reply text, ReplyByReceiver "YES" and a reply date, so reopening the screen
            // shows the reply card.
            if (null != listDto) {
                listDto.setReceiverReply(reply);
                listDto.setReplyByReceiver("YES");
                listDto.setReplyDate(AppConstants.getSeenDate());
                conversation.setData(gson.toJson(listDto));
            }

            conversation.setSeenDate(AppConstants.getSeenDate());
            conversation.save();
            setResult(RESULT_OK);
        }
    }


    /**
     * Checks for null so it can be called before the bar has been found.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard when the screen leaves the foreground. keyboardHandler is set in
        // onCreate, before any pause can happen.
        keyboardHandler.hideKeyboard(true);
    }


    private void printLog(String message) {
    }


    /**
     * Body of the read-status request. The SerializedName values are the server's field names;
     * userToken goes out under its own name when set.
     */
    public class RequestConverUpdate {

        @SerializedName("ConversationMessageId")
        private String messageId;

        @SerializedName("UserID")
        private String studentId;

        private String userToken;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public String toString() {
            return "RequestConverUpdate{" +
                    "userToken='" + userToken + '\'' +
                    ", studentId='" + studentId + '\'' +
                    ", messageId='" + messageId + '\'' +
                    '}';
        }
    }

}
