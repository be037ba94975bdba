package com.norrivik.engine;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Restores the save files from backup data: records as EngineActivity.backupBytes writes them
 * (a 4-byte big-endian length, then that many bytes), a name record then a contents record for
 * each file, to the end of the data.
 */
public class DbBackup {

	/**
	 * Data that reads whole replaces the stored files with exactly those in it, and gives true.
	 * Data that does not (null, cut short, a length past the end) changes nothing and gives false.
	 */
	public static boolean restoreAll(DatabaseHelper dbh, byte[] data) {
		if (data == null) {
			return false;
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			while (in.available() > 0) {
				String name = new String(readRecord(in), "UTF-8");
				files.put(name, readRecord(in));
			}
		} catch (IOException e) {
			Error.processException("restoreAll", e);
			return false;
		}

		SQLiteDatabase db = dbh.getWritableDatabase();
		db.beginTransaction();
		try {
			for (String name : dbh.getFilesList(false)) {
				dbh.fileDelete(name);
			}
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				dbh.saveFile(file.getKey(), file.getValue());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	private static byte[] readRecord(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > in.available()) {
			throw new IOException("record length " + length + " past the end");
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}
}
