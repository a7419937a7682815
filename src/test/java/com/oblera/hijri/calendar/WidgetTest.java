/*
 * Checks MonthGridWidget under Robolectric's ShadowAppWidgetManager. Each test creates one widget
 * from R.layout.monthgridwidget, reads its views through getViewFor and finds cells by id names
 * built at run time. Expected titles and cell positions come from MainScreenTest.title and
 * firstCell. The widget and the main screen are therefore held to the same joda-time dates.
 */
package com.oblera.hijri.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen month widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppHost {

	static final LocalDate TODAY = new LocalDate(IslamicChronology.getInstance());

	ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Resolves an id by its name, so ids such as h12 can be built from a cell number.
	 */
	static View find(View widget, String name) {
		return widget.findViewById(RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", "com.oblera.hijri.calendar"));
	}

	/**
	 * The resource a drawable was made from, which tells the color fills apart from the marker
	 * image.
	 */
	static int image(View widget, String name) {
		return shadowOf(((ImageView) find(widget, name)).getDrawable()).getCreatedFromResId();
	}

	static String title(View widget) {
		return ((TextView) widget.findViewById(R.id.tv_widget_title)).getText().toString();
	}

	@Test
	public void placedWidgetShowsTheMonthTodayAndEventMarkers() {
		long calendar = addCalendar("Personal");
		DateTime g = gregorianNoon(TODAY.getYear(), TODAY.getMonthOfYear(), 10);
		addEvent(calendar, "Meeting", g.getMillis(), g.plusHours(1).getMillis());
		int id = widgets().createWidget(MonthGridWidget.class, R.layout.monthgridwidget);
		View widget = widgets().getViewFor(id);

		// The widget title puts a space after the comma that the main screen's title lacks.
		assertEquals(MainScreenTest.title(TODAY).replace(",", ", "), title(widget));
		assertEquals("Sat", ((TextView) find(widget, "w0")).getText().toString());
		// Widget cell ids count from 1, so day 1 is firstCell + 1 and day 10 is first + 9.
		int first = MainScreenTest.firstCell(TODAY) + 1;
		int today = first + TODAY.getDayOfMonth() - 1;
		assertEquals("10", ((TextView) find(widget, "h" + (first + 9))).getText().toString());
		assertEquals(g.getDayOfMonth() + "/" + g.getMonthOfYear(),
				((TextView) find(widget, "g" + (first + 9))).getText().toString());
		// Today's c view shows honeycombish_blue; day 10 has an event and gets the circule marker,
		// while day 11 has none.
		assertEquals(R.color.honeycombish_blue, image(widget, "c" + today));
		assertEquals(R.drawable.circule, image(widget, "i" + (first + 9)));
		assertEquals(R.color.transparent, image(widget, "i" + (first + 10)));
	}

	@Test
	public void arrowsMoveTheWidgetOneMonth() {
		int id = widgets().createWidget(MonthGridWidget.class, R.layout.monthgridwidget);
		widgets().getViewFor(id).findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(MainScreenTest.title(TODAY.plusMonths(1)).replace(",", ", "),
				title(widgets().getViewFor(id)));
		// Two left presses from the next month land on the previous one.
		widgets().getViewFor(id).findViewById(R.id.btn_left).performClick();
		widgets().getViewFor(id).findViewById(R.id.btn_left).performClick();
		idle();
		assertEquals(MainScreenTest.title(TODAY.minusMonths(1)).replace(",", ", "),
				title(widgets().getViewFor(id)));
	}

	@Test
	public void aTappedDayOpensDayForThatDate() {
		int id = widgets().createWidget(MonthGridWidget.class, R.layout.monthgridwidget);
		// Since widget ids count from 1, firstCell + 10 names day 10's f view.
		find(widgets().getViewFor(id), "f" + (MainScreenTest.firstCell(TODAY) + 10)).performClick();
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Day.class.getName(), started.getComponent().getClassName());
		DateTime g = gregorianNoon(TODAY.getYear(), TODAY.getMonthOfYear(), 10);
		// The tapped day is handed over as Gregorian day, month and year in
		// HijriCalendarActivity's static selected fields.
		assertEquals(g.getDayOfMonth(), HijriCalendarActivity.selected_D);
		assertEquals(g.getMonthOfYear(), HijriCalendarActivity.selected_M);
		assertEquals(g.getYear(), HijriCalendarActivity.selected_Y);
	}
}
