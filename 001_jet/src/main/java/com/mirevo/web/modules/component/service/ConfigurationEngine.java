package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;

import jet.reportset.JetRptReportSet;

/**
 * The configuration a library component is opened with (its key-value settings) for its report
 * set.
 */
public interface ConfigurationEngine {

	public void initConfiguration(JetRptReportSet reportSet, KVMapDef configuration);
}
