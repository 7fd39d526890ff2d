package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetString;

/**
 * A picture (image file or URL) on the report.
 */
public class JetRptPicture extends JRObjectTemplate {

	/** The image, how it is scaled into the object, and its link target. */
	public JetImgProperty image = new JetImgProperty(this, "Image");
	public JetEnumeration scalingMode = new JetEnumeration(this, "ScalingMode", 0);
	public JetString displayName = new JetString(this, "DisplayName");
	public JetEnumeration linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 0);
	public JetLink hyperLink = new JetLink(this, "HyperLink");

	/** The sub link containers (JetRptSubLinkContainer) of the hyperlink: the columns matched with the linked report's. */
	public java.util.List getSubLinkContainers() {
		return jet.rptengine.util.RunTimeTools.getSubLinkContainers(this);
	}

	/** The instance name of the component of the linked report the hyperlink goes to by default; null for none. */
	public jet.controls.JetString defaultTargetCompInst = new jet.controls.JetString(this, "DefaultTargetCompInst");

	public String getDefaultTargetCompInst() {
		return defaultTargetCompInst.get();
	}

	/** The parameter links (JetRptParamLink) of the picture's hyperlink: the values handed to the linked report,
	 * their names resolved for the run. */
	public java.util.List getParameterLinks() {
		return jet.rptengine.util.RunTimeTools.getParameterLinks(this);
	}
	/** Whether link parameters are encoded with the report's own encoding. */
	public JetBoolean sameEnc = new JetBoolean(this, "SameEncoding");


	public JetRptPicture() {
	}
}
