package com.mirevo.web.beans;

/**
 * A property of a report component as the WebOS modules see it: the web report services'
 * PropertyImpl under the name the web modules use (one piece of code serves both).
 */
public class PropertyImpl extends com.mirevo.webreport.PropertyImpl implements Property {

	private static final long serialVersionUID = 1L;

	public PropertyImpl(String name) {
		super(name);
	}

	/** A new property with the name and the list tags of the given one. */
	public static PropertyImpl newInstance(Property p) {
		PropertyImpl np = new PropertyImpl(p.getName());
		np.setIsRenderProperty(p.isRenderProperty());
		np.setIsOLEControlProperty(p.isOLEControlProperty());
		if (p instanceof com.mirevo.webreport.PropertyImpl) {
			com.mirevo.webreport.PropertyImpl q = (com.mirevo.webreport.PropertyImpl) p;
			np.setParent(q.getParent());
			np.setChild(q.getChild());
			np.setDisabled(q.isDisabled());
		}
		return np;
	}
}
