/*
 * Reads and writes text files at paths relative to the external storage root, after checking that
 * storage is mounted. Reading delegates to FileUtil.readFile; failures yield null or are ignored.
 */
package app.util;

import android.os.Environment;

import app.io.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 读写SD卡
 */
public final class SdCardUtil {

	/**
	 * 读文件
	 * @param filePathName SD卡上的文件路径
	 * @return String
	 */
	public static String readSdCardFile(final String filePathName) {
		String fileContent = null;
		try {
			if (!isExternalStorageAvailable()) {
				return null;						
			}
			// filePathName is resolved under the external storage directory, so "a/b.txt" becomes
			// that directory plus "/a/b.txt".
			final File file = new File(Environment.getExternalStorageDirectory(), filePathName);
		
			//如果文件存在则读取
			if (file.exists()) {
				fileContent = FileUtil.readFile(file.getAbsolutePath());
			}
		} catch (final Exception e) {
			// Ignore
		}
		// null covers unavailable storage, a missing file and any exception.
		return fileContent;
	}

	/**
	 * 写文件
	 * @param filePathName SD卡上的文件路径
	 * @param fileContent 文件内容
	 */
	private static void writeSdCardFile(final String filePathName, 
								final String fileContent) {		
		try {
			if (!isExternalStorageAvailable()) {
				return;						
			}
			final File file = new File(Environment.getExternalStorageDirectory(), filePathName);			
			//如果父目录不存在，创建父目录
			if (!file.exists()) {
				// Missing parent directories are created only when the file itself does not exist
				// yet.
				file.getParentFile().mkdirs();
			}

			//全路径名称
			final String realFilePathName = file.getAbsolutePath();

			final File myFile = new File(realFilePathName);
			FileWriter fileWriter = null;
			try {
				// Opens for overwrite, replacing any old contents; write errors are ignored.
				fileWriter = new FileWriter(myFile, false);
				fileWriter.write(fileContent);
			} catch (final Exception e) {
				
			} finally {
				try {
					if (fileWriter != null) {
						fileWriter.close();
					}					
				} catch (final IOException e) {

				}
			}
		} catch (final Exception e) {

		}
	}

	/**
	 * 判断SD卡是否可用
	 * @return 是否可用
	 */
	public static boolean isExternalStorageAvailable() {
		final String state = Environment.getExternalStorageState();		
		// Both mounted and read-only mounted states pass, so on a read-only card a later write
		// fails inside the ignored catch.
		if ((state!=null)&&(state.length()>0)&&(state.equals(Environment.MEDIA_MOUNTED) ||
									state.equals("mounted_ro")) && (Environment.getExternalStorageDirectory()!=null)) {
			return true;
		} else {
			return false;
		}
	}


}
