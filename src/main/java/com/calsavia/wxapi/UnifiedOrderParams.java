/*
 * Serializes order fields to signed XML; toXml first fills the server IP and notify URL from
 * AppConfig, then hashes the sorted field string, so the signature covers exactly the values
 * written out.
 */
package com.calsavia.wxapi;

import app.data.AppConfig;
import app.data.DeviceUtil;

public class UnifiedOrderParams {
	public String body="";
	public String detail="";
	public String outTradeNo="";
	public String totalFee="";
	public String extra1="";
	public String prepayId="";
	public String extra2="";
	public String extra3="";
	public String extra4="";
	public String extra5="";
	
	public String appId="YOUR_WX_APP_ID";
	public String mchId="YOUR_MCH_ID";
	public String apiKey="YOUR_API_KEY";
	
	/**
	 * Fixed when the object is created, so every toXml call on one instance reuses this value.
	 */
	public String nonceStr="RAND"+System.currentTimeMillis();
	public String sign="";
	public String spbillCreateIp="";
	public String notifyUrl="";
	public String tradeType="APP";
	
	public String toXml(){
		spbillCreateIp=AppConfig.serverIp;
		notifyUrl=AppConfig.notifyWxUrl;
		// Must run after the two assignments above, since both values are part of the signed
		// string.
		sign=makeSign();
		
		return "<xml>"+"<appid>"+appId+"</appid>"+"<body>"+body+"</body>"+"<detail>"+detail+"</detail>"+"<mch_id>"+mchId+"</mch_id>"+
		"<nonce_str>"+nonceStr+"</nonce_str>"+"<notify_url>"+notifyUrl+"</notify_url>"+"<out_trade_no>"+outTradeNo+"</out_trade_no>"+
		        "<spbill_create_ip>"+spbillCreateIp+"</spbill_create_ip>"+"<total_fee>"+totalFee+"</total_fee>"+"<trade_type>"+tradeType+"</trade_type>"+
		        		"<sign>"+sign+"</sign>"+"</xml>";
		
	}
	
	// Hash of the sorted parameter string plus the API key, upper-cased
	private String makeSign(){
		String str=buildUnsignedString()+"&key="+apiKey;
		String md5Str=new DeviceUtil().md5(str);
		return md5Str.toUpperCase();
	}
	private String buildUnsignedString(){

		// Keys are in ascending alphabetical order and exclude sign itself; a field added to the
		// XML must also be added here in its sorted place.
		return	"appid"+"="+appId+
				"&body"+"="+body+
				"&detail"+"="+detail+
				"&mch_id"+"="+mchId+
				"&nonce_str"+"="+nonceStr+
				"&notify_url"+"="+notifyUrl+
				"&out_trade_no"+"="+outTradeNo+
				"&spbill_create_ip"+"="+spbillCreateIp+
				"&total_fee"+"="+totalFee+
				"&trade_type"+"="+tradeType;
	}

}
