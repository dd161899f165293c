/*
 * Binds action notifications from ActionDto.ActionList items into RecyclerView rows and opens
 * ActionDetailActivity when a row is tapped. Each row is tinted by its seen flag and shows the
 * title, the detail and a reformatted creation time. A tap first saves the row position to shared
 * preferences, then launches the detail screen for a result. The item is passed as JSON, with a
 * type key chosen from its options type.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.ActionDetailActivity;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.ActionDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {

    private final static String TAG = ActionAdapter.class.getSimpleName();

    /**
     * The list is kept by reference, so the caller's changes appear after the adapter is notified.
     */
    private List<ActionDto.ActionList> list;
    private Context context;
    private RelativeLayout rootLayout;

    public ActionAdapter(Context context, RelativeLayout rootLayout, List<ActionDto.ActionList> list) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.list = list;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action_list, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        holder.bindData(list.get(position), position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder is an inner (non-static) class so it can use the adapter's context for colors and
     * for starting the activity.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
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

        public void bindData(final ActionDto.ActionList listItem, final int position) {
            if (listItem == null) return;

            // Only an explicit "NO" seen flag, in any letter case, highlights the row; null or any
            // other value gives white. Rows are recycled, so both branches must set a color.
            if (listItem.getIsSeen() != null && listItem.getIsSeen().equalsIgnoreCase("NO")) {
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
            } else {
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            title.setText(listItem.getTitle());
            content.setText(listItem.getDetail());
            // The creation time is parsed with the first pattern and shown with the second; both
            // use a 12-hour clock with an AM/PM marker.
            notificationTime.setText(GlobalFunctions.
                    formatDate(listItem.getCreatedOn(), "yyyy-MM-dd hh:mm a", "MMM, dd yyyy, hh:mm a"));

            // The listener keeps the position given at bind time and saves it under
            // "notification_posi" before the detail screen starts.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateClickPosition(position);
                    startActivity(listItem);
                }
            });

        }

        private void startActivity(ActionDto.ActionList listItem) {
            Intent intent = new Intent(context, ActionDetailActivity.class);
            // An absent options type reads "null" and opens as text, like any unknown type.
            switch (String.valueOf(listItem.getOptionsType())) {
                case "Text":
                    intent.putExtra("type_of_action",
                            "Text");
                    break;
                case "Agree":
                    intent.putExtra("type_of_action",
                            "Agree");
                    break;
                case "RadioButton":
                    intent.putExtra("type_of_action",
                            "RadioButton");
                    break;
                default:
                    intent.putExtra("type_of_action",
                            "Text");
            }
            Gson gson = new Gson();
            // The whole item is serialized with Gson, so the detail screen receives a JSON string.
            // The context must be an AppCompatActivity, because it is cast in order to start the
            // screen for a result with REQUEST_RELOAD_FOR_ACTIONS.
            intent.putExtra("data_ofACtion",
                    gson.toJson(listItem));
            ((AppCompatActivity) context).startActivityForResult(intent, AppConstants.REQUEST_RELOAD_FOR_ACTIONS);
        }
    }


    /**
     * This overwrites a single shared-preference int, so only the last tapped position is kept.
     */
    private void updateClickPosition(int position) {
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", position);
    }

    private void printLog(String message) {
    }
}
