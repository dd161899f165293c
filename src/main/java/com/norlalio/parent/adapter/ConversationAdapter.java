/*
 * Shows a parent's conversations in a RecyclerView, one card per ConversationListDto, and opens
 * ConversationDetailActivity when a card is tapped. Each bind splits on the sender's role. A
 * conversation whose sender role is Student shows the sent message first and any reply below it.
 * Any other sender role is shown as a received message, with the parent's reply under it. Unread
 * items get a light blue background and a visible new badge. A tap saves the row position in
 * shared preferences, then starts the detail screen for a result, passing the conversation as Gson
 * JSON plus an initiator label.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ConversationDetailActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.ConversationListDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConverViewHolder> {

    private final static String TAG = ConversationAdapter.class.getSimpleName();
    private ArrayList<ConversationListDto> listDtos = null;
    private Context context = null;
    private RelativeLayout parentLayout = null;
    /**
     * Initiator label, "Student" or "teacher", written by bindData and by the click listener. It
     * is one field for the whole adapter, so it holds whatever the latest bind or click set, not a
     * value per row.
     */
    private String initiatedBy = null;

    public ConversationAdapter(Context context, ArrayList<ConversationListDto> dtos, RelativeLayout parent) {
        this.context = context;
        listDtos = dtos;
        parentLayout = parent;
    }

    @Override
    public ConversationAdapter.ConverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        return new ConverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConversationAdapter.ConverViewHolder holder, final int position) {
        // The rootLayout listener set below replaces the one bindData installs, so it is the
        // handler that runs on a tap. It closes over this row's dto and position as they were at
        // bind time.
        final ConversationListDto conversationListDto = listDtos.get(position);
        holder.bindData(conversationListDto, position);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The initiator label is recomputed from this dto at click time rather than read
                // from the shared field, which a later bind of another row may have overwritten.
                if (isInitiateByStudent(conversationListDto.getFrom().getRole())) {
                    initiatedBy = "Student";
                } else {
                    initiatedBy = "teacher";
                }
                // Saves the tapped position under the same key NotificationAdapter uses, then
                // launches the detail screen.
                updateClickPosition(position);
                startActivityForResult(conversationListDto, initiatedBy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDtos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Because holders are recycled, every branch of bindData sets the visibility of all six
     * switchable views and the root background. The six views are replyLayout, messageLayout,
     * newLayout, separatorLine, circularImageViewTOTeacher and textViewTeacherNameTO. This keeps
     * one row's layout from carrying over to the next.
     */
    public class ConverViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName, textViewMessage, textViewTime;
        private TextView textViewTeacherName, textViewStudentMessage, textViewTimeReply, textViewTimeMsg, textViewTeacherMsg, textViewTeacherNameTO,
                textViewTitleStudent, textViewTitleTeacher;
        private CardView cardView;
        private RelativeLayout relativeLayout;
        private CircularImageView profilePick, profilePickTeacher, circularImageViewTOTeacher;
        private LinearLayout newLayout, rootLayout, replyLayout, messageLayout;
        private TextView separatorLine;

        public ConverViewHolder(View view) {
            super(view);
            replyLayout = view.findViewById(R.id.title_date_layout_reply);
            messageLayout = view.findViewById(R.id.layoutConversationMsg);
            profilePickTeacher = view.findViewById(R.id.teacher_pick);
            circularImageViewTOTeacher = view.findViewById(R.id.teacher_pick_to);
            textViewTeacherName = view.findViewById(R.id.teacher_name_tv);
            textViewStudentMessage = view.findViewById(R.id.student_msg_tv);
            textViewTimeReply = view.findViewById(R.id.time_reply);
            textViewTimeMsg = view.findViewById(R.id.time_msg);
            textViewTeacherMsg = view.findViewById(R.id.teacher_msg_tv);
            textViewTeacherNameTO = view.findViewById(R.id.teacher_name_tv_to);
            newLayout = view.findViewById(R.id.new_layout);
            rootLayout = view.findViewById(R.id.rootLayout);
            textViewTitleStudent = view.findViewById(R.id.title_msg);
            textViewTitleTeacher = view.findViewById(R.id.title_reply);
            separatorLine = view.findViewById(R.id.textView_line);
        }

        /**
         * getFrom().getRole() and getReplyByReceiver() must be non-null, because equalsIgnoreCase
         * is called on them. The same holds for getReadReply() and getReadByReceiver() on the
         * paths that read them.
         */
        private void bindData(final ConversationListDto conversationDto, final int position) {
            if (isInitiateByStudent(conversationDto.getFrom().getRole())) {
                initiatedBy = "Student";
                // Student-initiated: the reply date goes to the reply time view and the creation
                // date to the message time view. Each value from DateUtils.getConversationDate is
                // turned into text with toString() and passed to GlobalFunctions.formatDate with
                // the two patterns.
                textViewTimeReply.setText(GlobalFunctions.formatDate(DateUtils.getConversationDate(conversationDto.getReplyDate()).toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm "));
                textViewTimeMsg.setText(GlobalFunctions.formatDate(DateUtils.getConversationDate(conversationDto.getCreatedOn()).toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm "));
                printLog("***********" + conversationDto.getReplyByReceiver());
                // Answered: hide the recipient header and show both the sent message and the
                // reply, each with its title. The recipient's name goes in the reply header.
                if (conversationDto.getReplyByReceiver().equalsIgnoreCase("YES")) {
                    circularImageViewTOTeacher.setVisibility(View.GONE);
                    textViewTeacherNameTO.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.VISIBLE);
                    separatorLine.setVisibility(View.VISIBLE);
                    textViewTeacherName.setText(conversationDto.getTo().getName());
                    textViewStudentMessage.setText(conversationDto.getConversationText());
                    textViewTeacherMsg.setText(conversationDto.getReceiverReply());
                    textViewTitleTeacher.setText(context.getString(R.string.title_reply));
                    textViewTitleStudent.setText(context.getString(R.string.title_sent_msg));

                    printLog("*************" + conversationDto.getReadReply());

                    // A reply the parent has not read (any value other than YES, in any case)
                    // shows the new badge on a light blue background with a white separator. A
                    // read reply gets a white background and a gray separator.
                    if (conversationDto.getReadReply().equalsIgnoreCase("YES")) {
                        newLayout.setVisibility(View.GONE);
                        separatorLine.setBackgroundColor(Color.GRAY);
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    } else {
                        newLayout.setVisibility(View.VISIBLE);
                        separatorLine.setBackgroundColor(Color.WHITE);
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                    }
                } else {
                    // Unanswered: only the sent message shows, headed by the recipient's name,
                    // with no reply section, badge or separator, on a white background.
                    circularImageViewTOTeacher.setVisibility(View.VISIBLE);
                    textViewTeacherNameTO.setVisibility(View.VISIBLE);
                    textViewTeacherNameTO.setText(conversationDto.getTo().getName());
                    replyLayout.setVisibility(View.GONE);
                    newLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    separatorLine.setVisibility(View.GONE);
                    textViewTitleStudent.setText(context.getString(R.string.title_sent_msg));
                    textViewStudentMessage.setText(conversationDto.getConversationText());
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                }
            } else {
                // Any sender role other than Student: the received message fills the top section
                // under the sender's name. The date roles are swapped compared with the student
                // case: the creation date goes in the reply time view and the reply date in the
                // message time view.
                initiatedBy = "teacher";
                replyLayout.setVisibility(View.VISIBLE);
                circularImageViewTOTeacher.setVisibility(View.GONE);
                textViewTeacherNameTO.setVisibility(View.GONE);

                textViewTeacherName.setText(conversationDto.getFrom().getName());

                textViewTitleTeacher.setText(context.getString(R.string.title_received_msg));

                textViewTimeReply.setText(GlobalFunctions.formatDate(DateUtils.getConversationDate(conversationDto.getCreatedOn()).toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm "));
                textViewTimeMsg.setText(GlobalFunctions.formatDate(DateUtils.getConversationDate(conversationDto.getReplyDate()).toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm "));

                textViewTeacherMsg.setText(conversationDto.getConversationText());
                printLog("*************" + conversationDto.getReadByReceiver());

                // Unread by the parent (exactly NO, ignoring case): the card is highlighted, the
                // badge shows and the lower message section is hidden. Any other value, including
                // YES, takes the read path.
                if (conversationDto.getReadByReceiver().equalsIgnoreCase("NO")) {
                    newLayout.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                    separatorLine.setBackgroundColor(Color.WHITE);
                    messageLayout.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.GONE);
                } else {
                    newLayout.setVisibility(View.GONE);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    separatorLine.setBackgroundColor(Color.GRAY);
                    printLog("******************" + conversationDto.getReplyByReceiver());
                    // Read and answered: the lower section shows the parent's reply under the
                    // reply title. Read but unanswered: that section is hidden.
                    if (conversationDto.getReplyByReceiver().equalsIgnoreCase("YES")) {
                        textViewTitleStudent.setText(context.getString(R.string.title_reply));
                        messageLayout.setVisibility(View.VISIBLE);
                        separatorLine.setVisibility(View.VISIBLE);
                        textViewStudentMessage.setText(conversationDto.getReceiverReply());
                    } else {
                        messageLayout.setVisibility(View.GONE);
                        separatorLine.setVisibility(View.GONE);
                    }
                }
            }

            // This listener reads the shared initiatedBy field at tap time. onBindViewHolder
            // replaces it right after bindData returns.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateClickPosition(position);
                    startActivityForResult(conversationDto, initiatedBy);
                }
            });

        }
    }

    /**
     * context must be an AppCompatActivity, since it is cast to call startActivityForResult.
     * REQUEST_RELOAD_FOR_CONVERSATION is the request code the activity's onActivityResult receives
     * back.
     */
    private void startActivityForResult(ConversationListDto conversationDto, String initiatedBy) {
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        intent.putExtra("conversation_extra_flag", getStringExtra(conversationDto));
        intent.putExtra("con_initiated_con", initiatedBy);
        ((AppCompatActivity) context).startActivityForResult(intent, AppConstants.REQUEST_RELOAD_FOR_CONVERSATION);
    }

    /**
     * Serializes the whole dto to JSON with a new Gson instance so it fits in a String extra,
     * carried under "conversation_extra_flag".
     */
    private String getStringExtra(ConversationListDto conversationDto) {
        Gson gson = new Gson();
        return gson.toJson(conversationDto);
    }

    /**
     * Case-insensitive match on "Student"; every other role counts as teacher-initiated. A null
     * role throws a NullPointerException.
     */
    private boolean isInitiateByStudent(String role) {
        return role.equalsIgnoreCase("Student");
    }

    private void printLog(String message) {
    }

    /**
     * Stores the adapter position captured at bind time under "notification_posi", through the
     * same method and key NotificationAdapter uses.
     */
    private void updateClickPosition(int position) {
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", position);
    }
}
