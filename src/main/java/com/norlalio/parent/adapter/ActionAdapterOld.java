/*
 * Binds a mixed list of three action DTO types (ActionDtoOld, ActionDtoType2 and ActionDto3) into
 * one row layout, choosing a bindData overload by runtime type. The isClickable flag, fixed at
 * construction, changes both display and behaviour. Clickable rows hide the detail text, show the
 * current time and open ActionDetailActivity on tap. Non-clickable ActionDtoOld rows show the
 * detail text and a date taken by position from a fixed list. A tap marks the item read and passes
 * it to the detail screen with a numeric type.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.ActionDetailActivity;
import com.norlalio.parent.dto.ActionDto3;
import com.norlalio.parent.dto.ActionDtoOld;
import com.norlalio.parent.dto.ActionDtoType2;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActionAdapterOld extends RecyclerView.Adapter<ActionAdapterOld.ActionViewHolder> {

    private final static String TAG = ActionAdapterOld.class.getSimpleName();

    /**
     * Items of any other type get no bind call and launch with type 0 when tapped.
     */
    private List<Object> list;
    private Context context;
    private RelativeLayout rootLayout;
    /**
     * The constructor fills this once with three fixed date labels; it is read only for
     * non-clickable ActionDtoOld rows, indexed by row position.
     */
    private List<String> dateList;
    private boolean isClickable;

    NotificationUtil notificationUtil;

    public ActionAdapterOld(Context context, RelativeLayout rootLayout, List<Object> list, boolean isClickable) {
        notificationUtil = new NotificationUtil(context);
        this.context = context;
        this.rootLayout = rootLayout;
        this.list = list;
        this.isClickable = isClickable;
        dateList = new ArrayList<>();
        addlistItem();
    }

    private void addlistItem() {
        dateList.add("22 Sep 2016");
        dateList.add("29 July 2016");
        dateList.add("01 July 2016");
    }


    @Override
    public int getItemViewType(int position) {
        // This matches the default, so every row shares one view type and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action_list, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        printLog("OnBindViewHlder Called");
        // ActionDtoOld chooses its overload by isClickable: non-clickable lists use the
        // position-taking one, which adds the fixed date.
        if (list.get(position) instanceof ActionDtoOld) {
            ActionDtoOld actionDto1 = (ActionDtoOld) list.get(position);
            printLog("Action Dto 1" + actionDto1);
            if (!isClickable) {
                bindData(actionDto1, holder, position);
            } else {
                bindData(actionDto1, holder);
            }

        } else if (list.get(position) instanceof ActionDtoType2) {
            ActionDtoType2 actionDto2 = (ActionDtoType2) list.get(position);
            printLog("Action Dto 2" + actionDto2);
            bindData(actionDto2, holder);
        } else if (list.get(position) instanceof ActionDto3) {
            ActionDto3 actionDto3 = (ActionDto3) list.get(position);
            printLog("Action Dto 3" + actionDto3);
            bindData(actionDto3, holder);

            // Only ActionDto3 rows get a background chosen from their read flag.
            changeBackground(isRead(actionDto3.getIsRead()), holder.linearLayout);
        }
        if (isClickable) {
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at the bound position when the row is tapped, not when
                    // it is bound.
                    startActivityForAction(list.get(position), position);
                }
            });
        }
    }

    /**
     * Each known type is marked read in the list (isRead set to 1), given type number 1, 2 or 3,
     * and passed as the DTO object itself in the extra; any other object sends type 0 and no data.
     * The adapter is not notified, so a changed background shows only when the row is next bound.
     * The launch uses startActivity, so no result comes back.
     */
    private void startActivityForAction(Object objectAction, int position) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        int type = 0;
        if (objectAction instanceof ActionDtoOld) {
            ((ActionDtoOld) list.get(position)).setIsRead(1);
            type = 1;
            ActionDtoOld actionDto1 = (ActionDtoOld) objectAction;
            intent.putExtra("data_ofACtion", actionDto1);
            printLog("ActionExtra" + actionDto1);
        } else if (objectAction instanceof ActionDtoType2) {
            ((ActionDtoType2) list.get(position)).setIsRead(1);
            type = 2;
            ActionDtoType2 actionDto2 = (ActionDtoType2) objectAction;
            intent.putExtra("data_ofACtion", actionDto2);
            printLog("ActionExtra" + actionDto2);
        } else if (objectAction instanceof ActionDto3) {
            ((ActionDto3) list.get(position)).setIsRead(1);
            type = 3;
            ActionDto3 actionDto3 = (ActionDto3) objectAction;
            intent.putExtra("data_ofACtion", actionDto3);
            printLog("ActionExtra" + actionDto3);

        }
        intent.putExtra("type_of_action", type);
        context.startActivity(intent);
    }

    /**
     * Called only for clickable lists, so in practice the detail text is hidden and the time shows
     * the moment of binding.
     */
    private void bindData(ActionDtoOld actionDto1, ActionViewHolder holder) {
        holder.title.setText(actionDto1.getTitle());
        if (!isClickable) {
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
            holder.notificationTime.setText("" + getTime());
        }
        holder.content.setText(actionDto1.getContain());
    }

    /**
     * For position 0 in a non-clickable list, the row shows the first entry of dateList above the
     * visible detail text.
     */
    private void bindData(ActionDtoOld actionDto1, ActionViewHolder holder, int position) {
        holder.title.setText(actionDto1.getTitle());
        if (!isClickable) {
            holder.content.setVisibility(View.VISIBLE);
            holder.notificationTime.setText(dateList.get(position));
        } else {
            holder.content.setVisibility(View.GONE);
            holder.notificationTime.setText("" + getTime());
        }
        holder.content.setText(actionDto1.getContain());

    }

    /**
     * The time shown is when the row was bound, not a time taken from the item.
     */
    private void bindData(ActionDtoType2 actionDto2, ActionViewHolder holder) {
        holder.title.setText(actionDto2.getTitle());
        holder.content.setText(actionDto2.getContain());
        holder.notificationTime.setText("" + getTime());

    }

    private void bindData(ActionDto3 actionDto3, ActionViewHolder holder) {
        holder.title.setText(actionDto3.getTitle());
        holder.content.setText(actionDto3.getContain());
        holder.notificationTime.setText("" + getTime());

    }

    /**
     * Read rows get white_color and unread rows blue_lighter_c.
     */
    private void changeBackground(boolean isRead, LinearLayout linearLayout) {
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, isRead ? R.color.white_color : R.color.blue_lighter_c));
    }

    /**
     * Any non-zero flag counts as read: 1 or 2 gives true, and only 0 gives false.
     */
    private boolean isRead(int isRead) {
        return isRead == 0 ? false : true;
    }


    private void updateReadFlag(int position, Object object) {
        if (object instanceof ActionDtoOld) {
            ((ActionDtoOld) list.get(position)).setIsRead(1);
        } else if (object instanceof ActionDtoType2) {
            ((ActionDtoType2) list.get(position)).setIsRead(1);
        } else if (object instanceof ActionDto3) {
            ((ActionDto3) list.get(position)).setIsRead(1);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder is a static nested class, so it needs no adapter reference; the adapter reads its
     * private views directly.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView notificationTime;
        private LinearLayout linearLayout;

        public ActionViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.rootLayout);
            title = itemView.findViewById(R.id.action_title_tv);
            content = itemView.findViewById(R.id.action_contain_tv);
            notificationTime = itemView.findViewById(R.id.action_time_tv);
        }
    }

    /**
     * A new formatter is built on each call and formats DateUtils' system date in the default
     * locale as weekday, day, month, year and a 12-hour time with an AM/PM marker.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa");
        return format.format(DateUtils.getSystemDate());
    }

    private void printLog(String message) {
    }
}
