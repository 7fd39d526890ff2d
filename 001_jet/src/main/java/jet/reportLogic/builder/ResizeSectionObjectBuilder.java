/*
 * Builds one composite editing action that scales a single section object and every one of its
 * sections, keeping the corner chosen by pointType fixed. The object's new position is computed
 * first. If the position would fall below zero, the scale factors themselves are reduced, so the
 * sections shrink along with the object. Each section's width and height edits are queued. The
 * object's own size comes from the visible sections along its layout axis and from its scaled
 * measured extent across that axis. When adjustParent is set, the parent is then told how far the
 * object's new far edges lie beyond or inside its bounds.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeSectionObjectBuilder extends EditingActionBuilder {

	public static final int LEFT_UPSIDE_POINT = 1;
	public static final int LEFT_UNDERSIDE_POINT = 4;
	public static final int RIGHT_UPSIDE_POINT = 2;
	public static final int RIGHT_UNDERSIDE_POINT = 3;
	private IReport report;
	private JetRptSectionObject sectionObject;
	private int pointType;
	private double horizontalScale;
	private double verticalScale;
	/**
	 * Selects whether the parent container is resized once the object edits are queued.
	 */
	private boolean adjustParent;

	public ResizeSectionObjectBuilder(Object report, Object sectionObject,
			int pointType, double horizontalScale, double verticalScale, boolean adjustParent) {
		this.report = report == null ? null : (IReport)report;
		this.sectionObject = (JetRptSectionObject)sectionObject;
		this.pointType = pointType;
		this.horizontalScale = horizontalScale;
		this.verticalScale = verticalScale;
		this.adjustParent = adjustParent;
	}

	public Action build() {
		int totalSectionsWidth = 0;
		int totalSectionsHeight = 0;

		// The cast truncates, and a negative scale only selects which side of the fixed edge the
		// object lands on.
		int newWidth = (int)(this.horizontalScale < 0.0 ? this.sectionObject.width.getUnit() * -this.horizontalScale : this.sectionObject.width.getUnit() * this.horizontalScale);
		int newHeight = (int)(this.verticalScale < 0.0 ? this.sectionObject.height.getUnit() * -this.verticalScale : this.sectionObject.height.getUnit() * this.verticalScale);
		int newX = this.computeNewX(this.horizontalScale, this.sectionObject.x.getUnit(), this.sectionObject.width.getUnit(), newWidth);
		int newY = this.computeNewY(this.verticalScale, this.sectionObject.y.getUnit(), this.sectionObject.height.getUnit(), newHeight);
		// Unlike the multi-object builder, this rescales instead of trimming, keeping the sign.
		// For example: x 20, width 100, left corner, scale -0.5 gives width 50 at x -30, so over
		// is 20 and the scale becomes -0.2. The sections below then use the reduced scale.
		if (newX < 0) {
			int over = newWidth + newX;
			this.horizontalScale = this.horizontalScale < 0.0 ? (-1.0 * over) / this.sectionObject.width.getUnit() : (double)over / this.sectionObject.width.getUnit();
			newX = 0;
		}
		if (newY < 0) {
			int over = newHeight + newY;
			this.verticalScale = this.verticalScale < 0.0 ? (-1.0 * over) / this.sectionObject.height.getUnit() : (double)over / this.sectionObject.height.getUnit();
			newY = 0;
		}
		JetRptView currentViewObj = (JetRptView)getCurrentViewObj(this.report);
		Vector sections = this.sectionObject.getSections();
		for (int i = 0; i < sections.size(); i++) {
			JetRptSection eachSection = (JetRptSection)sections.get(i);
			int sectionWidth = eachSection.width.getUnit();
			int sectionNewWidth = (int)(this.horizontalScale < 0.0 ? sectionWidth * -this.horizontalScale : sectionWidth * this.horizontalScale);
			int sectionHeight = eachSection.height.getUnit();
			int sectionNewHeight = (int)(this.verticalScale < 0.0 ? sectionHeight * -this.verticalScale : sectionHeight * this.verticalScale);
			PropertyAction action = new PropertyAction();
			action.prepareToEditProperty(currentViewObj, eachSection, eachSection.width.getName(), String.valueOf(sectionNewWidth), false);
			this.getAction().addAtomicAction(action);
			action = new PropertyAction();
			action.prepareToEditProperty(currentViewObj, eachSection, eachSection.height.getName(), String.valueOf(sectionNewHeight), false);
			this.getAction().addAtomicAction(action);
			// Along the layout axis the object's extent is the sum of its sections, and invisible
			// or suppressed sections add nothing.
			if (this.sectionObject.horizontal.booleanValue()) {
				totalSectionsWidth += !eachSection.invisible.booleanValue() && !eachSection.suppressed.booleanValue() ? sectionNewWidth : 0;
			} else {
				totalSectionsHeight += !eachSection.invisible.booleanValue() && !eachSection.suppressed.booleanValue() ? sectionNewHeight : 0;
			}
		}
		// The cross-axis extent does not come from the sections but from scaling the object's
		// measured size. Index 1 is height for horizontal objects, and index 0 is width otherwise.
		int objWidthHeight;
		if (this.sectionObject.horizontal.booleanValue()) {
			objWidthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(this.sectionObject)[1];
			totalSectionsHeight = (int)(this.verticalScale < 0.0 ? objWidthHeight * -this.verticalScale : objWidthHeight * this.verticalScale);
		} else {
			objWidthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(this.sectionObject)[0];
			totalSectionsWidth = (int)(this.horizontalScale < 0.0 ? objWidthHeight * -this.horizontalScale : objWidthHeight * this.horizontalScale);
		}
		PropertyAction action = new PropertyAction();
		action.prepareToEditProperty(currentViewObj, this.sectionObject, this.sectionObject.width.getName(), String.valueOf(totalSectionsWidth), false);
		this.getAction().addAtomicAction(action);
		action = new PropertyAction();
		action.prepareToEditProperty(currentViewObj, this.sectionObject, this.sectionObject.height.getName(), String.valueOf(totalSectionsHeight), false);
		this.getAction().addAtomicAction(action);
		// x and y are queued only when changed, whereas width and height are always queued.
		if (newX != this.sectionObject.x.getUnit()) {
			action = new PropertyAction();
			action.prepareToEditProperty(currentViewObj, this.sectionObject, this.sectionObject.x.getName(), String.valueOf(newX), false);
			this.getAction().addAtomicAction(action);
		}
		if (newY != this.sectionObject.y.getUnit()) {
			action = new PropertyAction();
			action.prepareToEditProperty(currentViewObj, this.sectionObject, this.sectionObject.y.getName(), String.valueOf(newY), false);
			this.getAction().addAtomicAction(action);
		}
		if (this.adjustParent) {
			JetContainable parent = this.sectionObject.getParent();
			// The parent is cast to JRObjectTemplate before any type check, so it must be one.
			int parentWidth = ((JRObjectTemplate)parent).width.getUnit();
			int parentHeight = ((JRObjectTemplate)parent).height.getUnit();
			// For the report body, page dimensions replace the body's own width and height as the
			// bounds.
			if (parent instanceof JetRptReportBody) {
				parentWidth = getPageWidth((JRObjectTemplate)parent);
				parentHeight = getPageHeight((JRObjectTemplate)parent);
			}
			// The separator total is added along the layout axis: to the width for horizontal
			// objects, and to the height otherwise.
			int horizontalSeparatorWidth = SectionObjectInfo.getAllSeparatorWidth(this.sectionObject);
			int widthOff;
			int heightOff;
			if (this.sectionObject.horizontal.booleanValue()) {
				// The offsets are the new far edge minus the parent's extent. They are negative
				// when the object ends inside the parent and are passed on unchanged.
				widthOff = newX + totalSectionsWidth + horizontalSeparatorWidth - parentWidth;
				heightOff = newY + totalSectionsHeight - parentHeight;
			} else {
				widthOff = newX + totalSectionsWidth - parentWidth;
				heightOff = newY + totalSectionsHeight + horizontalSeparatorWidth - parentHeight;
			}
			this.resetContainerSize(this.report, parent, widthOff, heightOff);
		}

		return this.getAction();
	}

	/**
	 * Same corner rule as the multi-object builder: left corners keep x for a positive scale, and
	 * right corners keep the right edge. A negative scale places the object beyond the fixed edge,
	 * and unknown point types yield 0.
	 */
	private int computeNewX(double horizontalScale, int horizontalPosition, int formerWidth, int width) {
		switch (this.pointType) {
		case LEFT_UPSIDE_POINT:
		case LEFT_UNDERSIDE_POINT:
			return horizontalScale < 0.0 ? horizontalPosition - width : horizontalPosition;
		case RIGHT_UPSIDE_POINT:
		case RIGHT_UNDERSIDE_POINT:
			return horizontalScale < 0.0 ? horizontalPosition + formerWidth : horizontalPosition + formerWidth - width;
		}
		return 0;
	}

	/**
	 * Vertical counterpart: upper corners keep y, and lower corners keep the bottom edge. A
	 * negative scale places the object past the fixed edge.
	 */
	private int computeNewY(double verticalScale, int verticalPosition, int formerHeight, int height) {
		switch (this.pointType) {
		case LEFT_UPSIDE_POINT:
		case RIGHT_UPSIDE_POINT:
			return verticalScale < 0.0 ? verticalPosition - height : verticalPosition;
		case RIGHT_UNDERSIDE_POINT:
		case LEFT_UNDERSIDE_POINT:
			return verticalScale < 0.0 ? verticalPosition + formerHeight : verticalPosition + formerHeight - height;
		}
		return 0;
	}

}
