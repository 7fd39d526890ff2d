package com.mirevo.webreport;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * What a data adapter is asked for: the adapter's name, its settings and the description of the
 * data container (set by the engine before the fetch).
 */
public class AdapterInfoImpl implements AdapterInfo {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Properties properties = new Properties();
	private Object dataContainerInfo;

	public AdapterInfoImpl(String name) {
		this.name = name;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public Object getDataContainerInfo() {
		return dataContainerInfo;
	}

	public void setDataContainerInfo(Object dataContainerInfo) {
		this.dataContainerInfo = dataContainerInfo;
	}
}
