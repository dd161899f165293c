/*
 * Loads the list of rules-and-regulations image entries from the web API and publishes it as a
 * DataState on a LiveData. initRulesList resets and returns the LiveData, and getRulesFromWeb
 * posts the request. The callback then posts either the parsed list or the error.
 */
package com.norlalio.parent.activity.ui.main;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.repository.WebApiRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewModel extends ViewModel {

    /**
     * Holds the most recently parsed list, replaced after each successful response.
     */
    ArrayList<String> rulesList;
    MutableLiveData<DataState<ArrayList<String>>> mldRulesList = new MutableLiveData<>();


    public MutableLiveData<DataState<ArrayList<String>>> initRulesList() {
        mldRulesList.setValue(new DataState<ArrayList<String>>(null, null));
        return mldRulesList;
    }


    public void getRulesFromWeb(Context context) {
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject dataObj = new JSONObject();
            // The package ID is sent as a fixed string rather than read from the running app.
            dataObj.put("PackageID", "com.norlalio.parent.pdea");
            dataObj.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            webApiRepository.getDataFromWebPOST(context, dataObj, "/user/getRulesAndRegulationImagesBySchoolID", new WebApiRepository.OnReceiveDataFromWeb() {
                @Override
                public void onReceiveData(JSONObject response) {
                    try {
                        Gson gson = new Gson();
                        // A TypeToken is needed because ArrayList<String> loses its element type
                        // at runtime; Gson needs the full type to build a list of strings.
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        // Only the "Result" array is read. If it is missing, getJSONArray throws,
                        // the stack trace is printed and nothing is posted, so observers keep the
                        // empty state.
                        rulesList = gson.fromJson(response.getJSONArray("Result").toString(), listType);
                        mldRulesList.postValue(new DataState(rulesList, null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Errors are posted with no data, so observers can tell them apart from a
                    // successful empty list.
                    mldRulesList.postValue(new DataState<ArrayList<String>>(null, error));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
