package guitools;

/**
 * Constants of the painters: the width of an object's drop shadow, in units.
 */
public class PainterConstants {

	public static final int DEFAULT_SHADOW_WIDTH = 4;
}
