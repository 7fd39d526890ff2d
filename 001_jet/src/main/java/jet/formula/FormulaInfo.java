package jet.formula;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the compiler learned about a formula: its name, its text and the resource names it
 * refers to; stored with the report in its byte form.
 */
public class FormulaInfo implements java.io.Serializable {

	private String name;
	private String expression;
	private String[] references = new String[0];
	/** The names of the measures (catalog summaries) the formula refers to. */
	public java.util.Vector refMeasure = new java.util.Vector();
	/** The names (upper case) of the resources the formula refers to. */
	public java.util.Vector refFormula = new java.util.Vector();
	/** Whether the formula's text parsed: balanced parentheses and quotes. */
	public boolean parseOK;
	/** Whether the formula declares a global variable (a "global" declaration): it runs over the whole data, in pass 2. */
	public boolean isGlobal;

	public FormulaInfo(String name, String expression) {
		this.name = name;
		this.expression = expression;
		this.isGlobal = expression != null && java.util.regex.Pattern.compile("(^|[;{\\s])global\\s", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(expression).find();
	}

	public void setReferences(String[] refs) {
		references = refs == null ? new String[0] : refs;
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bo);
			out.writeUTF(name == null ? "" : name);
			out.writeUTF(expression == null ? "" : expression);
			out.writeInt(references.length);
			for (int i = 0; i < references.length; i++)
				out.writeUTF(references[i]);
			out.close();
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
