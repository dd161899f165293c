/*
 * Lets a parent add a child profile by signing in with the child's username and password. A tap on
 * the sign-in button locks the form and runs validateFields. If both fields are filled,
 * authenticateUser posts a login request through the shared Volley queue. A success status for a
 * student id not already stored deactivates the current active profile, saves the new one, sets a
 * preference flag, closes the screen and starts the photo download. Every failure path re-enables
 * the form. Some failures show a dialog, and both dialog listeners dismiss whichever dialog is
 * held in the alertDialog field.
 */
package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.dto.User;
import com.norlalio.parent.response_objects.UserResponse;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.LocalChanger;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddChildActivity extends AppBaseActivity {

    private static final String TAG = AddChildActivity.class.getSimpleName();
    private RelativeLayout relativeLayout;
    private ProgressBar progressBar;

    private EditText editTextUsername;
    private EditText editTextPassword;
    private Button buttonSignIn;
    private LinearLayout linearLayoutSignIn;
    private NotificationUtil notificationUtil;
    ProfileManagementUtil profileManagementUtil;


    /**
     * Holds the most recently built dialog, whether for no network or a login error. Both click
     * listeners dismiss through this field, so only the latest dialog can be closed from them.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_child);
        // FLAG_SECURE keeps the credential form out of screenshots and screen recordings while
        // this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        notificationUtil = new NotificationUtil(this);
        profileManagementUtil = new ProfileManagementUtil(this);


        setView();
        setButtonSignIn();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes a plain activity, so this explicit finish only
        // guarantees the screen closes even if a superclass changes back handling.
        finish();
    }


    private void setView() {
        relativeLayout = findViewById(R.id.rootLayout);
        linearLayoutSignIn = findViewById(R.id.loginLayout);
        progressBar = findViewById(R.id.progressbar);
        // The spinner is set to indeterminate because the login request reports no progress, then
        // hidden until a request is actually sent.
        progressBar.setIndeterminate(true);
        showProgressbar(false);
        buttonSignIn = findViewById(R.id.btn_sign_in);
        editTextUsername = findViewById(R.id.username);
        editTextPassword = findViewById(R.id.password);
        ImageView ivBack = findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The null checks let this run safely before setView has found the progress bar.
     */
    private void showProgressbar(boolean status) {

        if (status) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    private void setButtonSignIn() {
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is locked before validation so a quick double tap cannot start two
                // login requests. Every failure branch in handleClick and in the request callbacks
                // unlocks it again.
                enableLayout(false);
                handleClick();
            }
        });
    }

    /**
     * validateFields returns booleans as strings, parsed back here: index 0 is the username and
     * index 1 is the password.
     */
    private void handleClick() {
        String[] validityArray = validateFields();
        boolean isValidUsername = Boolean.parseBoolean(validityArray[0]);
        boolean isValidPassword = Boolean.parseBoolean(validityArray[1]);

        Animation shake = AnimationUtils.loadAnimation(AddChildActivity.this, R.anim.shake_animation);
        // The two checks are independent, so with both fields empty both fields shake and two
        // snackbars are requested. The password message comes first and the username message
        // second, so the username one is the last shown.
        if (!isValidPassword) {
            enableLayout(true);
            showProgressbar(false);
            editTextPassword.clearAnimation();
            editTextPassword.startAnimation(shake);
            showMessage(getString(R.string.error_password));
        }
        if (!isValidUsername) {
            enableLayout(true);
            showProgressbar(false);
            editTextUsername.clearAnimation();
            editTextUsername.startAnimation(shake);
            showMessage(getString(R.string.error_username));
        }

        // A login request is sent only when both fields pass. With no network, the form is
        // re-enabled and a dialog is shown instead, with no spinner.
        if (isValidPassword && isValidUsername) {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                enableLayout(false);
                showProgressbar(true);
                authenticateUser(editTextUsername.getText().toString().trim(), editTextPassword.getText().toString().trim());
            } else {
                noNetworkError();
            }
        }
    }


    /**
     * Show message on snack bar
     *
     * @param message Message-text
     */
    private void showMessage(String message) {
        notificationUtil.showSnackBar(relativeLayout, message);
    }

    /**
     * Running animations are cleared first so a shake left from a failed validation does not keep
     * playing on a disabled or freshly enabled field.
     */
    private void enableLayout(boolean isEnabled) {
        clearAnimation();
        if (isEnabled) {
            linearLayoutSignIn.setEnabled(true);
            editTextPassword.setEnabled(true);
            editTextUsername.setEnabled(true);
            buttonSignIn.setEnabled(true);
        } else {
            linearLayoutSignIn.setEnabled(false);
            editTextPassword.setEnabled(false);
            editTextUsername.setEnabled(false);
            buttonSignIn.setEnabled(false);
        }
    }

    private void clearField() {
        editTextPassword.setText("");
        editTextUsername.setText("");
    }

    /**
     * The button is cleared as well as the text fields, although only the text fields are ever
     * given the shake animation in this class.
     */
    private void clearAnimation() {
        editTextPassword.clearAnimation();
        editTextUsername.clearAnimation();
        buttonSignIn.clearAnimation();
    }


    /**
     * Validation of User Information
     *
     * @return true and false
     */
    private String[] validateFields() {
        // Each slot defaults to "false" when the EditText returns null text. Otherwise the slot is
        // "true" only for non-empty text.
        String[] isValid = new String[2];

        boolean result = false;
        if (editTextUsername.getText() != null) {
            String username = editTextUsername.getText().toString();
            // The text is not trimmed here, so input made only of spaces counts as filled in. The
            // three checks all reduce to whether the string is empty.
            result = (username.isEmpty() || username.equalsIgnoreCase("") || ("").equalsIgnoreCase(username)) ? false : true;
        }
        isValid[0] = String.valueOf(result);

        result = false;
        if (editTextPassword.getText() != null) {
            String password = editTextPassword.getText().toString();
            result = (password.isEmpty() || password.equalsIgnoreCase("") || ("").equalsIgnoreCase(password)) ? false : true;
        }
        isValid[1] = String.valueOf(result);
        return isValid;
    }

    /**
     * The form is re-enabled before the dialog appears, so the user can edit fields again even if
     * the dialog cannot be built and showDialog returns null.
     */
    private void noNetworkError() {
        enableLayout(true);
        String[] textArray = new String[5];
        textArray[0] = "2";
        textArray[1] = getString(R.string.no_network_);
        textArray[2] = getString(R.string.no_network_message);
        textArray[3] = getString(R.string.action_ok);
        textArray[4] = "";
        alertDialog = notificationUtil.showDialog(AddChildActivity.this, textArray, noNetworkListener);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * The positive button dismisses and re-enables the form. The negative button only dismisses.
     * Both act only when a dialog has been stored.
     */
    View.OnClickListener noNetworkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.positive_btn_dia:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        enableLayout(true);
                    }
                    break;
                case R.id.negative_btn_dia:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the JSON body by serializing a User with Gson and then adding one extra key. It sends
     * the body once with no retries and handles the reply on the main thread through the Volley
     * listeners.
     */
    private void authenticateUser(String username, String password) {
        try {
            // A missing stored FCM token is sent as an empty string rather than left out, so the
            // field is always present in the body.
            String fcmToken = MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user");
            User user = new User();
            user.setUserName(username);
            user.setPassword(password);
            user.setRole("Student");
            user.setFcmToken(fcmToken == null ? "" : fcmToken);
            JSONObject loginData = new JSONObject(new Gson().toJson(user));
            // A fixed package identifier is added after serialization because it is not a User
            // field.
            loginData.put("PackageID", "com.norlalio.parent.pdea");

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://203.0.113.10:81/login/", loginData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    final Gson responseGson = new Gson();
                    UserResponse userResponse = responseGson.fromJson(response.toString(), UserResponse.class);
                    if (userResponse != null) {
                        showProgressbar(false);
                        // Only the status "0" (compared ignoring case) leads to adding the child.
                        // Any other status shows the server's own message in an error dialog.
                        if (userResponse.getStatus().equalsIgnoreCase("0")) {
                            // If the returned student id is already stored, nothing is changed and
                            // a local error message is shown instead.
                            if (isNewChild(userResponse)) {
                                updateLastActive();
                                addChild(userResponse);
                            } else {
                                inValidProgress(getString(R.string.add_child_error));
                            }
                        } else {
                            inValidProgress(userResponse);
                        }
                    } else {
                        // If Gson yields no object, the form is simply unlocked and no message is
                        // shown.
                        showProgressbar(false);
                        enableLayout(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    printLog("Error:Login " + error.getMessage());
                    showProgressbar(false);
                    enableLayout(true);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Accept-Language", LocalChanger.getLanguage(AddChildActivity.this));
                    return params;
                }
            };

            // A retry count of 0 means a timeout or failure goes straight to the error listener
            // after one attempt of REQUEST_TIMEOUT.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to volley request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjRequest, TAG);
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            // Any exception while building the body or request cancels every queued request tagged
            // with this activity's TAG. The form is left locked with the spinner showing.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * Same dialog as the String overload, but the message text comes from the server response.
     */
    private void inValidProgress(final UserResponse userResponse) {
        enableLayout(true);
        String[] textArray = new String[5];
        textArray[0] = "2";
        textArray[1] = getString(R.string.dia_login_error_title);
        textArray[2] = userResponse.getMessage();
        textArray[3] = getString(R.string.action_ok);
        textArray[4] = "";
        alertDialog = notificationUtil.showDialog(AddChildActivity.this, textArray, errorDialogListener);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    private void inValidProgress(String message) {
        enableLayout(true);
        String[] textArray = new String[5];
        textArray[0] = "2";
        textArray[1] = getString(R.string.dia_login_error_title);
        textArray[2] = message;
        textArray[3] = getString(R.string.action_ok);
        textArray[4] = "";
        alertDialog = notificationUtil.showDialog(AddChildActivity.this, textArray, errorDialogListener);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * The positive button also clears both fields, so after a failed login the user retypes the
     * credentials. The negative button only dismisses, leaving the fields as they were.
     */
    View.OnClickListener errorDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.positive_btn_dia:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        clearField();
                        enableLayout(true);
                    }
                    break;
                case R.id.negative_btn_dia:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subscribes to each topic in list order. An empty list subscribes to nothing.
     */
    private void subscribeToTopics(ArrayList<String> topicArray) {
        for (int index = 0; index < topicArray.size(); index++) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicArray.get(index));
        }
    }

    /**
     * Sets the stored boolean under this key to true before closing, so whatever reads that
     * preference sees the change after this screen ends.
     */
    private void redirectToHomeScreen() {
        MyApplication.getInstance().addBooleanToSharedPreference("need_to_recrete_home", true);
        finish();
    }

    /**
     * Saves the profile first, then asks the activity to finish. finish only schedules the close,
     * so the JSON round trip and the photo download below still run in this call.
     */
    private void addChild(UserResponse userResponse) {

        profileManagementUtil.addChildProfileInDB(userResponse);
        redirectToHomeScreen();
        Gson gson = new Gson();
        String json = gson.toJson(userResponse);
        // The response is serialized back to JSON because getStudentInfo takes a JSON string, and
        // the photo value it yields is passed to the downloader under the "profile" name.
        String photo = profileManagementUtil.getStudentInfo(json).getPhoto();

        AwsHandler awsHandler = new AwsHandler(this);
        awsHandler.downloadFile(photo, "profile");
    }

    /**
     * Only the first profile returned as active is switched off. A null or empty list leaves
     * everything unchanged.
     */
    public void updateLastActive(){
        List<AddChildProfile> profileList = profileManagementUtil.getActiveProfile();
        if(profileList != null && profileList.size() > 0){
            long id = profileList.get(0).getId();
            profileManagementUtil.updateProfileStatus(id, false);
        }
    }

    /**
     * Returns true for an empty or null stored list. Otherwise it returns false at the first
     * stored profile whose student id matches the response's id, ignoring case; for example "ab12"
     * matches a stored "AB12".
     */
    private boolean isNewChild(UserResponse userResponse){
        List<AddChildProfile> profileList = profileManagementUtil.getProfileList();
        if(profileList != null && profileList.size() != 0){
            for(int i = 0, len = profileList.size(); i < len; i++){
                if(profileList.get(i).getStudentId().equalsIgnoreCase(userResponse.getProfileDto().getStudentId())){
                    return false;
                }
            }
        }
        return true;
    }


    private void printLog(String logMessage) {
    }
}
