package com.mirevo.web.beans;

/**
 * What a save as asks for; the WebOS modules' name of the web report services' class.
 */
public class SaveAsDef extends com.mirevo.webreport.beans.SaveAsDef {

	private static final long serialVersionUID = 1L;

	public SaveAsDef() {
		super();
	}

	private String name;
	private String targetFolder;

	/** The name the resource is saved under, and the folder it is saved in. */
	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	public void setTargetFolder(String s) {
		targetFolder = s;
	}
}
