package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.response_objects.UserResponse;
import com.norlalio.parent.util.AppConstants;

import java.util.TreeMap;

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

    /** The active student's visible tiles by position, as sign-in and Switch Child save them. */
    protected TreeMap<Integer, UserResponse.Tiles> readVisibleTiles() {
        return new Gson().fromJson(MyApplication.getInstance().getFromSharedPreference(AppConstants.VISIBLE_TILES),
                new TypeToken<TreeMap<Integer, UserResponse.Tiles>>() {
                }.getType());
    }
}
