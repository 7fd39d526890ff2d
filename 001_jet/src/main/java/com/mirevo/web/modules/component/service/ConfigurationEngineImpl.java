package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;

import jet.reportset.JetRptReportSet;

/**
 * Keeps the configuration of an opened library component with its report set; a component opened
 * without one has an empty configuration.
 */
public class ConfigurationEngineImpl implements ConfigurationEngine {

	private JetRptReportSet reportSet;
	private KVMapDef configuration;

	public void initConfiguration(JetRptReportSet reportSet, KVMapDef configuration) {
		this.reportSet = reportSet;
		this.configuration = configuration == null ? new KVMapDef() : configuration;
	}
}
