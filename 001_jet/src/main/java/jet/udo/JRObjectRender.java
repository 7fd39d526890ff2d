package jet.udo;

import jet.datastream.JRObjectResult;

/**
 * The render of a user defined object (loaded by its UDORenderName): it takes the properties of
 * the result object it shows.
 */
public interface JRObjectRender {

	public void setProperty(JRObjectResult result);
}
