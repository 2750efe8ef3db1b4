/*
 * Keeps the monitor app's local SQLite store: one helper object, built once and then shared,
 * creates and upgrades seven tables. It offers reads and writes for a saved login, per-user NVR
 * and camera lists, alarm push switches, the last alarm id, a per-user slide configuration and a
 * per-camera storage value. Most NVR and camera queries are scoped by the static AppUser.name,
 * which setAppUserName turns from null into "" before it is bound. nvr_select fills each NVR and
 * then calls camera_select to attach that NVR's cameras. Several writers delete matching rows
 * before inserting, so they replace rather than add, and most write failures are printed rather
 * than thrown.
 */
package com.selbenix.monitor.act;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.bean.NvrClientInfo;
import com.selbenix.monitor.bean.UserConfig;
import com.selbenix.pocketdisk.util.AppUser;

import java.util.ArrayList;

public class MonitorDB extends SQLiteOpenHelper {

	/**
	 * Holds the single helper handed out by sharedAccountCache; it stays null until the first
	 * call.
	 */
	private static MonitorDB instance = null;

	public MonitorDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Builds the helper on the first call with the file monitor.db and schema version 15; later
	 * calls return the same object and ignore the context they pass. An existing file with a lower
	 * version triggers onUpgrade.
	 */
	public static MonitorDB sharedAccountCache(Context context) {
		if (instance == null) {
			instance = new MonitorDB(context, "monitor.db", null, 15);
		}
		return instance;
	}

	/**
	 * 账号表
	 */
	public static class Account {
		/**
		 * Holds one row of the account table; account_update writes these three fields and
		 * account_select reads them back.
		 */
		public String userId;
		public String userName;
		public String userPwd;

		public Account(String userId, String userName, String userPwd) {
			this.userId = userId;
			this.userName = userName;
			this.userPwd = userPwd;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key on user_name uses ON CONFLICT REPLACE, so inserting an existing name
		// replaces that row instead of failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS account (" + "user_id VARCHAR," + "user_name VARCHAR," + "user_pwd VARCHAR,"
				+ "PRIMARY KEY (user_name) ON CONFLICT REPLACE)");
		// nvr_no nvr编号，outer_address外网地址 ,inner_address内网地址,
		// ping_type ping类型,user_name用户
		db.execSQL("CREATE TABLE IF NOT EXISTS nvr_info (" + "id Integer primary key autoincrement,nvr_no VARCHAR," + "inner_address VARCHAR,"
				+ "outer_address VARCHAR," + "user_name VARCHAR," + "ping_type Integer," + "visi_mode VARCHAR)");
		// caemra_no编号 ,name摄像头名称,status 摄像头状态,
		// record_keep_day 保存天数,alarm_interval 报警录像时长
		// ,second_resolution 第二码流 ,user_name--用户
		db.execSQL("CREATE TABLE IF NOT EXISTS camera_info (" + "id Integer primary key autoincrement,nvr_no VARCHAR," + "nvr_address VARCHAR,"
				+ "camera_no VARCHAR," + "name VARCHAR," + "status VARCHAR," + "alarm_status VARCHAR," + "record_keep_day VARCHAR,"
				+ "alarm_interval VARCHAR,"
				+ "second_resolution VARCHAR," + "auth_code VARCHAR," + "sip_address VARCHAR," + "sip_port VARCHAR," + "user_name VARCHAR)");
		// 报警信息的max_id表
		db.execSQL("CREATE TABLE IF NOT EXISTS alarmId (" + "id Integer primary key autoincrement," + "max_id VARCHAR)");

		// 报警推送
		db.execSQL("CREATE TABLE IF NOT EXISTS alarmPush (" + "id Integer primary key autoincrement," + "open_alarm Integer,"
				+ "open_sound Integer," + "open_vibrate Integer)");

		// 滑动配置更新表
		db.execSQL("CREATE TABLE IF NOT EXISTS userConfig (id Integer primary key autoincrement,userName VARCHAR,first VARCHAR,"
				+ "second VARCHAR,third VARCHAR,fourth VARCHAR)");

		// onUpgrade also creates this table with IF NOT EXISTS, so both fresh and upgraded files
		// end up with it.
		db.execSQL("CREATE TABLE IF NOT EXISTS storageConfig (" + "id Integer primary key autoincrement, " + "cameraNo VARCHAR," + "storage VARCHAR)");
	}

	/**
	 * The body runs for any older version without checking oldVersion, so every step must survive
	 * having already run. SQLite rejects an ALTER that adds an existing column, which the empty
	 * catches absorb, and the CREATE statements use IF NOT EXISTS.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// nvr_insert writes visi_mode and nvr_select reads it, so upgraded files need this
			// column.
			db.execSQL("ALTER TABLE nvr_info ADD COLUMN visi_mode VARCHAR");
		} catch (Exception e) {

		}
		try {
			db.execSQL("ALTER TABLE account ADD COLUMN user_id VARCHAR");
		} catch (Exception e) {
		}

		db.execSQL("CREATE TABLE IF NOT EXISTS userConfig (" + "id Integer primary key autoincrement," + "userName VARCHAR,"
				+ "first VARCHAR,second VARCHAR,third VARCHAR,fourth VARCHAR)");

		db.execSQL("CREATE TABLE IF NOT EXISTS storageConfig (" + "id Integer primary key autoincrement, " + "cameraNo VARCHAR," + "storage VARCHAR)");

	}

	/**
	 * Replaces the storage value for one camera. The table has no unique key on cameraNo, so the
	 * delete is what keeps one row per camera. The int goes into a VARCHAR column, and
	 * storage_select reads it back with getInt.
	 */
	public void storage_insert(String cameraNo, int storage) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete("storageConfig", " cameraNo=? ", new String[] { cameraNo });

			ContentValues cv = new ContentValues();
			cv.put("cameraNo", cameraNo);
			cv.put("storage", storage);
			db.insert("storageConfig", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 both when no row matches cameraNo and when 0 was stored; if several rows match,
	 * only the first is read.
	 */
	public int storage_select(String cameraNo) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = null;
		int storage = 0;
		try {
			cur = db.query("storageConfig", null, " cameraNo=? ", new String[] { cameraNo }, null, null, null);
			if (cur.moveToFirst()) {
				storage = cur.getInt(cur.getColumnIndex("storage"));
			}
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return storage;
	}

	/** config */
	public void config_update(UserConfig config) {
		// Deleting by userName before inserting keeps one userConfig row per user name.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// 重复信息删除
			db.delete("userConfig", " userName=? ", new String[] { config.userName });
			// 插入新数据
			ContentValues cv = new ContentValues();
			cv.put("userName", config.userName);
			cv.put("first", config.first);
			cv.put("second", config.second);
			cv.put("third", config.third);
			cv.put("fourth", config.fourth);

			db.insert("userConfig", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the user name has no row, so callers must check for it. The columns go to
	 * the UserConfig constructor in the order userName, first, second, third, fourth.
	 */
	public UserConfig config_select(String userName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = null;
		UserConfig config = null;
		try {
			cur = db.query("userConfig", null, " userName=? ", new String[] { userName }, null, null, null);
			if (cur.moveToFirst()) {
				config = new UserConfig(cur.getString(cur.getColumnIndex("userName")), cur.getString(cur.getColumnIndex("first")),
						cur.getString(cur.getColumnIndex("second")), cur.getString(cur.getColumnIndex("third")),
						cur.getString(cur.getColumnIndex("fourth")));
			}
			cur.close();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return config;
	}

	/** AlarmPush */
	public void push_updateAlarm(int type,int flag) {
		// type selects the column: 1 gives open_alarm, 2 gives open_sound, and 3 or any other
		// value gives open_vibrate. The update has no where clause, so it changes every alarmPush
		// row. If push_select has not seeded the table yet, no row exists and nothing changes.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			String columnName = "";
			switch (type) {
			case 1:
				columnName = "open_alarm";
				break;
			case 2:
				columnName = "open_sound";
				break;
			case 3:
				columnName = "open_vibrate";
				break;
			default:
				columnName = "open_vibrate";
				break;
			}
			cv.put(columnName, flag);
			db.update("alarmPush", cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A non-static inner class, so each instance is tied to a MonitorDB; it carries the three
	 * switch values of one alarmPush row.
	 */
	public class AlarmPush {
		public int openAlarm;
		public int openSound;
		public int openVibrate;

		public AlarmPush(int openAlarm, int openSound, int openVibrate) {
			this.openAlarm = openAlarm;
			this.openSound = openSound;
			this.openVibrate = openVibrate;
		}
	}

	/**
	 * Reads the first alarmPush row. On an empty table it builds the defaults 1, 1, 1, inserts
	 * them with push_insert and returns them, so the first call seeds the row that
	 * push_updateAlarm later edits.
	 */
	public AlarmPush push_select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		AlarmPush bean = null;
		try {
			cursor = db.query("alarmPush", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {

				int open_alarm = cursor.getInt(cursor.getColumnIndex("open_alarm"));
				int open_sound = cursor.getInt(cursor.getColumnIndex("open_sound"));
				int open_vibrate = cursor.getInt(cursor.getColumnIndex("open_vibrate"));
				bean = new AlarmPush(open_alarm, open_sound, open_vibrate);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (bean == null) {
			bean = new AlarmPush(1, 1, 1);
			push_insert(bean);
		}
		return bean;
	}

	/**
	 * Inserts without deleting, so a second call adds another row while push_select keeps reading
	 * the first one.
	 */
	public void push_insert(AlarmPush bean) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();

			cv.put("open_alarm", bean.openAlarm);
			cv.put("open_sound", bean.openSound);
			cv.put("open_vibrate", bean.openVibrate);
			db.insert("alarmPush", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/** AlarmId */
	public String alarm_select() {
		// Returns "" when the alarmId table is empty; otherwise it returns the max_id text of the
		// first row.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		String maxId = "";
		try {
			cursor = db.query("alarmId", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				maxId = cursor.getString(cursor.getColumnIndex("max_id"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxId;

	}

	/**
	 * Deletes every row before inserting, so alarm_select reads only the latest max_id.
	 */
	public void alarm_update(String max_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete("alarmId", null, null);
			ContentValues cv = new ContentValues();
			cv.put("max_id", max_id);
			db.insert("alarmId", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Removes the saved login; afterwards account_select returns null.
	 */
	public void account_clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete("account", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checking the count before moveToFirst means an empty table returns null instead of reading a
	 * row that does not exist; only the first row is used.
	 */
	public Account account_select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = null;
		Account account = null;
		try {
			cur = db.query("account", null, null, null, null, null, null);
			int c = cur.getCount();
			if (c > 0) {
				cur.moveToFirst();
				account = new Account(cur.getString(cur.getColumnIndex("user_id")), cur.getString(cur.getColumnIndex("user_name")),
						cur.getString(cur.getColumnIndex("user_pwd")));
			}
			cur.close();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return account;
	}

	/**
	 * Clears the whole table first, so only one login is kept even when the user name changes. The
	 * REPLACE rule on the key alone would replace only a row with the same user_name.
	 */
	public void account_update(Account account) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.delete("account", null, null);
			ContentValues cv = new ContentValues();
			cv.put("user_id", account.userId);
			cv.put("user_name", account.userName);
			cv.put("user_pwd", account.userPwd);
			db.insert("account", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/******************* nvr数据表 **********************/

	public void nvr_resetData() {

		// Writes -1 into ping_type for every nvr_info row of all users, since there is no where
		// clause. nvr_select reports -1 whatever the column holds.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("ping_type", -1);
			db.update("nvr_info", cv, null, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Deletes only rows of the current AppUser.name. setAppUserName runs first so that the bound
	 * argument is a string, never null.
	 */
	public void nvr_deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			setAppUserName();
			db.delete("nvr_info", " user_name = ? ", new String[] { AppUser.name });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void nvr_deleteByNo(String nvr_no) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			setAppUserName();
			db.delete("nvr_info", " user_name = ? and nvr_no = ?", new String[] { AppUser.name, nvr_no });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads every NVR of AppUser.name and runs one camera_select per NVR with its nvrNo. pingType
	 * is always set to -1 and userName to the current name, not to the stored columns. An NVR with
	 * an empty nvrNo gets all of the user's cameras, because camera_select drops the NVR filter in
	 * that case.
	 */
	public ArrayList<NvrClientInfo> nvr_select() {
		ArrayList<NvrClientInfo> nvrClientInfos = new ArrayList<NvrClientInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor mCursor = null;
		try {
			setAppUserName();
			mCursor = db.query("nvr_info", null, " user_name=? ", new String[] { AppUser.name }, null, null, null);
			while (mCursor.moveToNext()) {
				NvrClientInfo nvrInfo = new NvrClientInfo();
				nvrInfo.id = mCursor.getInt(mCursor.getColumnIndex("id"));
				nvrInfo.nvrNo = mCursor.getString(mCursor.getColumnIndex("nvr_no"));
				nvrInfo.innerAddress = mCursor.getString(mCursor.getColumnIndex("inner_address"));
				nvrInfo.outerAddress = mCursor.getString(mCursor.getColumnIndex("outer_address"));
				nvrInfo.visitMode = mCursor.getString(mCursor.getColumnIndex("visi_mode"));
				nvrInfo.pingType = -1;
				nvrInfo.userName = AppUser.name;

				ArrayList<CameraClientInfo> cameras = camera_select(nvrInfo.nvrNo);
				nvrInfo.cameras = cameras;

				nvrClientInfos.add(nvrInfo);
			}
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return nvrClientInfos;
	}

	/**
	 * 判断用户名下是否有设备存在
	 * 
	 * @return true有设备，false：无设备
	 */
	public boolean nvr_havaDatas() {
		// True if any nvr_info row has a user_name other than "guest", across all users;
		// AppUser.name is not used. Rows with a null user_name do not match, because NULL !=
		// 'guest' is not true in SQL.
		boolean haveDatas = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor mCursor = null;
		try {
			mCursor = db.query("nvr_info", null, " user_name!=? ", new String[] { "guest" }, null, null, null);
			while (mCursor.moveToNext()) {
				haveDatas = true;
			}
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return haveDatas;
	}

	/**
	 * Plain insert with no check for duplicates, so the same nvrNo can be stored twice. A null or
	 * empty visitMode is stored as "".
	 */
	public void nvr_insert(NvrClientInfo nvrInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("nvr_no", nvrInfo.nvrNo);
			cv.put("inner_address", nvrInfo.innerAddress);
			cv.put("outer_address", nvrInfo.outerAddress);
			cv.put("ping_type", nvrInfo.pingType);
			cv.put("user_name", nvrInfo.userName);
			cv.put("visi_mode", TextUtils.isEmpty(nvrInfo.visitMode) ? "" : nvrInfo.visitMode);
			db.insert("nvr_info", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/******************* camera数据表 **********************/
	public void camera_resetData() {

		// Blanks nvr_address, auth_code, sip_address and sip_port on every camera row of all
		// users, keeping names and settings. camera_select returns the SIP fields and auth code as
		// "" in any case.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("nvr_address", "");
			cv.put("auth_code", "");
			cv.put("sip_address", "");
			cv.put("sip_port", "");
			db.update("camera_info", cv, null, null);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void camera_deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			setAppUserName();
			db.delete("camera_info", " user_name = ? ", new String[] { AppUser.name });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on user and camera_no only, so rows with that number under different NVRs are all
	 * removed; the count is printed.
	 */
	public void camera_deleteByNo(String camera_no) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			setAppUserName();
			int deleteRow = db.delete("camera_info", " user_name = ? and camera_no = ? ", new String[] { AppUser.name, camera_no });
			System.out.println("==========删除摄像头，记录数：" + deleteRow);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the current user's rows that share cameraInfo.cameraNo; camera_insert calls it
	 * before every insert.
	 */
	public void camera_deleteRepeat(CameraClientInfo cameraInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			setAppUserName();
			db.delete("camera_info", " user_name=? and camera_no=? ", new String[] { AppUser.name, cameraInfo.cameraNo });

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting first keeps one row per camera number for AppUser.name. The delete matches on
	 * AppUser.name while the insert stores cameraInfo.userName, so the two must agree for this to
	 * hold. Returns the new row id, or -1 if the insert failed or threw.
	 */
	public long camera_insert(CameraClientInfo cameraInfo) {

		camera_deleteRepeat(cameraInfo);

		long row = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("nvr_no", cameraInfo.nvrNo);
			cv.put("nvr_address", cameraInfo.nvrAddress);
			cv.put("camera_no", cameraInfo.cameraNo);
			cv.put("name", cameraInfo.name);
			cv.put("status", cameraInfo.status);
			cv.put("alarm_status", cameraInfo.alarmStatus);
			cv.put("record_keep_day", cameraInfo.recordKeepDay);
			cv.put("alarm_interval", cameraInfo.alarmInterval);
			cv.put("second_resolution", cameraInfo.secondResolution);
			cv.put("user_name", cameraInfo.userName);
			cv.put("auth_code", cameraInfo.authCode);
			cv.put("sip_address", cameraInfo.sipAddress);
			cv.put("sip_port", cameraInfo.sipPort);
			row = db.insert("camera_info", null, cv);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return row;

	}

	/**
	 * A null or empty nvr_no returns all of the user's cameras; otherwise only that NVR's cameras.
	 * status is set to BaseAct.CAMERA_STATUS_ERROR and the SIP fields and auth code to "" instead
	 * of their stored values. The VARCHAR columns for alarm status, keep days and interval are
	 * read with getInt.
	 */
	public ArrayList<CameraClientInfo> camera_select(String nvr_no) {
		ArrayList<CameraClientInfo> cAndclients = new ArrayList<CameraClientInfo>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor mCursor = null;
		try {
			setAppUserName();
			if (TextUtils.isEmpty(nvr_no)) {
				mCursor = db.query("camera_info", null, " user_name=? ", new String[] { AppUser.name }, null, null, null);
			} else {
				mCursor = db.query("camera_info", null, " user_name=? and nvr_no=? ", new String[] { AppUser.name, nvr_no }, null, null, null);
			}

			while (mCursor.moveToNext()) {
				CameraClientInfo cameraInfo = new CameraClientInfo();
				cameraInfo.id = mCursor.getInt(mCursor.getColumnIndex("id"));
				cameraInfo.nvrNo = mCursor.getString(mCursor.getColumnIndex("nvr_no"));
				cameraInfo.nvrAddress = mCursor.getString(mCursor.getColumnIndex("nvr_address"));
				cameraInfo.cameraNo = mCursor.getString(mCursor.getColumnIndex("camera_no"));
				cameraInfo.name = mCursor.getString(mCursor.getColumnIndex("name"));
				cameraInfo.status = BaseAct.CAMERA_STATUS_ERROR;
				cameraInfo.alarmStatus = mCursor.getInt(mCursor.getColumnIndex("alarm_status"));
				cameraInfo.recordKeepDay = mCursor.getInt(mCursor.getColumnIndex("record_keep_day"));
				cameraInfo.alarmInterval = mCursor.getInt(mCursor.getColumnIndex("alarm_interval"));
				cameraInfo.secondResolution = mCursor.getString(mCursor.getColumnIndex("second_resolution"));
				cameraInfo.sipPort = "";
				cameraInfo.sipAddress = "";
				cameraInfo.authCode = "";
				cameraInfo.userName = AppUser.name;
				cAndclients.add(cameraInfo);
			}
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return cAndclients;
	}

	/** 更新摄像头名称 */
	public void camera_updateCameraName(int id, String name) {
		// Matches on the row id alone, not on user or camera_no, so the id must come from a row
		// read by camera_select; camera_selectOne does not fill id.
		SQLiteDatabase sQLiteDatabase = this.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			sQLiteDatabase.update("camera_info", values, " id=? ", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新摄像头报警情况 */
	public void camera_updateAlarmStatus(int id, String alarmStatus) {
		// The status is stored as text; camera_select and camera_selectOne read it back with
		// getInt.
		SQLiteDatabase sQLiteDatabase = this.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("alarm_status", alarmStatus);
			sQLiteDatabase.update("camera_info", values, " id=? ", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 只查找某一个相机 */
	public CameraClientInfo camera_selectOne(String cameraNo) {
		// Keeps the last matching row, or returns null if none matches. Unlike camera_select, it
		// returns the stored status and user_name and does not fill id or the SIP fields.
		SQLiteDatabase db = this.getReadableDatabase();
		CameraClientInfo cameraInfo = null;
		Cursor mCursor = null;
		try {
			setAppUserName();
			mCursor = db.query("camera_info", null, " user_name=? and camera_no=? ", new String[] { AppUser.name, cameraNo }, null, null, null);
			while (mCursor.moveToNext()) {
				cameraInfo = new CameraClientInfo();
				cameraInfo.nvrNo = mCursor.getString(mCursor.getColumnIndex("nvr_no"));
				cameraInfo.nvrAddress = mCursor.getString(mCursor.getColumnIndex("nvr_address"));
				cameraInfo.cameraNo = mCursor.getString(mCursor.getColumnIndex("camera_no"));
				cameraInfo.name = mCursor.getString(mCursor.getColumnIndex("name"));
				cameraInfo.status = mCursor.getInt(mCursor.getColumnIndex("status"));
				cameraInfo.alarmStatus = mCursor.getInt(mCursor.getColumnIndex("alarm_status"));
				cameraInfo.recordKeepDay = mCursor.getInt(mCursor.getColumnIndex("record_keep_day"));
				cameraInfo.alarmInterval = mCursor.getInt(mCursor.getColumnIndex("alarm_interval"));
				cameraInfo.secondResolution = mCursor.getString(mCursor.getColumnIndex("second_resolution"));
				cameraInfo.userName = mCursor.getString(mCursor.getColumnIndex("user_name"));
			}
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return cameraInfo;
	}

	/**
	 * Writes "" into the shared static AppUser.name when it is null or empty and logs this, so the
	 * change lasts for every later caller.
	 */
	private void setAppUserName() {
		if (TextUtils.isEmpty(AppUser.name)) {
			System.out.println("++++++++++++++++++++++++++++++++++++++++++AppUser.name为空！");
			AppUser.name = "";
		}
	}

}
