/*
 * Exercises the app's screens through their views and the WebView shadow. It covers the three-page
 * guide, the portal with its tabs, link routing, downloads, the error page and the back key, the
 * js bridge, the in-app browser's title bar, the second screen and the city picker. Screens are
 * started as the app starts them, and the tests assert on the intents they start and the URLs
 * their WebView loads.
 */
package com.calsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.CityCatalog;
import app.data.DbManager;
import app.data.DeviceUtil;
import app.data.LabelView;
import app.data.PinyinEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.Host;

public class ScreensTest extends AppHarness {
	/**
	 * Load errors and 404 pages switch the WebView to this bundled asset.
	 */
	private static final String ERROR_PAGE = "file:///android_asset/error.html";

	private static Intent withUrl(String url) {
		return new Intent().putExtra("url", url);
	}

	/**
	 * Class name of the component the intent targets; implicit intents have no component.
	 */
	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void guideHasThreePagesWhoseLastEntersOrRegisters() {
		newwelcome guide = start(newwelcome.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moves to the last page, index 2, and idles so the page change settles before its buttons
		// are clicked.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// imageView1 enters the portal and finishes the guide.
		guide.findViewById(R.id.imageView1).performClick();
		assertEquals(MainActivity.class.getName(), component(started(guide)));
		assertTrue(guide.isFinishing());

		// A fresh guide is started, because the first one is finishing.
		guide = start(newwelcome.class);
		pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// imageView2 opens the registration page in the second screen.
		guide.findViewById(R.id.imageView2).performClick();
		Intent register = started(guide);
		assertEquals(newweb.class.getName(), component(register));
		assertEquals(AppConfig.serverUrl + "/m/personal/reguser.asp", register.getStringExtra("url"));
	}

	@Test
	public void portalLoadsTheDevicePageStoresStartAndFollowsProgress() {
		start(welcome.class);
		// After welcome the start key is still empty; MainActivity stores true.
		assertEquals("", new DbManager().getValue("start"));
		MainActivity main = start(MainActivity.class);
		DeviceUtil util = new DeviceUtil();
		// The device id hashed twice with MD5 gives a 32-character lowercase hex string, which the
		// portal sends as d_md5userid.
		String hashed = util.md5(util.md5(Host.DEVICE_ID));
		assertTrue(hashed.matches("[0-9a-f]{32}"));
		ShadowWebView web = web(main);
		assertEquals(AppConfig.serverUrl + "/m/main.asp?d_md5userid=" + hashed, web.getLastLoadedUrl());
		assertEquals("true", new DbManager().getValue("start"));
		assertTrue(web.getJavascriptInterface("JS") instanceof js);

		View loading = main.findViewById(R.id.lnloading);
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.progressBar1);
		// While progress is below 100, the loading panel stays shown and the bar mirrors the
		// value.
		web.getWebChromeClient().onProgressChanged(main.webView, 40);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(40, bar.getProgress());
		// At 100, both the panel and the bar are hidden.
		web.getWebChromeClient().onProgressChanged(main.webView, 100);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());

		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission, a new portal still loads the URL with the same hash.
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals(AppConfig.serverUrl + "/m/main.asp?d_md5userid=" + hashed, web(start(MainActivity.class)).getLastLoadedUrl());
	}

	/**
	 * Sends a real down and up at the view's centre through the root view, so the tab's own touch
	 * handling runs rather than performClick.
	 */
	private static void touch(View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// Centre in window coordinates: a view at (0, 800) sized 240 by 100 gives (120, 850).
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		View root = target.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event, which makes it a short tap.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void touchingATabSelectsItAndLoadsItsPage() {
		MainActivity main = start(MainActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.lncontext);
		assertEquals(3, tabs.getChildCount());
		String[] pages = {"/m/main.asp", "/m/jiankangdangan/index.asp", "/m/personal/index.asp"};
		int[] selectedIcons = {R.drawable.menu_12, R.drawable.menu_32, R.drawable.menu_42};
		// Touch order 1, 2, 0, so every tab is selected after a different tab was selected.
		for (int i : new int[] {1, 2, 0}) {
			touch(tabs.getChildAt(i));
			assertEquals(AppConfig.serverUrl + pages[i], web(main).getLastLoadedUrl());
			for (int k = 0; k < 3; k++) {
				MenuTab tab = (MenuTab) tabs.getChildAt(k);
				// The selected tab's text is 0xff0083CE and the others are 0xff222222.
				assertEquals(k == i ? 0xff0083CE : 0xff222222, ((TextView) tab.getChildAt(1)).getCurrentTextColor());
				int icon = shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId();
				// Only the selected tab shows its selected icon resource.
				assertEquals(k == i, icon == selectedIcons[k]);
			}
		}
	}

	@Test
	public void portalLinksDownloadsErrorsBackAndExit() {
		MainActivity main = start(MainActivity.class);
		ShadowWebView web = web(main);
		// This outside host's link is handed to the system viewer with ACTION_VIEW.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(main.webView, "http://h5.m.taobao.com/item.htm?id=1"));
		Intent outside = started(main);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse("http://h5.m.taobao.com/item.htm?id=1"), outside.getData());
		String news = AppConfig.serverUrl + "/m/news.asp?target=new";
		// A server page with target=new opens the in-app browser with that URL.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(main.webView, news));
		Intent browser = started(main);
		assertEquals(web.class.getName(), component(browser));
		assertEquals(news, browser.getStringExtra("url"));
		// Other server pages load in place and start nothing.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(main.webView, AppConfig.serverUrl + "/m/a.asp"));
		assertNull(started(main));
		// Links to other outside hosts open in the in-app browser.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(main.webView, "http://news.example/a.html"));
		assertEquals("http://news.example/a.html", started(main).getStringExtra("url"));

		// Downloads are handed to the system with the download URL as the intent's data.
		web.getDownloadListener().onDownloadStart(AppConfig.serverUrl + "/m/a.pdf", "", "", "application/pdf", 10);
		assertEquals(Uri.parse(AppConfig.serverUrl + "/m/a.pdf"), started(main).getData());
		// Error -2 replaces the page with the error asset.
		web.getWebViewClient().onReceivedError(main.webView, -2, "offline", AppConfig.serverUrl);
		assertEquals(ERROR_PAGE, web.getLastLoadedUrl());

		web.setCanGoBack(true);
		// Back goes back in the WebView while it can; otherwise it finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(main.isFinishing());
		web.setCanGoBack(false);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		MainActivity other = start(MainActivity.class);
		// The exit menu item finishes the portal.
		assertTrue(shadowOf(other).clickMenuItem(R.id.action_exit));
		assertTrue(other.isFinishing());
	}

	@Test
	public void bridgeCallsReachTheirTargets() {
		MainActivity main = start(MainActivity.class);
		js bridge = (js) web(main).getJavascriptInterface("JS");
		// setUserId stores the login id in the shared AppConfig.
		bridge.setUserId("u1001");
		assertEquals("u1001", AppConfig.loginId);
		bridge.showmsg("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		bridge.openNewWindow(AppConfig.serverUrl + "/m/doctor.asp");
		Intent window = started(main);
		assertEquals(newweb.class.getName(), component(window));
		assertEquals(AppConfig.serverUrl + "/m/doctor.asp", window.getStringExtra("url"));
		// call starts ACTION_CALL with a tel: URI, and sms uses ACTION_SENDTO with smsto:.
		bridge.call("10086");
		Intent call = started(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
		bridge.sms("10086");
		Intent sms = started(main);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:10086"), sms.getData());
		bridge.sendmsg("location", "长春市");
		// sendmsg goes through the looper, so the looper is idled before the URL is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:setLocation('长春市');", web(main).getLastLoadedUrl());
		// showmain starts a new portal and finishes this one.
		bridge.showmain();
		assertEquals(MainActivity.class.getName(), component(started(main)));
		assertTrue(main.isFinishing());

		newweb second = start(newweb.class, withUrl(AppConfig.serverUrl + "/m/doctor.asp"));
		js secondBridge = (js) web(second).getJavascriptInterface("JS");
		// The second screen answers location messages in the same way, and exit finishes it.
		secondBridge.sendmsg("location", "北京市");
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:setLocation('北京市');", web(second).getLastLoadedUrl());
		secondBridge.exit();
		assertTrue(second.isFinishing());
	}

	@Test
	public void browserShowsTitleBackButtonAndOpensTheCityPicker() {
		String url = AppConfig.serverUrl + "/m/news.asp?target=new";
		web browser = start(web.class, withUrl(url));
		ShadowWebView shadow = web(browser);
		assertEquals(url, shadow.getLastLoadedUrl());
		// The title bar is found inside rltitle, and the bottom bar's first child must be a
		// MenuBar.
		SearchTitleBar title = find(browser.findViewById(R.id.rltitle), SearchTitleBar.class);
		assertTrue(((LinearLayout) browser.findViewById(R.id.lnbottom)).getChildAt(0) instanceof MenuBar);
		assertEquals(View.GONE, title.backButton.getVisibility());
		assertEquals(View.VISIBLE, title.searchField.getVisibility());
		// The page area between the progress bar and the bottom bar must take more than half of
		// the window.
		int page = browser.findViewById(R.id.lnbottom).getTop() - browser.findViewById(R.id.progressBar1).getBottom();
		assertTrue(page > browser.getWindow().getDecorView().getHeight() / 2);

		WebView view = find(browser.getWindow().getDecorView(), WebView.class);
		shadow.setCanGoBack(true);
		// Finishing a load when the WebView can go back swaps the search field and dropdown for
		// the back button and a title label.
		shadow.getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.VISIBLE, title.backButton.getVisibility());
		assertEquals(View.GONE, title.dropdownButton.getVisibility());
		assertEquals(View.GONE, title.searchField.getVisibility());
		TextView label = null;
		// Takes the last visible TextView other than the city label as the page title.
		for (int i = 0; i < title.getChildCount(); i++) {
			View child = title.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child instanceof TextView && !(child == title.cityLabel)) {
				label = (TextView) child;
			}
		}
		assertEquals(view.getTitle(), label.getText().toString());
		title.backButton.performClick();
		assertEquals(1, shadow.getGoBackInvocations());

		// With no history, the back button hides and the dropdown opens the city picker.
		shadow.setCanGoBack(false);
		shadow.getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, title.backButton.getVisibility());
		title.dropdownButton.performClick();
		assertEquals(location.class.getName(), component(started(browser)));
		// Links to outside hosts from the browser are handed to the system viewer.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://s.taobao.com/x"));
		assertEquals(Intent.ACTION_VIEW, started(browser).getAction());
	}

	@Test
	public void secondScreenLoadsItsUrlAndAnswersPayAnd404() {
		newweb second = start(newweb.class, withUrl(AppConfig.serverUrl + "/m/pay.asp"));
		ShadowWebView shadow = web(second);
		assertEquals(AppConfig.serverUrl + "/m/pay.asp", shadow.getLastLoadedUrl());
		// A pay message becomes a payresult call that carries its value.
		second.sendBundleMessage("pay", "wx123");
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:payresult('wx123');", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().onReceivedError(second.webView, -2, "offline", AppConfig.serverUrl);
		assertEquals(ERROR_PAGE, shadow.getLastLoadedUrl());

		// When loading finishes, a 404.asp page is replaced by the error asset, while other pages
		// stay.
		newweb missing = start(newweb.class, withUrl(AppConfig.serverUrl + "/m/404.asp"));
		web(missing).getWebChromeClient().onProgressChanged(missing.webView, 100);
		assertEquals(ERROR_PAGE, web(missing).getLastLoadedUrl());
		newweb found = start(newweb.class, withUrl(AppConfig.serverUrl + "/m/index.asp"));
		web(found).getWebChromeClient().onProgressChanged(found.webView, 100);
		assertEquals(AppConfig.serverUrl + "/m/index.asp", web(found).getLastLoadedUrl());

		// Server links load in place, and outside links go to the in-app browser.
		assertFalse(web(found).getWebViewClient().shouldOverrideUrlLoading(found.webView, AppConfig.serverUrl + "/m/b.asp"));
		assertTrue(web(found).getWebViewClient().shouldOverrideUrlLoading(found.webView, "http://news.example/a.html"));
		Intent browser = started(found);
		assertEquals(web.class.getName(), component(browser));
		assertEquals("http://news.example/a.html", browser.getStringExtra("url"));
		// An outside URL still loads in this screen, but the screen gets no JS bridge.
		newweb outside = start(newweb.class, withUrl("http://news.example/a.html"));
		assertEquals("http://news.example/a.html", web(outside).getLastLoadedUrl());
		assertNull(web(outside).getJavascriptInterface("JS"));
	}

	@Test
	public void cityPickerListsEveryCityUnderItsInitialAndJumpsByLetter() {
		location picker = start(location.class);
		// Expected sections A to Z in order, empty sections included, each listing the catalog's
		// names in catalog order.
		Map<String, List<String>> expected = new LinkedHashMap<String, List<String>>();
		List<PinyinEntry> catalog = new ArrayList<PinyinEntry>();
		new CityCatalog(catalog);
		for (char c = 'A'; c <= 'Z'; c++) {
			expected.put("" + c, new ArrayList<String>());
		}
		for (PinyinEntry entry : catalog) {
			// Each name goes under its entry's initial.
			expected.get(entry.initial).add(entry.name);
		}
		Map<String, List<String>> shown = new LinkedHashMap<String, List<String>>();
		ViewGroup list = (ViewGroup) picker.findViewById(R.id.ln);
		List<String> current = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Only LabelViews count; other children, such as the located-city button, are skipped.
			if (!(child instanceof LabelView)) {
				continue;
			}
			String text = ((LabelView) child).getLabel();
			// A single capital letter opens a section and other labels join the open section, so
			// labels before the first letter are ignored.
			if (text.matches("[A-Z]")) {
				current = new ArrayList<String>();
				shown.put(text, current);
			} else if (current != null) {
				current.add(text);
			}
		}
		assertEquals(expected, shown);
		// Spot checks of single names in the B, M and Y sections.
		assertTrue(shown.get("B").contains("巴彦淖尔市"));
		assertTrue(shown.get("M").contains("绵阳"));
		assertTrue(shown.get("Y").contains("乐清"));
		// The list must fill more than half of the window.
		int listHeight = picker.findViewById(R.id.scrollViewlocation).getHeight();
		assertTrue(listHeight > picker.getWindow().getDecorView().getHeight() / 2);

		ViewGroup side = (ViewGroup) picker.findViewById(R.id.lnabc);
		// There is one side button per letter, so index 2 is C.
		assertEquals(26, side.getChildCount());
		TextView letter = (TextView) picker.findViewById(R.id.tvabc);
		side.getChildAt(2).performClick();
		assertEquals("C", letter.getText().toString());
		// Clicking a letter shows it in large text over the list.
		assertEquals(View.VISIBLE, letter.getVisibility());
		View sectionC = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof LabelView && ((LabelView) list.getChildAt(i)).getLabel().equals("C")) {
				sectionC = list.getChildAt(i);
			}
		}
		assertTrue(sectionC.getTop() > 0);
		// The list is scrolled so that the section's header sits at the top.
		assertEquals(sectionC.getTop(), ((ScrollView) picker.findViewById(R.id.scrollViewlocation)).getScrollY());
		// After the main looper advances 2 s, the large letter is hidden again.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, letter.getVisibility());
	}
}
