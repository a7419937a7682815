/*
 * A home-screen widget provider that, on each update, builds a new MonthGridRemoteViews from the
 * monthgridwidget layout and pushes it to every placed instance of this provider. It also has
 * helpers that build a dialog string for one fixed date: the weekday, the Hijri date and the
 * Gregorian date, with digits passed through MonthGrd2.gnum.
 */
package com.oblera.hijri.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

public class MonthGridWidget extends AppWidgetProvider {

	PendingIntent pendingIntent;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		ComponentName provider = new ComponentName(context, MonthGridWidget.class);
		// The placed ids are looked up again instead of using appWidgetIds, so a call with any id
		// array still refreshes every instance.
		int[] placedIds = appWidgetManager.getAppWidgetIds(provider);

		for (int i : placedIds) {

			RemoteViews remoteViews = new MonthGridRemoteViews(context,
					context.getPackageName(), R.layout.monthgridwidget);

			appWidgetManager.updateAppWidget(i, remoteViews);

		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

	}

	public String infoForDialog(Context context) {

		HijriDate hdate = new HijriDate(context);
		// The Hijri fields come from the same fixed Gregorian date that is set on the Calendar
		// further down.
		int hday = hdate.toHijriD(5, 5, 2012);
		int hmonth = hdate.toHijriM(5, 5, 2012);
		int hyear = hdate.toHijriY(5, 5, 2012);
		String dW = hdate.getDayOfWeekForGer(5, 5, 2012);

		String one = "" + hday;
		String two = "" + hyear;
		one = MonthGrd2.gnum(one) + " " + monthNamesStrs(context, hmonth)
				+ " ," + MonthGrd2.gnum(two);

		String day = dW + "\n" + one;
		day += "\n";

		Calendar c = Calendar.getInstance();

		c.set(Calendar.YEAR, 2012);
		c.set(Calendar.MONTH, Calendar.MAY);
		c.set(Calendar.DAY_OF_MONTH, 5);

		String[] MonthNames = context.getResources().getStringArray(
				R.array.MonthNamesGer);
		// Calendar.MONTH is zero-based, and it is used directly as the index into MonthNamesGer.
		int month = c.get(Calendar.MONTH);
		String month_name = MonthNames[month];

		one = "5";
		two = "2012";
		String one2 = month_name + " ," + MonthGrd2.gnum(two);
		one = MonthGrd2.gnum(one);
		day += one + " " + one2;

		return day;
	}

	public String monthNamesStrs(Context context, int i) {

		String[] MonthNames = context.getResources().getStringArray(
				R.array.MonthNames);
		// The month is 1-based, so month 1 reads element 0; a value of 0 or one past the array
		// throws ArrayIndexOutOfBoundsException.
		return MonthNames[i - 1];
	}
}
