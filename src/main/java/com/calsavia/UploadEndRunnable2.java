package com.calsavia;

import app.data.AppConfig;

class UploadEndRunnable2 implements Runnable {
	final newweb	owner;

    UploadEndRunnable2(newweb	owner) {
        this.owner 		= owner;
    }
    public void run() {
        owner.webView.loadUrl("javascript:setUploadEnddo('"+AppConfig.requestStamp+"','"+AppConfig.pendingId+"');");
    }
}
