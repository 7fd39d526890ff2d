package com.mirevo.util.loader;

/**
 * Loads the classes of user defined objects by name, through the context class loader of the
 * running thread (or this class's loader).
 */
public class DynamicClassManager {

	private static final DynamicClassManager INSTANCE = new DynamicClassManager();

	public static DynamicClassManager getInstance() {
		return INSTANCE;
	}

	public Class getClass(String name) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = DynamicClassManager.class.getClassLoader();
		}
		return Class.forName(name, true, cl);
	}
}
