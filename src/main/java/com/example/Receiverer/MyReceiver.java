/*
 * Shows a short toast whenever a broadcast reaches it and the network check reports no connection;
 * with a connection nothing happens.
 */
package com.example.Receiverer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.utils.ServerUtils;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ServerUtils.isNetworkAvailable(context)) {
			ServerUtils.toast(context, "无网络连接");
		}

	}

}
