package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's push registrar: the push server can't be reached from here, so the device
 * never gets a registration id and the empty one is returned.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		Log.i("UmengRegistrar", "registration id asked for " + context.getPackageName());
		return "";
	}

}
