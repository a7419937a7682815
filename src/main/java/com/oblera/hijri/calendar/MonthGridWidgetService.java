/*
 * Handles widget broadcasts by their "where" extra. "right" and "left" move the month on a new
 * MonthGridRemoteViews. "day" turns a Hijri date into a Gregorian one, stores it in
 * HijriCalendarActivity's static selected fields and opens Day. Every path then refreshes all
 * placed month-grid widgets.
 */
package com.oblera.hijri.calendar;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MonthGridWidgetService extends BroadcastReceiver{

	MonthGridRemoteViews remoteViews ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle b = intent.getExtras();
		// The intent must carry extras with a non-null "where", or the equals checks below throw
		// NullPointerException.
		String where = b.getString("where");
		String date = b.getString("date");
	
		
		remoteViews = new MonthGridRemoteViews( context,
				context.getPackageName(), R.layout.monthgridwidget);
		
		if (where.equals("right")){
			
			remoteViews.plusMonth();
			
		}else if (where.equals("left")) {
			
			remoteViews.minusMonth();
			
		}else if (where.equals("day")) {

			// the "date" extra holds a Hijri date as yyyyMMdd
			HijriDate hdate = new HijriDate(context);
			// Fixed slices of the date string: for example, "14330615" gives y=1433, m=6 and d=15.
			int y = Integer.parseInt(date.substring(0,4));
			int m = Integer.parseInt(date.substring(4,6));
			int d = Integer.parseInt(date.substring(6,8));

			HijriCalendarActivity.selected_D = hdate.toGerD(d, m, y);
			HijriCalendarActivity.selected_M = hdate.toGerM(d, m, y);
			HijriCalendarActivity.selected_Y = hdate.toGerY(d, m, y);
			
			Intent dayIntent = new Intent(context,Day.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			dayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dayIntent);
	
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
   		ComponentName name = new ComponentName(context, MonthGridWidget.class);
   		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);

   		if ( appWidgetIds.length > 0){

   			// The provider's onUpdate is reused through a new instance to redraw every placed
   			// widget.
   			new MonthGridWidget().onUpdate(context , appWidgetManager ,appWidgetIds );
   		}
	}

}
