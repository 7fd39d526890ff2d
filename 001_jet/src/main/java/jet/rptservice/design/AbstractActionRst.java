package jet.rptservice.design;

import jet.reportLogic.service.ReportSetActionResult;

/**
 * The result of a design action as the next run of the report needs it.
 */
public abstract class AbstractActionRst {
	public abstract ReportSetActionResult getReportSetActionResult();
}
