/*
 * Holds the runtime settings of a report run: user, locale, NLS parameters, record limit, security
 * objects and two tables of where-portion data. All values are given to the constructor and only
 * read afterwards. The where lookups are two-level: a catalog name selects an inner table, and a
 * where-portion name selects the string inside it.
 */
package jet.rptservice.impl;

import java.util.Hashtable;
import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public class RuntimeEnvImpl implements RuntimeEnv {
	
	private String userName;
	private NLSApplyParam nlsParam;
	private Locale locale;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private Hashtable wherePortions;
	private Hashtable whereNames;
	private int limitedRecordNumber;

	/**
	 * The two Hashtables are kept as passed, so later changes the caller makes to them show up in
	 * the lookups.
	 */
	public RuntimeEnvImpl(
			String userName, 
			Locale locale,
			NLSApplyParam nlsParam,
			int limitedRecordNumber,
			SecurityContext securityContext,
			SecurityData securityData,
			Hashtable wherePortions,
			Hashtable whereNames) {
		this.userName = userName;
		this.locale = locale;
		this.nlsParam = nlsParam;
		this.securityContext = securityContext;
		this.securityData = securityData;
		this.limitedRecordNumber = limitedRecordNumber;
		this.wherePortions = wherePortions;
		this.whereNames = whereNames;
	}

	@Override
	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
		// Returns null on every call; no dynamic query provider is kept.
		return null;
	}

	@Override
	public int getLimitedRecordNumber() {
		return limitedRecordNumber;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}
	
	@Override
	public NLSApplyParam getNLSParam() {
		return nlsParam;
	}

	@Override
	public SecurityContext getSecurityContext() {
		return this.securityContext;
	}

	@Override
	public SecurityData getSecurityData() {
		return securityData;
	}
	
	@Override
	public String getUserName() {
		return userName;
	}

	/**
	 * With whereNames {"Sales" -> {"w1" -> "N1"}}, the call ("Sales","w1") returns "N1"; a missing
	 * table, catalog or entry gives null.
	 */
	@Override
	public String getWhereName(String catalogName, String wherePortion) {
		if (whereNames != null) {
			Hashtable an_obj = (Hashtable) whereNames.get(catalogName);
			if (an_obj != null) {
				return (String) an_obj.get(wherePortion);
			}
		}
		return null;
	}

	/**
	 * Looks up the same two levels as getWhereName, but in wherePortions.
	 */
	@Override
	public String getWherePortion(String catalogName, String wherePortion) {
		if (wherePortions != null) {
			Hashtable an_obj = (Hashtable) wherePortions.get(catalogName);
			if (an_obj != null) {
				return (String) an_obj.get(wherePortion);
			}
		}
		return null;
	}

}
