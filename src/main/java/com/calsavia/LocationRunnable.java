/*
 * Sends a location string to the page's setLocation JavaScript; MessageHandler builds it and posts
 * it on the activity's handler.
 */
package com.calsavia;

class LocationRunnable implements Runnable {
	private final String location;
	final MessageHandler handler;

	LocationRunnable(MessageHandler handler, final String location) {
		this.handler = handler;
		this.location = location;
	}

	@Override
	public void run() {
		// The value goes between single quotes without escaping, so a quote in location ends the
		// JavaScript string early.
		handler.activity.webView.loadUrl("javascript:setLocation('" + location
				+ "');");
	}
}
