package com.mirevo.webreport.util;

/**
 * An object that a manager keeps by its ID, which is unique and given at creation.
 */
public abstract class ManagedObject {

	private final ID id;

	protected ManagedObject() {
		this(Tools.getUniqueID());
	}

	/** An object kept under the ID it was asked for (e.g. the channel ID an action was given). */
	protected ManagedObject(ID id) {
		this.id = id;
	}

	public ID getID() {
		return id;
	}
}
