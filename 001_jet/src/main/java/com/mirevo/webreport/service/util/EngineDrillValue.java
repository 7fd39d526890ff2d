/*
 * Holds one drill value for the report engine: a qualified name and a mapping name fixed at
 * construction, plus a DbValue that is set later and read back through the IBusinessValue
 * accessors.
 */
package com.mirevo.webreport.service.util;

import jet.connect.DbValue;
import jet.rptservice.api.IBusinessValue;

public class EngineDrillValue implements IBusinessValue {
	public EngineDrillValue(String quailfyName, String mappingName) {
		qualifyName = quailfyName;
		this.mappingName = mappingName;
	}
	
	public String getQualifyName() {
		return qualifyName;
	}

	public String getMappingName() {
		return mappingName;
	}
	
	public void setValue(DbValue value) {
		this.value = value;
	}
	public DbValue getValue() {
		return value;
	}

	private String qualifyName;
	private String mappingName;
	private DbValue value;
}
