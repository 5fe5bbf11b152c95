/*
 * Runs the app's main tabbed screen, where each tab shows a web page. onCreate registers a
 * connectivity broadcast receiver, sets up four share buttons and the tab bar, and fetches a
 * splash image from the network; a worker thread and mHandler later hide that image. Each tab
 * selection clears every tab's highlight, highlights the chosen one, and adds a new
 * MessageFragment carrying a "urlStr" argument to R.id.content. The back key steps through that
 * fragment's WebView history. When the WebView has no history, the screen closes only after a
 * second back press within two seconds, tracked by the static isExit flag.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Receiverer.MyReceiver;
import com.example.shape.shape;
import com.example.utils.MyApplication;
import com.example.utils.ServerUtils;
import com.feiyou612.R;
import com.feiyou612.viewpager.Frament.MessageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private View accessories;
	private View csol;

	public LinearLayout been;
	private View contactsLayout;

	private View newsLayout;

	private View settingLayout;
	shape shape;
	ImageButton qqshare;
	ImageButton qqZshare;
	ImageButton weixingshare;
	ImageButton weixingFshare;
	private Bitmap photo;
	private ImageView contactsImage;

	private ImageView newsImage;

	private ImageView imgView;

	private ImageView settingImage;

	private TextView contactsText;

	private TextView newsText;

	TextView news_accessories_text;

	TextView news_csol_text;

	private TextView settingText;

	// 用于对Fragment进行管理
	private FragmentManager fragmentManager;

	public static ProgressDialog pd;
	public static String uid;
	/**
	 * Set true by the first back press that finds no WebView history and reset by a timer after
	 * 2000 ms; a back press while it is true finishes the activity. Being static, it is shared by
	 * every instance.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Publishes this instance through a static field so code outside the activity can reach
		// it.
		MyApplication.activity = this;
		//运用广播接口获取网络
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is unregistered in onDestroy; both calls must stay paired, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		registerReceiver(myReceiver, intentFilter);

		//分享
		shape = new shape(this);

		// initViews must run before setTabSelection, which uses the tab views it binds.
		initViews();
		getNetBitmap("http://www.portal.example/show/apk/dong.jpg");
		// Must be assigned before setTabSelection(0), which begins a transaction on it.
		fragmentManager = getFragmentManager();
		// 第一次启动时选中第0个tab
		setTabSelection(0);
		//自动更新及推送
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		UmengRegistrar.getRegistrationId(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getNetBitmap(String url){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A successful response with any status other than 200 also falls back to the
				// bundled top1 drawable.
				if(statusCode == 200){
					// decodeByteArray returns null when the bytes are not an image; top1 is shown then.
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					imgView.setImageBitmap(bitmap);
					if(bitmap == null) imgView.setImageResource(R.drawable.top1);
				}else{

					imgView.setImageResource(R.drawable.top1);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Any network or request failure leaves the bundled top1 image in place of the
				// remote one.
				imgView.setImageResource(R.drawable.top1);
			}

		});
	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	ServerUtils serverUtils;

	public MainActivity() {
		// The framework creates activities through this no-argument constructor, so serverUtils
		// exists before onCreate runs.
		serverUtils = new ServerUtils(this);
	}

	public MainActivity(Context context) {
		if(photo != null){
			photo.recycle();
		}
	}

	/**
	 * Created at field initialization so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	MyReceiver myReceiver = new MyReceiver();

	/**
	 * 初始化组件
	 */
	private void initViews() {
		been = (LinearLayout)this.findViewById(R.id.been);
		// The share panel is drawn at 70% opacity, and onBackInWebView checks its visibility
		// before navigating.
		been.setAlpha(0.7f);
		qqshare = (ImageButton)findViewById(R.id.qqshare);
		qqZshare = (ImageButton)findViewById(R.id.qqZshare);
		weixingshare = (ImageButton)findViewById(R.id.weixingshare);
		weixingFshare = (ImageButton)findViewById(R.id.weixingFshare);
		pd = new ProgressDialog(this);
		qqshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape.setQQShareContent();
			}
		});
		qqZshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape.setQQZShareContent();
			}
		});

		weixingshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape.setWeixingShareContent();
			}
		});
		weixingFshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape.setWeixingFShareContent();
			}
		});
		news_accessories_text = (TextView) findViewById(R.id.news_accessories_text);
		news_accessories_image = (ImageView) findViewById(R.id.news_accessories_image);
		news_csol_text = (TextView) findViewById(R.id.news_csol_text);
		news_csol_image = (ImageView) findViewById(R.id.news_csol_image);
		imgView = (ImageView) findViewById(R.id.mainiv);
		accessories = findViewById(R.id.news_accessories);
		csol = findViewById(R.id.news_csol);
		contactsLayout = findViewById(R.id.contacts_layout);
		newsLayout = findViewById(R.id.news_layout);
		settingLayout = findViewById(R.id.setting_layout);
		contactsImage = (ImageView) findViewById(R.id.contacts_image);
		newsImage = (ImageView) findViewById(R.id.news_image);
		settingImage = (ImageView) findViewById(R.id.setting_image);
		contactsText = (TextView) findViewById(R.id.contacts_text);
		newsText = (TextView) findViewById(R.id.news_text);
		settingText = (TextView) findViewById(R.id.setting_text);
		accessories.setOnClickListener(this);
		csol.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		// The extra defaults to true when absent, so a plain launch keeps the splash image for 4
		// seconds; passing false hides it at once.
		boolean isok = getIntent().getBooleanExtra("isok", true);
		if (isok) {
			// 4秒后隐藏启动图片
			new Thread() {
				@Override
				public void run() {
					try {
						// Sleeps on the worker thread, then posts message 0 so the view is hidden
						// on the main thread; changing imgView directly from this thread would
						// throw CalledFromWrongThreadException.
						sleep(4000);
						mHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}


	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				imgView.setVisibility(View.GONE);
			}
		}
	};

	ImageView news_accessories_image;

	ImageView news_csol_image;


	/**
	 * 当按钮被点击时响应此方法
	 */
	@Override
	public void onClick(View v) {
		// Maps each tab view id to an index from 0 to 4; setting_layout yields 4, which
		// setTabSelection handles in its default branch.
		switch (v.getId()) {
		case R.id.contacts_layout:
			setTabSelection(0);
			break;
		case R.id.news_layout:
			setTabSelection(1);
			break;
		case R.id.news_accessories:
			setTabSelection(2);
			break;
		case R.id.news_csol:
			setTabSelection(3);
			break;
		case R.id.setting_layout:
			setTabSelection(4);
		default:
			break;
		}
	}

	private MessageFragment messageFragment;

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0表示游戏，1表示二手，2表示周边，3表同安卓，4表示我的。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Each branch swaps in the selected icon, whitens the label and adds a fresh fragment for
		// its page; earlier fragments are hidden, not removed. For example, tapping news_layout
		// passes 1, which shows secondselect and the sell page. Any index outside 0 to 3 takes the
		// default branch.
		switch (index) {
		case 0:
			contactsImage.setImageResource(R.drawable.gameselect);
			contactsText.setTextColor(Color.WHITE);
			// 创建新的MessageFragment
			messageFragment = new MessageFragment(this);
			// 把参加数据传递给要跳转的fragment
			Bundle b = new Bundle();
			b.putString("urlStr", "http://m.portal.example/brand.html");
			messageFragment.setArguments(b);
			// 并把它加载到界面上
			transaction.add(R.id.content, messageFragment);
			// currentFrament is set to the same object as messageFragment after every selection,
			// so the identity test in onKeyDown passes.
			currentFrament = messageFragment;

			break;
		case 1:
			newsImage.setImageResource(R.drawable.secondselect);
			newsText.setTextColor(Color.WHITE);
			// 创建新的MessageFragment
			messageFragment = new MessageFragment(this);
			Bundle b1 = new Bundle();
			b1.putString("urlStr", "http://m.portal.example/sell.html");
			messageFragment.setArguments(b1);
			// 并把它加载到界面上
			transaction.add(R.id.content, messageFragment);
			currentFrament = messageFragment;

			break;
		case 2:
			news_accessories_image.setImageResource(R.drawable.zjpj2);
			news_accessories_text.setTextColor(Color.WHITE);
			// 创建新的MessageFragment
			messageFragment = new MessageFragment(this);
			Bundle b2 = new Bundle();
			b2.putString("urlStr", "http://m.portal.example/host.html");
			messageFragment.setArguments(b2);
			// 并把它加载到界面上
			transaction.add(R.id.content, messageFragment);
			currentFrament = messageFragment;
			break;
		case 3:
			news_csol_image.setImageResource(R.drawable.an2);
			news_csol_text.setTextColor(Color.WHITE);
			// 创建新的MessageFragment
			messageFragment = new MessageFragment(this);
			Bundle b3 = new Bundle();
			b3.putString("urlStr", "http://m.portal.example/Brand/index/b/6.html");
			messageFragment.setArguments(b3);
			// 并把它加载到界面上
			transaction.add(R.id.content, messageFragment);
			currentFrament = messageFragment;
			break;
		default:
			settingImage.setImageResource(R.drawable.mineselect);
			settingText.setTextColor(Color.WHITE);
			// 创建新的MessageFragment
			messageFragment = new MessageFragment(this);
			Bundle b4 = new Bundle();
			b4.putString("urlStr", "http://m.portal.example/user/login.html");
			messageFragment.setArguments(b4);
			// 并把它加载到界面上
			transaction.add(R.id.content, messageFragment);
			currentFrament = messageFragment;
			break;
		}
		// commit schedules the transaction to run later on the main thread rather than applying it
		// immediately.
		transaction.commit();
	}
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Resets all five tabs to their unselected drawables and one shared grey label color, so
		// only the tab that setTabSelection then highlights looks selected.
		news_accessories_image.setImageResource(R.drawable.zjpj1);
		news_accessories_text.setTextColor(Color.parseColor("#82858b"));
		news_csol_image.setImageResource(R.drawable.an1);
		news_csol_text.setTextColor(Color.parseColor("#82858b"));

		contactsImage.setImageResource(R.drawable.game);
		contactsText.setTextColor(Color.parseColor("#82858b"));
		newsImage.setImageResource(R.drawable.second);
		newsText.setTextColor(Color.parseColor("#82858b"));

		settingImage.setImageResource(R.drawable.mine);
		settingText.setTextColor(Color.parseColor("#82858b"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// messageFragment is null before the first selection, so nothing is hidden then;
		// afterwards this hides the fragment added by the most recent selection.
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
	}

	public MessageFragment currentFrament;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode){
			if(currentFrament == messageFragment){
				// Looks up the WebView by id inside the current fragment's view, so the fragment's
				// view must already exist when back is pressed.
				webView = (WebView)currentFrament.getView().findViewById(R.id.mess_webview);
				onBackInWebView();
			}
		}
		return false;
	}
	private WebView webView;
	public void onBackInWebView(){

		// With history, a visible share panel is closed first and the page stays put; a later
		// press goes back one page. With no history, the exit flow runs instead.
		if(webView.canGoBack())
		{
			if(been.getVisibility()==View.VISIBLE)
			{
				been.setVisibility(View.GONE);
			}else {

				webView.goBack();
			}}
		else
		{
			exitBy2Click();
		}
	}
	private void exitBy2Click() {
		// First press sets the flag, shows a toast and schedules a reset after 2000 ms. The Timer
		// runs on its own thread, and cancel ends that thread after the task. For example, presses
		// at 0 ms and 1500 ms finish the activity, while presses at 0 ms and 2500 ms each show the
		// toast.
		if (isExit == false) {
			isExit = true; // 准备退出

			ServerUtils.toast(this, "再按一次退出程序");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有再按返回键，则取消退出

		} else {
			finish();
		}
	}

}
