/*
 * Keeps (calendar id, event id) pairs in a local SQLite table named deletedEvent, one row per
 * entry call. Day checks each event against it while listing and skips any match. Callers must
 * call open() before isExsist, since it reads the database field that open sets. entry opens by
 * itself, and close releases the helper from the latest open.
 */
package com.oblera.hijri.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Database that keeps the IDs of deleted events, so they are not
 * loaded again from the calendar.
 */
public class DbDeletedEvents {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CALENDAR_ID = "calendarID";
    public static final String KEY_EVENT_ID = "eventID";

    private static final String DATABASE_NAME = "deletedEventDB";

    public static final String DATABASE_TABLE = "deletedEvent";

    private static final int DATABASE_VERSION = 1;
    /**
     * A public static list shared across every instance.
     */
    public static ArrayList<String[]> orderdDataList = new ArrayList<String[]>();
    private DbHelper ourHelper;
    Context ourContext;
    private SQLiteDatabase ourDatabase;

    public DbDeletedEvents(Context c) {
        ourContext = c;
    }

    public DbDeletedEvents open() throws SQLException {
        // A helper from an earlier open is closed before it is replaced.
        if (ourHelper != null)
            ourHelper.close();
        ourHelper = new DbHelper(ourContext);
        // On first use this runs DbHelper.onCreate, which creates the table.
        ourDatabase = ourHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        ourHelper.close();
    }

    /**
     * Reopens before inserting, so it works on a fresh instance. It returns the new row id, or -1
     * if the insert fails.
     */
    public long entry(String calendarID, String eventID) {
        open();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CALENDAR_ID, calendarID);
        cv.put(KEY_EVENT_ID, eventID);

        return ourDatabase.insert(DATABASE_TABLE, null, cv);
    }

    /**
     * True when at least one row matches both the calendar id and the event id. Duplicate entries
     * still count as one match.
     */
    public boolean isExsist(String calID, String eventId) {
        String[] columns = new String[]{KEY_ROWID, KEY_CALENDAR_ID,
                KEY_EVENT_ID};
        String[] args = {calID, eventId};
        String selection = "((" + DbDeletedEvents.KEY_CALENDAR_ID + " = ?) AND ("
                + DbDeletedEvents.KEY_EVENT_ID + " = ?))";
        Cursor c = ourDatabase.query(DATABASE_TABLE, columns, selection, args,
                null, null, null);
        c.moveToFirst();
        boolean isDelete = false;
        if (c.getCount() > 0) {
            isDelete = true;
        }
        c.close();
        return isDelete;

    }

    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sqlCode = "CREATE TABLE " + DATABASE_TABLE + " ( "
                    + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + KEY_CALENDAR_ID + " INTEGER NOT NULL, " + KEY_EVENT_ID
                    + " INTEGER NOT NULL  ) ; ";
            db.execSQL(sqlCode);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table, so every recorded deletion is lost and those
            // events appear again.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }
}
