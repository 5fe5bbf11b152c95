package com.example.shape;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;

import com.example.fragmentdemo.MainActivity;
import com.example.utils.ServerUtils;
import com.feiyou612.R;

/**
 * Shares the address of the page now shown as text with QQ, QZone, WeChat and WeChat Moments.
 */
public class shape {

	private MainActivity activity;

	public shape(MainActivity activity) {
		this.activity = activity;
	}

	public void setQQShareContent() {
		share("com.tencent.mobileqq", null);
	}

	public void setQQZShareContent() {
		share("com.qzone", null);
	}

	public void setWeixingShareContent() {
		share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	}

	public void setWeixingFShareContent() {
		share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}

	/**
	 * Sends the current page's address to the app; with no class name, to any of its activities
	 * that take it.
	 */
	private void share(String packageName, String className) {
		WebView webView = (WebView) activity.currentFrament.getView().findViewById(
				R.id.mess_webview);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
		if (className == null) {
			intent.setPackage(packageName);
		} else {
			intent.setClassName(packageName, className);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ServerUtils.toast(activity, "未安装该应用，无法分享");
		}
	}

}
