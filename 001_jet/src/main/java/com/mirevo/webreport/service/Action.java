package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

/**
 * An action on a report (open, create, change a report ...), made by the ActionFactory for the
 * environment it runs in: prepared, done, then given its stamped result.
 */
public interface Action {

	public void beforeAction(ActionParameter param);

	public ActionResultImpl doAction(ActionParameter param);

	public void afterAction(ActionResultImpl result);
}
