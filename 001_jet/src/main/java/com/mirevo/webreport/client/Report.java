package com.mirevo.webreport.client;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.util.ID;

/**
 * A report a client window has open: its channel's ID, the link path that led to it, and close,
 * which closes its channel.
 */
public interface Report {

	public ID getID();

	public LinkPathDef getLinkPathDef() throws WRException;

	public void close();
}
