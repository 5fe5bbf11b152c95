package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update agent: the update server can't be reached from here, so a check
 * is only logged.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check asked for " + context.getPackageName());
	}

}
