/*
 * Shows the events of the calendar chosen in the SelectedCalendar preference as a list, earliest
 * start first, each row with its Hijri date range. onResume reloads the shared allEvents list
 * through CalendarStuff, skips events found in DbDeletedEvents, and gives a copy to a new
 * ListAdapter. Tapping a row opens EventInfo with that event's id and calendar id, and the menu
 * opens AddEvent. Rows are string arrays whose positions follow the column order asked for in
 * loadEvents.
 */
package com.oblera.hijri.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This Class to show all events of the selected calendar
 *
 */
public class AllEvents extends Activity {

	/**
	 * Holds one String[] per shown event, in the column order of loadEvents: 0 dtstart, 1 dtend, 2
	 * eventColor, 3 title, 4 _id, 5 calendar_id, 6 allDay. Being static, it is shared by every
	 * instance of this screen.
	 */
	private static ArrayList<String[]> allEvents = new ArrayList<String[]>();
	private Cursor cur;
	ListView lv;
	private TextView tvNoEvents;
	private HijriDate h;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_events);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		h = new HijriDate(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		lv = (ListView) findViewById(R.id.lv_all_events);
		tvNoEvents = (TextView) findViewById(R.id.tv_all_events_no_events);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadEvents only appends, so the list is emptied first or each resume would repeat every
		// row.
		allEvents.clear();
		loadEvents();
		lv.setAdapter(null);
		// A new adapter takes a fresh copy of allEvents, so the list shows what loadEvents
		// just loaded.
		lv.setAdapter(new ListAdapter(this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag holds the event's _id and calendar_id, set by getView for the row now
				// bound to this view.
				String[] tags = (String[]) view.getTag();
				Intent intent = new Intent(AllEvents.this, EventInfo.class);
				intent.putExtra("rowID", tags[0]);
				intent.putExtra("calID", tags[1]);
				startActivity(intent);
			}
		});
		lv.invalidate();
		if (allEvents.size() == 0) {
			tvNoEvents.setText(R.string.no_reminders);
			tvNoEvents.setVisibility(View.VISIBLE);
		} else
			tvNoEvents.setVisibility(View.INVISIBLE);
	}

	/**
	 * get all events of the selected calendar, ordered by start time,
	 * skipping the ones marked as deleted
	 */
	private void loadEvents() {
		CalendarStuff calStuff = new CalendarStuff(this);
		// A stored value of 0, also the default, means no calendar filter, so events of every
		// calendar are listed.
		cur = calStuff.getEventsOrdered(new String[] { "dtstart", "dtend",
				"eventColor", "title", "_id", "calendar_id", "allDay" }, sp
				.getInt("SelectedCalendar", 0));
		
		DbDeletedEvents deletedDB = new DbDeletedEvents(this);
		deletedDB.open();
		

		while (cur != null && cur.moveToNext()) {
			// The deleted-events table is looked up by calendar_id and _id, columns 5 and 4 of the
			// query.
			if (!deletedDB.isExsist(cur.getString(5), cur.getString(4))){
				String[] eventFields = { cur.getString(0), cur.getString(1),
						cur.getString(2), cur.getString(3), cur.getString(4),
						cur.getString(5), cur.getString(6) };

				allEvents.add(eventFields);
			}
		}

		try {
			// A null cursor is tolerated: the loop above is skipped and the NullPointerException
			// from close is caught.
			cur.close();
		} catch (NullPointerException e) {
		}
		try {
			deletedDB.close();
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * ListAdapter to display the events and show it in List View
	 *
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		/**
		 * A private copy, so later changes to the static allEvents do not alter the rows this
		 * adapter reports.
		 */
		private ArrayList<String[]> events = new ArrayList<String[]>();

		public ListAdapter(Context c) {
			context = c;
			events.addAll(allEvents);
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup eventView;

			if (convertView == null)
				eventView = (ViewGroup) LayoutInflater.from(context).inflate(
						R.layout.eventview, parent, false);
			else
				eventView = (ViewGroup) convertView;

			// The tag is reset on every bind because a recycled view still carries the ids of the
			// row it showed before.
			eventView.setTag(new String[] { events.get(position)[4],
					events.get(position)[5] });

			View color = eventView.findViewById(R.id.eventcolor);

			try {
				// An empty or non-numeric color clears the strip, which a recycled row may still
				// hold.
				color.setBackgroundColor(Integer.parseInt(events.get(position)[2]));
			} catch (NumberFormatException e) {
				color.setBackground(null);
			}

			TextView tvTitle = (TextView) eventView
					.findViewById(R.id.tv_event_title);

			String title = events.get(position)[3];
			if (title == null || title.length() == 0)
				title = context.getResources().getString(R.string.no_title);
			tvTitle.setText(title);

			TextView tvTimeDate = (TextView) eventView
					.findViewById(R.id.tv_event_datetime);

			tvTimeDate.setTextSize(10);
			tvTimeDate.setText(dateTimeText(context, h, events.get(position)));
			return eventView;
		}// end of getView Method

		/**
		 * The Hijri start and end dates and times of an event row, as this list and EventInfo show
		 * them.
		 */
		static String dateTimeText(Context context, HijriDate h, String[] event) {
			// An all-day event is kept from midnight to midnight UTC, so its dates are read in UTC.
			TimeZone zone = event[6].equals("1") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
			Calendar calFrom = Calendar.getInstance(zone);
			// Columns hold epoch milliseconds as strings; with no end time the end is taken as the
			// start, so both dates match.
			calFrom.setTimeInMillis(Long.parseLong(event[0]));
			Calendar calTo = Calendar.getInstance(zone);

			if (event[1] != null)
				calTo.setTimeInMillis(Long.parseLong(event[1]));
			else
				calTo.setTimeInMillis(Long.parseLong(event[0]));

			SimpleDateFormat dtFrom = new SimpleDateFormat("hh:mm a",
					Locale.getDefault());
			dtFrom.setCalendar(calFrom);

		

			SimpleDateFormat dtTo = new SimpleDateFormat("hh:mm a",
					Locale.getDefault());
			dtTo.setCalendar(calTo);

			String[] monthName = context.getResources().getStringArray(
					R.array.MonthNames);
			
			// Calendar.MONTH counts from 0, hence the +1 before conversion; the month from
			// toHijriM counts from 1, hence the -1 to index MonthNames.
			String fromDate = Day.gnum(h
					.toHijriD(calFrom.get(Calendar.DAY_OF_MONTH),
							calFrom.get(Calendar.MONTH) + 1,
							calFrom.get(Calendar.YEAR))
					+ "")
					+ " "
					+ monthName[h
							.toHijriM(calFrom.get(Calendar.DAY_OF_MONTH),
									calFrom.get(Calendar.MONTH) + 1,
									calFrom.get(Calendar.YEAR)) - 1]
					+ " "
					+ Day.gnum(h
							.toHijriY(calFrom.get(Calendar.DAY_OF_MONTH),
									calFrom.get(Calendar.MONTH) + 1,
									calFrom.get(Calendar.YEAR)) + "");

			String toDate = Day.gnum(h
					.toHijriD(calTo.get(Calendar.DAY_OF_MONTH),
							calTo.get(Calendar.MONTH) + 1,
							calTo.get(Calendar.YEAR))
					+ "")
					+ " "
					+ monthName[h.toHijriM(calTo.get(Calendar.DAY_OF_MONTH),
							calTo.get(Calendar.MONTH) + 1,
							calTo.get(Calendar.YEAR)) - 1]
					+ " "
					+ Day.gnum(h
							.toHijriY(calTo.get(Calendar.DAY_OF_MONTH),
									calTo.get(Calendar.MONTH) + 1,
									calTo.get(Calendar.YEAR)) + "");

			String timeFrom = dtFrom.format(calFrom.getTime()) + ",";
			String timeTo = dtTo.format(calTo.getTime()) + ",";
			// All-day rows show dates only.
			if (event[6].equals("1"))
			{
				timeFrom = "";
				timeTo = "";
			}
			String sep = " " + context.getResources().getString(R.string.to)
					+ " ";

			if (timeTo.equals("") && event[6].equals("0"))
				sep = "";

			// With Hijri dates A and B, a timed event over two days gives "A-09:00 AM, to B-05:00
			// PM," and an all-day one gives "A- to B-".
			String summary = fromDate + "-" + timeFrom + sep + toDate + "-"
					+ timeTo;

			// When both ends fall on the same Hijri date the second date is dropped: a timed event
			// reads "A-09:00 AM, to 10:00 AM," and a one-day all-day event reads "A- ".
			if (toDate.equals(fromDate)) {
				if (timeTo.equals(""))
					sep = " ";

				summary = fromDate + "-" + timeFrom + sep + timeTo;

			}

			return summary;
		}

	}// end of ListAdapter Class

	
	/**
	 * Getting Options Menu to add Event
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added without an id, so onOptionsItemSelected recognises it by its title.
		menu.add(R.string.add_event)
				.setIcon(R.drawable.content_new)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (getResources().getString(R.string.add_event).equals(item.getTitle())) {
			startActivity(new Intent(AllEvents.this, AddEvent.class));
		}

		if (item.getItemId() == android.R.id.home) {
			// The home arrow acts like Back and leaves this screen.
			onBackPressed();
		}
		return true;
	}
}//<=====End of AllEvents Class
