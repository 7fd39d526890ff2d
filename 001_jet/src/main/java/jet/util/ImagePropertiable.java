package jet.util;

/**
 * A property that names an image: get() returns its location (a URL or a file).
 */
public interface ImagePropertiable extends Propertiable {

	public String get();
}
