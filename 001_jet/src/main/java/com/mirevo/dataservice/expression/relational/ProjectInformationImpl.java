package com.mirevo.dataservice.expression.relational;

/**
 * The columns of a projection: names[0][i] is the source column of the i-th projected column and
 * names[1][i] its name in the projection.
 */
public class ProjectInformationImpl {

	private final String[][] names;

	public ProjectInformationImpl(String[][] names) {
		this.names = names;
	}

	public int getColumnCount() {
		return names[0].length;
	}

	public String getSourceColumn(int index) {
		return names[0][index];
	}
}
