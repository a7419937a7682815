/*
 * Runs the main screen of a Hijri calendar: a three-page ViewPager shows month grids and always
 * snaps back to its middle page, so each finished swipe becomes a one-step change of a shared
 * month offset that MonthGrd2 redraws from. Startup applies the saved language and day offset and
 * sets the selected Gregorian date from today's Hijri date. Each resume asks for a device calendar
 * from CalendarContract until one is stored in preferences. The options menu opens a
 * Hijri/Gregorian converter dialog, a jump-to-month dialog, calendar choice, sync, settings, event
 * screens and a return to today.
 */
package com.oblera.hijri.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HijriCalendarActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private HijriDate hijriDate;
	/**
	 * Gregorian day, month (1 to 12) and year used as the converter dialog's starting date; both
	 * radio branches read them as Gregorian values.
	 */
	public static int selected_D, selected_M, selected_Y;
	static ViewPager pager;
	static TitlePageIndicator indicator;
	static ViewPagerAdapter adapter;
	/**
	 * Display size in pixels, filled once in onCreate.
	 */
	public static int screenHeight, screenWidth;
	/**
	 * Page last reported by onPageSelected; it is read only when scrolling settles, to tell a
	 * swipe back (0) from a swipe forward (2).
	 */
	private int focusedPage = 0;
	/**
	 * Months away from today's month that the pager shows, where 0 is the current month.
	 */
	static int  monthOffset = 0;
	/**
	 * calName and calId are parallel lists filled by getAvailableCalendars, so index i in the
	 * picker maps to calId.get(i).
	 */
	private ArrayList<String> calName = new ArrayList<String>();
	private ArrayList<Integer> calId = new ArrayList<Integer>();
	private AlertDialog.Builder calDialog, converterDialog;
	/** The picker, or the no-account dialog, that calendarsDialog showed last. */
	private AlertDialog shownCalDialog;
	/**
	 * Holds the keys "day" (day offset as a string), "SelectedCalendar" (calendar id, 0 meaning
	 * none chosen) and "list_lang" (UI language).
	 */
	SharedPreferences sharedPreferences;
	public LinearLayout ll_all;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hijriDate = new HijriDate(this);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(HijriCalendarActivity.this);
		// The locale must be applied before setContentView so the layout and string resources
		// inflate in the chosen language.
		language();
		setContentView(R.layout.main);
		// The day offset is stored as a string, so a non-numeric value here makes parseInt throw
		// and onCreate fail.
		hijriDate.dayOffset = Integer.parseInt(sharedPreferences.getString("day", "0"));
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		setDaysOfWeek();
		// Sets a private framework field by reflection so the menu is treated as if the device had
		// no hardware menu key; if the field cannot be reached, the exception is printed and
		// startup continues.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		adapter = new ViewPagerAdapter(HijriCalendarActivity.this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(this);
		indicator.setOnClickListener(null);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setBackgroundColor(Color.TRANSPARENT);
		indicator.setFooterColor(Color.parseColor("#0099CC"));
		indicator.setTextColor(Color.BLACK);
		indicator.setSelectedColor(Color.BLACK);
		indicator.setSelectedBold(true);

		// Today's Hijri date from currentD/currentM/currentY is converted field by field to
		// Gregorian to seed the selected date.
		selected_D = hijriDate.toGerD(hijriDate.currentD(),
				hijriDate.currentM(), hijriDate.currentY());
		selected_M = hijriDate.toGerM(hijriDate.currentD(),
				hijriDate.currentM(), hijriDate.currentY());
		selected_Y = hijriDate.toGerY(hijriDate.currentD(),
				hijriDate.currentM(), hijriDate.currentY());

	}

	public void calendarUI() {
		// Rebinding the adapter redraws every page, and selecting page 1 puts the view back on the
		// middle page with a neighbour on each side.
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no calendar stored, the picker is shown on every resume, including the return from
		// the add-account settings screen, which then lists the new calendars.
		if (sharedPreferences.getInt("SelectedCalendar", 0) == 0)
			calendarsDialog();
		calendarUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// shownCalDialog is null until calendarsDialog has run once, and the caught
		// NullPointerException covers that case.
		try {
			shownCalDialog.dismiss();
		} catch (NullPointerException nn) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The offset is always re-read from HijriDate's static monthOffset, so that is the value
		// that counts, and this activity's monthOffset only mirrors it.
		monthOffset = hijriDate.monthOffset;
		// Acts only once a swipe has fully settled; page 1 leaves the offset unchanged.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (focusedPage == 0) {
				// Arabic pages run right to left, so page 0 is the next month there: from offset
				// 0, a swipe to page 0 gives -1 in English and +1 in Arabic.
				if (Locale.getDefault().getLanguage().equals("ar"))
					monthOffset++;
				else
					monthOffset--;
				hijriDate.monthOffset = monthOffset;
				MonthGrd2.monthGrdUpdate();
			} else if (focusedPage == 2) {
				if (Locale.getDefault().getLanguage().equals("ar"))
					monthOffset--;
				else
					monthOffset++;
				hijriDate.monthOffset = monthOffset;
				MonthGrd2.monthGrdUpdate();
			}
			// Jumping back to page 1 without animation keeps the three-page pager centred, so the
			// next swipe can go either way.
			pager.setCurrentItem(1, false);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		focusedPage = position;
	}

	public void setDaysOfWeek() {
		int[] d = { R.string.SAT, R.string.SUN, R.string.MON, R.string.TUE,
				R.string.WED, R.string.THU, R.string.FRI };
		// Reverses the Saturday-first order for Arabic: child 0 gets fixAr[0] = 6, Friday, leaving
		// Saturday in the last child so the week reads right to left.
		int[] fixAr = { 6, 5, 4, 3, 2, 1, 0 };
		LinearLayout weekdays = (LinearLayout) findViewById(R.id.ll_weekdays);
		// The row's child count sets how many labels are written; d and fixAr cover seven
		// positions.
		for (int i = 0; i < weekdays.getChildCount(); i++) {
			int ord = i;
			if (Locale.getDefault().getLanguage().equals("ar"))
				ord = fixAr[i];
			((TextView) weekdays.getChildAt(i)).setText(d[ord]);
			((TextView) weekdays.getChildAt(i)).setGravity(Gravity.CENTER);
			((TextView) weekdays.getChildAt(i)).setTextColor(Color
					.parseColor("#7e7e7e"));
		}
	}

	public String monthNamesStrs(int num) {
		String[] str = getResources().getStringArray(R.array.MonthNames);
		// num is a 1-based month number, so 1 returns the first name; values outside 1 to the
		// array length throw.
		return str[num - 1];
	}

	public void getAvailableCalendars() {
		// Both lists are cleared first so repeated calls from calendarsDialog do not duplicate
		// entries.
		calId.clear();
		calName.clear();
		ContentResolver contentResolver = getContentResolver();
		final Cursor cursor = contentResolver.query(
				CalendarContract.Calendars.CONTENT_URI,
				(new String[] { CalendarContract.Calendars._ID,
						CalendarContract.Calendars.CALENDAR_COLOR,
						CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
						CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL }), null, null,
				null);

		// Column 2 is the display name and column 0 the id, per the projection above; a null
		// cursor leaves both lists empty.
		while (cursor != null && cursor.moveToNext()) {
			calName.add(cursor.getString(2));
			calId.add(cursor.getInt(0));
		}
		if (cursor != null)
			cursor.close();
	}

	public void converterDialog() {
		converterDialog = new AlertDialog.Builder(this);
		converterDialog.setTitle(getResources().getString(R.string.convert_date));
		View view = getLayoutInflater().inflate(R.layout.dialog_converter,
				null);
		final RadioButton rbh = (RadioButton) view
				.findViewById(R.id.rb_converter_hijri);
		RadioButton rbg = (RadioButton) view
				.findViewById(R.id.rb_converter_ger);
		final EditText etYear = (EditText) view
				.findViewById(R.id.et_converter_year);
		// Day labels for 30-day and 29-day Hijri months; getMonthdays picks between them for each
		// year and month.
		final String[] monthLong = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
				"28", "29", "30" };
		final String[] monthShort = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
				"28", "29" };
		final String[] months = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12", };
		final Spinner spnDay = (Spinner) view
				.findViewById(R.id.spn_converter_day);
		final Spinner spnMonth = (Spinner) view
				.findViewById(R.id.spn_converter_month);
		final TextView tvResult = (TextView) view
				.findViewById(R.id.tv_converter);

		// Checking either radio button re-seeds all fields from the selected date: Hijri mode
		// shows it as Hijri and converts back to Gregorian for the result, while Gregorian mode
		// shows it as Gregorian and gives the Hijri result.
		rbh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isChecked()) {
					int d = hijriDate.toHijriD(selected_D, selected_M,
							selected_Y);
					int m = hijriDate.toHijriM(selected_D, selected_M,
							selected_Y);
					int y = hijriDate.toHijriY(selected_D, selected_M,
							selected_Y);
					String[] monthDays = monthLong;
					// A 29-day month gets the short list, so day position 29 (day 30) is never
					// offered.
					if (hijriDate.getMonthdays(y, m) == 29)
						monthDays = monthShort;
					ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item, monthDays);
					adapterDays
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDay.setAdapter(adapterDays);
					spnDay.setSelection(d - 1);

					ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item, months);
					adapterMonth
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnMonth.setAdapter(adapterMonth);
					spnMonth.setSelection(m - 1);

					// Conversion back to Gregorian reads the spinner positions and this year text
					// rather than d, m and y directly.
					etYear.setText(y + "");

					d = hijriDate.toGerD(spnDay.getSelectedItemPosition() + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					m = hijriDate.toGerM(spnDay.getSelectedItemPosition() + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					y = hijriDate.toGerY(spnDay.getSelectedItemPosition() + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				} else {
					// The day list length is taken from getActualMaximum for the selected month,
					// so February in a leap year gets 29 labels.
					Calendar cal = new GregorianCalendar();
					cal.set(Calendar.DATE, selected_D);
					cal.set(Calendar.MONTH, selected_M - 1);
					cal.set(Calendar.YEAR, selected_Y);

					ArrayAdapter<String> adapterGerDays = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item,
							numberLabels(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
					adapterGerDays
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDay.setAdapter(adapterGerDays);
					spnDay.setSelection(cal.get(Calendar.DAY_OF_MONTH) - 1);
					spnDay.invalidate();

					ArrayAdapter<String> adapterGerMonth = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item, months);
					adapterGerMonth
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnMonth.setAdapter(adapterGerMonth);
					spnMonth.setSelection(cal.get(Calendar.MONTH));

					etYear.setText(cal.get(Calendar.YEAR) + "");
					int d = hijriDate
							.toHijriD(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int m = hijriDate
							.toHijriM(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int y = hijriDate
							.toHijriY(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				}
			}
		});
		// This runs before the spinner and year listeners below are attached, so the year text it
		// sets does not reach the TextWatcher.
		rbh.setChecked(true);
		spnMonth.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long id) {
				// With an empty year field, parseInt would throw on "", so nothing changes until a
				// year is typed.
				if (etYear.getText().length() == 0)
					return;
				if (rbh.isChecked()) {
					String[] monthDays = monthLong;
					if (hijriDate.getMonthdays(
							Integer.parseInt(etYear.getText() + ""), pos + 1) == 29)
						monthDays = monthShort;
					// When day 30 (position 29) is selected and the new month has 29 days, the
					// selection drops to day 29, since position 29 no longer exists.
					int selectedD = spnDay.getSelectedItemPosition();
					if (selectedD == 29 && monthDays.length == 29)
						selectedD--;
					ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item, monthDays);
					adapterDays
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDay.setAdapter(adapterDays);
					spnDay.setSelection(selectedD);
					spnDay.invalidate();
					int d = hijriDate.toGerD(
							spnDay.getSelectedItemPosition() + 1, pos + 1,
							Integer.parseInt(etYear.getText() + ""));
					int m = hijriDate.toGerM(
							spnDay.getSelectedItemPosition() + 1, pos + 1,
							Integer.parseInt(etYear.getText() + ""));
					int y = hijriDate.toGerY(
							spnDay.getSelectedItemPosition() + 1, pos + 1,
							Integer.parseInt(etYear.getText() + ""));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				} else {
					// The day is set last and kept within the month, so 31 January moved to April
					// becomes 30 April rather than rolling into May.
					Calendar cal = new GregorianCalendar();
					cal.set(Calendar.DATE, 1);
					cal.set(Calendar.MONTH, pos);
					cal.set(Calendar.YEAR,
							Integer.parseInt(etYear.getText() + ""));
					cal.set(Calendar.DATE, Math.min(spnDay.getSelectedItemPosition() + 1,
							cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

					ArrayAdapter<String> adapterGerDays = new ArrayAdapter<String>(
							HijriCalendarActivity.this,
							android.R.layout.simple_spinner_item,
							numberLabels(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
					adapterGerDays
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDay.setAdapter(adapterGerDays);
					spnDay.setSelection(cal.get(Calendar.DAY_OF_MONTH) - 1);
					spnDay.invalidate();

					int d = hijriDate
							.toHijriD(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int m = hijriDate
							.toHijriM(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int y = hijriDate
							.toHijriY(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Only the day changed, so the day list is kept and just the conversion is redone.
		spnDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long id) {
				// With an empty year field, parseInt would throw on "", so nothing changes until a
				// year is typed.
				if (etYear.getText().length() == 0)
					return;
				if (rbh.isChecked()) {
					// Hijri input: spinner positions are 0-based, so position 0 in the first month
					// means day 1 of month 1 of the typed year.
					int d = hijriDate.toGerD(pos + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					int m = hijriDate.toGerM(pos + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					int y = hijriDate.toGerY(pos + 1,
							spnMonth.getSelectedItemPosition() + 1,
							Integer.parseInt(etYear.getText() + ""));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				} else {
					Calendar cal = new GregorianCalendar();
					// Gregorian input: the day list was already sized for this month, so pos + 1
					// is expected to fall within it.
					cal.set(Calendar.DATE, pos + 1);
					cal.set(Calendar.MONTH,
							spnMonth.getSelectedItemPosition());
					cal.set(Calendar.YEAR,
							Integer.parseInt(etYear.getText() + ""));

					int d = hijriDate
							.toHijriD(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int m = hijriDate
							.toHijriM(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					int y = hijriDate
							.toHijriY(cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
					String text = d + " / " + m + " / " + y;
					tvResult.setText(text);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		etYear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Waits for at least four characters, so typing "1445" converts only at the last
				// digit and partial years such as "14" are skipped.
				if (s.toString().length() > 3) {
						if (rbh.isChecked()) {
							String[] monthDays = monthLong;
							if (hijriDate
									.getMonthdays(
											Integer.parseInt(etYear.getText()
													+ ""),
											spnMonth.getSelectedItemPosition() + 1) == 29)
								monthDays = monthShort;
							// Same day-30 step-down as in the month listener, now because the year
							// changed the month length.
							int selectedD = spnDay.getSelectedItemPosition();
							if (selectedD == 29 && monthDays.length == 29)
								selectedD--;
							ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
									HijriCalendarActivity.this,
									android.R.layout.simple_spinner_item,
									monthDays);
							adapterDays
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnDay.setAdapter(adapterDays);
							spnDay.setSelection(selectedD);
							spnDay.invalidate();

							int d = hijriDate.toGerD(
									spnDay.getSelectedItemPosition() + 1, spnMonth
											.getSelectedItemPosition() + 1,
									Integer.parseInt(etYear.getText() + ""));
							int m = hijriDate.toGerM(
									spnDay.getSelectedItemPosition() + 1, spnMonth
											.getSelectedItemPosition() + 1,
									Integer.parseInt(etYear.getText() + ""));
							int y = hijriDate.toGerY(
									spnDay.getSelectedItemPosition() + 1, spnMonth
											.getSelectedItemPosition() + 1,
									Integer.parseInt(etYear.getText() + ""));
							String text = d + " / " + m + " / " + y;
							tvResult.setText(text);
						} else {
							Calendar cal = new GregorianCalendar();
							cal.set(Calendar.DATE, 1);
							cal.set(Calendar.MONTH,
									spnMonth.getSelectedItemPosition());
							cal.set(Calendar.YEAR,
									Integer.parseInt(etYear.getText() + ""));
							// Keeps the chosen day within the month for the new year: 29 February
							// becomes 28 February when the typed year is not a leap year.
							cal.set(Calendar.DATE, Math.min(spnDay.getSelectedItemPosition() + 1,
									cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

							ArrayAdapter<String> adapterGerDays = new ArrayAdapter<String>(
									HijriCalendarActivity.this,
									android.R.layout.simple_spinner_item,
									numberLabels(cal
											.getActualMaximum(Calendar.DAY_OF_MONTH)));
							adapterGerDays
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnDay.setAdapter(adapterGerDays);
							spnDay.setSelection(cal
									.get(Calendar.DAY_OF_MONTH) - 1);
							spnDay.invalidate();

							int d = hijriDate.toHijriD(
									cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
							int m = hijriDate.toHijriM(
									cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
							int y = hijriDate.toHijriY(
									cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.YEAR));
							String text = d + " / " + m + " / " + y;
							tvResult.setText(text);
						}
				}
			}
		});

		converterDialog.setView(view);

		converterDialog.setNegativeButton(getResources().getString(R.string.back),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		converterDialog.show();
	}

	/**
	 * Returns the labels "1" to size, so 3 gives {"1","2","3"} and 0 gives an empty array.
	 */
	public static String[] numberLabels(int size) {
		String[] arr = new String[size];
		for (int i = 0; i < size; i++) {
			arr[i] = (i + 1) + "";
		}
		return arr;
	}

	public void calendarsDialog() {
		getAvailableCalendars();
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// Copies the names into an array in calName order, keeping each row's index equal to its
		// index in calId.
		String[] cal = new String[calName.size()];
		for (int i = 0; i < calName.size(); i++) {
			cal[i] = calName.get(i);
		}
		calDialog = new AlertDialog.Builder(this);
		calDialog.setTitle(getResources()
				.getString(R.string.select_calendar));
		calDialog.setCancelable(false);
		// Item 0 is pre-checked, but a choice is saved only when a row is tapped or the set button
		// is pressed.
		calDialog.setSingleChoiceItems(cal, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlog, int idx) {
				editor.putInt("SelectedCalendar", calId.get(idx));
				editor.commit();
			}
		});
		calDialog
				.setPositiveButton(R.string.dialog_set_number,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// With no row tapped this is still position 0, the pre-checked
								// item, so the first calendar is stored.
								int selectedPosition = ((AlertDialog) dialog)
										.getListView()
										.getCheckedItemPosition();
								editor.putInt("SelectedCalendar",
										calId.get(selectedPosition));
								editor.commit();
								calendarUI();
								dialog.dismiss();
							}
						});

		// The dialog cannot be cancelled, so with calendars present the user has to pick one; with
		// none, the add-account prompt is shown instead.
		if (calId.size() != 0)
			shownCalDialog = calDialog.show();
		else {
			AlertDialog.Builder noAccountDialog = new AlertDialog.Builder(this);
			noAccountDialog
					.setMessage(getResources().getString(R.string.no_account_dialog_messege));
			noAccountDialog.setPositiveButton(getResources().getString(
					R.string.add_google_account), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system add-account screen; no calendar is stored, so the next
					// onResume shows the picker again.
					startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
				}
			});
			noAccountDialog.setNegativeButton(getResources().getString(
					R.string.back), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}

			});
			shownCalDialog = noAccountDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// finish() follows the default back handling, so the activity is closed.
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.addSubMenu(R.string.move_to);
		menu.addSubMenu(R.string.show_all_events);
		menu.addSubMenu(R.string.converter);
		menu.addSubMenu(R.string.select_calendar);
		menu.addSubMenu(R.string.sync);
		menu.addSubMenu(R.string.settings);
		// Both of these show directly in the action bar with their titles; the other entries are
		// plain submenus.
		menu.add(R.string.add_event).setIcon(R.drawable.content_new)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(R.string.go_to_tody)
				.setIcon(R.drawable.collections_go_to_today)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text, not id, so each title string must differ from the
		// others; every check is a separate if and at most one matches.
		if (getResources().getString(R.string.settings).equals(item.getTitle()))
			startActivity(new Intent(this, Preference.class));
		if (getResources().getString(R.string.converter).equals(item.getTitle()))
			converterDialog();
		if (getResources().getString(R.string.show_all_events).equals(item.getTitle()))
			startActivity(new Intent(this, AllEvents.class));
		if (getResources().getString(R.string.select_calendar).equals(item.getTitle()))
			calendarsDialog();
		if (getResources().getString(R.string.move_to).equals(item.getTitle())) {
			View view = getLayoutInflater().inflate(R.layout.dialog_move_to,
					null);
			final Spinner spnMonth = (Spinner) view
					.findViewById(R.id.spn_dialog_move_to_month);
			ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(
					HijriCalendarActivity.this,
					android.R.layout.simple_spinner_item, getResources()
							.getStringArray(R.array.MonthNames));
			adapterMonth
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnMonth.setAdapter(adapterMonth);
			spnMonth.setSelection(hijriDate.currentM() - 1);
			final EditText etYear = (EditText) view
					.findViewById(R.id.et_dialog_move_to_year);
			etYear.setText(hijriDate.currentY() + "");

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setView(view);
			dialog.setPositiveButton(R.string.go,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// An empty year is ignored, as a year out of range is below.
							if (etYear.getText().length() == 0)
								return;
							// The difference from the current Hijri month and year becomes one
							// month offset.
							int m = spnMonth.getSelectedItemPosition() + 1
									- hijriDate.currentM();
							int y = Integer.parseInt(etYear.getText() + "")
									- hijriDate.currentY();
							// Years from 2 to 2999 are accepted; anything else leaves the offset
							// and pager unchanged.
							if (Integer.parseInt(etYear.getText() + "") < 3000
									&& Integer.parseInt(etYear.getText() + "") > 1) {
								// For example, from month 9 of 1445, picking month 3 of 1446 gives
								// y = 1 and m = -6, so the offset is 12 - 6 = 6.
								monthOffset = (y * 12) + m;
								hijriDate.monthOffset = monthOffset;
								calendarUI();
							}
						}
					});
			dialog.setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		if (getResources().getString(R.string.add_event).equals(item.getTitle()))
			startActivity(new Intent(this, AddEvent.class));
		if (getResources().getString(R.string.sync).equals(item.getTitle()))
			new CalendarStuff(this).refreshCalendars();
		if (getResources().getString(R.string.go_to_tody).equals(item.getTitle()))
			backToToday();
		return super.onOptionsItemSelected(item);
	}

	public void backToToday() {
		// Both copies of the offset are reset, because onPageScrollStateChanged re-reads the
		// HijriDate one and would otherwise restore the old month on the next swipe.
		hijriDate.monthOffset = 0;
		monthOffset = 0;
		calendarUI();
	}

	@SuppressWarnings("deprecation")
	public void language() {
		// With no saved choice, the current default language is kept, so the locale does not
		// change.
		String lang = sharedPreferences.getString("list_lang", Locale
				.getDefault().getLanguage());
		Locale locale = new Locale(lang);
		// Setting the default Locale also steers the "ar" checks for swipe direction and weekday
		// order.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Only the base context's resources get the new locale, and views inflated later read
		// their strings from them.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
}
