// Stand-in for the device that hosts the app (see README): what Robolectric does not give, the
// device's id, its media store and the stand-in servers, set up before the app starts.
package stubs;

import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host {
	public static final String DEVICE_ID = "5a3c2f9e81d04b67";

	public static StubServer prepare() throws Exception {
		StubServer server = StubServer.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		return server;
	}
}
