package com.mirevo.webreport.util;

/**
 * An object that a manager keeps by its ID, which is unique and given at creation.
 */
public abstract class ManagedObject {

	private final ID id = Tools.getUniqueID();

	public ID getID() {
		return id;
	}
}
