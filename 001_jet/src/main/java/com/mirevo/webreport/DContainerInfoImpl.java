package com.mirevo.webreport;

import com.mirevo.webreport.beans.Expression;

import java.io.Serializable;

/**
 * A data container of a report for the browser: its class and instance name, the report set and
 * sheet it is in, its shown name, its data (data source, query, business view and the catalog
 * resources it uses), and its filter, sort, drill and screen expressions with whether it can be
 * filtered and sorted.
 */
public class DContainerInfoImpl implements DContainerInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String instName;
	private String rptSetResourceName;
	private String rptSheetInstanceName;
	private String dispName;
	private String dataSourceName;
	private String queryName;
	private String businessName;
	private int dataSourceType;
	private JNode usedDataResource;
	private Expression businessFilterExpression;
	private Expression filterExpression;
	private Expression sortExpression;
	private Expression drillExpression;
	private Expression screenExpression;
	private boolean filterable;
	private boolean sortable;

	public DContainerInfoImpl(String type, String instName) {
		this.type = type;
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
	}

	public void setRptSetResourceName(String rptSetResourceName) {
		this.rptSetResourceName = rptSetResourceName;
	}

	public void setRptSheetInstanceName(String rptSheetInstanceName) {
		this.rptSheetInstanceName = rptSheetInstanceName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public void setUsedDataResource(JNode usedDataResource) {
		this.usedDataResource = usedDataResource;
	}

	public void setBusinessFilterExpression(Expression e) {
		this.businessFilterExpression = e;
	}

	public void setFilterExpression(Expression e) {
		this.filterExpression = e;
	}

	public void setSortExpression(Expression e) {
		this.sortExpression = e;
	}

	public void setDrillExpression(Expression e) {
		this.drillExpression = e;
	}

	public void setScreenExpression(Expression e) {
		this.screenExpression = e;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setIsFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setIsSortable(boolean sortable) {
		this.sortable = sortable;
	}
}
