/*
 * Fetches the home page gallery listing for a branch and publishes it as LiveData holding lists of
 * GalleryBean. getGalleryFolderListFromWeb sends a POST through WebApiRepository with itself as
 * the listener, then posts an empty state. onReceiveData parses the reply and posts the beans, and
 * onError posts the Volley error. parseData marks entries of size zero as directories and all
 * others as files, then passes the flat list and the response prefix to
 * FileHandler.getFileStructure.
 */
package com.norlalio.parent.fragment.galleryfolder;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.GalleryBean;
import com.norlalio.parent.repository.WebApiRepository;
import com.norlalio.parent.util.FileHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFolderViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * One LiveData is shared by every call, so repeated requests all report to the same observers.
     */
    private MutableLiveData<DataState<ArrayList<GalleryBean>>> mutableLiveData = new MutableLiveData< >();
    private WebApiRepository webApiRepository;


    /**
     * Get the list of all the folders inside home page folder
     */
    public MutableLiveData<DataState<ArrayList<GalleryBean>>> getGalleryFolderListFromWeb(Context context
            , String branchId) {

        // getInstance creates a new repository on each call, so each request has its own listener
        // field.
        webApiRepository = WebApiRepository.getInstance();

        try {
            //Request body for the file listing call
            JSONObject postDataObject = new JSONObject();
            postDataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            postDataObject.put("prefix",  branchId);
            postDataObject.put("type",  "Gallery/Homepage/");

            // The call is asynchronous: the answer arrives later through onReceiveData or onError
            // on this object.
            webApiRepository.getDataFromWebPOST(context,postDataObject,"/uploadImage/getAllFileByTypeWithBody",
                    this);

        } catch (Exception e) {
            // A failure while building the body is only printed, and the empty state below is
            // still posted.
            e.printStackTrace();
        }

        // Posted before any reply, so observers first get a non-null state with neither data nor
        // an error.
        DataState<ArrayList<GalleryBean>> dataState = new DataState< >(null, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

    @Override
    public void onReceiveData(JSONObject jsonObject) {

        ArrayList<GalleryBean> galleryBeans = parseData(jsonObject);

        //Wrap the parsed list for observers
        DataState<ArrayList<GalleryBean>> dataState = new DataState< >(galleryBeans, null);
        mutableLiveData.postValue(dataState);

    }

    @Override
    public void onError(VolleyError error) {

        //build DataState object with Received Error
        DataState<ArrayList<GalleryBean>> dataState = new DataState< >(null, error);
        // A null error is dropped, and observers see no change for it.
        if(error != null){
            mutableLiveData.postValue(dataState);
        }
    }

    private ArrayList<GalleryBean> parseData(JSONObject response) {

        ArrayList<GalleryBean> galleryBeanArrayList = new ArrayList<>();
        ArrayList<GalleryBean> fileStructure = new ArrayList<>();

        try {
            JSONArray images = response.getJSONArray("Contents");
            String filePrefix = response.getString("Prefix");

            for (int i = 0; i < images.length(); i++) {

                JSONObject jsonObject = images.getJSONObject(i);

                GalleryBean galleryBean = new GalleryBean();

                // A Size of 0 marks a directory. For example, an entry with Size 0 becomes DIR
                // named by getDirName, and one with Size 2048 becomes FILE named by getFileName.
                if(jsonObject.getInt("Size") == 0) {

                    galleryBean.setPath(jsonObject.getString("Key"));
                    galleryBean.setDirName(FileHandler.getDirName(jsonObject.getString("Key")));
                    galleryBean.setType(GalleryBean.fileType.DIR);
                } else {

                    galleryBean.setPath(jsonObject.getString("Key"));
                    galleryBean.setDirName(FileHandler.getFileName(jsonObject.getString("Key")));
                    galleryBean.setType(GalleryBean.fileType.FILE);
                }

                galleryBeanArrayList.add(galleryBean);
            }

            fileStructure = FileHandler.getFileStructure(galleryBeanArrayList, filePrefix);

        } catch (JSONException e) {
            // Any JSONException, such as a missing "Contents" or "Prefix", discards the entries
            // parsed so far and returns the empty list.
            e.printStackTrace();
        }

        return fileStructure;
    }
}
