package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;

/**
 * A field of a report: an object that shows one value.
 */
public class JetRptField extends JRObjectTemplate {

	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", guitools.toolkit.Unit.convertInchToUnit(0.125));
	public JetBoolean bold = new JetBoolean(this, "Bold");
	public JetBoolean italic = new JetBoolean(this, "Italic");
	public JetEnumeration HAlignment = new JetEnumeration(this, "Alignment", 0);
	public JetEnumeration VAlignment = new JetEnumeration(this, "VAlignment", 0);
	public JetString displayName = new JetString(this, "DisplayName");
	/** The format pattern of the value; the property's list holds the patterns offered. */
	public JetStringList format = new JetStringList(this, "Format");
	public JetBoolean gotoDetail = new JetBoolean(this, "GoToDetail");
	public JetEnumeration linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 0);
	public JetLink hyperLink = new JetLink(this, "HyperLink");
	/** The color of the field's border lines (drawn when its border width is set). */
	public jet.controls.JetColor borderColor = new jet.controls.JetColor(this, "BorderColor");
	/** Whether the web page shows the field's laid out value; else it shows WebValue. */
	public JetBoolean valueFromDB = new JetBoolean(this, "ValueFromDB", true);
	public JetString webValue = new JetString(this, "WebValue");

	/** The sub link containers (JetRptSubLinkContainer) of the hyperlink: the columns matched with the linked report's. */
	public java.util.List getSubLinkContainers() {
		return jet.rptengine.util.RunTimeTools.getSubLinkContainers(this);
	}

	/** The instance name of the component of the linked report the hyperlink goes to by default; null for none. */
	public jet.controls.JetString defaultTargetCompInst = new jet.controls.JetString(this, "DefaultTargetCompInst");

	public String getDefaultTargetCompInst() {
		return defaultTargetCompInst.get();
	}

	public JetRptField() {
		// the alignments are set by name too (Left, Right, Center, Justify; Middle, Top, Bottom)
		HAlignment.setPropertyChoice(new java.util.Vector(java.util.Arrays.asList(jet.naming.EnumerationConstant.ALIGNMENT_HOR_STR_NAMES)));
		VAlignment.setPropertyChoice(new java.util.Vector(java.util.Arrays.asList(jet.naming.EnumerationConstant.ALIGNMENT_VER_STR_NAMES)));
	}

	/** Whether the field's value keeps the report's encoding (a link or detail keeps it). */
	public JetBoolean sameEnc = new JetBoolean(this, "SameEncoding");

	/** The data column the field shows, or null when it shows none (plain fields show none). */
	public String getColumnName(jet.datastream.JRObjectResult result) {
		return null;
	}

	/** The parameter links (JetRptParamLink) of the field's hyperlink: the values handed to the linked report,
	 * their names resolved for the run. */
	public java.util.List getParameterLinks() {
		return jet.rptengine.util.RunTimeTools.getParameterLinks(this);
	}

	/**
	 * Splits a linked report's location "file::report::view" into {file, report, view}; the parts
	 * not given are null.
	 */
	public static String[] parseRptName(String location) {
		String[] names = new String[3];
		if (location == null)
			return names;
		String[] parts = location.split("::", 3);
		for (int i = 0; i < parts.length; i++)
			names[i] = parts[i].trim().length() == 0 ? null : parts[i].trim();
		return names;
	}

	public void setDisplayName(String s) {
		displayName.set(s);
	}

	/** When the field's value is taken (EnumerationConstant.DATA_EVALUATION_SETTING_NAMES: 0 per record, 1 per group). */
	public JetEnumeration dataEvaluationSetting = new JetEnumeration(this, "DataEvaluationSetting", 0);
	{
		dataEvaluationSetting.setPropertyChoice(new java.util.Vector(java.util.Arrays.asList(jet.naming.EnumerationConstant.DATA_EVALUATION_SETTING_NAMES)));
	}

	/** The part the field plays in a table's logic columns (2: the group name field of a group column). */
	public JetEnumeration logicColumn = new JetEnumeration(this, "LogicColumn", 0);
}
