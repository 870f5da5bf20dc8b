/*
 * Runnable that hands the stored payment result of a newweb screen to its page by calling the
 * page's payresult script function.
 */
package com.calsavia;

class PayResultRunnable implements Runnable {
	final newweb	owner;

    PayResultRunnable(newweb	owner) {
        this.owner 		= owner;
    }
    public void run() {
        owner.webView.loadUrl("javascript:payresult('"+owner.payResult+"');");
    }
}
