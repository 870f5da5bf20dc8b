/*
 * Screen that places a fixed test order and then asks the WeChat app to pay it. pay fills a
 * UnifiedOrderParams and passes it to OrderPlacer. requestOrder then reads prepayId, appId, mchId
 * and nonceStr back from that same object, so the request carries whatever prepayId placeOrder
 * left there, which is empty if nothing set it.
 */
package com.calsavia.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.data.DeviceUtil;

import com.calsavia.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class payact extends Activity{
	private UnifiedOrderParams orderInfo=new UnifiedOrderParams();
	private String timeStamp="";
	private com.tencent.mm.sdk.openapi.IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	
    	api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
    	api.registerApp("YOUR_WX_APP_ID");
    }
    
	public void pay(View view){
		orderInfo.outTradeNo="10001";
		orderInfo.body="测试商品";
		orderInfo.totalFee="1";
		orderInfo.detail="测试";
		
		new OrderPlacer().placeOrder(orderInfo);
				
		requestOrder();  
	}

    
    
	public void requestOrder(){
	    Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
		try{

			payment.PayRequest req = new payment.PayRequest();
			// Seconds, not milliseconds: 12345678 ms becomes 12345.
			timeStamp=System.currentTimeMillis()/1000+"";
			req.appId=orderInfo.appId;
			req.partnerId=orderInfo.mchId;
			req.prepayId=orderInfo.prepayId;
			req.nonceStr=orderInfo.nonceStr;
			req.timeStamp= timeStamp+"";
			req.packageValue="Sign=WXPay";
			req.extData="app";
			// Signed last, after every signed field is set; extData is not part of the signature.
			req.sign=buildSign(req);

			Toast.makeText(this,"正常调起支付", Toast.LENGTH_SHORT).show();
			boolean b = api.sendReq(req);
			new DeviceUtil().logMessage("结果:"+b);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(payact.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public String buildSign(payment.PayRequest req) {
		// Keys are in ascending alphabetical order, each matching a field set in requestOrder.
		String str=
		 "appid"+"="+req.appId+
		"&noncestr="+req.nonceStr+
		"&package"+"="+req.packageValue+
		"&partnerid"+"="+req.partnerId+
		"&prepayid"+"="+req.prepayId+
		"&timestamp"+"="+req.timeStamp
		;
		str=str+"&key="+orderInfo.apiKey;
		String md5Str=new DeviceUtil().md5(str);
		return md5Str.toUpperCase();
	}
}
