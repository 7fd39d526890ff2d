package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * One conditional format of a field: the condition, and the borders (line style codes of top,
 * bottom, left, right), font (face, size in units, bold, italic, underline) and colors the field
 * takes when the condition holds.
 */
public class ConditionalFormatInfo implements java.io.Serializable {

	private IExpression condition;
	private int topBorder, bottomBorder, leftBorder, rightBorder;
	private String fontFace;
	private int fontSize;
	private boolean bold, italic, underline;
	private Color foreground, background;

	public ConditionalFormatInfo(IExpression condition, int topBorder, int bottomBorder, int leftBorder,
			int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic, boolean underline,
			Color foreground, Color background) {
		this.condition = condition;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.foreground = foreground;
		this.background = background;
	}

	public IExpression getCondition() {
		return condition;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}
}
