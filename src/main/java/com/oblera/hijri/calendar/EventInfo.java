/*
 * Shows one calendar event in full and lets the user hide it from the app. onCreate reads the two
 * extras, loads a single row through CalendarStuff.getEvents and formats its date text with the
 * same helper that the all-events list uses, so the screen and the list row read the same. The
 * action bar's delete item then records the pair in DbDeletedEvents and closes the screen, while
 * home acts as Back.
 */
package com.oblera.hijri.calendar;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one event of the device calendar, opened from the lists in Day and AllEvents with the
 * extras "rowID" (the event's _id) and "calID" (its calendar's id). Delete hides the event from the
 * app's lists by recording the pair in DbDeletedEvents.
 */
public class EventInfo extends Activity {

	/**
	 * Set once in onCreate and written unchanged by delete; getStringExtra gives null for an
	 * absent extra.
	 */
	private String rowID, calID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_info);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		rowID = getIntent().getStringExtra("rowID");
		calID = getIntent().getStringExtra("calID");

		// The first seven columns are in the order of the rows in AllEvents, which
		// AllEvents.ListAdapter.dateTimeText reads by index.
		Cursor cur = new CalendarStuff(this).getEvents(new String[] { "dtstart", "dtend",
				"eventColor", "title", "_id", "calendar_id", "allDay", "description" }, calID,
				rowID);
		// Only the first row is shown; with no row the three views keep the text the layout gives
		// them.
		if (cur.moveToFirst()) {
			// The first seven values are copied into a String array because dateTimeText takes an
			// array, not the cursor; the description at index 7 is read on its own below.
			String[] event = { cur.getString(0), cur.getString(1), cur.getString(2),
					cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6) };
			String title = event[3];
			// Both a null and an empty title fall back to no_title, the same text the lists show.
			if (title == null || title.length() == 0)
				title = getResources().getString(R.string.no_title);
			((TextView) findViewById(R.id.tv_event_info_title)).setText(title);
			((TextView) findViewById(R.id.tv_event_info_datetime)).setText(AllEvents.ListAdapter
					.dateTimeText(this, new HijriDate(this), event));
			((TextView) findViewById(R.id.tv_event_info_description)).setText(cur.getString(7));
		}
		// Closed whether or not a row was found.
		cur.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Always on the action bar, with its title shown as text.
		menu.add(R.string.delete).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matched by title because the delete item is created without an item id.
		if (getResources().getString(R.string.delete).equals(item.getTitle())) {
			DbDeletedEvents deletedDB = new DbDeletedEvents(this);
			// One entry per delete; the helper is closed before the screen finishes.
			deletedDB.entry(calID, rowID);
			deletedDB.close();
			finish();
		}
		// Home fails the title test above, so it is handled by this id check.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Every item counts as handled, including one that matches neither test.
		return true;
	}
}
