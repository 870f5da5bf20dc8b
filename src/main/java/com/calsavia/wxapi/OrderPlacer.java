/*
 * Places a unified order: it posts the order's XML, logs the reply and stores the reply's
 * prepay_id text back into the order object. HTTPS connections go through a PinnedSSLSocketFactory
 * built on an empty key store.
 */
package com.calsavia.wxapi;

import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

import app.data.AppConfig;
import app.data.DeviceUtil;
import app.data.HtmlParser;

/*
 * 统一下单：提交订单 XML，取回 prepay_id
 * */
public class OrderPlacer {
	public void placeOrder(UnifiedOrderParams order) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use; a null stream and password give an empty
			// store.
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new PinnedSSLSocketFactory(trustStore), 443));
			// A single-connection manager, so this client handles one request at a time.
			DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(null, registry), null);

			HttpPost post = new HttpPost(AppConfig.unifiedOrderUrl);
			post.setEntity(new StringEntity(order.toXml(), "UTF-8"));
			HttpResponse response = client.execute(post);
			String xml = EntityUtils.toString(response.getEntity(), "UTF-8");
			new DeviceUtil().logMessage(xml);
			String prepayId = new HtmlParser().getSingleStringBetweenTag(xml, "<prepay_id>", "</prepay_id>");
			// Strips the CDATA markers, so <prepay_id><![CDATA[wx1]]></prepay_id> yields wx1.
			order.prepayId = prepayId.replace("<![CDATA[", "").replace("]]>", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
