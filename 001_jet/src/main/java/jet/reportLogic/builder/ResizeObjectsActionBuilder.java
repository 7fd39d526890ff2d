/*
 * Builds one composite editing action that resizes a group of report objects by given horizontal
 * and vertical scales, keeping the corner chosen by pointType fixed. build() first calls
 * resetShapes, then reads each object from the atomicActions vector. For each object it derives a
 * new size and position, trims any part pushed past zero, and queues property edits. When
 * adjustContainers is set, it also records for each enclosing container the largest amount any
 * object overflows it. After the loop it passes those overflow amounts to resetContainerSize, so
 * the containers are handled only after every object edit has been queued.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeObjectsActionBuilder extends EditingActionBuilder {
	public static final int LEFT_UPSIDE_POINT = 1;
	public static final int LEFT_UNDERSIDE_POINT = 4;
	public static final int RIGHT_UPSIDE_POINT = 2;
	public static final int RIGHT_UNDERSIDE_POINT = 3;
	/**
	 * Report whose current view is handed to every property edit.
	 */
	private IReport report;
	/**
	 * Despite its name, it holds the objects to resize; each element is cast to JRObjectTemplate.
	 */
	private Vector atomicActions;
	/**
	 * Scratch holder for the property edit being prepared; it is overwritten for every edit.
	 */
	private AtomicAction currentAction;
	private int pointType;
	/**
	 * A negative scale means the drag crossed the fixed edge; the absolute value sets the size and
	 * the sign picks the side the object lands on.
	 */
	private double horizontalScale;
	private double verticalScale;
	private boolean adjustContainers;
	private Hashtable parents;

	public ResizeObjectsActionBuilder(Object report, Vector atomicActions,
			Hashtable parents, int pointType, double horizontalScale,
			double verticalScale, boolean adjustContainers) {
		this.report = report == null ? null : (IReport)report;
		this.atomicActions = atomicActions;
		this.parents = parents;
		this.pointType = pointType;
		this.horizontalScale = horizontalScale;
		this.verticalScale = verticalScale;
		this.adjustContainers = adjustContainers;
	}

	public Action build() {
		resetShapes(this.report, this.parents);
		if (atomicActions.size() < 1) {
			return getAction();
		}
		// With no objects, build() has already returned the empty action, so the view is looked up
		// only when there is work to do.
		JetRptView currentViewObj = (JetRptView)getCurrentViewObj(this.report);
		Hashtable containerSizes = new Hashtable();
		for (int i = 0, count = atomicActions.size(); i < count; i++) {
			JRObjectTemplate obj = (JRObjectTemplate)atomicActions.get(i);
			// Climbs past plain JetRptObject wrappers to the nearest JRObjectTemplate ancestor or
			// the first non-JetRptObject container.
			JetContainable parent = obj.getParent();
			while (parent instanceof JetRptObject && !(parent instanceof JRObjectTemplate))
				parent = ((JetRptObject)parent).getParent();
			// Crosstabs, tables, tabulars, chart platforms, section objects and detached objects
			// are left untouched.
			if (parent == null || obj instanceof JetRptCTCrossTab ||
					obj instanceof JetRptNewTable || obj instanceof JetRptTabular ||
					obj instanceof JetRptChartPlatform || obj instanceof JetRptSectionObject)
				continue;
				// The cast truncates the result, for example width 45 at scale 1.5 gives 67.
				int newWidth = (int)(this.horizontalScale < 0.0 ? obj.width.getUnit() * -this.horizontalScale : obj.width.getUnit() * this.horizontalScale);
			int newHeight = (int)(this.verticalScale < 0.0 ? obj.height.getUnit() * -this.verticalScale : obj.height.getUnit() * this.verticalScale);
			int newX = this.computeNewX(this.horizontalScale, obj.x.getUnit(), obj.width.getUnit(), newWidth);
			int newY = this.computeNewY(this.verticalScale, obj.y.getUnit(), obj.height.getUnit(), newHeight);
			// When the fixed edge is near zero and the scale is negative, the object would start
			// left of zero. The overhang is cut from the width: x 10, width 30, left point, scale
			// -2 gives width 60 and x -50, then width 10 at x 0.
			if (newX < 0) {
				newWidth = newWidth + newX;
				newX = 0;
			}
			if (newY < 0) {
				newHeight = newHeight + newY;
				newY = 0;
			}
			if (this.adjustContainers && parent instanceof JRObjectTemplate) {
				int[] value = new int[]{0,0};
				int objRightPosition = newX + newWidth;
				int objDownPosition = newY + newHeight;
				// Holds the overflow already recorded for this container, not its size.
				int[] parentWidthHeight = (int[])containerSizes.get(parent);
				int[] newParentWidthHeight;
				// Tables and section objects measure their extent through their logic helpers, and
				// other containers use their own width and height.
				if (parent instanceof JetRptNewTable) {
					newParentWidthHeight = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)parent, false);
				} else if (parent instanceof JetRptSectionObject) {
					newParentWidthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)parent);
				} else {
					newParentWidthHeight = new int[]{0,0};
					newParentWidthHeight[0] = ((JRObjectTemplate)parent).width.getUnit();
					newParentWidthHeight[1] = ((JRObjectTemplate)parent).height.getUnit();
				}
				// Overflow is zero when the object still fits inside the container.
				if (newParentWidthHeight[0] < objRightPosition) value[0] = objRightPosition - newParentWidthHeight[0];
				if (newParentWidthHeight[1] < objDownPosition) value[1] = objDownPosition - newParentWidthHeight[1];
				// When several objects share a container, the largest overflow decides how much
				// it grows.
				if (parentWidthHeight != null) {
					value[0] = Math.max(value[0], parentWidthHeight[0]);
					value[1] = Math.max(value[1], parentWidthHeight[1]);
				}
				containerSizes.put(parent, value);
			}
			// Width and height are always queued, but x and y are queued only when they differ
			// from the current value.
			this.currentAction = new PropertyAction();
			((PropertyAction)this.currentAction).prepareToEditProperty(currentViewObj, obj, obj.width.getName(), String.valueOf(newWidth), false);
			this.getAction().addAtomicAction(this.currentAction);
			this.currentAction = new PropertyAction();
			((PropertyAction)this.currentAction).prepareToEditProperty(currentViewObj, obj, obj.height.getName(), String.valueOf(newHeight), false);
			this.getAction().addAtomicAction(this.currentAction);
			if (newX != obj.x.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction)this.currentAction).prepareToEditProperty(currentViewObj, obj, obj.x.getName(), String.valueOf(newX), false);
				this.getAction().addAtomicAction(this.currentAction);
			}
			if (newY != obj.y.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction)this.currentAction).prepareToEditProperty(currentViewObj, obj, obj.y.getName(), String.valueOf(newY), false);
				this.getAction().addAtomicAction(this.currentAction);
			}
		}//end for(atomicActions)
		if (this.adjustContainers)
			for (Enumeration e = containerSizes.keys(); e.hasMoreElements();) {
				JetContainable parent = (JetContainable)e.nextElement();
				int[] parentWidthHeight = (int[])containerSizes.get(parent);
				this.resetContainerSize(this.report, parent, parentWidthHeight[0], parentWidthHeight[1]);
			}
		return this.getAction();
	}

	/**
	 * pointType names the fixed corner. For left corners with a positive scale, x stays put. For
	 * right corners, the right edge stays put: x 100, width 50, scale 0.5 gives width 25 at x 125.
	 * A negative scale places the object on the far side of the fixed edge. Unknown point types
	 * yield 0.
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
	 * Mirrors computeNewX vertically: upper corners keep the top edge, and lower corners keep the
	 * bottom edge at y plus formerHeight.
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

	/**
	 * Walks up from a table cell to its enclosing JetRptNewTable and returns that table's
	 * horizontal flag, and returns false for anything that is not a cell. The walk expects every
	 * cell to have a JetRptNewTable ancestor.
	 */
	private boolean isHorizontalTable(JetRptObject obj) {
		if (obj instanceof JetRptTableCell) {
			while (!(obj instanceof JetRptNewTable))
				obj = (JetRptObject)obj.getParent();
			if (((JetRptNewTable)obj).horizontal.booleanValue())
				return true;
			return false;
		}
		return false;
	}

}
