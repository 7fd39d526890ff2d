package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

/**
 * One design action: its op code and its parameters by name. rpt_set_id, rpt_name and view_name
 * name the report view it edits; engine_keyword names a subreport's or linked report's engine.
 */
public class ActionParameter {
	private int op;
	private Hashtable properties;
	private boolean restartUndoRedo = false;

	public ActionParameter(int op, Hashtable properties) throws InvalidParameterException {
		if (properties == null)
			throw new InvalidParameterException("action " + op + ": no parameters.");
		String[] required = { "rpt_set_id", "rpt_name", "view_name" };
		for (int i = 0; i < required.length; i++) {
			if (properties.get(required[i]) == null)
				throw new InvalidParameterException("action " + op + ": " + required[i] + " is missing.");
		}
		this.op = op;
		this.properties = properties;
	}

	public int getOp() {
		return op;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public String getRptSetId() {
		return (String) properties.get("rpt_set_id");
	}

	public String getRptName() {
		return (String) properties.get("rpt_name");
	}

	public String getViewName() {
		return (String) properties.get("view_name");
	}

	public String getEngineKeyWord() {
		return (String) properties.get("engine_keyword");
	}

	/** Whether the undo and redo stack starts afresh after this (combined) action. */
	public boolean isRestartUndoRedo() {
		return restartUndoRedo;
	}

	public void setRestartUndoRedo(boolean restartUndoRedo) {
		this.restartUndoRedo = restartUndoRedo;
	}

	@Override
	public String toString() {
		return "ActionParameter[op=" + op + ", " + properties + "]";
	}
}
