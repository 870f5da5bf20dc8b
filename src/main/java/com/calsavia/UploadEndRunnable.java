/*
 * Calls the page's setUploadEnddo JavaScript with AppConfig.requestStamp and AppConfig.pendingId,
 * read when the runnable runs.
 */
package com.calsavia;

import app.data.AppConfig;

class UploadEndRunnable implements Runnable {
	final MainActivity activity;

	UploadEndRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both values go between single quotes without escaping, so they must hold no quote
		// characters.
		activity.webView.loadUrl("javascript:setUploadEnddo('"
				+ AppConfig.requestStamp + "','" + AppConfig.pendingId + "');");
	}

}
