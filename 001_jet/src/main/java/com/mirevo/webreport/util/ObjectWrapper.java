package com.mirevo.webreport.util;

/**
 * An object kept by a HashManager under an ID; destroying the wrapper destroys the object when
 * it holds resources (Discardable).
 */
public class ObjectWrapper implements Discardable {

	private final ID id;
	private Object object;

	public ObjectWrapper(ID id, Object object) {
		this.id = id;
		this.object = object;
	}

	public ID getID() {
		return id;
	}

	public Object getObject() {
		return object;
	}

	public void destroy() {
		if (object instanceof Discardable)
			((Discardable) object).destroy();
		object = null;
	}
}
