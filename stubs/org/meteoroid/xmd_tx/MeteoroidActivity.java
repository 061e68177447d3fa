/*
 * Stand-in for the Android wrapper's activity, which reported the result of an SMS payment.
 * sss: 0 pending, 1 sent, 2 failed. Only the billing stand-in (unpaid, 2) and a test's own call set it.
 */
package org.meteoroid.xmd_tx;

public class MeteoroidActivity {
	public static int sss = 0;
}
