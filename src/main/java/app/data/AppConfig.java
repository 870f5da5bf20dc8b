/*
 * Holds process-wide settings and session state in static fields shared by the other classes:
 * endpoint URLs (each overridable through a system property), login identity, session cookie and
 * server IP. Building an instance with an Activity context fills in screen width, package name,
 * apk name and a request stamp, so that must happen before code reads those fields.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class AppConfig {
	public static int screenWidth=400;
	public static String serverUrl =System.getProperty("calsavia.server","http://203.0.113.10:8081");
	public static String geocoderUrl=System.getProperty("calsavia.geocoder","http://api.map.baidu.com/geocoder/v2/");
	public static String ipLookupUrl=System.getProperty("calsavia.iplookup","http://1111.ip138.com/ic.asp");
	public static String unifiedOrderUrl=System.getProperty("calsavia.unifiedorder","https://api.mch.weixin.qq.com/pay/unifiedorder");


	public static String loginId="";
	public static String apkName="";
	public static String imsi="";


	public static  String packageName="";
	public static boolean loggingEnabled=false;

	public static Handler handler=null;
	public static  String requestStamp="";

	public static String pendingId="";
	public static String pendingKey="";
	public static String pendingCode="";

	/**
	 * These URLs are built once, when the class loads, from the serverUrl of that moment, so
	 * assigning serverUrl later does not change them.
	 */
	public static String addPayUrl=serverUrl+"/m/pay/addpay.asp";  // 添加支付记录
	public static String endPayUrl=serverUrl+"/m/pay/endpay.asp";    // 完成支付记录

	public static String addWxOrderUrl=serverUrl+"/m/pay/addwxorder.asp";  // 添加微信支付订单
	public static String endWxOrderUrl=serverUrl+"/m/pay/endwxorder.asp";  // 结束微信支付订单
	public static String notifyWxUrl=serverUrl+"/m/pay/notify_wx.asp";  // 微信支付通知


	public static String sessionId="";
	public static String cookie="";
	public static String serverIp="";

	// 门户自己的页面：只有这些页面可以使用JS接口
	public static boolean isPortal(String url){
		return url!=null&&(url+"/").startsWith(serverUrl+"/");
	}

	public AppConfig(Context context){
		// The context is cast to Activity, so constructing with any other Context throws
		// ClassCastException.
		screenWidth=(new DeviceUtil()).getScreenWidth((Activity)context);
		packageName=context.getPackageName();
		// Drops the first four characters of the package name, e.g. "ab.cd.ef" gives "cd.ef.apk";
		// a name shorter than four characters throws.
		apkName=packageName.substring(4)+".apk";
		requestStamp=System.currentTimeMillis()+"";
	}
}
