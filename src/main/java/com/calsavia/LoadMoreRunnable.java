/*
 * Runs the page's loadMore() JavaScript in the activity's WebView; MainActivity.loadMore posts it
 * through its handler.
 */
package com.calsavia;

class LoadMoreRunnable implements Runnable {
	/**
	 * Needs the activity's webView set, which initViews does, before run is called.
	 */
	final MainActivity activity;

	LoadMoreRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.loadUrl("javascript:loadMore();");
	}

}
