/*
 * Keeps a java.awt.Color value. With the transparent flag set, a null value means no color. The
 * text form is a 0x-prefixed RGB hex string.
 */
package jet.controls;

import java.awt.Color;

/**
 * A color property; a transparent one may be null (no color).
 */
public class JetColor extends JetProperty {

	protected boolean transparent;

	public JetColor(JetObject owner, String name) {
		this(owner, name, Color.black, false);
	}

	public JetColor(JetObject owner, String name, Color defaultValue, boolean transparent) {
		super(owner, name, defaultValue);
		this.transparent = transparent;
	}

	public Color get() {
		return (Color) value;
	}

	public void set(Color c) {
		setObject(c);
	}

	public int getPropType() {
		return TYPE_COLOR;
	}

	public boolean isTransparent() {
		return transparent && value == null;
	}

	public String toUnitString() {
		Color c = get();
		// The 0xffffff mask drops alpha, and leading zeros vanish, so blue gives 0xff and black
		// gives 0x0. Color.decode reads both back.
		return c == null ? null : "0x" + Integer.toHexString(c.getRGB() & 0xffffff);
	}

	public void setUnitString(String s) {
		set(s == null || s.length() == 0 ? null : Color.decode(s));
	}
}
