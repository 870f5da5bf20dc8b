package com.calsavia;

import android.os.Handler;
import android.os.Message;

class MessageHandler2 extends Handler {
	
    final newweb 	activity;

    MessageHandler2(newweb activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        activity.dispatchMessage(msg);
    }
}
