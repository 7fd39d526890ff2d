package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Builds the action that gives a report the page panels of another: panels holds the header,
 * body and footer panel arrays (as TemplateKit.getPagePanels makes them). The report's own page
 * panels go; a copy of each given panel, with its whole tree, is added in that order. It gives
 * the copies.
 */
public class UpdatePagePanelActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private List panels;

	public UpdatePagePanelActionBuilder(JetRptReport report, List panels) {
		this.report = report;
		this.panels = panels;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		Vector old = ObjectLogicFactory.getPageLogic().getPagePanels(report);
		for (int i = 0; i < old.size(); i++)
			action.addAtomicAction(new RemoveChildAction((JetObject) old.elementAt(i)));
		for (int k = 0; panels != null && k < panels.size(); k++) {
			JetRptPagePanel[] group = (JetRptPagePanel[]) panels.get(k);
			for (int i = 0; group != null && i < group.length; i++)
				action.addAtomicAction(new AddChildAction(report, group[i].deepDupWithName(), -1));
		}
		return action;
	}

	protected Action getAction() {
		return action;
	}

	/** Takes an object out of its container (giving nothing); undo puts it back in its place. */
	private static class RemoveChildAction extends jet.reportLogic.action.AtomicAction {
		private final JetObject child;
		private jet.controls.JetContainable parent;
		private int index;

		RemoveChildAction(JetObject child) {
			this.child = child;
		}

		public Object doAction() {
			parent = child.getParent();
			if (parent != null) {
				index = parent.getChildren().indexOf(child);
				parent.remove(child);
			}
			return null;
		}

		public void undoAction() throws jet.reportLogic.action.ActionException {
			if (parent != null)
				new AddChildAction(parent, child, index).doAction();
		}
	}
}
