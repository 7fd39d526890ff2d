/*
 * Groups drill values under one object name for the engine's IBusinessActionValueInfo. The value
 * list is supplied later through setValueList, and finalize clears and drops it.
 */
package com.mirevo.webreport.service.util;

import java.util.List;

import jet.rptservice.api.IBusinessActionValueInfo;

public class EngineDrillValueInfo implements IBusinessActionValueInfo {
	public EngineDrillValueInfo(String objectName) {
		this.objectName = objectName;
	}
	
	public String getObjectName() {
		return objectName;		
	}
	
	public void setValueList(List list) {
		this.valueList = list;
	}
	public List getValueList() {
		return valueList;
	}
	
	protected void finalize() throws Throwable {
		valueList.clear();
		valueList = null;
		super.finalize();
	}

	private String objectName;
	private List valueList;
	
}
