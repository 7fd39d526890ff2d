package jet.lc.logic;

/**
 * Hands out the logic of library components, one shared instance; the implementation is looked
 * up by class name.
 */
public class LCLogicFactory {

	private static LCObjectLogic lcObjectLogic;

	private LCLogicFactory() {
	}

	public static synchronized LCObjectLogic getLCObjectLogic() {
		if (lcObjectLogic == null) {
			try {
				java.lang.reflect.Constructor c = Class.forName("jet.lc.logic.LCObjectLogicImpl").getDeclaredConstructor();
				c.setAccessible(true);
				lcObjectLogic = (LCObjectLogic) c.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create jet.lc.logic.LCObjectLogicImpl: " + e);
			}
		}
		return lcObjectLogic;
	}
}
