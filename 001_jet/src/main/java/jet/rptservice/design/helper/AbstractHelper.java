package jet.rptservice.design.helper;

import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;

/**
 * Base of the design service's helpers: the report set engine they work on and the lookup of a
 * subreport's or linked report's view center by its engine keyword.
 */
public abstract class AbstractHelper {
	protected JRptSetEngine mainRptSetEngine;

	/**
	 * The view center of the view engine that the keyword names under viewCenter; an unknown
	 * keyword is error 220026.
	 */
	protected static ReportViewCenter getRptViewCenter(ReportViewCenter viewCenter, String engineKeyword)
			throws JRSInvalidParameterException {
		JReportEngine engine = viewCenter.getRptViewEngine(engineKeyword);
		if (engine == null)
			throw new JRSInvalidParameterException(220026, new String[] { engineKeyword }, null);
		return engine.getReportViewCenter();
	}
}
