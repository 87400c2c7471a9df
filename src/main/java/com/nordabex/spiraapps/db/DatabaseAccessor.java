/*
 * Wraps one SQLite database of paired tables for two languages: dictionary, history and
 * study_plan, each with an "_other" twin, plus scores. On first open, onCreate builds everything
 * by running the statements of the dictionary.sql asset. lookUp tries English first and records a
 * hit in the matching history table. addWord writes every history and study-plan row, and the
 * suffix that lookUp returns is how callers choose the twin table. Each method opens the database
 * on demand through getReadableDatabase or getWritableDatabase.
 */
package com.nordabex.spiraapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary, search history, study plan and score tables. Tables of the other language end
 * in "_other".
 */
public class DatabaseAccessor extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dictionary.db";
    /**
     * Appended to a base table name, e.g. "history" + OTHER gives "history_other".
     */
    public static final String OTHER = "_other";

    private final Context context;

    public DatabaseAccessor(Context context) {
        // The application context decides the file through DictionaryApp.getDatabasePath, for the
        // activities, the service and the receiver alike.
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        // Holding the application context means an accessor that outlives an activity does not
        // keep that activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            InputStream in = context.getAssets().open("dictionary.sql");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int length;
            // Reads the whole asset into memory 1024 bytes at a time.
            while ((length = in.read(data)) != -1) {
                out.write(data, 0, length);
            }
            in.close();
            // Drops "--" comments up to the end of the line, then splits on ';'. The script must
            // not have a semicolon or "--" inside a string literal. Example: "CREATE TABLE a(x);
            // -- note\nINSERT ...;" gives two statements and a blank tail, which the trim check
            // skips.
            for (String statement : out.toString("UTF-8").replaceAll("--[^\n]*", "").split(";")) {
                if (statement.trim().length() > 0) db.execSQL(statement);
            }
        } catch (Exception e) {
            // Rethrowing aborts the open; the helper runs onCreate in a transaction, so a partly
            // run script is rolled back and tried again on the next open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void closeDB() {
        close();
    }

    /** A random English word, or null when the table is empty. */
    public String getWordOfTheDay() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT word FROM dictionary ORDER BY RANDOM() LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks the word up in English, then in the other language, and records a found word in that
     * language's history. Returns {word, meaning, table suffix}, or null when it is not found.
     */
    public String[] lookUp(String word) {
        // English is tried first, so a word in both tables returns the English meaning and only
        // English history records it.
        for (String suffix : new String[]{"", OTHER}) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT word, meaning FROM dictionary" + suffix + " WHERE word = ?", new String[]{word});
            try {
                if (cursor.moveToFirst()) {
                    // Recorded before returning; the match is exact on the stored word.
                    addWord("history" + suffix, cursor.getString(0));
                    return new String[]{cursor.getString(0), cursor.getString(1), suffix};
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /** Saves the word with the current time; a word already there only gets the newer time. */
    public void addWord(String table, String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("add_time", System.currentTimeMillis());
        // Replace rather than ignore, so looking a word up again refreshes add_time, which the
        // by-time lists sort on.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The words of a history or study-plan table; order is an SQL order clause of the code's own. */
    public List<String> getWords(String table, String order) {
        List<String> words = new ArrayList<String>();
        // order is passed as the ORDER BY clause; with null, SQLite returns rows in no set order.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"word"}, null, null, null, null, order);
        while (cursor.moveToNext()) {
            words.add(cursor.getString(0));
        }
        cursor.close();
        return words;
    }

    /** Each row: id, time in ms, name, score, type id, and "0" for the list's selection flag. */
    public List<String[]> getScores() {
        List<String[]> scores = new ArrayList<String[]>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, time, name, score, type FROM scores ORDER BY time DESC", null);
        while (cursor.moveToNext()) {
            // Every column is read as a string; the trailing "0" is the unselected state of the
            // list's flag.
            scores.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "0"});
        }
        cursor.close();
        return scores;
    }

    public void deleteScores() {
        getWritableDatabase().delete("scores", null, null);
    }

    /**
     * One delete per id; an empty list or an unknown id deletes nothing.
     */
    public void deleteScores(List<String> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (String id : ids) {
            db.delete("scores", "id = ?", new String[]{id});
        }
    }
}
