/*
 * Loads and updates one student's status for a notification through NetworkRequestUtil POST calls,
 * publishing the student entry on a single LiveData. loadStudentStatus returns that LiveData.
 * updateAssignmentStatus sends new student and teacher statuses and, on success, calls
 * loadStudentStatus again, so the same LiveData receives the refreshed entry. Network and JSON
 * errors are only logged and never reach observers.
 */
package com.norlalio.parent.activity.view_model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.AssignmentStatus;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentDetailsViewModel extends ViewModel {

    /**
     * One LiveData serves every load, so a reload after an update reaches whoever observes the
     * object returned by the first load.
     */
    private MutableLiveData<DataState<AssignmentStatus.StudentBean>> mutableLiveData = new MutableLiveData<>();

    public AssignmentDetailsViewModel() {
    }

    //region Load Student Status
    public MutableLiveData<DataState<AssignmentStatus.StudentBean>> loadStudentStatus(Context context,
                                                                                      final String noticeId,
                                                                                      String studentId) {

        try {
            NetworkRequestUtil requestUtil = new NetworkRequestUtil(context);
            JSONObject object = new JSONObject();
            object.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            object.put("NotificationID", noticeId);
            object.put("StudentID", studentId);

            // The request body carries the stored user token, the notification ID and the student
            // ID.
            requestUtil.postData("https://203.0.113.10:81/user/getStudentsStatusByNotificationID", object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        AssignmentStatus assignmentStatus = new Gson().fromJson(result.toString(), AssignmentStatus.class);
                        // Only the first student in the response is published; a null response
                        // object or a null or empty student list posts nothing.
                        if (assignmentStatus != null && assignmentStatus.getStudent() != null
                                && assignmentStatus.getStudent().size() > 0
                                && assignmentStatus.getStudent() != null
                                && assignmentStatus.getStudent().size() > 0) {
                            AssignmentStatus.StudentBean studentBean = assignmentStatus.getStudent().get(0);
                            DataState<AssignmentStatus.StudentBean> dataState = new DataState<>(studentBean, null);
                            mutableLiveData.postValue(dataState);

                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // The error is only logged, so observers keep the last posted state and get no
                    // error signal.
                    Log.e("", "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            Log.e("", "Error : " + e.toString());
        }

        // An empty state is posted right after the request is handed off, and the LiveData is
        // returned at once; the student entry arrives later through onSuccess.
        DataState<AssignmentStatus.StudentBean> dataState = new DataState<>(null, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }
    //endregion

    //region Set Update Assignment Status
    public void updateAssignmentStatus(Context context,
                                       final String noticeId,
                                       AssignmentStatus.StudentBean stdBean) {

        try {
            NetworkRequestUtil requestUtil = new NetworkRequestUtil(context);
            JSONObject object = new JSONObject();
            object.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            object.put("NotificationID", noticeId);

            // The sent ID, the student ID and both statuses all come from the bean, so the bean
            // must carry a non-null status object.
            object.put("NotificationSentID", stdBean.getNotificationSentID());
            object.put("StudentID", stdBean.getStudentID());
            object.put("StudentStatus", stdBean.getStatus().getStudentStatus());
            object.put("TeacherStatus", stdBean.getStatus().getTeacherStatus());

            requestUtil.postData("https://203.0.113.10:81/user/updateStatusByNotificationID", object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        // Any non-null reply triggers a fresh load; its result is posted to the
                        // same LiveData, so the reference that call returns can be ignored here.
                        loadStudentStatus(context, noticeId, stdBean.getStudentID());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e("", "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            Log.e("", "Error : " + e.toString());
        }
    }
    //endregion

}
