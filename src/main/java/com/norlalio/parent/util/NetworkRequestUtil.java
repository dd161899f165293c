/*
 * Sends JSON requests through the application's shared Volley queue. Each request carries a JSON
 * content type, the access token read from the app preferences and the current language, and gets
 * one attempt with no retry. getDataFrom and postDataFrom return a list that the Volley listeners
 * fill later with either the response JSONObject or the VolleyError, while postData reports
 * through a VolleyCallback instead. Each constructor stores itself in a static field, and requests
 * are tagged with TAG, which the catch blocks use to cancel every queued request sharing it.
 */
package com.norlalio.parent.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norlalio.parent.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRequestUtil {
    private static NetworkRequestUtil mInstance;
    private Context context;
    /**
     * Tag used when queuing and cancelling requests; the one-argument constructor leaves it null.
     */
    private String TAG;
    JSONObject jsonObject = null;
    /**
     * These lists are fields rather than locals so the asynchronous listeners can add to the same
     * object the caller got back. Each entry is either a JSONObject or a VolleyError, so readers
     * must check the type.
     */
    List<Object> listToReturnGET = new ArrayList<>();
    List<Object> listToReturnPost = new ArrayList<>();


    public NetworkRequestUtil(Context context) {
        this.context = context;
        mInstance = this;
    }

    public NetworkRequestUtil(Context context, String tag) {
        this.context = context;
        mInstance = this;
        this.TAG = tag;
    }

    /**
     * Returns null until a constructor has run, and afterwards whichever instance was constructed
     * last.
     */
    public static synchronized NetworkRequestUtil getInstance() {
        return mInstance;
    }

    public List<Object> getDataFrom(String url) {
        // Clearing keeps the same list object, so a list returned by an earlier GET on this
        // instance is emptied too.
        listToReturnGET.clear();
        try {
            // Volley runs the request off the calling thread and invokes a listener later, so on
            // return the list is normally still empty and gains one entry when the reply or error
            // arrives.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, "",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            listToReturnGET.add(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  listToReturnGET.add(error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for headers when it sends the request, so the token and language
                    // are read at send time, not when the request object is built.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    headers.put("Accept-Language", LocalChanger.getLanguage(context));
                    return headers;
                }
            };

            // Timeout is AppConstants.REQUEST_TIMEOUT milliseconds with a maximum of 0 retries, so
            // a slow reply becomes a single timeout error in the list.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);

        } catch (Exception e) {
            // Cancels every request queued under this TAG, not only this one, and the caller still
            // gets the list back.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
        return listToReturnGET;
    }


    /**
     * Unlike getDataFrom, this method does not clear the list first, so responses and errors from
     * earlier POSTs on this instance stay ahead of the new one.
     */
    public List<Object> postDataFrom(String url, JSONObject data) {
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null response adds nothing, so a successful POST can leave the list
                    // unchanged.
                    if (null != response) {
                        listToReturnPost.add(response);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs through printLog under its fixed tag, while the catch block below logs
                    // under TAG.
                    printLog("Error:" + error.getMessage() );
                    listToReturnPost.add(error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    headers.put("Accept-Language", LocalChanger.getLanguage(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);

        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);

        }
        return listToReturnPost;
    }

    private void printLog(String error) {
        Log.e("NetworkUtil",error);
    }

    /**
     * Uses the same request setup as postDataFrom, but when Volley delivers the result it goes to
     * exactly one of callback.onSuccess or callback.onError instead of into a list.
     */
    public void postData(String url, JSONObject data, final VolleyCallback callback) {
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, data,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onSuccess(response);
                }

            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    printLog("Error:" + error.getMessage());
                    callback.onError(error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    headers.put("Accept-Language", LocalChanger.getLanguage(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);

        } catch (Exception e) {
            // If building or queuing fails, neither callback method is called; the error is only
            // logged and the requests under TAG are cancelled.
            Log.e(TAG, "Error : " + e.toString());
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);

        }
    }



}
