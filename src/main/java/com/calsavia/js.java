/*
 * Bridge that a web page calls to reach native features: finishing or switching screens, dialing,
 * SMS, toasts, payment, camera and gallery picks, and locating the device. Location and payment
 * results travel back as Bundle messages on the Handler passed to setHandler. Locating runs in a
 * fixed order: pick a provider, take its last known fix, store it in the shared AreaInfo, then
 * turn it into an address on a background task whose result is posted as a "location" message. The
 * camera and gallery pickers only start activities with request codes 99 and 100, and the hosting
 * activity's onActivityResult must handle those codes.
 */
package com.calsavia;

import android.app.Activity;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.AreaInfo;
import app.data.DeviceUtil;
import app.data.HtmlParser;
import app.data.HttpFetcher;

import com.pay.selectpaytype;

import java.io.File;

import org.json.JSONObject;

public class js {
	private WebView web=null;
	private Activity act=null;
	private AreaInfo area=new AreaInfo();
	/**
	 * Target of every result message; setHandler must be called before sendmsg, location or pay,
	 * since they read it without a null check.
	 */
	private Handler handler=null;
	public void setHandler(Handler p){
		this.handler=p;
	}
	/*
	 * 构造函数
	 * */
	public js(Activity act,WebView web){
		this.web=web;
		this.act=act;
	}
	public void exit(){
		this.act.finish();
	}
	public void setUserId(String uid){
		new DeviceUtil().logMessage("接收到用户ID:"+uid);
		AppConfig.loginId=uid;
	}
	/**
	 * Wraps one key/value pair in a Bundle, so the receiver tells the message kind by key;
	 * "location" and "pay" are the keys newweb.dispatchMessage reads.
	 */
	public void sendmsg(String key,String msg){
		Bundle b=new Bundle();
		b.putString(key,msg);
		Message lMsg = handler.obtainMessage();  
		lMsg.setData(b); 
		handler.sendMessage(lMsg);
	}
	public void location(){
		// Acquire a reference to the system Location Manager
				LocationManager locationManager;
				locationManager = (LocationManager)act.getSystemService(
						act.LOCATION_SERVICE);
				
    			// 查找到服务信息   
	            Criteria criteria = new Criteria();   
	            // Coarse accuracy with cost allowed lets network-based providers qualify, not only
	            // GPS.
	            criteria.setCostAllowed(true);   
	            criteria.setBearingRequired(false);   
	            criteria.setAltitudeRequired(false);   
	            criteria.setAccuracy(Criteria.ACCURACY_COARSE); //低精度         	            
	            
	            // The true flag limits the choice to enabled providers, so null means no provider
	            // is switched on, and the page gets "fail".
	            String provider = locationManager.getBestProvider(criteria, true);
				if (provider == null) {
					// 没有可用的位置提供器
					this.sendmsg("location","fail");
				} else {
					// 显示上一次的位置
					Location location = locationManager.getLastKnownLocation(provider);
					// The cached fix may be null when the provider has none yet; updateLocation
					// then sends "fail".
					updateLocation(location);
					// 注册上下文。给定最小的时间和最小的距离间隔
					locationManager.requestLocationUpdates(provider, 2000, 10,
							locationListener);
				}
		
		
	}
	// 页面关闭时停止定位
	final void stopLocation(){
		((LocationManager)act.getSystemService(act.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	/**
	 * Stores the coordinates in area before the task starts, because reverseGeocode reads them
	 * from there rather than from its arguments.
	 */
	final void updateLocation(Location location){
		if(location!=null){
			double lat=location.getLatitude(); //纬度
			double lng=location.getLongitude(); //经度
			this.area.latitude=lat;
			this.area.longitude=lng;
			ReverseGeocodeTask task=new ReverseGeocodeTask();
			String[] progs=new String[0];
			// The empty array is passed only to satisfy execute; reverseGeocode ignores its
			// arguments.
			task.execute(progs);
		}else{
			this.sendmsg("location","fail");
		}
	}
	/**
	 * Kept in a field so stopLocation can unregister the same listener instance that location
	 * registered.
	 */
	private final LocationListener locationListener=new LocationChangeListener(this);
	
    class ReverseGeocodeTask extends AsyncTask<String,String,String>{
    	
  	  @Override 
  	  protected String doInBackground(String... prog){ 
  			 return reverseGeocode(prog);
  	   }
  	  @Override 
  	  protected void onPostExecute(String msg){ 
  			 postResult(msg);
  	   }
  	  @Override 
  	  protected void onPreExecute(){
  		  
  		  super.onPreExecute();
  	   }
  	    //后处理
  	  protected void postResult(String result){
  		// Runs on the UI thread as onPostExecute, so the Handler gets the address from the thread
  		// that owns the views.
  		super.onPostExecute(result);
		sendmsg("location", result);  
  	  }
  	  protected String reverseGeocode(String... prog){
  		  String address="";
  		  // A latitude of exactly 0 skips the request and returns the empty string, so the
  		  // receiver gets "" rather than "fail".
  		  if(area.latitude!=0){
  				HttpFetcher spider=new HttpFetcher();
  				String API=AppConfig.geocoderUrl+"?ak=YOUR_BAIDU_AK&callback=renderReverse&location="+area.latitude+","+area.longitude+"&output=json&pois=1";
  				String html=spider.fetchPageDecoded(API, "http://m.portal.example");
  				new DeviceUtil().logMessage(html);
  				String patten="renderReverse(";
  				try{
  					// The reply wraps its JSON in the renderReverse callback; cutting up to the
  					// closing "})" drops the object's last brace, so one "}" is added back before
  					// parsing.
  					html=new HtmlParser().getSingleStringBetweenTag(html, patten,"})");
  					html+="}"; 
  					JSONObject reply = new JSONObject(html); 
  					JSONObject result=reply.getJSONObject("result");
  					area.address=result.getString("formatted_address"); //完整地址
  					area.city=result.getJSONObject("addressComponent").getString("city"); //城市
  					area.district=result.getJSONObject("addressComponent").getString("district"); //区域
  					area.province=result.getJSONObject("addressComponent").getString("province"); 
  					
  					address=area.address;
  					
  					
  				}catch(Exception e){
  					// Any fetch, parse or missing-key error ends as "fail"; fields of area already
  					// set by earlier lines keep their new values.
  					address="fail";
  					e.printStackTrace();
  				}
  				 
  			}
  		return address;
  	  }	  
    }
    public void openNewWindow(String url){//打开新窗口
    	new DeviceUtil().logMessage("打开新的链接");
    	Intent intent = new Intent();   
    	intent.putExtra("url", url);
    	intent.setClass(act, newweb.class);	             
		act.startActivity(intent);
    }
    public void showmain(){
    	Intent intent = new Intent();   
    	intent.setClass(act, MainActivity.class);	             
		act.startActivity(intent);
		act.finish();
    }
    public void pay(String name,String detail,String price){//支付
    	new DeviceUtil().logMessage(name+":"+detail+":"+price);
    	Intent intent = new Intent();   //设置参数
    	intent.putExtra("shangpin", name);  
    	// An empty description is swapped for placeholder text so the payment screen never gets a
    	// blank detail.
    	detail=(detail.length()==0)?"未写明描述信息":detail;  
    	intent.putExtra("detail", detail);
    	intent.putExtra("price", price); 
    	// A static field hands the payment screen this Handler, since a Handler cannot travel as
    	// an Intent extra.
    	selectpaytype.payHandler=this.handler;
    	intent.setClass(act,selectpaytype.class);
    	act.startActivity(intent);
    	
    }
    public void call(String phoneNumber){//拨号
    	// ACTION_CALL dials straight away with no confirmation screen and needs the CALL_PHONE
    	// permission.
    	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber)); 
    	act.startActivity(intent);
    }
    public void sms(String number){//发送短信
    	new DeviceUtil().sendSms(act, number, "");
    }
    public void showmsg(String msg){//显示提示消息
    	Toast.makeText(act,msg, Toast.LENGTH_LONG).show();
    }
    public void showCamera(){ //显示照相机
    	try { 
        	// 指定存放拍摄照片的位置 
        	AppConfig.pendingKey=new DeviceUtil().getAppDirectory(act)+"/tmpcapture.wz";
        	File file = new File(AppConfig.pendingKey); 
        	Uri imageUri = Uri.fromFile(file); 
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
        	act.startActivityForResult(intent, 99); 
    	} catch (Exception e) { 
        	e.printStackTrace(); 
        } 
    }
    public void fileSelect(){
    	Intent intent = new Intent();   
    	intent.setType("image/*");   
    	intent.setAction(Intent.ACTION_GET_CONTENT);
    	// Request code 100 tells newweb.onActivityResult to resolve the returned content Uri to a
    	// file path.
    	act.startActivityForResult(intent, 100);
    	
    }
}
