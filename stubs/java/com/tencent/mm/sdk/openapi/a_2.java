// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// Answers a pay request the way the WeChat app would: it starts the app's .wxapi.WXPayEntryActivity
// with the result, unpaid (-1) unless a test's own call set payErrCode to another code (0 paid, -2
// cancelled). It keeps the last request, as the WeChat app would receive it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class a_2 implements IWXAPI {
	public static final int COMMAND_PAY = 5;
	static final String EXTRA_COMMAND = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static String registeredAppId = null;
	public static int payErrCode = -1;
	/** The last pay request sent, as the WeChat app received it. */
	public static bi.a_2 lastRequest = null;

	private final Context context;

	a_2(Context context) {
		this.context = context;
	}

	public boolean a(String appId) {
		return registerApp(appId);
	}

	/**
	 * Only records the id and never fails, where the real SDK's registerApp can return false, as
	 * when the WeChat app is missing.
	 */
	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	public boolean a(bk.a_2 req) {
		lastRequest = req;
		return answerPay();
	}

	public boolean sendReq(payment.PayRequest req) {
		lastRequest = req;
		return answerPay();
	}

	private boolean answerPay() {
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_COMMAND, COMMAND_PAY);
		intent.putExtra(EXTRA_ERRCODE, payErrCode);
		context.startActivity(intent);
		return true;
	}

	// Hands a pay result intent to the handler as a response; other intents are ignored.
	public boolean a(Intent intent, b_2 handler) {
		if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_PAY) {
			return false;
		}
		bi.b_2 resp = new bi.b_2(COMMAND_PAY);
		resp.a = intent.getIntExtra(EXTRA_ERRCODE, -1);
		handler.a(resp);
		return true;
	}
}
