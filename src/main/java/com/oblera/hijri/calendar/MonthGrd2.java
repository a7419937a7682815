/*
 * Builds a month view of Hijri days as a vertical LinearLayout of six week rows, with a 2px
 * divider after each row and seven inflated day boxes in each row. The constructor stores the
 * context, opens an event cursor for the calendar saved under "SelectedCalendar", copies its rows
 * into the events list through loadEvents, and then builds the rows and boxes through
 * createLinears. monthGrdUpdate must run after that to fill the boxes for the month HijriDate
 * reports, drawing Gregorian dates, today's highlight and colored event bars. Tapping a day stores
 * its Gregorian date in HijriCalendarActivity's static fields and starts Day.
 */
package com.oblera.hijri.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month grid of 42 day boxes in six week rows. All state except calStuff is static, so
 * constructing a new grid replaces the context, cursor, events and boxes used by every static
 * method here.
 */
public class MonthGrd2 extends LinearLayout {
	static Context context;	
	private static HijriDate hijriDate;
	private CalendarStuff calStuff;	
	/**
	 * Box i sits in week row i/7, column i%7.
	 */
	static View[] boxs = new View[42];
	static LinearLayout[] rowsLinears=new LinearLayout[6];

	private static int currentDay;
	private static int currentMonth;
	private static int currentYear;
	// mirrors each week row for right-to-left layouts
	private static final int[] fixAr={6,5,4,3,2,1,0,
			13,12,11,10,9,8,7,
			20,19,18,17,16,15,14,
			27,26,25,24,23,22,21,
			34,33,32,31,30,29,28,
			41,40,39,38,37,36,35
	};
	private static int hijriYear=0;
	private static int hijriMonth=0;
	private static int firstDay=0;
	private static int monthDays=0;
	static SharedPreferences sharedPreferences;
	private static ArrayList<String[]> events= new ArrayList<String[]>();	
	
	static int index=0;
	static final String GD_COLOR="#7e7e7e";
	static final String LINE_COLOR="#d5d5d5";
	static final String CURRENT_DAY_LINE="#00bfff";	
	/**
	 * Read and closed by loadEvents, so it can be consumed only once.
	 */
	static Cursor cur;
	
	
	public MonthGrd2(Context c){
		super(c);
		context=c;
		this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		
		hijriDate=new HijriDate(c);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);		
		calStuff=new CalendarStuff(context);		
		// loadEvents reads these columns by position: 0 start, 1 end, 2 color, 3 event id, 4
		// calendar id. Reordering the array breaks it. The stored calendar defaults to 0.
		cur = calStuff.getEvents(new String[]{"dtstart", "dtend","eventColor","_id","calendar_id"},sharedPreferences.getInt("SelectedCalendar",0));        
		// Must follow the cursor assignment because loadEvents reads cur.
		loadEvents();
		createLinears(this);
	}
	
	/**
	 * Returns the _ID of each calendar row, placed by cursor position. A null cursor gives an
	 * empty array, and an SQLiteException gives the single id "1". It uses the static context, so
	 * a grid must have been constructed first.
	 */
	public static String[] getAvailableCalendars()
	{
		ContentResolver cr = context.getContentResolver();
		String[] data = null;
		try{
			Uri uri = CalendarContract.Calendars.CONTENT_URI;
			Cursor cursor = cr.query(uri, new String[]{CalendarContract.Calendars._ID,CalendarContract.Calendars.CALENDAR_COLOR,CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}, null, null, null);		 
			
			data = new String[cursor != null ? cursor.getCount() : 0];
			while (cursor != null && cursor.moveToNext()) {
				data[cursor.getPosition()] = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch(SQLiteException e){
			data = new String[]{"1"};
		}
		return data;
	}
	/**
	 * Each row has weight 1, so the six rows share the height equally. Each box is screenWidth/7
	 * wide. The context must be a HijriCalendarActivity, or the cast fails.
	 */
	public static void createLinears(LinearLayout linearlayout){
		for(int i=0;i<rowsLinears.length;i++){
					rowsLinears[i]=new LinearLayout(context);
					rowsLinears[i].setOrientation(LinearLayout.HORIZONTAL);
					rowsLinears[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,1));
					linearlayout.addView(rowsLinears[i]);		
					View v=new View(context);
					v.setBackgroundColor(Color.parseColor(LINE_COLOR));
					linearlayout.addView(v,new LayoutParams(LayoutParams.MATCH_PARENT,2));
		 }
		 for(int i=0;i<42;i++){
					 int r=i/7;
					 boxs[i] = ((HijriCalendarActivity)context).getLayoutInflater().inflate(R.layout.day_box, null);
					 boxs[i].setClickable(true);
					 rowsLinears[r].addView(boxs[i], HijriCalendarActivity.screenWidth/7,LayoutParams.MATCH_PARENT);	
			    }
		}
	/**
	 * Every box is reset and refilled on each call because the same 42 views are reused from month
	 * to month. firstColumn is the 0-based column of day 1, so firstDay 1 puts day 1 in column 0.
	 */
	public static void monthGrdUpdate(){		
		hijriMonth=hijriDate.hiM();
		hijriYear=hijriDate.hiY();
		
		firstDay=hijriDate.hiFDplus(0);
		monthDays=hijriDate.hiMDPlus(0);
	
		currentDay=hijriDate.currentD();
    	currentMonth=hijriDate.currentM();
    	currentYear=hijriDate.currentY();
    	
	
    	int firstColumn=(firstDay-1);
    	for(int i=0;i<boxs.length;i++){
    		int ord=i;
    		// In Arabic, box i shows the day of its mirrored column. For example, box 0 takes ord
    		// 6.
    		if(Locale.getDefault().getLanguage().equals("ar"))
    			ord=fixAr[i];	
    		int r=i/7;
    		final ViewGroup  parentBox=(ViewGroup) boxs[i];
    		// The box layout must nest a ViewGroup at child 1 of the day box, holding the Hijri
    		// TextView, the Gregorian TextView and the AbsoluteLayout for event bars at children
    		// 0, 1 and 2.
    		final ViewGroup  box=(ViewGroup) parentBox.getChildAt(1);
			box.setOnClickListener(null);
			box.setBackgroundColor(Color.TRANSPARENT);    	
			TextView tvH =(TextView) box.getChildAt(0);
    		TextView tvG=(TextView) box.getChildAt(1);
    		final AbsoluteLayout abs=(AbsoluteLayout) box.getChildAt(2);
    		abs.removeAllViews();
    		abs.setPadding(5, 0, 5, 0);    		
        	tvH.setText("");
        	tvG.setText("");
        	
        	boolean showGregorian=sharedPreferences.getBoolean("under_each_day", true);
        	if(showGregorian)
        		tvG.setVisibility(TextView.VISIBLE);
        	else
        		tvG.setVisibility(TextView.GONE);
        	
    		LinearLayout parentOfParents=(LinearLayout) parentBox.getParent();
    		// The sixth row is given weight only when a 30-day month starts in column 6. The days
    		// then fill ords 6 to 35, and ord 35 is in row 5. In every other case the row is
    		// collapsed to 0x0.
    		if(monthDays==30 && firstColumn==6 && r==5){
    			parentOfParents.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,1));
    		}else if(r==5){
    			parentOfParents.setLayoutParams(new LayoutParams(0,0));
    		}
        	// Only cells in [firstColumn, firstColumn + monthDays) get a day. hijriDay is the
        	// 1-based Hijri day, for example ord 5 with firstColumn 2 gives day 4.
        	if(ord>=firstColumn && ord<(monthDays)+firstColumn){
        		final int hijriDay=ord-firstColumn+1;
        		tvH.setText(gnum(hijriDay));    	
        		
        		box.setBackgroundDrawable(context.getResources().getDrawable(
            			R.drawable.ad_selectable_background));
        		String gerString=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear)+"/"+hijriDate.toGerM(hijriDay,hijriMonth,hijriYear);
            	if(sharedPreferences.getBoolean("show_month_name", false))
            		gerString=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear)+"/"+context.getResources().getStringArray(R.array.MonthNamesGer)[hijriDate.toGerM(hijriDay,hijriMonth,hijriYear)-1];
        		tvG.setText(gerString);
        		// Today's box gets the reversed background, replacing the one set just above.
        		if(hijriDay==currentDay && currentMonth==hijriMonth && currentYear==hijriYear){
        			box.setBackgroundDrawable(context.getResources().getDrawable(
        					R.drawable.ad_selectable_background_reverse));  
        		}    
        		// hijriDay is final so the listener can capture it. The selected Gregorian date is
        		// stored in the activity's static fields before Day is started.
        		box.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						HijriCalendarActivity.selected_D=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear);
						HijriCalendarActivity.selected_M=hijriDate.toGerM(hijriDay,hijriMonth,hijriYear);
						HijriCalendarActivity.selected_Y=hijriDate.toGerY(hijriDay,hijriMonth,hijriYear);
						
						context.startActivity(new Intent(context,Day.class));
					}                		
                });	
        		int gerD=hijriDate.toGerD(hijriDay,hijriMonth,hijriYear);
        		int gerM=hijriDate.toGerM(hijriDay,hijriMonth,hijriYear);
        		int gerY=hijriDate.toGerY(hijriDay,hijriMonth,hijriYear);
        		
        		// barCount counts the event bars drawn in this box. Bars fill four columns and then
        		// wrap to a new 10px row: barCount 5 gives slot 1 in row 1, so x = cols and y = 10.
        		int barCount=0;
        		// Each event's start and end, in milliseconds, are converted to Gregorian day,
        		// month and year and compared with this box's Gregorian date.
        		for(int e=0;e<events.size();e++){
        			int startD=hijriDate.millToGerD(Long.parseLong(events.get(e)[0]));
            		int startM=hijriDate.millToGerM(Long.parseLong(events.get(e)[0]));
            		int startY=hijriDate.millToGerY(Long.parseLong(events.get(e)[0]));
            		Calendar eventStart=Calendar.getInstance();
            		eventStart.set(Calendar.DATE, startD);
            		eventStart.set(Calendar.MONTH, startM-1);
            		eventStart.set(Calendar.YEAR, startY);
            		Calendar dayDate=Calendar.getInstance();
            		dayDate.set(Calendar.DATE, gerD);
            		dayDate.set(Calendar.MONTH, gerM-1);
            		dayDate.set(Calendar.YEAR, gerY);
            		
            		 int color=Color.parseColor("#295b98");
            		 int endD=1;
            		 int endM=1;
            		 int endY=1;
            		 // With no end time, the end equals the start, so the event can cover only its
            		 // start day.
            		 if(events.get(e)[1]!=null){
            			 endD=hijriDate.millToGerD(Long.parseLong(events.get(e)[1]));
                    	 endM=hijriDate.millToGerM(Long.parseLong(events.get(e)[1]));
                    	 endY=hijriDate.millToGerY(Long.parseLong(events.get(e)[1]));
            		 }else{
            			 endD=hijriDate.millToGerD(Long.parseLong(events.get(e)[0]));
                    	 endM=hijriDate.millToGerM(Long.parseLong(events.get(e)[0]));
                    	 endY=hijriDate.millToGerY(Long.parseLong(events.get(e)[0]));
            		 }
            		if(events.get(e)[2]!=null)
            			color=Integer.parseInt(events.get(e)[2]);
            	 	Calendar eventEnd=Calendar.getInstance();
            		eventEnd.set(Calendar.DATE, endD);
            		eventEnd.set(Calendar.MONTH, endM-1);
            		eventEnd.set(Calendar.YEAR, endY);
            		
            		boolean sameDay=(eventStart.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                            eventStart.get(Calendar.DAY_OF_YEAR) == dayDate.get(Calendar.DAY_OF_YEAR));
            		// An event covers a day when it starts on that calendar day, or when the day
            		// is after the start and not after the end.
            		boolean covers=(sameDay) || ((dayDate.after(eventStart))&&(eventEnd.getTimeInMillis()>=dayDate.getTimeInMillis()));
            		// index 5 holds whether the event was deleted
            		if(covers && !Boolean.parseBoolean(events.get(e)[5])){
            			int slot=barCount%4;
            			// A bar is a quarter of the box width minus 5. For example, with
            			// screenWidth 1080: 1080/7 = 154, 154/4 = 38, and 38 - 5 = 33px.
            			int cols=HijriCalendarActivity.screenWidth/7/4-5;            			               			
            			View view=new View(context);
            			view.setBackgroundColor(color);    
            			abs.addView(view, new AbsoluteLayout.LayoutParams(cols,10,slot*cols,(barCount/4)*(10)));
            			barCount++;
            		}
            	}
        	}
    	}
    	
	}
	/**
	 * In Arabic, each ASCII digit is replaced with its Arabic-Indic digit. Other locales get plain
	 * decimal digits.
	 */
	public static String gnum(int num){
		String s=""+num;
		if(Locale.getDefault().getLanguage().equals("ar")){
			s=s.replace('0', '٠').replace('1', '١').replace('2', '٢').replace('3', '٣').replace('4', '٤')
			.replace('5', '٥').replace('6', '٦').replace('7', '٧').replace('8', '٨').replace('9', '٩');
		}
		return s;
	}
	/**
	 * Each row becomes String[6]: start, end, color, event id, calendar id, and the deleted flag
	 * as "true" or "false". The flag is looked up in DbDeletedEvents by calendar id and event id.
	 * The caught NullPointerException covers a null cursor, which leaves the list empty.
	 */
	private static void loadEvents(){
		events.clear();
		DbDeletedEvents deletedDB = new DbDeletedEvents(context);
		deletedDB.open();
		
                try {
        			while (cur.moveToNext() ) {
        				boolean deleted=deletedDB.isExsist(cur.getString(4), cur.getString(3));
        				String[] str={""+cur.getString(0),cur.getString(1),cur.getString(2),cur.getString(3),cur.getString(4),""+deleted};
        				events.add(str);
        			}
        			cur.close();
                }catch(NullPointerException e){        			
                }
                deletedDB.close();
	}
	
	
	/**
	 * Locale.ROOT keeps the padded digits ASCII. For example, "7" becomes "07". A non-numeric
	 * input throws NumberFormatException.
	 */
	public static String twoDigitForm(String n){
		int i=Integer.parseInt(n);
		return String.format(Locale.ROOT, "%02d", i);
	}
	/**
	 * Same digit mapping as the int overload. A null argument becomes the text "null" through the
	 * concatenation.
	 */
	public static String gnum(String string) {
		String s=""+string;
		if(Locale.getDefault().getLanguage().equals("ar")){
			s=s.replace('0', '٠').replace('1', '١').replace('2', '٢').replace('3', '٣').replace('4', '٤')
			.replace('5', '٥').replace('6', '٦').replace('7', '٧').replace('8', '٨').replace('9', '٩');
		}
		return s;
		
	}
	
}
