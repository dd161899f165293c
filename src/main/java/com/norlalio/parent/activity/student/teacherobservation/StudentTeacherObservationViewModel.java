/*
 * Fetches a student's teacher observations from the web API and publishes them as DataState values
 * on one LiveData. initStudentTeacherObservations clears the LiveData and hands it out, and
 * getStudentTeacherObservationsFromWeb posts the request. The shared listener then posts either
 * the parsed result or the error back onto that same LiveData.
 */
package com.norlalio.parent.activity.student.teacherobservation;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.StudentTeacherObservation;
import com.norlalio.parent.repository.WebApiRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentTeacherObservationViewModel extends ViewModel {

    /**
     * This class never sets both data and an exception in one state, so the fragment tells them
     * apart by which one is non-null.
     */
    MutableLiveData<DataState<StudentTeacherObservation>> studentTOLiveData = new MutableLiveData<>();

    public MutableLiveData<DataState<StudentTeacherObservation>> initStudentTeacherObservations() {
        // setValue updates synchronously, so this must run on the main thread; it also drops any
        // state left over from an earlier load.
        studentTOLiveData.setValue(new DataState<StudentTeacherObservation>(null, null));
        return studentTOLiveData;
    }

    public void getStudentTeacherObservationsFromWeb(Context context, String studentId) {
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject dataObj = new JSONObject();
            dataObj.put("StudentID", studentId);
            // The request body pairs the student ID with the user token stored in shared
            // preferences.
            dataObj.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, dataObj, "/notification/getTeacherObservations", listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region Interfaces

    WebApiRepository.OnReceiveDataFromWeb listener = new WebApiRepository.OnReceiveDataFromWeb() {
        @Override
        public void onReceiveData(JSONObject response) {
            // The whole response is mapped onto StudentTeacherObservation; if Gson yields null,
            // nothing is posted and observers keep the previous state.
            StudentTeacherObservation studentTeacherObservation = new Gson().fromJson(response.toString(), StudentTeacherObservation.class);
            if (studentTeacherObservation != null) {
                DataState<StudentTeacherObservation> dataState = new DataState<>(
                        studentTeacherObservation, null);
                // postValue may be called from any thread and delivers the value to observers on
                // the main thread.
                studentTOLiveData.postValue(dataState);
            }
        }

        @Override
        public void onError(VolleyError error) {
            DataState<StudentTeacherObservation> dataState = new DataState<>(
                    null, error);
            // The error travels with no data, so the fragment's observer takes its exception
            // branch and prints the stack trace.
            studentTOLiveData.postValue(dataState);
        }
    };

    //endregion Interfaces
}
