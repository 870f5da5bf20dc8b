/*
 * Wraps one SQLite database that holds string settings and a few app tables. Each operation opens
 * a fresh DbOpenHelper and database and closes them again, except query. The context lives in a
 * static field, so DbManager(Context) must run once before any instance can reach the database or
 * show a toast, including one made with the no-argument constructor. saveValue and getValue keep
 * options in r_value, and the counter methods read, parse and save back through them. r_wfdm and
 * r_chatlist are created on demand after a lookup in sqlite_master.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public class DbManager {

	private static Context context;
	/**
	 * Passed to every helper; raising it triggers DbOpenHelper.onUpgrade, which changes nothing.
	 */
	private static int version = 2;
	private static final String DB_NAME = "m_db";

	public DbManager() {

	}
	
	/**
	 * @param con
	 */
	public DbManager(final Context con) {
		DbManager.context = con;
		// Building a helper does not open the database; the file, and r_value with it, appear on
		// the first getReadableDatabase or getWritableDatabase call.
		new DbOpenHelper(DbManager.context, DB_NAME, null, version);
		new AppConfig(con);
	}
	
	/**
	 * 执行SQL语句
	 * @param sql
	 * @return boolean
	 */
	public boolean execSql(final String sql) {
		boolean result = false;
		try {
			final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);
			final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql);
			db.close();
			dbOpenHelper.close();
			// Reached only when execSQL and both closes finish; any exception is swallowed and the
			// method reports false.
			result = true;
		} catch (final Exception e) {
			
		}
		return result;
	}

	/**
	 * 取得某个选项所对应的值
	 * @param option 选项
	 * @return String
	 */
	public String getValue(final String option) {
		String result = "";
		final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);		
        // The writable open creates the database, and so r_value, if it does not exist yet.
        final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        final Cursor c = db.rawQuery("select value from r_value where option=?", new String[] {option});
        // An absent option yields an empty string, not null; if one option has several rows, the
        // first row returned wins.
        if (c.getCount() != 0) {
			c.moveToFirst();
			result = c.getString(0);
		}
		c.close();
		db.close();
		dbOpenHelper.close();
		return result;
	}

	/**
	 * 创建违章代码表
	 */
	public void createWfdmTable() {
		final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);
		final SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master where type='table' and name='r_wfdm'", new String[] {});
		// An empty result from sqlite_master means the table is missing; an existing table is left
		// as it is, even if its columns differ.
		if (cursor.getCount() == 0) {
			db.execSQL("create table r_wfdm(id integer primary key,dm varchar(10),xw varchar(200),fk varchar(4),jf varchar(4))");
		}
		cursor.close();
		db.close();
		dbOpenHelper.close();		
	}

	/**
	 * 创建聊天记录表
	 */
	public void createChatlistTable() {
		final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);
		final SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master where type='table' and name='r_chatlist'", new String[] {});
		if (cursor.getCount() == 0) {
			db.execSQL("create table r_chatlist(id integer primary key,d_type varchar(1),d_value varchar(1024))");
		}
		cursor.close();
		db.close();
		dbOpenHelper.close();		
	}
	
	
	/**
	 * 查询，返回Cursor
	 * @param sql
	 * @return Cursor
	 */
	public Cursor query(final String sql) {
		Cursor c = null;

		final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);		
		final SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The database and helper stay open because the returned cursor reads from them; the
		// caller must close the cursor.
		c = db.rawQuery(sql, new String[] {});

		return c;
	}
	
	/**
	 * 显示提示
	 * @param str
	 */
	public void showToast(final String str) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();		
	}
	
	/**
	 * 总车辆数是否太少。
	 * @return boolean
	 */
	public boolean hasFewVehicles() {
		final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);
		final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // r_vehicle is not created by this class; if the table is absent, rawQuery throws and the
        // exception reaches the caller.
        final Cursor c = db.rawQuery("select * from r_vehicle", new String[] {});
        final int j = c.getCount();

        Log.d("test1", j + "");
        
		c.close();
		db.close();
		dbOpenHelper.close();
		
		// 0 to 3 rows give true; 4 or more give false.
		return (j <= 3);
	}



	/**
	 * 保存某个选项的值
	 * @param option 选项
	 * @param value 值
	 */
	public void saveValue(String option, String value) {
		try {
			final DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME, null, version);
			final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	        db.setLockingEnabled(false);	        
	        // Single quotes are removed because both strings are spliced into SQL literals, so
	        // "it's" is stored as "its". A null option or value throws inside the try, and then
	        // nothing is saved.
	        option = option.replace("'", "");
	        value = value.replace("'","");
	        
	       final  Cursor c = db.rawQuery("select value from r_value where option='"+option+"'", new String[] {});
	        // With no row an insert is done; otherwise every row with that option is updated.
	        if (c.getCount() == 0) {
	        	db.execSQL("insert into r_value(value,option)values('"+value+"','"+option+"')");
	        } else {
	        	db.execSQL("update r_value set value='"+value+"' where option='"+option+"'");
	        }
	        c.close();
	        db.close();
	        dbOpenHelper.close();	
		} catch (final  Exception e) {
			//
		}
	}
	
	/**
	 * 将“qcount”计数加1
	 */
	public void incrementQcount() {
		final String qcount = this.getValue("qcount");
		// A missing counter starts at 1, and "4" becomes "5". A non-numeric stored value makes
		// parseInt throw out of this method.
		if (qcount.length() == 0) {
			saveValue("qcount", "1");
		} else {
			final Integer iCount = Integer.parseInt(qcount) + 1;
			saveValue("qcount", iCount + "");
		}		
	}
	
	/**
	 * 将“fail”计数加1
	 */
	public void incrementFail() {
		String qcount = this.getValue("fail");
		if (qcount.length() == 0) {
			saveValue("fail", "1");
		} else {			
			Integer iCount = Integer.parseInt(qcount) + 1;
			saveValue("fail", iCount + "");
		}		
	}
	
	/**
	 * 将“wfs”计数加N
	 */
	public void addWfs(final int n) {
		final String qcount = this.getValue("wfs");
		// n is added as given, so a negative n lowers the count. On an empty counter n = 3 stores
		// "3", and a later n = 2 makes it "5".
		if (qcount.length() == 0) {
			saveValue("wfs", n + "");
		} else {
			final Integer iCount = Integer.parseInt(qcount) + n;
			saveValue("wfs", iCount + "");
		}		
	}
}
