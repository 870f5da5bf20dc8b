/*
 * Builds a title bar in code on a RelativeLayout: a city label and dropdown icon on the left, a
 * back icon that takes their place, a search field and a hidden title label both centred, and a
 * message icon on the right. Sizes and margins are fractions of AppConfig.screenWidth, so that
 * value must be set before the bar is constructed; with zero width these views get zero size.
 * Callers attach click listeners to the public icon fields and switch between search and title
 * mode through setTitle, showSearch and showTitle, while the back icon and the city pair are
 * toggled as a unit.
 */
package com.calsavia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

public class SearchTitleBar extends RelativeLayout{
	private TextView titleLabel=null;
	private Context context=null;
	public ImageView backButton=null;
	public ImageView dropdownButton=null;
	public TextView cityLabel=null;
	public EditText searchField=null;
	public ImageView shareButton=null;
	public ImageView messageButton=null;
	public SearchTitleBar(Context context,String title) {
		super(context);
		this.setFocusable(true); 
		this.setFocusableInTouchMode(true);
		this.context=context;
		cityLabel = new TextView(this.context);
		cityLabel.setText("长春");
		cityLabel.setTextSize(20);
		cityLabel.setTextColor(Color.WHITE);
		titleLabel=new TextView(this.context);
		titleLabel.setTextSize(20);
		titleLabel.setTextColor(Color.WHITE);
		dropdownButton = new ImageView(this.context);
		dropdownButton.setImageDrawable(this.getResources().getDrawable(R.drawable.jiao));
		backButton=new ImageView(this.context);
		backButton.setVisibility(View.GONE);
		backButton.setPadding(10, 10, 10, 10);
		backButton.setImageDrawable(this.getResources().getDrawable(R.drawable.back));
		shareButton=new ImageView(this.context);
		shareButton.setPadding(10, 10, 10, 10);
		shareButton.setImageResource(android.R.drawable.ic_menu_share);
		
		messageButton=new ImageView(this.context);
		messageButton.setPadding(10, 10, 10, 10);
		messageButton.setImageResource(R.drawable.message);
		
		searchField=new EditText(this.context);
		// Half the screen width, e.g. 540 px on a 1080 px screen, centred both ways; that puts the
		// field in the same spot as titleLabel, which is why only one of the two is visible at a
		// time.
		LayoutParams llparamsSearch=new LayoutParams(AppConfig.screenWidth / 2,LayoutParams.WRAP_CONTENT);
		llparamsSearch.setMargins(0, 6, 0, 6);
		llparamsSearch.addRule(RelativeLayout.CENTER_VERTICAL);
		llparamsSearch.addRule(RelativeLayout.CENTER_HORIZONTAL);
		searchField.setGravity(Gravity.CENTER_VERTICAL);
		searchField.setHint("医院、医生");
		searchField.setTextSize(16);
		searchField.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.querybg));
		Drawable icon = this.getResources().getDrawable(R.drawable.query);
		searchField.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		addView(searchField,llparamsSearch);
		
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLabel.setText(title);
		// The title starts hidden so the bar opens in search mode; setTitle or showTitle reveals
		// it.
		titleLabel.setVisibility(View.GONE);
		addView(titleLabel,titleParams);
	
		LayoutParams llparams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		llparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llparams.addRule(RelativeLayout.CENTER_VERTICAL);
		llparams.setMargins(AppConfig.screenWidth / 20, 0, 0, 0);
		
		// The city label is a sixth of the screen wide with a 1/40 left margin, e.g. 180 px wide
		// and 27 px in on a 1080 px screen.
		LayoutParams rlparams = new LayoutParams(AppConfig.screenWidth / 6, LayoutParams.WRAP_CONTENT);
		rlparams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlparams.setMargins(AppConfig.screenWidth / 40, 0, 0, 0);
		addView(cityLabel, rlparams);
		
		LayoutParams dropparams = new LayoutParams(AppConfig.screenWidth / 10, LayoutParams.WRAP_CONTENT);
		dropparams.addRule(RelativeLayout.CENTER_VERTICAL);
		dropparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropparams.setMargins(AppConfig.screenWidth / 8, 20, 10,20);
		addView(dropdownButton,dropparams);
		
		LayoutParams meparams = new LayoutParams(AppConfig.screenWidth / 10, LayoutParams.MATCH_PARENT);
		meparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		meparams.addRule(RelativeLayout.CENTER_VERTICAL);
		meparams.setMargins(0, 0, 0, 0);
		addView(messageButton,meparams);
		
		// The back icon is also aligned to the parent's left, over the city label's area, so
		// showBackButton and hideBackButton always swap one for the other.
		LayoutParams baparams = new LayoutParams(AppConfig.screenWidth / 10, LayoutParams.MATCH_PARENT);
		baparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		baparams.addRule(RelativeLayout.CENTER_VERTICAL);
		baparams.setMargins(0, 0,0,0);
		addView(backButton,baparams);
		
		dropdownButton.setFocusable(true);
		dropdownButton.setClickable(true);
		dropdownButton.setOnTouchListener(new TouchHighlightListener());
		
		messageButton.setFocusable(true);
		messageButton.setClickable(true);
		messageButton.setOnTouchListener(new TouchHighlightListener());
		
		backButton.setFocusable(true);
		backButton.setClickable(true);
		backButton.setOnTouchListener(new TouchHighlightListener());
		
		shareButton.setFocusable(true);
		shareButton.setClickable(true);
	};
	
	public void showSearch() {
		searchField.setVisibility(View.VISIBLE);
		titleLabel.setVisibility(View.GONE);
	}
	
	public void showTitle() {
		searchField.setVisibility(View.GONE);
		titleLabel.setVisibility(View.VISIBLE);
	}
	
	public void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
		cityLabel.setVisibility(View.GONE);
		dropdownButton.setVisibility(View.GONE);
	}
	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
		cityLabel.setVisibility(View.VISIBLE);
		dropdownButton.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Gives touch feedback: a press paints a mostly opaque white background (alpha 0xDD), and
	 * release or cancel removes it. Returning false leaves the event unconsumed, so the view's own
	 * touch handling still runs and its OnClickListener still fires.
	 */
	class TouchHighlightListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                	v.setBackgroundDrawable(null);
                    break;
                case MotionEvent.ACTION_DOWN:
                	v.setBackgroundColor(0xDDFFFFFF);
                	break;
                case MotionEvent.ACTION_CANCEL:
                	v.setBackgroundDrawable(null);
                    break;
            }
			return false;
		}
	}
	
	class SearchFocusListener implements View.OnClickListener {
		public void onClick(View v) {
			searchField.setFocusable(true);
		}
	}
	
	/**
	 * Updates the title text and picks the mode: exactly "首页" keeps the search field, and any
	 * other string, including the empty one web passes for a missing page title, shows the title
	 * label. str must not be null, since equals is called on it.
	 */
	public void setTitle(String str) {
		titleLabel.setText(str);
		if (str.equals("首页")) {
			showSearch();
		}
		else {
			showTitle();
		}
	}

	public void onShowMessage() {
		
	}
	
	public void onShowShare() {
		
	};
}
