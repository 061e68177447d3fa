/*
 * Buys from the mall and follows the purchase dialog through XSMS.smsState. Test a leaves the
 * billing unanswered, which ends in the failure screen. Test b sets MeteoroidActivity.sss to 1
 * while processing and expects the grant and a written "sms" record. Test b relies on a's game and
 * on being back on the map.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.meteoroid.xmd_tx.MeteoroidActivity;

/** Job 17: the mall and the purchase dialog; the billing stand-in answers unpaid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MallTest {
	/** Opens the mall, buys its row (purchase point), and waits while the payment is processed. */
	static void buy(int row, int point) {
		Host.tap(555, 160);
		// A subState of 13 is the mall screen.
		Host.waitFor("the mall", () -> XGame.subState == 13, 2000);
		for (int i = 0; i < row; i++) {
			Host.tap(Host.BAG_DOWN);
		}
		Host.tap(Host.KEY1);
		Host.waitFor("the purchase dialog for item " + point, () -> XSMS.isSMS && XSMS.smsIndex == point, 2000);
		Host.tap(Host.YES);
		// A smsState of 4 means the payment is being processed; smsState 2 is the failure screen.
		Host.waitFor("processing", () -> XSMS.smsState == 4, 2000);
	}

	@Test
	public void a_purchaseEndsUnpaid() {
		Host.newGame();
		int money = XGame.our.money;
		buy(0, 5);
		Host.waitFor("the failure screen", () -> XSMS.smsState == 2, 3000);
		Host.tap(Host.YES);
		assertFalse(XSMS.isSMS);
		assertEquals(money, XGame.our.money);
		// The KEY2 point leaves the mall for the map.
		Host.tap(375, 280);
		Host.waitFor("the map", () -> XGame.subState == XGame.S_MainGame, 2000);
	}

	@Test
	public void b_paidPurchaseGrantsTheMoney() throws Exception {
		int money = XGame.our.money;
		buy(0, 5);
		MeteoroidActivity.sss = 1; // the test's own call: the billing answers paid
		// Purchase 5 grants 50000 money.
		Host.waitFor("the grant", () -> XGame.our.money == money + 50000, 3000);
		// With createIfNecessary false, the open fails unless a purchase already created the
		// store.
		assertTrue("the sms record is written", RecordStore.openRecordStore("sms", false).getNumRecords() > 0);
	}
}
