package com.mirevo.web.beans;

/**
 * What a data adapter is asked for, under the name the WebOS modules use: the web report
 * services' AdapterInfoImpl, plus the setting of one property.
 */
public class AdapterInfoImpl extends com.mirevo.webreport.AdapterInfoImpl {

	private static final long serialVersionUID = 1L;

	public AdapterInfoImpl(String name) {
		super(name);
	}

	public void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
	}
}
