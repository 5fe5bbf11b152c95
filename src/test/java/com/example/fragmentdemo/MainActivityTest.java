/*
 * Robolectric tests drive MainActivity through its start, its five-tab bar, the current fragment's
 * WebView, the header image download, back-key handling, the share buttons and connectivity
 * broadcasts. Each test starts the activity with launch(), which completes setup and runs the main
 * looper's queued tasks, so the first tab and its page exist before any assertion. The helpers
 * read the current fragment's WebView, find the resource a drawable was created from, and poll a
 * condition while running the looper. followLink records WebView history by hand, and the back-key
 * test depends on those entries.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.feiyou612.R;
import com.feiyou612.viewpager.Frament.MessageFragment;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every page URL the tests expect is this base plus a path and ".html", for example PORTAL +
	 * "sell.html".
	 */
	private static final String PORTAL = "http://m.portal.example/";

	private static ActivityController<MainActivity> launch() {
		// setup() takes the activity through create, start and resume, and idle() then runs the
		// tasks those steps posted to the main looper.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(
				MainActivity.class, new Intent().putExtra("isok", false)).setup();
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView page(MainActivity activity) {
		// This only works once the current fragment's view exists, which is why launch() runs the
		// looper before returning.
		return activity.currentFrament.getView().findViewById(R.id.mess_webview);
	}

	private static int resId(ImageView image) {
		// A bitmap decoded from downloaded bytes was not created from a resource, so its id
		// differs from R.drawable.top1; the image test relies on this.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The loop runs at most 300 times at 100 ms, about 30 seconds, and runs the looper on each
		// pass so results posted from background threads reach the view. The final assert fails
		// the test if the condition is still false.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	// A real WebView keeps its own history; Robolectric's needs the host to record each page.
	private static void followLink(WebView webView, String url) {
		// The current URL is pushed first and the new URL last, so the history reads brand.html
		// then news.html and goBack has an earlier page. The asserts check that the client handled
		// the link and loaded it into this same WebView.
		shadowOf(webView).pushEntryToHistory(webView.getUrl());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory(url);
	}

	@Test
	public void startShowsFirstTabAndHidesTheStartupImage() {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		assertEquals(View.GONE, activity.findViewById(R.id.mainiv).getVisibility());
		assertEquals(PORTAL + "brand.html", page(activity).getUrl());
		assertEquals(View.VISIBLE, activity.been.getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void headerImageIsTheDownloadOnStatus200ElseTop1() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /dong.jpg is mapped, so /missing.jpg gets the server's default 404 reply and
		// exercises the fallback.
		server.createContext("/dong.jpg", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			MainActivity activity = launch().get();
			ImageView image = activity.findViewById(R.id.mainiv);
			// The start's own request, to the portal, fails here first.
			await(() -> image.getDrawable() != null && resId(image) == R.drawable.top1);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			activity.getNetBitmap(base + "/dong.jpg");
			// The drawable is no longer from top1 here, so the download was decoded; the width
			// check against the 3-pixel-wide PNG confirms it.
			await(() -> resId(image) != R.drawable.top1);
			assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			activity.getNetBitmap(base + "/missing.jpg");
			await(() -> resId(image) == R.drawable.top1);
		} finally {
			// Stopping the server in finally frees the port even when an await fails.
			server.stop(0);
		}
	}

	@Test
	public void eachTabSelectsItselfAndShowsItsOwnPage() {
		MainActivity activity = launch().get();
		// The parent of contacts_layout holds the five tabs, each with an ImageView at child 0 and
		// a TextView at child 1.
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.contacts_layout).getParent();
		int[] icons = { R.drawable.gameselect, R.drawable.secondselect, R.drawable.zjpj2,
				R.drawable.an2, R.drawable.mineselect };
		String[] pages = { "brand", "sell", "host", "Brand/index/b/6", "user/login" };
		// Starting at 1 and ending at 0 means every click changes the tab. Taking before ahead of
		// the click lets the test check that the previous fragment was hidden.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			MessageFragment before = activity.currentFrament;
			bar.getChildAt(i).performClick();
			idle();
			assertTrue(before.isHidden());
			assertEquals(PORTAL + pages[i] + ".html", page(activity).getUrl());
			assertEquals(icons[i], resId((ImageView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)));
			for (int j = 0; j < 5; j++) {
				assertEquals(j == i ? Color.WHITE : Color.parseColor("#82858b"), ((TextView)
						((ViewGroup) bar.getChildAt(j)).getChildAt(1)).getCurrentTextColor());
			}
		}
		// Once tab 0 is selected again, setting_image has gone back to R.drawable.mine.
		assertEquals(R.drawable.mine, resId(activity.findViewById(R.id.setting_image)));
	}

	@Test
	public void pageKeepsLinksInsideAndShowsProgressWhileLoading() {
		WebView webView = page(launch().get());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The test calls the client callbacks directly, and checks that MainActivity.pd shows
		// between onPageStarted and onPageFinished.
		client.onPageStarted(webView, PORTAL + "brand.html", null);
		assertTrue(MainActivity.pd.isShowing());
		client.onPageFinished(webView, PORTAL + "brand.html");
		assertFalse(MainActivity.pd.isShowing());
		followLink(webView, PORTAL + "news.html");
	}

	@Test
	public void backKeyHidesShareBarThenGoesBackThenExitsOnTheSecondPress() {
		MainActivity activity = launch().get();
		WebView webView = page(activity);
		followLink(webView, PORTAL + "news.html");
		// The same key event is sent four times. The first press hides been and leaves news.html
		// in place, the second goes back to brand.html, the third only shows the toast, and the
		// fourth finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals(View.GONE, activity.been.getVisibility());
		assertEquals(PORTAL + "news.html", webView.getUrl());
		activity.dispatchKeyEvent(back);
		assertEquals(PORTAL + "brand.html", webView.getUrl());
		activity.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareButtonsSendTheShownPageToTheirAppsOrToastWhereMissing() {
		MainActivity activity = launch().get();
		// Selecting this tab makes sell.html the page being shown, which is the text every share
		// intent must carry.
		activity.findViewById(R.id.news_layout).performClick();
		idle();
		int[] buttons = { R.id.qqshare, R.id.qqZshare, R.id.weixingshare, R.id.weixingFshare };
		String[] targets = { "com.tencent.mobileqq", "com.qzone",
				"com.tencent.mm/.ui.tools.ShareImgUI", "com.tencent.mm/.ui.tools.ShareToTimeLineUI" };
		for (int i = 0; i < 4; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(PORTAL + "sell.html", sent.getStringExtra(Intent.EXTRA_TEXT));
			// Some buttons target a package and others an explicit component, so the test compares
			// whichever one the intent sets.
			assertEquals(targets[i], sent.getComponent() == null ? sent.getPackage()
					: sent.getComponent().flattenToShortString());
		}
		// After this call, startActivity throws for intents that resolve to no app, so the share
		// click falls back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.qqshare).performClick();
		assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkLossIsWarnedAndAConnectionIsNot() {
		MainActivity activity = launch().get();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.sendBroadcast(change);
		idle();
		// With the default connected network, the broadcast produces no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
		shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(false);
		activity.sendBroadcast(change);
		idle();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts means the next assertion can only pass if a new warning appears
		// when there is no active network at all.
		ShadowToast.reset();
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.sendBroadcast(change);
		idle();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
	}

}
