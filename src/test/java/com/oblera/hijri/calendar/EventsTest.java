/*
 * Covers the event screens end to end against the registered calendar provider: AddEvent writes an
 * event and its reminders, AllEvents and Day list events, and EventInfo shows one and hides it.
 * selectedCalendar stores a new calendar's id under the SelectedCalendar preference, which decides
 * where the app writes events and which events the lists show. Dialogs are found through
 * ShadowDialog.getLatestDialog and confirmed with their positive button, each followed by idle
 * because their results are posted. listed and titles read each row by building its adapter view,
 * so they see the text a user would, and DayTest reuses them.
 */
package com.oblera.hijri.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Adding events, listing them all, showing one and hiding it. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends AppHost {

	static long selectedCalendar(String name) {
		long id = addCalendar(name);
		// The preference holds an int, so the provider's long id is narrowed.
		prefs().edit().putInt("SelectedCalendar", (int) id).commit();
		return id;
	}

	AddEvent openAddEvent() {
		HijriCalendarActivity main = startMain();
		main.onOptionsItemSelected(menuItem(main, R.string.add_event));
		// Building from the intent the menu started keeps any extras it carries.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AddEvent.class, intent).setup().get();
	}

	static void setTime(AddEvent screen, int button, int hour, int minute) {
		screen.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker, and the positive button then reports the chosen time back to
		// the screen.
		dialog.updateTime(hour, minute);
		dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// The result is posted, so the looper is drained before the screen's buttons are read
		// again.
		idle();
	}

	static Cursor query(android.net.Uri uri, String[] columns) {
		// Ordered by _id, so rows come back in a fixed order.
		return resolver().query(uri, columns, null, null, "_id");
	}

	@Test
	public void addEventWritesTheEventAndItsReminders() {
		long calendar = selectedCalendar("Personal");
		AddEvent screen = openAddEvent();
		((EditText) screen.findViewById(R.id.editText_title)).setText("Iftar");
		((EditText) screen.findViewById(R.id.ET_DES)).setText("At home");

		// 15 Ramadan 1448
		screen.findViewById(R.id.btn_changeDate).performClick();
		// Spinner positions are zero-based: month 8 is the ninth month and day 14 is the
		// fifteenth.
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) date.findViewById(R.id.spn_month)).setSelection(8);
		((Spinner) date.findViewById(R.id.spn_day)).setSelection(14);
		((EditText) date.findViewById(R.id.et_year)).setText("1448");
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The event runs from 18:00 to 19:30 on that day.
		setTime(screen, R.id.btn_changeTime, 18, 0);
		setTime(screen, R.id.btn_changeTimeTo, 19, 30);
		((Spinner) screen.findViewById(R.id.spn_color)).setSelection(1);

		// the first reminder row is there; add two, fill them, then delete the last
		screen.findViewById(R.id.tv_add_reminder_alert).performClick();
		screen.findViewById(R.id.tv_add_reminder_alert).performClick();
		// Row i of alertsContainer is reminder i. In each row, child 0 is the method spinner and
		// child 1 the minutes spinner. Row 0 keeps method 0 and takes minutes position 2, which is
		// stored as 10 minutes by alert. Row 1 takes method 1 and minutes position 5, which is
		// stored as 60 minutes by email.
		ViewGroup rows = screen.alertsContainer;
		((Spinner) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setSelection(2);
		((Spinner) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setSelection(1);
		((Spinner) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setSelection(5);
		// The third row is deleted before submit, so only two reminders are written.
		rows.getChildAt(2).findViewById(R.id.img_delete_alert).performClick();
		screen.findViewById(R.id.btn_submit).performClick();

		DateTime day = gregorianNoon(1448, 9, 15);
		Cursor event = query(Events.CONTENT_URI, new String[] { Events._ID, Events.CALENDAR_ID,
				Events.TITLE, Events.DESCRIPTION, Events.DTSTART, Events.DTEND, Events.EVENT_COLOR,
				Events.ALL_DAY });
		assertEquals(1, event.getCount());
		event.moveToFirst();
		assertEquals(calendar, event.getLong(1));
		assertEquals("Iftar", event.getString(2));
		assertEquals("At home", event.getString(3));
		// Compared to the minute, because the stored instants carry the seconds of the moment they
		// were set.
		assertEquals(day.withTime(18, 0, 0, 0).getMillis() / 60000, event.getLong(4) / 60000);
		assertEquals(day.withTime(19, 30, 0, 0).getMillis() / 60000, event.getLong(5) / 60000);
		// Colour position 1 must be stored as this parsed value.
		assertEquals(Color.parseColor("#ff0000"), event.getInt(6));
		// The event is stored as timed, not all-day.
		assertEquals(0, event.getInt(7));
		long id = event.getLong(0);
		event.close();

		Cursor reminders = query(Reminders.CONTENT_URI,
				new String[] { Reminders.EVENT_ID, Reminders.MINUTES, Reminders.METHOD });
		// One reminder per remaining row, both tied to the new event's id.
		assertEquals(2, reminders.getCount());
		reminders.moveToFirst();
		assertEquals(id, reminders.getLong(0));
		assertEquals(10, reminders.getInt(1));
		assertEquals(Reminders.METHOD_ALERT, reminders.getInt(2));
		reminders.moveToNext();
		assertEquals(60, reminders.getInt(1));
		assertEquals(Reminders.METHOD_EMAIL, reminders.getInt(2));
		reminders.close();
		// A successful submit finishes AddEvent.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyTitleOrNoCalendarWritesNothing() {
		AddEvent screen = openAddEvent();
		// no calendar on the device: the calendar list is empty
		((EditText) screen.findViewById(R.id.editText_title)).setText("Iftar");
		// First submit: a title but no calendar.
		screen.findViewById(R.id.btn_submit).performClick();

		// Second submit: a calendar now exists but the title is empty.
		selectedCalendar("Personal");
		screen = openAddEvent();
		screen.findViewById(R.id.btn_submit).performClick();
		Cursor events = query(Events.CONTENT_URI, null);
		// Neither submit wrote a row.
		assertEquals(0, events.getCount());
		events.close();
	}

	@Test
	public void anEndBeforeTheStartIsStoredAsTheStart() {
		selectedCalendar("Personal");
		AddEvent screen = openAddEvent();
		((EditText) screen.findViewById(R.id.editText_title)).setText("Iftar");
		setTime(screen, R.id.btn_changeTime, 18, 0);
		// The end is pulled up to the start at once, as the two button texts show.
		setTime(screen, R.id.btn_changeTimeTo, 17, 0);
		assertEquals(((TextView) screen.findViewById(R.id.btn_changeTime)).getText(),
				((TextView) screen.findViewById(R.id.btn_changeTimeTo)).getText());
		screen.findViewById(R.id.btn_submit).performClick();
		Cursor event = query(Events.CONTENT_URI, new String[] { Events.DTSTART, Events.DTEND });
		event.moveToFirst();
		// the two instants take their seconds from two readings of the clock
		assertEquals(event.getLong(0), event.getLong(1), 1000);
		event.close();
	}

	@Test
	public void dateDialogsListTheDaysOfTheShownHijriMonth() {
		selectedCalendar("Personal");
		// 15 Jumada II 1448, a month of 29 days, falls in November, the eleventh month
		select(gregorianNoon(1448, 6, 15));
		// Built without an intent, so its dates come from the selected statics.
		AddEvent screen = Robolectric.buildActivity(AddEvent.class).setup().get();
		for (int button : new int[] { R.id.btn_changeDate, R.id.btn_changeDateTo }) {
			screen.findViewById(button).performClick();
			AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
			// 29 entries for the 29 days, with position 14 selected, day 15, on both the start and
			// end dialogs.
			assertEquals(29, ((Spinner) date.findViewById(R.id.spn_day)).getAdapter().getCount());
			assertEquals(14, ((Spinner) date.findViewById(R.id.spn_day)).getSelectedItemPosition());
			date.dismiss();
		}
	}

	@Test
	public void allDayEventsAreMarkedAndListedWithoutTimes() {
		selectedCalendar("Personal");
		AddEvent screen = openAddEvent();
		((EditText) screen.findViewById(R.id.editText_title)).setText("Eid");
		// Ticking all-day replaces the start time's text with the all_day string.
		screen.findViewById(R.id.check_box_all_day).performClick();
		assertEquals(screen.getString(R.string.all_day),
				((TextView) screen.findViewById(R.id.btn_changeTime)).getText().toString());
		screen.findViewById(R.id.btn_submit).performClick();
		Cursor event = query(Events.CONTENT_URI, new String[] { Events.ALL_DAY });
		event.moveToFirst();
		assertEquals(1, event.getInt(0));
		event.close();

		AllEvents list = Robolectric.buildActivity(AllEvents.class).setup().get();
		String when = listed(list).get(0)[1];
		// No colon in the date-time text, so no clock time is shown.
		assertTrue(when, !when.contains(":"));
	}

	/** Title and date-time text of each row that the list shows. */
	static List<String[]> listed(android.app.Activity screen) {
		// Day and AllEvents use different list ids; any other activity is looked up under the
		// AllEvents id.
		ListView list = (ListView) screen.findViewById(screen instanceof Day ? R.id.lv_events
				: R.id.lv_all_events);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so its text is there without a layout
			// pass.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(new String[] {
					((TextView) row.findViewById(R.id.tv_event_title)).getText().toString(),
					((TextView) row.findViewById(R.id.tv_event_datetime)).getText().toString() });
		}
		return rows;
	}

	static List<String> titles(android.app.Activity screen) {
		List<String> titles = new ArrayList<String>();
		for (String[] row : listed(screen))
			titles.add(row[0]);
		return titles;
	}

	@Test
	public void allEventsListsTheSelectedCalendarByStart() {
		long other = addCalendar("Work");
		long calendar = selectedCalendar("Personal");
		DateTime now = DateTime.now();
		// The events are inserted out of start order, so the expected order can only come from
		// sorting.
		addEvent(calendar, "Second", now.plusDays(3).getMillis(), now.plusDays(3).getMillis());
		// The other calendar's event starts first but must not be listed.
		addEvent(other, "Elsewhere", now.plusDays(1).getMillis(), now.plusDays(1).getMillis());
		addEvent(calendar, "First", now.plusDays(2).getMillis(), now.plusDays(2).getMillis());
		// An empty title, listed last by its start, shows as no_title.
		addEvent(calendar, "", now.plusDays(4).getMillis(), now.plusDays(4).getMillis());

		HijriCalendarActivity main = startMain();
		main.onOptionsItemSelected(menuItem(main, R.string.show_all_events));
		AllEvents list = Robolectric
				.buildActivity(AllEvents.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(java.util.Arrays.asList("First", "Second", list.getString(R.string.no_title)),
				titles(list));
	}

	/** The Hijri date as the event lists write it. */
	static String hijri(android.app.Activity screen, DateTime gregorian) {
		// The same instant in the Islamic chronology. The names array is zero-based, so month 9
		// reads element 8.
		DateTime h = gregorian.withChronology(IslamicChronology.getInstance());
		return h.getDayOfMonth() + " "
				+ screen.getResources().getStringArray(R.array.MonthNames)[h.getMonthOfYear() - 1] + " "
				+ h.getYear();
	}

	@Test
	public void anAllDayEventKeepsItsDateWestOfUtc() {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// New York is behind UTC, so midnight UTC falls on the evening before in local time. The
		// event must still be listed on its own date.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			LocalDate month = new LocalDate(IslamicChronology.getInstance());
			DateTime tenth = gregorianNoon(month.getYear(), month.getMonthOfYear(), 10);
			// the device's calendar keeps an all-day event from midnight to midnight UTC
			DateTime midnight = new DateTime(tenth.getYear(), tenth.getMonthOfYear(),
					tenth.getDayOfMonth(), 0, 0, org.joda.time.DateTimeZone.UTC);
			ContentValues event = new ContentValues();
			event.put(Events.CALENDAR_ID, selectedCalendar("Personal"));
			event.put(Events.TITLE, "Eid");
			event.put(Events.DTSTART, midnight.getMillis());
			event.put(Events.DTEND, midnight.plusDays(1).getMillis());
			event.put(Events.ALL_DAY, 1);
			resolver().insert(Events.CONTENT_URI, event);

			AllEvents all = Robolectric.buildActivity(AllEvents.class).setup().get();
			String when = listed(all).get(0)[1];
			// Both the all-events list and the day list must begin the text with the tenth's Hijri
			// date and a dash.
			assertTrue(when, when.startsWith(hijri(all, tenth) + "-"));
			select(tenth);
			when = listed(Robolectric.buildActivity(Day.class).setup().get()).get(0)[1];
			assertTrue(when, when.startsWith(hijri(all, tenth) + "-"));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anEventWithNoTitleIsShownAsNoTitle() {
		long calendar = selectedCalendar("Personal");
		LocalDate month = new LocalDate(IslamicChronology.getInstance());
		DateTime tenth = gregorianNoon(month.getYear(), month.getMonthOfYear(), 10);
		// A null title, unlike the empty one above, must also read no_title in every place.
		addEvent(calendar, null, tenth.getMillis(), tenth.plusHours(1).getMillis());
		String noTitle = RuntimeEnvironment.getApplication().getString(R.string.no_title);

		AllEvents all = Robolectric.buildActivity(AllEvents.class).setup().get();
		assertEquals(java.util.Arrays.asList(noTitle), titles(all));
		select(tenth);
		assertEquals(java.util.Arrays.asList(noTitle),
				titles(Robolectric.buildActivity(Day.class).setup().get()));
		// Clicking row 0 starts EventInfo for that event.
		shadowOf((ListView) all.findViewById(R.id.lv_all_events)).performItemClick(0);
		EventInfo info = Robolectric.buildActivity(EventInfo.class,
				shadowOf(all).getNextStartedActivity()).setup().get();
		assertEquals(noTitle, ((TextView) info.findViewById(R.id.tv_event_info_title)).getText());
	}

	@Test
	public void withNoCalendarProviderTheListsOpenEmpty() {
		// a device without the calendar provider: every query gives a null cursor
		ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, null);
		startMain();
		// No calendars are offered.
		assertEquals(0, MonthGrd2.getAvailableCalendars().length);
		AllEvents all = Robolectric.buildActivity(AllEvents.class).setup().get();
		// AllEvents still opens and shows its no-events text.
		assertEquals(all.getString(R.string.no_reminders),
				((TextView) all.findViewById(R.id.tv_all_events_no_events)).getText().toString());
	}

	@Test
	public void eventInfoShowsTheEventAndDeleteHidesItFromEveryList() {
		long calendar = selectedCalendar("Personal");
		LocalDate month = new LocalDate(IslamicChronology.getInstance());
		// 09:00 to 10:00 and 12:00 to 13:00, both on the tenth.
		DateTime start = gregorianNoon(month.getYear(), month.getMonthOfYear(), 10).minusHours(3);
		addEvent(calendar, "Meeting", start.getMillis(), start.plusHours(1).getMillis());
		addEvent(calendar, "Lunch", start.plusHours(3).getMillis(), start.plusHours(4).getMillis());

		AllEvents all = Robolectric.buildActivity(AllEvents.class).setup().get();
		assertEquals(java.util.Arrays.asList("Meeting", "Lunch"), titles(all));
		ListView list = (ListView) all.findViewById(R.id.lv_all_events);
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(all).getNextStartedActivity();
		EventInfo info = Robolectric.buildActivity(EventInfo.class, intent).setup().get();
		assertEquals("Meeting", ((TextView) info.findViewById(R.id.tv_event_info_title)).getText());
		assertEquals("about Meeting",
				((TextView) info.findViewById(R.id.tv_event_info_description)).getText());
		// The same date-time text as the list row, because both use the same helper.
		assertEquals(listed(all).get(0)[1],
				((TextView) info.findViewById(R.id.tv_event_info_datetime)).getText().toString());

		// Delete is chosen through the item that EventInfo's own menu code creates.
		info.onOptionsItemSelected(menuItem(info, R.string.delete));
		assertTrue(info.isFinishing());

		// A newly built AllEvents no longer lists the deleted event.
		assertEquals(java.util.Arrays.asList("Lunch"),
				titles(Robolectric.buildActivity(AllEvents.class).setup().get()));
		select(start);
		assertEquals(java.util.Arrays.asList("Lunch"),
				titles(Robolectric.buildActivity(Day.class).setup().get()));
		startMain();
		// The tenth's cell is firstCell + 9, and it keeps a single bar, for Lunch.
		assertEquals(1, bars(MainScreenTest.firstCell(month) + 9));
	}
}
