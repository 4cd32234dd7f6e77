/*
 * Runs SQLite insert, batch insert, query, update and delete off the calling thread, and delivers
 * each result back through a callback. Each public method wraps its work in a DBThread.Execute.
 * handleExecute posts it as a Message to the handler of the single DBThread started in the
 * constructor. When the work is done, handleResult posts the callback to the Handler created with
 * this helper. Each operation opens its own database and closes it again.
 */
package com.hello.octopus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：SQLiteOpenHelper的基类
 */
abstract class BaseDBHelper extends SQLiteOpenHelper{

	/**
	 * One worker thread per helper, started in the constructor; every operation is queued to its
	 * handler.
	 */
	DBThread thread = new DBThread();
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the
	 * helper; every callback runs on that thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * A reference to this helper, so the anonymous Execute bodies can reach the database.
	 */
	BaseDBHelper dbHelp;
	
	public BaseDBHelper(Context context, String DBName, int version) {
		super(context, DBName, null, version);
		thread.start();
		dbHelp = this;
	}

	/**
	 * 
	 * Function：插入数据<br>
	 * @param tableName
	 * @param entity
	 * @param callBack
	 */
	public  <T> void insert(final String tableName,final T entity,final DBCallBack<T> callBack){
		// A null entity returns at once: nothing is queued and the callback is never called.
		if(entity == null){
			return;
		}
		DBThread.Execute exe = new DBThread.Execute() {
			
			@Override
			public void doExecute() {
				
				// The database is opened and closed inside each job, so no connection is held
				// between jobs.
				SQLiteDatabase db = dbHelp.getWritableDatabase();
				ContentValues values = DBUtils.beanConvertToContentValue(entity);
				if(values != null){
					db.insert(tableName, null, values);
				}
				db.close();
				// The callback gets the same entity object that was passed in, even if the values
				// were null and nothing was inserted.
				handleResult(callBack, entity);
			}
		};
		handleExecute(exe);
	}

	/**
	 * 
	 * Function：批量插入，使用事务<br>
	 * @param tableName
	 * @param list
	 * @param callBack
	 */
	public <T> void insert(final String tableName,final List<T> list,final DBCallBack callBack){
		// All rows go in one transaction, so a large list commits once instead of once per row;
		// rows whose values convert to null are skipped.
		DBThread.Execute exe = new DBThread.Execute() {
			
			@Override
			public void doExecute() {
				
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				for (T t : list) {
					ContentValues values = DBUtils.beanConvertToContentValue(t);
					if(values != null){
						db.insert(tableName, null, values);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				// The batch callback always gets null, not the list or a row count.
				handleResult(callBack, null);
			}
		};
		handleExecute(exe);
	}
	
	/**
	 * 
	 * Function：查询<br>
	 * @param clazz
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param callBack
	 */
	public  void query(final Class<?> clazz,final String tableName,
			final String[] columns,final String selection,
			final String[] selectionArgs,final String groupBy,
			final String having,final String orderBy,
			final String limit,final DBCallBack callBack){
		DBThread.Execute exe = new DBThread.Execute() {
			
			@Override
			public void doExecute() {
				// Rows are converted into objects of clazz by DBUtils and collected in this list,
				// so the callback receives a List even when no rows match.
				List<Object> list = new ArrayList<Object>();
				SQLiteDatabase db = dbHelp.getReadableDatabase();
				Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
				DBUtils.cursorConvertToBeanList(list, cursor, clazz);
				cursor.close();
				db.close();
				handleResult(callBack, list);
			}
		};
		handleExecute(exe);
		
	}
	
	/**
	 * 
	 * Function：更新表中指定记录<br>
	 * @param tableName
	 * @param entity
	 * @param whereClause
	 * @param whereArgs
	 * @param callBack
	 */
	public  <T> void update(final String tableName,final T entity,final String whereClause,final String[] whereArgs,final DBCallBack callBack){
		if(entity == null){
			return;
		}
		DBThread.Execute exe = new DBThread.Execute() {
			
			@Override
			public void doExecute() {
				ContentValues values = DBUtils.beanConvertToContentValue(entity);
				// When the entity converts to null values, the database is not opened, but the
				// callback still fires with the entity.
				if(values != null){
					SQLiteDatabase db = getWritableDatabase();
                    db.update(tableName, values, whereClause, whereArgs);
					db.close();
				}
				handleResult(callBack, entity);
			}
		};
		handleExecute(exe);
	}
	
	/**
	 * 
	 * Function：从表中删除指定记录<br>
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @param callBack
	 */
	public  void delete(final String tableName,final String whereClause,final String[] whereArgs,final DBCallBack callBack){
		DBThread.Execute exe = new DBThread.Execute() {
			
			@Override
			public void doExecute() {
				SQLiteDatabase db = getWritableDatabase();
                db.delete(tableName, whereClause, whereArgs);
				db.close();
				// The callback gets null, not the number of rows deleted.
				handleResult(callBack, null);
			}
		};
		handleExecute(exe);
	}
	
	/**
	 * 
	 * Function：处理数据库指令<br>
	 * @param exe
	 */
	protected void handleExecute(DBThread.Execute exe){
		// The job travels as the Message's obj, so the DBThread handler must read it from msg.obj.
		Message msg = new Message();
		msg.obj = exe;
		thread.handler.sendMessage(msg);
	}
	
	/**
	 * 
	 * Function：将数据库处理结果发送至主线程<br>
	 * @param callBack
	 * @param t
	 */
	protected <T> void handleResult(final DBCallBack callBack,final T t){
		// A null callback is allowed and simply means no result is posted back.
		if(callBack != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					callBack.onResult(t);
				}
			});
		}
	}
}
