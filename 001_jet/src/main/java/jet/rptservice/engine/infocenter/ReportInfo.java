package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

/**
 * What a report set engine was told for one report before running it, by view.
 */
public class ReportInfo {
	private Hashtable viewInfos = new Hashtable();

	public ReportViewInfo getRptViewInfo(String viewName) {
		return viewName == null ? null : (ReportViewInfo) viewInfos.get(viewName);
	}

	public void setRptViewInfo(String viewName, ReportViewInfo info) {
		viewInfos.put(viewName, info);
	}
}
