/*
 * Stores string pairs in a two-column SQLite table, where the KEY_APP column ("type") acts as the
 * lookup key and the KEY_WORD column ("key") holds its value. open creates the helper and a
 * writable database and must run before any other method, and close releases them. Lookups read
 * every row and compare in Java, ignoring case, and return the literal string "null" when nothing
 * matches. The table has no unique constraint, so callers delete a type before inserting it to
 * keep one row per type.
 */
package raki.war.fake.lock.screen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Datas {
    public static final String KEY_WORD = "key";
    public static final String KEY_APP = "type";
    private static final String DATABASE_TABLE = "launcherTable";
    private static final String DATABASE_NAME = "launcherdb";
    private static final int DATABASE_VERSION = 1;
    private final Context ourContext;
    /**
     * ourHelper and ourDatabase stay null until open runs, so every other method depends on open
     * having been called first.
     */
    private DbHelper ourHelper;
    private SQLiteDatabase ourDatabase;

    public Datas(Context c) {
        ourContext = c;
    }

    public Datas open() throws SQLException {
        ourHelper = new DbHelper(ourContext);
        ourDatabase = ourHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        ourHelper.close();
    }

    /**
     * Removes rows whose KEY_APP equals type through a bound argument and ignores any error. The
     * return value then comes from check, which compares type against the KEY_WORD column: it is 1
     * when some stored word matches (and the delete runs again), otherwise 100, whether or not a
     * row was removed.
     */
    public long delete(String type) {
        try {
            ourDatabase.execSQL("delete from " + DATABASE_TABLE + " where " + KEY_APP + "=?", new Object[]{type});
        } catch (Exception e) {

        }
        long l;
        if (check(type)) {
            ourDatabase.delete(DATABASE_TABLE, KEY_APP + "=?", new String[]{type});
            l = 1;
        } else {
            l = 100;
        }
        return l;
    }

    /**
     * Skips the insert and returns 100 when check finds type among the stored KEY_WORD values.
     * Otherwise it returns insert's new row id, or -1 on failure. For example, createEntry("lock",
     * "true") inserts as long as no stored word equals "lock" ignoring case.
     */
    public long createEntry(String type, String word) {
        long l;
        ContentValues cv;
        if (check(type)) {
            l = 100;
        } else {
            cv = new ContentValues();
            cv.put(KEY_APP, type);
            cv.put(KEY_WORD, word);
            l = ourDatabase.insert(DATABASE_TABLE, null, cv);
        }
        return l;
    }

    /**
     * Walks every row's KEY_WORD value and stops at the first case-insensitive match. A null ch
     * throws NullPointerException on the first row.
     */
    public boolean check(String ch) {
        String[] col = new String[]{KEY_WORD};
        boolean got = false;
        Cursor c = ourDatabase.query(DATABASE_TABLE, col, null, null, null, null, null);
        int iRow = c.getColumnIndex(KEY_WORD);
        String s;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            s = c.getString(iRow);
            if (ch.equalsIgnoreCase(s)) {
                got = true;
                break;
            }
        }
        c.close();
        return got;
    }

    public String getData(String type) {
        String result = "null";
        try {
            String[] colstype = new String[]{KEY_APP, KEY_WORD};
            Cursor c = ourDatabase.query(DATABASE_TABLE, colstype, null, null, null, null, null);
            String storedType;
            int iType = c.getColumnIndex(KEY_APP);
            int iWord = c.getColumnIndex(KEY_WORD);

            // There is no break, so if a type has duplicate rows the last one in cursor order
            // wins. Any exception leaves the "null" string as the result.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                storedType = c.getString(iType);
                if (storedType.equalsIgnoreCase(type)) {
                    result = c.getString(iWord);
                }
            }
            c.close();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Works like getData in reverse, returning the KEY_APP of a row whose KEY_WORD matches word;
     * the last match wins and the fallback is "null".
     */
    public String getKey(String word) {
        String result = "null";
        try {
            String[] colstype = new String[]{KEY_APP, KEY_WORD};
            Cursor c = ourDatabase.query(DATABASE_TABLE, colstype, null, null, null, null, null);
            String storedWord;
            int iType = c.getColumnIndex(KEY_APP);
            int iWord = c.getColumnIndex(KEY_WORD);

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                storedWord = c.getString(iWord);
                if (storedWord.equalsIgnoreCase(word)) {
                    result = c.getString(iType);
                }
            }
            c.close();
        } catch (Exception e) {

        }

        return result;
    }


    private static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both columns are NOT NULL, and there is no primary key or unique index, so duplicate
            // types are possible.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_APP +
                    " TEXT NOT NULL," + KEY_WORD + " TEXT NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping the table on a version change discards every stored value before the table
            // is recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
}
