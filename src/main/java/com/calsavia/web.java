/*
 * Shows a web page whose URL arrives as the "url" intent extra, framed by a SearchTitleBar on top
 * and a MenuBar at the bottom. The WebViewClient and WebChromeClient keep the title bar in step
 * with the page: navigation and finished loads decide whether the back icon or the city picker
 * shows, and a finished load sets the bar's title. Links containing "taobao" and downloads are
 * handed to other apps through ACTION_VIEW, and load errors swap in a bundled error page.
 */
package com.calsavia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.data.DeviceUtil;

public class web extends Activity {
	private Activity activity = this;
	private MenuBar bottomBar = null;
	private WebView webView = null;
	private SearchTitleBar titleBar = null;
	private ProgressBar progressBar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		initViews();
	}
	
	public void initViews() {
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		LinearLayout lntitle=(LinearLayout)findViewById(R.id.rltitle);
		titleBar = new SearchTitleBar(activity,activity.getResources().getString(R.string.app_name));
		lntitle.addView(titleBar,layoutParams);
		// The back icon walks the WebView history before closing the activity; the dropdown opens
		// the location screen.
		titleBar.backButton.setOnClickListener(new BackClickListener());
		titleBar.dropdownButton.setOnClickListener(new LocationClickListener());
		titleBar.showSearch();

		LinearLayout lnbottom =(LinearLayout)findViewById(R.id.lnbottom);
		bottomBar=new MenuBar(activity);
		lnbottom.addView(bottomBar,layoutParams);

		webView=(WebView)findViewById(R.id.lnweb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient());
		webView.setDownloadListener(new DownloadIntentListener());
		
		String url=activity.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
	
	/**
	 * With no history left, e.g. on the first page, Back closes the activity instead.
	 */
	public void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
		else {
			activity.finish();
		}
	}
	
	

	
	private class DownloadIntentListener implements DownloadListener {
	    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        activity.startActivity(intent);
	    }
	}
	
	class BackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			goBackOrFinish();
		}
	}
	
	class LocationClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			Intent intent =new Intent();
			intent.setClass(activity, location.class);
			activity.startActivity(intent);
		}
		
	}
	
	class CustomWebViewClient extends WebViewClient
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			new DeviceUtil().logMessage(url);
			boolean handled=false;
			// Returning true tells the WebView not to load this URL itself, since another app has
			// been asked to show it.
			if(url.indexOf("taobao")>-1)
			{
				Uri uri = Uri.parse(url);
				Intent taobbaoIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(taobbaoIntent);
				handled=true;
			}
			else
			{
				// canGoBack is checked before the new page loads, so it reflects the history as it
				// stood; onProgressChanged checks again when loading reaches 100.
				if(webView.canGoBack())
					titleBar.showBackButton();
				else
					titleBar.hideBackButton();
			}
			
			return handled;
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
		        String description, String failingUrl) {
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    DeviceUtil deviceUtil = new DeviceUtil();
		    deviceUtil.logMessage("错误码:" + errorCode);
		    // Replaces the failed page with a page packaged in the app's assets.
		    webView.loadUrl("file:///android_asset/error.html");
		}
	}
	
	
	class CustomWebChromeClient extends WebChromeClient
	{
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress >= 100) {
				progressBar.setVisibility(View.GONE);
				// A null page title becomes an empty string, which setTitle needs because it calls
				// equals on its argument, and which switches the bar into title mode.
				String title = webView.getTitle() == null?"":webView.getTitle();
				titleBar.setTitle(title);
				if(webView.canGoBack())
					titleBar.showBackButton();
				else
					titleBar.hideBackButton();
				
			}
			else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	};
}
