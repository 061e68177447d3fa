/**
 * Holds a shared flag for battle-tutorial completion that init clears.
 */
public class XTeach {
	static boolean battleTeachComplete = false;

	public XTeach() {

	}

	public static void init() {
		// 战斗教学
		battleTeachComplete = false;
	}
}
