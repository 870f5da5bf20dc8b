/*
 * Payment method screen. It shows the product name and price from the launching intent. When the
 * WeChat pay button is clicked, it forwards all of those extras to WXEntryActivity and closes
 * itself.
 */
package com.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import app.data.AppConfig;

import com.calsavia.R;
import com.calsavia.wxapi.WXEntryActivity;

/*
 * 选择支付方式
 * */
public class selectpaytype extends Activity {
	/**
	 * Must be set before this screen is created, because onCreate copies it into
	 * AppConfig.handler.
	 */
	public static Handler payHandler = null;
	private Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectpaytype);
		// Any handler stored in AppConfig.handler earlier is replaced here, even by null.
		AppConfig.handler = payHandler;
		Intent intent = getIntent();
		((TextView) findViewById(R.id.shangpin)).setText(intent.getStringExtra("shangpin"));
		((TextView) findViewById(R.id.price)).setText("￥" + intent.getStringExtra("price"));
		findViewById(R.id.wxpay).setOnClickListener(new WxPayClickListener());
	}

	class WxPayClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(self, WXEntryActivity.class);
			intent.putExtras(getIntent());
			self.startActivity(intent);
			// Finishing removes this chooser from the back stack.
			self.finish();
		}
	}
}
