// Stand-in for the device's media store (see README): it holds the pictures put in its gallery and
// the files the platform asks it to scan, answers their paths and opens them.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
	private static final List<String> FILES = new ArrayList<String>();

	/** Puts a picture in the gallery and gives its content address. */
	public static synchronized Uri add(File file) {
		FILES.add(file.getAbsolutePath());
		return Uri.parse("content://media/external/images/media/" + FILES.size());
	}

	private static synchronized String path(Uri uri) {
		int id = Integer.parseInt(uri.getLastPathSegment());
		return id >= 1 && id <= FILES.size() ? FILES.get(id - 1) : null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		String path = path(uri);
		if (path != null) {
			Object[] row = new Object[projection.length];
			// Every column gets the file path, where the real media store gives each column its
			// own value, such as size.
			Arrays.fill(row, path);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = path(uri);
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		}
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
