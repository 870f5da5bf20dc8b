/*
 * Background task that posts the login fields to the server's version endpoint, reads version,
 * info and ip from the JSON reply and hands the version to the checker's handler. Any failure,
 * including a missing key, is swallowed, so no message is sent and no dialog appears.
 */
package app.data;

import org.json.JSONObject;

class VersionFetcher implements Runnable {
	final UpdateChecker checker;

	VersionFetcher(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {

		String url=AppConfig.serverUrl+"/m/getversion.asp";
  		new DeviceUtil().logMessage(url);

		try {
			String jsonStr=(new HttpRequester()).postLoginText(url);
			JSONObject jobj=new JSONObject(jsonStr);
			String version=jobj.getString("version");
			checker.updateInfo=jobj.getString("info");
			AppConfig.serverIp=jobj.getString("ip");

			// Posted last, after serverIp and updateInfo are stored.
			checker.putMessageData("VersionName", version);
		} catch (Exception e) {
		}
	}

}
