/*
 * Runnable that passes one location string, fixed when it is built, to the setLocation script
 * function of a newweb page's WebView.
 */
package com.calsavia;

class SetLocationRunnable implements Runnable {
	final newweb	owner;
	private final String setres;
    SetLocationRunnable(newweb	owner, final String res) {
        this.owner 		= owner;
        this.setres		=res;
    }
    public void run() {
    	//调用页面的setLocation方法，来设置地址
        owner.webView.loadUrl("javascript:setLocation('"+this.setres+"');");
    }
}
