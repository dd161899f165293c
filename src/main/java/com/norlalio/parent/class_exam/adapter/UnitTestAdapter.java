/*
 * Lists unit tests as tappable cards for a RecyclerView. For each UnitTest, bindData parses the
 * start date into a Calendar. It picks the short month and weekday names from the AppConstants
 * arrays and shows the day number, the standard-section pair and the duration. Tapping a card
 * passes that UnitTest to the listener set through setItemClickListener, so the listener must be
 * set before any card can be tapped. updateList swaps the backing list without notifying, leaving
 * the refresh to the caller.
 */
package com.norlalio.parent.class_exam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.class_exam.model.UnitTest;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UnitTestAdapter extends RecyclerView.Adapter<UnitTestAdapter.UnitTestViewHolder> {

    private ArrayList<UnitTest> unitTestList;
    private Context context;

    public UnitTestAdapter(ArrayList<UnitTest> unitTestList, Context context) {
        this.unitTestList = unitTestList;
        this.context = context;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter for the new list to appear.
     */
    public void updateList(ArrayList<UnitTest> unitTestList) {
        this.unitTestList = unitTestList;
    }

    @Override
    public UnitTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_unit_test, parent, false);
        return new UnitTestViewHolder(listItem);

    }

    @Override
    public void onBindViewHolder(UnitTestViewHolder holder, final int position) {
        holder.bindData(unitTestList.get(position));
    }

    @Override
    public int getItemCount() {
        return unitTestList.size();
    }

    /**
     * Each position becomes its own view type, so holders are never recycled between different
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called directly from each card's click handler, so it has to be set before the user taps a
     * card.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public class UnitTestViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTestName;
        private TextView tvMonth;
        private TextView tvDay;
        private TextView tvDayNumber;
        private TextView tvClassName;
        private TextView tvDuration;
        private LinearLayout rootLayout;

        public UnitTestViewHolder(View view) {
            super(view);
            tvTestName = view.findViewById(R.id.tvTestName);
            tvMonth = view.findViewById(R.id.tvMonth);
            tvDay = view.findViewById(R.id.tvDay);
            tvDayNumber = view.findViewById(R.id.tvDayNumber);
            tvClassName = view.findViewById(R.id.tvClassName);
            tvDuration = view.findViewById(R.id.tvDuration);
            rootLayout = view.findViewById(R.id.rootLayout);
        }

        public void bindData(final UnitTest dto) {
            // Parses the start date using the same ISO-style pattern the marks adapter uses, then
            // loads the result into a Calendar to read its fields.
            Date date = GlobalFunctions.formatToDate(dto.getTestConductionStartDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            tvTestName.setText(dto.getClassTestName());
            // Calendar.MONTH runs from 0 for January to 11 for December. It indexes the short
            // month array directly, so March (2) picks the array's third entry.
            tvMonth.setText(AppConstants.MONTH_LIST_SHORT[calendar.get(Calendar.MONTH)]);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives a 0-6
            // array index, so Wednesday (4) reads index 3.
            tvDay.setText(AppConstants.DAY_OF_WEEK_SHORT[(calendar.get(Calendar.DAY_OF_WEEK) - 1)]);
            tvDayNumber.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // Joins standard and section with a hyphen, for example "10" and "A" become "10-A".
            tvClassName.setText(dto.getStandard() + "-" + dto.getSection());
            tvDuration.setText(dto.getTestDuration());
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the whole UnitTest bound to this card, so the receiver gets every
                    // field of the tapped test.
                    listener.onItemClick(dto);
                }
            });
        }
    }
}
