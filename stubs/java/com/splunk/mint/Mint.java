// Stand-in for the Splunk MINT API that this app calls: no crash reporting, it only logs.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "crash reporting is not available; no session started");
    }
}
