/*
 * Answers whether the device has a connected active network, asking the system ConnectivityManager
 * through the given Activity; with no active network the answer is false.
 */
package com.zalvovel.webservices;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetStatus 
{
	
	public boolean networkStatus(Activity oCon)
	{
		ConnectivityManager cm = (ConnectivityManager) oCon.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null)
			return netInfo.isConnected();
		else
			return false;
	}
}
