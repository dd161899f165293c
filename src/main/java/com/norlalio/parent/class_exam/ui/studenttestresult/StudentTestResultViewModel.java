/*
 * Loads one student's unit test result from the server and publishes it through a single LiveData
 * that the result fragment observes. The fragment first calls initStudentLiveData to queue an
 * empty state, then getStudentsListFromServer. That method's callback parses the reply with Gson
 * and posts the list.
 */
package com.norlalio.parent.class_exam.ui.studenttestresult;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.class_exam.model.StudentResult;
import com.norlalio.parent.repository.WebApiRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentTestResultViewModel extends ViewModel {

    /**
     * There is one instance per view model, so every call to initStudentLiveData returns the same
     * object and earlier observers keep receiving values.
     */
    MutableLiveData<DataState<ArrayList<StudentResult>>> studentLiveData = new MutableLiveData<>();
    String jsonData;

    /**
     * postValue delivers on the main thread later, so the empty state may arrive after the
     * fragment has started observing.
     */
    public MutableLiveData<DataState<ArrayList<StudentResult>>> initStudentLiveData() {
        DataState<ArrayList<StudentResult>> arrayListDataState = new DataState<>(null, null);
        studentLiveData.postValue(arrayListDataState);
        return studentLiveData;
    }


    public void getStudentsListFromServer(Context context, String unitTestId, String classId, String studentId) {

        try {
            JSONObject jsonParams = new JSONObject();
            // The request body holds the test, class and student ids plus the token saved in
            // shared preferences.
            jsonParams.put("UnitTestID", unitTestId);
            jsonParams.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonParams.put("ClassID", classId);
            jsonParams.put("StudentID", studentId);

            WebApiRepository.getInstance().getDataFromWebPOST(context, jsonParams, "/teacher/getStudentUnitTestResult", new WebApiRepository.OnReceiveDataFromWeb() {
                @Override
                public void onReceiveData(JSONObject response) {
                    ArrayList<StudentResult> studentResultArrayList = null;
                    if (response != null) {
                        try {
                            // Results are read from the "message" array of the reply. If that
                            // array is missing, the exception is printed and the list stays null.
                            jsonData = response.getJSONArray("message").toString();
                            Gson gson = new Gson();
                            Type typeToken = new TypeToken<ArrayList<StudentResult>>() {
                            }.getType();
                            studentResultArrayList = gson.fromJson(jsonData, typeToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This state is posted even when parsing failed, giving null data that the
                        // fragment ignores. A null response posts nothing.
                        DataState<ArrayList<StudentResult>> dataState = new DataState<>(studentResultArrayList, null);
                        studentLiveData.postValue(dataState);
                    }
                }

                @Override
                public void onError(VolleyError e) {

                }
            });
        } catch (JSONException e) {
            Log.e(VolleyLog.TAG, "Error : " + e.toString());
        }
    }
}
