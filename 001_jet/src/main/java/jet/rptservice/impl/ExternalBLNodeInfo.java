/*
 * Ties a business-logic node to the data source, query, business-logic name and bound report it
 * belongs to; the constructor sets every field, and each one can be replaced through its setter.
 */
package jet.rptservice.impl;

import jet.universe.businesslogic.BLNode;

public class ExternalBLNodeInfo {
	private String dataSource;
	private String query;
	private String blName;
	private String bindReport;
	private BLNode blNode;
	
	public ExternalBLNodeInfo(String ds,String qry,String bl,String rptName,BLNode node){
		bindReport = rptName;
		blName = bl;
		blNode = node;
		dataSource = ds;
		query = qry;
	}
	
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public String getBlName() {
		return blName;
	}
	public void setBlName(String blName) {
		this.blName = blName;
	}
	public String getBindReport() {
		return bindReport;
	}
	public void setBindReport(String bindReport) {
		this.bindReport = bindReport;
	}
	public BLNode getBlNode() {
		return blNode;
	}
	public void setBlNode(BLNode blNode) {
		this.blNode = blNode;
	}
	
	/**
	 * The query and business-logic name are left out of this text; only the data source, the bound
	 * report and the node's own string appear.
	 */
	public String toString(){
		return "dataSource="+dataSource+",bindReport="+bindReport+", blNode="+blNode;
	}
}
