/*
 * Runs after the splash delay: opens MainActivity when loginState is exactly "true", otherwise
 * newwelcome, then finishes the splash activity.
 */
package com.calsavia;

import android.content.Intent;

class WelcomeRedirect implements Runnable {
	final welcome welcome;
	WelcomeRedirect(welcome welcome){
		this.welcome=welcome;
	}
	public void run(){
		Intent intent =new Intent();
		
		if(welcome.loginState.equals("true")){
		intent.setClass(welcome.activity,MainActivity.class);
		}
		else{
		
			intent.setClass(welcome.activity,newwelcome.class);
		}
		welcome.activity.startActivity(intent);
		welcome.activity.finish();
		
	}


}
