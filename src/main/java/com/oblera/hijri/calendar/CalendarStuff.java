/*
 * Wraps queries on the Android calendar provider's events table and sync requests for it. Callers
 * name the columns they want and get back a cursor they must close.
 */
package com.oblera.hijri.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;

public class CalendarStuff {

	private Context context;
	String[] calendars;
	
	public CalendarStuff(Context c){
		this.context = c;
	}
	
	
	/**
	 * Asks for a manual sync of the calendar authority for every account on the device; each
	 * request returns without waiting for the sync.
	 */
	public void refreshCalendars(){
		final String authority = CalendarContract.Calendars.CONTENT_URI.getAuthority();
		Account[] accounts = AccountManager.get(context).getAccounts();		
		for (int i = 0; i < accounts.length; i++) {
			
			Bundle extras = new Bundle();
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(accounts[i], authority, extras);
		}
		
	}
	
	public Cursor getEvents(String[] col, int calID){
		// A calendar id of 0 drops the filter, so events of all calendars are returned.
		String selection = CalendarContract.Events.CALENDAR_ID + "= " + calID;
		if (calID == 0)
			selection = null;

		return context
				.getContentResolver()
				.query(CalendarContract.Events.CONTENT_URI, col, selection, null, null);
	}
	
	public Cursor getEvents(String[] col, String calID, String rowID){

		// Both ids are bound arguments, matching one event in one calendar.
		String selection = "((calendar_id = ?) AND (_id = ?))";
		String[] selectionArgs = {calID, rowID};

		return context
				.getContentResolver()
				.query(CalendarContract.Events.CONTENT_URI, col, selection, selectionArgs, null);
	}
	
	public Cursor getEventsOrdered(String[] col, int calID){
		String selection = CalendarContract.Events.CALENDAR_ID + "= " + calID;
		if (calID == 0)
			selection = null;

		// Same filter as getEvents, with rows sorted by start time, earliest first.
		return context
				.getContentResolver()
				.query(CalendarContract.Events.CONTENT_URI, col, selection, null, "dtstart ASC");
	}
}
