/*
 * A started Android service that uploads locally changed records when the network is available. It
 * runs each time it is started: `onStartCommand` calls `syncWithServer`, which reads the flagged
 * conversations, actions, assignments and notifications. It packs them into one JSON object and
 * passes that object to `syncDataWithServer`, which POSTs it through the shared Volley queue. When
 * the server replies with status "0", `updateStatusInLocalDB` walks the same JSON object and
 * clears the sync flag on each row whose local id was sent. Rows are cleared only on that reply,
 * so they stay flagged after an error or a failed parse.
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
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Action;
import com.norlalio.parent.db.domain.Assignment;
import com.norlalio.parent.db.domain.Conversation;
import com.norlalio.parent.db.domain.Notification;
import com.norlalio.parent.dto.ConversationListDto;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.LocalChanger;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each start command triggers at most one upload pass; the service keeps no state between passes,
 * because the `need_sync` flag in the database records what is still pending.
 */
public class SyncService extends Service {
    /**
     * Also used as the Volley request tag, so `cancelAll(TAG)` in the error path removes only this
     * service's requests.
     */
    private static final String TAG = SyncService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be launched with a
        // start intent.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network nothing is read or sent, and every flagged row keeps its flag for a
        // later start.
        if (MyApplication.getInstance().isNetworkAvailable())
            syncWithServer();

        // If the process is killed, the system does not recreate the service; pending rows wait in
        // the database until the next explicit start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void syncWithServer() {
        try {
            // All four queries run before any JSON is built, so a row flagged after this point is
            // not in this pass. Each query returns only rows whose `need_sync` column equals 1.
            List<Conversation> conversations = Select.from(Conversation.class).where(Condition.prop("need_sync").eq(1)).list();
            List<Action> actions = Select.from(Action.class).where(Condition.prop("need_sync").eq(1)).list();
            List<Assignment> assignments = Select.from(Assignment.class).where(Condition.prop("need_sync").eq(1)).list();
            List<Notification> notifications = Select.from(Notification.class).where(Condition.prop("need_sync").eq(1)).list();


            /** Create JSON request */
            JSONObject parentObject = new JSONObject();

            // A section is added only when it has rows, so the payload has no key for an empty
            // type; `updateStatusInLocalDB` relies on that through `optJSONArray` returning null.
            if (actions != null && !actions.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (Action action : actions) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ActionID", action.getActionId());
                    jsonObject.put("StudentID", action.getStudentId());
                    // The booleans go out as yes/no text taken from string resources rather than
                    // as JSON booleans.
                    jsonObject.put("IsSeen", action.getRead() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    jsonObject.put("SeenDate", action.getSeenDate());
                    jsonObject.put("CalendarEventAdded", action.getCalendarEventAdded() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    // This is the local database id, not the server's id; it goes into the payload
                    // so the row can be found again after a successful reply.
                    jsonObject.put("id", action.getId());
                    jsonArray.put(jsonObject);
                }

                parentObject.put("actions", jsonArray);
            }

            // Built the same way as actions, with `NotificationID` as the server key.
            if (notifications != null && !notifications.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (Notification notification : notifications) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("NotificationID", notification.getNotificationId());
                    jsonObject.put("StudentID", notification.getStudentId());
                    jsonObject.put("IsSeen", notification.getRead() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    jsonObject.put("SeenDate", notification.getSeenDate());
                    jsonObject.put("CalendarEventAdded", notification.getCalendarEventAdded() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    jsonObject.put("id", notification.getId());
                    jsonArray.put(jsonObject);
                }

                parentObject.put("notifications", jsonArray);
            }


            // Same shape again, keyed by `AssignmentID`.
            if (assignments != null && !assignments.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (Assignment assignment : assignments) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("AssignmentID", assignment.getAssignmentId());
                    jsonObject.put("StudentID", assignment.getStudentId());
                    jsonObject.put("IsSeen", assignment.getRead() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    jsonObject.put("SeenDate", assignment.getSeenDate());
                    jsonObject.put("CalendarEventAdded", assignment.getCalendarEventAdded() ? getString(R.string.title_yes) : getString(R.string.title_no));
                    jsonObject.put("id", assignment.getId());
                    jsonArray.put(jsonObject);
                }

                parentObject.put("assignments", jsonArray);
            }

            if (conversations != null && !conversations.isEmpty()) {
                JSONArray jsonArray = new JSONArray();

                for (Conversation c : conversations) {
                    // A conversation's read flags are not separate columns; they are parsed from
                    // the JSON stored in its `data` field. Gson returns null for a null or empty
                    // string, and in that case the two read fields are left out of the entry.
                    ConversationListDto conversationListDto = new Gson().fromJson(c.getData(), ConversationListDto.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ConversationID", c.getConversationId());
                    jsonObject.put("StudentID", c.getStudentId());
                    Log.e(TAG, "ConId:" + c.getConversationId());
                    Log.e(TAG, "StudentId:" + c.getStudentId());

                    if (conversationListDto != null) {
                        jsonObject.put("ReadByReceiver", conversationListDto.getReadByReceiver());
                        jsonObject.put("ReadReply", conversationListDto.getReadReply());
                    }

                    jsonObject.put("id", c.getId());

                    jsonArray.put(jsonObject);
                }

                parentObject.put("conversations", jsonArray);
            }

            // This call is made even when nothing was flagged, in which case `OfflineData` is just
            // "{}".
            syncDataWithServer(parentObject);
            // The stop is requested as soon as the request is queued, without waiting for the
            // reply.
            stopSelf();
        } catch (JSONException e) {
            Log.e(TAG, "Error::catch " + e.getMessage());
        }
    }

    private void syncDataWithServer(final JSONObject parentObject) {
        try {
            JSONObject mainJsonObject = new JSONObject();

            // The outer body has three fields. `OfflineData` holds the collected object serialized
            // as a string, not as a nested object, for example "{\"actions\":[...]}".
            mainJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            mainJsonObject.put("StudentID", MyApplication.getInstance().getActiveProfile().getStudentId());
            mainJsonObject.put("OfflineData", parentObject.toString());

            // Creates JSON object request
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://203.0.113.10:81/student/SyncOfflineDateForStudent", mainJsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Success is recognised only by a status of exactly "0"; any other
                            // status leaves every row flagged, so all of it is sent again next
                            // time.
                            ResponseDto responseDto = new Gson().fromJson(response.toString(), ResponseDto.class);

                            if (responseDto != null && responseDto.getStatus().equals("0")) {
                                // The object passed here is the one that was sent, so only rows
                                // included in this request are cleared.
                                updateStatusInLocalDB(parentObject);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // No database change happens on a network or HTTP error; the rows stay
                            // flagged and are resent on the next pass.
                            Log.e(TAG, "Error:" + error.getMessage());
                        }
                    }) {
                /**
                 * Passing request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The language header comes from `LocalChanger`, so the server sees the app's
                    // chosen locale rather than a fixed one.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept-Language", LocalChanger.getLanguage(SyncService.this));
                    return headers;
                }
            };

            // A retry count of 0 means one attempt with the `REQUEST_TIMEOUT` timeout. The backoff
            // multiplier has no effect when there are no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
        } catch (Exception e) {
            // Any failure while building or queuing the request lands here.
            Log.e(TAG, "CatchError : " + e.toString());
            // Cancelling by tag removes any request this service already queued, so a partly set
            // up upload is not left pending.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    private void updateStatusInLocalDB(JSONObject parentObject) {
        try {
            // Returns null when the section was left out because it had no rows, which skips that
            // type.
            JSONArray jsonArrayConversations = parentObject.optJSONArray("conversations");

            if (jsonArrayConversations != null) {
                for (int i = 0; i < jsonArrayConversations.length(); i++) {
                    // The id is read back through `toString` and `parseInt`, so a stored Long 42
                    // becomes "42" and then the int 42 for the lookup.
                    int id = Integer.parseInt(((JSONObject) jsonArrayConversations.get(i)).get("id").toString());
                    Conversation conversation = Conversation.findById(Conversation.class, id);
                    // Saving with the flag false drops the row from the `need_sync = 1` query on
                    // the next pass.
                    conversation.setNeedSync(false);
                    conversation.save();
                }
            }

            JSONArray jsonArrayAssignments = parentObject.optJSONArray("assignments");

            if (jsonArrayAssignments != null) {
                for (int i = 0; i < jsonArrayAssignments.length(); i++) {
                    int id = Integer.parseInt(((JSONObject) jsonArrayAssignments.get(i)).get("id").toString());
                    Assignment assignment = Assignment.findById(Assignment.class, id);
                    assignment.setNeedSync(false);
                    assignment.save();
                }
            }

            JSONArray jsonArrayNotificaitons = parentObject.optJSONArray("notifications");

            if (jsonArrayNotificaitons != null) {
                for (int i = 0; i < jsonArrayNotificaitons.length(); i++) {
                    int id = Integer.parseInt(((JSONObject) jsonArrayNotificaitons.get(i)).get("id").toString());
                    Notification notification = Notification.findById(Notification.class, id);
                    notification.setNeedSync(false);
                    notification.save();
                }
            }

            JSONArray jsonArrayActions = parentObject.optJSONArray("actions");

            if (jsonArrayActions != null) {
                for (int i = 0; i < jsonArrayActions.length(); i++) {
                    int id = Integer.parseInt(((JSONObject) jsonArrayActions.get(i)).get("id").toString());
                    Action action = Action.findById(Action.class, id);
                    action.setNeedSync(false);
                    action.save();
                }
            }
        } catch (JSONException e) {
            // An exception stops the walk part way through. Rows already saved stay cleared, and
            // the rest keep their flag and are resent later.
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }
}
