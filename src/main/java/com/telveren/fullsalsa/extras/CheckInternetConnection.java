/*
 * Reports whether the device has an active network that is connected or still connecting. It
 * reaches the connectivity service through the Context passed at construction.
 */
package com.telveren.fullsalsa.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

	private Context mContext;

	public CheckInternetConnection(Context context) {
		this.mContext = context;
	}

	/**
	 * Checks whether the active network is connected or connecting
	 **/
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// Both a missing connectivity service and a null active network yield false.
			if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
				return true;
			}
		}
		return false;
	}
}
