/*
 * Base for the Robolectric tests. Before each test it resets the app's statics and registers the
 * calendar content provider under CalendarContract.AUTHORITY, and its helpers seed that provider
 * with accounts, calendars and events, turn Hijri dates into Gregorian instants, start the main
 * activity, drain the main looper and read the month grid's cells. Every helper goes through
 * RuntimeEnvironment's application, so a test sees the same resolver and default preferences as
 * the app. The grid readers index MonthGrd2.boxs, so they give meaningful results only after
 * startMain has built the grid.
 */
package com.oblera.hijri.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import devicecalendar.CalendarProvider;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What the app's host gives it: the device's calendar provider (the stand-in in stubs/) and the
 * accounts whose calendars it holds. The app keeps its state in statics, which live on from one
 * test to the next, so each test starts them as a fresh process would.
 */
public abstract class AppHost {

	/**
	 * A device's TabHost adds each tab's button to the TabWidget and shows only the open tab's
	 * content; Robolectric's own shadows of TabHost and TabSpec do neither. These two, registered
	 * by robolectric.properties, shadow no method, so the framework's code runs as on a device.
	 */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	@Before
	public void freshProcess() {
		HijriDate.monthOffset = 0;
		HijriDate.dayOffset = 0;
		HijriCalendarActivity.monthOffset = 0;
		HijriCalendarActivity.selected_D = 0;
		HijriCalendarActivity.selected_M = 0;
		HijriCalendarActivity.selected_Y = 0;
		AddEvent.posOfColor = 0;
		AddEvent.posOfCalSpn = 0;
		registerCalendarProvider();
	}

	static void registerCalendarProvider() {
		// Queries that the app sends to the calendar authority reach this provider.
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Adds an account and one calendar of it, as a device account would; returns its id. */
	static long addCalendar(String name) {
		// The account is added to the AccountManager shadow as well. MainMenuTest rebuilds the
		// same name and type to look up sync requests, so the two must stay in step.
		Account account = new Account(name + "@example.com", "com.example");
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
		ContentValues calendar = new ContentValues();
		calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
		calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
		calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
		// The id is the last path segment of the row Uri that insert returns.
		return ContentUris.parseId(resolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
	}

	/** An event as another calendar app would write it; returns its id. */
	static long addEvent(long calendarId, String title, long start, long end) {
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		event.put(CalendarContract.Events.TITLE, title);
		// The description is derived from the title; EventsTest expects "about Meeting" on the
		// info screen.
		event.put(CalendarContract.Events.DESCRIPTION, "about " + title);
		event.put(CalendarContract.Events.DTSTART, start);
		event.put(CalendarContract.Events.DTEND, end);
		// Always a timed event; tests that need an all-day event insert it themselves.
		event.put(CalendarContract.Events.ALL_DAY, 0);
		return ContentUris.parseId(resolver().insert(CalendarContract.Events.CONTENT_URI, event));
	}

	/** Noon of a Hijri date, in the Gregorian (ISO) calendar. */
	static DateTime gregorianNoon(int year, int month, int day) {
		// Both chronologies use the default zone, so only the calendar system changes and the
		// instant stays the same. Noon leaves room for shifts of a few hours, such as DayTest's
		// minusHours(3), to stay on the same day.
		return new DateTime(year, month, day, 12, 0, IslamicChronology.getInstance())
				.withChronology(ISOChronology.getInstance());
	}

	/** Selects a Gregorian day, as a tap on its cell in the grid does. */
	static void select(DateTime gregorian) {
		// These are the statics the app reads for its selected day. The month is 1-based, as Joda
		// gives it.
		HijriCalendarActivity.selected_D = gregorian.getDayOfMonth();
		HijriCalendarActivity.selected_M = gregorian.getMonthOfYear();
		HijriCalendarActivity.selected_Y = gregorian.getYear();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static HijriCalendarActivity startMain() {
		// setup() runs create, start, post-create, resume and visible, so the grid exists when
		// this returns.
		return Robolectric.buildActivity(HijriCalendarActivity.class).setup().get();
	}

	static void idle() {
		// Runs the tasks already posted to the main looper, such as dialog clicks, dismissals and
		// location callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The item that the activity's own onCreateOptionsMenu adds with this title. */
	static MenuItem menuItem(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		// The activity's own menu code fills the RoboMenu, and the item is then found by its
		// resolved title text.
		activity.onCreateOptionsMenu(menu);
		return menu.findMenuItem(activity.getString(title));
	}

	/** The item, its title now an equal String that is another object. */
	static MenuItem sameTitleInAnotherString(MenuItem item) {
		// The new String is equal in text but is another object, so a handler that compared titles
		// with == would not match it.
		return item.setTitle(new String(item.getTitle().toString()));
	}

	static ViewGroup box(int cell) {
		// A cell keeps its content at child 1. Inside it, child 0 is the Hijri day, child 1 the
		// Gregorian date and child 2 the bar container, as cell and bars read them.
		return (ViewGroup) ((ViewGroup) MonthGrd2.boxs[cell]).getChildAt(1);
	}

	/** The Hijri day and the Gregorian date under it, as the grid's cell shows them. */
	static String cell(int cell) {
		return ((TextView) box(cell).getChildAt(0)).getText() + " "
				+ ((TextView) box(cell).getChildAt(1)).getText();
	}

	static boolean isToday(int cell) {
		// A cell counts as today when its background was inflated from this drawable.
		return shadowOf(box(cell).getBackground()).getCreatedFromResId()
				== R.drawable.ad_selectable_background_reverse;
	}

	/** The event bars drawn in a cell. */
	static int bars(int cell) {
		// The container holds one child per event bar.
		return ((ViewGroup) box(cell).getChildAt(2)).getChildCount();
	}
}
