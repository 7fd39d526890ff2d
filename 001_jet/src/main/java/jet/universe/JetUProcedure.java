package jet.universe;

import jet.controls.JetString;
import toolkit.db.ProcInfo;

/**
 * A stored procedure of a data source's connection.
 */
public class JetUProcedure extends JetUQuery {

	public JetString procName;

	public JetUProcedure() {
	}

	public JetUProcedure(String name, String desc, ProcInfo info) {
		super(name, null);
		setDesc(desc);
		procName.set(info.getName());
	}

	void initFields() {
		super.initFields();
		procName = new JetString(this, "ProcedureName");
	}

	/** Called when the procedure was made from its description. */
	public void InitProcedure() {
		if (getDesc() == null || getDesc().length() == 0)
			setDesc(procName.get());
	}

	/** Called when the procedure was added to its connection. */
	public void InitAfterCreate() {
		InitProcedure();
	}

	public String getSQL() {
		return "{call " + procName.get() + "}";
	}
}
