/*
 * Declares Retrofit calls for downloading files: one to any full URL given at call time, one to a
 * fixed path on the base URL.
 */
package com.norlalio.parent.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadService {

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET("/resource/example.zip")
    Call<ResponseBody> downloadFileWithFixedUrl();

}
