package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;

import java.io.Serializable;

/**
 * A gadget of a dashboard, by its id: either it shows a library component resource (a report,
 * with the state its actions left it in), or it holds the definition of a component itself (such
 * as a filter control).
 */
public class Gadget implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private ResourceDef lcRes;
	private KVMapDef actionState;
	private LCDef lcDef;

	public Gadget(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Whether the gadget shows a library component resource. */
	public boolean isResGadget() {
		return lcRes != null;
	}

	/** Whether the gadget holds a component definition of its own. */
	public boolean isDefGadget() {
		return lcDef != null;
	}

	public ResourceDef getLCRes() {
		return lcRes;
	}

	public void setLCRes(ResourceDef def) {
		lcRes = def;
	}

	public KVMapDef getActionState() {
		return actionState;
	}

	public LCDef getLCDef() {
		return lcDef;
	}

	public void setLCDef(LCDef def) {
		lcDef = def;
	}
}
