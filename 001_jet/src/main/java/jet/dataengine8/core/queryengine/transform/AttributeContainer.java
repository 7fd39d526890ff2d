package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * The columns a query reads, with its formula columns and its where formula (a formula column
 * whose condition filters the rows).
 */
public class AttributeContainer {

	private Vector elements = new Vector();
	private Vector functions = new Vector();
	private JAttribute whereFormula;
	private IExpression whereFormulaExpression;

	public void add(JAttribute attribute) {
		elements.add(attribute);
	}

	public JAttribute[] getAllElements() {
		return (JAttribute[]) elements.toArray(new JAttribute[elements.size()]);
	}

	/** The formula columns, the where formula left out. */
	public JAttribute[] getAllFunctionsExceptWhereFormula() {
		return (JAttribute[]) functions.toArray(new JAttribute[functions.size()]);
	}

	public JAttribute getWhereFormula() {
		return whereFormula;
	}

	public IExpression getWhereFormulaExpression() {
		return whereFormulaExpression;
	}
}
