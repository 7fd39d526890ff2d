package jet.reportLogic.objectInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The values of a report's filter controls as the user steps through them: the current value of
 * each control (kept in a map that several navigators may share), and a stack of the earlier
 * states, at most stackSize deep, with the index of the current one (-1 before the first change),
 * so that undo and redo can move through them.
 */
public class NavigatorInfo {

	private int stackSize = 15;
	private Map currentValues = new HashMap();
	private Vector states = new Vector();
	private int currentIndex = -1;

	public void setStackSize(int n) {
		stackSize = n;
		while (states.size() > stackSize) {
			if (currentIndex >= 0) {
				states.removeElementAt(0);
				currentIndex--;
			} else
				states.removeElementAt(states.size() - 1);
		}
	}

	public void setCurrentValues(HashMap values) {
		currentValues = values;
	}

	/** The current values of the control (a List), or null when it has none. */
	public List getValue(Object control) {
		return (List) currentValues.get(control);
	}

	/** Sets the control's value without recording a step (the template's value). */
	public void initialize(Object control, List values) {
		currentValues.put(control, values);
	}

	/** Sets the control's value as a step: later steps are dropped and the earlier state kept. */
	public void setValue(Object control, List values) {
		while (states.size() > currentIndex + 1)
			states.removeElementAt(states.size() - 1);
		states.addElement(new HashMap(currentValues));
		if (states.size() > stackSize)
			states.removeElementAt(0);
		currentIndex = states.size() - 1;
		currentValues.put(control, values);
	}

	/** The index of the current step, -1 when there is nothing to undo. */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** The number of recorded steps. */
	public int size() {
		return states.size();
	}

	/**
	 * Goes back one step: the values before it become current and the step's values are kept for
	 * forward. False when there is nothing to go back to.
	 */
	public boolean back() {
		if (currentIndex < 0)
			return false;
		swap(currentIndex--);
		return true;
	}

	/** Goes forward one step again after back; false when there is no later step. */
	public boolean forward() {
		if (currentIndex >= states.size() - 1)
			return false;
		swap(++currentIndex);
		return true;
	}

	private void swap(int index) {
		Map kept = (Map) states.elementAt(index);
		states.setElementAt(new HashMap(currentValues), index);
		currentValues.clear();
		currentValues.putAll(kept);
	}
}
