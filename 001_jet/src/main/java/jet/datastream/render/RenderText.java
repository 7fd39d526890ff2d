package jet.datastream.render;

import java.util.Vector;

import jet.datastream.DSField;

/**
 * The render of a text field: the field's text in the lines the layout broke it into.
 */
public class RenderText extends Render {

	public RenderText(DSField field) {
		super(field);
	}

	/** The lines of the text: as the layout broke them (lineBreakPos), else at its line ends. */
	public Vector getVLines() {
		Vector v = new Vector();
		String text = field.getText();
		if (text == null)
			return v;
		int[][] pos = field.getLineBreakPos();
		if (pos != null) {
			for (int i = 0; i < pos.length; i++)
				v.addElement(text.substring(Math.min(pos[i][0], text.length()), Math.min(pos[i][0] + pos[i][1], text.length())));
			return v;
		}
		String[] lines = text.split("\r\n|\n|\r", -1);
		for (int i = 0; i < lines.length; i++)
			v.addElement(lines[i]);
		return v;
	}

	/** Where each line of getVLines starts in the field's box: {x, y} in units, lines stacked evenly. */
	public int[][] getEveryLinePos() {
		int n = getVLines().size();
		int[][] pos = new int[n][2];
		for (int i = 0; i < n; i++)
			pos[i][1] = i * getHeight() / n;
		return pos;
	}
}
