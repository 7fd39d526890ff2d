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
	/** Whether link parameters are encoded with the report's own encoding. */
	public JetBoolean sameEnc = new JetBoolean(this, "SameEncoding");


	public JetRptPicture() {
	}
}
