package com.mirevo.webreport;

import java.io.Serializable;
import java.util.Properties;

/**
 * What an action on a report is asked to do: the action's name and its parameters by name. The
 * service adds its own entries (e.g. "jrd_channel", "jrd_userinfo") to the parameters.
 */
public class ActionParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String actionName;
	private final Properties parameters = new Properties();

	public ActionParameter(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	/** The parameters themselves, not a copy. */
	public Properties getAllParameters() {
		return parameters;
	}
}
