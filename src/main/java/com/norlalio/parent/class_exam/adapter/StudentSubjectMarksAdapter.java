/*
 * Binds one row per subject result of a unit test into a RecyclerView list. Each row shows the
 * subject, marks, a reformatted test date and the duration. How marks appear depends on the
 * UnitTest passed to the constructor: when its ShowResult is 0, only the test's total mark is
 * shown. Otherwise the row shows obtained over total, or a red "Absent" when the obtained marks
 * are negative. The list is held by reference and can be swapped with updateList. The adapter does
 * not notify itself of changes, so the caller must trigger a refresh after swapping.
 */
package com.norlalio.parent.class_exam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.class_exam.model.StudentResult;
import com.norlalio.parent.class_exam.model.UnitTest;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

public class StudentSubjectMarksAdapter extends RecyclerView.Adapter<StudentSubjectMarksAdapter.SubjectMarksViewHolder> {

    private ArrayList<StudentResult.ResultDetailsBean> resultList;
    private Context context;
    /**
     * Shared by every row, since its ShowResult flag chooses how marks are rendered in bindData.
     */
    private UnitTest unitTest;

    public StudentSubjectMarksAdapter(ArrayList<StudentResult.ResultDetailsBean> resultList, Context context, UnitTest unitTest) {
        this.resultList = resultList;
        this.context = context;
        this.unitTest = unitTest;
    }

    /**
     * Replaces the backing list only. No notify call is made here, so rows on screen stay stale
     * until the caller notifies the adapter.
     */
    public void updateList(ArrayList<StudentResult.ResultDetailsBean> resultList) {
        this.resultList = resultList;
    }

    @Override
    public SubjectMarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_student_subject_marks, parent, false);
        return new SubjectMarksViewHolder(listItem);

    }

    @Override
    public void onBindViewHolder(SubjectMarksViewHolder holder, final int position) {
        holder.bindData(resultList.get(position));
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Returning the position makes every row its own view type. A holder is then reused only for
     * that same position and is never recycled across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    OnItemClickListener listener;

    /**
     * Generic callback type. This adapter stores it but binds no click to it in bindData.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public class SubjectMarksViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSubjectName;
        private TextView tvMarks;
        private TextView tvDateTime;
        private TextView tvDuration;
        private LinearLayout rootLayout;

        public SubjectMarksViewHolder(View view) {
            super(view);
            tvSubjectName = view.findViewById(R.id.tvSubjectName);
            tvMarks = view.findViewById(R.id.tvMarks);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tvDuration = view.findViewById(R.id.tvDuration);
            rootLayout = view.findViewById(R.id.rootLayout);
        }

        public void bindData(final StudentResult.ResultDetailsBean dto) {
            // Converts a timestamp such as 2021-03-05T10:30:00.000Z from the first pattern into
            // the day-month-year form of the second, for example 05-Mar-2021.
            String dateTime = GlobalFunctions.formatDate(dto.getTestConductionDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd-MMM-yyyy");
            tvSubjectName.setText(dto.getSubjectName());
            // Results hidden: show only the total marks of the test
            if (unitTest.getShowResult() == 0) {
                // Appending "" makes the int a String. Calling setText with a bare int would treat
                // it as a resource id.
                tvMarks.setText(dto.getTotalTestMark() + "");
                tvMarks.setTextColor(Color.BLACK);
            } else {
                // Negative obtained marks mean the student was absent
                if (dto.getObtainedMarks() >= 0) {
                    // For example, 18 obtained out of 25 renders as "18 / 25".
                    tvMarks.setText(dto.getObtainedMarks() + " / " + dto.getTotalTestMark());
                    tvMarks.setTextColor(Color.BLACK);
                } else {
                    tvMarks.setText("Absent");
                    tvMarks.setTextColor(Color.RED);
                }
            }
            tvDateTime.setText(dateTime);
            // The duration is shown as received, without any formatting.
            tvDuration.setText(dto.getTestDuration());
        }
    }
}
