/*
 * Checks the ratios first, then computes the tabular's new size and origin. Next it queues
 * property edits for the tabular and, recursively, for every JRObjectTemplate beneath it. Finally
 * it may queue growth of the tabular's parent through resetContainerSize. Every step goes into the
 * one inherited action, so undo reverts the whole scaling together.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Builds the action that scales a tabular and everything inside it by a width and a height ratio.
 * The corner named by pointType (the ResizeObjectsActionBuilder point types) stays put; the
 * objects inside keep their places relative to the tabular's top left corner, scaled. With
 * adjustContainers the tabular's container grows to hold the scaled tabular.
 */
public class ResizeTabulaBuilder extends EditingActionBuilder {

	private IReport report;
	private JetObject tabular;
	private int pointType;
	private double widthRatio;
	private double heightRatio;
	private boolean adjustContainers;

	public ResizeTabulaBuilder(Object report, JetObject tabular, int pointType, double widthRatio, double heightRatio,
			boolean adjustContainers) {
		this.report = report instanceof IReport ? (IReport) report : null;
		this.tabular = tabular;
		this.pointType = pointType;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.adjustContainers = adjustContainers;
	}

	public Action build() {
		// A non-template tabular, or a ratio that is not a positive finite number, gives the
		// action with no steps queued by this build.
		if (!(tabular instanceof JRObjectTemplate) || Double.isNaN(widthRatio) || Double.isInfinite(widthRatio)
				|| Double.isNaN(heightRatio) || Double.isInfinite(heightRatio) || widthRatio <= 0 || heightRatio <= 0)
			return getAction();
		Object v = getCurrentViewObj(report);
		JetRptView view = v instanceof JetRptView ? (JetRptView) v : null;
		JRObjectTemplate t = (JRObjectTemplate) tabular;
		int w = t.width.getUnit(), h = t.height.getUnit();
		// The cast truncates toward zero. A width of 101 at ratio 0.5 gives 50, and 150 at 1.5
		// gives 225.
		int nw = (int) (w * widthRatio), nh = (int) (h * heightRatio);
		boolean right = pointType == ResizeObjectsActionBuilder.RIGHT_UPSIDE_POINT
				|| pointType == ResizeObjectsActionBuilder.RIGHT_UNDERSIDE_POINT;
		boolean under = pointType == ResizeObjectsActionBuilder.LEFT_UNDERSIDE_POINT
				|| pointType == ResizeObjectsActionBuilder.RIGHT_UNDERSIDE_POINT;
		// Anchoring on the right keeps the right edge: x 100, w 200, nw 100 give nx 200. The
		// result is clamped at 0, so with x 10, w 100, nw 300 the tabular starts at 0 and its
		// right edge moves.
		int nx = right ? Math.max(0, t.x.getUnit() + w - nw) : t.x.getUnit();
		int ny = under ? Math.max(0, t.y.getUnit() + h - nh) : t.y.getUnit();
		// Only an anchored right or bottom side needs a new origin; otherwise the top left stays.
		if (right)
			set(view, t, t.x.getName(), nx);
		if (under)
			set(view, t, t.y.getName(), ny);
		set(view, t, t.width.getName(), nw);
		set(view, t, t.height.getName(), nh);
		// Children are scaled in their own coordinates, which are relative to their container, so
		// places scale along with sizes.
		scaleChildren(view, t.getChildren());
		if (adjustContainers && t.getParent() instanceof JRObjectTemplate) {
			JRObjectTemplate p = (JRObjectTemplate) t.getParent();
			// The parent grows by how far the new right and bottom edges pass it; offsets of zero
			// or less change nothing.
			resetContainerSize(report, p, nx + nw - p.width.getUnit(), ny + nh - p.height.getUnit());
		}
		return getAction();
	}

	private void scaleChildren(JetRptView view, Vector children) {
		for (int i = 0; children != null && i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JRObjectTemplate))
				continue;
			JRObjectTemplate c = (JRObjectTemplate) children.elementAt(i);
			set(view, c, c.x.getName(), (int) (c.x.getUnit() * widthRatio));
			set(view, c, c.y.getName(), (int) (c.y.getUnit() * heightRatio));
			set(view, c, c.width.getName(), (int) (c.width.getUnit() * widthRatio));
			set(view, c, c.height.getName(), (int) (c.height.getUnit() * heightRatio));
			// Nested children get the same ratios at every depth.
			scaleChildren(view, c.getChildren());
		}
	}

	/**
	 * Queues, rather than applies, one PropertyAction with the unit string.
	 */
	private void set(JetRptView view, JetObject o, String name, int value) {
		PropertyAction pa = new PropertyAction();
		pa.prepareToEditProperty(view, o, name, String.valueOf(value), false);
		getAction().addAtomicAction(pa);
	}
}
