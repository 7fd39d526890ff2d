package jet.report.mode.common.cusAction;

import jet.report.JetRptContainer;

/**
 * A parameter of a custom action: a name argument and a value argument (ArgExp children, in that
 * order), e.g. the parameter a "set parameter" action sets and the field it takes the value from.
 */
public class CustomActionParam extends JetRptContainer {

	public CustomActionParam() {
	}

	public CustomActionParam(ArgExp name, ArgExp value) {
		add(name);
		add(value);
	}

	public String getInstancePrefix() {
		return "CustomActionParam";
	}
}
