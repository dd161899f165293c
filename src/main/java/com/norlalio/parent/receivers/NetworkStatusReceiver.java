/*
 * Reacts to connectivity broadcasts. When the active network is Wi-Fi or mobile data, it starts
 * SyncService and tells the static listener that the connection is back. A lost connection
 * triggers nothing.
 */
package com.norlalio.parent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.services.SyncService;

public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener is shared by all receiver instances. It stays null until assigned
     * elsewhere, and the notification is skipped while it is null.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;
    @Override
    public void onReceive(Context context, Intent intent) {


        String status = getConnectivityStatus(context);

        /****** To get notification if internet connection returns after the app is opened *****/

        if (status.equals("TYPE_MOBILE") || status.equals("TYPE_WIFI")) {

            Intent syncIntent = new Intent(context, SyncService.class);
            context.startService(syncIntent);

            /****** Notify activities that internet connection is returned back *****/
            if(connectivityReceiverListener != null)
                connectivityReceiverListener.onNetworkConnectionChanged(true);
        }
    }

    /**
     * Maps the active network to a status string. No active network, or any network type other
     * than Wi-Fi or mobile, gives "TYPE_NOT_CONNECTED".
     */
    public String getConnectivityStatus(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork) {

            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)

                return "TYPE_WIFI"; // for WiFi

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)

                return "TYPE_MOBILE"; // for mobile data
        }
        return "TYPE_NOT_CONNECTED";
}


}
