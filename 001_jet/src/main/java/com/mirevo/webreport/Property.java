package com.mirevo.webreport;

/**
 * A property of a report component asked for by name: a component property, a render property or
 * a property of an OLE control.
 */
public interface Property {

	public String getName();

	/** The property's value (or the name of the object it is bound to). */
	public Object getValue();

	public boolean isRenderProperty();

	public boolean isOLEControlProperty();
}
