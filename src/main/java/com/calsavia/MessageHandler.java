/*
 * A main-thread Handler that turns messages whose data holds "location" into a LocationRunnable
 * for the page.
 */
package com.calsavia;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

	final MainActivity activity;

	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A missing key makes get return null, so other messages are dropped.
		if (msg.getData().get("location") != null) {
			String code = msg.getData().get("location").toString();
			// activity.handler is this same instance, so the runnable runs on a later loop turn.
			activity.handler.post(new LocationRunnable(this, code));
		}
	}
}
