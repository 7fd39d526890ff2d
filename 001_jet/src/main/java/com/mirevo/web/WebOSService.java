package com.mirevo.web;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.webreport.FileService;

/**
 * The WebOS service: a user logs in and gets a process, runs actions in it and logs out; it also
 * reaches the server's files, maps virtual paths to real ones and keeps user preferences.
 */
public interface WebOSService extends FileService {

	public ID login(UserInfo userInfo);

	public void logout(ID pid);

	public ActionResult doAction(ID pid, String action, ActionParameter p);

	public String getRealPath(String vfspath);

	public KVMapDef getUserPreference(String userid, String section);

	public void setUserPreference(String userid, String section, KVMapDef prefer);
}
