package com.mirevo.web.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.Process;

import java.io.File;

/**
 * The environment of one WebOS action in a logged-in process: the action's name and parameters,
 * the process's user and temporary folder, and the result the action fills in.
 */
public class ActionEnvImpl implements ActionEnv {

	private final ServiceContext context;
	private final ID pid;
	private final String action;
	private final ActionParameter parameter;
	private final ActionResultImpl result = new ActionResultImpl();

	public ActionEnvImpl(ServiceContext context, ID pid, String action, ActionParameter parameter) {
		this.context = context;
		this.pid = pid;
		this.action = action;
		this.parameter = parameter;
	}

	private Process getProcess() {
		return (Process) context.getVFS().getProc().getChild(pid.toString());
	}

	public String getActionName() {
		return action;
	}

	public String getModuleName() {
		return ServiceContext.getModuleName(action);
	}

	public ActionParameter getActionParameter() {
		return parameter;
	}

	public ID getPID() {
		return pid;
	}

	/** The process's user, or null when no process of that id is logged in. */
	public UserInfo getUserInfo() {
		Process p = getProcess();
		return p == null ? null : p.getUserInfo();
	}

	/** The process's temporary folder, or null when no process of that id is logged in. */
	public File getTempDir() {
		Process p = getProcess();
		return p == null ? null : p.getRealFile();
	}

	public Result getResult() {
		return result;
	}
}
