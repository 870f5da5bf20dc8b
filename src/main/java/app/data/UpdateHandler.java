/*
 * Runs on the UI thread, receives the latest version name from the fetcher and shows the update
 * dialog when it differs from the installed one.
 */
package app.data;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateChecker checker;

	UpdateHandler(UpdateChecker checker) {
		this.checker=checker;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.getData().get("VersionName") != null) {
			checker.latestVersion= msg.getData().get("VersionName").toString();

			new DeviceUtil().logMessage("使用版本:"+checker.localVersion);
			new DeviceUtil().logMessage("最新版本:"+checker.latestVersion);

			// Both names must be non-empty and differ after trimming, so "1.2" and "1.2 " show
			// nothing, while any other difference, older or newer, triggers the dialog.
			if (checker.localVersion.length() > 0 && checker.latestVersion.length() > 0 && (!checker.localVersion.trim().equals(checker.latestVersion.trim()))) {
				checker.showUpdateDialog();
				checker.updateAvailable=true;
			}
		}
	}
}
