/*
 * Signs a user in with a username and password, stores the returned student profile, and asks the
 * server for the latest app version before opening the home screen. onCreate picks the path: a
 * signed-in relaunch goes straight home when offline, or runs the version check with the form
 * disabled when online. Otherwise the sign-in button disables the form, handleClick checks both
 * fields through validateFields, and authenticateUser posts the credentials. A success for a
 * student not already stored saves preferences, adds the profile, starts the version check and
 * downloads the photo. The shared alertDialog field holds the dialog shown last, and each dialog
 * click listener dismisses whatever it holds.
 */
package com.norlalio.parent.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.db.domain.AddChildProfile;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.dto.User;
import com.norlalio.parent.response_objects.UserResponse;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.CommonUserFunctions;
import com.norlalio.parent.util.LocalChanger;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.white.easysp.EasySP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: Renders the SignIn Activity
 */
public class SignInActivity extends AppBaseActivity {

    /**
     * Used both as the log tag and as the request-queue tag, so authenticateUser can cancel its
     * own queued requests with cancelAll(TAG).
     */
    private static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Holds the most recent dialog from showDialog; the exit, error and no-network listeners all
     * dismiss whatever this refers to, so each new dialog replaces the reference to the previous
     * one.
     */
    AlertDialog alertDialog;

    //Declaring View Variable
    private LinearLayout linearLayoutSignIn;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private Button buttonSignIn;
    TextView tvForgetPassword;

    private ImageButton imageButtonHelp;
    private ImageButton ibShowPassword;

    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;

    /**
     * Filled by authenticateUser and read later by saveActiveStudentInPreference to store the
     * typed username.
     */
    User user;
    private NotificationUtil notificationUtil;
    private ImageView imgVLogo;
    /**
     * Created in onCreate and used for the stored profile list and to parse student info; addChild
     * builds its own separate instance.
     */
    ProfileManagementUtil profileManagementUtil;
    /** Started while signed in: a version check that cannot answer goes on to the dashboard. */
    private boolean relaunchedSignedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because it decides whether the layout is built at all and how the version
        // check treats a failed answer.
        relaunchedSignedIn = MyApplication.getInstance().getBooleanFromSharedPreference(AppConstants.PREF_IS_LOGGED_IN);
        // An offline relaunch returns before setContentView, so none of the view fields are set on
        // that path.
        if (relaunchedSignedIn && !MyApplication.getInstance().isNetworkAvailable()) {
            gotoHome();
            return;
        }
        // Resizing the window for the keyboard is what lets the global-layout listener detect the
        // keyboard by the shrink of the visible frame.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_sign_in);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview while
        // credentials are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        this.notificationUtil = new NotificationUtil(this);
        this.profileManagementUtil = new ProfileManagementUtil(this);
        // setView must run before setButtonSignIn, which uses the buttonSignIn reference found
        // there.
        setView();
        setButtonSignIn();
        // Signed in and online: the version check of a fresh sign-in decides whether the dashboard opens.
        if (relaunchedSignedIn) {
            // The form stays disabled during the relaunch check; gotoHome or the update dialog
            // takes over from here.
            enableLayout(false);
            getApplicationVersion();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks through the exit dialog, whose positive button
        // finishes the activity.
        prepareExitDialogContain();
    }

    /**
     * Prepare exit dialog
     */
    private void prepareExitDialogContain() {
        // The array is handed to NotificationUtil.showDialog as is: a leading code string, then
        // title, message and the two button labels.
        String dialogTexts[] = new String[]{"1", getString(R.string.dia_exit_title), getString(R.string.dia_exit_contain), "Yes", "No"};
        this.alertDialog = notificationUtil.showDialog(this, dialogTexts, onClickListener);
        // Skips show when showDialog hands back a dialog that is already visible.
        if (this.alertDialog != null && !this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    //On Click Listener
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the button id from the dialog layout; any other id does nothing.
            switch (v.getId()) {
                case R.id.negative_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                    }
                    break;

                case R.id.positive_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                        // finish runs only when a dialog reference is held, so leaving depends on
                        // prepareExitDialogContain having stored it.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume so the logo follows the keyboard; the listener runs on every layout
        // pass of the content root's first child.
        setKeyboardVisibilityListener();
    }

    private void setKeyboardVisibilityListener() {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            // Keyboard threshold in dp: 100, plus 48 from Lollipop on, giving 148 dp on newer
            // devices.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                // Converted to pixels on each pass; for example 148 dp at density 3.0 is 444 px.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                parentView.getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as shown when the root is taller than the visible frame by
                // at least the threshold: a 1920 px root with frame top 72 and bottom 1100 leaves
                // 1920 − 1028 = 892 ≥ 444, so shown.
                boolean isShown = parentView.getRootView().getHeight() - (rect.bottom - rect.top) >= estimatedKeyboardHeight;
                alreadyOpen = isShown;
                // Hiding the logo while the keyboard is up leaves room for the form in the resized
                // window.
                if (alreadyOpen) {
                    imgVLogo.setVisibility(View.GONE);
                } else {
                    imgVLogo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setView() {
        this.relativeLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        this.imgVLogo = (ImageView) findViewById(R.id.imgVLogo);
        this.linearLayoutSignIn = (LinearLayout) findViewById(R.id.loginLayout);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Indeterminate because the request reports no progress; it stays hidden until handleClick
        // starts a request.
        this.progressBar.setIndeterminate(true);
        showProgressbar(false);
        this.buttonSignIn = (Button) findViewById(R.id.btn_sign_in);
        this.editTextUsername = (EditText) findViewById(R.id.username);
        this.editTextPassword = (EditText) findViewById(R.id.password);
        this.tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
        this.imageButtonHelp = (ImageButton) findViewById(R.id.help_img_btn);
        this.ibShowPassword = (ImageButton) findViewById(R.id.ibShowPassword);
        // The field initializer has run before onCreate, so on a fresh start this is false and the
        // password begins masked.
        if(showPassword){
            this.editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            this.editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        this.imageButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, HelpAtSignInActivity.class);
                startActivity(intent);
            }
        });
        // Toggles between plain text and masked dots, keeping showPassword in step with the
        // transformation in use.
        this.ibShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!showPassword) {
                    showPassword = true;
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    showPassword = false;
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        this.tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Shared by setView and the show-password button; false means masked.
     */
    private boolean showPassword = false;

    /**
     * Null checks let this be called before or after the bar is found; setView calls it right
     * after assigning progressBar.
     */
    private void showProgressbar(boolean show) {
        if (show) {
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
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another request; handleClick
                // re-enables the form on each validation failure.
                enableLayout(false);
                handleClick();
            }
        });
    }

    /*
     * This function is used to handle the click
     * */
    private void handleClick() {

        //Checking Validated Field
        String[] fieldsValidArray = validateFields();

        // printLog has an empty body, so this text is built and discarded.
        printLog("Arrays" + Arrays.toString(fieldsValidArray));

        // Index 1 is the password and index 0 the username, as validateFields orders them, each as
        // the string "true" or "false".
        boolean isPasswordValid = Boolean.parseBoolean(fieldsValidArray[1]);
        boolean isUserNameValid = Boolean.parseBoolean(fieldsValidArray[0]);

        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_animation);

        if (isPasswordValid == false) {
            // enableLayout clears running animations, so it must come before startAnimation or it
            // would cancel the shake.
            enableLayout(true);
            showProgressbar(false);
            editTextPassword.clearAnimation();
            editTextPassword.startAnimation(shakeAnim);
            showMessage(getString(R.string.error_password));
        }
        // With both fields empty both blocks run: both fields shake and the username message is
        // requested last.
        if (isUserNameValid == false) {
            enableLayout(true);
            showProgressbar(false);
            editTextUsername.clearAnimation();
            editTextUsername.startAnimation(shakeAnim);
            showMessage(getString(R.string.error_username));
        }

        if (isPasswordValid == true && isUserNameValid == true) {
            try {
                // Network is checked again at submit time; a missing connection goes to the
                // no-network dialog instead of a request.
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    enableLayout(false);
                    showProgressbar(true);
                    // Both values are trimmed before sending, while validation looked at the raw
                    // text.
                    authenticateUser(editTextUsername.getText().toString().trim(), editTextPassword.
                            getText().toString().trim());
                } else {
                    // noNetworkError re-enables the form before showing its dialog.
                    noNetworkError();
                }
            } catch (Exception e) {
                // Exceptions here are only printed; the form keeps whatever state it had.
                e.printStackTrace();
            }
        }
    }

    private void showMessage(String msg) {
        notificationUtil.showSnackBar(relativeLayout, msg);
    }

    /**
     * Waits two seconds on a background thread, then opens the home screen and finishes this
     * activity.
     */
    private void waitForAnim() {
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Any exception during the wait or the start, including an interrupt, is
                    // dropped, so the home screen then never opens.
                    sleep(2000);
                    Intent intent = new Intent(SignInActivity.this, HomeActivityNew.class);
                    startActivity(intent);
                    finish();
                } catch (Exception ignored) {
                }
            }
        };
        splashThread.start();
    }


    /**
     * authenticate the user name and password
     *
     * @param userName
     * @param password
     */
    private void authenticateUser(String userName, String password) {


        try {
            // A null token is replaced by an empty string below, so the fcm field is always
            // present in the request body.
            String fcmToken = MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user");
            user = new User();
            user.setUserName(userName);
            user.setPassword(password);
            // The role is fixed to "Student" whatever is typed.
            user.setRole("Student");
            if (fcmToken == null) {
                fcmToken = "";
            }
            user.setFcmToken(fcmToken);
            printLog("Request Login:" + user.toString());
            // Gson turns the User into a JSON string, wrapped in a JSONObject so PackageID can be
            // added next to the user fields.
            JSONObject loginData = new JSONObject(new Gson().toJson(user));
            loginData.put("PackageID", "com.norlalio.parent.pdea");
            JsonObjectRequest requestLogin = new JsonObjectRequest(Request.Method.POST,
                    "https://203.0.113.10:81/login/", loginData, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Status "0" is the success case; any other status shows the server's message.
                    UserResponse userResponse = new Gson().fromJson(response.toString(), UserResponse.class);
                    if (userResponse != null) {
                        showProgressbar(false);
                        if (userResponse.getStatus().equalsIgnoreCase("0")) {
                            // Only a student not already stored is added; one already on the
                            // device gets the add_child_error dialog instead.
                            if (isNewChild(userResponse)) {
                                // Preferences are saved first so getApplicationVersion, called
                                // inside addChild, reads the new token.
                                saveActiveStudentInPreference(userResponse);
                                addChild(userResponse);
                            } else {
                                inValidProgress(getString(R.string.add_child_error));
                            }
                        } else {
                            // Shows the server's own message in the error dialog and re-enables
                            // the form.
                            inValidProgress(userResponse);
                        }
                    } else {
                        // When Gson yields no object the form comes back without any dialog.
                        showProgressbar(false);
                        enableLayout(true);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error hides the progress bar and re-enables the form, with
                    // no message to the user.
                    printLog("Error:Login " + error.getMessage());
                    showProgressbar(false);
                    enableLayout(true);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends a JSON content type and the language chosen through LocalChanger with
                    // every login request.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept-Language", LocalChanger.getLanguage(SignInActivity.this));
                    return headers;
                }
            };

            int socketTimeout = AppConstants.REQUEST_TIMEOUT;
            // Zero retries means a single attempt bounded by REQUEST_TIMEOUT milliseconds; the
            // backoff multiplier has no effect then.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            requestLogin.setRetryPolicy(policy);
            MyApplication.getInstance().addToRequestQueue(requestLogin, TAG);
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            // If building the request throws, any request already queued under TAG is cancelled.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    private void addChild(UserResponse userResponse) {
        // Inserts the profile into the local database through a fresh ProfileManagementUtil.
        new ProfileManagementUtil(this).addChildProfileInDB(userResponse);
        // The version check runs asynchronously and decides between home and the update prompt
        // while the photo download starts below.
        getApplicationVersion();
        saveFileFromUrl(userResponse);
    }

    private void saveFileFromUrl(UserResponse userResponse) {
        // The response is turned back into JSON because getStudentInfo parses a string.
        String jsonString = new Gson().toJson(userResponse);
        StudentProfileDto studentProfileDto = profileManagementUtil.getStudentInfo(jsonString);
        String fileName = studentProfileDto.getPhoto();
        AwsHandler awsHandler = new AwsHandler(this);
        // The stored photo name is used as the file key, downloaded with the "profile" argument.
        awsHandler.downloadFile(fileName, "profile");
    }

    private void saveActiveStudentInPreference(UserResponse userResponse) {
        // Marks the session as signed in and stores the token used later by getApplicationVersion.
        MyApplication.getInstance().addBooleanToSharedPreference("is_user_login",
                true);
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", userResponse.getToken());
        MyApplication.getInstance().addToSharedPreference("user_ID", userResponse
                .getProfileDto().getStudentId());
        MyApplication.getInstance().addToSharedPreference("user_Name", userResponse
                .getProfileDto().getStudentName());
        MyApplication.getInstance().addToSharedPreference("BRANCH_ID", userResponse
                .getProfileDto().getBranchID());
        MyApplication.getInstance().addToSharedPreference("USER_CLASS_ID", userResponse
                .getProfileDto().getClassID());
        MyApplication.getInstance().addToSharedPreference("PHOTO_ID_FOR_USER", userResponse
                .getProfileDto().getPhoto());
        MyApplication.getInstance().addToSharedPreference("USER_BRANCH_NAME", userResponse
                .getProfileDto().getBranchName());
        if (user != null && user.getUserName() != null) {
            MyApplication.getInstance().addToSharedPreference("user_login_Name", user.getUserName());
        }
        // The branch name is also kept under a per-student key, so student id 57 gives the key
        // "57_USER_BRANCH_NAME".
        MyApplication.getInstance()
                .addToSharedPreference(userResponse.getProfileDto().getStudentId() + "_USER_BRANCH_NAME",
                        userResponse
                                .getProfileDto().getBranchName());
        // The photo name is stored again in EasySP under "PHOTO".
        EasySP.init(this).putString("PHOTO",
                userResponse.getProfileDto().getPhoto());
        // Rebuilds the tile data from the visible-tile list in the response.
        CommonUserFunctions.recreateTilesDataWithNewLanguageInput(userResponse.getTilesVisible(), true);
        saveActiveStudent(userResponse.getProfileDto());
    }

    /**
     * To set the active student
     *
     * @param studentProfileDto
     */
    private void saveActiveStudent(StudentProfileDto studentProfileDto) {
        // Saves the profile as the active one.
        MyApplication.getInstance().saveActiveProfile(studentProfileDto);
    }

    private void subscribeToTopics(ArrayList<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            // Subscribes to each topic in list order; an empty list subscribes to none.
            FirebaseMessaging.getInstance().subscribeToTopic(arrayList.get(i));
        }
    }

    /**
     * go to Home
     */

    private void gotoHome() {
        startActivity(new Intent(this, HomeActivityNew.class));
        // Passing 0 for both removes the transition animation; finish takes sign-in off the back
        // stack so back from home does not return here.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Shows the server's message with one OK button, handled by errorDialogListener.
     */
    private void inValidProgress(UserResponse userResponse) {
        enableLayout(true);
        String dialogTexts[] = new String[]{"2", getString(R.string.dia_login_error_title), userResponse.getMessage(), getString(R.string.action_ok), ""};
        this.alertDialog = notificationUtil.showDialog(this, dialogTexts, errorDialogListener);
        if (this.alertDialog != null) {
            this.alertDialog.show();
        }
    }

    /**
     * Same dialog with a fixed message, used when the returned student is already stored.
     */
    private void inValidProgress(String message) {
        enableLayout(true);
        String dialogTexts[] = new String[]{"2", getString(R.string.dia_login_error_title), message, getString(R.string.action_ok), ""};
        this.alertDialog = notificationUtil.showDialog(this, dialogTexts, errorDialogListener);
        if (this.alertDialog != null) {
            this.alertDialog.show();
        }
    }

    //On Click Listener
    View.OnClickListener errorDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.negative_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                    }
                    break;

                // The positive button dismisses, clears both fields and re-enables the form; the
                // negative one only dismisses.
                case R.id.positive_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                        clearField();
                        enableLayout(true);
                    }
                    break;
            }
        }
    };

    private void noNetworkError() {
        // Re-enabled before the dialog so the form is usable once it closes.
        enableLayout(true);
        String dialogTexts[] = new String[]{"2", getString(R.string.no_network_), getString(R.string.no_network_message), getString(R.string.action_ok), ""};
        this.alertDialog = notificationUtil.showDialog(this, dialogTexts, noNetworkListener);
        if (this.alertDialog != null) {
            this.alertDialog.show();
        }
    }

    View.OnClickListener noNetworkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.negative_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                    }
                    break;

                case R.id.positive_btn_dia:
                    if (SignInActivity.this.alertDialog != null) {
                        SignInActivity.this.alertDialog.dismiss();
                        enableLayout(true);
                    }
                    break;
            }
        }
    };

    /**
     * enable and disable the layout view
     *
     * @param isEnabled
     */

    private void enableLayout(boolean isEnabled) {
        // Clearing animations first means any call here stops a running shake, which is why
        // callers start shakes after it.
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

    //Clear FOrm
    private void clearField() {
        // Both fields are emptied after a failed sign-in is acknowledged.
        editTextPassword.setText("");
        editTextUsername.setText("");
    }

    /**
     * Clear any animation that are running
     */
    private void clearAnimation() {
        editTextPassword.clearAnimation();
        editTextUsername.clearAnimation();
        buttonSignIn.clearAnimation();
    }

    /**
     * Checking the field are empty or not
     *
     * @return
     */
    private String[] validateFields() {
        // Both start false and stay false when getText is null or the text is empty.
        boolean isUserNameFilled = false;
        boolean isPasswordFilled = false;

        if (editTextUsername.getText() != null) {
            String userName = editTextUsername.getText().toString();
            // All three checks test for the empty string; text of only spaces counts as filled.
            if (userName.isEmpty() || userName.equalsIgnoreCase("") || "".equalsIgnoreCase(userName)) {

            } else {
                isUserNameFilled = true;
            }
        }
        if (editTextPassword.getText() != null) {
            String password = editTextPassword.getText().toString();
            printLog("Password: " + password);
            if (password.isEmpty() || password.equalsIgnoreCase("") || "".equalsIgnoreCase(password)) {

            } else {
                isPasswordFilled = true;
            }
        }
        // Returned as strings and parsed back to booleans in handleClick.
        return new String[]{String.valueOf(isUserNameFilled), String.valueOf(isPasswordFilled)};
    }

    /**
     * Show the Error for particular View.
     *
     * @param id
     */
    private void showError(int id) {
        // Uses two separate Animation instances so each listener can tell which one ended by
        // identity.
        clearAnimation();
        printLog("Id: " + id);
        final Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        final Animation shakeAnimuserName = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When shakeAnim ends it clears the username field's animation, and when
                // shakeAnimuserName ends it clears the password field's.
                if (animation == shakeAnim) {
                    editTextUsername.clearAnimation();
                }
                if (animation == shakeAnimuserName) {
                    editTextPassword.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shakeAnimuserName.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation == shakeAnim) {
                    editTextUsername.clearAnimation();
                }
                if (animation == shakeAnimuserName) {
                    editTextPassword.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The password id shakes the password field; any other id shakes the username field.
        if (id == editTextPassword.getId()) {
            editTextPassword.startAnimation(shakeAnim);
        } else {
            editTextUsername.startAnimation(shakeAnimuserName);
        }
    }

    /**
     * Empty body, so every log text passed in is dropped.
     */
    private void printLog(String text) {
    }

    private boolean isNewChild(UserResponse userResponse) {
        List<AddChildProfile> addChildProfileList = profileManagementUtil.getProfileList();
        // With no stored profiles any student counts as new.
        if (addChildProfileList == null || addChildProfileList.size() == 0) {
            return true;
        }
        int size = addChildProfileList.size();
        for (int i = 0; i < size; i++) {
            // Ids are compared ignoring case: a returned "a12" matches a stored "A12", so the
            // student is not new.
            if (addChildProfileList.get(i).getStudentId().equalsIgnoreCase(userResponse.getProfileDto()
                    .getStudentId())) {
                return false;
            }
        }
        return true;
    }

    private void getApplicationVersion() {
        try {
            JSONObject request = new JSONObject();
            // The token comes from preferences: written by saveActiveStudentInPreference on a
            // fresh sign-in, or left from an earlier session on relaunch.
            request.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // The "User" value is read from the preference key "Student".
            request.put("User", MyApplication.getInstance().getFromSharedPreference("Student"));
            request.put("PackageID", "com.norlalio.parent.pdea");
            new NetworkRequestUtil(this).postData("https://203.0.113.10:81/GetApplicationVersion", request, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        response.toString();

                        try {
                            // Stays 0 when no "Student" entry is found, and 0 is never above an
                            // installed version code, so the user goes home.
                            int latestVersionNumber = 0;
                            JSONArray appVersionArray = response.getJSONArray("appVersion");
                            // Every entry is scanned and the last one with AppType "Student" wins.
                            for (int i = 0; i < appVersionArray.length(); i++) {
                                if (appVersionArray.getJSONObject(i).getString("AppType")
                                        .equalsIgnoreCase("Student")) {
                                    latestVersionNumber = appVersionArray.getJSONObject(i).getInt("AppVersion");
                                }
                            }
                            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                            // A server version of 42 against an installed 40 shows the update
                            // prompt; 40 against 40 opens home.
                            if (latestVersionNumber > version) {
                                showAlertDialogButtonClicked();
                            } else {
                                gotoHome();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On unreadable JSON only a relaunch goes home; a fresh sign-in stays
                            // on this screen.
                            if (relaunchedSignedIn) {
                                gotoHome();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Logs the failure before opening home.
                    Log.e(TAG, "Error : " + error.toString());
                    // Signed in already (fresh or relaunched): a check that cannot answer does not hold the user back
                    gotoHome();
                }
            });
        } catch (
                Exception e) {
            // Failure while building the request is only printed, and no callback runs.
            e.printStackTrace();
        }
    }

    /**
     * Launch the alert message with two action button arrow
     */
    public void showAlertDialogButtonClicked() {
        // Create an alert builder
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
        // The title is the app name and the message a fixed English text.
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("You are using the old version of the app. Get the new version on the app store.");

        // add the buttons
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = "com.norlalio.parent.pdea";
                try {
                    // The market: scheme opens the store app; when no activity handles it,
                    // ActivityNotFoundException falls back to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel finishes this activity without opening home.
                finish();
            }
        });

        // create and show
        // the alert dialog
        builder.setCancelable(false);
        // setCancelable(false) was applied before create, so back and outside taps cannot close
        // it; the user must pick a button.
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
