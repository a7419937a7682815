/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves: a place on earth and its time zone, as Day builds it.
 */
package net.sourceforge.jitl.astro;

public class Location {

	public final double latitude;
	public final double longitude;
	/** Hours from GMT of the zone the times are given in, daylight saving added. */
	public final double gmtDiff;

	public Location(double latitude, double longitude, double gmtDiff, int dst) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.gmtDiff = gmtDiff + dst;
	}
}
