/*
 * Downloads objects from Amazon S3 into local folders under a norlalio directory, then shows or
 * opens them depending on the method. Each public method validates the object key and returns
 * early when the local file already exists. Otherwise it posts the stored user token to a backend
 * whose JSON reply supplies an IAM access id and secret, builds an S3 client and TransferUtility
 * from them, and downloads the key into the local file. On completion the image is shown or the
 * attachment opened, and on failure or waiting for network the partial file is deleted. Errors are
 * only printed or logged and never reported to the caller.
 */
package com.norlalio.parent.aws;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.util.FileHandler;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AwsHandler {
    /**
     * Captured by the asynchronous callbacks, so it stays referenced until the credentials request
     * and transfer finish.
     */
    Context context;

    public AwsHandler(Context context) {
        this.context = context;
    }

    /**
     * TextUtils.isEmpty already rejects null and "", so the second check only adds the upper
     * bound: a 200-character key passes and a 201-character one fails.
     */
    public boolean validateInputFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)){
            return false;
        }
        return !(fileName == null || fileName.length() == 0 || fileName.length() > 200);
    }

    /**
     * Shows the image for an S3 key in imageView, decoding a cached copy synchronously when one
     * exists; otherwise it downloads first and sets the bitmap on completion, so the view can
     * change long after this method returns.
     */
    public void downloadImageFile(String awsUrl, ImageView imageView, String folderPath) {
        if (!validateInputFileName(awsUrl)) {
            return;
        }
        // Files live in app-private storage under norlalio/<folderPath>.
        File file = new File(context.getFilesDir(), "norlalio/" + folderPath);
        // The local name comes from FileHandler.getFileName(awsUrl), so keys yielding the same
        // name in one folder share one cached file.
        final File localFile = new File(file, FileHandler.getFileName(awsUrl));
        if (localFile.exists()) {
            // decodeFile returns null for an unreadable file, which leaves the view with no image.
            Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
            return;
        }
        try {
            JSONObject postParams = new JSONObject();
            // The saved token is the whole request body; if it is absent, JSONObject.put with null
            // removes the key and the body is empty.
            postParams.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            // The reply must carry iam_access_id and iam_secret; a missing one makes getString
            // throw, the exception is caught below, and nothing is downloaded.
            networkRequestUtil.postData("https://203.0.113.10:81/user/", postParams, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (result != null) {
                            // Initialized before its configuration is read for the TransferUtility
                            // builder.
                            AWSMobileClient.getInstance().initialize(context).execute();
                            BasicAWSCredentials credentials = new BasicAWSCredentials(result.getString("iam_access_id"), result.getString("iam_secret"));
                            AmazonS3Client s3Client = new AmazonS3Client(credentials);
                            // Built anew for every download with the fresh credentials; the bucket
                            // comes from the AWS configuration, since download() receives only the
                            // key and the file.
                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(context)
                                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                    .s3Client(s3Client)
                                    .build();
                            // awsUrl serves as the S3 object key, and the transfer writes straight
                            // into localFile.
                            TransferObserver transferObserver = transferUtility.download(awsUrl, localFile);
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int i, TransferState transferState) {
                                    // Decoding only on COMPLETED means the bitmap is read after
                                    // the whole file is written.
                                    if (TransferState.COMPLETED == transferState) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                        imageView.setImageBitmap(bitmap);
                                    } else if (TransferState.FAILED == transferState || TransferState.WAITING_FOR_NETWORK == transferState) {
                                        // Deleting here keeps a partial file from passing the
                                        // exists() check on the next call and being treated as
                                        // cached.
                                        localFile.delete();
                                    }
                                }

                                @Override
                                public void onProgressChanged(int i, long l, long l1) {
                                }

                                @Override
                                public void onError(int i, Exception e) {
                                    // Transfer errors are only printed; the view is left
                                    // unchanged.
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError response) {
                    // A failed credentials request is only logged, and no transfer starts.
                    Log.e(VolleyLog.TAG, "Error : " + response.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the object in app-private storage without displaying it; a later downloadImageFile
     * with the same key and folder finds this file through its exists() check.
     */
    public void downloadFile(String awsUrl, String folderPath) {
        if (!validateInputFileName(awsUrl)) {
            return;
        }
        File file = new File(context.getFilesDir(), "norlalio/" + folderPath);
        if (!file.exists()) {
            // Creates norlalio/<folderPath> and any missing parents before the transfer writes
            // into it.
            file.mkdirs();
        }
        String fileName = FileHandler.getFileName(awsUrl);
        final File localFile = new File(file, fileName);
        if (localFile.exists()) {
            // An existing file counts as done, with no check of its size or age.
            return;
        }
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            // Same credentials request and transfer setup as downloadImageFile.
            networkRequestUtil.postData("https://203.0.113.10:81/user/", postParams, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (result != null) {
                            AWSMobileClient.getInstance().initialize(context).execute();
                            BasicAWSCredentials credentials = new BasicAWSCredentials(result.getString("iam_access_id"), result.getString("iam_secret"));
                            AmazonS3Client s3Client = new AmazonS3Client(credentials);
                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(context)
                                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                    .s3Client(s3Client)
                                    .build();
                            TransferObserver transferObserver = transferUtility.download(awsUrl, localFile);
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int i, TransferState transferState) {
                                    // Nothing more is needed on success, since the file is already
                                    // in place.
                                    if (TransferState.COMPLETED == transferState) {

                                    } else if (TransferState.FAILED == transferState || TransferState.WAITING_FOR_NETWORK == transferState) {
                                        // Removes the partial file so the exists() check does not
                                        // later treat it as complete.
                                        localFile.delete();
                                    }
                                }

                                @Override
                                public void onProgressChanged(int i, long l, long l1) {
                                }

                                @Override
                                public void onError(int i, Exception e) {
                                    // Transfer errors are only printed.
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError response) {
                    // A failed credentials request is only logged, and no transfer starts.
                    Log.e(VolleyLog.TAG, "Error : " + response.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens an attachment through an intent, downloading it first when it is not cached.
     */
    public void downloadAndOpenAttachmentFile(String awsUrl, String folderPath) {
        if (!validateInputFileName(awsUrl)) {
            return;
        }
        // Unlike the other two methods, this one stores files under the shared external storage
        // root rather than getFilesDir().
        File file = new File(Environment.getExternalStorageDirectory(), "norlalio/" + folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = FileHandler.getFileName(awsUrl);
        final File localFile = new File(file, fileName);
        if (localFile.exists()) {
            try {
                // Any failure to start the intent from FileHandler is caught and printed, so a
                // missing viewer does not crash.
                context.startActivity(FileHandler.getIntentForOpeningFile(context, localFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            // Same credentials request and transfer setup as the other two methods.
            networkRequestUtil.postData("https://203.0.113.10:81/user/", postParams, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (result != null) {
                            AWSMobileClient.getInstance().initialize(context).execute();
                            BasicAWSCredentials credentials = new BasicAWSCredentials(result.getString("iam_access_id"), result.getString("iam_secret"));
                            AmazonS3Client s3Client = new AmazonS3Client(credentials);
                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(context)
                                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                    .s3Client(s3Client)
                                    .build();
                            TransferObserver transferObserver = transferUtility.download(awsUrl, localFile);
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int i, TransferState transferState) {
                                    if (TransferState.COMPLETED == transferState) {
                                        try {
                                            // The file is opened only after COMPLETED, so the
                                            // viewer receives the whole file.
                                            context.startActivity(FileHandler.getIntentForOpeningFile(context, localFile));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (TransferState.FAILED == transferState || TransferState.WAITING_FOR_NETWORK == transferState) {
                                        // Removes the partial file so the next call downloads
                                        // again instead of opening a broken copy.
                                        localFile.delete();
                                    }
                                }

                                @Override
                                public void onProgressChanged(int i, long l, long l1) {
                                }

                                @Override
                                public void onError(int i, Exception e) {
                                    // Transfer errors are only printed, and nothing is opened.
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError response) {
                    // A failed credentials request is only logged, and no transfer starts.
                    Log.e(VolleyLog.TAG, "Error : " + response.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
