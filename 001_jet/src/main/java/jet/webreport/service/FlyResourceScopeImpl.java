package jet.webreport.service;

import jet.rptservice.api.FlyResourceScope;

/**
 * Where an on-the-fly resource (formula, summary) of the viewer lives: the report, the engine
 * keyword of the sub report, the business logic (view) it is made on, and the resource type.
 */
public class FlyResourceScopeImpl implements FlyResourceScope {

	private String reportName;
	private String keyword;
	private String blName;
	private int resourceType;

	public FlyResourceScopeImpl() {
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String blName) {
		this.blName = blName;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
}
