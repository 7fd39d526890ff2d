package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.File;

/**
 * What an action works on: its name and module, its parameters, the process and user it runs for,
 * the process's temporary folder and the result it fills in.
 */
public interface ActionEnv {

	public String getActionName();

	public String getModuleName();

	public ActionParameter getActionParameter();

	public ID getPID();

	public UserInfo getUserInfo();

	public File getTempDir();

	public Result getResult();
}
