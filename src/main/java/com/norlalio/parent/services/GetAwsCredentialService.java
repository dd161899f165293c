/*
 * An IntentService that, for each non-null start intent, posts the stored user token to a
 * credentials endpoint through NetworkRequestUtil. IntentService runs onHandleIntent on its own
 * worker thread, one intent at a time, and stops itself after the queue is empty. Outcomes are
 * only logged: success notes that a reply arrived, failure logs the Volley error.
 */
package com.norlalio.parent.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAwsCredentialService extends IntentService {

    /**
     * The string names the worker thread IntentService creates.
     */
    public GetAwsCredentialService() {
        super("GetAwsCredentialService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips the request altogether.
        if (intent != null) {
            getAwsCredentials();
        }


    }

    private void getAwsCredentials() {

        try {
            JSONObject param = new JSONObject();
            // The body holds only "userToken", read from shared preferences under
            // "user_token_of_app".
            param.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(GetAwsCredentialService.this);
            // postData takes the endpoint, the JSON body and a VolleyCallback whose onSuccess or
            // onError reports the outcome.
            networkRequestUtil.postData("https://203.0.113.10:81/user/", param, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The response carries credentials, so only its arrival is logged
                    if (jsonObject != null)
                        Log.i(VolleyLog.TAG, "AWS credentials received");
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
