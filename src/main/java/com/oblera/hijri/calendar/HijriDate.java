package com.oblera.hijri.calendar;

import android.content.Context;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * All offsets and the base instant are static, so every instance shares them and a change made
 * through one instance shows in all others.
 */
public class HijriDate {

    Context context;
    static DateTime baseDate;
    static int yearOffset;
    static int monthOffset = 0;
    static int dayOffset;
    static int selectedMonth;

    public HijriDate(Context con)
    {
        this.context = con;
        // Each construction resets the shared base to the current instant for every instance.
        baseDate = new DateTime().now();
    }

    /**
     * Day of month of the Hijri date after the month, day and year offsets are applied.
     */
    public int hiD() {
        // Month and year shifts clamp the day to the target month's length, so order matters:
        // Hijri day 30 moved one month into a 29-day month becomes 29 before the day offset is
        // added.
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset).plusYears(yearOffset);
        int hd = di.getDayOfMonth();
        return hd;
    }

    public int hiM() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hm = di.getMonthOfYear();
        return hm;
    }

    public int hiY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hy = di.getYear();
        return hy;
    }

    /**
     * Weekday of the first day of the shifted Hijri month, as a column 1..7 where Saturday is 1.
     */
    public int hiiFD() {
        DateTime di = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        // The day offset is subtracted after snapping to day 1, so it moves the weekday rather
        // than choosing the month.
        int firstday = baseDate
                .withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusYears(yearOffset)
                .dayOfMonth().withMinimumValue().minusDays(dayOffset)
                .getDayOfWeek();

        // Joda counts Monday=1 to Sunday=7. Adding 2 and wrapping 8 and 9 gives Saturday=1,
        // Sunday=2, Monday=3, and so on up to Friday=7.
        firstday = firstday + 2;
        if (firstday == 8) {
            firstday = 1;
        }
        if (firstday == 9) {
            firstday = 2;
        }

        return firstday;
    }

    public int hiiMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset).plusDays(dayOffset)
                .plusYears(yearOffset);
        // A Hijri month here has 29 or 30 days.
        int monthdays = di.dayOfMonth().getMaximumValue();
        return monthdays;
    }

    public int hiMonthPlus(int mmm)
    {
        // Side effect: the offset is kept in the shared selectedMonth.
        selectedMonth = mmm;
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + mmm).plusDays(dayOffset).plusYears(yearOffset);
        int hm = di.getMonthOfYear();
        return hm;
    }

    public int hiiNextMonth() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hm = di.getMonthOfYear();
        return hm;
    }

    public int hiiPreMonth() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hm = di.getMonthOfYear();
        return hm;
    }

    /**
     * Same column rule as hiiFD, for the month x months from the offset month; x may be negative.
     */
    public int hiFDplus(int x) {
        // Resets the shared base to now, which changes every later result from any instance.
        baseDate = new DateTime().now();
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
     * Same column rule as hiiFD, for the month after the offset month.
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

    /**
     * Same column rule as hiiFD, for the month before the offset month.
     */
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
     * Days in the Hijri month x months from the offset month.
     */
    public int hiMDPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset).plusYears(yearOffset);
        int monthdays = di.dayOfMonth().getMaximumValue();
        return monthdays;
    }

    public int hiiNextMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int monthdays = di.dayOfMonth().getMaximumValue();
        return monthdays;
    }

    public int hiiPreMD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int monthdays = di.dayOfMonth().getMaximumValue();
        return monthdays;
    }

    public int hiYPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset).plusYears(yearOffset);
        int hy = di.getYear();
        return hy;
    }

    public int hiNextY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hy = di.getYear();
        return hy;
    }

    public int hiPreY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hy = di.getYear();
        return hy;
    }

    public int hiDPlus(int x) {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + x).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hd = di.getDayOfMonth();
        return hd;
    }

    public int hiNextD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset + 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hd = di.getDayOfMonth();
        return hd;
    }

    public int hiPreD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusMonths(monthOffset - 1).plusDays(dayOffset)
                .plusYears(yearOffset);
        int hd = di.getDayOfMonth();
        return hd;
    }

    /**
     * Only the day offset applies here; the month and year offsets are ignored, so these return
     * today's adjusted Hijri date.
     */
    public int currentD() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        int hd = di.getDayOfMonth();
        return hd;
    }

    public int currentM() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        int hm = di.getMonthOfYear();
        return hm;
    }

    public int currentY() {
        DateTime di = baseDate.withChronology(IslamicChronology.getInstance())
                .plusDays(dayOffset);
        int hy = di.getYear();
        return hy;
    }

    /**
     * Takes a Hijri date and returns the matching Gregorian instant in epoch milliseconds. The day
     * offset is subtracted because the toHijri methods add it, so the two directions invert each
     * other.
     */
    public long getMillofHijriFromGer(int dayValue, int monthValue,
                                      int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
        long ddd = 0;
          // Built at 12:00 in the default zone. An out-of-range field, such as day 30 in a 29-day
          // month, throws from the constructor.
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12, 0,
                  0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           ddd = g.minusDays(dayOffset).getMillis();

        return ddd;
    }

    /**
     * Gregorian day of month for a Hijri date, with the same day-offset subtraction.
     */
    public int toGerD(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
        int ddd = 0;
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           ddd = g.minusDays(dayOffset).getDayOfMonth();

        return ddd;
    }

    public int toGerM(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
        int mmm = 0;
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           g.plusDays(1);
           mmm = g.minusDays(dayOffset).getMonthOfYear();
        return mmm;
    }

    public int toGerY(int dayValue, int monthValue, int yearValue) {
        Chronology chrono = IslamicChronology.getInstance();
        int yyy = 0;

          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono); // hijri
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           yyy = g.minusDays(dayOffset).getYear();
        return yyy;
    }

    /**
     * Gregorian to Hijri. Adding the day offset here matches the subtraction in the toGer methods.
     */
    public int toHijriD(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
        int ddd = 0;
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          ddd = g
                  .plusDays(dayOffset).getDayOfMonth();

        return ddd;
    }

    public int toHijriM(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
        int mmm = 0;
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          mmm = g.plusDays(dayOffset).getMonthOfYear();

        return mmm;
    }

    public int toHijriY(int dayValue, int monthValue, int yearValue) {

        Chronology chrono = GregorianChronology.getInstance(); // gregorian
        int yyy = 0;
          DateTime dti = new DateTime(yearValue, monthValue, dayValue, 12,
                  0, 0, 0, chrono);
          DateTime g = dti.withChronology(IslamicChronology.getInstance());
          yyy = g.plusDays(dayOffset).getYear();

        return yyy;
    }

    /**
     * No offset is applied in the Gregorian direction; the instant is read in the default zone.
     */
    public int millToGerD(long mill) {
        int ddd = 0;
        DateTime dti = new DateTime();
          DateTime g = dti.withChronology(GregorianChronology.getInstance());
          ddd = g.withMillis(mill).minusDays(0).getDayOfMonth();
        return ddd;
    }

    public int millToGerM(long mill) {
        int ddd = 0;
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           ddd = g.withMillis(mill).minusDays(0).getMonthOfYear();
        return ddd;
    }

    public int millToGerY(long mill) {
        int ddd = 0;
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(GregorianChronology.getInstance());
           ddd = g.withMillis(mill).minusDays(0).getYear();
        return ddd;
    }

    /**
     * Static because it reads only static state; the day offset is added as in toHijriD.
     */
    public static int millToHijriD(long mill) {
        int ddd = 0;
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           ddd = g.withMillis(mill).plusDays(dayOffset).getDayOfMonth();
        return ddd;
    }

    public int millToHijriM(long mill) {
        int mmm = 0;
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           mmm = g.withMillis(mill).plusDays(dayOffset).getMonthOfYear();
        return mmm;
    }

    public int millToHijriY(long mill) {
        int yyy = 0;
        DateTime dti = new DateTime();
           DateTime g = dti.withChronology(IslamicChronology.getInstance(
                  ));
           yyy = g.withMillis(mill).plusDays(dayOffset).getYear();
        return yyy;
    }

    /**
     * Takes a Gregorian date. The weekday is the same in both chronologies, and the day offset is
     * not applied. Joda's weekday is always 1..7, so the result is never empty. Uses the context
     * passed to the constructor.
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
     * Takes a Hijri year and month; a month outside 1..12 makes the constructor throw.
     */
    public int getMonthdays(int year2, int month2) {
        Chronology chrono = IslamicChronology.getInstance();
        DateTime dti = new DateTime(year2, month2, 1, 0, 0, 0, 0, chrono);
        int monthdays = dti.dayOfMonth().getMaximumValue();
        return monthdays;
    }

}
