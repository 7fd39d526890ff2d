package jet.report;

import jet.controls.JetBoolean;

/**
 * A hot area of an image map (a chart's or a map's area): an object that carries a hyperlink.
 * An area that uses the default (UseDefault) takes the link of the area it is based on.
 */
public class JetRptArea extends JetRptDataContainer {

	public JetBoolean useDefault = new JetBoolean(this, "UseDefault", false);

	private JetRptObject basedArea;

	public JetRptArea() {
	}

	public int getObjectType() {
		return 41;
	}

	/** The area this one is based on (its default), or null. */
	public JetRptObject getBasedArea() {
		return basedArea;
	}
}
