/*
 * Fetches a student's quality observations from the web and exposes them as LiveData wrapped in
 * DataState. initStudentQualityObservations is called first to reset the shared LiveData to an
 * empty state. getStudentQualityObservationsFromWeb then sends a request whose reply reaches the
 * listener, which posts either the parsed data or the VolleyError. getStudentQODataEntryList turns
 * the parsed qualities into chart entries.
 */
package com.norlalio.parent.activity.student.qualityobservation;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.charts.model.DataEntry;
import com.norlalio.parent.dto.StudentQualityObservation;
import com.norlalio.parent.repository.WebApiRepository;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentQualityObservationViewModel extends ViewModel {

    /**
     * Each posted DataState holds either data or an exception, or neither after a reset.
     */
    MutableLiveData<DataState<StudentQualityObservation>> studentQOLiveData = new MutableLiveData<>();

    /**
     * One listener is reused for every request, so all replies post into the same LiveData and the
     * most recent post decides what observers see.
     */
    WebApiRepository.OnReceiveDataFromWeb listener = new WebApiRepository.OnReceiveDataFromWeb() {
        @Override
        public void onReceiveData(JSONObject result) {

            Gson gson = new Gson();
            // Gson maps the reply's fields onto StudentQualityObservation; a null result from
            // fromJson posts nothing, leaving the previous state in place.
            StudentQualityObservation studentQualityObservation = gson.fromJson(result.toString(), StudentQualityObservation.class);



            if (studentQualityObservation != null) {

                DataState<StudentQualityObservation> studentQualityObservationsDataState = new DataState<>(studentQualityObservation, null);

                // postValue hands the value to the main thread, so this works on whichever thread
                // the repository calls back on.
                studentQOLiveData.postValue(studentQualityObservationsDataState);

            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            DataState<StudentQualityObservation> studentQualityObservationsDataState= new DataState<>(null, volleyError);
            studentQOLiveData.postValue(studentQualityObservationsDataState);
        }
    };

    // return the Quality Observations live data object
    public MutableLiveData<DataState<StudentQualityObservation>> initStudentQualityObservations(){
        // setValue must run on the main thread; it replaces any earlier data or error with an
        // empty DataState.
        studentQOLiveData.setValue(new DataState<StudentQualityObservation>(null, null));
        return studentQOLiveData;
    }




    /**
     * Posts studentId and the saved user token. The result arrives later through listener.
     */
    public void getStudentQualityObservationsFromWeb(Context context, String studentId) {

        // Call web service to fetch data
        try {
            WebApiRepository repository = WebApiRepository.getInstance();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", studentId);
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            repository.getDataFromWebPOST(context, jsonObject, "/student/getStudentActivityDetails", listener);
        } catch (JSONException e) {
            // A JSONException here means no request was sent and nothing is posted, so observers
            // keep the reset state.
            e.printStackTrace();
        }
    }


    // Convert the quality list to chart data

    public ArrayList<DataEntry> getStudentQODataEntryList(ArrayList<StudentQualityObservation.StudentTestResultBean.QualitiesBean> qualities) {

        ArrayList<DataEntry> entryList = new ArrayList<>();

        // One entry per quality in list order, marks as the value and quality_name as the label;
        // e.g. Honesty 8 and Teamwork 6 give two entries in that order. The list must not be null,
        // and an empty list gives an empty result.
        for(int i=0;i<qualities.size();i++){
            DataEntry pie = new DataEntry(qualities.get(i).getMarks(), qualities.get(i).getQuality_name());

            entryList.add(pie);
        }
        return entryList;
    }


}
