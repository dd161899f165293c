// Stand-in for the EasySP API that this app calls: writes to the SharedPreferences file "EasySP".
package com.white.easysp;

import android.content.Context;
import android.content.SharedPreferences;

public class EasySP {

    private final SharedPreferences preferences;

    private EasySP(Context context) {
        preferences = context.getSharedPreferences("EasySP", Context.MODE_PRIVATE);
    }

    public static EasySP init(Context context) {
        return new EasySP(context);
    }

    public EasySP putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }
}
