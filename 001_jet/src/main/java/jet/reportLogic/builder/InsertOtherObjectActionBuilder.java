/*
 * Reads the container's child count and the current view, then queues one AddChildAction per
 * object followed by PropertyAction steps for position and width. While queuing, it tracks the
 * right and bottom edges of every JRObjectTemplate. Those edges then decide the growth handed to
 * resetContainerSize. Steps are only queued here: all sizes are read as they stand at build time.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Builds the action that inserts objects into a container, one after the other from index (the
 * end when index is out of range). Each object is placed at (x, y) unless keepPlace; with
 * fitWidth it takes the container's width; with increaseContainer the container grows to hold
 * the objects. It gives the inserted objects.
 */
public class InsertOtherObjectActionBuilder extends EditingActionBuilder {

	private IReport report;
	private JetContainable parent;
	private Vector objects;
	private int index;
	private int x;
	private int y;
	private boolean keepPlace;
	private boolean increaseContainer;
	private boolean fitWidth;

	public InsertOtherObjectActionBuilder(Object report, JetContainable parent, Vector objects, int index, int x, int y,
			boolean keepPlace, boolean increaseContainer, boolean fitWidth) {
		this.report = report instanceof IReport ? (IReport) report : null;
		this.parent = parent;
		this.objects = objects == null ? new Vector() : objects;
		this.index = index;
		this.x = x;
		this.y = y;
		this.keepPlace = keepPlace;
		this.increaseContainer = increaseContainer;
		this.fitWidth = fitWidth;
	}

	public Action build() {
		Object v = getCurrentViewObj(report);
		JetRptView view = v instanceof JetRptView ? (JetRptView) v : null;
		int size = parent.getChildren() == null ? 0 : parent.getChildren().size();
		// An index outside 0..size means the end. With 3 children, index 5 or -1 gives 3.
		int at = index < 0 || index > size ? size : index;
		int right = 0, bottom = 0;
		for (int i = 0; i < objects.size(); i++) {
			JetObject o = (JetObject) objects.elementAt(i);
			// Adding at + i keeps the objects in the order of the vector.
			getAction().addAtomicAction(new AddChildAction(parent, o, at + i));
			// Other objects are added but neither placed nor counted in the edges.
			if (!(o instanceof JRObjectTemplate))
				continue;
			JRObjectTemplate t = (JRObjectTemplate) o;
			int ox = keepPlace ? t.x.getUnit() : x;
			int oy = keepPlace ? t.y.getUnit() : y;
			int ow = t.width.getUnit();
			if (!keepPlace) {
				set(view, t, t.x.getName(), ox);
				set(view, t, t.y.getName(), oy);
			}
			if (fitWidth && parent instanceof JRObjectTemplate) {
				// The width runs to the container's right edge. A parent 500 wide and ox 20 give
				// 480.
				ow = ((JRObjectTemplate) parent).width.getUnit() - ox;
				set(view, t, t.width.getName(), ow);
			}
			right = Math.max(right, ox + ow);
			bottom = Math.max(bottom, oy + t.height.getUnit());
		}
		if (increaseContainer && parent instanceof JRObjectTemplate) {
			JRObjectTemplate p = (JRObjectTemplate) parent;
			// The offsets are how far the edges pass the container. A right of 620 against a width
			// of 500 grows it by 120. Zero or less leaves that side alone.
			resetContainerSize(report, parent, right - p.width.getUnit(), bottom - p.height.getUnit());
		}
		return getAction();
	}

	/**
	 * Each value becomes its unit string.
	 */
	private void set(JetRptView view, JetObject o, String name, int value) {
		PropertyAction pa = new PropertyAction();
		pa.prepareToEditProperty(view, o, name, String.valueOf(value), false);
		getAction().addAtomicAction(pa);
	}
}
