/*
 * A settings screen built from the preferences XML. The "day" list preference shows today's
 * weekday and Hijri date as its summary. When the user changes it, the chosen number goes into the
 * static HijriDate.dayOffset and the summary is redrawn. When the screen is paused, it finishes
 * itself and refreshes all placed month-grid widgets. It also has a calendar-provider query that
 * fills parallel lists of calendar names and ids.
 */
package com.oblera.hijri.calendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;

public class Preference extends PreferenceActivity{

	/**
	 * calName and calId are parallel lists, so the same index refers to the same calendar.
	 */
	private ArrayList<String> calName = new ArrayList<String>();
	private ArrayList<String> calId = new ArrayList<String>();
	SharedPreferences sp;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);



		getActionBar().setHomeButtonEnabled(true);
		
		addPreferencesFromResource(R.xml.preferences);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// With false, defaults are only written if they have not been applied before, so values
		// the user has already chosen are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// The shared static month offset is reset before any date is computed on this screen.
		HijriDate.monthOffset = 0;

		ListPreference listday= (ListPreference)getPreferenceManager().findPreference("day");
		listday.setSummary(hijriString());
		
		listday.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
				// The entry values must be numeric strings; anything else throws
				// NumberFormatException.
				int d = Integer.parseInt((String) newValue);
				
				// The offset is set before hijriString runs, so the new summary already includes
				// the change.
				HijriDate.dayOffset = d;
				preference.setSummary(hijriString());
				((ListPreference) preference).setValue((String) newValue);
				
				// Returning false stops the framework from applying the change itself; the
				// setValue call above has already stored it.
				return false;
			}
		});

	}
	
	public void getAvailableCalendars() {

	    ContentResolver cr = getContentResolver();
	    Uri calendarlist = CalendarContract.Calendars.CONTENT_URI;
	    String[] projection = new String[]{
	            CalendarContract.Calendars._ID,
	            CalendarContract.Calendars.CALENDAR_COLOR,
	            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
	            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
	    };

	    // The query can return null, so the loop and the close both check for it.
	    Cursor cursor = cr.query(calendarlist, projection, null, null, null);
	    while (cursor!=null && cursor.moveToNext()) {
	        // Column indices follow the projection order: 2 is the display name and 0 is _ID.
	        calName.add(cursor.getString(2));
	        calId.add(cursor.getString(0));
	    }

	    if (cursor != null) {
	        cursor.close();
	    }
	}
	
	public static String [] getSelectedMultiCalenders(){
		return null ;
		
	}
	
	private String hijriString(){
		HijriDate hplus = new HijriDate(this);
		int hCurD = hplus.currentD();
		int hCurM = hplus.currentM();
		int hCurY = hplus.currentY();

		
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// One is added to the zero-based month, giving 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);

		
		String dayO = hplus.getDayOfWeekForGer(day, month, year);

		
		return (dayO + " "+ MonthGrd2.gnum(hCurD+"") + "/" + MonthGrd2.gnum(hCurM+"") + "/" + MonthGrd2.gnum(hCurY+""));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	        break;
	    }
		return super.onOptionsItemSelected(item);

	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();

		// Calling finish in onPause means leaving this screen always closes it.
		finish();
		
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
   		ComponentName name = new ComponentName(this, MonthGridWidget.class);
   		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);

   		// Widgets are refreshed only when at least one is placed.
   		if ( appWidgetIds.length > 0){

   			new MonthGridWidget().onUpdate(this , appWidgetManager ,appWidgetIds );
   		}
		
	}
	
}
