/*
 * Supplies the rows of a spinner of conversation Templates, showing each template's title in the
 * item_spinner layout for both the closed spinner and its drop-down list.
 */
package com.norlalio.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.dto.Template;

import java.util.ArrayList;

public class ConversationTemplatesAdapter extends ArrayAdapter<Template> {

    private Activity activity;
    private ArrayList dataList;
    private LayoutInflater inflater;

    public ConversationTemplatesAdapter(Activity activity, int resource, ArrayList array) {
        super(activity, resource, array);
        this.activity = activity;
        dataList = array;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. It casts each element of
     * the raw list to Template, so the list passed in must hold only Template objects, or a
     * ClassCastException is thrown.
     */
    public View getCustomView(int position, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_spinner, parent, false);
        Template templateDTO = (Template) dataList.get(position);
        TextView textView = rowView.findViewById(R.id.textView);
        textView.setText(templateDTO.getTitle());
        return rowView;
    }
}
