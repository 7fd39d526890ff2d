package jet.report.lc;

import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;

/**
 * A library component's configuration panel once the component is a report: the panel of
 * parameter controls and buttons, as wide as the component's content and as high as the
 * configuration it was made from.
 */
public class JetRptConfig extends JRObjectTemplate {

	public JetRptConfig() {
	}

	public JetRptConfig(LCConfiguration config, int widthInUnit) {
		width.setUnitValue(widthInUnit);
		if (config != null)
			height.setUnitValue(config.getHeightInUnit());
	}

	public String getInstancePrefix() {
		return "Config";
	}
}
