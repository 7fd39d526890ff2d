package jet.formula;

import java.io.Serializable;

/**
 * The description of a special formula (a function the engine applies to a field's value, such
 * as a date part), carried by a special-function operator of an expression.
 */
public class SpecFormulaInfo implements Serializable, Cloneable {

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
