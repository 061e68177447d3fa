/*
 * Stand-in for the SMS billing SDK, which no registry serves and which is not rebuilt here.
 * It offers each fee point, and every payment ends unpaid (MeteoroidActivity.sss = 2).
 * Nothing here makes a purchase succeed.
 */
package com.tencent.webnet;

import org.meteoroid.xmd_tx.MeteoroidActivity;

public class WebNetInterface {
	public static PreSMSReturn PreSMSBillingPoint(int id) {
		PreSMSReturn r = new PreSMSReturn();
		r.m_bSuccess = true;
		r.m_contents = "(" + id + ")";
		return r;
	}

	public static void SMSBillingPoint(int id, String text) {
		MeteoroidActivity.sss = 2;
	}
}
