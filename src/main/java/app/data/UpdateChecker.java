/*
 * A layout that, once constructed, checks the server for a newer app version and offers a download
 * dialog. The constructor starts a VersionFetcher thread, whose result returns to the UI thread
 * through UpdateHandler, which compares versions and calls showUpdateDialog. The fetcher writes
 * updateInfo directly before posting the version, so the dialog text is already set when the
 * handler runs. The context must be an Activity.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavia.R;

public class UpdateChecker extends LinearLayout {
	private LinearLayout container=this;
	private Context context;
	public String status="0";
	String localVersion="";
	private AlertDialog dialog = null;
	public boolean updateAvailable=false;

	String updateInfo="";
	String latestVersion="";

	/**
	 * The handler binds to the Looper of the thread running the constructor, so the checker must
	 * be built on a thread that has one, normally the UI thread.
	 */
	Handler uiHandler = new UpdateHandler(this);
	Runnable checkTask = new VersionFetcher(this);

	public UpdateChecker(Context context) {
		super(context);
		this.context=context;
		this.setGravity(android.view.Gravity.CENTER);

	    localVersion = new DeviceUtil().getVersionName((Activity)context);

		new Thread(checkTask).start();
	}

	/**
	 * Wraps one string under the given key in a message for uiHandler; the handler acts only on
	 * the key "VersionName".
	 */
	public void putMessageData(String field,String str){
		Bundle data = new Bundle();
    	data.putString(field, str);
    	Message msg = uiHandler.obtainMessage();
    	msg.setData(data);
    	uiHandler.sendMessage(msg);
	}

	public void showUpdateDialog(){
		// The dialog is 90% of AppConfig.screenWidth wide, e.g. 400 gives 360; 400 is the default
		// until AppConfig is constructed.
		LayoutParams layoutparams = new LayoutParams(AppConfig.screenWidth*9/10, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		View view = View.inflate(context, R.layout.update, null);
		// show() comes first, then setContentView replaces the dialog's default content with the
		// update layout.
		dialog = new AlertDialog.Builder(context).show();
		dialog.setContentView(view, layoutparams);

    	final TextView info = (TextView) view.findViewById(R.id.textView2);
    	final TextView dismiss = (TextView) view.findViewById(R.id.textView3);
    	final TextView getit = (TextView) view.findViewById(R.id.textView4);

		info.setText(updateInfo);

		getit.setOnClickListener(new OpenSiteClickListener());
		dismiss.setOnClickListener(new DismissClickListener());
	}


	class DismissClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Tints the tapped text as click feedback before the dialog closes.
			v.setBackgroundColor(0xfff76f39);
			dialog.dismiss();
		}
	}

	class OpenSiteClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			v.setBackgroundColor(0xfff76f39);
			// Relies on AppConfig having set apkName; if it is still empty the link ends at "/m/".
			Uri uri = Uri.parse(AppConfig.serverUrl+"/m/"+AppConfig.apkName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			dialog.dismiss();
		}
	}

}
