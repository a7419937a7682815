/*
 * Checks the main screen under Robolectric against joda-time's IslamicChronology. Each test starts
 * the activity through AppHost and drives it through pager callbacks, the options menu or the
 * move-to dialog. It then reads HijriCalendarActivity.adapter's page titles and the 42 grid cells.
 * Page 1 holds the shown month. Page 0 holds the month before and page 2 the month after, except
 * in Arabic, where that order is mirrored.
 */
package com.oblera.hijri.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The month grid, the pager and the main menu's moves between months. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

	/**
	 * Today as a Hijri LocalDate in the default zone; every expected month is derived from it.
	 */
	static final LocalDate TODAY = new LocalDate(IslamicChronology.getInstance());

	/**
	 * Expected page title: MonthNames at index month minus one (Ramadan, month 9, is index 8), a
	 * comma, then the Hijri year.
	 */
	static String title(LocalDate hijri) {
		return RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.MonthNames)[hijri.getMonthOfYear() - 1] + "," + hijri.getYear();
	}

	/** The grid's cell of day 1: Saturday is column 0, and joda's Saturday is 6. */
	static int firstCell(LocalDate hijri) {
		// Saturday 6 gives (6+1)%7 = 0, Sunday 7 gives 1, and Friday 5 gives 6, the last column.
		return (hijri.withDayOfMonth(1).getDayOfWeek() + 1) % 7;
	}

	/** Checks every cell of the grid against joda-time's Islamic calendar. */
	static void assertGrid(LocalDate month) {
		int first = firstCell(month);
		int days = month.dayOfMonth().getMaximumValue();
		for (int i = 0; i < 42; i++) {
			// With day 1 in cell 3, cell 3 gives day 1 and cell 2 gives day 0, which must read a
			// single space.
			int day = i - first + 1;
			String expected = " ";
			if (day >= 1 && day <= days) {
				DateTime g = gregorianNoon(month.getYear(), month.getMonthOfYear(), day);
				// A day cell reads the Hijri day, a space, then the Gregorian day/month with no
				// leading zeros: day 1 on 5 March reads "1 5/3".
				expected = day + " " + g.getDayOfMonth() + "/" + g.getMonthOfYear();
			}
			assertEquals("cell " + i, expected, cell(i));
		}
	}

	@Test
	public void gridShowsTheCurrentHijriMonthWithTodayMarked() {
		addCalendar("Personal");
		HijriCalendarActivity activity = startMain();

		assertEquals(title(TODAY.minusMonths(1)), HijriCalendarActivity.adapter.getPageTitle(0));
		assertEquals(title(TODAY), HijriCalendarActivity.adapter.getPageTitle(1));
		assertEquals(title(TODAY.plusMonths(1)), HijriCalendarActivity.adapter.getPageTitle(2));
		LinearLayout weekdays = (LinearLayout) activity.findViewById(R.id.ll_weekdays);
		assertEquals("Sat", ((TextView) weekdays.getChildAt(0)).getText().toString());
		assertEquals("Fri", ((TextView) weekdays.getChildAt(6)).getText().toString());
		assertGrid(TODAY);
		int today = firstCell(TODAY) + TODAY.getDayOfMonth() - 1;
		for (int i = 0; i < 42; i++)
			assertEquals("cell " + i, i == today, isToday(i));
	}

	@Test
	public void swipingMovesOneMonthEachWay() {
		HijriCalendarActivity activity = startMain();

		// Selecting page 2 and then reporting scroll state 0 (idle) re-centres on the next month,
		// so page 1 now shows it.
		activity.onPageSelected(2);
		activity.onPageScrollStateChanged(0);
		assertEquals(title(TODAY.plusMonths(1)), HijriCalendarActivity.adapter.getPageTitle(1));
		assertGrid(TODAY.plusMonths(1));

		// Two back steps from the next month reach the previous one, so each select-then-idle pair
		// moves exactly one month.
		activity.onPageSelected(0);
		activity.onPageScrollStateChanged(0);
		activity.onPageSelected(0);
		activity.onPageScrollStateChanged(0);
		assertEquals(title(TODAY.minusMonths(1)), HijriCalendarActivity.adapter.getPageTitle(1));
		assertGrid(TODAY.minusMonths(1));
	}

	/**
	 * Month is 1-based, so the spinner gets month minus one; the year is typed as text, so refused
	 * values can be tried.
	 */
	void moveTo(HijriCalendarActivity activity, int month, String year) {
		activity.onOptionsItemSelected(menuItem(activity, R.string.move_to));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spn_dialog_move_to_month)).setSelection(month - 1);
		((EditText) dialog.findViewById(R.id.et_dialog_move_to_year)).setText(year);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void moveToShowsTheChosenMonthAndGoToTodayComesBack() {
		HijriCalendarActivity activity = startMain();

		moveTo(activity, 9, "1450");
		LocalDate ramadan1450 = new LocalDate(1450, 9, 1, IslamicChronology.getInstance());
		assertEquals(title(ramadan1450), HijriCalendarActivity.adapter.getPageTitle(1));
		assertGrid(ramadan1450);

		// years outside 2..2999 leave the view where it was
		moveTo(activity, 1, "3000");
		moveTo(activity, 1, "1");
		moveTo(activity, 1, "");
		assertEquals(title(ramadan1450), HijriCalendarActivity.adapter.getPageTitle(1));

		activity.onOptionsItemSelected(sameTitleInAnotherString(menuItem(activity, R.string.go_to_tody)));
		assertEquals(title(TODAY), HijriCalendarActivity.adapter.getPageTitle(1));
		assertGrid(TODAY);
	}

	@Test
	public void sixthRowShowsOnlyForAThirtyDayMonthStartingOnFriday() {
		HijriCalendarActivity activity = startMain();
		LocalDate month = TODAY.withDayOfMonth(1);
		// Searches forward for a month that starts in cell 6 (Friday) and has 30 days; its day 30
		// falls in cell 6 + 30 - 1 = 35, the first cell of row 5.
		while (firstCell(month) != 6 || month.dayOfMonth().getMaximumValue() != 30)
			month = month.plusMonths(1);
		moveTo(activity, month.getMonthOfYear(), "" + month.getYear());
		assertEquals(1f, ((LinearLayout.LayoutParams) MonthGrd2.rowsLinears[5].getLayoutParams()).weight, 0);
		assertEquals("30", cell(35).split(" ")[0]);

		// The month after starts two weekdays later, on Sunday (cell 1), so its last cell is at
		// most 1 + 29 = 30 and row 5 collapses to height 0.
		moveTo(activity, month.plusMonths(1).getMonthOfYear(), "" + month.plusMonths(1).getYear());
		assertEquals(0, MonthGrd2.rowsLinears[5].getLayoutParams().height);
	}

	@Test
	public void eventBarsMarkTheDaysAnEventCovers() {
		long calendar = addCalendar("Personal");
		DateTime noon = gregorianNoon(TODAY.getYear(), TODAY.getMonthOfYear(), 10);
		// Trip runs from noon of day 10 to noon of day 12, covering days 10, 11 and 12; Call adds
		// a second bar on day 10 only.
		addEvent(calendar, "Trip", noon.getMillis(), noon.plusDays(2).getMillis());
		addEvent(calendar, "Call", noon.getMillis(), noon.plusHours(1).getMillis());
		// once a calendar is selected, the other calendars' events are left out
		long other = addCalendar("Work");
		addEvent(other, "Elsewhere", noon.getMillis(), noon.plusHours(1).getMillis());
		// The calendar id is stored as an int; counting Elsewhere would give day 10 three bars.
		prefs().edit().putInt("SelectedCalendar", (int) calendar).commit();
		startMain();

		int tenth = firstCell(TODAY) + 9;
		assertEquals(2, bars(tenth));
		assertEquals(1, bars(tenth + 1));
		assertEquals(1, bars(tenth + 2));
		assertEquals(0, bars(tenth + 3));
		assertEquals(0, bars(tenth - 1));
	}

	@Test
	public void arabicMirrorsTheRowsAndWritesArabicDigitsAndNames() {
		prefs().edit().putString("list_lang", "ar").commit();
		try {
			HijriCalendarActivity activity = startMain();

			String[] names = activity.getResources().getStringArray(R.array.MonthNames);
			assertEquals("رمضان", names[8]);
			assertEquals(names[TODAY.getMonthOfYear() - 1] + "," + arabic(TODAY.getYear()),
					HijriCalendarActivity.adapter.getPageTitle(1));
			// in Arabic the next month is on the left
			assertTrue(HijriCalendarActivity.adapter.getPageTitle(0).toString()
					.startsWith(names[TODAY.plusMonths(1).getMonthOfYear() - 1] + ","));
			// the first row reads right to left: its first cell is the week's last day, Friday
			int first = firstCell(TODAY);
			// Mirroring puts day 1 in column 6 - first and day 7 - first in column 0: with first
			// 2, cell 4 shows day 1 and cell 0 shows day 5.
			assertEquals(arabic(1), cell(6 - first).split(" ")[0]);
			assertEquals(arabic(7 - first), cell(0).split(" ")[0]);
			LinearLayout weekdays = (LinearLayout) activity.findViewById(R.id.ll_weekdays);
			assertEquals("جمعة", ((TextView) weekdays.getChildAt(0)).getText().toString());
		} finally {
			// Resets the default locale to US whether or not an assertion failed, so later tests
			// start from it.
			Locale.setDefault(Locale.US);
		}
	}

	static String arabic(int n) {
		StringBuilder s = new StringBuilder();
		for (char c : String.valueOf(n).toCharArray())
			s.append((char) ('\u0660' + c - '0'));
		return s.toString();
	}
}
