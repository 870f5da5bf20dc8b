/*
 * Wraps System.getProperty and System.setProperty; a null, empty or whitespace-only value is not
 * set, and any existing property stays in place.
 */
package app.util;

import app.io.FileUtil;

public final class SystemPropUtil {

	private static String getSystemProperty(final String key) {
		return System.getProperty(key);
	}

	private static void setSystemProperty(final String key, final String value) {
		if (!FileUtil.isBlank(value)) {
			System.setProperty(key, value);
		}
	}
}
