/*
 * Singleton SQLite helper for the app's database file. createInstance() builds the one instance
 * from the application context, then getInstance() returns it. onCreate makes the temporary
 * location table from the Location bean, and onUpgrade drops and recreates that table. All reads
 * and writes go through the threaded methods inherited from BaseDBHelper.
 */
package com.hello.octopus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hello.octopus.App;
import com.hello.octopus.bean.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 说明：数据库管理类
 */
public class DBHelper extends BaseDBHelper {
	
	/**
	 * Raising this number makes SQLite call onUpgrade on existing installs, which drops and
	 * recreates the temporary table.
	 */
	protected final static int version = 2;
	protected static DBHelper dbHelper;
	/**
	 * Static so createInstance can set the path before the constructor passes it to super.
	 */
	protected static String DBName;

	public DBHelper(Context context) {
		super(context, DBName, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//临时表
		db.execSQL(DBDao.getCreateTableSql(LocationDao.tableName_temp, Location.class));
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stored rows are not migrated: the table is dropped, and its contents are lost on every
		// version change.
		db.execSQL(DBDao.getDropTableSql(LocationDao.tableName_temp));
		onCreate(db);
	}
	
	public static void createInstance() {

        // The lock keeps two threads from each building an instance, which would also start two
        // worker threads.
        synchronized (DBHelper.class) {
            if (dbHelper == null) {
				Context context = App.getApplication();
				// The database is stored as "netbar.db" in the app's private files directory.
				DBName = context.getFilesDir() + "/netbar.db";
                dbHelper = new DBHelper(context);
            }
        }

	}
	
	/**
	 * Returns null until createInstance() has run.
	 */
	public static DBHelper getInstance() {
		return dbHelper;
	}

	//读取assets里的sql文本 并生成数据库表
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(App.getApplication().getAssets().open(schemaName)));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}
}
