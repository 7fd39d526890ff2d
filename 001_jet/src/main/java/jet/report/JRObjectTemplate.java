package jet.report;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;

/**
 * A report object that the engine lays out into a result object (a DS* of jet.datastream):
 * it has a place (x, y, width, height in units) and may refer to a mode (display renderer).
 */
public class JRObjectTemplate extends JetRptContainer implements DSTemplatible, Renderable {

	public JetUnitNumber x = new JetUnitNumber(this, "X");
	public JetUnitNumber y = new JetUnitNumber(this, "Y");
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	public JetEnumeration position = new JetEnumeration(this, "position", 0);
	{
		// placed at its x and y, after the objects before it, or in their flow (2, as the exports read it)
		position.setPropertyChoice(new java.util.Vector(java.util.Arrays.asList(new String[] { "absolute", "relative", "static" })));
	}
	public jet.controls.JetQualifyReference refMode = new jet.controls.JetQualifyReference(this, "Mode");

	/** Border lines (line style choices), widths and colors, paddings and background. */
	public JetEnumeration top = new JetEnumeration(this, "TopLine", 0);
	public JetEnumeration left = new JetEnumeration(this, "LeftLine", 0);
	public JetEnumeration right = new JetEnumeration(this, "RightLine", 0);
	public JetEnumeration bottom = new JetEnumeration(this, "BottomLine", 0);
	{
		// The border lines take the border style names (EnumerationConstant.BORDERSTYLE_STR_NAMES) as choices.
		java.util.Vector lines = new java.util.Vector(java.util.Arrays.asList(jet.naming.EnumerationConstant.BORDERSTYLE_STR_NAMES));
		top.setPropertyChoice(lines);
		left.setPropertyChoice(lines);
		right.setPropertyChoice(lines);
		bottom.setPropertyChoice(lines);
	}
	public JetUnitNumber borderWidth = new JetUnitNumber(this, "BorderWidth");
	public JetUnitNumber topBorderWidth = new JetUnitNumber(this, "TopBorderWidth");
	public JetUnitNumber leftBorderWidth = new JetUnitNumber(this, "LeftBorderWidth");
	public JetUnitNumber rightBorderWidth = new JetUnitNumber(this, "RightBorderWidth");
	public JetUnitNumber bottomBorderWidth = new JetUnitNumber(this, "BottomBorderWidth");
	public JetColor topBorderColor = new JetColor(this, "TopBorderColor");
	public JetColor leftBorderColor = new JetColor(this, "LeftBorderColor");
	public JetColor rightBorderColor = new JetColor(this, "RightBorderColor");
	public JetColor bottomBorderColor = new JetColor(this, "BottomBorderColor");
	public JetUnitNumber topPadding = new JetUnitNumber(this, "TopPadding");
	public JetUnitNumber leftPadding = new JetUnitNumber(this, "LeftPadding");
	public JetUnitNumber rightPadding = new JetUnitNumber(this, "RightPadding");
	public JetUnitNumber bottomPadding = new JetUnitNumber(this, "BottomPadding");
	public JetColor backColor = new JetColor(this, "Background", null, true);
	/** The style sheet class the exports give the object; empty: one of their own. */
	public jet.controls.JetString externalCSSClassValue = new jet.controls.JetString(this, "ExternalCSSClassValue");

	/** Run time place of the object: its x in the laid out line, and its record's position. */
	public transient int iNX;
	public transient int iNRecordLocation;

	protected short templateIndex = -1;

	public JRObjectTemplate() {
	}

	/** The type code of the object kind (subclasses give theirs). */
	public int getObjectType() {
		return 0;
	}

	/** The index of this template in the communicator's template table. */
	public short getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(short s) {
		templateIndex = s;
	}

	/** The mode the object refers to, or null. */
	public jet.report.mode.JetRptMode getJetRptMode() {
		Object o = refMode.getObject();
		return o instanceof jet.report.mode.JetRptMode ? (jet.report.mode.JetRptMode) o : null;
	}

	/** The renderer the object's mode currently uses, or null when it has no mode. */
	public jet.report.mode.common.RptRenderer getCurrentUsedRenderer() {
		jet.report.mode.JetRptMode mode = getJetRptMode();
		return mode == null ? null : mode.getCurrentRender();
	}

	/** The title object of a titled container; none by default. */
	public JetRptTitleTextField getTitleObject() {
		return null;
	}

	public void clearTitleObject() {
	}

	public void setTitleObject(JetRptTitleTextField title) {
	}

	/** Sets the size of the object. */
	public void resize(int w, int h) {
		width.setUnitValue(w);
		height.setUnitValue(h);
	}

	/** A property by name. */
	public JetProperty getProperty(String name) {
		return nameToProperty(name);
	}

	/** Whether the object carries a hyperlink (one is set); getLinkProperty is that link. */
	public boolean isLinkable() {
		return getLinkProperty() != null && !getLinkProperty().isEmpty();
	}

	/** The object's hyperlink property, or null when the object has none. */
	public JetLink getLinkProperty() {
		JetProperty p = nameToProperty("HyperLink");
		return p instanceof JetLink ? (JetLink) p : null;
	}
}
