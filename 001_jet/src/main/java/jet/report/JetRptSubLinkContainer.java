package jet.report;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * The sub links (JetRptSubLink children) of a report link or sub report that filter the target
 * components, named by instance name in targetCompInst, by the main report's values.
 */
public class JetRptSubLinkContainer extends JetRptContainer {

	public JetVector targetCompInst = new JetVector(this, "TargetComponentInstance", new Vector());

	public JetRptSubLinkContainer() {
	}

	public void addTargetComponetInstName(String instName) {
		Vector v = targetCompInst.get();
		if (v == null) {
			v = new Vector();
			targetCompInst.set(v);
		}
		if (!v.contains(instName))
			v.addElement(instName);
	}

	/** The sub links, in order. */
	public Vector getSubLinks() {
		Vector links = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSubLink)
				links.addElement(children.elementAt(i));
		return links;
	}
}
