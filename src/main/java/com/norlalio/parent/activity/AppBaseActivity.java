package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norlalio.parent.application.MyApplication;

/**
 * Base of the app's activities: applies the school theme chosen by pref "theme_for_app" before the
 * activity builds its views.
 */
public class AppBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(MyApplication.getInstance().getThemeForSchool());
        super.onCreate(savedInstanceState);
    }
}
