/*
 * Checks that the splash screen hands over after 1.5 s of looper time: to the guide on a fresh
 * database, and to MainActivity once start=true is saved, finishing itself each time.
 */
package com.calsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.data.DbManager;

public class WelcomeTest extends AppHarness {

	@Test
	public void splashOpensTheGuideFirstAndThePortalOnceStarted() {
		welcome first = start(welcome.class);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(newwelcome.class.getName(), started(first).getComponent().getClassName());
		assertTrue(first.isFinishing());

		new DbManager().saveValue("start", "true");
		welcome next = start(welcome.class);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), started(next).getComponent().getClassName());
		assertTrue(next.isFinishing());
	}
}
