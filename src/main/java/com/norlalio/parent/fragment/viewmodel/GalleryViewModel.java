/*
 * Fetches the file keys inside one home page gallery folder and publishes them as LiveData.
 * getGalleryListFromWeb sends a POST through WebApiRepository with itself as the listener and
 * posts an empty state at once. onReceiveData posts the keys that parseData extracts, and onError
 * posts any non-null Volley error. Only entries with a positive size are kept, so entries of size
 * zero are left out.
 */
package com.norlalio.parent.fragment.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.repository.WebApiRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    private MutableLiveData<DataState<ArrayList<String>>> mutableLiveData = new MutableLiveData< >();
    private WebApiRepository webApiRepository;


    /**
     * Get the list of all the files inside a home page folder
     */
    public MutableLiveData<DataState<ArrayList<String>>> getGalleryListFromWeb(Context context
            , String directoryId, String prefix) {

        webApiRepository = WebApiRepository.getInstance();

        try {
            //Request body for the file listing call
            JSONObject postDataObject = new JSONObject();
            postDataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            postDataObject.put("prefix",  prefix);
            // The folder is chosen by appending directoryId to the fixed type path. For example,
            // "abc" gives "Gallery/Homepage/abc".
            postDataObject.put("type",  "Gallery/Homepage/" + directoryId);

            webApiRepository.getDataFromWebPOST(context,postDataObject,"/uploadImage/getAllFileByTypeWithBody",
                    this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A placeholder state with neither a list nor an error, posted before the reply arrives.
        DataState<ArrayList<String>> dataState = new DataState< >(null, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

    @Override
    public void onReceiveData(JSONObject jsonObject) {

        ArrayList<String> stringList = parseData(jsonObject);

        //Wrap the parsed list for observers
        DataState<ArrayList<String>> dataState = new DataState< >(stringList, null);
        mutableLiveData.postValue(dataState);

    }

    @Override
    public void onError(VolleyError error) {

        //build DataState object with Received Error
        DataState<ArrayList<String>> dataState = new DataState< >(null, error);
        // Null errors are not forwarded to observers.
        if(error != null){
            mutableLiveData.postValue(dataState);
        }
    }

    private ArrayList<String> parseData(JSONObject response) {

        ArrayList<String> listUrl = new ArrayList<>();

        try {
            JSONArray images = response.getJSONArray("Contents");

            for (int i = 0; i < images.length(); i++) {

                JSONObject jsonObject = images.getJSONObject(i);

                // Entries of size zero are skipped. For example, Contents with sizes 0, 512 and 0
                // yields one key.
                if(jsonObject.getInt("Size") > 0) {

                    String imageUrl = jsonObject.getString("Key");
                    listUrl.add(imageUrl);
                }

            }

        } catch (JSONException e) {
            // Keys gathered before the failing entry are still returned, and a missing "Contents"
            // gives an empty list.
            e.printStackTrace();
        }

        return listUrl;
    }
}
