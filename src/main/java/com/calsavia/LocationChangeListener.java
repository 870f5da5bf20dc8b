/*
 * Forwards each new location fix to the owning js object's updateLocation. The provider enable,
 * disable and status callbacks do nothing.
 */
package com.calsavia;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationChangeListener implements LocationListener {
	/**
	 * Receives every fix this listener is given.
	 */
	final js owner;

	LocationChangeListener(js owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
