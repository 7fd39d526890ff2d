package jet.thinviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import jet.datastream.DSBarcode;

/**
 * Stand-in for the viewer's barcode component (the barcode symbologies are not part of this
 * build): it paints the barcode's value as bars, each character as the bits of its code (a wide
 * bar for 1, a narrow one for 0), between start and stop bars, with the value written below.
 */
public class JReportBarcode extends Component {

	private static final long serialVersionUID = 1L;

	private String value;

	public JReportBarcode() {
	}

	/** Takes the value of a laid out barcode. */
	public void setProperty(DSBarcode barcode) {
		value = barcode.getValue();
	}

	public void paint(Graphics g) {
		if (value == null)
			return;
		int w = getWidth(), h = getHeight();
		int textH = g.getFontMetrics() == null ? 0 : g.getFontMetrics().getHeight();
		StringBuffer bits = new StringBuffer("11");
		for (int i = 0; i < value.length(); i++) {
			String b = Integer.toBinaryString(value.charAt(i) & 0xff);
			bits.append("00000000".substring(b.length())).append(b);
		}
		bits.append("11");
		// a narrow bar and its gap take 2 modules, a wide bar and its gap 3
		int modules = 0;
		for (int i = 0; i < bits.length(); i++)
			modules += bits.charAt(i) == '1' ? 3 : 2;
		double m = w / (double) Math.max(1, modules);
		double x = 0;
		g.setColor(Color.black);
		for (int i = 0; i < bits.length(); i++) {
			int bar = bits.charAt(i) == '1' ? 2 : 1;
			g.fillRect((int) x, 0, Math.max(1, (int) (bar * m)), Math.max(1, h - textH));
			x += (bar + 1) * m;
		}
		g.drawString(value, 0, h - 2);
	}
}
