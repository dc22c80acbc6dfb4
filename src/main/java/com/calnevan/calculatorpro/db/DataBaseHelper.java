/*
 * Wraps one SQLite table through SQLiteOpenHelper. opendatabase must be called first, since the
 * insert, read and delete methods all use the database field it sets. Row ids are autoincrement
 * values that insert returns as a long and that callers pass back as strings. The read methods
 * hand back Cursors that the caller is left to close.
 */
package com.calnevan.calculatorpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * The hidden files: one row each with its name, type letter (I image, V video, D document), the
 * path it was taken from and the path of its hidden copy.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CalculatorPro.db";
    /**
     * Raising this number runs onUpgrade, which is empty, so a schema change needs code added
     * there.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MEDIA = "MediaFiles";

    private SQLiteDatabase database;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE " + TABLE_MEDIA + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, FileName TEXT, "
                + "MediaType TEXT, OriginalFilePath TEXT, CopiedFilePath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void opendatabase() {
        database = getWritableDatabase();
    }

    public void closedatabase() {
        close();
    }

    public long insertMediaFiles(String fileName, String mediaType, String originalFilePath, String copiedFilePath) {
        ContentValues values = new ContentValues();
        values.put("FileName", fileName);
        values.put("MediaType", mediaType);
        values.put("OriginalFilePath", originalFilePath);
        values.put("CopiedFilePath", copiedFilePath);
        // Returns the new row id, or -1 if the insert fails.
        return database.insert(TABLE_MEDIA, null, values);
    }

    /**
     * selection lists quoted type letters, such as "'I'" or "'I','D'".
     */
    public Cursor readMeditaFilesBasedOnSelection(String selection) {
        // Turns the quoted list into bound arguments, for example "'I', 'D'" becomes ["I","D"]
        // with IN (?,?); an empty selection becomes [""] and matches only rows whose type is
        // empty. Rows come back in insertion order by Id.
        String[] types = selection.replace("'", "").replace(" ", "").split(",");
        String[] marks = new String[types.length];
        Arrays.fill(marks, "?");
        return database.rawQuery("SELECT * FROM " + TABLE_MEDIA + " WHERE MediaType IN ("
                + TextUtils.join(",", marks) + ") ORDER BY Id", types);
    }

    public Cursor readMeditaFilesBasedOnMediaId(String mediaId) {
        // The Cursor is empty when no row has that id.
        return database.rawQuery("SELECT * FROM " + TABLE_MEDIA + " WHERE Id = ?", new String[]{mediaId});
    }

    public void deleteRecordByMediaId(String mediaId) {
        database.delete(TABLE_MEDIA, "Id = ?", new String[]{mediaId});
    }
}
