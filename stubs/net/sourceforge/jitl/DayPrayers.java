/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves: the six times of one day.
 */
package net.sourceforge.jitl;

public class DayPrayers {

	private final Prayer[] prayers;

	DayPrayers(Prayer[] prayers) {
		this.prayers = prayers;
	}

	/** Fajr, sunrise, dhuhr, asr, maghrib and isha, in that order. */
	public Prayer[] getPrayers() {
		return prayers;
	}
}
