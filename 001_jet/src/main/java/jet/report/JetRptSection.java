package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;

/**
 * A band of a report body (report header, page header, group header, detail...), placed and
 * sized as the report objects are (its width and height are JRObjectTemplate's). Its
 * visibility may be decided per record by a condition column (cFInvisible, cFSuppressed).
 */
public class JetRptSection extends JRObjectTemplate {

	public JetBoolean invisible = new JetBoolean(this, "Invisible");
	public JetBoolean suppressed = new JetBoolean(this, "Suppressed");
	public JetBoolean underlay = new JetBoolean(this, "Underlay");

	/** The names of the columns that hold the run time values of invisible and suppressed. */
	public String cFInvisible;
	public String cFSuppressed;

	protected int branchIdx = -1;

	/** Whether the section is invisible / suppressed, as the engine resolved it for a run. */
	public transient boolean bNInvisible;
	public transient boolean bNSuppressed;

	public JetRptSection() {
	}

	/** The type code of a section. */
	public int getObjectType() {
		return 512;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setBranchIdx(int i) {
		branchIdx = i;
	}

	public void setBranchIdx(short i) {
		branchIdx = i;
	}

	/** The fields placed in this section. */
	public Vector getSectionFields() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptField)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** Whether the section is invisible for the given laid out object. */
	public boolean getInvisible(JRObjectResult r) {
		return runtimeBoolean(invisible, r);
	}

	public boolean getUnderlay(JRObjectResult r) {
		return runtimeBoolean(underlay, r);
	}

	/** A property's value, or the run time value the result carries for it when it is bound. */
	private boolean runtimeBoolean(JetBoolean p, JRObjectResult r) {
		if (r != null && p.isChangeByOther()) {
			Object v = r.getRuntimeProperty(p.getName());
			if (v instanceof Boolean)
				return ((Boolean) v).booleanValue();
		}
		return p.get();
	}
}
