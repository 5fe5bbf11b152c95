package com.example.utils;

import android.app.Activity;
import android.app.Application;

/**
 * The app's Application. MainActivity keeps itself in activity when it is created.
 */
public class MyApplication extends Application {

	public static Activity activity;

}
