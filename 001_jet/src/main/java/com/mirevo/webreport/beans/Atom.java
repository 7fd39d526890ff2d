package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * One resource of a catalog as the browser and the expressions use it (a field, a group, an
 * aggregation, a formula, a parameter): its names, its kind (a ResourceTypes number), where it
 * comes from (data source, query, business view), its SQL type and format, and, as a value in an
 * expression, its values or the column it refers to (condRef).
 */
public class Atom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instName;
	private String dispName;
	private int resourceType;
	private Object[] realValue;
	private String condRef;
	private String mappingName;
	private String dataSourceName;
	private int dataSourceType;
	private String queryName;
	private String businessName;
	private String aggFunction;
	private String aggBasedResource;
	private boolean canSum;
	private int sqlType;
	private String formatPattern;
	private int scale;
	private int precision;

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public Object[] getRealValue() {
		return realValue;
	}

	public void setRealValue(Object[] realValue) {
		this.realValue = realValue;
	}

	public String getCondRef() {
		return condRef;
	}

	public void setCondRef(String condRef) {
		this.condRef = condRef;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAggFunction() {
		return aggFunction;
	}

	public void setAggFunction(String aggFunction) {
		this.aggFunction = aggFunction;
	}

	/** The mapping name of the resource an aggregation is based on. */
	public String getAggBasedResouce() {
		return aggBasedResource;
	}

	public void setAggBasedResource(String aggBasedResource) {
		this.aggBasedResource = aggBasedResource;
	}

	/** Whether the resource is a formula (of the catalog or the report). */
	private boolean f;

	public boolean isF() {
		return f;
	}

	public void setF(boolean f) {
		this.f = f;
	}

	public void setCanSum(boolean canSum) {
		this.canSum = canSum;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
}
