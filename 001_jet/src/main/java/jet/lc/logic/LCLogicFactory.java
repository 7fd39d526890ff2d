package jet.lc.logic;

/**
 * Hands out the logic of library components, one shared instance.
 */
public class LCLogicFactory {

	private static LCObjectLogic lcObjectLogic;

	private LCLogicFactory() {
	}

	public static synchronized LCObjectLogic getLCObjectLogic() {
		if (lcObjectLogic == null)
			lcObjectLogic = new LCObjectLogicImpl();
		return lcObjectLogic;
	}
}
