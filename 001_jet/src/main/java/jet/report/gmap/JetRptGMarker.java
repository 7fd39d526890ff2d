package jet.report.gmap;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;

/**
 * A marker of a map object; it is shown with the mode it refers to.
 */
public class JetRptGMarker extends jet.report.JetRptBreakContainer {

	private JetQualifyReference mode = new JetQualifyReference(this, "Mode");
	/** The business logic column the markers are placed by. */
	public jet.controls.JetString blColumnName = new jet.controls.JetString(this, "BLColumnName");
	/** The marker's icon and its shadow: the image and its size (in units), the tip text and the location text. */
	public jet.controls.JetImgProperty image = new jet.controls.JetImgProperty(this, "Image");
	public jet.controls.JetUnitNumber imageWidth = new jet.controls.JetUnitNumber(this, "ImageWidth");
	public jet.controls.JetUnitNumber imageHeight = new jet.controls.JetUnitNumber(this, "ImageHeight");
	public jet.controls.JetImgProperty shadow = new jet.controls.JetImgProperty(this, "Shadow");
	public jet.controls.JetUnitNumber shadowWidth = new jet.controls.JetUnitNumber(this, "ShadowWidth");
	public jet.controls.JetUnitNumber shadowHeight = new jet.controls.JetUnitNumber(this, "ShadowHeight");
	public jet.controls.JetString markTip = new jet.controls.JetString(this, "MarkTip");
	public jet.controls.JetString location = new jet.controls.JetString(this, "Location");

	public jet.controls.JetImgProperty getImageProperty() {
		return image;
	}

	/** The icon's width and height, in units. */
	public int[] getImageSizeInUnit() {
		return new int[] { imageWidth.getUnit(), imageHeight.getUnit() };
	}

	public jet.controls.JetImgProperty getShadowProperty() {
		return shadow;
	}

	/** The shadow's width and height, in units. */
	public int[] getShadowSizeInUnit() {
		return new int[] { shadowWidth.getUnit(), shadowHeight.getUnit() };
	}

	public JetRptGMarker() {
	}

	public JetQualifyReference getModeProperty() {
		return mode;
	}
}
