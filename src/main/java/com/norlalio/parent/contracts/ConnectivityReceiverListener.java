/*
 * Callback that reports, as one flag, whether the network is connected.
 */
package com.norlalio.parent.contracts;

public interface ConnectivityReceiverListener {

    void onNetworkConnectionChanged(boolean isConnected);
}
