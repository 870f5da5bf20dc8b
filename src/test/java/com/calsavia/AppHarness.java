/*
 * Base class for Robolectric tests. Before each test, Host.prepare supplies the server the app
 * talks to. Helpers start activities through their full lifecycle setup, read the intents those
 * activities launch, reach their WebView shadows and let queued work run. The polling helpers
 * alternate idling the main looper with short sleeps, so background threads can post their results
 * back.
 */
package com.calsavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubs.Host;
import stubs.StubServer;

/** Starts the app's screens as the app does, on the host that AppStart uses. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected StubServer server;

	@Before
	public void prepareHost() throws Exception {
		server = Host.prepare();
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup drives create, start, resume and visible; the looper is then idled so that work
		// posted during startup runs.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return open(type, intent).get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static Intent started(Activity activity) {
		// Each call removes the returned intent from the queue, so repeated calls see later
		// starts, and the result is null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static ShadowWebView web(Activity activity) {
		// Uses the WebView that Host.find returns from the window's decor view.
		return shadowOf(find(activity.getWindow().getDecorView(), WebView.class));
	}

	protected static <T extends View> T find(View view, Class<T> type) {
		return Host.find(view, type);
	}

	/** Lets background work and the main looper run for half a second. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Lets background work and the main looper run until the condition holds (5 s at most). */
	protected static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			// The condition is checked right after each idle, so a result posted to the main
			// looper is seen in the same round.
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		// Reached after 250 rounds of 20 ms; callers assert on the result.
		return false;
	}
}
