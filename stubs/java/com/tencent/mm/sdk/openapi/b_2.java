// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The handler of requests and responses that WeChat sends back to the app.
package com.tencent.mm.sdk.openapi;

public interface b_2 {
	void a(bi.a_2 req);

	void a(bi.b_2 resp);
}
