/*
 * Implements every LocationListener callback with an empty body, so any provider updates or status
 * events sent to it are received and dropped without effect.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class EmptyLocationListener implements LocationListener {

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onLocationChanged(final Location location) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
