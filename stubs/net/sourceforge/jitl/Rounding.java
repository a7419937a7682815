/*
 * Stand-in for the jitl prayer-times library (net.sourceforge.jitl), which no package registry
 * serves: how prayer times are rounded. NORMAL rounds to the nearest minute.
 */
package net.sourceforge.jitl;

public enum Rounding {
	NORMAL
}
