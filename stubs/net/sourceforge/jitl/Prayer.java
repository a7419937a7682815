/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves: one prayer time, as an hour and a minute of the day.
 */
package net.sourceforge.jitl;

public class Prayer {

	private final int hour;
	private final int minute;

	Prayer(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
}
