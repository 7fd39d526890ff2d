package com.mirevo.web.modules.component.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPair;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.ServiceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.ExternalEnv;

/**
 * The host of the component library engines of one set (a dashboard with the reports of its
 * components) for one user session: the engines by component id, the web reports they show, the
 * set's filter controls, and, for the engines it hosts, the link filters of their data containers
 * and the filters the set's filter controls put on them (by engine key and data container instance
 * name).
 */
public class LCSetEngineImpl implements ExternalEnv {

	private final String setId;
	private final String sessionId;
	private final UserInfo userInfo;
	private final ServiceContext serviceContext;
	private final FilterCtrlEngine filterCtrlEngine = new FilterCtrlEngine();
	private final Map lcEngines = new HashMap();
	private final Map wrptMap = new HashMap();
	private final Map linkExpressions = new HashMap();

	public LCSetEngineImpl(String setId, String sessionId, UserInfo userInfo, ServiceContext serviceContext) {
		this.setId = setId;
		this.sessionId = sessionId;
		this.userInfo = userInfo;
		this.serviceContext = serviceContext;
	}

	public String getSetId() {
		return setId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public FilterCtrlEngine getFilterCtrlEngine() {
		return filterCtrlEngine;
	}

	/** Opens the engine of a component on its web report (once per component id). */
	public synchronized LCEngineImpl createLCEngine(String lcid, WebReport webReport) {
		LCEngineImpl engine = (LCEngineImpl) lcEngines.get(lcid);
		if (engine == null) {
			engine = new LCEngineImpl(this, setId + "_" + lcid, webReport, serviceContext);
			lcEngines.put(lcid, engine);
			wrptMap.put(lcid, webReport);
		}
		return engine;
	}

	/** The engine of a component, or null. */
	public synchronized LCEngineImpl getLCEngine(String lcid) {
		return (LCEngineImpl) lcEngines.get(lcid);
	}

	/** The web reports of the set's components by component id. */
	public synchronized Map getWrptMap() {
		return new HashMap(wrptMap);
	}

	private static String key(Object engineKey, String dcInstName) {
		return engineKey + "\u0001" + dcInstName;
	}

	public synchronized IExpression getLinkExpression(Object references, String exprKey) {
		return (IExpression) linkExpressions.get(key(references, exprKey));
	}

	/** The set's filter controls filter by the columns of the containers' queries: no business logic nodes to add. */
	public List getSliderBLQualifyNames(Object references, String dcInstName) {
		return new ArrayList();
	}

	/**
	 * The filter of the set's filter controls on the data container of an engine of the set (its key
	 * is the set's id, '_' and the component id), or null when no control with values applies to it.
	 */
	public IExpression getSliderExpression(Object references, String dcInstName) {
		String key = String.valueOf(references);
		if (!key.startsWith(setId + "_")) {
			return null;
		}
		ComponentKey dc = new ComponentKey(key.substring(setId.length() + 1), dcInstName);
		List pairs = FilterCtrlTool.buildAllDCKeyEntryPairs(new ArrayList(filterCtrlEngine.getAllFilterCtrs()));
		for (int i = 0; i < pairs.size(); i++) {
			DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
			if (pair.getDCKeys().contains(dc)) {
				return FilterCtrlTool.buildIExpression(pair);
			}
		}
		return null;
	}
}
