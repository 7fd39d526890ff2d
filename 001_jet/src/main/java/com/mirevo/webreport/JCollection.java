package com.mirevo.webreport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A collection handed to the browser as a service result (parameters, styles, fonts, printers,
 * data container infos ...): a serializable copy of the given one.
 */
public class JCollection extends ArrayList implements Serializable {

	private static final long serialVersionUID = 1L;

	public JCollection(Collection c) {
		super(c == null ? new ArrayList() : c);
	}
}
