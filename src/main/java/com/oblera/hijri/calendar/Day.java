/*
 * Shows one Gregorian day, held in the static selected_D, selected_M and selected_Y of
 * HijriCalendarActivity, as a Hijri-dated screen with two tabs: five prayer times and the calendar
 * events that touch that day. onCreate fills an unset date with the converter's current date
 * passed through toGerD, toGerM and toGerY, titles the screen, and builds the prayer tab once
 * through prayerTime, setPrayerNames and fill. fill in turn calls anotherPrayerTime, which runs
 * the Jitl library with the Umm al-Qura method. Each onResume reloads events: it clears
 * todayEvents, refills it in getDayWithEvent, and hands a copy to a new ListAdapter. onPause
 * refreshes any placed MonthGridWidget instances.
 */
package com.oblera.hijri.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.sourceforge.jitl.DayPrayers;
import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.Method;
import net.sourceforge.jitl.Rounding;
import net.sourceforge.jitl.astro.Location;

public class Day extends Activity implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {

    private TextView tvLocationMessege;
    /**
     * Label and value cells of the five prayer rows, indexed in prayer order 0 to 4. They are only
     * filled by prayerTime, so fill can run only after that.
     */
    private TextView[] firstColumnViews = new TextView[5];
    private TextView[] secondColumnViews = new TextView[5];
    /**
     * One entry per event shown, each holding the seven event columns as strings in query order:
     * start ms, end ms, color, title, event id, calendar id, all-day flag.
     */
    private ArrayList<String[]> todayEvents = new ArrayList<String[]>();
    private SharedPreferences sharedPreferences;
    private ListView listView;
    private TextView tvNoEvents;
    ViewGroup reminderlayout;
    private Button btnLocation;
    Calendar calendar;
    TitlePageIndicator mIndicator;
    ViewPager mPager;
    HijriDate hijriDate;
    PagerAdapter mAdapter;
    LocationPicker locationPicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        hijriDate = new HijriDate(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        //------------write deatail for today if not selected day ---------------------- 

        HijriDate converter = new HijriDate(this);
        // A zero day means no day has been picked. It is replaced by the converter's current date
        // run through toGerD, toGerM and toGerY, so every later method reads a filled selected
        // date.
        if (HijriCalendarActivity.selected_D == 0) {
            HijriCalendarActivity.selected_D = converter.toGerD(converter.currentD(),
                    converter.currentM(), converter.currentY());
            HijriCalendarActivity.selected_M = converter.toGerM(converter.currentD(),
                    converter.currentM(), converter.currentY());
            HijriCalendarActivity.selected_Y = converter.toGerY(converter.currentD(),
                    converter.currentM(), converter.currentY());
        }
        //--------------prepinfoForTitle---------------------------------------------
        this.setTitle(infoForTitle());

        //---------- Tabs------------------------------------------------------------------
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        //----------------Tab  prayer time------------------------------------------

        tabHost.addTab(tabHost
                .newTabSpec("tab1")
                .setIndicator(getResources().getString(R.string.prayer_time))
                .setContent(R.id.tab1));
        //-----------------Tab  reminders ---------------------------------------------

        tabHost.addTab(tabHost
                .newTabSpec("tab2")
                .setIndicator(
                        getResources().getString(R.string.show_reminders))
                .setContent(R.id.tab2));
        // Opens on the reminders tab, index 1. A hidden prayer tab header therefore never starts
        // out selected.
        tabHost.setCurrentTab(1);
        LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab1);
        if (!(sharedPreferences.getBoolean("show_prayers", true))) {
            // Only the prayer tab's header is hidden. Its content is still built and filled below.
            tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        }
        // Index 0 places the computed prayer table before whatever tab1 already holds in the
        // layout.
        tab1.addView(prayerTime(), 0);

        //-------------------events list and location--------------------------------------

        listView = (ListView) findViewById(R.id.lv_events);
        tvNoEvents = (TextView) findViewById(R.id.tv_no_events);
        tvLocationMessege = (TextView) findViewById(R.id.tv_location_messege);
        btnLocation = (Button) findViewById(R.id.btn_get_location);
        // The location prompt starts hidden. It is shown only from the stored-latitude check
        // below.
        tvLocationMessege.setVisibility(View.INVISIBLE);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh LocationPicker is made on each click. It is kept in the field, so the
                // last one made stays referenced by the activity.
                locationPicker = new LocationPicker(Day.this);
                locationPicker.retrieveLocation();
            }
        });
        if (sharedPreferences.getString("lat", "") == "") {
            tvLocationMessege.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the _ID of every calendar row the provider returns, in cursor order. The array is
     * sized from getCount and filled at each row's cursor position. A null cursor gives an empty
     * array, and only column 0 of the four requested is read.
     */
    public String[] getAvailableCalendars() {
        ContentResolver contentResolver = getContentResolver();
        // Fetch the IDs of all calendars synced with the device
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String[] cols = new String[]{CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};
        Cursor cur = contentResolver.query(uri, cols, null, null, null);
        String cal[] = new String[cur != null ? cur.getCount() : 0];
        while (cur != null && cur.moveToNext()) {
            cal[cur.getPosition()] = cur.getString(0);
        }
        if (cur != null) {
            cur.close();
        }
        return cal;
    }

    //--------------------------prayer time layout---------------------------------

    private ViewGroup prayerTime() {
        // inflate with a non-null root attaches the layout to grd and returns grd, so the lookups
        // below search the inflated prayer table through that wrapper.
        LinearLayout grd = new LinearLayout(this);
        ViewGroup prayertimelayout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.prayertime, grd);
        TextView tvMonthInfo = (TextView) prayertimelayout
                .findViewById(R.id.tv_prayertime_info);
        tvMonthInfo.setText(infoForPrayer());
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        firstColumnViews[0] = (TextView) prayertimelayout
                .findViewById(R.id.tv1);
        firstColumnViews[1] = (TextView) prayertimelayout
                .findViewById(R.id.tv2);
        firstColumnViews[2] = (TextView) prayertimelayout
                .findViewById(R.id.tv3);
        firstColumnViews[3] = (TextView) prayertimelayout
                .findViewById(R.id.tv4);
        firstColumnViews[4] = (TextView) prayertimelayout
                .findViewById(R.id.tv5);
        secondColumnViews[0] = (TextView) prayertimelayout
                .findViewById(R.id.tv11);
        secondColumnViews[1] = (TextView) prayertimelayout
                .findViewById(R.id.tv22);
        secondColumnViews[2] = (TextView) prayertimelayout
                .findViewById(R.id.tv33);
        secondColumnViews[3] = (TextView) prayertimelayout
                .findViewById(R.id.tv44);
        secondColumnViews[4] = (TextView) prayertimelayout
                .findViewById(R.id.tv55);
        // For Arabic the names go in the second column and the times in the first. fill checks the
        // same language test to write times into whichever column holds the dashes.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            setPrayerNames(secondColumnViews);
            setTimePlaceholders(firstColumnViews);
        } else {
            setPrayerNames(firstColumnViews);
            setTimePlaceholders(secondColumnViews);
        }
        if (sharedPreferences.getString("lat", "") != "") {
            // Stored coordinates are decimal strings. They are copied into the static latit and
            // longit before the times are computed.
            latit = Double.parseDouble(sharedPreferences.getString("lat", ""));
            longit = Double.parseDouble(sharedPreferences
                    .getString("long", ""));
            fill(latit, longit);
        }
        return prayertimelayout;
    }

    /**
     * Puts a dash in each cell. It stays visible until fill overwrites it, or for good when no
     * location is stored.
     */
    private void setTimePlaceholders(TextView[] v) {
        for (int i = 0; i < v.length; i++) {
            v[i].setText("-");
        }
    }

    /**
     * Labels the cells in the order Fajr, Dhuhr, Asr, Maghrib, Isha. That order must match the
     * index mapping in anotherPrayerTime, and v may hold at most five cells.
     */
    private void setPrayerNames(TextView[] v) {
        String[] prayersName = new String[]{
                getResources().getString(R.string.fajr),
                getResources().getString(R.string.dhuhr),
                getResources().getString(R.string.asr),
                getResources().getString(R.string.maghrib),
                getResources().getString(R.string.isha)};
        for (int i = 0; i < v.length; i++) {
            v[i].setText(prayersName[i]);
        }
    }

    public static double latit;
    public static double longit;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    /**
     * Takes a 1-based Hijri month and reads entry month - 1 of MonthNames. Month 1 gives the first
     * entry, and a value outside 1 to the array length throws.
     */
    public String monthNamesStrs(int month) {
        String[] monthNames = getResources().getStringArray(R.array.MonthNames);
        return monthNames[(month - 1)];
    }

    /**
     * Expects a Calendar.AM_PM value. PM gives the pm string, and any other value gives the am
     * string.
     */
    public String amOrPm(int am) {
        String amOrPm = getResources().getString(R.string.am);
        if (am == Calendar.PM) {
            amOrPm = getResources().getString(R.string.pm);
        }
        return amOrPm;
    }

    /**
     * Parses s and pads it to two digits with Locale.ROOT, so the result stays in ASCII digits for
     * gnum to convert. For example, "5" becomes "05" and "12" stays "12". Non-numeric input throws
     * NumberFormatException.
     */
    public String twoDigitForm(String s) {
        int s2 = Integer.parseInt(s);
        return String.format(Locale.ROOT, "%02d", s2);
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic digit, but only when the default language is
     * Arabic. Separators such as ":" and "/" pass through unchanged.
     */
    public static String gnum(String s) {
        s = s + "";
        if (Locale.getDefault().getLanguage().equals("ar")) {
            s = s.replace('0','٠');
            s = s.replace('1','١');
            s = s.replace('2','٢');
            s = s.replace('3','٣');
            s = s.replace('4','٤');
            s = s.replace('5','٥');
            s = s.replace('6','٦');
            s = s.replace('7','٧');
            s = s.replace('8','٨');
            s = s.replace('9','٩');
        }
		return s;
	}


    /**
     * Fills the five time cells, columns picked by the same language test as prayerTime. Each cell
     * runs a full calculation through anotherPrayerTime, so the day's prayer times are computed
     * five times.
     */
    public void fill(double latit, double longit) {
        for (int i = 0; i < 5; i++) {
            if (Locale.getDefault().getLanguage().equals("ar")) {
                // Arabic
                firstColumnViews[i].setText(anotherPrayerTime(latit, longit, i));
            } else {
                secondColumnViews[i]
                        .setText(anotherPrayerTime(latit, longit, i));

            }
        }
    }

    //--------------------------get time zone in hour-------------------------------

    public String anotherPrayerTime(double degreeLat, double degreelong,
                                    int prayer) {
        // Returns the time of prayer index 0 to 4 on the selected Gregorian day as "hh:mm" plus
        // the am or pm string, with localized digits.
        HijriDate converter = new HijriDate(this);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        int year = HijriCalendarActivity.selected_Y;
        int month = HijriCalendarActivity.selected_M;
        int day = HijriCalendarActivity.selected_D;
        // The zone's offset at noon of the selected day, daylight saving included, in hours with
        // their fraction: 19800000 ms (+5:30) gives 5.5.
        int timeZoneMillis = tz.getOffset(new GregorianCalendar(year, month - 1, day, 12, 0)
                .getTimeInMillis());
        double timeZoneHour = (double) timeZoneMillis / DateUtils.HOUR_IN_MILLIS;

        //-------------------------------Location---------------

        Location location = new Location(degreeLat, degreelong,
                timeZoneHour, 0);

        //-----------------------------methodPrayerTime_string-------------
        Method calcMethod = Method.UMM_ALQURRA.copy();
        calcMethod.setRound(Rounding.NORMAL);

        //---------------------------GregorianCalendar-------------------

        GregorianCalendar gc = new GregorianCalendar();
        // Calendar months are zero-based, hence month - 1. Only the date fields are set; the time
        // of day stays at the moment of creation.
        gc.set(year, month - 1, day);

        //--------------------------prayerTimesToday-------------------

        Jitl pt = new Jitl(location, calcMethod);
        DayPrayers prayerTimesToday = pt.getPrayerTimes(gc);

        // skip the sunrise entry
        if (prayer > 0) {
            // Maps the UI index onto the library's list: 0 stays 0, and 1 to 4 become 2 to 5. So
            // the Isha row, UI index 4, reaches the Ramadan check as 5.
            prayer = prayer + 1;
        }
        int hours = prayerTimesToday.getPrayers()[prayer].getHour();
        int minute = prayerTimesToday.getPrayers()[prayer].getMinute();
        String time = "";

//--------------------------long Ramadan day----------------------------

        if (converter.toHijriM(day, month, year) == 9 && prayer == 5) {
            Calendar c = Calendar.getInstance();
            //---------add 30 minutes for long ramadan--------
            c.set(Calendar.HOUR_OF_DAY, hours);
            c.set(Calendar.MINUTE, minute);
            c.add(Calendar.MINUTE, 30);
            // 12-hour output format
            int hour12format = c.get(Calendar.HOUR);
            int minute2 = c.get(Calendar.MINUTE);
            // Calendar.HOUR gives 0 for both midnight and noon, so both are shown as 12. For
            // example, 12:05 becomes 12:05 with the pm string.
            if (hour12format == 0) {
                hour12format = 12;
            }
            time = gnum(twoDigitForm(hour12format + "")) + ":"
                    + gnum(twoDigitForm(minute2 + "")) + " "
                    + amOrPm(c.get(Calendar.AM_PM));

        } else {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hours);
            c.set(Calendar.MINUTE, minute);
            // 12-hour output format
            int hour12format = c.get(Calendar.HOUR);
            int minute2 = c.get(Calendar.MINUTE);
            if (hour12format == 0) {
                hour12format = 12;
            }
            time = gnum(twoDigitForm(hour12format + ""))
                    + ":"
                    + gnum(twoDigitForm(minute2 + ""))
                    + " "
                    + amOrPm(c.get(Calendar.AM_PM));
        }
        return time;
    }

    //----------PrepInfo_for_Title-------------------------------------------

    public String infoForTitle() {
        HijriDate converter = new HijriDate(this);
        String date;
        int Hijri_day = converter.toHijriD(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        int Hijri_month = converter.toHijriM(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        int Hijri_year = converter.toHijriY(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        date = gnum(Hijri_day+"")+ "/"
                + gnum(Hijri_month+"") + "/"
                + gnum(Hijri_year+ "");
        return date;
    }

    // ----------- information for prayer time------------------------

    public String infoForPrayer() {
        HijriDate converter = new HijriDate(this);
        String date, Weekday;
        int Hijri_day = converter.toHijriD(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        int Hijri_month = converter.toHijriM(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        int Hijri_year = converter.toHijriY(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        Weekday = converter.getDayOfWeekForGer(HijriCalendarActivity.selected_D,
                HijriCalendarActivity.selected_M, HijriCalendarActivity.selected_Y);
        date = gnum(Hijri_day+"")+ " "
                + (monthNamesStrs(Hijri_month)) + " ," + gnum(Hijri_year+"");
        date = Weekday + " " + date + "\n";

        // Starts from now and replaces year, month and day. Only the month field is read back, as
        // the zero-based index into MonthNamesGer.
        Calendar gcal = Calendar.getInstance();
        gcal.set(Calendar.YEAR, HijriCalendarActivity.selected_Y);
        gcal.set(Calendar.MONTH, HijriCalendarActivity.selected_M - 1);
        gcal.set(Calendar.DAY_OF_MONTH, HijriCalendarActivity.selected_D);
        String month_name;
        String[] monthnameGer = getResources().getStringArray(R.array.MonthNamesGer);
        month_name = monthnameGer[gcal.get(Calendar.MONTH)];
        String gerd = gnum(HijriCalendarActivity.selected_D+"")+ " " +
                month_name + " ," +
                gnum(HijriCalendarActivity.selected_Y+"");
        return date + gerd;
    }

    //--------------------get day with event------------------------------------

    private Cursor cur;

    /**
     * Appends to todayEvents every row from CalendarStuff.getEvents for the calendar id in
     * preference SelectedCalendar, default 0, that touches the selected day and is not recorded in
     * DbDeletedEvents. Callers must clear todayEvents first, or rows pile up.
     */
    private void getDayWithEvent() {
        CalendarStuff calStuff = new CalendarStuff(this);
        cur = calStuff.getEvents(new String[]{
                        CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DTEND,
                        CalendarContract.Events.EVENT_COLOR,
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events._ID,
                        CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.ALL_DAY},
                sharedPreferences.getInt("SelectedCalendar", 0));
        DbDeletedEvents deletedDB = new DbDeletedEvents(this);
        deletedDB.open();
        try {
            // The column order of the query fixes the indices read here and in ListAdapter: 0
            // start, 1 end, 4 event id, 5 calendar id, 6 all-day flag.
            while (cur.moveToNext()) {
                // to compare event start day with selected day
                Calendar currentEventStartDate = Calendar.getInstance();
                currentEventStartDate.setTimeInMillis(cur.getLong(0));
                // to compare event end day with selected day
                Calendar currentEventEndDate = Calendar.getInstance();
                currentEventEndDate.setTimeInMillis(cur.getLong(1));
                // The selected day at the current time of day. The range test below therefore
                // compares event bounds against that instant, not midnight.
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.DAY_OF_MONTH, HijriCalendarActivity.selected_D);
                c2.set(Calendar.MONTH, HijriCalendarActivity.selected_M - 1);
                c2.set(Calendar.YEAR, HijriCalendarActivity.selected_Y);
                boolean eventStartSameDay = false;
                if ((currentEventStartDate.get(Calendar.YEAR) == c2
                        .get(Calendar.YEAR) && currentEventStartDate
                        .get(Calendar.DAY_OF_YEAR) == c2
                        .get(Calendar.DAY_OF_YEAR))) {
                    eventStartSameDay = true;
                }
                boolean eventEndSameDay = false;
                if (currentEventEndDate.get(Calendar.YEAR) == c2
                        .get(Calendar.YEAR)
                        && currentEventEndDate.get(Calendar.DAY_OF_YEAR) == c2
                        .get(Calendar.DAY_OF_YEAR)) {
                    eventEndSameDay = true;
                }
                // get events in selected day or between first day in event and last day in event
                boolean toGet = false;
                // An event is kept if it starts or ends on the selected calendar day, or if its
                // start-to-end range covers the c2 instant. That last case keeps multi-day events
                // on their middle days.
                if (eventStartSameDay
                        || ((!(c2.getTimeInMillis() < currentEventStartDate
                        .getTimeInMillis()) && !(currentEventEndDate
                        .getTimeInMillis() < c2.getTimeInMillis())))
                        || eventEndSameDay) {
                    toGet = true;
                }
                // Arguments are passed as calendar id then event id, matching the parameter order
                // of isExsist.
                if (!deletedDB.isExsist(cur.getString(5), cur.getString(4))
                        && toGet) {
                    String[] vals = new String[]{cur.getString(0),
                            cur.getString(1), cur.getString(2),
                            cur.getString(3), cur.getString(4),
                            cur.getString(5), cur.getString(6)};
                    this.todayEvents.add(vals);
                }
            }
            cur.close();
        } catch (NullPointerException e) {
        }
        // The deleted-events database is closed whether or not the scan above completed.
        try {
            deletedDB.close();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Backs the event list with a snapshot of todayEvents taken in the constructor. Later changes
     * to todayEvents need a new adapter, which is why onResume builds one every time.
     */
    public class ListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String[]> events = new ArrayList<String[]>();

        public ListAdapter(Context con) {
            this.context = con;
            this.events.addAll(todayEvents);
        }

        public int getCount() {
            return events.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewGroup eventView;
            if (convertView == null) {
                eventView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.eventview, parent, false);
            } else {
                eventView = (ViewGroup) convertView;
            }

            // The tag carries the event id and calendar id. The item click listener in onResume
            // reads it to open EventInfo.
            eventView.setTag(new String[]{this.events.get(position)[4],
                    this.events.get(position)[5]});
            View color = eventView.findViewById(R.id.eventcolor);

            try {
                // EVENT_COLOR is parsed as a signed ARGB int. A null or non-numeric value clears
                // the strip, which a recycled row may still hold.
                color.setBackgroundColor(Integer
                        .parseInt(this.events.get(position)[2]));
            } catch (NumberFormatException e) {
                color.setBackground(null);
            }

            TextView title = (TextView) eventView
                    .findViewById(R.id.tv_event_title);
            String eventTitle = this.events.get(position)[3];
            // An empty or missing title is shown as the no_title string.
            if (eventTitle == null || eventTitle.length() == 0) {
                eventTitle = context.getResources().getString(R.string.no_title);
            }
            title.setText(eventTitle);

            TextView dateTime = (TextView) eventView
                    .findViewById(R.id.tv_event_datetime);
            dateTime.setTextSize(10);
            // An all-day event is kept from midnight to midnight UTC, so its dates are read in UTC.
            TimeZone zone = this.events.get(position)[6].equals("1") ? TimeZone.getTimeZone("UTC")
                    : TimeZone.getDefault();
            Calendar startTimeEvent = Calendar.getInstance(zone);
            Calendar endTimeEvent = Calendar.getInstance(zone);
            startTimeEvent.setTimeInMillis(Long.parseLong(this.events
                    .get(position)[0]));
            // A missing end time falls back to the start, so the event is shown with equal start
            // and end.
            if (this.events.get(position)[1] != null)
                endTimeEvent.setTimeInMillis(Long.parseLong(this.events
                        .get(position)[1]));
            else
                endTimeEvent.setTimeInMillis(Long.parseLong(this.events
                        .get(position)[0]));
            SimpleDateFormat tTimeFrom = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            tTimeFrom.setCalendar(startTimeEvent);
            SimpleDateFormat tTimeTo = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            tTimeTo.setCalendar(endTimeEvent);

            String[] monthName = getResources().getStringArray(R.array.MonthNames);


            // Converts the start's Gregorian day, 1-based month and year to Hijri. The result is
            // day, month name and year, with the numbers localized by gnum.
            String dateFrom = gnum((hijriDate.toHijriD(startTimeEvent
                    .get(Calendar.DAY_OF_MONTH), (startTimeEvent
                    .get(Calendar.MONTH) + 1), (startTimeEvent
                    .get(Calendar.YEAR)))) + "")
                    + " "
                    + monthName[hijriDate.toHijriM(startTimeEvent
                    .get(Calendar.DAY_OF_MONTH), (startTimeEvent
                    .get(Calendar.MONTH) + 1), (startTimeEvent
                    .get(Calendar.YEAR))) - 1]
                    + " "
                    + gnum((hijriDate.toHijriY(startTimeEvent
                    .get(Calendar.DAY_OF_MONTH), (startTimeEvent
                    .get(Calendar.MONTH) + 1), (startTimeEvent
                    .get(Calendar.YEAR)))) + "");

            String dateTo = gnum((hijriDate.toHijriD(
                    endTimeEvent.get(Calendar.DAY_OF_MONTH),
                    (endTimeEvent.get(Calendar.MONTH) + 1),
                    (endTimeEvent.get(Calendar.YEAR))) + ""))
                    + " "
                    + monthName[hijriDate.toHijriM(endTimeEvent
                    .get(Calendar.DAY_OF_MONTH), (endTimeEvent
                    .get(Calendar.MONTH) + 1), (endTimeEvent
                    .get(Calendar.YEAR))) - 1]
                    + " "
                    + gnum((hijriDate.toHijriY(
                    endTimeEvent.get(Calendar.DAY_OF_MONTH), (endTimeEvent
                            .get(Calendar.MONTH) + 1), (endTimeEvent
                            .get(Calendar.YEAR))) + ""));

            String from = tTimeFrom.format(startTimeEvent.getTime()) + ",";
            String to = tTimeTo.format(endTimeEvent.getTime()) + ",";
            // All-day events show dates only, so both time parts are blanked.
            if (this.events.get(position)[6].equals("1")) {
                from = "";
                to = "";
            }
            String in = " " + context.getResources().getString(R.string.to) + " ";
            if (to.equals("")
                    && this.events.get(position)[6].equals("0"))
                in = "";
            // The multi-day form is "start date-start time, to end date-end time,", where "to" is
            // the localized to string.
            String summary = dateFrom + "-" + from + in + dateTo + "-"
                    + to;
            // When start and end fall on the same Hijri date, the end date is dropped. For
            // example, a timed event gives "date-09:00 AM, to 10:00 AM,". An all-day event gives
            // "date- ".
            if (dateTo.equals(dateFrom)) {
                if (to.equals("")) {
                    in = " ";
                }
                summary = dateFrom + "-" + from + in
                        + to;
            }

            dateTime.setText(summary);

            return eventView;
        }

    }

    @Override
    protected void onResume() {
        // Calendars are refreshed before the query, so getDayWithEvent reads current provider
        // data.
        new CalendarStuff(this).refreshCalendars();

        // Must precede getDayWithEvent, which only appends, so returning to the screen does not
        // duplicate rows.
        this.todayEvents.clear();
        getDayWithEvent();
        // Detaching first makes the list drop views bound to the previous snapshot before the new
        // adapter is attached.
        listView.setAdapter(null);
        listView.setAdapter(new ListAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long id) {
                String[] vals = (String[]) v.getTag();
                Intent i = new Intent(Day.this, EventInfo.class);
                i.putExtra("rowID", vals[0]);
                i.putExtra("calID", vals[1]);
                startActivity(i);
            }
        });
        listView.invalidate();
        // The empty-state text is tied to the count just loaded, so it tracks each reload.
        if (todayEvents.size() == 0) {
            tvNoEvents.setText(R.string.no_reminders);
            tvNoEvents.setVisibility(View.VISIBLE);
        } else {
            tvNoEvents.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any MonthGridWidget on the home screen is redrawn directly through onUpdate, so changes
        // made here show up without waiting for a scheduled update. With no widgets placed,
        // nothing runs.
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(this,
                MonthGridWidget.class));
        if (appWidgetIds.length > 0) {
            new MonthGridWidget().onUpdate(this, mgr, appWidgetIds);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id. onOptionsItemSelected therefore recognizes it by
        // comparing its title with the add_event string.
        menu.add(R.string.add_event).setIcon(R.drawable.content_new)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title check and the id switch are independent, so one selection can reach both. This
        // method returns true for every item, which marks each one as handled.
        if (getResources().getString(R.string.add_event).equals(item.getTitle())) {
            Intent intent = new Intent(this, AddEvent.class);
            this.startActivity(intent);
        }
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                break;


        }
        return true;
    }

}
