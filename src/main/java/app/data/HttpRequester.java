/*
 * Wraps the Apache HTTP client for the app's network calls: form posts and GETs that return JSON,
 * plain-text posts, GBK-encoded requests and a background log upload task. The JSON methods send
 * AppConfig.cookie and then overwrite it with the cookies their fresh client received, so session
 * state passes from one request to the next through that static field. Every call builds a new
 * DefaultHttpClient and catches all exceptions, returning a fallback value instead of throwing.
 * Small helpers for integer and date checks, captcha text and a character code sit alongside.
 */
package app.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

	private int counter=0;

	List entries= new ArrayList();

	public HttpRequester() {}

/**
 * Posts params as a UTF-8 form and parses the body as JSON. Any failure (network error, null
 * params, empty body, non-JSON text) yields {"result":"false"}, so callers never see an exception
 * and must check that key.
 */
public JSONObject postFormForJson(String url,Map<String, String> params){

	int i;


	JSONObject jObject = null;
    	new DeviceUtil().logMessage(url);
    	// Only whether a cookie is set is logged; its value is masked.
    	new DeviceUtil().logMessage("cookie:"+(AppConfig.cookie==null||AppConfig.cookie.length()==0?"":"<hidden>"));

		StringBuilder b=new StringBuilder();
		try {
			List<NameValuePair> spPostParams = new ArrayList<NameValuePair>();
			for(Map.Entry<String, String> entry : params.entrySet()) {
				String value=entry.getValue();
				String key=entry.getKey();
				new DeviceUtil().logMessage(key+":"+value);
				spPostParams.add(new BasicNameValuePair(key, value));
			}
			UrlEncodedFormEntity postparam = new UrlEncodedFormEntity(spPostParams, HTTP.UTF_8);
	        HttpPost request = new HttpPost(url);
	        request.setEntity(postparam);
	        request.setHeader("Cookie", AppConfig.cookie);

	        org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
	        HttpResponse response=httpClient.execute(request);
	        InputStream inputStream =response.getEntity().getContent();


	        // The client is new for this call, so its store holds only cookies set by this
	        // response; they are joined as "name=value; " pairs.
	        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
	        String cookieStr = "";
	        for (i = 0; i < cookies.size(); i++) {
	          cookieStr = cookieStr + cookies.get(i).getName().toString() + "=" + cookies.get(i).getValue() + "; ";
	        }
	        new DeviceUtil().logMessage("cookie="+(cookieStr.length()==0?"":"<hidden>"));

	        // The stored cookie is replaced only when more than five characters were collected, so
	        // a response without cookies keeps the previous session; "a=1; " is exactly five and
	        // would also be ignored.
	        if (cookieStr.length() > 5) AppConfig.cookie = cookieStr;



			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String responseLine;
            while ((responseLine = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the body are dropped;
                // JSON parsing tolerates this.
                b.append(responseLine);
                new DeviceUtil().logMessage(responseLine);
            }

	        String jsonStr=b.toString();

	        //open array  [
	        if(jsonStr.substring(0, 1).equals("["))
	        {
            	// A top-level array is wrapped as {"infos":[...]} so the caller always gets a
            	// JSONObject. An empty body makes substring(0, 1) throw, which falls through to
            	// the fallback.
            	jsonStr="{\"infos\":"+jsonStr+"}";
	        }
			jObject = new JSONObject(jsonStr);
       }
       catch (Exception e)
       {
    	   try {
			jObject = new JSONObject("{\"result\":\"false\"}");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
           e.printStackTrace();
       }
	return jObject;
}


	/**
	 * Same cookie, wrapping and fallback handling as postFormForJson, but sent as a GET with no
	 * body; keep the two in step when changing either.
	 */
	public JSONObject fetchJson(String url){

		int i;


		JSONObject jObject = null;
	    	new DeviceUtil().logMessage(url);
	    	new DeviceUtil().logMessage("cookie:"+(AppConfig.cookie==null||AppConfig.cookie.length()==0?"":"<hidden>"));

			StringBuilder b=new StringBuilder();
			try {
				HttpGet request = new HttpGet(url);
				request.setHeader("Cookie", AppConfig.cookie);

		        org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
		        HttpResponse response=httpClient.execute(request);
		        InputStream inputStream =response.getEntity().getContent();

		        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
		        String cookieStr = "";
		        for (i = 0; i < cookies.size(); i++) {
		          cookieStr = cookieStr + cookies.get(i).getName().toString() + "=" + cookies.get(i).getValue() + "; ";
		        }
		        new DeviceUtil().logMessage("cookie="+(cookieStr.length()==0?"":"<hidden>"));

		        if (cookieStr.length() > 5) AppConfig.cookie = cookieStr;



				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
				String responseLine;
	            while ((responseLine = reader.readLine()) != null) {
	                b.append(responseLine);
	                new DeviceUtil().logMessage(responseLine);
	            }

		        String jsonStr=b.toString();

		        //open array  [
		        if(jsonStr.substring(0, 1).equals("["))
		        {
	            	jsonStr="{\"infos\":"+jsonStr+"}";
		        }
				jObject = new JSONObject(jsonStr);
	       }
	       catch (Exception e)
	       {
	    	   try {
				jObject = new JSONObject("{\"result\":\"false\"}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	           e.printStackTrace();
	       }
		return jObject;
	}



/**
 * Posts the raw string as a UTF-8 entity with 20-second connect and read timeouts, the only method
 * here that sets them, and sends no cookie. The reply is decoded with the platform default
 * charset; any exception returns "".
 */
public String postText(String url,String jsonStr){
	StringBuilder str = new StringBuilder();
	try {
		org.apache.http.client.HttpClient httpclient;
        HttpPost requestpost = new HttpPost(url);
        requestpost.setEntity(new StringEntity(jsonStr, "UTF-8"));
        httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpResponse response = httpclient.execute(requestpost);

        InputStream is =response.getEntity().getContent();
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String line;
        while((line=in.readLine())!=null){
            str.append(line);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
        return "";
    }

    return str.toString();
}



/**
 * Turns a character's three-byte UTF-8 encoding into one number by reading its percent-escaped
 * bytes as base-256 digits. E.g. escapes "%E4%B8%AD" split into ["", "E4", "B8", "AD"] and give
 * 228*65536 + 184*256 + 173 = 14989485. Only the first three escapes are read; text with fewer
 * (ASCII, two-byte characters) hits the caught index error and returns 0.
 */
public int encodeToInt(String gb){
	int value=0;
	try {
		gb=URLEncoder.encode(gb,"utf-8");
		String[] values=gb.split("%");

		int piece1=Integer.parseInt(values[1],16);
		int piece2=Integer.parseInt(values[2],16);
		int piece3=Integer.parseInt(values[3],16);
		value=piece1*256*256+piece2*256+piece3;
		int max=piece1*256*256+piece2*256;
		int mix=piece3;
		Log.d("test1",(max+mix)+"");
	} catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) { // 不是三个字节的字符时为0
		e.printStackTrace();
	}

	return  value;
}







public String randomCaptcha(){
	char[] zifus= {'2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H','J','K','L','M','N','P','Q','R','S','T','U','V','W','X','Y','Z'};

	String str="";
	for(int i=0; i<5; i++){
		int j=(int)Math.floor(Math.random()*32);
		str+=  zifus[j];
	}

	return str;
}


	/**
	 * GETs the URL without any cookie and decodes the reply as GBK. On error it returns whatever
	 * was read before the failure, possibly "".
	 */
	public String fetchGbkText(String url) {
		StringBuilder b1 = new StringBuilder();
		try {
			HttpGet httpgets = new HttpGet(url);
			org.apache.http.client.HttpClient httpclient3 = new DefaultHttpClient();
			HttpResponse response = httpclient3.execute(httpgets);
			InputStream is = response.getEntity().getContent();
			BufferedReader read = new BufferedReader(new InputStreamReader(is,
					"GBK"));
			String s1 = "";
			while ((s1 = read.readLine()) != null) {
				b1.append(s1);
				new DeviceUtil().logMessage(s1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b1.toString();
	}







	/**
	 * Posts the login identity as a GBK form: keyrandom is the current time in milliseconds and
	 * keymd5 digests imsi, a fixed string, that value and loginId, so the digest differs on each
	 * call. No cookie is sent; on error the partial or empty body is returned.
	 */
	public String postLoginText(String url) {
		StringBuilder b1 = new StringBuilder();
		try {
			String strRandom = System.currentTimeMillis() + "";
			BasicNameValuePair loginInfo = new BasicNameValuePair("keyloginid",
					AppConfig.loginId);
			BasicNameValuePair randomInfo = new BasicNameValuePair(
					"keyrandom", strRandom);
			String md = AppConfig.imsi + "SALT_PLACEHOLDER" + strRandom
					+ AppConfig.loginId;
			md = new DeviceUtil().md5(md);
			BasicNameValuePair md5Info = new BasicNameValuePair("keymd5", md);
			BasicNameValuePair imsiInfo = new BasicNameValuePair("keyimsi",
					AppConfig.imsi);

			List postList = new ArrayList();
			postList.add(loginInfo);
			postList.add(randomInfo);
			postList.add(md5Info);
			postList.add(imsiInfo);

			UrlEncodedFormEntity request = new UrlEncodedFormEntity(postList,
					"GBK");
			HttpPost httppost3 = new HttpPost(url);
			httppost3.setEntity(request);

			org.apache.http.client.HttpClient httpclient3 = new DefaultHttpClient();
			HttpResponse httpRes3 = httpclient3.execute(httppost3);

			InputStream is3 = httpRes3.getEntity().getContent();
			BufferedReader read3 = new BufferedReader(new InputStreamReader(
					is3, "GBK"));
			String s = "";
			while ((s = read3.readLine()) != null) {
				b1.append(s);
				new DeviceUtil().logMessage(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b1.toString();
	}



	/**
	 * True only when parseInt succeeds, so null, "", decimals and values beyond int range all give
	 * false.
	 */
	public boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses strictly as yyyy-MM-dd: with leniency off, a day past the month's end is rejected
	 * rather than rolled over. Only ParseException is caught, so a null argument throws.
	 */
	public boolean isDate(String str) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		boolean result = false;
		try {
			formatter.setLenient(false);
			formatter.parse(str);
			result = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}



/**
 * Posts GBK-encoded params to a fixed remote page with a fixed Referer and the caller's cookie
 * rather than AppConfig.cookie. On failure it returns a fixed Chinese error sentence, which
 * callers must tell apart from a real page.
 */
public String queryViolations(List<NameValuePair> params,String cookieStr){
	StringBuilder sb=new StringBuilder();
	String qurl="";
	StringBuilder param=new StringBuilder();
	try {
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "GBK");
		qurl="http://218.21.213.91:9081/ordosww/veh/wzcx/wzcx_preview.jsp";

		HttpPost request = new HttpPost(qurl);
		request.setHeader("Referer", "http://218.21.213.91:9081/ordosww/veh/wzcx/wfcx.jsp");
		request.setEntity(entity);
	    request.setHeader("Cookie", cookieStr);

	       org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
	       HttpResponse response=httpClient.execute(request);
	       InputStream inputStream =response.getEntity().getContent();

	       // the charset is guessed from the first 512 bytes; then the whole stream is read with it
	       inputStream=new BufferedInputStream(inputStream);
	       // Marking before the peek keeps those bytes buffered so reset() replays them to the
	       // reader below.
	       inputStream.mark(512);
	       byte[] head=new byte[512];
	       // read may fill fewer than 512 bytes; the remaining slots stay zero and decode as NUL
	       // characters.
	       inputStream.read(head);
	       inputStream.reset();
	       String s=new String(head,"GBK");
	       String enc="UTF-8";
	       // GBK is chosen only when the head, decoded as GBK, contains the fixed marker text
	       // after its first character; otherwise UTF-8 is used.
	       if(s.indexOf("鄂尔多斯")>0)enc="GBK";
	       BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream , enc));
	       String responseLine;
	       while ((responseLine = reader.readLine()) != null) {
	           sb.append(responseLine);
	       }

	} catch (Exception e) {
		e.printStackTrace();
		return "查询出现错误.请稍候再试.";
	}
	return sb.toString();
}


/**
 * Posts its first string argument as d_message to a fixed log endpoint off the UI thread. It is an
 * inner class, so it is created through an HttpRequester instance.
 */
class LogUploadTask extends AsyncTask{
	@Override
	protected Object doInBackground(Object... params) {
		return uploadLog((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is always "", and finishWithResult only hands it to the base implementation.
		finishWithResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

    protected void finishWithResult(String s) {
        super.onPostExecute(s);   }

	protected String uploadLog(String... text) {
		String ret = "";
       try {
           // Called with no arguments, text[0] throws inside the try, so only a stack trace is
           // printed.
           BasicNameValuePair pr = new BasicNameValuePair("d_message",text[0]);
           List postList = new ArrayList();
           postList.add(pr);

           UrlEncodedFormEntity request = new UrlEncodedFormEntity(postList,HTTP.UTF_8);
           HttpPost httppost3 = new HttpPost("http://m.logserver.example/android/savelog.asp");
           httppost3.setEntity(request);

           org.apache.http.client.HttpClient httpclient3 = new DefaultHttpClient();
           HttpResponse httpRes3 = httpclient3.execute(httppost3);

           InputStream is3 = httpRes3.getEntity().getContent();
           BufferedReader read3 = new BufferedReader(new InputStreamReader(is3,HTTP.UTF_8));
           String s = "";
           // The reply is drained and discarded, so ret stays "".
           while ((s = read3.readLine()) != null) {
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       return ret;
   }
}




}
