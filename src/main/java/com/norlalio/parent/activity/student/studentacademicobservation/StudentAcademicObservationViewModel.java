/*
 * Loads a student's test results from the web and holds three LiveData objects: the results
 * wrapped in DataState, and the names of the highest and lowest scoring subjects. The init methods
 * reset each LiveData and return it for observing. getStudentAcademicObservationsFromWeb sends the
 * request with a listener that posts the parsed reply or the VolleyError. Apart from the init
 * methods, only getStudentAODataEntryList posts the subject names, as a side effect of converting
 * marks into chart entries.
 */
package com.norlalio.parent.activity.student.studentacademicobservation;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.charts.model.DataEntry;
import com.norlalio.parent.dto.StudentAcademicObservations;
import com.norlalio.parent.repository.WebApiRepository;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentAcademicObservationViewModel extends ViewModel {

    // For students academic observations
    MutableLiveData<DataState<StudentAcademicObservations>> studentAOLiveData = new MutableLiveData<>();
    // Subject with highest marks
    MutableLiveData<String> highestLD = new MutableLiveData<>();
    // Subject with lowest marks
    MutableLiveData<String> lowestLD = new MutableLiveData<>();


    // return the Academic Observations live data object
    public MutableLiveData<DataState<StudentAcademicObservations>> initStudentAcademicObservations(){
        // setValue must run on the main thread; it replaces any earlier data or error with an
        // empty DataState.
        studentAOLiveData.setValue(new DataState<StudentAcademicObservations>(null, null));
        return studentAOLiveData;
    }

    // return the Highest scoring subject live data
    public MutableLiveData<String> initHighestData(){
        // Null means no subject is shown until marks have been converted.
        highestLD.setValue(null);
        return highestLD;
    }

    // return the Lowest scoring subject live data
    public MutableLiveData<String> initLowestData(){
        // Null means no subject is shown until marks have been converted.
        lowestLD.setValue(null);
        return lowestLD;
    }




    public void getStudentAcademicObservationsFromWeb(Context context, String studentId) {

        // Call web service to fetch data
        try {
            WebApiRepository repository = WebApiRepository.getInstance();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", studentId);
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // A new listener is made per call, but both callbacks post into the same
            // studentAOLiveData.
            repository.getDataFromWebPOST(context, jsonObject, "/student/getStudentTestDetails", new WebApiRepository.OnReceiveDataFromWeb() {
                @Override
                public void onReceiveData(JSONObject result) {

                    Gson gson = new Gson();
                    // A null result from fromJson posts nothing, leaving the previous state in
                    // place.
                    StudentAcademicObservations studentAcademicObservations = gson.fromJson(result.toString(), StudentAcademicObservations.class);



                    if (studentAcademicObservations != null) {

                        DataState<StudentAcademicObservations> studentAcademicObservationsDataState = new DataState<>(studentAcademicObservations, null);

                        // postValue hands the value to the main thread, whichever thread the
                        // callback runs on.
                        studentAOLiveData.postValue(studentAcademicObservationsDataState);

                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    DataState<StudentAcademicObservations> studentAcademicObservationsDataState= new DataState<>(null, volleyError);
                    studentAOLiveData.postValue(studentAcademicObservationsDataState);
                }

            });
        } catch (JSONException e) {
            // A JSONException here means no request was sent and observers keep the reset state.
            e.printStackTrace();
        }
    }


    // Convert the subject list to chart data

    public ArrayList<DataEntry> getStudentAODataEntryList(ArrayList<StudentAcademicObservations.StudentTestResultBean.SubjectMarksBean> subjectMarks) {

        ArrayList<DataEntry> entryList = new ArrayList<>();
        // Used to find out the highest and lowest scoring subjects
        int high=0, low=0;
        String highSubject=null, lowSubject=null;

        // Loop through the list objects and fill in the entries

        for(int i=0;i<subjectMarks.size();i++){
            DataEntry pie = new DataEntry(subjectMarks.get(i).getObtained_marks(), subjectMarks.get(i).getSubject_name());

            entryList.add(pie);

            // Find the highest scoring subject
            if(i==0 || high < subjectMarks.get(i).getObtained_marks()){
                high = subjectMarks.get(i).getObtained_marks();
                highSubject= subjectMarks.get(i).getSubject_name();
            }

            // Find the lowest scoring subject
            if(i==0 || low > subjectMarks.get(i).getObtained_marks()){
                low = subjectMarks.get(i).getObtained_marks();
                lowSubject= subjectMarks.get(i).getSubject_name();
            }

        }

        // Post the highest and lowest to live data objects
        highestLD.postValue(highSubject);
        lowestLD.postValue(lowSubject);


        return entryList;
    }


}
