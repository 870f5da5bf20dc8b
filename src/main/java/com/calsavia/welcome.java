/*
 * Splash screen: reads the "start" value from DbManager into loginState, shows the welcome layout,
 * and after 1.5 seconds runs WelcomeRedirect, which picks the next activity from that value.
 */
package com.calsavia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;

import app.data.DbManager;

public class welcome extends Activity {
 Activity activity=this;
 String loginState="false";
 Runnable redirect =  new WelcomeRedirect(this);
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE); 
  new DbManager(activity);
  DbManager db=new DbManager();
  loginState=db.getValue("start");  
  setContentView(R.layout.welcome);
  Handler handler = new Handler();
 // The Handler is created on the main thread, so the redirect also runs there, 1500 ms after
 // onCreate.
 handler.postDelayed(redirect, 1500);

}
 @Override
public boolean onCreateOptionsMenu(Menu menu) {
  // Inflate the menu; this adds items to the action bar if it is present.
  getMenuInflater().inflate(R.menu.main, menu);
  return true;
 }
 
}
