package com.mirevo.webreport;

/**
 * Finds the help file of a help id, and the real path of a help file under the help folder.
 */
public interface HelpService {

	public String getHelpPath(String id);

	public String getRealPath(String fileName);
}
