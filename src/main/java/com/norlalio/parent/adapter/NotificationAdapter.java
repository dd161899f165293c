/*
 * Shows the parent's notifications in a RecyclerView, one card each with title, text, event date
 * and an attachment marker. Tapping the card or its read more link opens
 * NotificationDetailActivity for a result. Unseen notifications get a light blue background. A tap
 * passes the notification as Gson JSON and stores the row position in shared preferences under the
 * key ConversationAdapter also writes. updateNotificationList swaps in a new list.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.norlalio.parent.R;
import com.norlalio.parent.activity.NotificationDetailActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.NotificationDTO;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotifiViewHolder> {

    private final static String TAG = NotificationAdapter.class.getSimpleName();
    private RelativeLayout parentLayout = null;
    private ArrayList<NotificationDTO> notifiList = null;
    private Context context = null;
    private NotificationDTO dto = null;

    public NotificationAdapter(final ArrayList<NotificationDTO> notificationList, Context context, RelativeLayout parentLayout) {
        notifiList = notificationList;
        this.context = context;
        this.parentLayout = parentLayout;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView. The caller must call a
     * notify method such as notifyDataSetChanged for the visible rows to change.
     */
    public void updateNotificationList(final ArrayList<NotificationDTO> notificationList) {
        notifiList = notificationList;
    }

    @Override
    public NotifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotifiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifiViewHolder holder, int position) {
        holder.bindData(notifiList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return notifiList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class NotifiViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private TextView textViewText;
        private TextView textViewReadMore, textViewEventScheduleDate, textViewReceiveDate, textViewAttachment;
        private CardView cardView;
        private LinearLayout layoutRoot;

        public NotifiViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            layoutRoot = view.findViewById(R.id.rootLayout);
            textViewTitle = view.findViewById(R.id.note_title_tv);
            textViewReadMore = view.findViewById(R.id.read_more_tv);
            textViewText = view.findViewById(R.id.note_contain_tv);
            textViewEventScheduleDate = view.findViewById(R.id.note_event_date_tv);
            textViewReceiveDate = view.findViewById(R.id.note_time_tv);
            textViewAttachment = view.findViewById(R.id.attachment_tv);
            // The receive date view is hidden once per holder, and bindData never shows it, so it
            // stays hidden after recycling.
            textViewReceiveDate.setVisibility(View.GONE);
        }

        public void bindData(final NotificationDTO dto, final int position) {
            // Only an isSeen of NO, ignoring case, marks the card unread. A null or any other
            // value renders it as seen, with a white background.
            if (dto.getIsSeen() != null && dto.getIsSeen().equalsIgnoreCase("NO")) {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
            } else {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            textViewTitle.setText(dto.getNotificationTitle());
            textViewText.setText(dto.getNotificationtext());
            String eventFromDate = dto.getEventFromDate();
            String formattedDate = GlobalFunctions.formatDate(DateUtils.getEventDate(eventFromDate));
            textViewEventScheduleDate.setText(formattedDate);
            // The attachment marker shows when getAttachments() is non-null and has non-zero
            // length. The null check comes first, so length() is never called on null.
            if (dto.getAttachments() != null && dto.getAttachments().length() != 0) {
                textViewAttachment.setVisibility(View.VISIBLE);
            } else {
                textViewAttachment.setVisibility(View.GONE);
            }
            // The read more link and the whole card share the same behavior: open the detail
            // screen for this dto, then record the position captured at bind time.
            textViewReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailActivity(dto);
                    updateClickPosition(position);
                }
            });
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailActivity(dto);
                    updateClickPosition(position);
                }
            });
        }

        /**
         * context must be an AppCompatActivity, since it is cast to start the activity for a
         * result. REQUEST_RELOAD_FOR_NOTIFICATION is the request code the calling activity gets
         * back, and the dto travels as JSON under "extra_notification".
         */
        private void startDetailActivity(NotificationDTO dto) {
            final Gson gson = new Gson();
            final String json = gson.toJson(dto);
            final Intent intent = new Intent(context, NotificationDetailActivity.class);
            intent.putExtra("extra_notification", json);
            ((AppCompatActivity) context).startActivityForResult(intent, AppConstants.REQUEST_RELOAD_FOR_NOTIFICATION);
        }
    }

    /**
     * Saves the position under "notification_posi". This is the position captured when the row was
     * bound, so it can differ from the row's current place if the list changed without a rebind.
     */
    private void updateClickPosition(int position) {
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", position);
    }

    private void printLog(String message) {
    }

    public void listOfUnread() {

    }
}
