/*
 * Records one sheet of an opened report set for ReportInfoImpl, which keeps these in a list and
 * reads their names in order. The status changes only through setOpened, setClosed and setActive.
 */
package com.mirevo.webreport;

import java.io.Serializable;
import java.util.Collection;

/**
 * One report (sheet) of an opened report set: its names, its state (opened, closed, or the active
 * sheet), its parameters and its data containers.
 */
public class SheetInfoImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new sheet has status 0, which is none of these codes, until one of the three setters runs.
	 */
	public static final int OPENED = 1;
	public static final int CLOSED = 2;
	public static final int ACTIVE = 3;

	private final String name;
	private String displayName;
	private String description;
	private int status;
	private Collection parameterInfos;
	private Collection dataContainerInfos;

	public SheetInfoImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setOpened() {
		status = OPENED;
	}

	public void setClosed() {
		status = CLOSED;
	}

	public void setActive() {
		status = ACTIVE;
	}

	/**
	 * Both collections are stored as passed, not copied, and stay null until they are set.
	 */
	public void setParameterInfos(Collection parameterInfos) {
		this.parameterInfos = parameterInfos;
	}

	public void setDataContainerInfos(Collection dataContainerInfos) {
		this.dataContainerInfos = dataContainerInfos;
	}
}
