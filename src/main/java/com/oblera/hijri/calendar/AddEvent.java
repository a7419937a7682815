/*
 * Builds a screen that creates one event, with optional reminders, in the device calendar through
 * CalendarContract. Start and end dates are held as Gregorian day, month and year fields, but they
 * are shown and picked as Hijri dates, and HijriDate converts them both ways; start and end times
 * are kept in separate 24-hour hour and minute fields. Every date or time change ends in
 * updateDisplayFrom and updateDisplayTo, and updateDisplayTo pulls the end back onto the start
 * whenever the end falls earlier. Submitting inserts the event into the calendar matched from
 * preferences, then adds one reminder for each alert row that is still filled. The selected day
 * comes from HijriCalendarActivity's static fields, and static fields here supply the initial
 * title and description and keep the colour choice and calendar position.
 */
package com.oblera.hijri.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AddEvent extends Activity {
	public static int cHour, cMinute;
	/**
	 * Start and end times in 24-hour form (hour 0 to 23, minute 0 to 59), kept apart from the
	 * dates; they preset the time pickers and are joined with the Gregorian date fields in
	 * putToCalendar.
	 */
	public int mHourFrom, mMinuteFrom, mHourTo, mMinuteTo;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to pick which time picker to build.
	 */
	static final int TIME_FROM_DIALOG_ID = 11111, TIME_TO_DIALOG_ID = 22222;
	/**
	 * Initial text for the description and title fields; being static, whatever value is held here
	 * when the screen opens is shown.
	 */
	public static String des = "", title = "";
	/**
	 * posOfColor preselects the colour spinner and is updated on each choice; being static, the
	 * last colour carries into the next instance of this screen.
	 */
	public static int posOfSpn = 0, posOfMinute = 0, posOfAlertType = 0,
			posOfColor = 0;
	/**
	 * Index into calName of the calendar to preselect; getAvailableCalendars sets it when a
	 * calendar id matches the stored preference, and otherwise this static keeps its earlier
	 * value.
	 */
	static int posOfCalSpn = 0;
	/**
	 * Colour hex strings; the spinner position indexes this list both for the swatches and for the
	 * event colour, so their order must match.
	 */
	private ArrayList<String> arrayColors;
	Spinner spnColor;
	private Spinner spnCal;
	/**
	 * Start and end dates in the Gregorian calendar with 1-based months, which is why every use
	 * with java.util.Calendar subtracts one from the month.
	 */
	public int fromD, fromM, fromY, toD, toM, toY;
	private Button btnChangingTime, btnChangingDate;
	private Button btnChangingTimeTo, btnChangingDateTo;
	private Calendar ccFrom, ccTo;
	private CheckBox checkBoxAllDay;
	private Button submit;
	/**
	 * Converter between Gregorian and Hijri dates, also used here for Hijri month lengths and
	 * weekday names.
	 */
	private HijriDate h;
	private EditText etDes, etTitle;
	/**
	 * Holds one inflated row per alert; putToCalendar walks its children to create reminders, and
	 * deleted rows stay in it as emptied groups.
	 */
	public LinearLayout alertsContainer;
	/**
	 * Default preferences, read here only for the stored id of the calendar to write to.
	 */
	private SharedPreferences sp;
	Calendar c;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reminder);

		// The up button is handled in onOptionsItemSelected, which goes back.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sp = PreferenceManager.getDefaultSharedPreferences(AddEvent.this);
		h = new HijriDate(this);

		// A zero day means no day was selected in HijriCalendarActivity, so today's Hijri date is
		// converted to Gregorian and stored back into those shared static fields, which then seed
		// both the start and end dates below.
		if (HijriCalendarActivity.selected_D == 0) {
			// Current Date
			HijriCalendarActivity.selected_D = h.toGerD(h.currentD(),
					h.currentM(), h.currentY());
			HijriCalendarActivity.selected_M = h.toGerM(h.currentD(),
					h.currentM(), h.currentY());
			HijriCalendarActivity.selected_Y = h.toGerY(h.currentD(),
					h.currentM(), h.currentY());
		}

		etDes = (EditText) findViewById(R.id.ET_DES);
		etDes.setText(des);

		etTitle = (EditText) findViewById(R.id.editText_title);
		etTitle.setText(title);
		checkBoxAllDay = (CheckBox) findViewById(R.id.check_box_all_day);

		// set to calendar button
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty title, or no calendar to write to, leaves the screen open, and nothing
				// is written.
				if (etTitle.getText().length() > 0 && !calId.isEmpty()) {
					// After writing, going back closes the screen; onPause then refreshes widgets
					// and finishes.
					putToCalendar();
					onBackPressed();
				}
			}
		});

		// onClick from time
		btnChangingTime = (Button) findViewById(R.id.btn_changeTime);
		// The picker is built by onCreateDialog the first time this id is shown.
		btnChangingTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_FROM_DIALOG_ID);
			}
		});

		// onClick to time
		btnChangingTimeTo = (Button) findViewById(R.id.btn_changeTimeTo);
		btnChangingTimeTo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_TO_DIALOG_ID);
			}
		});

		// The default start is five minutes from now and the end five minutes after that; only
		// hour and minute are kept, so at 23:57 the times 00:02 and 00:07 still attach to the
		// selected date, not the next day.
		final Calendar c = Calendar.getInstance();

		c.add(Calendar.MINUTE, +5);
		mHourFrom = c.get(Calendar.HOUR_OF_DAY);
		mMinuteFrom = c.get(Calendar.MINUTE);

		c.add(Calendar.MINUTE, +5);
		mHourTo = c.get(Calendar.HOUR_OF_DAY);
		mMinuteTo = c.get(Calendar.MINUTE);

		btnChangingDate = (Button) findViewById(R.id.btn_changeDate);
		// Start and end both begin on the selected Gregorian day.
		fromD = HijriCalendarActivity.selected_D;
		fromM = HijriCalendarActivity.selected_M;
		fromY = HijriCalendarActivity.selected_Y;
		toD = HijriCalendarActivity.selected_D;
		toM = HijriCalendarActivity.selected_M;
		toY = HijriCalendarActivity.selected_Y;
		btnChangingDate.setText(hijriDateAndtimeString(fromY, fromM, fromD));

		btnChangingDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The stored Gregorian start date is converted to Hijri to preset the dialog's
				// year field, month spinner and day spinner.
				int d = h.toHijriD(fromD, fromM, fromY);
				int m = h.toHijriM(fromD, fromM, fromY);
				final int y = h.toHijriY(fromD, fromM, fromY);
				// A fresh dialog view is inflated on each tap, so the spinners always start from
				// the stored date.
				View view = getLayoutInflater().inflate(R.layout.dialog_date, null);
				final EditText etYear = (EditText) view.findViewById(R.id.et_year);
				etYear.setText(y + "");

				// Day labels for 30-day and 29-day Hijri months; spinner position p stands for day
				// p + 1.
				final String[] monthLong = { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "11", "12", "13", "14", "15", "16",
						"17", "18", "19", "20", "21", "22", "23", "24", "25",
						"26", "27", "28", "29", "30" };
				final String[] monthShort = { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "11", "12", "13", "14", "15", "16",
						"17", "18", "19", "20", "21", "22", "23", "24", "25",
						"26", "27", "28", "29" };

				String[] monthDays = monthLong;
				// getMonthdays gives the Hijri month's length; only a result of 29 picks the short
				// list, and any other value keeps 30 days.
				if (h.getMonthdays(y, m) == 29) {
					monthDays = monthShort;
				}

				final Spinner spnDay = (Spinner) view.findViewById(R.id.spn_day);
				ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
						AddEvent.this, android.R.layout.simple_spinner_item, monthDays);
				adapterDays
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnDay.setAdapter(adapterDays);
				// Day and month spinners are zero-based, so Hijri day 1 is position 0 and month 1
				// is position 0.
				spnDay.setSelection(d - 1);

				final Spinner spnMonth = (Spinner) view
						.findViewById(R.id.spn_month);
				ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(
						AddEvent.this, android.R.layout.simple_spinner_item,
						getResources().getStringArray(R.array.MonthNames));
				adapterMonth
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnMonth.setAdapter(adapterMonth);
				spnMonth.setSelection(m - 1);

				// Changing the month rebuilds the day list to that month's length and keeps the
				// chosen day where it still exists.
				spnMonth.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int pos, long id) {
						// An empty year cannot be parsed, so the day list stays as it is until a
						// year is typed.
						if (etYear.getText().length() == 0) {
							return;
						}

						String[] monthDays = monthLong;
						if (h.getMonthdays(Integer.parseInt(etYear.getText()
								+ ""), pos + 1) == 29) {
							monthDays = monthShort;
						}

						int lastSelected = spnDay.getSelectedItemPosition();
						// Position 29 is day 30; when the new month has only 29 days it moves to
						// position 28, day 29, so the selection stays inside the shorter list.
						if (lastSelected == 29 && monthDays.length == 29) {
							lastSelected--;
						}

						ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
								AddEvent.this,
								android.R.layout.simple_spinner_item, monthDays);
						adapterDays
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnDay.setAdapter(adapterDays);
						spnDay.setSelection(lastSelected);

						spnDay.invalidate();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// Typing a year triggers the same rebuild as changing the month, since a Hijri
				// month's length depends on the year too.
				etYear.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (etYear.getText().length() == 0) {
							return;
						}

						String[] monthLong = { "1", "2", "3", "4", "5", "6",
								"7", "8", "9", "10", "11", "12", "13", "14",
								"15", "16", "17", "18", "19", "20", "21", "22",
								"23", "24", "25", "26", "27", "28", "29", "30" };
						String[] monthShort = { "1", "2", "3", "4", "5", "6",
								"7", "8", "9", "10", "11", "12", "13", "14",
								"15", "16", "17", "18", "19", "20", "21", "22",
								"23", "24", "25", "26", "27", "28", "29" };

						String[] monthDays = monthLong;
						if (h.getMonthdays(
								Integer.parseInt(etYear.getText() + ""),
								spnMonth.getSelectedItemPosition() + 1) == 29) {
							monthDays = monthShort;
						}

						int lastSelected = spnDay.getSelectedItemPosition();
						if (lastSelected == 29 && monthDays.length == 29) {
							lastSelected--;
						}

						ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
								AddEvent.this,
								android.R.layout.simple_spinner_item, monthDays);
						adapterDays
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnDay.setAdapter(adapterDays);
						spnDay.setSelection(lastSelected);
						spnDay.invalidate();
					}
				});

				AlertDialog.Builder dialogFrom = new AlertDialog.Builder(
						AddEvent.this);
				dialogFrom.setView(view);
				// On confirm the Hijri day, month and year are converted to Gregorian and stored
				// as the new start date.
				dialogFrom.setPositiveButton(
						getResources().getString(R.string.dialog_set_number),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								// With no year entered the dialog closes and the date stays
								// unchanged.
								if (etYear.getText().length() == 0) {
									return;
								}
								fromD = h.toGerD(
										spnDay.getSelectedItemPosition() + 1,
										spnMonth.getSelectedItemPosition() + 1,
										Integer.parseInt(etYear.getText() + ""));
								fromM = h.toGerM(
										spnDay.getSelectedItemPosition() + 1,
										spnMonth.getSelectedItemPosition() + 1,
										Integer.parseInt(etYear.getText() + ""));
								fromY = h.toGerY(
										spnDay.getSelectedItemPosition() + 1,
										spnMonth.getSelectedItemPosition() + 1,
										Integer.parseInt(etYear.getText() + ""));
								// updateDisplayTo runs first so an end now earlier than the new
								// start is moved onto it before both date buttons are redrawn;
								// moving the start two days past the end, for example, gives the
								// end the start's date and time.
								updateDisplayTo();
								updateDisplayFrom();
								btnChangingDateTo
										.setText(hijriDateAndtimeString(toY,
												toM, toD));
								btnChangingDate.setText(hijriDateAndtimeString(
										fromY, fromM, fromD));
							}
						});
				dialogFrom.setNegativeButton(
						getResources().getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						});
				dialogFrom.show();
			}
		});

		// onClick to date
		btnChangingDateTo = (Button) findViewById(R.id.btn_changeDateTo);
		// The end-date dialog mirrors the start-date one but reads and writes toD, toM and toY.
		btnChangingDateTo.setText(hijriDateAndtimeString(toY, toM, toD));
		btnChangingDateTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int d = h.toHijriD(toD, toM, toY);
				int m = h.toHijriM(toD, toM, toY);
				final int y = h.toHijriY(toD, toM, toY);
				View view = getLayoutInflater()
						.inflate(R.layout.dialog_date, null);
				final EditText etYear = (EditText) view
						.findViewById(R.id.et_year);
				etYear.setText(y + "");

				final String[] monthLong = { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "11", "12", "13", "14", "15", "16",
						"17", "18", "19", "20", "21", "22", "23", "24", "25",
						"26", "27", "28", "29", "30" };
				final String[] monthShort = { "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "11", "12", "13", "14", "15", "16",
						"17", "18", "19", "20", "21", "22", "23", "24", "25",
						"26", "27", "28", "29" };

				String[] monthDays = monthLong;
				if (h.getMonthdays(y, m) == 29) {
					monthDays = monthShort;
				}

				final Spinner spnDay = (Spinner) view.findViewById(R.id.spn_day);
				ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
						AddEvent.this, android.R.layout.simple_spinner_item, monthDays);
				adapterDays
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnDay.setAdapter(adapterDays);
				spnDay.setSelection(d - 1);

				final Spinner spnMonth = (Spinner) view
						.findViewById(R.id.spn_month);
				ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(
						AddEvent.this, android.R.layout.simple_spinner_item,
						getResources().getStringArray(R.array.MonthNames));
				adapterMonth
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnMonth.setAdapter(adapterMonth);
				spnMonth.setSelection(m - 1);

				spnMonth.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int pos, long id) {
						if (etYear.getText().length() == 0) {
							return;
						}

						String[] monthDays = monthLong;
						if (h.getMonthdays(Integer.parseInt(etYear.getText()
								+ ""), pos + 1) == 29) {
							monthDays = monthShort;
						}

						int lastSelected = spnDay.getSelectedItemPosition();
						if (lastSelected == 29 && monthDays.length == 29) {
							lastSelected--;
						}

						ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
								AddEvent.this,
								android.R.layout.simple_spinner_item, monthDays);
						adapterDays
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnDay.setAdapter(adapterDays);
						spnDay.setSelection(lastSelected);
						spnDay.invalidate();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				etYear.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (etYear.getText().length() == 0) {
							return;
						}

						String[] monthLong = { "1", "2", "3", "4", "5", "6",
								"7", "8", "9", "10", "11", "12", "13", "14",
								"15", "16", "17", "18", "19", "20", "21", "22",
								"23", "24", "25", "26", "27", "28", "29", "30" };
						String[] monthShort = { "1", "2", "3", "4", "5", "6",
								"7", "8", "9", "10", "11", "12", "13", "14",
								"15", "16", "17", "18", "19", "20", "21", "22",
								"23", "24", "25", "26", "27", "28", "29" };

						String[] monthDays = monthLong;
						if (h.getMonthdays(
								Integer.parseInt(etYear.getText() + ""),
								spnMonth.getSelectedItemPosition() + 1) == 29) {
							monthDays = monthShort;
						}

						int lastSelected = spnDay.getSelectedItemPosition();
						if (lastSelected == 29 && monthDays.length == 29) {
							lastSelected--;
						}

						ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(
								AddEvent.this,
								android.R.layout.simple_spinner_item, monthDays);
						adapterDays
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnDay.setAdapter(adapterDays);
						spnDay.setSelection(lastSelected);
						spnDay.invalidate();
					}
				});

				AlertDialog.Builder dialogFrom = new AlertDialog.Builder(
						AddEvent.this);
				dialogFrom.setView(view);

				dialogFrom
						.setPositiveButton(
								getResources().getString(
										R.string.dialog_set_number),
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										if (etYear.getText().length() == 0) {
											return;
										}
										// The chosen Hijri date becomes the end date; if it is
										// earlier than the start, updateDisplayTo below replaces
										// it with the start date and time.
										toD = h.toGerD(
												spnDay.getSelectedItemPosition() + 1,
												spnMonth.getSelectedItemPosition() + 1,
												Integer.parseInt(etYear.getText()
														+ ""));
										toM = h.toGerM(
												spnDay.getSelectedItemPosition() + 1,
												spnMonth.getSelectedItemPosition() + 1,
												Integer.parseInt(etYear.getText()
														+ ""));
										toY = h.toGerY(
												spnDay.getSelectedItemPosition() + 1,
												spnMonth.getSelectedItemPosition() + 1,
												Integer.parseInt(etYear.getText()
														+ ""));
										updateDisplayTo();
										updateDisplayFrom();
										btnChangingDateTo
												.setText(hijriDateAndtimeString(
														toY, toM, toD));
										btnChangingDate
												.setText(hijriDateAndtimeString(
														fromY, fromM, fromD));
									}
								});
				dialogFrom.setNegativeButton(
						getResources().getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						});
				dialogFrom.show();
			}
		});

		// The time buttons follow the all-day box when the screen opens, and again whenever it
		// changes.
		btnChangingTime.setEnabled(!checkBoxAllDay.isChecked());
		btnChangingTimeTo.setEnabled(!checkBoxAllDay.isChecked());

		checkBoxAllDay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btnChangingTime.setEnabled(false);
					btnChangingTimeTo.setEnabled(false);
					btnChangingTime.setText(R.string.all_day);
					btnChangingTimeTo.setText(R.string.all_day);
				} else {
					btnChangingTime.setEnabled(true);
					btnChangingTimeTo.setEnabled(true);
					// Unchecking redraws both times from the stored hour and minute fields, which
					// checking the box does not change.
					updateDisplayFrom();
					updateDisplayTo();
				}

			}
		});

		// spnColor
		spnColor = (Spinner) findViewById(R.id.spn_color);

		arrayColors = new ArrayList<String>();
		arrayColors.add("#4ba9c8"); // blue
		arrayColors.add("#ff0000"); // red
		arrayColors.add("#3b9829"); // green
		arrayColors.add("#cfc800"); // yellow
		arrayColors.add("#0012ff"); // dark blue
		arrayColors.add("#ea8400"); // orange

		// create custom adapter to display the elements
		spnColor.setAdapter(new ColorAdapter(this, arrayColors));
		// posOfColor restores the colour picked the last time; the listener below keeps it
		// current.
		spnColor.setSelection(posOfColor);
		spnColor.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				posOfColor = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Each tap on the add label appends a fresh alert row, and one row is added at the start.
		alertsContainer = (LinearLayout) findViewById(R.id.lin_alert_container);
		TextView tvAddReminder = (TextView) findViewById(R.id.tv_add_reminder_alert);
		tvAddReminder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertsContainer.addView(alertLabel());

			}
		});
		alertsContainer.addView(alertLabel());

        //Calendar
        getAvailableCalendars();
        // calName and calId are parallel lists filled by getAvailableCalendars, so a spinner
        // position also indexes calId in putToCalendar.
        spnCal = (Spinner) findViewById(R.id.spn_calendars);
        ArrayAdapter<String> adapterCal = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, calName);
        adapterCal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCal.setAdapter(adapterCal);
        spnCal.setSelection(posOfCalSpn);
        // The spinner is shown but disabled, so the event goes to the calendar preselected through
        // posOfCalSpn.
        spnCal.setEnabled(false);
        // Writes the default times on the time buttons and applies the end-before-start check
        // once.
        updateDisplayFrom();
        updateDisplayTo();
	}

	/**
	 * Inflates one alert row with a type spinner and a minutes-before spinner. Its delete icon
	 * empties the row instead of removing it from alertsContainer, and putToCalendar skips rows
	 * left with fewer than two children.
	 */
	public ViewGroup alertLabel() {
		final ViewGroup alerts = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.alert, null);

		// spnAlertType
		Spinner spnAlertType = (Spinner) alerts.findViewById(R.id.spn_alert_type);

		// In putToCalendar, type position 0 gives an alert reminder and every other position gives
		// an email reminder.
		ArrayAdapter<CharSequence> adapterAlertType = ArrayAdapter
				.createFromResource(this,
						R.array.spn_list_alert_type,
						android.R.layout.simple_spinner_item);
		adapterAlertType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAlertType.setAdapter(adapterAlertType);

		// spn alert minute
		Spinner spnAlertMinute = (Spinner) alerts.findViewById(R.id.spn_alert_time);
		// Labels come from reminder_minutes_labels, while putToCalendar reads minutes from
		// reminder_minutes_values at the same position, so the two arrays must keep the same
		// length and order.
		ArrayAdapter<CharSequence> adapterAlertMinute = ArrayAdapter
				.createFromResource(this,
						R.array.reminder_minutes_labels,
						android.R.layout.simple_spinner_item);
		adapterAlertMinute
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAlertMinute.setAdapter(adapterAlertMinute);

		// delete alert
		ImageView imgCancel = (ImageView) alerts.findViewById(R.id.img_delete_alert);
		imgCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alerts.removeAllViews();
			}
		});

		return alerts;
	}

	/**
	 * Formats a Gregorian date as weekday, Hijri day, month name and Hijri year, with digits
	 * localised by gnum; despite the parameter names it formats end dates as well. For Hijri
	 * 9/3/1445 it gives the weekday, then "9", the third name in MonthNames and ",1445".
	 */
	private String hijriDateAndtimeString(int fromY, int fromM, int fromD) {

		new HijriDate(this);

		// Each conversion takes the Gregorian day, month and year in that order.
		int dd = h.toHijriD(fromD, fromM, fromY);
		int mm = h.toHijriM(fromD, fromM, fromY);
		int yy = h.toHijriY(fromD, fromM, fromY);
		String weekday = h.getDayOfWeekForGer(fromD, fromM, fromY);

		String hijriFrom = gnum(dd + "") + " " + monthNamesStrs(mm) + " ," + gnum(yy + "");

		hijriFrom = weekday + " " + hijriFrom;
		return hijriFrom;
	}

	/**
	 * Inserts the event with title, description, start, end, all-day flag, time zone, colour and
	 * calendar id, then a reminder for each filled alert row. The insert returns the new event's
	 * URI, and its last segment is the event id that the reminders point to.
	 */
	private void putToCalendar() {
		ContentResolver cr = AddEvent.this.getContentResolver();
		ContentValues values = new ContentValues();

		String title = etTitle.getText().toString();
		String description = etDes.getText().toString();

		Calendar c1 = Calendar.getInstance();
		// java.util.Calendar months are zero-based, hence fromM - 1; the start is read in the
		// device's default time zone, which is also written as EVENT_TIMEZONE.
		c1.set(fromY, fromM - 1, fromD, mHourFrom, mMinuteFrom);
		long fromMills = c1.getTimeInMillis();

		// parseColor turns the chosen hex string into an ARGB int with full alpha, so "#ff0000"
		// becomes 0xFFFF0000.
		int id_color = Color.parseColor(arrayColors.get(spnColor.getSelectedItemPosition()));

		Calendar c2 = Calendar.getInstance();
		c2.set(toY, toM - 1, toD, mHourTo, mMinuteTo);
		long toMills = c2.getTimeInMillis();
		TimeZone tz = TimeZone.getDefault();

		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART, fromMills);
		values.put(Events.DTEND, toMills);

		int allDayToInt = (checkBoxAllDay.isChecked()) ? 1 : 0;

		values.put(Events.ALL_DAY, allDayToInt); // 0 for false, 1 for true

		values.put(Events.EVENT_TIMEZONE, tz.getID());
		// calId holds ids as strings, in the same order as the names shown in the spinner.
		values.put(Events.CALENDAR_ID, calId.get(spnCal.getSelectedItemPosition()));
		values.put(Events.EVENT_COLOR, id_color);
		Uri uri = cr.insert(Events.CONTENT_URI, values);

		// add alerts token from alertsContainer
		for (int i = 0; i < alertsContainer.getChildCount(); i++) {
			ViewGroup selectedAlertLabel = (ViewGroup) alertsContainer.getChildAt(i);

			// deleted alerts have their views removed, skip them
			if (selectedAlertLabel.getChildCount() > 1) {

				Spinner spnAlertType = (Spinner) selectedAlertLabel.getChildAt(0);
				Spinner spnAlertTime = (Spinner) selectedAlertLabel.getChildAt(1);

				// The id is parsed from the URI returned by the event insert, and only when at
				// least one alert row is still filled.
				long eventID = Long.parseLong(uri.getLastPathSegment());

				ContentValues values1 = new ContentValues();

				// Minutes before the event are looked up in reminder_minutes_values by the minutes
				// spinner's position.
				values1.put(Reminders.MINUTES,
						getResources().getIntArray(R.array.reminder_minutes_values)[spnAlertTime.getSelectedItemPosition()]);
				values1.put(Reminders.EVENT_ID, eventID);
				if (spnAlertType.getSelectedItemPosition() == 0) {
					values1.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				} else {
					values1.put(Reminders.METHOD, Reminders.METHOD_EMAIL);
				}

				cr.insert(Reminders.CONTENT_URI, values1);
			}
		}
	}

    /**
     * Calendar display names and ids, appended side by side by getAvailableCalendars; index i in
     * one list matches index i in the other.
     */
    private ArrayList<String> calName=new ArrayList<String>();
    private ArrayList<String> calId=new ArrayList<String>();

    /**
     * Queries the calendars the provider returns and appends each name and id in cursor order. A
     * calendar whose id equals the stored SelectedCalendar preference, which defaults to 1, sets
     * posOfCalSpn to its index.
     */
    public void getAvailableCalendars(){
        ContentResolver contentResolver = AddEvent.this.getContentResolver();
        Uri uri=CalendarContract.Calendars.CONTENT_URI;
        Cursor  cursor = contentResolver.query(uri,new String[] {
                CalendarContract.Calendars._ID
                ,CalendarContract.Calendars.CALENDAR_COLOR //1
                ,CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
                ,CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
        }, null, null, null);
        // Column indices follow the projection: 0 is _ID and 2 is the display name. A null cursor
        // skips the loop and leaves both lists empty, and then the submit button does nothing.
        while (cursor != null && cursor.moveToNext()) {
            calName.add( cursor.getString( 2 ));
            calId.add( cursor.getString( 0 ));
            // The id is read again as an int to compare with the integer preference.
            if(cursor.getInt(0) == sp.getInt("SelectedCalendar", 1)){
                posOfCalSpn = calId.size()-1;
            }

        }
        if(cursor!=null){
            cursor.close();
        }
    }
    /**
     * Maps a 1-based month number to its name in MonthNames, so 1 gives the first entry; a number
     * outside the array's range throws.
     */
    public String monthNamesStrs(int mm){
        String[] months = getResources().getStringArray(R.array.MonthNames);
        return months[mm - 1];
    }
	/**
	 * Builds a 12-hour time picker preset with the stored start or end time. The activity's
	 * managed dialogs call this only the first time an id is shown and reuse that dialog later;
	 * unknown ids give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_FROM_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListenerFrom, mHourFrom,
					mMinuteFrom, false);

		case TIME_TO_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListenerTo, mHourTo,
					mMinuteTo, false);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListenerFrom = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHourFrom = hourOfDay;
			mMinuteFrom = minute;
			// updateDisplayTo moves an end that now falls before the start up to the start.
			updateDisplayFrom();
			updateDisplayTo();
		}

	};

	/**
	 * An end time set earlier than the start is undone by updateDisplayTo, which copies the
	 * start's time and date into the end.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTo = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHourTo = hourOfDay;
			mMinuteTo = minute;
			updateDisplayTo();
		}
	};

	/**
	 * Shows the start time as two-digit 12-hour clock text with a localised AM or PM label. A
	 * calendar for today only turns the 24-hour fields into hour-of-12 and AM/PM: 0:05 gives HOUR
	 * 0, shown as 12, so "12:05" with the AM label, and 13:07 gives "01:07" with PM.
	 */
	private void updateDisplayFrom() {
		ccFrom = Calendar.getInstance();
		ccFrom.set(Calendar.HOUR_OF_DAY, mHourFrom);
		ccFrom.set(Calendar.MINUTE, mMinuteFrom);
		String AmOrPm = amOrPm(ccFrom.get(Calendar.AM_PM));
		int h = ccFrom.get(Calendar.HOUR);
		int m = ccFrom.get(Calendar.MINUTE);
		if (h == 0)
			h = 12;

		String timeText = (gnum(twoDigitForm(h + "")) + ":"
				+ gnum(twoDigitForm(m + "")) + " " + AmOrPm);
		btnChangingTime.setText(timeText);
	}

	/**
	 * Shows the end time and end date, after first making sure the end is not before the start.
	 */
	private void updateDisplayTo() {
		ccTo = Calendar.getInstance();
		// When the end is before the start, the end takes the start's time and date.
		if (checkTimeBefore()) {
			mHourTo = mHourFrom;
			mMinuteTo = mMinuteFrom;
			ccTo.set(Calendar.HOUR_OF_DAY, mHourFrom);
			ccTo.set(Calendar.MINUTE, mMinuteFrom);
			toD = fromD;
			toM = fromM;
			toY = fromY;
		} else {
			ccTo.set(Calendar.HOUR_OF_DAY, mHourTo);
			ccTo.set(Calendar.MINUTE, mMinuteTo);
		}
		String AmOrPm = amOrPm(ccTo.get(Calendar.AM_PM));
		int h = ccTo.get(Calendar.HOUR);
		int m = ccTo.get(Calendar.MINUTE);
		if (h == 0)
			h = 12;
		String timeText = (gnum(twoDigitForm(h + "")) + ":"
				+ gnum(twoDigitForm(m + "")) + " " + AmOrPm);

		btnChangingTimeTo.setText(timeText);
		btnChangingDateTo.setText(hijriDateAndtimeString(toY, toM, toD));
	}

	/**
	 * True only when the end date and time fall strictly before the start; equal moments give
	 * false. Both calendars start from the current instant and then have hour, minute, day, month
	 * and year set, with months made zero-based.
	 */
	private boolean checkTimeBefore() {
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.HOUR_OF_DAY, mHourFrom);
		c1.set(Calendar.MINUTE, mMinuteFrom);
		c1.set(Calendar.DAY_OF_MONTH, fromD);
		c1.set(Calendar.MONTH, fromM - 1);
		c1.set(Calendar.YEAR, fromY);

		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.HOUR_OF_DAY, mHourTo);
		c2.set(Calendar.MINUTE, mMinuteTo);
		c2.set(Calendar.DAY_OF_MONTH, toD);
		c2.set(Calendar.MONTH, toM - 1);
		c2.set(Calendar.YEAR, toY);

		if (c2.before(c1)) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Returns the localised PM string for Calendar.PM and the AM string for any other value.
	 */
	public String amOrPm(int num) {
		String am = getResources().getString(R.string.am);
		String pm = getResources().getString(R.string.pm);
		String amOrpm = am;
		if (num == Calendar.PM) {
			amOrpm = pm;
		}

		return amOrpm;
	}

	/**
	 * Zero-pads a number string to at least two digits, so "7" becomes "07"; Locale.ROOT keeps
	 * ASCII digits for gnum to convert, and non-numeric input throws NumberFormatException.
	 */
	public static String twoDigitForm(String num) {
		int newNum = Integer.parseInt(num);
		return String.format(Locale.ROOT, "%02d", newNum);
	}

	/**
	 * Replaces each ASCII digit with its Arabic-Indic form when the default locale's language is
	 * Arabic, so "12" becomes "١٢"; all other characters pass through unchanged.
	 */
	public String gnum(String num) {
		String out = num + "";
		if (Locale.getDefault().getLanguage().equals("ar")) {
			out = out.replace('0', '٠').replace('1', '١').replace('2', '٢')
					.replace('3', '٣').replace('4', '٤').replace('5', '٥')
					.replace('6', '٦').replace('7', '٧').replace('8', '٨')
					.replace('9', '٩');
		}
		return out;
	}

	/**
	 * Only the up button is handled, yet every item is reported as consumed because true is
	 * returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Refreshes every placed MonthGridWidget so it can show a new event, then finishes, so leaving
	 * this screen in any way ends it instead of keeping it in the back stack.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		int[] widgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(this,
						MonthGridWidget.class));
		if (widgetIds.length > 0) {
			new MonthGridWidget().onUpdate(this,
					appWidgetManager, widgetIds);
		}
		finish();
	}

	/**
	 * Shows each colour hex string as a blank swatch whose background is that colour, both in the
	 * closed spinner and in its drop-down list.
	 */
	public class ColorAdapter extends BaseAdapter implements SpinnerAdapter {

		Context context;
		ArrayList<String> colors;

		public ColorAdapter(Context context, ArrayList<String> colors) {
			this.context = context;
			this.colors = colors;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// A recycled view is recoloured; otherwise a new TextView is created for the swatch.
			TextView rowView = (TextView) convertView;

			if (rowView == null) {
				rowView = new TextView(context);
				rowView.setBackgroundColor(Color.parseColor(colors.get(position)));
			} else {
				rowView.setBackgroundColor(Color.parseColor(colors.get(position)));
			}

			rowView.setText("  ");
			return rowView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView rowView = (TextView) convertView;
			if (rowView == null) {
				rowView = new TextView(context);
				rowView.setBackgroundColor(Color.parseColor(colors.get(position)));
			} else {
				rowView.setBackgroundColor(Color.parseColor(colors.get(position)));
			}
			rowView.setText("  ");
			return rowView;
		}

		@Override
		public int getCount() {
			return colors.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the hex string, so callers index arrayColors
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
