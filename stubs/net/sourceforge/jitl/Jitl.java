/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves. It computes the day's times from the sun's declination and the equation of time for
 * that date and place: dhuhr at solar noon, sunrise and maghrib when the sun's upper edge is on
 * the horizon, fajr at the method's depression angle, asr when a shadow equals its object plus
 * the noon shadow, and isha the method's minutes after maghrib.
 */
package net.sourceforge.jitl;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.sourceforge.jitl.astro.Location;

public class Jitl {

	private static final double HORIZON = 0.833;

	private final Location location;
	private final Method method;

	public Jitl(Location location, Method method) {
		this.location = location;
		this.method = method;
	}

	public DayPrayers getPrayerTimes(GregorianCalendar date) {
		int y = date.get(Calendar.YEAR);
		int m = date.get(Calendar.MONTH) + 1;
		int d = date.get(Calendar.DAY_OF_MONTH);
		// days from 2000-01-01 12:00 UT to noon of the date
		double n = julianDay(y, m, d) - 2451545.0;

		double g = Math.toRadians(357.529 + 0.98560028 * n);
		double q = 280.459 + 0.98564736 * n;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * n);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double declination = Math.asin(Math.sin(e) * Math.sin(l));
		double equationOfTime = q / 15 - ra;
		equationOfTime -= 24 * Math.round(equationOfTime / 24);

		double lat = Math.toRadians(location.latitude);
		double noon = 12 + location.gmtDiff - location.longitude / 15 - equationOfTime;

		double sunrise = noon - hourAngle(-HORIZON, lat, declination);
		double maghrib = noon + hourAngle(-HORIZON, lat, declination);
		double fajr = noon - hourAngle(-method.fajrAngle, lat, declination);
		double asrAltitude = Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.abs(lat - declination)))));
		double asr = noon + hourAngle(asrAltitude, lat, declination);
		double isha = maghrib + method.ishaMinutes / 60;

		double[] hours = {fajr, sunrise, noon, asr, maghrib, isha};
		Prayer[] prayers = new Prayer[hours.length];
		for (int i = 0; i < hours.length; i++) {
			double minutes = hours[i] * 60;
			long whole = method.round == Rounding.NORMAL ? Math.round(minutes) : (long) Math.floor(minutes);
			int ofDay = (int) (((whole % 1440) + 1440) % 1440);
			prayers[i] = new Prayer(ofDay / 60, ofDay % 60);
		}
		return new DayPrayers(prayers);
	}

	/** Hours from noon until the sun's centre stands at the given altitude in degrees. */
	private static double hourAngle(double altitude, double lat, double declination) {
		double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(declination))
				/ (Math.cos(lat) * Math.cos(declination));
		return Math.toDegrees(Math.acos(cos)) / 15;
	}

	private static double julianDay(int y, int m, int d) {
		if (m <= 2) {
			y -= 1;
			m += 12;
		}
		int a = y / 100;
		int b = 2 - a + a / 4;
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5 + 0.5;
	}
}
