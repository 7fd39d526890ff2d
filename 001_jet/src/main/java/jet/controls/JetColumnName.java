package jet.controls;

/**
 * A property naming a column of the data; the display name is the name without its qualifier
 * (the part before the last dot).
 */
public class JetColumnName extends JetString {

	public JetColumnName(JetObject owner, String name) {
		super(owner, name);
	}

	/** Sets the shown part of the name, keeping the qualifier. */
	public void setDispName(String disp) {
		String s = get();
		int i = s == null ? -1 : s.lastIndexOf('.');
		set(i < 0 ? disp : s.substring(0, i + 1) + disp);
	}

	public String getDispName() {
		String s = get();
		if (s == null)
			return null;
		int i = s.lastIndexOf('.');
		return i < 0 ? s : s.substring(i + 1);
	}
}
