/*
 * Drives a payment from start to end. The page's pay call opens the method chooser, the chooser's
 * WeChat button opens WXEntryActivity, its answer opens WXPayEntryActivity, and the result reaches
 * the page as a payresult script call. The server records placed, added and ended orders, and
 * these are checked against each other. The static a_2.payErrCode chooses the outcome that is
 * reported.
 */
package com.calsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.DeviceUtil;

import com.calsavia.wxapi.WXEntryActivity;
import com.calsavia.wxapi.WXPayEntryActivity;
import com.calsavia.wxapi.payact;
import com.pay.selectpaytype;
import com.tencent.mm.sdk.openapi.a_2;

import java.util.Map;

import payment.PayRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

public class PayTest extends AppHarness {

	@After
	public void unpaidAgain() {
		// The outcome is static, so it is reset to -1 to make later tests begin unpaid.
		a_2.payErrCode = -1;
	}

	/** Pays from a page of the second screen, as far as the WeChat stand-in's answer. */
	private newweb payFromPage(String price) {
		newweb page = start(newweb.class, new Intent().putExtra("url", AppConfig.serverUrl + "/m/tijian.asp"));
		// Set before pay, so that the added order carries this login id.
		AppConfig.loginId = "u1001";
		((js) web(page).getJavascriptInterface("JS")).pay("体检套餐", "", price);
		// Each step reads the intent that the previous screen started and starts that screen by
		// hand.
		Intent choose = started(page);
		assertEquals(selectpaytype.class.getName(), choose.getComponent().getClassName());
		selectpaytype chooser = start(selectpaytype.class, choose);
		assertEquals("体检套餐", ((TextView) chooser.findViewById(R.id.shangpin)).getText().toString());
		assertTrue(((TextView) chooser.findViewById(R.id.price)).getText().toString().contains(price));
		chooser.findViewById(R.id.wxpay).performClick();
		Intent wechat = started(chooser);
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
		WXEntryActivity entry = start(WXEntryActivity.class, wechat);
		Intent answer = started(entry);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		start(WXPayEntryActivity.class, answer);
		// Lets the result reach the page before the caller checks its last URL.
		ShadowLooper.idleMainLooper();
		return page;
	}

	private void assertReported(String result, String prepayId, String fee) {
		// Only the most recent record in each list is checked.
		Map<String, String> placed = server.placedOrders.get(server.placedOrders.size() - 1);
		assertEquals(placed.get("prepay_id"), prepayId);
		Map<String, String> added = server.addedOrders.get(server.addedOrders.size() - 1);
		assertEquals(prepayId, added.get("PayID"));
		assertEquals("体检套餐", added.get("shangpin"));
		assertEquals("未写明描述信息", added.get("detail"));
		// The fee is in fen: a price of 0.01 gives 1 and a price of 1.05 gives 105.
		assertEquals(fee, added.get("price"));
		assertEquals(fee, placed.get("total_fee"));
		assertEquals("u1001", added.get("loginid"));
		// The same trade number links the placed order to the added one.
		assertEquals(placed.get("out_trade_no"), added.get("out_trade_no"));
		Map<String, String> ended = server.endedOrders.get(server.endedOrders.size() - 1);
		assertEquals(prepayId, ended.get("PayID"));
		assertEquals(result, ended.get("result"));
	}

	@Test
	public void unpaidOrderReportsFailureToThePage() {
		newweb page = payFromPage("0.01");
		// Code -1 is a failure: the ended order records failure and the page receives fail.
		assertReported("付款失败", AppConfig.sessionId, "1");
		assertTrue(AppConfig.sessionId.startsWith("wx"));
		assertEquals("javascript:payresult('fail');", web(page).getLastLoadedUrl());
	}

	@Test
	public void cancelledOrderOfAnyPriceReportsFailureToThePage() {
		// Cancelling (-2) behaves like -1, whatever the price.
		a_2.payErrCode = -2;
		newweb page = payFromPage("1.05");
		assertReported("付款失败", AppConfig.sessionId, "105");
		assertEquals("javascript:payresult('fail');", web(page).getLastLoadedUrl());
	}

	@Test
	public void paidOrderSendsItsPrepayIdToThePage() {
		a_2.payErrCode = 0;
		newweb page = payFromPage("0.01");
		assertReported("付款成功", AppConfig.sessionId, "1");
		// Success sends the prepay id to the page; here it equals AppConfig.sessionId.
		assertEquals("javascript:payresult('" + AppConfig.sessionId + "');", web(page).getLastLoadedUrl());
	}

	@Test
	public void payTestScreenPlacesAOneFenOrder() {
		payact screen = start(payact.class);
		int before = server.placedOrders.size();
		((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(before + 1, server.placedOrders.size());
		Map<String, String> placed = server.placedOrders.get(before);
		assertEquals("1", placed.get("total_fee"));
		assertEquals("10001", placed.get("out_trade_no"));
		Intent answer = started(screen);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		PayRequest req = (PayRequest) a_2.lastRequest;
		assertEquals(placed.get("prepay_id"), req.prepayId);
		// The timestamp is in seconds and must be within ten minutes of now.
		assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 600);
		// The signature is the uppercase MD5 of the parameters in key order with the merchant key
		// appended, as appid=…&noncestr=…&timestamp=…&key=….
		String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid="
				+ req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + StubServer.MCH_KEY;
		assertEquals(new DeviceUtil().md5(signed).toUpperCase(), req.sign);
	}

	@Test
	public void wechatBroadcastRegistersTheApp() {
		// Cleared so that the assertion proves this broadcast did the registration.
		a_2.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		// The broadcast must register the app id string the app is configured with.
		assertEquals("YOUR_WECHAT_APP_ID", a_2.registeredAppId);
	}
}
