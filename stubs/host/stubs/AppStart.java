// Stand-in for the phone's launcher (see README): starts the app from its launcher activity under
// Robolectric, lets time pass, follows each activity it starts and prints each screen and the URL
// its WebView loaded. The app's database is kept in target/start-data between runs.
// -Dtap=enter (the default), register or none: what the user touches on the guide's last page.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;


import com.calsavia.R;
import com.calsavia.welcome;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static final File SAVED = new File("target/start-data/m_db");

	@Test
	public void start() throws Exception {
		Host.prepare();
		Context app = RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath("m_db");
		if (SAVED.exists()) {
			db.getParentFile().mkdirs();
			Files.copy(SAVED.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Activity current = open(Robolectric.buildActivity(welcome.class).setup().get());
		// Time on the main looper moves only when idleMainLooper is called, here by 1500 ms,
		// unlike a phone, where it runs on its own; work posted for later stays pending until a
		// later idle.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		current = follow(current);
		String tap = System.getProperty("tap", "enter");
		if (current.getClass().getSimpleName().equals("newwelcome") && !tap.equals("none")) {
			((ViewPager) current.findViewById(R.id.viewpager)).setCurrentItem(2);
			ShadowLooper.idleMainLooper();
			int id = tap.equals("register") ? R.id.imageView2 : R.id.imageView1;
			System.out.println("tap: " + tap);
			current.findViewById(id).performClick();
			current = follow(current);
		}
		for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: update: " + ((TextView) dialog.findViewById(R.id.textView2)).getText());
		}
		if (db.exists()) {
			SAVED.getParentFile().mkdirs();
			Files.copy(db.toPath(), SAVED.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Activity follow(Activity current) throws Exception {
		Intent next;
		// Only activities started from the current one are picked up, and each is built here from
		// its intent and set up at once, where a phone's system would start it itself.
		while ((next = shadowOf(current).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = open(Robolectric.buildActivity(type, next).setup().get());
		}
		return current;
	}

	private static Activity open(Activity activity) {
		ShadowLooper.idleMainLooper();
		WebView web = Host.find(activity.getWindow().getDecorView(), WebView.class);
		System.out.println("screen: " + activity.getClass().getSimpleName()
				+ (web == null ? "" : " " + shadowOf(web).getLastLoadedUrl()));
		return activity;
	}
}
