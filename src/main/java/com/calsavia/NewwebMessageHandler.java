/*
 * Handler that passes every message it receives to the newweb activity's dispatchMessage, on the
 * looper of the thread that constructed it.
 */
package com.calsavia;

import android.os.Handler;
import android.os.Message;

class NewwebMessageHandler extends Handler {
	
    final newweb 	activity;

    NewwebMessageHandler(newweb activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        activity.dispatchMessage(msg);
    }
}
