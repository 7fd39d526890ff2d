/*
 * Plain settable bean holding a values list and a list of available indexes for ValuesDataModel;
 * getUnAvailableValues always returns null.
 */
package com.mirevo.webreport.beans;

import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesDataModelImpl implements ValuesDataModel{

	private static final long serialVersionUID = 1L;
	private List availableIndexs;
	private List values;
	
	public List getAvailableIndexs() {
		return this.availableIndexs;
	}
	public void setAvailableIndexs(List availableIndexs){
		this.availableIndexs = availableIndexs;
	}

	public List getUnAvailableValues() {
		return null;
	}
	public List getValues() {
		return this.values;
	}
	public void setValues(List values){
		this.values = values;
	}
}
