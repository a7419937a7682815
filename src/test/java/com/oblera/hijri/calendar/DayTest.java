/*
 * Tests the day screen with the default zone set to Riyadh. The zone is saved before each test and
 * put back afterwards, because prayer times and event days depend on it. A day is opened either by
 * a real tap on the grid, which also exercises the intent the main screen builds, or by setting
 * the selected statics and building Day directly. Prayer times are read back from the five time
 * views as minutes of the day, so their order and gaps can be compared. The location tests drive
 * the LocationManager shadow and the main looper, because the fix and the dismissal of the wait
 * dialog both arrive as posted work.
 */
package com.oblera.hijri.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** The day screen: its title, that day's events and the prayer times. */
@RunWith(RobolectricTestRunner.class)
public class DayTest extends AppHost {

	/**
	 * The time views beside the labels tv1 to tv5, from fajr first to isha last.
	 */
	static final int[] TIMES = { R.id.tv11, R.id.tv22, R.id.tv33, R.id.tv44, R.id.tv55 };
	/**
	 * The zone in force before the test, which restoreZone sets back so later tests are not
	 * affected.
	 */
	TimeZone zone;

	@Before
	public void mecca() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Taps the grid's cell of a day of the current Hijri month and opens what it starts. */
	Day tapDay(int hijriDay) {
		HijriCalendarActivity main = startMain();
		LocalDate today = new LocalDate(IslamicChronology.getInstance());
		// firstCell gives the grid index of day 1, so day n sits n-1 cells after it. For example,
		// if day 1 is at cell 3, day 10 is at cell 12.
		box(MainScreenTest.firstCell(today) + hijriDay - 1).performClick();
		// Building Day from the intent that the tap started keeps any extras the grid sends.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Day.class, intent).setup().get();
	}

	/** The day screen for a Hijri date, as the app opens it once that date is selected. */
	Day open(int year, int month, int day) {
		// Only the selected statics are set. Day is built without an intent, so it has to take its
		// date from them.
		select(gregorianNoon(year, month, day));
		return Robolectric.buildActivity(Day.class).setup().get();
	}

	static String text(Day day, int id) {
		return ((TextView) day.findViewById(id)).getText().toString();
	}

	/** The five shown times, as minutes of the day. */
	static int[] minutes(Day day) {
		int[] m = new int[5];
		for (int i = 0; i < 5; i++) {
			// Splits on a colon or a space, so "5:07 " plus the pm string gives 5 % 12 * 60 + 7 +
			// 720 = 1027. For 12:30 with the am string, % 12 turns 12 into 0, which gives 30.
			String[] t = text(day, TIMES[i]).split("[: ]");
			m[i] = Integer.parseInt(t[0]) % 12 * 60 + Integer.parseInt(t[1])
					+ (t[2].equals(day.getString(R.string.pm)) ? 720 : 0);
		}
		return m;
	}

	@Test
	public void tappedDayShowsItsHijriDateAndItsEvents() {
		long calendar = addCalendar("Personal");
		LocalDate month = new LocalDate(IslamicChronology.getInstance());
		// 09:00 on the tenth, so the one-hour meeting ends at 10:00 and stays on that day.
		DateTime tenth = gregorianNoon(month.getYear(), month.getMonthOfYear(), 10).minusHours(3);
		addEvent(calendar, "Meeting", tenth.getMillis(), tenth.plusHours(1).getMillis());
		addEvent(calendar, "Later", tenth.plusDays(1).getMillis(), tenth.plusDays(1).plusHours(1).getMillis());
		// starts before the day and ends after it
		addEvent(calendar, "Trip", tenth.minusDays(1).getMillis(), tenth.plusDays(1).getMillis());

		Day day = tapDay(10);
		// The title is day/month/year of the Hijri date, without zero padding.
		assertEquals("10/" + month.getMonthOfYear() + "/" + month.getYear(), day.getTitle());
		// two tab buttons; the reminders tab opens first and the prayer tab's content is hidden
		TabWidget tabs = ((TabHost) day.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals(View.VISIBLE, day.findViewById(R.id.tab2).getVisibility());
		assertEquals(View.GONE, day.findViewById(R.id.tab1).getVisibility());
		// Later falls on the eleventh and is not listed. Trip is listed because it covers the
		// whole tenth.
		assertEquals(java.util.Arrays.asList("Meeting", "Trip"), EventsTest.titles(day));

		// Trip ends at 09:00 on the eleventh, so the twelfth has no events at all.
		Day empty = tapDay(12);
		assertEquals(0, ((ListView) empty.findViewById(R.id.lv_events)).getAdapter().getCount());
		assertEquals(empty.getString(R.string.no_reminders), text(empty, R.id.tv_no_events));
	}

	@Test
	public void showPrayersOffHidesThePrayerTabButton() {
		// commit writes the value before the activity is built, so Day sees it in onCreate.
		prefs().edit().putBoolean("show_prayers", false).commit();
		Day day = tapDay(10);
		TabWidget tabs = ((TabHost) day.findViewById(android.R.id.tabhost)).getTabWidget();
		// Button 0 belongs to the prayer tab and is hidden. The reminders button stays, and its
		// content is the one shown.
		assertEquals(View.GONE, tabs.getChildTabViewAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildTabViewAt(1).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.tab2).getVisibility());
	}

	@Test
	public void prayerTimesNeedAStoredLocation() {
		Day day = open(1448, 7, 10);
		// The labels are filled even with no location; only the times wait for one.
		assertEquals(day.getString(R.string.fajr), text(day, R.id.tv1));
		assertEquals(day.getString(R.string.isha), text(day, R.id.tv5));
		for (int id : TIMES)
			assertEquals("-", text(day, id));

		// Stored as strings under lat and long, the keys that the location flow below also writes.
		prefs().edit().putString("lat", "21.4225").putString("long", "39.8262").commit();
		int[] m = minutes(open(1448, 7, 10));
		// Each time must be strictly later than the one before it, from fajr through isha.
		for (int i = 1; i < 5; i++)
			assertTrue(m[i - 1] + " < " + m[i], m[i - 1] < m[i]);
		// Umm al-Qura: isha 90 minutes after maghrib, 120 in Ramadan
		assertEquals(90, m[4] - m[3]);
		// The same day in month 9, where the gap between maghrib and isha must be 120 minutes.
		int[] ramadan = minutes(open(1448, 9, 10));
		assertEquals(120, ramadan[4] - ramadan[3]);
	}

	@Test
	public void prayerTimesFollowTheZonesOffsetOnThatDay() {
		prefs().edit().putString("lat", "21.4225").putString("long", "39.8262").commit();
		// 10 Muharram 1448 is in June: +3 in Riyadh, +5:30 in Kolkata, summer time +1 in London
		int dhuhr = minutes(open(1448, 1, 10))[1];
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// Kolkata at +5:30 is 2.5 hours ahead of Riyadh at +3, so the same moment reads 150
		// minutes later. London at +1 is two hours behind Riyadh, so it reads 120 minutes earlier.
		assertEquals(dhuhr + 150, minutes(open(1448, 1, 10))[1]);
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		assertEquals(dhuhr - 120, minutes(open(1448, 1, 10))[1]);
	}

	@Test
	public void addEventOpensAddEvent() {
		Day day = open(1448, 7, 10);
		// The title is another String object, so Day has to compare titles by value to react.
		day.onOptionsItemSelected(sameTitleInAnotherString(menuItem(day, R.string.add_event)));
		assertEquals(AddEvent.class.getName(),
				shadowOf(day).getNextStartedActivity().getComponent().getClassName());
	}

	static Location fix(String provider) {
		// The provider name is what the GPS setting filters on. The coordinates are the same as
		// those stored by the other tests here.
		Location location = new Location(provider);
		location.setLatitude(21.4225);
		location.setLongitude(39.8262);
		return location;
	}

	@Test
	public void getLocationStoresTheFixAndFillsThePrayerTimes() throws Exception {
		// With GPS chosen, only a fix from the GPS provider may be stored.
		prefs().edit().putString("list_location", "GPS").commit();
		Day day = open(1448, 7, 10);
		day.findViewById(R.id.btn_get_location).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		LocationManager manager = (LocationManager) day.getSystemService(Context.LOCATION_SERVICE);

		// the setting asks for GPS, so a network fix is not taken
		shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		// Location callbacks are posted, so the looper is drained before the preferences are read.
		idle();
		assertEquals("", prefs().getString("lat", ""));

		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER));
		idle();
		assertEquals("21.4225", prefs().getString("lat", ""));
		assertEquals("39.8262", prefs().getString("long", ""));
		// A time that is no longer "-" shows the screen refilled itself after storing the fix.
		assertFalse("-".equals(text(day, R.id.tv11)));
		assertClosed(wait);
	}

	/** The wait dialog is dismissed from its own thread, and the dismissal posted here. */
	static void assertClosed(Dialog wait) throws InterruptedException {
		// Polls at most 200 times at 10 ms, two seconds in all. Each round drains the looper, so a
		// dismissal posted from the other thread gets to run.
		for (int i = 0; i < 200 && wait.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(wait.isShowing());
	}

	@Test
	public void removingTheUpdatesBeforeAFixClosesTheWait() throws Exception {
		Day day = open(1448, 7, 10);
		day.findViewById(R.id.btn_get_location).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Stops the updates through the screen's picker before any fix arrives; the wait dialog
		// must still close.
		day.locationPicker.removeGPS();
		assertClosed(wait);
	}
}
