package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * A field of a report: an object that shows one value.
 */
public class JetRptField extends JRObjectTemplate {

	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", 144);
	public JetBoolean bold = new JetBoolean(this, "Bold");
	public JetBoolean italic = new JetBoolean(this, "Italic");
	public JetEnumeration HAlignment = new JetEnumeration(this, "Alignment", 0);
	public JetEnumeration VAlignment = new JetEnumeration(this, "VAlignment", 0);
	public JetString displayName = new JetString(this, "DisplayName");
	public JetBoolean gotoDetail = new JetBoolean(this, "GoToDetail");
	public JetEnumeration linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 0);

	public JetRptField() {
	}
}
