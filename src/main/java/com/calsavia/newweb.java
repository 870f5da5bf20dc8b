/*
 * Activity that hosts a page in a WebView and connects it to the js bridge. Messages from the
 * bridge and from the payment screen arrive on the activity's Handler; dispatchMessage turns
 * "location" and "pay" results back into script calls posted as Runnables. Camera and gallery
 * results arrive in onActivityResult by request codes 99 and 100 and are uploaded on an
 * UploadTask, which shows the loading overlay and reports success through notifyUploadEnd. Links
 * that fail AppConfig.isPortal open in the web activity instead, so only portal pages keep the
 * bridge.
 */
package com.calsavia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.data.AppConfig;
import app.data.DeviceUtil;
import app.data.StateHolder;

import upload.Uploader;

import java.io.File;

public class newweb extends Activity {
	WebView webView=null;
	/**
	 * Written by dispatchMessage just before PayResultRunnable is posted, which reads it when it
	 * runs.
	 */
	String payResult="";
	private LinearLayout loadingView=null;
	private Activity self=this;
	/**
	 * Replaced in onCreate before the bridge gets it, so the bridge and this class share the same
	 * Handler.
	 */
	private Handler handler=new Handler();
	private StateHolder stateHolder=new StateHolder();
	private js bridge=null;
	public LinearLayout contentLayout=null;
	private LinearLayout.LayoutParams fullWidthParams=new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,1f);
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newweb);	
        this.handler=new NewwebMessageHandler(this);
        this.loadingView=(LinearLayout)findViewById(R.id.lnloading);
        webView=(WebView)findViewById(R.id.webviewreg);  
    	WebSettings set=webView.getSettings();
    	set.setJavaScriptEnabled(true); 
    	set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /**********设置websetting属性****************/ 
        set.setDomStorageEnabled(true);
        
        set.setDefaultTextEncodingName("utf-8");//设置使用utf-8格式解析页面 
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);	
        webView.setWebChromeClient(new ProgressChromeClient());	
        webView.setWebViewClient(new ErrorWebViewClient());  // 设置错误监听
        bridge=new js(newweb.this,webView);
        bridge.setHandler(this.handler); //设置消息处理  
        // The bridge is exposed as "JS" only when the starting URL is a portal page; other pages
        // loaded here get no native access.
        if(AppConfig.isPortal(getIntent().getStringExtra("url"))) //只给门户的页面JS接口
        	webView.addJavascriptInterface(bridge, "JS");
        
        Intent intent = getIntent();  
        String url=intent.getStringExtra("url");
        webView.loadUrl(url);
        // Time the page load started, in milliseconds since the epoch, stored as a string.
        AppConfig.requestStamp=System.currentTimeMillis()+"";
    }
 
    
    @Override
    protected void onDestroy() {
    	// Unregisters the bridge's location listener so updates stop after this screen closes.
    	bridge.stopLocation(); //页面关闭时停止定位
    	super.onDestroy();
    }

  //消息处理
    final void dispatchMessage(Message msg) {
    	if(msg.getData().get("location")!=null){
    		String res=msg.getData().get("location").toString();
    		// Posted instead of run inline so the script call reaches the WebView as its own task
    		// on the UI thread.
    		handler.post(new SetLocationRunnable(this,res));
    	}
    	if(msg.getData().get("msg")!=null){
    		String res=msg.getData().get("msg").toString();
    		new DeviceUtil().logMessage("接收到的消息"+res);  
    	}
    	if(msg.getData().get("pay")!=null){
    		String res=msg.getData().get("pay").toString();
    		new DeviceUtil().logMessage("接收到的消息:"+res);  
    		// Must be set before the post, because the Runnable reads payResult and carries no
    		// value of its own.
    		payResult=res;
    		handler.post(new PayResultRunnable(this));
    		// Both outcomes are forwarded to the page unchanged by the Runnable above.
    		if(res.equals("success")){
    			
    			
    		}else if(res.equals("fail")){
    			//支付失败
    		}
    	}
    	
    }
    //发送消息
    public void sendBundleMessage(String key,String msg){
		Bundle b=new Bundle();
		b.putString(key,msg);
		Message lMsg = handler.obtainMessage();  
		lMsg.setData(b); 
		handler.sendMessage(lMsg);    	
    }
    /**
     * Posted to the Handler so the completion Runnable runs on the UI thread after the upload task
     * finishes.
     */
    public void notifyUploadEnd(){
    	handler.post(new NewwebUploadEndRunnable(this));
    }
    
    //====编写获取从照相机和媒体库返回图片的方法
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	super.onActivityResult(requestCode, resultCode, data);
    	new DeviceUtil().logMessage("返回结果信息"+requestCode);  
    	// Code 99 comes from js.showCamera; nothing uploads unless the camera app actually wrote
    	// the file at pendingKey.
    	if(requestCode==99){//拍照结束
    		AppConfig.loggingEnabled=true;
         	File f = new File(AppConfig.pendingKey); 
         	if (f.exists()) { 
         		AppConfig.pendingCode=AppConfig.pendingKey;
         		UploadTask upload = new UploadTask(); 
    			upload.execute(new String[]{AppConfig.pendingCode});	         		 
         	}	
    	}
    	// Code 100 comes from js.fileSelect; the chosen content Uri is turned into a file path
    	// through the media store's DATA column.
    	if(requestCode==100){//媒体库读取完毕
    		AppConfig.loggingEnabled=false;
    		try{   
    			Uri uri = data.getData();   
        	   	Cursor cursor = managedQuery(uri,   
        	   	new String[] { MediaStore.Images.Media.DATA },   
        	   	null, null, null);   
        	   	if (cursor != null) {   
        	   		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
            	   	cursor.moveToFirst();   
            	   	String filePath = cursor.getString(column_index);  
            	   
            	    new DeviceUtil().logMessage("选择的文件:"+filePath);  
            	 	// Paths of five characters or fewer are not uploaded.
            	 	if(filePath.length()>5){
             	 		AppConfig.pendingCode=filePath;
             	 		UploadTask upload = new UploadTask(); 
        				upload.execute(new String[]{AppConfig.pendingCode});	    
             	 	}    
        	    }
    		 }catch (Exception e) {   
           }       		
    	}
    }
    
    /*
     * 加载页面的时候提示
     * */
    class ProgressChromeClient extends WebChromeClient{
        public void onProgressChanged(WebView view, int newProgress){  
            if(newProgress>=100){  
            	// A finished page whose title contains "404" is replaced by the bundled error
            	// page.
            	if(view.getTitle()!=null&&view.getTitle().indexOf("404")>-1){ //加载404页面 
            		webView.loadUrl("file:///android_asset/error.html");		
            	}
    			loadingView.setVisibility(View.GONE);
                
            }else{  
            	loadingView.setVisibility(View.VISIBLE);
            }  
        }  
    }
    
    class ErrorWebViewClient extends  WebViewClient {   
    	
        @Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {
        	
            super.onReceivedError(view, errorCode, description, failingUrl); 
            new DeviceUtil().logMessage("错误码:"+errorCode);
            // Any load error shows the bundled error page in place of the failed one.
            webView.loadUrl("file:///android_asset/error.html");
        }  
        
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
            // Returning true cancels the load here; non-portal links open in the web activity,
            // which has no bridge.
            if(!AppConfig.isPortal(url)){ //其它网站的页面在内置浏览器中打开，那里没有JS接口
            	startActivity(new Intent(self, web.class).putExtra("url", url));
            	return true;
            }
            return false;  
        }        
    }     
  //上传图片 
    class UploadTask extends AsyncTask 
	{
		private boolean uploaded=false;
		
		@Override
		protected void onPreExecute() {
			//调用前的准备
			loadingView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		protected String uploadFile(String... tempFile){
			Uploader u=new Uploader(); //上传图片
			// Set on the worker thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground with its writes visible.
			this.uploaded=u.upload(tempFile[0]); //上传图片
			return  "";
		}
		//显示数据
		protected void finishUpload(String numList){	
			loadingView.setVisibility(View.GONE);
			// On failure the temporary file is kept and the page is not told the upload ended.
			if(!uploaded){ //上传失败：告诉用户，不报告上传完成
				new DeviceUtil().showToast(self, "图片上传失败，请重试");
				return;
			}
			notifyUploadEnd();
			// Deletes the file at pendingKey, the camera capture path, not pendingCode; an image
			// picked from the gallery is never deleted.
			File tempFile = new File(AppConfig.pendingKey); 
         	if (tempFile.exists()) { 
         		tempFile.delete(); 
         	} 
			super.onPostExecute(numList);
		};
		@Override
		protected Object doInBackground(Object... params) {
			return uploadFile((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			finishUpload((String)result);
		}
	}
}
