package com.mirevo.webreport.client;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import jet.server.api.UserSession;

/**
 * A browser window of the web report client (a terminal): the user, the texts in the user's
 * language, the objects (reports) it has open, its status and heartbeat. It closes when its user
 * session expires.
 */
public interface ReportWindow extends UserSession.ExpiryListener {

	public ID getID();

	public UserInfo getUserInfo();

	public void bindUserSession(UserSession userSession);

	public String getDictionary();

	public String getNLSText(String key);

	public String getNLSDesc(String key);

	public NLSProvider getNLSProvider();

	public void setNLSProvider(NLSProvider nlsProvider);

	public Object getObject(ID id);

	public void putObject(ID id, Object obj);

	public void rmvObject(ID id);

	public String getTemporaryPath();

	public void close(boolean delTemps);

	public Report getReport();

	public Report getReport(ID id);

	public void setCurrentReportAs(ID id);

	public void updateHeartbeat();

	public boolean isActiveWindow();

	public void refresh();

	public LinkPathDef getLinkPathDef();

	public JSONObject toJSONObject() throws JSONException;

	public KVMapDef getWindowStatus();

	public KVMapDef setWindowStatus(KVMapDef status) throws WRException;
}
