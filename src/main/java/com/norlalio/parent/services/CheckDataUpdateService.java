/*
 * A started Android service that, when the network is up, posts the active student's id and the
 * stored user token to an update-list endpoint through the app's shared Volley queue. On a reply
 * whose status is "0" it hands the student id and data keys to ProfileManagementUtil to record
 * which data needs refreshing. The service asks to stop right after queuing the request, so the
 * reply is handled later by the listener rather than within onStartCommand.
 */
package com.norlalio.parent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.DataUpdateModel;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.LocalChanger;
import com.norlalio.parent.util.ProfileManagementUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckDataUpdateService extends Service {

    private static final String TAG = CheckDataUpdateService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "Service Started For Checking update Call");
        if (MyApplication.getInstance().isNetworkAvailable()) {
            syncWithServer();
        }
        // START_NOT_STICKY: if the process is killed after this returns, Android does not recreate
        // the service until someone calls startService again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the active profile and token, builds the JSON body and queues the request; any
     * exception raised here, such as one from a null profile, is only logged.
     */
    private void syncWithServer() {
        StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();
        try {
            JSONObject params = new JSONObject();
            params.put("StudentID", profileDto.getStudentId());
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // The request is only queued here; the reply arrives asynchronously through the
            // listeners below.
            getUpdateStatusFromServer(params);
            // stopSelf runs right after queuing, not after the reply, and is skipped when an
            // exception jumps to the catch.
            stopSelf();
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void getUpdateStatusFromServer(JSONObject params) {

        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://203.0.113.10:81/student/GetUpdatedDataList",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            DataUpdateModel dataUpdateModel = new Gson().fromJson(jsonObject.toString(), DataUpdateModel.class);
                            // Only a parsed reply with status "0" updates the stored profile
                            // state; any other status is ignored without a log line.
                            if (dataUpdateModel != null && dataUpdateModel.getStatus().equals("0")) {
                                ProfileManagementUtil profileManagementUtil = new ProfileManagementUtil(CheckDataUpdateService.this);
                                profileManagementUtil.updateDataServiceStatus(dataUpdateModel.getDataUpdate().getStudentID(),
                                        dataUpdateModel.getDataUpdate().getDataKeys());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Error: " + error.getMessage());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers: a JSON content type and an Accept-Language taken from LocalChanger
                    // for this context.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept-Language", LocalChanger.getLanguage(CheckDataUpdateService.this));
                    return headers;
                }

            };
            // Timeout is AppConstants.REQUEST_TIMEOUT and max retries is 0, so a timed-out POST is
            // reported to the error listener after one attempt.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with TAG so the cancelAll(TAG) call in the catch below can drop every request
            // this service queued.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
        } catch (Exception ex) {
            Log.e(TAG, "Error : " + ex.toString());
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
