/*
 * Holds two shared constants: a long interval value in milliseconds and a provider string.
 */
package app.constants;

public final class LocationDefaults {
	public static final long LOCATION_INTERVAL_MS = 300000L;
	public static final String PROVIDER = "android";
}
