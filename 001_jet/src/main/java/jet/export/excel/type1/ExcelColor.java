package jet.export.excel.type1;

import java.awt.Color;

import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.report.xls.GlobalWorksheet;

/**
 * The colors a "match layout" sheet gives an object, as RGB: {font, background, border}, -1 where
 * the object has none (its background is then left unfilled, its border in the default color).
 * register adds an object's colors to the workbook's palette.
 */
public class ExcelColor {

	private final GlobalWorksheet globalWorksheet;
	private final String encoding;

	public ExcelColor(GlobalWorksheet globalWorksheet, String encoding) {
		this.globalWorksheet = globalWorksheet;
		this.encoding = encoding;
	}

	/** A color as RGB, -1 for none. */
	public static int calculateColor(Color c) {
		return c == null ? -1 : c.getRGB() & 0x00ffffff;
	}

	private static int[] colors(JRObjectResult r, String fore, String back, String border) {
		int f = calculateColor(CCUtil.getColorPropertyByName(r, fore));
		return new int[] {f == -1 ? 0 : f, calculateColor(CCUtil.getColorPropertyByName(r, back)),
			calculateColor(CCUtil.getColorPropertyByName(r, border))};
	}

	public int[] getFieldColor(DSField field) {
		return colors(field, "Foreground", "Background", "BorderColor");
	}

	/** A crosstab cell: its own background, else none (the crosstab's shows through). */
	public int[] getCrosstabFieldColor(DSCTField field) {
		return colors(field, "Foreground", "Background", "BorderColor");
	}

	public int[] getParaTextColor(DSParagraphText text) {
		return colors(text, "Foreground", "Background", "BorderColor");
	}

	/** An object of a user's class (UDO): its foreground and background properties. */
	public int[] getUDOColor(JRObjectResult udo) {
		int[] c = colors(udo, "foreground", "background", "BorderColor");
		if (c[0] == 0 && c[1] == -1)
			c = colors(udo, "Foreground", "Background", "BorderColor");
		return c;
	}

	/** Adds the colors an object is written with to the workbook's palette. */
	public void register(JRObjectResult r) {
		int[] c;
		if (r instanceof DSField)
			c = getFieldColor((DSField) r);
		else if (r instanceof DSParagraphText)
			c = getParaTextColor((DSParagraphText) r);
		else
			c = getUDOColor(r);
		for (int i = 0; i < c.length; i++)
			if (c[i] != -1)
				globalWorksheet.addColor(c[i]);
	}
}
