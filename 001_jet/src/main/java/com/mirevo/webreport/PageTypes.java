package com.mirevo.webreport;

import java.io.Serializable;

/**
 * Page types: the paper sizes a report's page can have (by the index of the page panel's
 * PageType property, sizes in inches), the orientation names, and sizes with a name and an id
 * such as the display modes of the server's screen (in pixels).
 */
public class PageTypes {

	/** The names of the page orientations, by the Orientation property's value. */
	public static final String[] ORIENTNAMES = { "Portrait", "Landscape" };

	/** A size with a name and an id. */
	public interface Type extends Serializable {

		public int id();

		public String strType();

		public double width();

		public double height();

		public void width(double w);

		public void height(double h);
	}

	/** A named size. */
	public static class T implements Type {

		private static final long serialVersionUID = 1L;

		private final int id;
		private final String name;
		private double width;
		private double height;

		public T(int id, String name) {
			this.id = id;
			this.name = name;
		}

		T(int id, String name, double width, double height) {
			this(id, name);
			this.width = width;
			this.height = height;
		}

		public int id() {
			return id;
		}

		public String strType() {
			return name;
		}

		public double width() {
			return width;
		}

		public double height() {
			return height;
		}

		public void width(double w) {
			width = w;
		}

		public void height(double h) {
			height = h;
		}

		public String toString() {
			return name;
		}
	}

	/** The print page types by index, in inches. */
	private static final Type[] PRINT_TYPES = { new T(0, "Letter", 8.5, 11), new T(1, "Legal", 8.5, 14),
			new T(2, "Executive", 7.25, 10.5), new T(3, "Ledger", 17, 11), new T(4, "ISO-A4", 8.27, 11.69),
			new T(5, "ISO-A3", 11.69, 16.54), new T(6, "ISO-A5", 5.83, 8.27), new T(7, "ISO-B4", 9.84, 13.9),
			new T(8, "ISO-B5", 6.93, 9.84) };

	/** The print page type of an index; a custom size for an index out of the list. */
	public static Type getPrintPageType(int index) {
		if (index >= 0 && index < PRINT_TYPES.length) {
			return PRINT_TYPES[index];
		}
		return new T(index, "Custom size");
	}

	/** The value rounded half up to the given number of decimals. */
	public static double round(double value, int decimals) {
		return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP)
				.doubleValue();
	}
}
