/*
 * Draws a month grid for a home-screen widget as RemoteViews, addressing 42 cells through R.id
 * fields looked up by name, such as h1 to h42 for Hijri numbers. The constructor loads non-deleted
 * events for the selected calendar, then fills the grid and the weekday headers. Each day cell and
 * both arrow buttons send broadcasts to MonthGridWidgetService. plusMonth and minusMonth change
 * the HijriDate offset and redraw. Unlike MonthGrd2, all state is per instance.
 */
package com.oblera.hijri.calendar;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MonthGridRemoteViews extends RemoteViews{
	private Context context;	
	private HijriDate hijriDate;
	private ArrayList<String[]> events;
	private SharedPreferences sharedPreferences;
	/**
	 * Preferences must be set before loadEvents reads the selected calendar, and events must
	 * be loaded before updateGrid checks for reminders.
	 */
	public MonthGridRemoteViews(Context context,String packageName, int layoutId) {
		super(packageName, layoutId);		
		events=new ArrayList<String[]>();
		this.context=context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		hijriDate=new HijriDate(context);
		loadEvents();
		updateGrid();
		setDaysOfWeek();
	}
	public void plusMonth(){
		// Only hijriDate's offset changes here. updateGrid then redraws every cell and the title.
		hijriDate.monthOffset++;
		updateGrid();
	}
	public void minusMonth(){
		hijriDate.monthOffset--;
		updateGrid();
	}
	public void updateGrid(){
		// mirrors each week row for right-to-left layouts
		int[] fixAr={6,5,4,3,2,1,0,
				13,12,11,10,9,8,7,
				20,19,18,17,16,15,14,
				27,26,25,24,23,22,21,
				34,33,32,31,30,29,28,
				41,40,39,38,37,36,35
		};
		
		int hijriMonth=hijriDate.hiM();
		int hijriYear=hijriDate.hiY();
		
	
		int firstDay=hijriDate.hiFDplus(0);
		int monthDays=hijriDate.hiMDPlus(0);
		
		int currentDay=hijriDate.currentD();
    	int currentMonth=hijriDate.currentM();
    	int currentYear=hijriDate.currentY();
		
    	// Preferences are reread on each redraw, so a changed under_each_day setting shows on the
    	// next update.
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		int firstColumn=(firstDay-1);
    	for(int i=0;i<42;i++){
    		int ord=i;
    		if(Locale.getDefault().getLanguage().equals("ar"))
    			ord=fixAr[i];	
    		// The highlight is cleared first so that last month's "today" does not remain. Cells
    		// outside the month are set to grey further down.
    		setImageViewResource(getResId("c"+(i+1),R.id.class),R.color.transparent);
    		
        	if(ord>=firstColumn && ord<(monthDays)+firstColumn){
        		
        		final int hijriDay=ord-firstColumn+1;
        		setTextViewText(getResId("h"+(i+1),R.id.class),gnum(hijriDay));   
        		String gerString=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear)+"/"+hijriDate.toGerM(hijriDay,hijriMonth,hijriYear);   		
        		if(sharedPreferences.getBoolean("under_each_day", true))
        			setTextViewText(getResId("g"+(i+1),R.id.class),gerString); 
        		else
        			setTextViewText(getResId("g"+(i+1),R.id.class),""); 
        		Intent intent=new Intent(context,MonthGridWidgetService.class);
            	intent.putExtra("where","day");
            	// The date extra is the year, then a two-digit month and a two-digit day. For
            	// example, year 1445, month 9, day 3 gives "14450903".
            	intent.putExtra("date",hijriYear+""+twoDigitForm(""+hijriMonth)+""+twoDigitForm(""+hijriDay));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Each cell gets its own request code from 0 to 41.
                // With FLAG_UPDATE_CURRENT, a shared code would overwrite the other cells' date
                // extras.
                PendingIntent pendingIntent=PendingIntent.getBroadcast(context, i, intent, 
                		PendingIntent.FLAG_UPDATE_CURRENT);
                setOnClickPendingIntent(getResId("f"+(i+1),R.id.class), pendingIntent);
        		if(hijriDay==currentDay && hijriMonth==currentMonth && hijriYear==currentYear){
        			setImageViewResource(getResId("c"+(i+1),R.id.class),R.color.honeycombish_blue);
        		}
        		int gerD=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear);
        		int gerM=hijriDate.toGerM(hijriDay,hijriMonth,hijriYear);
        		int gerY=hijriDate.toGerY(hijriDay,hijriMonth,hijriYear);
        		// A dot marks any date covered by at least one loaded event. Other cells are
        		// cleared to transparent.
        		if(hasReminders(gerY,gerM,gerD)){
        			setImageViewResource(getResId("i"+(i+1),R.id.class),R.drawable.circule);
        		}else
        			setImageViewResource(getResId("i"+(i+1),R.id.class),R.color.transparent);
        		
        	}else{
        		setImageViewResource(getResId("c"+(i+1),R.id.class),R.color.transparent);
        		setImageViewResource(getResId("i"+(i+1),R.id.class),R.color.transparent);
        		setTextViewText(getResId("h"+(i+1),R.id.class),""); 
        		setTextViewText(getResId("g"+(i+1),R.id.class),""); 
        		setImageViewResource(getResId("c"+(i+1),R.id.class),R.color.softer_grey);
        	}
    	}
    	// Fixed request codes 1111 and 2222 lie outside the 0 to 41 range of day cells, so the
    	// arrow intents never replace a day's intent.
    	Intent intent=new Intent(context,MonthGridWidgetService.class);
    	intent.putExtra("where","right");        	
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 1111, intent, 
        		PendingIntent.FLAG_UPDATE_CURRENT);
               
    	intent=new Intent(context,MonthGridWidgetService.class);
    	intent.putExtra("where","left");
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent2=PendingIntent.getBroadcast(context, 2222, intent, 
        		PendingIntent.FLAG_UPDATE_CURRENT);        
        // In Arabic the arrows swap, so the left button sends "right" and the right button sends
        // "left".
        if(Locale.getDefault().getLanguage().equals("ar")){
        	setOnClickPendingIntent(R.id.btn_left, pendingIntent);
        	setOnClickPendingIntent(R.id.btn_right, pendingIntent2);
        }else{       	
        	setOnClickPendingIntent(R.id.btn_right, pendingIntent);
        	setOnClickPendingIntent(R.id.btn_left, pendingIntent2);
        }
		String monthName=monthNamesStrs(hijriMonth)+", "+gnum(hijriYear);
		setTextViewText(R.id.tv_widget_title,monthName);
	}
	/**
	 * The week starts on Saturday. In Arabic the header is mirrored, so w0 shows Friday.
	 */
	public void setDaysOfWeek(){
		int[] dayOfWeek={R.string.SAT,R.string.SUN,R.string.MON,R.string.TUE,R.string.WED,R.string.THU,R.string.FRI};
		int[] fixAr={6,5,4,3,2,1,0};
		for(int i=0;i<7;i++){
			int ord=i;
    		if(Locale.getDefault().getLanguage().equals("ar"))
    			ord=fixAr[i]; 
			 setTextViewText(getResId("w"+i,R.id.class),(context.getResources().getString(dayOfWeek[ord])));
		}
	}
	/**
	 * i is a 1-based month number. A value of 0 or one past the array length throws.
	 */
	public String monthNamesStrs(int i){
		String []str=context.getResources().getStringArray(R.array.MonthNames);
		return str[i-1];
	}
	 /**
	  * Reads the static int field with that name from the given class. If the field is missing,
	  * the stack trace is printed and -1 is returned.
	  */
	 public int getResId(String variableName, Class<?> c) {
	        Field idField;
			int i=-1;
			try {
				idField = c.getDeclaredField(variableName);
				i=idField.getInt(idField);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return i;
	    }
	public static String gnum(int num){
		String s=""+num;
		if(Locale.getDefault().getLanguage().equals("ar")){
			s=s.replace('0', '٠').replace('1', '١').replace('2', '٢').replace('3', '٣').replace('4', '٤')
			.replace('5', '٥').replace('6', '٦').replace('7', '٧').replace('8', '٨').replace('9', '٩');
		}
		return s;
		
	}
	/**
	 * Works like MonthGrd2.getAvailableCalendars, but an SQLiteException is not caught here.
	 */
	public String[] getAvailableCalendars()
	{
		ContentResolver cr = context.getContentResolver();
		  Uri uri = CalendarContract.Calendars.CONTENT_URI;   
		  Cursor cursor = cr.query(uri, new String[]{CalendarContract.Calendars._ID,CalendarContract.Calendars.CALENDAR_COLOR,CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}, null, null, null);		 
		  
		String[] cal = new String[cursor != null ? cursor.getCount() : 0];
		while (cursor != null && cursor.moveToNext()) {
		cal[cursor.getPosition()] = cursor.getString(0);
		}
		if (cursor != null) {
		cursor.close();
		}
		return cal;
	}
	/**
	 * Deleted events are dropped here, so each entry keeps only the start and end. The selected
	 * calendar defaults to 1 here, not 0 as in MonthGrd2. A null cursor is swallowed by the catch,
	 * which leaves no events.
	 */
	private void loadEvents(){
		CalendarStuff calStuff=new CalendarStuff(context);       
		DbDeletedEvents deletedDB = new DbDeletedEvents(context);
		deletedDB.open();
		try{
			Cursor cur = calStuff.getEvents(new String[]{"dtstart", "dtend","calendar_id","_id"},sharedPreferences.getInt("SelectedCalendar",1));
			while (cur.moveToNext()) {
				boolean deleted=deletedDB.isExsist(cur.getString(2), cur.getString(3));
				if(!deleted){
					String[] str={cur.getString(0)+"",cur.getString(1)};
					events.add(str);
				}
			}
			cur.close();
		}catch(NullPointerException e){        			
        }
		deletedDB.close();
	}
	/**
	 * Returns true as soon as any event's coverage test matches, using the same rule as MonthGrd2:
	 * the event starts on that day, or the day is after the start and not after the end.
	 */
	public boolean hasReminders(int y,int m,int d){
		boolean found=false;
		for(int i=0;i<(events.size());i++){
			int startD=hijriDate.millToGerD(Long.parseLong(events.get(i)[0]));
    		int startM=hijriDate.millToGerM(Long.parseLong(events.get(i)[0]));
    		int startY=hijriDate.millToGerY(Long.parseLong(events.get(i)[0]));
    		Calendar eventStart=Calendar.getInstance();
    		eventStart.set(Calendar.DATE, startD);
    		eventStart.set(Calendar.MONTH, startM-1);
    		eventStart.set(Calendar.YEAR, startY);
    		
    		Calendar dayDate=Calendar.getInstance();
    		dayDate.set(Calendar.DATE, d);
    		dayDate.set(Calendar.MONTH, m-1);
    		dayDate.set(Calendar.YEAR, y);
    		
    		// When the end is missing or unparsable, these stay at 1/1/1. The end then falls in
    		// year 1, so only the start day can match.
    		int endD=1;
    		int endM=1;
    		int endY=1;
    		Calendar eventEnd;
    		try{
    			endD=hijriDate.millToGerD(Long.parseLong(events.get(i)[1]));
    			endM=hijriDate.millToGerM(Long.parseLong(events.get(i)[1]));
    			endY=hijriDate.millToGerY(Long.parseLong(events.get(i)[1]));
    		}catch(NumberFormatException e){
    			
    		}
    		catch(NullPointerException e){
    			
    		}
			eventEnd=Calendar.getInstance();
			eventEnd.set(Calendar.DATE, endD);
			eventEnd.set(Calendar.MONTH, endM-1);
			eventEnd.set(Calendar.YEAR, endY);
    		boolean sameDay=(eventStart.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                     eventStart.get(Calendar.DAY_OF_YEAR) == dayDate.get(Calendar.DAY_OF_YEAR));
    		if((sameDay) || ((dayDate.after(eventStart))&&(eventEnd.getTimeInMillis()>=dayDate.getTimeInMillis())))
    			found=true;

		}
		return found;
	}
	/**
	 * For example, "9" becomes "09". This keeps the date extra fixed-width.
	 */
	public String twoDigitForm(String n){
		int i=Integer.parseInt(n);
		return String.format(Locale.ROOT, "%02d", i);
	}
}
