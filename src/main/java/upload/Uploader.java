/*
 * Uploads one file as a multipart/form-data POST to the server's upload page, building the whole
 * body in memory. A 200 reply with a non-blank body counts as success: the trimmed body is stored
 * in AppConfig.pendingId and true is returned. In every other case false is returned.
 */
package upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import app.data.AppConfig;
import app.data.DeviceUtil;

/*
 * 上传图片：把文件以 multipart 方式提交给服务器，返回的图片编号存入 AppConfig.pendingId
 * */
public class Uploader {
	public boolean upload(String path) {
		// The timestamp makes the boundary differ between calls; multipart requires that the
		// boundary never appears inside the file bytes.
		String boundary = "----calsavia" + System.currentTimeMillis();
		try {
			File file = new File(path);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Part header: the boundary line, a disposition that names the field file and gives
			// the file's own name, the content type, then a blank line before the content.
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The closing delimiter is the boundary followed by two dashes.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

			HttpPost post = new HttpPost(AppConfig.serverUrl + "/m/upload.asp");
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			String id = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			new DeviceUtil().logMessage("上传结果:" + id);
			// A 200 reply with an empty or whitespace-only body still fails and leaves pendingId
			// unchanged.
			if (response.getStatusLine().getStatusCode() == 200 && id.length() > 0) {
				AppConfig.pendingId = id;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
