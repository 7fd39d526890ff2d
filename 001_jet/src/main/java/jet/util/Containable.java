package jet.util;

/**
 * An object that sits in a container and knows it.
 */
public interface Containable
{
	/** The objects in the container. */
	public java.util.Vector getChildren();
}
