/*
 * Builds the external storage root path with a trailing file separator appended.
 */
package app.upload;

import android.os.Environment;

import java.io.File;

public class UploadUtil {
	public String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
}
