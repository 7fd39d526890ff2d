package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.Action;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.util.Tools;

import java.util.Properties;

/**
 * Makes the action of a name for its environment. The actions are named in the services'
 * actions.properties (name=class); an action class has a constructor that takes the ActionEnv.
 */
public final class ActionFactory {

	private static final Properties ACTIONS = Tools.getProperties("actions.properties");

	private ActionFactory() {
	}

	public static Action createAction(String name, ActionEnv env) throws WRException {
		String className = name == null ? null : ACTIONS.getProperty(name);
		if (className == null) {
			throw new WRException(524289, "Unknown action: " + name);
		}
		try {
			return (Action) Class.forName(className.trim()).getConstructor(ActionEnv.class).newInstance(env);
		} catch (Exception e) {
			throw new WRException(16711681, e);
		}
	}
}
