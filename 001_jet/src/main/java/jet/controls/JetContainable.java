package jet.controls;

import java.util.Vector;

/**
 * A JetObject that holds child objects (sections, panels, tables, rows...).
 */
public interface JetContainable {

	public Vector getChildren();

	public JetContainable getParent();

	public void add(JetObject child);

	public boolean remove(JetObject child);
}
