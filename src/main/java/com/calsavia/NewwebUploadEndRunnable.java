/*
 * Tells the loaded page that an upload has ended by calling its setUploadEnddo script with the
 * request stamp and the pending id.
 */
package com.calsavia;

import app.data.AppConfig;

class NewwebUploadEndRunnable implements Runnable {
	final newweb	owner;

    NewwebUploadEndRunnable(newweb	owner) {
        this.owner 		= owner;
    }
    public void run() {
        // Both values are read at run time, so the pendingId most recently stored by an upload is
        // the one sent.
        owner.webView.loadUrl("javascript:setUploadEnddo('"+AppConfig.requestStamp+"','"+AppConfig.pendingId+"');");
    }
}
