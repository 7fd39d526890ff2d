package jet.formula;

import java.util.Vector;

/**
 * Told by the formula compiler when a compile is done, with its syntax errors (none when empty).
 */
public interface FormulaCompilerListener {

	public void translateComplete(Vector errors);
}
