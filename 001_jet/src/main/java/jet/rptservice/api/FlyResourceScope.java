package jet.rptservice.api;

/**
 * Where an on-the-fly formula or measure lives: the report (and the engine keyword of a
 * subreport or linked report in it), the business view and the kind of resource.
 */
public interface FlyResourceScope {
	String getReportName();

	String getKeyword();

	String getBLName();

	int getResourceType();
}
