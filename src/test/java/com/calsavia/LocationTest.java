/*
 * Tests the location features. The js bridge's location call on the second screen must report an
 * address through setLocation, and the city picker must show its located-city button. GPS fixes
 * are fed through the shadow LocationManager. The lookup URLs in AppConfig are pointed at a
 * missing page to force failures and are then restored.
 */
package com.calsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.MenuButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationTest extends AppHarness {

	/**
	 * Builds a GPS fix at the given coordinates, stamped with the current time.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Kept so that a test can drive the last opened screen through pause, stop and destroy.
	 */
	private ActivityController<newweb> opened;

	private newweb page() {
		opened = open(newweb.class, new Intent().putExtra("url", AppConfig.serverUrl + "/m/hospital.asp"));
		return opened.get();
	}

	private ShadowLocationManager gps(newweb page) {
		// Enables the GPS provider, so that the fixes set on this shadow reach the app.
		ShadowLocationManager locations = shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locations;
	}

	private void assertSetLocation(newweb page, String address) throws InterruptedException {
		String expected = "javascript:setLocation('" + address + "');";
		// Polls for up to 5 s, because the script URL may be loaded only after queued work has
		// run.
		assertTrue(await(() -> expected.equals(web(page).getLastLoadedUrl())));
	}

	@Test
	public void bridgeLocationSendsTheAddressOfTheLastAndLaterFixesUntilThePageCloses() throws Exception {
		newweb page = page();
		ShadowLocationManager locations = gps(page);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(43.90, 125.30));
		((js) web(page).getJavascriptInterface("JS")).location();
		assertSetLocation(page, "吉林省长春市朝阳区");

		// A later fix reaches the registered listener and sends its own address.
		locations.simulateLocation(fix(39.95, 116.40));
		assertSetLocation(page, "北京市东城区");

		opened.pause().stop().destroy();
		// Destroying the screen must unregister every location listener.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void noFixOrNoAddressSendsFail() throws Exception {
		newweb page = page();
		// With no known fix, the page gets fail.
		gps(page).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		js bridge = (js) web(page).getJavascriptInterface("JS");
		bridge.location();
		assertSetLocation(page, "fail");

		newweb other = page();
		gps(other).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.23, 121.47));
		String geocoder = AppConfig.geocoderUrl;
		// AppConfig is static and shared by all tests, so the finally block restores the URL.
		AppConfig.geocoderUrl = AppConfig.serverUrl + "/m/none.asp";
		try {
			((js) web(other).getJavascriptInterface("JS")).location();
			assertSetLocation(other, "fail");
		} finally {
			// If this URL were not restored, later tests would also get fail.
			AppConfig.geocoderUrl = geocoder;
		}
	}

	private static MenuButton locatedCity(location picker) {
		// The located-city button is the second child of the city list.
		return (MenuButton) ((ViewGroup) picker.findViewById(R.id.ln)).getChildAt(1);
	}

	@Test
	public void cityPickerShowsTheCityOfTheCallersAddress() throws Exception {
		location picker = start(location.class);
		MenuButton city = locatedCity(picker);
		// The button is shown only once the caller's city has been looked up.
		assertTrue(await(() -> city.getVisibility() == View.VISIBLE));
		assertEquals("长春市", find(city, TextView.class).getText().toString());

		String lookup = AppConfig.ipLookupUrl;
		// A failing lookup must leave the button hidden.
		AppConfig.ipLookupUrl = AppConfig.serverUrl + "/m/none.asp";
		try {
			location other = start(location.class);
			// Here nothing is awaited, so the test waits a fixed half second before checking.
			settle();
			assertEquals(View.GONE, locatedCity(other).getVisibility());
		} finally {
			AppConfig.ipLookupUrl = lookup;
		}
	}
}
