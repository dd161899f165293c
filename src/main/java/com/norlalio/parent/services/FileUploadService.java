/*
 * Declares one Retrofit multipart POST that uploads an image together with a user name and branch
 * id.
 */
package com.norlalio.parent.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {
    @POST("/user/uploadImage")
    @Multipart
    Call<ResponseBody> upload(@Part("UserName") RequestBody userName, @Part("BranchID") RequestBody branchId, @Part MultipartBody.Part image);

}
