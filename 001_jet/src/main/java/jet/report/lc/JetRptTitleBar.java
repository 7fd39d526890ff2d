package jet.report.lc;

import jet.controls.JetString;
import jet.report.JRObjectTemplate;

/**
 * The title bar of a report made from a library component: the component's title and its title
 * bar settings.
 */
public class JetRptTitleBar extends JRObjectTemplate {

	public JetString settings = new JetString(this, "TitleBarSettings");
	public JetString title = new JetString(this, "Title");

	public JetRptTitleBar() {
	}

	public JetRptTitleBar(String settings, String title) {
		this.settings.set(settings);
		this.title.set(title);
	}

	public String getInstancePrefix() {
		return "TitleBar";
	}
}
