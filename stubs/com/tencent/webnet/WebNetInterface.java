/*
 * Stand-in for the SMS billing SDK, which no registry serves and which is not rebuilt here.
 * It offers each fee point, and every payment ends unpaid: like the SDK, it answers a moment after
 * the message is sent, setting MeteoroidActivity.sss = 2 while the payment is still pending (0).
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
		Thread answer = new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				if (MeteoroidActivity.sss == 0) {
					MeteoroidActivity.sss = 2;
				}
			}
		};
		answer.setDaemon(true);
		answer.start();
	}
}
