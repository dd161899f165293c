/*
 * Fetches the unit tests for the stored class and student and publishes them through one LiveData
 * that the list fragment observes. initUnitTestList resets that LiveData to an empty state.
 * getUnitTestDataFromWeb then posts either the parsed list or the request's error.
 */
package com.norlalio.parent.class_exam.ui.unittestlist;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.class_exam.model.UnitTest;
import com.norlalio.parent.repository.WebApiRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitTestListViewModel extends ViewModel {
    MutableLiveData<DataState<ArrayList<UnitTest>>> unitTestLiveData = new MutableLiveData<>();

    /**
     * Uses setValue, so it must be called on the main thread, and observers added afterwards see
     * the empty state at once.
     */
    public MutableLiveData<DataState<ArrayList<UnitTest>>> initUnitTestList() {
      unitTestLiveData.setValue(new DataState<>(null,null));
        return unitTestLiveData;
    }

    public void getUnitTestDataFromWeb(Context context) {
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject params = new JSONObject();
            // The class id, user id and token all come from shared preferences, so the request
            // reflects whoever is logged in.
            params.put("ClassID", MyApplication.getInstance().getFromSharedPreference("USER_CLASS_ID"));
            params.put("StudentID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            webApiRepository.getDataFromWebPOST(context, params, "/teacher/getUnitTest", new WebApiRepository.OnReceiveDataFromWeb() {
                @Override
                public void onReceiveData(JSONObject response) {
                    try {
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<ArrayList<UnitTest>>() {
                        }.getType();
                        // The tests come from the "unitTest" array. If that array is absent, the
                        // JSONException is printed and no new state is posted.
                        ArrayList<UnitTest> unitTests = gson.fromJson(response.getJSONArray("unitTest").toString(), typeToken);
                        DataState<ArrayList<UnitTest>> dataState = new DataState<>(unitTests, null);
                        unitTestLiveData.postValue(dataState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    // An error state carries the VolleyError with null data. The list fragment's
                    // observer skips it, which leaves the earlier rows in place.
                    DataState<ArrayList<UnitTest>> dataState = new DataState<>(null, e);
                    unitTestLiveData.postValue(dataState);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
