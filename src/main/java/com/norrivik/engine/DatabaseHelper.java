package com.norrivik.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's save files: one table of named files. One instance per process, built on the
 * application context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "files.db";
	private static final String TABLE = "files";

	private static DatabaseHelper instance;
	private final Context mContext;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored file names; ordered by name when sorted is true.
	 */
	public List<String> getFilesList(boolean sorted) {
		List<String> names = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "name" }, null, null, null,
				null, sorted ? "name" : null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}

	public boolean isExists(String name) {
		return getFile(name) != null;
	}

	/**
	 * Null when no file has that name.
	 */
	public byte[] getFile(String name) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "data" }, "name = ?",
				new String[] { name }, null, null, null);
		try {
			return c.moveToFirst() ? c.getBlob(0) : null;
		} finally {
			c.close();
		}
	}

	public void saveFile(String name, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("data", data);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void fileDelete(String name) {
		getWritableDatabase().delete(TABLE, "name = ?", new String[] { name });
	}

	/**
	 * When the stored data last changed: the database file's modification time.
	 */
	public long getDbModificationTime() {
		return mContext.getDatabasePath(DB_NAME).lastModified();
	}
}
