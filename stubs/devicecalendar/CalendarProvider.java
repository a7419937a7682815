/*
 * Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar),
 * which a phone has and Robolectric, this app's host here, has not. It keeps calendars, events and
 * reminders in three SQLite tables named after the paths of CalendarContract's content URIs, with
 * the columns the app reads and writes. The start class and the tests register it with
 * Robolectric.setupContentProvider; the app's manifest does not declare it.
 */
package devicecalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new Helper(getContext());
		return true;
	}

	/** content://com.android.calendar/events reads and writes the table "events". */
	private static String table(Uri uri) {
		// Only the first path segment picks the table, so events/5 reads every event in this stub,
		// while the device's provider returns just row 5.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates throw here, as does delete below; the device's provider supports both for
		// events.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "calendar.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " calendar_displayName TEXT, calendar_color INTEGER,"
					+ " calendar_access_level INTEGER, account_name TEXT, account_type TEXT)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER,"
					+ " dtend INTEGER, allDay INTEGER, eventTimezone TEXT, eventColor INTEGER)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " event_id INTEGER, minutes INTEGER, method INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
