/*
 * First-run welcome screen showing three swipeable pages, the last of which holds two image
 * buttons. One button opens the main screen, the other opens the registration page in newweb, and
 * both finish the welcome screen so Back does not return to it. The adapter serves views inflated
 * once in onCreate, so a page's state persists while it is off screen.
 */
package com.calsavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.data.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class newwelcome extends Activity{
	private ViewPager pager=null;
	private Activity self=this;
	private List<View> pages=null;
	/**
	 * No code shown reads or writes this array.
	 */
	private ImageView[] indicators=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcomemain);
        View v3=View.inflate(this, R.layout.welcome3,null);
        
        ImageView enterImage=(ImageView)v3.findViewById(R.id.imageView1);
        ImageView registerImage=(ImageView)v3.findViewById(R.id.imageView2);
        enterImage.setOnClickListener(new StartMainClickListener());
        registerImage.setOnClickListener(new RegisterClickListener());
        
        pager=(ViewPager)this.findViewById(R.id.viewpager);
        
        pages=new ArrayList<View>();
        pages.add(this.getLayoutInflater().inflate(R.layout.welcome1, null));
        pages.add(this.getLayoutInflater().inflate(R.layout.welcome2, null));
        pages.add(v3);        
        pager.setAdapter(new WelcomePagerAdapter(pages));
	}
	class WelcomePagerAdapter extends PagerAdapter{  
        private List<View> pageViews=null;
        public WelcomePagerAdapter(List<View> views){
        	this.pageViews=views;
        }
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key.
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the container only; the list still holds it for reuse when the
			// page comes back.
			container.removeView(pageViews.get(position)); 			
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is added each time, so it must be removed in destroyItem before
			// it can be added again.
			container.addView(this.pageViews.get(position)); 
			return this.pageViews.get(position);
		}	        
    }
	/*
	 * 进入程序
	 * */
	class StartMainClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(); 
			intent.setClass(self, MainActivity.class); 
			self.startActivity(intent); 
			self.finish();
		}
	}	
	/*
	 * 进入注册
	 * */
	class RegisterClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();    
		    // Built from AppConfig.serverUrl; newweb gives this page the JS bridge only if
		    // AppConfig.isPortal accepts the URL.
		    intent.putExtra("url",AppConfig.serverUrl+"/m/personal/reguser.asp");
			intent.setClass(self, newweb.class);	             
			self.startActivity(intent);
			self.finish();
		}
	}
}
