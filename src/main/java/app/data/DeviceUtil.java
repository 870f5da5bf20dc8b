/*
 * Device and app helpers that take an Activity or Context: debug logging, screen width, a storage
 * directory, an SMS compose screen, toasts, the package version name and a device identifier.
 * getDeviceIdentifier picks IMSI, IMEI or ANDROID_ID, and getHashedDeviceId passes the result
 * through md5 twice. No state is kept between calls.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.security.MessageDigest;

import app.upload.UploadUtil;

public class DeviceUtil {

	public void logMessage(String string) {
		// Concatenating an empty string turns a null message into the text "null".
		Log.d("test2", string + "");
	}

	
	public int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Width in pixels of the default display, read fresh on each call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	

	public String getAppDirectory(Activity activity) {
		String directoryPath = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			UploadUtil uploadUtil = new UploadUtil();
			// "calsavia" is appended with no separator added here. mkdir creates only the last level,
			// and its result is ignored.
			directoryPath = uploadUtil.getSdCardPath() + "calsavia";
			
			File file = new File(directoryPath);
			if (!file.exists()) {
				file.mkdir();
			}
		} else {
			// Without mounted external storage, falls back to the app's private files directory.
			directoryPath = activity.getFilesDir() + "";
		}
		return directoryPath;
	}
	
	public void sendSms(Context context,String smsDes,String msgTxt){
		try {
			// ACTION_SENDTO with an smsto: URI opens a messaging app with the number and body
			// filled in; it does not send by itself. If no app handles it, the exception is caught
			// and a toast is shown.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:"+smsDes));
			sendIntent.putExtra("sms_body", msgTxt);
			context.startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(context,"不能使用，此设备没有短信息功能！");
			
		}

	}

	public void showToast(Context context,String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取用户的识别号，首选imsi，其次imei，最后Android_id
	 */
	public String getDeviceIdentifier(Context context) {
		String userIdentifier = null;

		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		new DeviceUtil().logMessage("get mTelephonyMgr " + mTelephonyMgr.toString());

		String imei = null;
		try {
			// If getSubscriberId throws, getDeviceId is not tried, so imei stays null and
			// ANDROID_ID is used.
			userIdentifier = mTelephonyMgr.getSubscriberId();
			new DeviceUtil().logMessage("获取用户imsi:" + userIdentifier);

			imei = mTelephonyMgr.getDeviceId();
			new DeviceUtil().logMessage("imei:" + imei);
		} catch (SecurityException e) {
			// 新版本系统只让特权应用读取imsi和imei，这时用Android_id
			new DeviceUtil().logMessage("不能读取imsi/imei:" + e.getMessage());
		}

		if (userIdentifier != null) {
			// pass
		} else if (imei != null) {
			userIdentifier = imei;
		} else {
			String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			new DeviceUtil().logMessage("android_id:" + android_id);
			if (android_id != null) {
				userIdentifier = android_id;
			}
		}

		// Returns null when IMSI, IMEI and ANDROID_ID are all null.
		return userIdentifier;
	}

	public String getHashedDeviceId(Context context) {
		String identifiedId = getDeviceIdentifier(context);
		// Hashes twice: the 32-character hex of the first digest is hashed again.
		String hashedId = md5(md5(identifiedId.toString()));
		return hashedId;
	}
	
	public String md5(String value) {
		String md5Value = "";
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(value.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a
				// leading zero, e.g. 10 prints "0a", keeping two characters per byte and 32 in
				// all.
				int tmpInt = messageDigest[i];
				if (tmpInt < 0)
					tmpInt += 256;
				if (tmpInt < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(tmpInt));
			}
			md5Value = hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns an empty string if the digest fails.
		return md5Value;
	}

	/**
	 * 取安装程序的版本号
	 */
	public String getVersionName(Activity activity) {
		String versionName = "";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();

		}

		// Returns an empty string if the package lookup throws.
		return versionName;
	}

}
