package com.norlalio.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.dto.ForgetPassword;
import com.norlalio.parent.response_objects.ResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import org.json.JSONObject;

/**
 * Purpose: asks the server to reset a forgotten password and shows its answer.
 */
public class ForgetPasswordActivity extends AppBaseActivity {

    private EditText etUserName, etContact;
    private TextView tvAnswer;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        getSupportActionBar().setTitle(R.string.forgot_password);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etContact = (EditText) findViewById(R.id.etContact);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.setUserName(etUserName.getText().toString().trim());
        forgetPassword.setContact(etContact.getText().toString().trim());
        try {
            progressBar.setVisibility(View.VISIBLE);
            new NetworkRequestUtil(this).postData(AppConstants.APP_URL + AppConstants.URL_RESET_PASSWORD,
                    new JSONObject(new Gson().toJson(forgetPassword)), new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            progressBar.setVisibility(View.GONE);
                            tvAnswer.setText(new Gson().fromJson(result.toString(), ResponseDto.class).getMessage());
                        }

                        @Override
                        public void onError(VolleyError error) {
                            progressBar.setVisibility(View.GONE);
                            tvAnswer.setText(R.string.no_network_message);
                        }
                    });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
