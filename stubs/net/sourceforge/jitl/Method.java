/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves: a calculation method, the sun's depression for fajr and the wait from maghrib to isha.
 */
package net.sourceforge.jitl;

public class Method {

	/** Umm al-Qura: fajr at 18.5 degrees below the horizon, isha 90 minutes after maghrib. */
	public static final Method UMM_ALQURRA = new Method(18.5, 90);

	final double fajrAngle;
	final double ishaMinutes;
	Rounding round;

	Method(double fajrAngle, double ishaMinutes) {
		this.fajrAngle = fajrAngle;
		this.ishaMinutes = ishaMinutes;
	}

	public Method copy() {
		Method m = new Method(fajrAngle, ishaMinutes);
		m.round = round;
		return m;
	}

	public void setRound(Rounding round) {
		this.round = round;
	}
}
