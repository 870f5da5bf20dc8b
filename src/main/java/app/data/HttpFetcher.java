/*
 * Downloads web pages and returns the body text. Three fetch methods send a GET with browser-like
 * headers through DefaultHttpClient; they differ in how they choose the charset and in whether
 * they decompress. fetchBySocket instead writes a raw HTTP/1.1 request and reads the reply as GBK.
 * The decompressing paths peek at the first two bytes through a marked BufferedInputStream and
 * readUnsignedShort, and wrap the stream in GZIPInputStream on a match. Each public fetch joins
 * lines without line breaks, logs every line through DeviceUtil and returns an empty string on any
 * exception. getHost and getPort split a URL after dropping its first seven characters.
 */
package app.data;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFetcher {

	/**
	 * 获取页面原始内容，默认UTF-8编码
	 * @param url
	 * @param referer
	 * @return String
	 */
	public String fetchPage(final String url, String referer) {
		// Lines from readLine are appended without terminators, so a body of "a\nb" comes back as
		// "ab".
		final StringBuilder sb = new StringBuilder();
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
	    	request.setHeader("Accept-Encoding", "identity"); // 这里不解压，所以不要压缩的内容
	    	request.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
	        request.setHeader("Cache-Control", "max-age=0");
	        request.setHeader("Connection", "keep-alive");
	    	request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
	    	request.setHeader("Referer", referer);    	
	    	
	    	new DeviceUtil().logMessage("获取图片信息1");
	    	HttpClient client = new DefaultHttpClient();
	    	HttpResponse response = client.execute(request);
	    	new DeviceUtil().logMessage("获取图片信息2");
			HttpEntity entity = response.getEntity();  							
			//采用UTF-8编码获取
			String charSet = "UTF-8";
			// The charset is the charset parameter of the first Content-Type element; with no
			// header, no elements or no such parameter, UTF-8 stays. Only the exact lowercase
			// spelling "gb2312" is remapped below.
			if ( entity.getContentType() != null) {
				HeaderElement[] values = entity.getContentType().getElements();
			            if (values.length > 0) {
			                NameValuePair param = values[0].getParameterByName("charset");
			                if (param != null) {
			                	charSet = param.getValue();
			                	new DeviceUtil().logMessage("获取的编码:" + charSet);
			                	//如果是gb2312则改成GBK，否则乱码
			                	if (charSet.equals("gb2312")) {
			                		charSet = "GBK";
			                	}
			                }
			            }
			}
			new DeviceUtil().logMessage("编码" + charSet);
			// The body is read as text directly, with no gzip check, because identity encoding was
			// requested above.
			InputStream is = entity.getContent();  							
			// An unknown charset name makes InputStreamReader throw here, and the catch then
			// returns an empty string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charSet));
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				new DeviceUtil().logMessage(line);
			}						
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	/**
	 * 取得页面内容，GZIP压缩的先解压
	 */
	public String fetchPageDecoded(String url, String referer) {
		final StringBuilder sb = new StringBuilder();
		try {			
			HttpGet request = new HttpGet(url);
			request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
	    	// Compressed encodings are accepted, but only gzip is detected below; a body in any
	    	// other encoding is read as it arrives.
	    	request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
	    	request.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
	        request.setHeader("Cache-Control", "max-age=0");
	        request.setHeader("Connection", "keep-alive");
	    	request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
	    	request.setHeader("Referer", referer);    	
	    	HttpClient client = new DefaultHttpClient();
	    	HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();  							
			//采用UTF-8编码获取
			String charSet = "UTF-8";
			if (entity.getContentType() != null) {
				HeaderElement[] values = entity.getContentType().getElements();
			            if (values.length > 0) {
			                NameValuePair param = values[0].getParameterByName("charset");
			                if (param != null) {
			                	charSet = param.getValue();
			                	new DeviceUtil().logMessage("获取的编码:" + charSet);
			                	//如果是gb2312则改成GBK，否则乱码
			                	if (charSet.equals("gb2312")) {
			                		charSet = "GBK";
			                	}
			                }
			            }
			}
			InputStream is = response.getEntity().getContent();
			BufferedInputStream reader = new BufferedInputStream(is);
			// mark(2) lets reset() push the two sniffed bytes back, so the decoder or reader still
			// starts at the first byte.
			reader.mark(2);
			byte[] headerBytes = new byte[2];
			// rc is -1 only on an empty body; headerBytes then stays zero and the plain branch is
			// taken. If only one byte arrives, the second stays 0, which also fails the gzip
			// match.
			int rc = reader.read(headerBytes);
			reader.reset();
			int headerInt = readUnsignedShort(headerBytes);
			InputStream in = null;
			//8075 = 0x1f8b，GZIP头的前两个字节
			if (rc != -1 && headerInt == 8075) {
				in = new GZIPInputStream(reader);
			} else {
				in = reader;
			}
			
			new DeviceUtil().logMessage("编码" + charSet);			
			BufferedReader reader2 = new BufferedReader(new InputStreamReader(in, charSet));
			String line = null;
			
			while ((line = reader2.readLine()) != null) {
				sb.append(line);
				new DeviceUtil().logMessage(line);
			}						
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	
	/**
	 * 获取GBK编码的页面原始内容 
	 * @param url
	 * @param referer
	 * @return String
	 */
	public String fetchGbkPage(String url, String referer) {
		final StringBuilder sb = new StringBuilder();
		try {			
			HttpGet request = new HttpGet(url);
			request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
	    	request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
	    	request.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
	        request.setHeader("Cache-Control", "max-age=0");
	        request.setHeader("Connection", "keep-alive");
	    	request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
	    	request.setHeader("Referer", referer);    	
	    	
	    	HttpClient client = new DefaultHttpClient();
	    	HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();  							
			//采用GBK编码获取
			String charSet = "GBK";

			InputStream is = response.getEntity().getContent();
			// Uses the same two-byte gzip sniff as fetchPageDecoded.
			BufferedInputStream reader = new BufferedInputStream(is);
			reader.mark(2);
			byte[] headerBytes = new byte[2];
			int rc = reader.read(headerBytes);
			reader.reset();
			int headerInt = readUnsignedShort(headerBytes);
			InputStream in = null;
			//8075 = 0x1f8b，GZIP头的前两个字节
			if (rc != -1 && headerInt == 8075) {
				in = new GZIPInputStream(reader);
			} else {
				in = reader;
			}
			
			new DeviceUtil().logMessage("编码" + charSet);
			
			BufferedReader reader2 = new BufferedReader(new InputStreamReader(in, charSet));
			String line = null;
			
			while ((line = reader2.readLine()) != null) {
				sb.append(line);
				new DeviceUtil().logMessage(line);
			}						
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
	
	/**
	 * Reads a whole response body as UTF-8, gunzipping it when the first two bytes match the gzip
	 * header. Line breaks are kept, because chars are copied in 100-char chunks rather than by
	 * line. Returns null when any step throws.
	 */
	private String readResponse(final HttpResponse res) {
		String response = null;
        try {
        	InputStream is = res.getEntity().getContent();
			BufferedInputStream reader = new BufferedInputStream(is);
			reader.mark(2);
			//判断是否GZIP压缩过
			byte[] headerBytes = new byte[2];
			int rc = reader.read(headerBytes);
			reader.reset();
			int headerInt = readUnsignedShort(headerBytes);
			InputStream in = null;
			if (rc != -1 && headerInt == 8075) {
				in = new GZIPInputStream(reader);
			} else {
				in = reader;
			}
        	
            InputStreamReader isr=new InputStreamReader(in,"utf-8");
            int charsRead;
            char[] inputBuffer = new char[100];
            StringBuffer dataBuffer = new StringBuffer();	
        	
            // read returns -1 at end of stream, and the > 0 test stops there; a 100-char buffer
            // never yields 0.
            while ((charsRead = isr.read(inputBuffer)) > 0) {
            	dataBuffer.append(inputBuffer, 0, charsRead);
            }
            response = dataBuffer.toString();
            
            reader.close();
            isr.close();
		} catch (Exception e) {
			//
		}
		return response;
	}
	
	/**
	 * Combines two bytes big-endian: for 0x1f and 0x8b, 0x1f << 8 is 7936 and 0x8b & 0xff is 139,
	 * giving 8075. Only the second byte is masked; a first byte below 0x80, such as 0x1f, shifts
	 * to its plain unsigned value.
	 */
	private int readUnsignedShort(final byte[] b) {
		return ((b[0] << 8)) | (b[1] & 0xff);
	}

	/**
	 * 通过Socket获取GBK页面
	 * @param url
	 * @param referer
	 * @return	String
	 */
	public String fetchBySocket(String url, String referer) {
		// sb holds the request text first and is replaced after sending; the response is gathered
		// in sb2.
		StringBuilder sb = new StringBuilder();
		Socket socket = null;
		try {
			new DeviceUtil().logMessage (getHost(url) + this.getPort(url));
			// A URL shorter than seven characters or with a non-numeric port makes getHost or
			// getPort throw here, and the method then returns an empty string.
			socket = new Socket(getHost(url), this.getPort(url));
			OutputStream os = socket.getOutputStream();
			PrintWriter pw = new PrintWriter(os, true);

	        sb.append("GET "+url+" HTTP/1.1" + "\r\n");
	        sb.append("Host: "+ getHost(url) + "\r\n");
	        sb.append("Connection: close" + "\r\n");
	        sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8" + "\r\n");
	        sb.append("Accept-Encoding: identity" + "\r\n");
	        sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27" + "\r\n");
	        sb.append("Referer: " + referer + "\r\n");
	        sb.append("Accept-Language: zh-CN,zh;q=0.8" + "\r\n");
	        // The header block ends with an empty line, and println appends one more line
	        // separator; because autoflush is on, println sends the request at once.
	        sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3" + "\r\n\r\n");
	        
	        pw.println(sb.toString());
	        new DeviceUtil().logMessage(sb.toString());
	        sb = new StringBuilder();
	        
	        // The response is decoded as GBK, whatever charset it declares.
	        BufferedReader br  = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
            String line;
            StringBuilder sb2 = new StringBuilder();

            // The server closes the connection after the response, so readLine then returns null.
            // The body is not compressed, since only identity is accepted. The status line and
            // headers are concatenated into the result along with the body.
            while ((line = br.readLine()) != null) {
            	sb2.append(line);
            	
                new DeviceUtil().logMessage(line);
            }
            return sb2.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (socket != null) socket.close();
			} catch (Exception e) {
			}
		}
		// Reached only after an exception in the try block.
		return "";
	}

	
	/**
	 * 取出端口号
	 * @param url
	 * @return	int
	 */
	public int getPort(final String url) {
		int port = 80;
		String url2 = url.substring(7);
		//截取HOST
		if (url2.indexOf("/") > -1) {
			url2 = url2.substring(0, url2.indexOf("/"));
		}
		//截取端口
		if (url2.indexOf(":") > -1) {
			String p1 = url2.substring(url2.indexOf(":") + 1);
			port = Integer.parseInt(p1);
		}
		
		return port;
	}

	/**
	 * 取出HOST
	 * @param url
	 * @return	String
	 */
	public String getHost(final String url) {
		String host = url.substring(7);
		//截取HOST
		if (host.indexOf("/") > -1) {
			host = host.substring(0, host.indexOf("/"));
		}
		//截端口
		if (host.indexOf(":") > -1) {
			host = host.substring(0, host.indexOf(":"));
		}
		return host;
	}
}
