package jet.controls;

import jet.util.IntVector;

/**
 * A property that holds a set of options chosen from a list, as a bit mask: option i is chosen
 * when bit i is set.
 */
public class JetOptionList extends JetProperty {

	public JetOptionList(JetObject owner, String name) {
		super(owner, name, Integer.valueOf(0));
	}

	public int getMask() {
		Object v = getObject();
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public boolean isSelected(int option) {
		return option >= 0 && option < 32 && (getMask() & (1 << option)) != 0;
	}

	/** The chosen options, in increasing order. */
	public IntVector getSelectedItems() {
		IntVector v = new IntVector();
		int mask = getMask();
		for (int i = 0; i < 32; i++)
			if ((mask & (1 << i)) != 0)
				v.addElement(i);
		return v;
	}
}
