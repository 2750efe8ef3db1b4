package com.selbenix.monitor.act;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Works like SQLiteOpenHelper, but opens the database file at getDatabasePath(name), which a
 * subclass can override to put it anywhere (LogCache puts it on external storage).
 */
public abstract class SDSQLiteOpenHelper {

	private final Context mContext;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * Where the database file lives; by default the app's own database folder.
	 */
	public File getDatabasePath(String name) {
		return mContext.getDatabasePath(name);
	}

	/**
	 * Opens or creates the database, calling onCreate or onUpgrade when its version differs. The
	 * database stays open and is returned again until close().
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		mIsInitializing = true;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(mName), mFactory);
			int version = db.getVersion();
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			if (success) {
				if (mDatabase != null && mDatabase.isOpen()) {
					mDatabase.close();
				}
				mDatabase = db;
			} else if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns the open database; falls back to opening it read-only when it cannot be opened for
	 * writing.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// opened read-only below
		}

		SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(mName).getPath(), mFactory,
				SQLiteDatabase.OPEN_READONLY);
		int version = db.getVersion();
		if (version != mNewVersion) {
			db.close();
			throw new SQLiteException("Can't upgrade read-only database from version " + version
					+ " to " + mNewVersion);
		}
		mDatabase = db;
		return mDatabase;
	}

	public synchronized void close() {
		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
