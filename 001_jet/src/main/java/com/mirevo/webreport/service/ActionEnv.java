package com.mirevo.webreport.service;

/**
 * What an action on a report works with: the service context, the user's coordinator, the engine
 * and the channel it runs in (null while the action creates them), and named objects.
 */
public interface ActionEnv {

	public ServiceContext getServiceContext();

	public Coordinator getCoordinator();

	public StructuredEngine getStructuredEngine();

	public ReportChannelImpl getReportChannel();

	public Object getObject(String name);
}
