package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A formula of the catalog: its expression text.
 */
public class JetUFormula extends JetUResourceField {

	public JetString expression;

	public JetUFormula() {
	}

	public JetUFormula(String name, String expression) {
		super(name, null);
		this.expression.set(expression);
	}

	void initFields() {
		super.initFields();
		expression = new JetString(this, "Expression");
	}

	public String getExpression() {
		return expression.get();
	}

	/**
	 * The names of the database fields the formula uses (written @Name or @"Name" in its
	 * expression), also through the other formulas of its data source that it uses.
	 */
	public Vector getRefAllDbFld() {
		Vector v = new Vector();
		addRefDbFld(v, new Vector());
		return v;
	}

	private void addRefDbFld(Vector v, Vector seen) {
		if (seen.contains(this))
			return;
		seen.addElement(this);
		String s = getExpression();
		JetUDatabase db = getDatabase();
		for (int i = s == null ? -1 : s.indexOf('@'); i >= 0; i = s.indexOf('@', i + 1)) {
			int b = i + 1, e;
			if (b < s.length() && s.charAt(b) == '"') {
				e = s.indexOf('"', b + 1);
				if (e < 0)
					break;
				b++;
			} else
				for (e = b; e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'); e++)
					;
			String name = s.substring(b, e);
			JetUResourceEntity r = db == null ? null : (JetUResourceEntity) db.getMapTable().get(name);
			if (r instanceof JetUFormula)
				((JetUFormula) r).addRefDbFld(v, seen);
			else if (!(r instanceof JetUParameter) && name.length() > 0 && !v.contains(name))
				v.addElement(name);
		}
	}
}
