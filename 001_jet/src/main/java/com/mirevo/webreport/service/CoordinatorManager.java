package com.mirevo.webreport.service;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.util.ID;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The coordinators by ID: one a user's group of channels, each with its temporary folder.
 */
public final class CoordinatorManager {

	private final Hashtable coordinators = new Hashtable();

	/** A new coordinator for the user. */
	public Coordinator create(UserInfo user) {
		Coordinator c = new Coordinator(user);
		coordinators.put(c.getID(), c);
		return c;
	}

	/** Drops the coordinator, deletes its temporary folder and destroys it. */
	public void remove(ID id) {
		Coordinator c = (Coordinator) coordinators.remove(id);
		if (c != null) {
			c.closeCoordinator();
			c.destroy();
		}
	}

	public int size() {
		return coordinators.size();
	}

	public void destroy() {
		List ids = new ArrayList(coordinators.keySet());
		for (Iterator it = ids.iterator(); it.hasNext();) {
			remove((ID) it.next());
		}
	}
}
