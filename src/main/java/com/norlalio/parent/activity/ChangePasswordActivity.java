/*
 * Lets a signed-in student change the account password. The form is first validated locally; the
 * old and new passwords are then posted together with the user token and the active profile's
 * student ID. A progress dialog is shown while the request runs, and each callback and the JSON
 * error path dismiss it. A successful change ends the screen with RESULT_OK, but only after the
 * user acknowledges the server's message. Leaving via cancel, back or the home arrow ends the
 * screen with RESULT_FIRST_USER.
 */
package com.norlalio.parent.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.StatusResponse;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppBaseActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText editTextNewPassword, editTextOldPassword, editTextConfirmPassword;
    private Button buttonSubmit;
    private Button buttonCancel;
    private CheckBox cbShowPassword;
    private NetworkRequestUtil requestUtil;
    /**
     * Submit only runs validation; the network call follows only when every check passes.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            validate();

        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            destroyThisScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // FLAG_SECURE keeps the screen out of screenshots and out of the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_change_password);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_header);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        requestUtil = new NetworkRequestUtil(ChangePasswordActivity.this);
        setUpViews();

    }

    private void setUpViews() {
        editTextNewPassword = findViewById(R.id.editTextNewPassword);
        editTextOldPassword = findViewById(R.id.editTextOldPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(submitClickListener);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(cancelListener);
        cbShowPassword = findViewById(R.id.cbShowPassword);
        // The toggle reveals or masks only the new and confirm fields; the old password always
        // stays masked.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editTextNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editTextConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editTextNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
    }

    /**
     * The checks run in a fixed order, and only the first failure is reported. Text is trimmed
     * before each check, so leading or trailing spaces neither count toward the length nor reach
     * the server.
     */
    private void validate() {
        String strNewPassword = "", strOldPassword = "", strConfirmPassword = "";

        if (editTextNewPassword.getText() != null) {
            strNewPassword = editTextNewPassword.getText().toString().trim();
        }
        if (editTextOldPassword.getText() != null) {
            strOldPassword = editTextOldPassword.getText().toString().trim();
        }
        if (editTextConfirmPassword.getText() != null) {
            strConfirmPassword = editTextConfirmPassword.getText().toString().trim();
        }

        // Fewer than five characters fails, and the length test already covers the empty case. For
        // example, "abcd" (4 characters) fails and "abcde" passes.
        if (strNewPassword.isEmpty() || strNewPassword.length() < 5) {

            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_new_pwd), ChangePasswordActivity.this);

        } else if (strOldPassword.isEmpty() || strOldPassword.length() < 5) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_old_pwd), ChangePasswordActivity.this);

        } else if (strOldPassword.equalsIgnoreCase(strNewPassword)) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_new_old_pass), ChangePasswordActivity.this);

        } else if (!strConfirmPassword.equals(strNewPassword)) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_new_cnf_pass), ChangePasswordActivity.this);

        } else {
            // The request is sent only when the device is online; otherwise the offline message is
            // shown and nothing is posted.
            if (MyApplication.getInstance().isNetworkAvailable()) {

                changePassword(strOldPassword, strNewPassword);
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.off_line_text), ChangePasswordActivity.this);

            }
        }
    }

    /**
     * The dialog is shown before the body is built, so the JSON failure path can dismiss it as
     * well.
     */
    protected void changePassword(String strOldPassword, String strNewPassword) {
        final MaterialDialog progressDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_updating_password), this);
        try {
            progressDialog.show();

            JSONObject dataObject = new JSONObject();
            StudentProfileDto selectedProfile = MyApplication.getInstance().getActiveProfile();
            dataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            dataObject.put("StudentID", selectedProfile.getStudentId());
            dataObject.put("OldPassword", strOldPassword);
            dataObject.put("NewPassword", strNewPassword);
            requestUtil.postData("https://203.0.113.10:81/student/ChangePassword", dataObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // The dialog is dismissed first, so it never stays up, even when the
                            // result is null and nothing else is shown.
                            progressDialog.dismiss();
                            if (result != null) {
                                Gson gson = new Gson();
                                StatusResponse response = gson.fromJson(result.toString(), StatusResponse.class);
                                // Status "0" means success, so the server's message is shown with
                                // a listener that closes the screen once acknowledged. Any other
                                // status shows the server's message and keeps the form open for
                                // another attempt.
                                if (response.getStatus().equals("0")) {
                                    MaterialDialog.SingleButtonCallback positiveCallback = new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            successfulOperationReloadData();
                                        }
                                    };
                                    MyApplication.getInstance().showMessageDialogWithListener(response.getMessage(), ChangePasswordActivity.this, positiveCallback);
                                } else {
                                    MyApplication.getInstance().showMessageDialog(response.getMessage(), ChangePasswordActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                            progressDialog.dismiss();
                            MyApplication.getInstance().showMessageDialog(getString(R.string.error_something_went_wrong), ChangePasswordActivity.this);
                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, "Error : " + je.toString());
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow is treated the same as cancel.
        switch (item.getItemId()) {
            case android.R.id.home:
                destroyThisScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        destroyThisScreen();
    }

    private void successfulOperationReloadData() {
        // RESULT_OK tells the starting activity that the change succeeded; no intent data is
        // attached.
        setResult(RESULT_OK, null);
        finish();
    }

    private void cancelOperation() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void destroyThisScreen() {
        // RESULT_FIRST_USER sets a user-chosen exit apart from success; the result carries no
        // intent data.
        setResult(RESULT_FIRST_USER, null);
        finish();
    }
}
