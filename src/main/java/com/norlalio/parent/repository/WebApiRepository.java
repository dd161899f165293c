/*
 * Sends JSON requests to the app's web API and hands the results to an OnReceiveDataFromWeb
 * listener. The POST method delegates to NetworkRequestUtil with a VolleyCallback. The GET method
 * builds a Volley JsonObjectRequest itself, with token and language headers, and adds it to the
 * application's request queue. Both methods first store the listener in a field, and their
 * callbacks read that field when they fire: non-null responses go to onReceiveData and failures go
 * to onError.
 */
package com.norlalio.parent.repository;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.LocalChanger;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebApiRepository {

    /**
     * Shared by both request methods and overwritten on each call, so a callback delivers to
     * whichever listener was set last on this instance.
     */
    OnReceiveDataFromWeb listener;

    /**
     * Returns a new repository on every call, so separate callers never share the listener field.
     */
    public static WebApiRepository getInstance() {
        return new WebApiRepository();
    }

    private WebApiRepository() {

    }


    /**
     * The extension is appended to a fixed base URL, for example
     * "/uploadImage/getAllFileByTypeWithBody".
     */
    public void getDataFromWebPOST(final Context context,
                                   JSONObject postDataObject,
                               String extension,
                               final OnReceiveDataFromWeb onReceiveDataFromWeb) {

        listener = onReceiveDataFromWeb;
        try {

            NetworkRequestUtil util = new NetworkRequestUtil(context);
            util.postData("https://203.0.113.10:81"+extension,
                    postDataObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            // A null result is dropped, and the listener is not called at all for
                            // it.
                            if(result != null) {
                                listener.onReceiveData(result);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(VolleyLog.TAG, "Error : " + error.toString());
                            listener.onError(error);
                        }
                    });

        } catch (Exception e) {
            // Exceptions while starting the request are only printed, and the listener is never
            // called.
            e.printStackTrace();
        }
    }
    public void getDataFromWebGET(final Context context,
                                  final String extension,
                               final OnReceiveDataFromWeb onReceiveDataFromWeb) {

        listener = onReceiveDataFromWeb;

        try {
            // Uses the same fixed base as the POST method.
            final String url = "https://203.0.113.10:81" + extension;

            // An empty string is passed as the request body for this GET.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, "",
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            if(response != null) {
                                listener.onReceiveData(response);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                    listener.onError(error);
                }
            }) {

                // Sent on every attempt: a JSON content type, the stored user token as
                // X-Access-Token, and the current language from LocalChanger.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token",
                            MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    headers.put("Accept-Language", LocalChanger.getLanguage(context));
                    return headers;
                }
            };

            // Uses the shared timeout, zero retries and the default backoff multiplier, so a
            // timeout goes straight to onError.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, VolleyLog.TAG);

        } catch (Exception e) {
            // Exceptions while building the request are only printed, and the listener is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Interface used for whether data is received or not
     *
     */
    public interface OnReceiveDataFromWeb {
        /**
         * Called by both request methods, and only with non-null response objects.
         */
        void onReceiveData(JSONObject jsonObject);
        /**
         * Receives the Volley error from a failed request. The shown view models ignore a null
         * one.
         */
        void onError(VolleyError error);
    }
}
