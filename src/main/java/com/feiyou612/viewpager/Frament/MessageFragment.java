package com.feiyou612.viewpager.Frament;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.fragmentdemo.MainActivity;
import com.feiyou612.R;

/**
 * Shows the page of its "urlStr" argument in R.id.mess_webview. Links open in the same WebView,
 * so it builds a history for the back key, and MainActivity.pd shows while a page loads.
 */
public class MessageFragment extends Fragment {

	// Android's fragment manager needs this one to restore the fragment.
	public MessageFragment() {
	}

	public MessageFragment(Context context) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_layout, container, false);
		WebView webView = (WebView) view.findViewById(R.id.mess_webview);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MainActivity.pd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MainActivity.pd.dismiss();
			}
		});
		webView.loadUrl(getArguments().getString("urlStr"));
		return view;
	}

}
