package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * The definition of a library component that a dashboard gadget holds itself (such as a filter
 * control), rather than a report.
 */
public class LCDef implements Serializable {

	private static final long serialVersionUID = 1L;
}
