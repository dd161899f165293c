/*
 * Binds teacher observations to RecyclerView rows. onCreateViewHolder inflates
 * item_teacher_observation, and the holder looks up its three TextViews once. onBindViewHolder
 * then fills those views from the MessageBean at that position. The list is held by reference and
 * can be swapped through initList. getItemCount treats a null list as empty, so the adapter can be
 * attached before any data arrives.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.StudentTeacherObservation;
import com.norlalio.parent.util.GlobalFunctions;

import java.util.ArrayList;

/**
 * Lists the teachers' observations on the student: teacher, observation and date.
 */
public class StudentTeacherObservationAdapter extends RecyclerView.Adapter<StudentTeacherObservationAdapter.ObservationViewHolder> {

    private ArrayList<StudentTeacherObservation.MessageBean> observationList;
    private Context context;

    public StudentTeacherObservationAdapter(ArrayList<StudentTeacherObservation.MessageBean> observationList, Context context) {
        this.observationList = observationList;
        this.context = context;
    }

    /**
     * This only replaces the reference; the RecyclerView redraws once the caller calls
     * notifyDataSetChanged or another notify method.
     */
    public void initList(ArrayList<StudentTeacherObservation.MessageBean> observationList) {
        this.observationList = observationList;
    }

    @Override
    public ObservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView adds the row to
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_observation, parent, false);
        return new ObservationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ObservationViewHolder holder, int position) {
        StudentTeacherObservation.MessageBean observation = observationList.get(position);
        holder.tvTeacherName.setText(observation.getTeacherName());
        holder.tvObservation.setText(observation.getObservation());
        // GlobalFunctions.formatDate reads CreatedOn using a pattern with milliseconds and a
        // literal 'Z', then renders it as day, short month name and four-digit year.
        holder.tvDate.setText(GlobalFunctions.formatDate(observation.getCreatedOn(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd-MMM-yyyy"));
    }

    @Override
    public int getItemCount() {
        return observationList == null ? 0 : observationList.size();
    }

    public class ObservationViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeacherName;
        TextView tvObservation;
        TextView tvDate;

        public ObservationViewHolder(View view) {
            super(view);
            tvTeacherName = view.findViewById(R.id.tvTeacherName);
            tvObservation = view.findViewById(R.id.tvObservation);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
}
