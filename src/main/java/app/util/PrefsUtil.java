/*
 * Reads and writes string entries in private SharedPreferences files, each named by pintPrefName.
 * Both save methods clear the whole file before writing and commit synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Prefs
 */
public final class PrefsUtil {

	/**
	 * Gets Pref
	 *
	 * @return Pref
	 */
	public static String getPref(final Context context, final String pintPrefName,
                                 final String key, final String defValue) {
		final SharedPreferences sp = context.getSharedPreferences(pintPrefName, Context.MODE_PRIVATE);
		// defValue is returned when the key is absent.
		return sp.getString(key, defValue);
	}

	/**
	 * 保存全部Pref
	 *
	 */
	public static void savePrefs(final Context context, final String pintPrefName, final Map<String, String> data) {
		if (data == null) {
			return;
		}
		final SharedPreferences sp = context.getSharedPreferences(pintPrefName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		if (editor == null) {
			return;
		}
		// Clearing first leaves the file holding exactly the map's entries; keys not in data are
		// deleted.
		editor.clear();
		final Set<String> sk = data.keySet();
		for (final String key : sk) {
			editor.putString(key, data.get(key));
		}
		editor.commit();
	}

	/**
	 * 保存一项Pref
	 */
	private static void savePref(final Context context, final String pintPrefName,
                                 final String key, final String value) {
		// A null value returns early, and the file is left untouched.
		if (value == null) {
			return;
		}

		final SharedPreferences sp = context.getSharedPreferences(pintPrefName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		if (editor == null) {
			return;
		}
		// Because of the clear, a file holding {a:1, b:2} becomes {c:3} after saving c = 3.
		editor.clear();
		editor.putString(key, value);

		editor.commit();
	}	
	
}
