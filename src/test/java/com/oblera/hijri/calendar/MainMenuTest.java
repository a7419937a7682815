/*
 * Tests the main activity's menu and the settings screen. The converter test drives the dialog's
 * spinners and year field and compares the result text with Joda's own Islamic chronology,
 * draining the looper after each change so the listeners' updates run. The calendar picker and the
 * no-account dialog are shown by the main activity on resume, so the picker test pauses and
 * resumes the controller to see when the picker comes back. The settings tests build the
 * Preference activity and then start the main screen again, to check that stored values reach the
 * grid.
 */
package com.oblera.hijri.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.ListPreference;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's converter, calendar picker, sync and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppHost {

	@Test
	public void converterConvertsBothWays() {
		HijriCalendarActivity activity = startMain();
		// it opens on the selected day: 15 Jumada II 1448, in a month of 29 days, is in November
		select(gregorianNoon(1448, 6, 15));
		activity.onOptionsItemSelected(menuItem(activity, R.string.converter));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Spinner day = (Spinner) dialog.findViewById(R.id.spn_converter_day);
		Spinner month = (Spinner) dialog.findViewById(R.id.spn_converter_month);
		EditText year = (EditText) dialog.findViewById(R.id.et_converter_year);
		TextView result = (TextView) dialog.findViewById(R.id.tv_converter);
		// 29 days, the length of the selected Hijri month.
		assertEquals(29, day.getAdapter().getCount());

		// 1 Ramadan 1447, Hijri to Gregorian
		month.setSelection(8);
		day.setSelection(0);
		year.setText("1447");
		idle();
		// The expected text is day / month / year, built from the same Hijri date at noon.
		DateTime g = gregorianNoon(1447, 9, 1);
		assertEquals(g.getDayOfMonth() + " / " + g.getMonthOfYear() + " / " + g.getYear(),
				result.getText().toString());

		// an emptied year is left alone while the month and the day change
		year.setText("");
		month.setSelection(3);
		idle();
		day.setSelection(3);
		idle();

		// 15 March 2027, Gregorian to Hijri
		((RadioButton) dialog.findViewById(R.id.rb_converter_ger)).performClick();
		month.setSelection(2);
		day.setSelection(14);
		year.setText("2027");
		idle();
		DateTime h = new DateTime(2027, 3, 15, 12, 0, ISOChronology.getInstance())
				.withChronology(IslamicChronology.getInstance());
		assertEquals(h.getDayOfMonth() + " / " + h.getMonthOfYear() + " / " + h.getYear(),
				result.getText().toString());

		// from 31 January to April keeps April, on its last day
		month.setSelection(0);
		idle();
		// Day position 30 is 31 January.
		day.setSelection(30);
		idle();
		month.setSelection(3);
		idle();
		// April lists 30 days, and the 31st clamps to position 29, the 30th.
		assertEquals(30, day.getAdapter().getCount());
		assertEquals(29, day.getSelectedItemPosition());
		h = new DateTime(2027, 4, 30, 12, 0, ISOChronology.getInstance())
				.withChronology(IslamicChronology.getInstance());
		assertEquals(h.getDayOfMonth() + " / " + h.getMonthOfYear() + " / " + h.getYear(),
				result.getText().toString());
	}

	@Test
	public void pickerListsTheCalendarsAndStoresTheChosenOneUntilThenShownOnResume() {
		addCalendar("Personal");
		long work = addCalendar("Work");
		ActivityController<HijriCalendarActivity> main = Robolectric
				.buildActivity(HijriCalendarActivity.class).setup();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The items are the calendars' display names, in the order they were added.
		assertArrayEquals(new CharSequence[] { "Personal", "Work" }, shadowOf(picker).getItems());

		// not chosen yet: shown again on the next resume
		main.pause().resume();
		// A different dialog object shows the picker was built again.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != picker);

		picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is Work.
		shadowOf(picker).clickOnItem(1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(work, prefs().getInt("SelectedCalendar", 0));
		int shown = ShadowDialog.getShownDialogs().size();
		main.pause().resume();
		// Once a calendar is stored, resuming shows no new dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withNoCalendarThePickerOffersToAddAnAccount() {
		HijriCalendarActivity activity = startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With no calendar at all, a message is shown instead of a list.
		assertEquals(activity.getString(R.string.no_account_dialog_messege),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the system's add-account screen.
		assertEquals(Settings.ACTION_ADD_ACCOUNT,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void syncAsksForAManualSyncOfEachAccount() {
		addCalendar("Personal");
		addCalendar("Work");
		HijriCalendarActivity activity = startMain();
		activity.onOptionsItemSelected(menuItem(activity, R.string.sync));
		for (String name : new String[] { "Personal", "Work" }) {
			// The lookup uses the same account name and type that AppHost.addCalendar registered.
			ShadowContentResolver.Status status = ShadowContentResolver.getStatus(
					new Account(name + "@example.com", "com.example"), CalendarContract.AUTHORITY);
			// Exactly one request per account, each flagged as manual.
			assertEquals(1, status.syncRequests);
			assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
		}
	}

	@Test
	public void settingsOpensWithItsSixPreferences() {
		HijriCalendarActivity activity = startMain();
		activity.onOptionsItemSelected(menuItem(activity, R.string.settings));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Preference settings = Robolectric.buildActivity(Preference.class, intent).setup().get();
		// Exactly six top-level preferences, each of them found by its key.
		assertEquals(6, settings.getPreferenceScreen().getPreferenceCount());
		for (String key : new String[] { "day", "under_each_day", "show_month_name",
				"show_prayers", "list_location", "list_lang" })
			assertNotNull(key, settings.getPreferenceScreen().findPreference(key));
	}

	@Test
	public void dayAdjustmentMovesTheSummaryAndTodaysHijriDate() {
		Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		ListPreference day = (ListPreference) settings.getPreferenceScreen().findPreference("day");
		// Opens the list's dialog as a tap would.
		day.performClick(settings.getPreferenceScreen());
		// entries -2, -1, 0, 1, 2; the list closes its dialog in a posted dismiss, done here
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		day.getDialog().dismiss();
		idle();

		// Today's Hijri date moved one day forward.
		LocalDate adjusted = new LocalDate(IslamicChronology.getInstance()).plusDays(1);
		String hijri = adjusted.getDayOfMonth() + "/" + adjusted.getMonthOfYear() + "/"
				+ adjusted.getYear();
		assertEquals("1", prefs().getString("day", null));
		// The summary must end with the adjusted Hijri date.
		assertTrue(day.getSummary().toString().endsWith(" " + hijri));

		startMain();
		LocalDate today = LocalDate.now();
		int marked = -1;
		// Scans all 42 cells and keeps the last one marked as today.
		for (int i = 0; i < 42; i++)
			if (isToday(i))
				marked = i;
		// Today's cell shows the adjusted Hijri day above today's unchanged Gregorian day/month.
		assertEquals(adjusted.getDayOfMonth() + " " + today.getDayOfMonth() + "/"
				+ today.getMonthOfYear(), cell(marked));
	}

	@Test
	public void gregorianDateUnderEachDayFollowsItsSettings() {
		prefs().edit().putBoolean("show_month_name", true).commit();
		startMain();
		// Day 1 of the current Hijri month.
		LocalDate first = new LocalDate(IslamicChronology.getInstance()).withDayOfMonth(1);
		int cell = MainScreenTest.firstCell(first);
		DateTime g = gregorianNoon(first.getYear(), first.getMonthOfYear(), 1);
		String[] months = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.MonthNamesGer);
		// With show_month_name on, the Gregorian month is taken from the MonthNamesGer array.
		assertEquals("1 " + g.getDayOfMonth() + "/" + months[g.getMonthOfYear() - 1], cell(cell));

		// Turning under_each_day off hides the Gregorian text once the main screen is started
		// again.
		prefs().edit().putBoolean("under_each_day", false).commit();
		startMain();
		assertEquals(View.GONE, box(cell).getChildAt(1).getVisibility());
	}
}
