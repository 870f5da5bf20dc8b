/*
 * On any broadcast it receives, creates a WeChat API object with no app id and passes
 * AppConstants.APP_ID to its method a.
 */
package com.calsavia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.a_2;

public class AppRegister extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		a_2 api = WXAPIFactory.createWXAPI(context, null);
		api.a(AppConstants.APP_ID);
	}
}
