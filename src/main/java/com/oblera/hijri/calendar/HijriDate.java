/*
 * Converts dates between the Gregorian and Islamic (Hijri) calendars with Joda-Time, and answers
 * month-view questions for a Hijri calendar: day, month, year, month length and the first weekday
 * of a month some number of months away. Each answer is computed fresh from the shared static
 * baseDate, shifted by monthOffset, then dayOffset, then yearOffset. dayOffset also acts as a
 * correction in the converters. It is added when going from Gregorian to Hijri and subtracted when
 * going back, so a pair of conversions round-trips. An instance must be created before the
 * month-view methods are used, because baseDate is only set by the constructor and by hiFDplus.
 */
package com.oblera.hijri.calendar;

import android.content.Context;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;

public class HijriDate {

    /**
     * Used only by getDayOfWeekForGer, to look up localized weekday names.
     */
    Context context;
    /**
     * Static, so creating any HijriDate or calling hiFDplus resets it to the current instant for
     * every instance at once.
     */
    static DateTime baseDate;
    /**
     * The offsets are only read in this class; at their default of 0 every month-view method
     * describes the Hijri month that contains baseDate.
     */
    static int yearOffset;
    static int monthOffset = 0;
    /**
     * Added in the month views and in the toHijri and millToHijri conversions, and subtracted in
     * the toGer conversions and getMillOfHijri.
     */
    static int dayOffset;
    /**
     * Written by hiMonthPlus and never read in this class.
     */
    static int selectedMonth;

    public HijriDate(Context con)
    {
        this.context = con;
        // Overwrites the static baseDate, so the views of any existing instance also jump to now.
        baseDate = DateTime.now();
    }

    /**
     * The shift order (months, days, years) matters because plusMonths clamps: day 30 plus one
     * month into a 29-day month gives day 29, and the day shift then starts from 29.
     */
    public int hiD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset).plusYears(yearOffset);
        return di.getDayOfMonth();
    }

    public int hiM() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getMonthOfYear();
    }

    public int hiY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getYear();
    }

    /**
     * Returns the weekday of day 1 of the displayed Hijri month, in a Saturday-first week. Joda
     * numbers Monday 1 to Sunday 7. Adding 2, then wrapping 8 to 1 and 9 to 2, gives Saturday 1,
     * Sunday 2, and Monday 3 through Friday 7.
     */
    public int hiiFD() {
        DateTime di = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        // dayOffset is left out before jumping to day 1 and subtracted afterwards, which gives the
        // weekday of the day that shows as day 1 once the correction is applied. For example,
        // dayOffset 1 moves the start one weekday earlier.
        int firstday = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusYears(yearOffset)
                .dayOfMonth().withMinimumValue().minusDays(dayOffset)
                .getDayOfWeek();

        // For example, Sunday is 7, plus 2 is 9, which is mapped to 2.
        firstday = firstday + 2;
        if (firstday == 8) {
            firstday = 1;
        }
        if (firstday == 9) {
            firstday = 2;
        }

        return firstday;
    }

    /**
     * Length of the displayed Hijri month, which is 29 or 30 days under Joda's Islamic chronology.
     */
    public int hiiMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.dayOfMonth().getMaximumValue();
    }

    /**
     * Returns the month number mmm months away from the displayed month, and stores mmm in
     * selectedMonth; mmm may be negative. The result stays in 1..12: from month 12, mmm = 1 gives
     * 1, and hiYPlus reports the rolled-over year.
     */
    public int hiMonthPlus(int mmm)
    {
        selectedMonth = mmm;
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + mmm).plusDays(dayOffset).plusYears(yearOffset);
        return di.getMonthOfYear();
    }

    /**
     * Same result as hiMonthPlus(1), but selectedMonth is left unchanged; hiiPreMonth is the -1
     * case.
     */
    public int hiiNextMonth() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getMonthOfYear();
    }

    public int hiiPreMonth() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getMonthOfYear();
    }

    /**
     * First weekday of the month x months away, in the same Saturday-first numbering as hiiFD.
     * Unlike the other methods, it first resets the shared baseDate to now. It also applies
     * dayOffset before the month shift, so near a month end it can land in a different month than
     * hiiFD would.
     */
    public int hiFDplus(int x) {
        baseDate = DateTime.now();
        int firstday = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset).plusMonths(monthOffset + x)
                .plusYears(yearOffset).dayOfMonth().withMinimumValue()
                .minusDays(dayOffset).getDayOfWeek();

        firstday = firstday + 2;
        if (firstday == 8) {
            firstday = 1;
        }
        if (firstday == 9) {
            firstday = 2;
        }

        return firstday;
    }

    /**
     * hiiFD for the following month; hiiPreFD does the same for the previous month. Neither resets
     * baseDate.
     */
    public int hiiNextFD() {
        int firstday = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusYears(yearOffset)
                .dayOfMonth().withMinimumValue().minusDays(dayOffset)
                .getDayOfWeek();

        firstday = firstday + 2;
        if (firstday == 8) {
            firstday = 1;
        }
        if (firstday == 9) {
            firstday = 2;
        }

        return firstday;
    }

    public int hiiPreFD() {
        int firstday = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusYears(yearOffset)
                .dayOfMonth().withMinimumValue().minusDays(dayOffset)
                .getDayOfWeek();

        firstday = firstday + 2;
        if (firstday == 8) {
            firstday = 1;
        }
        if (firstday == 9) {
            firstday = 2;
        }

        return firstday;
    }

    /**
     * Length of the month x months away; hiiNextMD and hiiPreMD are the x = 1 and x = -1 cases.
     */
    public int hiMDPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset).plusYears(yearOffset);
        return di.dayOfMonth().getMaximumValue();
    }

    public int hiiNextMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.dayOfMonth().getMaximumValue();
    }

    public int hiiPreMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.dayOfMonth().getMaximumValue();
    }

    /**
     * Hijri year of the month x months away, so headings follow the year across the step from
     * month 12 to month 1.
     */
    public int hiYPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset).plusYears(yearOffset);
        return di.getYear();
    }

    public int hiNextY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getYear();
    }

    public int hiPreY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getYear();
    }

    /**
     * Day of month after shifting x months, clamped to the target month's length when the
     * displayed day exceeds it.
     */
    public int hiDPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getDayOfMonth();
    }

    public int hiNextD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getDayOfMonth();
    }

    public int hiPreD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        return di.getDayOfMonth();
    }

    /**
     * Corrected Hijri day of baseDate itself. Only dayOffset is applied, so the month and year
     * offsets don't affect currentD, currentM or currentY.
     */
    public int currentD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        return di.getDayOfMonth();
    }

    public int currentM() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        return di.getMonthOfYear();
    }

    public int currentY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        return di.getYear();
    }

    /**
     * Gregorian epoch millis for a Hijri date, built at 12:00 in the default zone. It is the
     * inverse of millToHijri, since dayOffset is subtracted here and added there. Out-of-range
     * fields, such as day 30 of a 29-day month, make the DateTime constructor throw
     * IllegalFieldValueException.
     */
    public long getMillOfHijri(int dayValue, int monthValue,
                               int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12, 0,
                  0, 0, chrono); // hijri
           // withChronology keeps the same instant and changes only how its fields are read.
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.minusDays(dayOffset).getMillis();
    }

    /**
     * Gregorian day for a Hijri date; toGerM and toGerY return the month and year in the same way.
     */
    public int toGerD(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.minusDays(dayOffset).getDayOfMonth();
    }

    public int toGerM(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.minusDays(dayOffset).getMonthOfYear();
    }

    public int toGerY(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.minusDays(dayOffset).getYear();
    }

    /**
     * Hijri day for a Gregorian date, with dayOffset added after conversion. For example, with
     * dayOffset 1 the result is one day later than Joda's plain conversion, possibly in the next
     * Hijri month.
     */
    public int toHijriD(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
          // Noon keeps the instant clear of midnight, which some zones skip at a daylight-saving
          // change, so the same civil day is read in both calendars.
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          return g.plusDays(dayOffset).getDayOfMonth();
    }

    public int toHijriM(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          return g.plusDays(dayOffset).getMonthOfYear();
    }

    public int toHijriY(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          return g.plusDays(dayOffset).getYear();
    }

    /**
     * Gregorian day of an epoch-millis instant in the default zone. The current-time DateTime only
     * supplies the zone and chronology, and withMillis replaces its instant.
     */
    public int millToGerD(long mill) {
        DateTime dti = new DateTime();
          DateTime g = dti.withChronology(GregorianChronology.getInstance());
          return g.withMillis(mill).getDayOfMonth();
    }

    public int millToGerM(long mill) {
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.withMillis(mill).getMonthOfYear();
    }

    public int millToGerY(long mill) {
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           return g.withMillis(mill).getYear();
    }

    /**
     * Static, unlike the other converters; it needs no instance because it reads only the static
     * dayOffset.
     */
    public static int millToHijriD(long mill) {
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           return g.withMillis(mill).plusDays(dayOffset).getDayOfMonth();
    }

    public int millToHijriM(long mill) {
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           return g.withMillis(mill).plusDays(dayOffset).getMonthOfYear();
    }

    public int millToHijriY(long mill) {
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           return g.withMillis(mill).plusDays(dayOffset).getYear();
    }

    /**
     * Localized weekday name for a Gregorian date. Converting to the Islamic chronology keeps the
     * weekday, because the instant and the seven-day cycle stay the same.
     */
    public String getDayOfWeekForGer(int dayValue, int monthValue,
                                     int yearValue) {
        Chronology chrono = GregorianChronology.getInstance(); // gregorian
        String Weekday = "";

           DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          int day = g.getDayOfWeek();
          switch (day) {
             case DateTimeConstants.MONDAY:
                  Weekday = this.context.getResources().getString(R.string.fMON);
                 break;
             case DateTimeConstants.TUESDAY:
                  Weekday = this.context.getResources().getString(R.string.fTUE);
                 break;
             case DateTimeConstants.WEDNESDAY:
                 Weekday = this.context.getResources().getString(R.string.fWED);
                 break;
             case DateTimeConstants.THURSDAY:
                   Weekday = this.context.getResources().getString(R.string.fTHU);
                 break;
             case DateTimeConstants.FRIDAY:
                Weekday = this.context.getResources().getString(R.string.fFRI);
                 break;
             case DateTimeConstants.SATURDAY:
                   Weekday = this.context.getResources().getString(R.string.fSAT);
                 break;
             case DateTimeConstants.SUNDAY:
                 Weekday = this.context.getResources().getString(R.string.fSUN);
                 break;
         }
        return Weekday;
    }

    /**
     * Length of Hijri month month2 in year2; Joda's Islamic leap-year pattern decides whether
     * month 12 has 30 days. A month outside 1..12 makes the constructor throw.
     */
    public int getMonthdays(int year2, int month2) {
        Chronology chrono = IslamicChronology.getInstance();
        DateTime dti = new DateTime(year2, month2, 1, 0, 0, 0, 0, chrono);
        return dti.dayOfMonth().getMaximumValue();
    }

}
