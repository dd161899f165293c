package com.norlalio.parent.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The transport notices list: drawn like the old action list.
 */
public class TransportAdapter extends ActionAdapterOld {

    public TransportAdapter(Context context, RelativeLayout rootLayout, List<Object> list, boolean isClickable) {
        super(context, rootLayout, list, isClickable);
    }
}
