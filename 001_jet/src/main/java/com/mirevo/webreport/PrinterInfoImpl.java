package com.mirevo.webreport;

import java.io.Serializable;

/**
 * A printer of the server with the names of its media trays.
 */
public class PrinterInfoImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String[] mediaTrayNames = new String[0];

	public PrinterInfoImpl(String name) {
		this.name = name;
	}

	public void setMediaTrayNames(String[] mediaTrayNames) {
		this.mediaTrayNames = mediaTrayNames;
	}
}
