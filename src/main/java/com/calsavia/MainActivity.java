/*
 * Shows the server's mobile pages in a WebView, with a bottom MenuBar, a loading overlay and a
 * JavaScript bridge the page reaches as "JS". onCreate sets up AppConfig and the views, then loads
 * the main page tagged with a hashed device id; tab clicks load pages by MenuBar.selectedIndex.
 * Link clicks go to an outside viewer, the web activity, or stay here. A camera or gallery result
 * becomes a file path in the static AppConfig.pendingCode. UploadTask uploads that file off the
 * main thread, and on success notifyUploadEnd tells the page through the shared handler.
 */
package com.calsavia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.data.AppConfig;
import app.data.DbManager;
import app.data.DeviceUtil;
import app.data.UpdateChecker;
import upload.Uploader;

public class MainActivity extends Activity {
	/**
	 * Aliases this so inner classes can pass it as the Context for intents and toasts.
	 */
	private Activity activity = this;
	private MenuBar menuBar = null;

	/**
	 * Set by ProgressChromeClient: true while a page is below 100% progress, false once it reaches
	 * it.
	 */
	private boolean loading = true;

	/**
	 * Package-private so the runnables in this package can call loadUrl on it; null until
	 * initViews runs.
	 */
	WebView webView = null;

	private ScrollView scrollView = null;
	private LinearLayout loadingLayout = null;
	private ProgressBar progressBar = null;

	/**
	 * Created with the activity, so it is bound to the main thread's looper; runnables posted here
	 * touch the WebView on that thread.
	 */
	Handler handler = new MessageHandler(this);
	/**
	 * Created in initViews and stopped in onDestroy, so onDestroy assumes initViews has already
	 * run.
	 */
	private js jsObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Runs before initViews, which builds every URL from AppConfig.serverUrl; the object
		// itself is not kept.
		new AppConfig(activity);

		initViews();

		new UpdateChecker(activity);

	}

	/**
	 * Finds views, attaches the menu bar, configures the WebView and registers the bridge, all
	 * before the first loadUrl.
	 */
	public void initViews() {

		loadingLayout = (LinearLayout) findViewById(R.id.lnloading);

		DbManager dbManager = new DbManager();
		dbManager.saveValue("start", "true");

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// Width fills the bottom strip, height wraps the bar, weight 1.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(R.id.lnbottom);
		menuBar = new MenuBar(activity);
		bottomLinearLayout.addView(menuBar, lp);
		// The listener sits on the whole bar and reads selectedIndex, which MenuBar sets on
		// ACTION_DOWN over a tab.
		menuBar.setOnClickListener(new MenuClickListener());

		webView = (WebView) findViewById(R.id.lnweb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setDownloadListener(new DownloadStarter());

		// The bridge is registered before loadUrl below, since an interface added with
		// addJavascriptInterface only shows up in pages loaded after the call.
		jsObj = new js(this, webView);
		jsObj.setHandler(handler);

		webView.addJavascriptInterface(jsObj, "JS");

		DeviceUtil deviceUtil = new DeviceUtil();
		// If serverUrl is S, this loads S/m/main.asp?d_md5userid=<hash>; the hash is appended
		// without URL encoding.
		webView.loadUrl(AppConfig.serverUrl
				+ "/m/main.asp?d_md5userid="
				+ deviceUtil.getHashedDeviceId(activity));
	}

	@Override
	protected void onDestroy() {
		jsObj.stopLocation();
		super.onDestroy();
	}

	/**
	 * Posting through handler lets any thread call this, while the WebView call itself runs on the
	 * main thread.
	 */
	public void loadMore() {
		handler.post(new LoadMoreRunnable(this));
	}

	/**
	 * Steps back through WebView history; once none is left, the activity closes.
	 */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The menu is always reported as shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is ignored, and every item, known or not, is reported as handled.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_exit:
			MainActivity.this.finish();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to goBack; every key, back included, returns false, so the event counts as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * Maps the bar index to a page. 2 and 3 load the same page, and MenuBar makes only indices 0
	 * to 2. Other values load nothing. Tab 0 loads main.asp without the device id that initViews
	 * adds.
	 */
	class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DeviceUtil deviceUtil = new DeviceUtil();
			deviceUtil.logMessage(menuBar.selectedIndex + "");
			switch (menuBar.selectedIndex) {
			case 0:
				webView.loadUrl(AppConfig.serverUrl + "/m/main.asp");
				break;
			case 1:
				webView.loadUrl(AppConfig.serverUrl + "/m/jiankangdangan/index.asp");
				break;
			case 2:
				webView.loadUrl(AppConfig.serverUrl + "/m/personal/index.asp");
				break;
			case 3:
				webView.loadUrl(AppConfig.serverUrl + "/m/personal/index.asp");
				break;
			}

		}
	}

	/**
	 * On each move, the view counts as scrolled to the end when scrollY plus its own height equals
	 * the child's measured height. For example, a child of 2000, a view of 800 and a scrollY of
	 * 1200 give 2000 and call loadMore. Only exact equality triggers it.
	 */
	private class ScrollListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int scrollY;// 滑动距顶部的距离
			int height;// 控件在垂直方向占用的距离
			int scrollViewMeasuredHeight;// 实际高度
			switch (event.getAction()) {
			// 移动
			case MotionEvent.ACTION_MOVE:
				scrollY = v.getScrollY();
				height = v.getHeight();
				scrollViewMeasuredHeight = scrollView.getChildAt(0)
						.getMeasuredHeight();

				if (scrollY == 0) {
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
				}
				if ((scrollY + height) == scrollViewMeasuredHeight) {
					DeviceUtil logger = new DeviceUtil();
					logger.logMessage("滑动到底部");
					loadMore();
				}
				break;
			}
			// Returning false leaves the touch unconsumed, so normal scrolling goes on.
			return false;
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			goBack();
		}

	}

	class LocationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			// Explicit intent for the location activity class.
			intent.setClass(activity, location.class);
			activity.startActivity(intent);
		}

	}

	private class DownloadStarter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are not handled in the WebView; the URL goes to whatever app handles
			// ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}

	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DeviceUtil logger = new DeviceUtil();
			logger.logMessage("错误码:" + errorCode);
			// Any load error swaps the page for the bundled error.html asset.
			webView.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DeviceUtil logger = new DeviceUtil();
			logger.logMessage(url);
			boolean done = true;
			// The order decides the route. A URL with "taobao" always goes to the outside viewer,
			// even with target=new. Otherwise target=new or a non-portal URL opens the web
			// activity. Only portal URLs without target=new return false and stay in this WebView.
			if (url.indexOf("taobao") > -1) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else if (url.indexOf("target=new") > -1 || !AppConfig.isPortal(url)) {
				// 其它网站的页面在内置浏览器中打开，那里没有JS接口
				Intent intent = new Intent();
				// The web activity gets the URL under the extra key "url".
				intent.putExtra("url", url);
				intent.setClass(activity, web.class);
				activity.startActivity(intent);
			} else {
				done = false;
			}
			return done;
		}

	}

	class ProgressChromeClient extends WebChromeClient {
		/**
		 * Below 100 it shows the overlay and bar and sets the bar value; at 100 or above it hides
		 * both.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Hide the loading views once the page reaches 100%
			if (progress >= 100) {
				loadingLayout.setVisibility(View.GONE);
				loading = false;
				progressBar.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				loading = true;
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
			}

		}

	}

	// 99: photo taken with the camera, 100: image picked from the gallery
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// resultCode is never checked, so what happens depends only on requestCode and the data.
		super.onActivityResult(requestCode, resultCode, data);
		DeviceUtil logger = new DeviceUtil();
		logger.logMessage("返回结果信息" + requestCode);
		// Camera case: the photo is looked for at the AppConfig.pendingKey path, and the upload
		// starts only if that file exists. A file kept from a failed upload therefore counts too.
		if (requestCode == 99) {
			// The camera case sets this flag true and the gallery case sets it false.
			AppConfig.loggingEnabled = true;
			File pendingFile = new File(AppConfig.pendingKey);
			if (pendingFile.exists()) {
				AppConfig.pendingCode = AppConfig.pendingKey;
				(new UploadTask()).execute(new String[] { AppConfig.pendingCode });
			}
		}
		// Gallery case: a null data makes data.getData() throw NullPointerException, and the catch
		// below swallows it, so nothing is uploaded.
		if (requestCode == 100) {
			AppConfig.loggingEnabled = false;

			try {
				Uri selectedImageUri = data.getData();
				Bitmap selectedImage = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), selectedImageUri);
				// The bitmap is re-encoded to a file, and that file's path is what gets uploaded.
				String Path = saveBitmap(selectedImage);
				AppConfig.pendingCode = Path;

				(new UploadTask()).execute(new String[] { AppConfig.pendingCode });

				// The upload has already started; this query only finds the picture's path for a
				// toast, so a failure here cannot stop it.
				String[] filePathColumn2 = { MediaStore.Images.Media.DATA };
				Cursor cursor2 = managedQuery(selectedImageUri, filePathColumn2,
						null, null, null);
				int column_index2 = cursor2
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor2.moveToFirst();
				String picturePath = cursor2.getString(column_index2);
				DeviceUtil deviceUtil = new DeviceUtil();
				deviceUtil.showToast(activity, "得到的图片" + picturePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts UploadEndRunnable on handler, so the page's callback runs on a later turn of the main
	 * thread.
	 */
	public void notifyUploadEnd() {
		handler.post(new UploadEndRunnable(this));
	}

	/**
	 * Raw AsyncTask. execute(new String[]{p}) passes that array itself as the varargs, so params
	 * is a String[] at runtime and the cast in doInBackground works.
	 */
	class UploadTask extends AsyncTask {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders those two, so the
		 * main thread sees the value written.
		 */
		private boolean uploaded = false;

		@Override
		protected Object doInBackground(Object... params) {
			return upload((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUploadDone((String) result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, showing the overlay for the
			// whole upload.
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		/**
		 * Hides the overlay. On failure it shows a toast and keeps the file for a retry. On
		 * success it notifies the page, then deletes the pendingKey file.
		 */
		protected void onUploadDone(String result) {
			loadingLayout.setVisibility(View.GONE);
			if (!uploaded) {
				// 上传失败：告诉用户，照片留着
				new DeviceUtil().showToast(activity, "图片上传失败，请重试");
				return;
			}
			notifyUploadEnd();
			File pendingFile = new File(AppConfig.pendingKey);
			if (pendingFile.exists()) {
				pendingFile.delete();
			}
			super.onPostExecute(result);
		}

		/**
		 * Uses only the first path; the outcome goes through uploaded, and the returned string is
		 * always empty.
		 */
		protected String upload(String... srcpath) {
			Uploader uploader = new Uploader();
			uploaded = uploader.upload(srcpath[0]);
			return "";
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 to tmpphoto.jpg in the app directory, overwriting
	 * earlier saves. It returns that path, or an empty string if anything throws.
	 */
	public String saveBitmap(Bitmap bm) {
		String result = "";
		try {
			DeviceUtil deviceUtil = new DeviceUtil();
			result = deviceUtil.getAppDirectory(activity) + "/tmpphoto.jpg";
			File expfile = new File(result);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(expfile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

}
