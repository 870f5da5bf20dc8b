/*
 * Creates the r_value settings table when the database file is first made; version changes leave
 * the schema as it is, since onUpgrade is empty.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	public DbOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Only r_value is created here; DbManager's create methods add other tables later.
		String sql = "create table r_value(id integer primary key,value varchar(500),option varchar(50))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

	}

}
