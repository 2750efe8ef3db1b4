/*
 * Stores event log records and one saved timestamp in an SQLite database whose file sits under
 * DiskManager.SDCARD_PATH rather than the app's private database folder. The table log_detail
 * holds one row per event, and log_time holds the single saved time. sharedLogCache hands out one
 * shared helper, and destory closes and drops it. The per-user reads return the oldest events
 * first, capped at maxCount. selectDetailIds returns the same rows as a comma list of _id values,
 * which is the format deleteDetailsByIds splices into its IN clause.
 */
package com.selbenix.monitor.act;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selbenix.monitor.util.DiskManager;
import com.selbenix.monitor.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class LogCache extends SDSQLiteOpenHelper {

	/**
	 * Created by the first sharedLogCache call and reset to null by destory, so the next call
	 * opens a new helper.
	 */
	private static LogCache instance = null;
	private static final String DATABASE_NAME = "logs.db";
	private final String LOG_DETAIL = "log_detail";
	private final String LOG_TIME = "log_time";

	public LogCache(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The context is only used when the instance is first built, and later calls return the
	 * existing helper whatever context they pass.
	 */
	public static LogCache sharedLogCache(Context context) {

		if (instance == null) {
			instance = new LogCache(context, DATABASE_NAME, null, 1);
		}

		return instance;

	}
	/**
	 * Resolves every database name to a file directly under DiskManager.SDCARD_PATH, creating that
	 * folder first if it is missing.
	 */
	@Override
	public File getDatabasePath(String name) {
		File dir = new File(DiskManager.SDCARD_PATH);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		return new File(dir.getAbsolutePath() + File.separator + name);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every payload column is VARCHAR, so the later "event_time asc" ordering compares event
		// times as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LOG_DETAIL + " (" + "_id integer primary key autoincrement," + "client_version VARCHAR," + "user_id VARCHAR," + "event_id VARCHAR,"
				+ "event_param VARCHAR," + "event_time VARCHAR" + ")");
		// Meant to hold a single row, because updateLastTime empties the table before each insert.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LOG_TIME + " (" + "_id integer primary key autoincrement," + "log_lastTime VARCHAR" + ")");
	}

	/**
	 * Nothing runs on upgrade; the helper is always opened at version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 when the insert fails; exceptions are printed and not
	 * rethrown.
	 */
	public long insertDetail(LogDetail details) {
		SQLiteDatabase db = getWritableDatabase();
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("client_version", details.clientVersion);
			values.put("user_id", details.userId);
			values.put("event_id", details.eventId);
			values.put("event_param", details.eventParam);
			values.put("event_time", details.eventTime);
			result = db.insert(LOG_DETAIL, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes the events of all users; SQL errors are printed and swallowed.
	 */
	public void deleteAllDetail() {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.delete(LOG_DETAIL, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 按id删除
	 * @param ids id1,id2,id3...
	 */
	public void deleteDetailsByIds(String ids) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			// ids goes into the SQL text as it stands, so it must be a list of numeric _id values
			// such as "3,7,12", as selectDetailIds returns.
			database.execSQL("delete from " + LOG_DETAIL + " where _id in (" + ids + ") ");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	public void deleteDetails(String user_id) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			// user_id is bound as a parameter, so it needs no quoting.
			database.delete(LOG_DETAIL, "user_id = ?", new String[] { user_id });
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes all log_time rows, then inserts the new time and returns its row id or -1. If the
	 * insert fails after the delete, the table is left empty, and selectLastTime then treats that
	 * as no saved time.
	 */
	public long updateLastTime(long time) {
		SQLiteDatabase db = getWritableDatabase();
		long result = -1;
		try {
			db.delete(LOG_TIME, null, null);

			ContentValues values = new ContentValues();
			values.put("log_lastTime", time);
			result = db.insert(LOG_TIME, null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the events of all users, in the order the query returns them; an empty table gives an
	 * empty list.
	 */
	public ArrayList<LogDetail> selectDetails() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		ArrayList<LogDetail> updates = new ArrayList<LogDetail>();
		try {
			cursor = database.query(LOG_DETAIL, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				LogDetail temp = new LogDetail();
				temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
				temp.clientVersion = cursor.getString(cursor.getColumnIndex("client_version"));
				temp.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				temp.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
				temp.eventParam = cursor.getString(cursor.getColumnIndex("event_param"));
				temp.eventTime = cursor.getString(cursor.getColumnIndex("event_time"));
				updates.add(temp);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return updates;
	}

	public ArrayList<LogDetail> selectDetails(String user_id,int maxCount) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		ArrayList<LogDetail> updates = new ArrayList<LogDetail>();
		try {
			// The oldest events come first, so a capped read takes the earliest rows.
			cursor = database.query(LOG_DETAIL, null, "user_id = ?", new String[] { user_id }, null, null, " event_time asc ");
			int count = cursor.getCount();
			if(count > maxCount){
				count = maxCount;
			}
			int i = 0;
			while (cursor.moveToNext()) {
				LogDetail temp = new LogDetail();
				temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
				temp.clientVersion = cursor.getString(cursor.getColumnIndex("client_version"));
				temp.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				temp.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
				temp.eventParam = cursor.getString(cursor.getColumnIndex("event_param"));
				temp.eventTime = cursor.getString(cursor.getColumnIndex("event_time"));
				updates.add(temp);
				// i is incremented before the test, so the loop stops right after the count-th row
				// is added; for example, 5 rows with maxCount 3 give count 3 and return three
				// rows.
				if(++i >= count){
					break;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return updates;
	}
	
	/**
	 * Uses the same selection and cap as selectDetails(user_id, maxCount) but returns only the _id
	 * values, for example "4,9,15"; it returns "" when the user has no rows.
	 */
	public String selectDetailIds(String user_id,int maxCount) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		StringBuffer ids = new StringBuffer();
		try {
			cursor = database.query(LOG_DETAIL, null, "user_id = ?", new String[] { user_id }, null, null, " event_time asc ");
			int count = cursor.getCount();
			if(count > maxCount){
				count = maxCount;
			}
			int i = 0;
			while (cursor.moveToNext()) {
				if(i > 0){
					ids.append(",");
				}
				// Column 0 is _id, because the query fetches all columns and _id is the first
				// column in the CREATE TABLE.
				ids.append(cursor.getString(0));
				if(++i >= count){
					break;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ids.toString();
	}
	public int selectDetailCount(String user_id) {
		int count = 0;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cur = null;
		try {
			// The count comes from fetching the matching rows and reading the cursor's size.
			cur = database.query(LOG_DETAIL, null, "user_id = ?", new String[] { user_id }, null, null, null);
			if (cur != null) {
				count = cur.getCount();
				cur.close();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return count;
	}
	public int selectDetailCount() {
		int count = 0;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cur = null;
		try {
			cur = database.query(LOG_DETAIL, null, null, null, null, null, null);
			if (cur != null) {
				count = cur.getCount();
				cur.close();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return count;
	}

	/**
	 * Returns the saved time in milliseconds. When no row exists or the value is 0 or less, it
	 * saves the current time and returns that instead, so the first call on an empty table starts
	 * from that moment.
	 */
	public long selectLastTime() {
		long lastTime = 0;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cur = null;
		try {
			cur = database.query(LOG_TIME, null, null, null, null, null, null);
			if (cur.moveToFirst()) {
				// Column 1 is log_lastTime, since column 0 is _id; the value is read as a long
				// from the VARCHAR column.
				lastTime = cur.getLong(1);
			}
			cur.close();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		if (lastTime <= 0) {
			lastTime = System.currentTimeMillis();
			Logger.e("LogCache", "当前时间为:" + lastTime);
			updateLastTime(lastTime);
		}
		return lastTime;
	}

	/**
	 * After this runs, sharedLogCache builds a new helper on its next call.
	 */
	public static void destory() {
		if (instance != null)
			instance.close();
		instance = null;
	}

}
