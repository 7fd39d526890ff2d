package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;

/**
 * Adds, removes and finds the objects of a report template tree.
 */
public interface BasicComponentLogic {

	/** Adds child at the end of parent; returns child. */
	public JetObject add(JetContainable parent, JetObject child);

	/** Adds child to parent at index (at the end when index is out of range); returns child. */
	public JetObject add(JetContainable parent, JetObject child, int index);

	/** Adds the child at the index (at the end for -1); every caller passes false as the flag. */
	public JetObject add(JetContainable parent, JetObject child, int index, boolean rename);

	/** Takes obj out of its parent; returns obj. */
	public JetObject remove(JetObject obj);

	/** Adds to result every object below root (not root itself) that is an instance of cls. */
	public void getAllPosterityComponentByClass(JetObject root, Class cls, java.util.List result);

	/** The nearest ancestor of obj that is an instance of one of classes, or null. */
	public JetObject getAncestorComponentByClass(JetObject obj, Class[] classes);

	/** The report or library component obj belongs to, or null. */
	public IReport getIReportOf(JetObject obj);
}
