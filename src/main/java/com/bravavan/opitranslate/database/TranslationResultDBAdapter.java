/*
 * Keeps translations in one SQLite table through a SQLiteOpenHelper. open must be called before
 * any other method, and close releases the helper. Rows are written through values, so create and
 * update always set the same nine columns. The list queries sort by _id, and because AUTOINCREMENT
 * never reuses ids, rows come oldest first.
 */
package com.bravavan.opitranslate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the user's translations. Lists come oldest first; callers reverse them for display and
 * delete their first row as the oldest.
 */
public class TranslationResultDBAdapter {

	private static final String DATABASE_NAME = "communilator";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "translations";
	/**
	 * The column order of every cursor this adapter returns.
	 */
	private static final String[] COLUMNS = { "_id", "fromLanguage", "toLanguage", "originalText", "resultText",
			"isFavorite", "isFromPhoto", "isFromCamera", "audioPath", "date" };

	private final Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The flags are stored as TEXT, and favourites are the rows whose isFavorite equals
			// "1".
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromLanguage TEXT, "
					+ "toLanguage TEXT, originalText TEXT, resultText TEXT, isFavorite TEXT, isFromPhoto TEXT, "
					+ "isFromCamera TEXT, audioPath TEXT, date TEXT)");
		}

		/**
		 * Left empty, so a version bump keeps the existing table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public TranslationResultDBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Creates the database on first use. Returns this so calls can chain, as in new
	 * TranslationResultDBAdapter(ctx).open().
	 */
	public TranslationResultDBAdapter open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public long createTranslation(String fromLanguage, String toLanguage, String originalText, String resultText,
			String isFavorite, String isFromPhoto, String isFromCamera, String audioPath, String date) {
		// Returns the new row's id, or -1 if the insert fails.
		return database.insert(TABLE, null, values(fromLanguage, toLanguage, originalText, resultText, isFavorite,
				isFromPhoto, isFromCamera, audioPath, date));
	}

	public boolean updateTranslation(long rowId, String fromLanguage, String toLanguage, String originalText,
			String resultText, String isFavorite, String isFromPhoto, String isFromCamera, String audioPath,
			String date) {
		// True when at least one row with that id was changed.
		return database.update(TABLE, values(fromLanguage, toLanguage, originalText, resultText, isFavorite,
				isFromPhoto, isFromCamera, audioPath, date), "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public boolean deleteTranslation(long rowId) {
		// True when a row was removed; an unknown id returns false.
		return database.delete(TABLE, "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public Cursor fetchAllTranslations() {
		// Ascending _id, which is oldest first.
		return database.query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	public Cursor fetchAllFavoriteTranslations() {
		// Only rows whose isFavorite text is exactly "1" match.
		return database.query(TABLE, COLUMNS, "isFavorite = ?", new String[] { "1" }, null, null, "_id");
	}

	/** Returns a cursor already on the row. */
	public Cursor fetchTranslation(long rowId) {
		Cursor cursor = database.query(TABLE, COLUMNS, "_id = ?", new String[] { String.valueOf(rowId) }, null,
				null, null);
		// When no row has the id, the cursor is empty and moveToFirst leaves it unpositioned, so
		// callers must pass an existing id.
		cursor.moveToFirst();
		return cursor;
	}

	/** Returns a cursor already on its one row, whose column "NumOfRows" holds the count. */
	public Cursor getNumberOfRows() {
		// COUNT(*) always returns one row, so moveToFirst always succeeds; an empty table gives 0.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) AS NumOfRows FROM " + TABLE, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Shared by createTranslation and updateTranslation, so both write the same columns.
	 */
	private ContentValues values(String fromLanguage, String toLanguage, String originalText, String resultText,
			String isFavorite, String isFromPhoto, String isFromCamera, String audioPath, String date) {
		ContentValues values = new ContentValues();
		values.put("fromLanguage", fromLanguage);
		values.put("toLanguage", toLanguage);
		values.put("originalText", originalText);
		values.put("resultText", resultText);
		values.put("isFavorite", isFavorite);
		values.put("isFromPhoto", isFromPhoto);
		values.put("isFromCamera", isFromCamera);
		values.put("audioPath", audioPath);
		values.put("date", date);
		return values;
	}
}
