package jet.report.paragraph.build;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A run of text of a paragraph with its own font face, bold and italic.
 */
public class JetRptParaTextSegment extends JetRptObject {

	public JetString text = new JetString(this, "Text");
	public JetString fontFace = new JetString(this, "FontFace");
	public JetBoolean bold = new JetBoolean(this, "Bold");
	public JetBoolean italic = new JetBoolean(this, "Italic");

	public JetRptParaTextSegment() {
	}

	public String getInstancePrefix() {
		return "ParaTextSegment";
	}
}
