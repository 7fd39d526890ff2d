/*
 * Holds the state of one client report window for a terminal: its user, a temporary directory, the
 * objects opened in it (reports among them) keyed by ID, a status map and a heartbeat time. The
 * constructor creates the temporary directory. bindUserSession must run before close, because
 * close removes the window as the session's expiry listener. expire, the listener callback, calls
 * close(true), which closes held Reports, destroys other held objects and drops the object table;
 * it then tells the WindowManager to close the terminal and record an expired result. Localized
 * dictionary text is built once per locale into a JSON string shared by all windows.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.BinaryDataMap;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.HashManager;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.ObjectWrapper;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import jet.server.api.UserSession;

public final class ReportWindowImpl implements ReportWindow, Discardable {

	private String windowName;
	private String temporaryPath;
	private UserInfo userInfo;
	private ID terminalId;
	private ID currentReportId;
	/**
	 * Transient, so it is null after deserialization and getNLSProvider fetches it again for the
	 * user's locale.
	 */
	private transient NLSProvider nlsProvider;
	private StringBuilder nlsKeyBuilder;
	/**
	 * Maps IDs to ObjectWrapper entries. close sets it to null, after which getObject and
	 * putObject cannot be used, while refresh checks for null and returns.
	 */
	private transient HashManager windowObjects;
	private KVMapDef windowStatus;
	private transient UserSession userSession;
	/**
	 * Milliseconds since the epoch of the last heartbeat; it starts at construction time.
	 */
	private long lastHeartbeat;

	// dictionary JSON cached per locale
	private static HashMap dictionaryCache = new HashMap();

	/**
	 * Entry of the dictionary JSON. toJSONObject leaves out a null text or tip, so a key with no
	 * description becomes an object holding only "text".
	 */
	private class DictItem {
		String text;
		String tip;
		
		public DictItem(String text, String tip) {
			this.text = text;
			this.tip = tip;
		}
		
		public String toString() {
			return toJSONObject().toString();
		}
		
		public JSONObject toJSONObject() {
			JSONObject o = new JSONObject();
			try {
				if(text!=null) o.put("text", text);
				if(tip!=null) o.put("tip", tip);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return o;
		}
	}

	public ReportWindowImpl(String windowName, ID terminalId, UserInfo userInfo) {
		this.windowName = windowName;
		this.terminalId = terminalId;
		this.userInfo = userInfo;
		this.windowObjects = new HashManager();
		// The temporary path is the system temp directory plus the terminal ID. For example,
		// "/tmp" and an ID whose string is abc give "/tmp/abc/". The separator check avoids a
		// doubled separator when tmpdir already ends with one.
		temporaryPath = System.getProperty("java.io.tmpdir");
		if (!temporaryPath.endsWith(File.separator))
			temporaryPath += File.separator;
		temporaryPath += terminalId.toString() + File.separator;
		File tempDir = new File(temporaryPath);
		if (!tempDir.exists())
			tempDir.mkdirs();

		nlsKeyBuilder = new StringBuilder();

		windowStatus = new KVMapDef();
		lastHeartbeat = System.currentTimeMillis();
	}

	/**
	 * Registers this window as the session's expiry listener; close later removes it and clears
	 * the field.
	 */
	public void bindUserSession(UserSession userSession) {
		this.userSession = userSession;
		userSession.addExpiryListener(this);
	}

	/**
	 * The cache key is the locale's string form. The lock covers both lookup and build, so each
	 * locale is built at most once, and later windows get the string built with the first asking
	 * window's NLS provider.
	 */
	public String getDictionary() {
		String id = userInfo.getLocale().toString();
		String dict = null;
		synchronized (dictionaryCache) {
			dict = (String) dictionaryCache.get(id);
			if (dict == null) {
				dict = buildDictionary();
				dictionaryCache.put(id, dict);
			}
		}

		return dict;
	}

	private String buildDictionary() {
		JSONObject jo = new JSONObject();
		for (Iterator iter = ClientContext.getDictKeys().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			DictItem di = new DictItem(getNLSText(key), getNLSDesc(key));
			try {
				jo.put(key, di.toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo.toString();
	}

	/**
	 * The lookup key is "nls_" + key + "_value", so key ok gives nls_ok_value; getNLSDesc does the
	 * same with the "_descs" suffix. The builder is cleared first because it is reused between
	 * calls.
	 */
	public String getNLSText(String key) {
		nlsKeyBuilder.delete(0, nlsKeyBuilder.length());
		nlsKeyBuilder.append("nls_").append(key).append("_value");
		return getNLSProvider().getNLSValue(nlsKeyBuilder.toString());
	}

	public String getNLSDesc(String key) {
		nlsKeyBuilder.delete(0, nlsKeyBuilder.length());
		nlsKeyBuilder.append("nls_").append(key).append("_descs");
		return getNLSProvider().getNLSValue(nlsKeyBuilder.toString());
	}

	public ID getID() {
		return terminalId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public NLSProvider getNLSProvider() {
		if (nlsProvider == null)
			nlsProvider = ClientContext.getNLSProvider(userInfo.getLocale());
		return nlsProvider;
	}

	public void setNLSProvider(NLSProvider nlsProvider) {
		this.nlsProvider = nlsProvider;
	}

	public Object getObject(ID id) {
		ObjectWrapper wrapper = (ObjectWrapper) windowObjects.get(id);
		return wrapper != null ? wrapper.getObject() : null;
	}

	public void putObject(ID id, Object obj) {
		windowObjects.put(new ObjectWrapper(id, obj));
	}

	public void rmvObject(ID id) {
		windowObjects.remove(id);
	}

	public String getTemporaryPath() {
		return temporaryPath;
	}

	/**
	 * Order: unregister from the session, optionally delete the temp directory, then empty the
	 * object table under its own lock.
	 */
	public void close(boolean delTemps) {
		userSession.removeExpiryListener(this);
		userSession = null;
		if (delTemps)
			FileUtil.deletePath(temporaryPath);
		HashManager objects = windowObjects;
		synchronized (objects) {
			for (Iterator iter = objects.iteratorOfManageables(); iter.hasNext();) {
				ObjectWrapper op = (ObjectWrapper) iter.next();
				Object obj = op.getObject();
				if (obj instanceof Report)
					((Report) obj).close();
				else
					op.destroy();
				iter.remove();
			}
			windowObjects = null;
		}
		StackTraceElement element = Tools.getCaller(2);
		if (Logger.infoEnabled) {
			StringBuilder sb = new StringBuilder("A-*-closeWindow");
			sb.append(" window=").append(getID());
			sb.append(" caller=").append(element.getClassName()).append(".").append(element.getMethodName());
			Logger.logI(sb.toString());
		}
	}

	public Report getReport() {
		return getReport(currentReportId);
	}

	public Report getReport(ID id) {
		return (Report) getObject(id);
	}

	public void setCurrentReportAs(ID id) {
		currentReportId = id;
	}

	public void updateHeartbeat() {
		lastHeartbeat = System.currentTimeMillis();
	}

	/**
	 * Active while the time since the last heartbeat is at most three heartbeat periods. With a
	 * 30000 ms period, a window silent for 90001 ms is inactive. The 3l literal makes the product
	 * a long.
	 */
	public boolean isActiveWindow() {
		return System.currentTimeMillis() - lastHeartbeat <= 3l * ClientContext.getHeartbeatPeriod();
	}

	/**
	 * The first report whose refresh is not OK is closed and removed, and the loop stops there, so
	 * reports after it are not refreshed in this call.
	 */
	public void refresh() {
		WebReportService service = ClientContext.getWebReportService();
		HashManager objects = windowObjects;
		if (objects == null)
			return;
		synchronized (objects) {
			for (Iterator iter = objects.iteratorOfManageables(); iter.hasNext();) {
				ObjectWrapper op = (ObjectWrapper) iter.next();
				Object obj = op.getObject();
				if (obj instanceof Report) {
					ID reportId = ((Report) obj).getID();
					if (!service.refresh(terminalId, reportId).isOK()) {
						((Report) obj).close();
						iter.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * Only the binary data map is released here; held objects and temp files are handled by close.
	 */
	public void destroy() {
		if (dataMap != null)
			dataMap.destroy();
	}

	public void expire(UserSession session) {
		// If a session other than the bound one expires, its listener entry is removed here. The
		// window is closed either way.
		if (!session.equals(userSession))
			session.removeExpiryListener(this);
		close(true);
		WindowManager wm = ClientContext.getWindowManager();
		synchronized (wm) {
			wm.closeWindow(terminalId);
			// Both steps run under the WindowManager lock, so other code synchronizing on it sees
			// the window closed and the expired result (code 524305) stored together.
			wm.putExpiredWindow(terminalId, new ResultImpl(new WRException(524305)));
		}
	}

	/**
	 * Returns null when no current report is set, or when the report throws WRException, which is
	 * logged rather than passed on.
	 */
	public LinkPathDef getLinkPathDef() {
		LinkPathDef pathDef = null;
		try {
			Report report = getReport();
			if (report != null)
				pathDef = report.getLinkPathDef();
		} catch (WRException e) {
			Logger.logE(e);
		}
		return pathDef;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	/**
	 * currentReportId must be set through setCurrentReportAs first. Otherwise its toString throws
	 * NullPointerException, which toString here does not catch, since it only handles
	 * JSONException.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("terminal", terminalId.toString());
		jo.put("channel", currentReportId.toString());
		jo.put("user", userInfo.toJSONObject());
		jo.put("status", windowStatus.toJSONObject());
		LinkPathDef pathDef = getLinkPathDef();
		if (pathDef != null)
			jo.put(LinkPathDef.LINKPATH, JSONArray.listToJSONArray(pathDef.getLinkPaths()));
		return jo;
	}

	public KVMapDef getWindowStatus() {
		return windowStatus;
	}

	/**
	 * A null status leaves the map untouched; otherwise entries are merged in with putAll. The
	 * same live map is returned in both cases.
	 */
	public KVMapDef setWindowStatus(KVMapDef status) throws WRException {
		if (status == null)
			return windowStatus;
		windowStatus.putAll(status);
		return windowStatus;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	protected BinaryDataMap dataMap;
	private static final long serialVersionUID = 6217114197866383483L;

	public final void setBinaryDataMap(BinaryDataMap binDataMap) {
		dataMap = binDataMap;
	}

	public final BinaryDataMap getBinaryDataMap() {
		return dataMap;
	}
}
