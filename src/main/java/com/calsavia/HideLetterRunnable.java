/*
 * Hides the letter text of the given location screen when run.
 */
package com.calsavia;

import android.view.View;

class HideLetterRunnable implements Runnable {
	final location location;

	HideLetterRunnable(location location) {
		this.location = location;
	}

	@Override
	public void run() {
		location.letterText.setVisibility(View.GONE);
	}

}
