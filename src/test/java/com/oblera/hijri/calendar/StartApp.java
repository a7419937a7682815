/*
 * Prints the launched main screen instead of asserting anything. It registers the calendar
 * provider, adds one calendar and starts the activity. It then prints the three page titles, the
 * weekday header and six rows of seven cells, with today's cell in brackets.
 */
package com.oblera.hijri.calendar;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host would, here under Robolectric: the device's calendar provider
 * (the stand-in in stubs/) and one account with one calendar, then the launcher activity. Prints
 * what the main screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Called statically, since StartApp does not extend AppHost.
		AppHost.registerCalendarProvider();
		AppHost.addCalendar("Personal");

		HijriCalendarActivity activity = AppHost.startMain();

		System.out.println();
		System.out.println(HijriCalendarActivity.adapter.getPageTitle(0) + "  <  "
				+ HijriCalendarActivity.adapter.getPageTitle(1) + "  >  "
				+ HijriCalendarActivity.adapter.getPageTitle(2));
		StringBuilder line = new StringBuilder();
		LinearLayout weekdays = (LinearLayout) activity.findViewById(R.id.ll_weekdays);
		for (int i = 0; i < weekdays.getChildCount(); i++)
			line.append(String.format("%-10s", ((TextView) weekdays.getChildAt(i)).getText()));
		System.out.println(line);
		for (int row = 0; row < 6; row++) {
			line = new StringBuilder();
			for (int col = 0; col < 7; col++) {
				// Cells count row by row, so row 2, column 3 is cell 17.
				String day = AppHost.cell(row * 7 + col);
				boolean today = AppHost.isToday(row * 7 + col);
				line.append(String.format("%-10s", today ? "[" + day + "]" : day));
			}
			System.out.println(line);
		}
		System.out.println("[ ] marks today");
	}
}
