package jet.datastream;

import java.util.Vector;

import jet.controls.JetProperty;

/**
 * A template object (of jet.report) that result objects are laid out from.
 */
public interface DSTemplatible {

	public JetProperty getPropertyByName(String name);

	public Vector getProperties();

	public String getInstName();

	public int getObjectType();
}
