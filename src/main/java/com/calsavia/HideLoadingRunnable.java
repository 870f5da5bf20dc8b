package com.calsavia;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	final location location;

	HideLoadingRunnable(location location) {
		this.location = location;
	}

	@Override
	public void run() {
		location.locationText.setVisibility(View.GONE);
	}

}
