/*
 * Receives the outcome of NetworkRequestUtil.postData: either the reply or the Volley error.
 */
package com.norlalio.parent.util;

import com.android.volley.VolleyError;

import org.json.JSONObject;

    public interface VolleyCallback{
        void onSuccess(JSONObject result);
        void onError(VolleyError error);
    }
