// Stand-in for the WeChat open SDK (see README): only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/**
	 * Both overloads ignore appId and checkSignature, which the real factory keeps in the API it
	 * returns.
	 */
	public static a_2 createWXAPI(Context context, String appId) {
		return new a_2(context);
	}

	public static a_2 createWXAPI(Context context, String appId, boolean checkSignature) {
		return new a_2(context);
	}
}
