/*
 * Receives the WeChat payment result. onCreate and onNewIntent pass the launching intent to the
 * API object with this activity as callback; when the callback sees resp.a() equal to 5, it
 * reports the outcome to AppConfig.endWxOrderUrl under AppConfig.sessionId, set earlier by
 * WXEntryActivity, posts a "pay" message to the shared AppConfig.handler, and closes.
 */
package com.calsavia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.data.AppConfig;
import app.data.HttpRequester;

import com.calsavia.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b_2;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements b_2 {
	private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private a_2 wxApi;
	@Override
	public void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
 
	    setContentView(R.layout.wxpayentryactivity);
	    wxApi = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID);
	    wxApi.a(getIntent(), this);
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	 
	    setIntent(intent);
	    wxApi.a(intent, this);
	}
	 
	@Override
	public void a(bi.a_2 req) {
	}
	/**
	 * AppConfig.handler must be assigned before this runs; the message carries key and value in
	 * its data bundle.
	 */
	public void sendBundle(String key, String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		Message msg = AppConfig.handler.obtainMessage();
		msg.setData(bundle);
		AppConfig.handler.sendMessage(msg);
	}
	
	@Override
	public void a(bi.b_2 resp) {
	    Log.d(LOG_TAG, "onPayFinish, errCode = " + resp.a);
	 
	    if (resp.a() == 5) {
	    	// A field a of 0 counts as success and sends the session id; any other value sends
	    	// "fail".
	    	if(resp.a == 0){
	    		// 支付成功
	    		sendPayResult("付款成功");
	    		sendBundle("pay", AppConfig.sessionId);
	    	}
	    	else{
	    		// 支付失败、取消或其它错误
	    		sendPayResult("付款失败");
	    		sendBundle("pay", "fail");
	    	}
	    	// finish is only reached when resp.a() is 5, so other callbacks leave the activity
	    	// open.
	    	finish();
	    }
	}
	/**
	 * 发送支付结果
	 * @param result
	 */
	private void sendPayResult(String result) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("PayID", AppConfig.sessionId);
		params.put("result", result);
		HttpRequester httpUtil = new HttpRequester();
		httpUtil.postFormForJson(AppConfig.endWxOrderUrl, params);
		
	}
}
