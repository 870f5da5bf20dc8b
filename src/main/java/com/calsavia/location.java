/*
 * City picker screen that fills one scrolling list with a "located city" slot, a three-by-three
 * grid of popular cities and every catalog city grouped under its initial letter. A side column of
 * letters A to Z scrolls the list to the matching group header and briefly shows that letter in a
 * large overlay. A background task looks up the device's city from an IP lookup page and reveals
 * the located-city slot only when a name comes back.
 */
package com.calsavia;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.CityCatalog;
import app.data.DividerView;
import app.data.HtmlParser;
import app.data.HttpRequester;
import app.data.LabelView;
import app.data.MenuButton;
import app.data.PinyinEntry;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择位置
 * */
public class location extends Activity{
	private SearchTitleBar cityBar=null; //标题栏
	private Activity self=this;
	private WebView webView=null;
	private ProgressBar progressBar=null;
	TextView letterText=null;
	private MenuButton currentCityView=null;
	private ScrollView scrollView=null;
	/**
	 * Read below as PinyinEntry items, using initial to group and name to label each city.
	 */
	private List<PinyinEntry> cityList=new ArrayList<PinyinEntry>();
	/**
	 * One header per letter in A–Z order, so the index in this list matches the letter's place in
	 * the alphabet.
	 */
	private List<LabelView> letterViews=new ArrayList<LabelView>(); //字母列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location);
		this.initViews();
	}
	/*
	 * 初始化页面内容
	 * */
	public void initViews(){
		this.scrollView=(ScrollView)findViewById(R.id.scrollViewlocation);
		this.letterText=(TextView)findViewById(R.id.tvabc);
		new CityCatalog(this.cityList); //得到目录对象
		// Weight 1 with full width makes the three buttons in each row share the row width
		// equally.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		LinearLayout.LayoutParams sideLetterLayoutParams=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,1f);
		LinearLayout titleLayout=(LinearLayout)findViewById(R.id.rltitle);
		this.cityBar=new SearchTitleBar(this.self,"选择城市");
		titleLayout.addView(this.cityBar,params);
		this.cityBar.showTitle();
		this.cityBar.showBackButton();
		this.cityBar.backButton.setOnClickListener(new BackClickListener()); //设置返回事件
		LinearLayout sideLetterLayout=(LinearLayout)findViewById(R.id.lnabc);
		//侧边字母
		for(int i=65;i<65+26;i++){
			String letter=""+(char)i;
			LabelView lv=new LabelView(this.self,letter,4);
			lv.setGravity(Gravity.RIGHT);
			sideLetterLayout.addView(lv,sideLetterLayoutParams);
			lv.setOnClickListener(new LetterClickListener());
		}
		LinearLayout lnmainlist=(LinearLayout)this.findViewById(R.id.ln);
		lnmainlist.addView(new LabelView(this.self, "定位城市")); 
		this.currentCityView=new MenuButton(this.self,"",1); //定位显示处
		lnmainlist.addView(this.currentCityView);
		// Hidden until IpLookupTask returns a name longer than one character.
		this.currentCityView.setVisibility(View.GONE);
		lnmainlist.addView(new LabelView(this.self, "热门城市"));  
		MenuButton bjBtn=new MenuButton(this.self,"北京",1); 
		MenuButton shangBtn=new MenuButton(this.self,"上海",1); 
		MenuButton gzBtn=new MenuButton(this.self,"广州",1); 
		MenuButton szBtn=new MenuButton(this.self,"深圳",1); 
		MenuButton hzBtn=new MenuButton(this.self,"杭州",1); 
		MenuButton njBtn=new MenuButton(this.self,"南京",1); 
		MenuButton tjBtn=new MenuButton(this.self,"天津",1); 
		MenuButton whBtn=new MenuButton(this.self,"武汉",1); 
		MenuButton cqBtn=new MenuButton(this.self,"重庆",1); 
		LinearLayout ln1=new LinearLayout(this.self);
		LinearLayout ln2=new LinearLayout(this.self);
		LinearLayout ln3=new LinearLayout(this.self);
 
		ln1.addView(bjBtn,params);
		ln1.addView(shangBtn,params);
		ln1.addView(gzBtn,params);
		
		ln2.addView(szBtn,params);
		ln2.addView(hzBtn,params);
		ln2.addView(njBtn,params);
		
		
		ln3.addView(tjBtn,params);
		ln3.addView(whBtn,params);
		ln3.addView(cqBtn,params);
		lnmainlist.addView(ln1,params); 
		lnmainlist.addView(ln2,params); 
		lnmainlist.addView(ln3,params); 
		// Every letter scans the whole city list, so building the list costs 26 passes over the
		// catalog; cities keep their catalog order inside each group.
		for(int i=65;i<65+26;i++){
			String letter=""+(char)i;
			//列表主要标信息
			LabelView lv=new LabelView(this.self,letter);
			lnmainlist.addView(lv);
			this.letterViews.add(lv);
			for(int k=0;k<cityList.size();k++){
				// letter is already upper case, so this compares the entry's initial with the same
				// capital letter; an initial in lower case would match no group.
				if(cityList.get(k).initial.equals(letter.toUpperCase())){
					lnmainlist.addView(new LabelView(this.self,cityList.get(k).name),params);
					lnmainlist.addView(new DividerView(this.self),params);
				}
			}
		}
		// The lookup starts only after the list is built, because showCity writes into
		// currentCityView.
		new IpLookupTask().execute(new String[]{""});
	}
	
	/*
	 * 回退或者结束程序
	 * */
    public void goBackOrFinish(){
        
        // Steps back through page history when a WebView is set and has history, otherwise closes
        // the picker.
        if(webView!=null&&webView.canGoBack()){
        	 webView.goBack();       	
        }else{
           this.self.finish();        	
        }
    }    
    class BackClickListener implements OnClickListener{
    	public void onClick(View v){
    		goBackOrFinish();
    	}
    }
    /*
     * 侧边栏点击
     * */
    class LetterClickListener implements OnClickListener{
    	public void onClick(View v){
    		String letter=((LabelView)v).getLabel();
    		letterText.setText(letter);
    		letterText.setVisibility(View.VISIBLE);
    		// Each click posts its own delayed hide; earlier posts are not cancelled, so a fast
    		// second click can have its letter hidden in less than 2000 ms.
    		final Handler dismissDailogHandler = new Handler();
    		dismissDailogHandler.postDelayed(hideTextRunnable, 2000);
    		// If no header matches, index stays 0 and the list scrolls to the A group.
    		int index=0;
    		for(int i=0;i<letterViews.size();i++){
    			if(letterViews.get(i).getLabel().equals(letter)){
    				index=i;
    				break;
    			}
    		} 
    		// getTop is the header's offset inside the scrolled layout, so scrolling there places
    		// the letter header at the top of the view.
    		scrollView.scrollTo(0, letterViews.get(index).getTop());
    	}
    }
    //隐藏导航信息
    Runnable hideTextRunnable = new HideLetterRunnable(this); 
    class IpLookupTask extends AsyncTask<String,String,String>{
    	
    	  @Override 
    	  protected String doInBackground(String... prog){ 
    			 return fetchCity(prog);
    	   }
    	  @Override 
    	  protected void onPostExecute(String msg){ 
    		  	showCity(msg);
    	   }
    	  @Override 
    	  protected void onPreExecute(){
    		  super.onPreExecute();
    		 
    	   }
    	    //后处理
    	
		protected void showCity(String result) {
			super.onPostExecute(result);
    		// Needs more than one character, so an empty or one-character result leaves the slot
    		// hidden.
    		if(result.length()>1){
    			currentCityView.setLabelText(result);
    			currentCityView.setVisibility(View.VISIBLE); //显示地名城市
    		}
		}
		protected String fetchCity(String... prog) {
			HttpRequester worker=new HttpRequester();
			// The lookup page is read as GBK text, so the Chinese marker below can be matched.
			String content=worker.fetchGbkText(AppConfig.ipLookupUrl);
			// Takes the text after the marker up to the next space; with the sample in the
			// comment, "来自：上海市 电信" gives "上海市".
			String city=new HtmlParser().getSingleStringBetweenTag(content,"来自："," "); //来自：上海市 电信	
			return city;
		}
    }
}
