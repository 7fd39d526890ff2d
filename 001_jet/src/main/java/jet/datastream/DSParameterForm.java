package jet.datastream;

import java.awt.Rectangle;

/**
 * A laid out parameter form: a container of the form's controls, with a title bar whose box and
 * text position (units) the layout gives.
 */
public class DSParameterForm extends DSContainer {

	protected Rectangle titleRec = new Rectangle();
	protected int[] titleXY = new int[2];
	protected java.awt.Font titleFont;

	public DSParameterForm() {
	}

	/** The box of the title bar. */
	public Rectangle getTitleRec() {
		return titleRec;
	}

	/** Where the title text starts: {x, y}. */
	public int[] getTitleXY() {
		return titleXY;
	}

	/** The font of the title text. */
	public java.awt.Font getTitleFont() {
		return titleFont;
	}
}
