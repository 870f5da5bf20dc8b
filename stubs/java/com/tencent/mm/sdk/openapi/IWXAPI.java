// Stand-in for the WeChat open SDK (see README): only the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(payment.PayRequest req);
}
