// Stand-in for the device that hosts the app (see README): what Robolectric does not give, the
// device's id, its media store and the stand-in servers, set up before the app starts.
package stubs;

import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host {
	/**
	 * Fixed, where each real device reports its own ANDROID_ID.
	 */
	public static final String DEVICE_ID = "5a3c2f9e81d04b67";

	public static StubServer prepare() throws Exception {
		StubServer server = StubServer.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		return server;
	}

	/** The first view of the given type in the tree, as a person would look for it on screen. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
