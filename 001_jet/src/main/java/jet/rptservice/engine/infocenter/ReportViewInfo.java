package jet.rptservice.engine.infocenter;

import jet.util.RuntimeInfo;

/**
 * What a report set engine was told for one view before running it: its style group and its
 * run-time settings.
 */
public class ReportViewInfo {
	private String styleGroup;
	private RuntimeInfo runtimeInfo;

	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String group) {
		styleGroup = group;
	}

	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}

	public void setRuntimeInfo(RuntimeInfo info) {
		runtimeInfo = info;
	}
}
