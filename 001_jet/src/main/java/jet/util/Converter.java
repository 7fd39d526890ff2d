package jet.util;

/**
 * The character encodings a report's texts are converted between; UNKNOWN means no conversion.
 */
public class Converter {
	public static final int UNKNOWN = -1;
}
