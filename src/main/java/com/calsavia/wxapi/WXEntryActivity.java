/*
 * Starts a WeChat payment from the intent it is launched with and then closes. onCreate sets up
 * the API object, then pay turns the "price", "shangpin" and "detail" extras into a
 * UnifiedOrderParams, has OrderPlacer place the order, and stores the order's prepayId in
 * AppConfig.sessionId, where WXPayEntryActivity later reads it. startWeChatPay fills the request
 * from the order, signs it with buildSign, reports the order to the server and hands the request
 * to the API object.
 */
package com.calsavia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.DeviceUtil;
import app.data.HttpRequester;

import com.calsavia.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b_2;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements b_2 {
	private static final int PAY_REQUEST_CODE = 0x21020001;
    private a_2 wxApi;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private UnifiedOrderParams orderInfo = new UnifiedOrderParams();
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxentryactivity);
 
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID, false);
        wxApi.a(AppConstants.APP_ID);
        wxApi.a(getIntent(), this);
        
        // pay runs synchronously inside onCreate and finish follows as soon as it returns, so this
        // activity never waits for a payment result itself.
        pay();
        
        finish();
    }
    
    public void pay() {
    	Intent intent =this.getIntent();
 		String price=intent.getStringExtra("price");
 		// price must be a numeric string: a missing extra throws NullPointerException and a
 		// non-number NumberFormatException, neither caught here.
 		Float p=Float.parseFloat(price);
 		// Converts to hundredths by rounding rather than casting, e.g. "12.34" becomes 1234.
 		int total_fee = Math.round(p*100);
 		
    	orderInfo.outTradeNo =  "NO" + System.currentTimeMillis();
		orderInfo.body = intent.getStringExtra("shangpin");
		orderInfo.totalFee = total_fee + "";
		orderInfo.detail = intent.getStringExtra("detail");
        OrderPlacer orderPlacer = new OrderPlacer();
        orderPlacer.placeOrder(orderInfo);
        // sessionId takes whatever prepayId holds once placeOrder returns; WXPayEntryActivity
        // reports the payment result under this id.
        AppConfig.sessionId = orderInfo.prepayId;
        startWeChatPay();
    }
    
    public void startWeChatPay() {
    	Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
        try {
            bk.a_2 req = new bk.a_2();
			req.c = orderInfo.appId;
			req.d = orderInfo.mchId;
			req.e = orderInfo.prepayId;
			req.f = createNonceStr();
			req.g = genTimeStamp() + "";
			req.h = "Sign=WXPay";
			// The signature is computed last because buildSign reads fields c through h, so all of
			// them must already be set.
			req.i = buildSign(req);
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
			reportPayInfo();
			boolean result = wxApi.a(req);
			DeviceUtil deviceUtil = new DeviceUtil();
			deviceUtil.logMessage("结果:" + result);
        }catch(Exception e){
            e.printStackTrace();
            Log.e("PAY_GET", "异常："+e.getMessage());
            Toast.makeText(this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void reportPayInfo() {
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("PayID", orderInfo.prepayId);
		params.put("shangpin", orderInfo.body);
		params.put("detail", orderInfo.detail);
		params.put("price", orderInfo.totalFee);
		params.put("loginid", AppConfig.loginId);
		params.put("out_trade_no", orderInfo.outTradeNo);
		params.put("payType", "微信");
		HttpRequester httpUtil = new HttpRequester();
		httpUtil.postFormForJson(AppConfig.addWxOrderUrl, params);
	}

    public String createNonceStr()
	{
		DeviceUtil util = new DeviceUtil();
		String r = String.valueOf(System.currentTimeMillis());
		String md5 = util.md5(r);
		return md5;
	}

	public long genTimeStamp() {
		DeviceUtil util = new DeviceUtil();
		util.logMessage(String.valueOf(System.currentTimeMillis()));
		// Seconds, not milliseconds: 1234567 ms becomes 1234.
		return System.currentTimeMillis() / 1000;
	}
	public Handler handler = null;
	/**
	 * handler starts as null and must be assigned before sendBundle is called; the message carries
	 * one string under key in its data bundle.
	 */
	public void sendBundle(String key, String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	

	public String buildSign(bk.a_2 req) {
		// Parameters are joined in alphabetical key order (appid, noncestr, package, partnerid,
		// prepayid, timestamp); then "&key=" and the order's apiKey are appended before hashing,
		// and the MD5 is upper-cased.
		String signA =
				"appid=" + req.c
				+ "&noncestr=" + req.f
				+ "&package=" + req.h
				+ "&partnerid=" + req.d
				+ "&prepayid=" + req.e
				+ "&timestamp=" + req.g;
		
		String stringSignTemp = signA + "&key=" + orderInfo.apiKey;
		DeviceUtil deviceUtil = new DeviceUtil();
	    deviceUtil.logMessage(signA);
	    String md5 = deviceUtil.md5(stringSignTemp);
	    md5 = md5.toUpperCase();
	    deviceUtil.logMessage(md5);
	    return md5;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newer intent before it is passed to the API object
		// with this activity as callback.
		setIntent(intent);
		wxApi.a(intent, this);
	}
 
	@Override
	public void a(bi.a_2 req) {
	}
 
    @Override
    public void a(bi.b_2 resp) {
	    Toast.makeText(this, "openid = " + resp.d, Toast.LENGTH_SHORT).show();
	 
	    // The cast to bj.c_2.b_2 only happens when resp.a() returns 1.
	    if (resp.a() == 1) {
	        Toast.makeText(this, "code = " + ((bj.c_2.b_2)resp).e, Toast.LENGTH_SHORT).show();
	    }
 
	    switch (resp.a) {
	    	default:
	    		Toast.makeText(this, 0, Toast.LENGTH_LONG).show();
	    }
    }
 
    private void clearPending() {
    	
    }
 
    // Builds a text description of a shared message; the result is not used.
    private void describeMessage(bj.e_2.a_2 pending) {
            bj.k_2 msg = pending.c;

            bj.f_2 empty = (bj.f_2)msg.f;

            StringBuffer description = new StringBuffer();
            description.append("description: ").append(msg.d).append("\n");
            description.append("extInfo: ").append(empty.a).append("\n");
            description.append("filePath: ").append(empty.b);
    }
 
}
