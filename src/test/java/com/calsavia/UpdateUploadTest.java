/*
 * Drives MainActivity and newweb against the stub server. At start the app reads the server's
 * version: a newer one opens an update dialog whose buttons download or dismiss, and an equal one
 * shows none. Pictures come from the camera or the gallery through the page's JS bridge. A good
 * upload adds one entry to server.uploads and makes the page load setUploadEnddo, while an upload
 * sent to an unreachable portal shows a toast and loads nothing.
 */
package com.calsavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.data.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import stubs.MediaStoreStandIn;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateUploadTest extends AppHarness {
	/**
	 * A resource image from the app sources, used as both the camera's and the gallery's picture
	 * so uploads can be compared byte for byte.
	 */
	private static final File PICTURE = new File("src/main/res/drawable/register.png");

	/**
	 * Waits for any dialog and takes it as the update dialog; the cast throws if the latest dialog
	 * is of another kind.
	 */
	private AlertDialog awaitUpdateDialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		MainActivity main = start(MainActivity.class);
		AlertDialog dialog = awaitUpdateDialog();
		assertTrue(dialog.isShowing());
		// The text is the info field of the server's version file, so it must match
		// stubs/server/version.properties.
		assertEquals("新版本：修复了若干问题，提升了稳定性。", ((android.widget.TextView) dialog.findViewById(R.id.textView2)).getText().toString());
		assertEquals("127.0.0.1", AppConfig.serverIp);
		// textView4 is the update button; its click must start a view intent for the APK and close
		// the dialog.
		dialog.findViewById(R.id.textView4).performClick();
		Intent download = started(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(AppConfig.serverUrl + "/m/calsavia.apk"), download.getData());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterDismissesAndTheSameVersionAsksNothing() throws Exception {
		MainActivity main = start(MainActivity.class);
		AlertDialog dialog = awaitUpdateDialog();
		dialog.findViewById(R.id.textView3).performClick();
		assertFalse(dialog.isShowing());
		assertNull(started(main));

		ShadowDialog.reset();
		File same = File.createTempFile("version", ".properties");
		// No dialog is expected for 1.0, so the test relies on it equalling the installed version.
		Files.write(same.toPath(), "version=1.0\ninfo=same\n".getBytes("UTF-8"));
		String original = server.versionFile;
		server.versionFile = same.getPath();
		try {
			// Emptied so the wait below can see when the version reply has set it again.
			AppConfig.serverIp = "";
			start(MainActivity.class);
			assertTrue(await(() -> AppConfig.serverIp.length() > 0));
			settle();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.versionFile = original;
		}
	}

	/**
	 * Waits until the page hears that an upload ended, then checks that exactly one upload arrived
	 * since before and that the call carries the request stamp and that id. For example, stamp s
	 * and id 1001 give javascript:setUploadEnddo('s','1001');. Bytes are compared only when
	 * expected is not null.
	 */
	private void assertUploaded(Activity activity, Set<String> before, byte[] expected) throws Exception {
		assertTrue(await(() -> web(activity).getLastLoadedUrl().startsWith("javascript:setUploadEnddo(")));
		Set<String> added = new HashSet<String>(server.uploads.keySet());
		added.removeAll(before);
		assertEquals(1, added.size());
		String id = added.iterator().next();
		assertEquals("javascript:setUploadEnddo('" + AppConfig.requestStamp + "','" + id + "');", web(activity).getLastLoadedUrl());
		if (expected != null) {
			assertArrayEquals(expected, server.uploads.get(id));
		}
	}

	/** Hands a result over while the portal can't be reached: the user is told and the page hears nothing. */
	private void assertFailedUploadIsShown(Activity activity, Runnable result) throws Exception {
		String last = web(activity).getLastLoadedUrl();
		String portal = AppConfig.serverUrl;
		// Port 1 on loopback, where the stub server does not listen, so the upload fails.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		try {
			result.run();
			assertTrue(await(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			AppConfig.serverUrl = portal;
		}
		assertEquals(last, web(activity).getLastLoadedUrl());
	}

	@Test
	public void cameraPictureIsUploadedThenDeleted() throws Exception {
		MainActivity main = start(MainActivity.class);
		js bridge = (js) web(main).getJavascriptInterface("JS");
		bridge.showCamera();
		Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app puts the path for the camera's output in AppConfig.pendingKey; the test writes
		// the picture there as the camera would.
		File capture = new File(AppConfig.pendingKey);
		byte[] bytes = Files.readAllBytes(PICTURE.toPath());
		Set<String> before = new HashSet<String>(server.uploads.keySet());
		Files.write(capture.toPath(), bytes);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertUploaded(main, before, bytes);
		// A successful upload deletes the capture file, while the failed one below keeps it.
		assertFalse(capture.exists());

		bridge.showCamera();
		Intent failing = shadowOf(main).peekNextStartedActivityForResult().intent;
		Files.write(capture.toPath(), bytes);
		assertFailedUploadIsShown(main, () -> shadowOf(main).receiveResult(failing, Activity.RESULT_OK, null));
		assertTrue(capture.exists());

		bridge.showCamera();
		Intent again = shadowOf(main).peekNextStartedActivityForResult().intent;
		// With no file and a cancelled camera, nothing may be uploaded and the page may load
		// nothing.
		capture.delete();
		String last = web(main).getLastLoadedUrl();
		int count = server.uploads.size();
		shadowOf(main).receiveResult(again, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(count, server.uploads.size());
		assertEquals(last, web(main).getLastLoadedUrl());
	}

	@Test
	public void galleryPictureIsUploadedFromEitherScreen() throws Exception {
		MainActivity main = start(MainActivity.class);
		((js) web(main).getJavascriptInterface("JS")).fileSelect();
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Set<String> before = new HashSet<String>(server.uploads.keySet());
		// The result carries a content URI from MediaStoreStandIn, which answers PICTURE's path
		// for it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(PICTURE)));
		assertUploaded(main, before, null);

		newweb second = start(newweb.class, new Intent().putExtra("url", AppConfig.serverUrl + "/m/photo.asp"));
		Uri chosen = MediaStoreStandIn.add(PICTURE);
		((js) web(second).getJavascriptInterface("JS")).fileSelect();
		Intent secondPick = shadowOf(second).peekNextStartedActivityForResult().intent;
		before = new HashSet<String>(server.uploads.keySet());
		shadowOf(second).receiveResult(secondPick, Activity.RESULT_OK, new Intent().setData(chosen));
		assertUploaded(second, before, Files.readAllBytes(PICTURE.toPath()));

		((js) web(second).getJavascriptInterface("JS")).fileSelect();
		Intent failing = shadowOf(second).peekNextStartedActivityForResult().intent;
		assertFailedUploadIsShown(second, () -> shadowOf(second).receiveResult(failing, Activity.RESULT_OK, new Intent().setData(chosen)));
	}
}
