/*
 * Defines a fixed set of papers as shared constants, each pairing the name shown to users with a
 * javax.print MediaSizeName. The size itself is not stored: getMediaSize asks
 * MediaSize.getMediaSizeForName for it on each call. DEFAULT holds no media name, so both
 * getMediaSizeName and getMediaSize return null for it, and any caller reading a size must treat
 * null as the printer's own paper. toString returns the shown name, so converting a paper to a
 * string yields text such as "ISO-A4".
 */
package jet.bean;

import java.io.Serializable;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * A paper to print on: a standard size of javax.print by its media name, or (DEFAULT) the
 * printer's own default paper.
 */
public class CustomMediaPaper implements Serializable {

	/**
	 * Fixed at 1, so serialized papers stay readable while the class keeps this value. A
	 * deserialized paper is a new object, not one of the constants below, because the class
	 * defines no readResolve; compare papers by media name rather than with ==.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only constant built with a null media name; its shown name is "default".
	 */
	public static final CustomMediaPaper DEFAULT = new CustomMediaPaper("default", null);
	public static final CustomMediaPaper NA_LETTER = new CustomMediaPaper("Letter", MediaSizeName.NA_LETTER);
	public static final CustomMediaPaper NA_LEGAL = new CustomMediaPaper("Legal", MediaSizeName.NA_LEGAL);
	public static final CustomMediaPaper EXECUTIVE = new CustomMediaPaper("Executive", MediaSizeName.EXECUTIVE);
	public static final CustomMediaPaper LEDGER = new CustomMediaPaper("Ledger", MediaSizeName.LEDGER);
	public static final CustomMediaPaper ISO_A0 = new CustomMediaPaper("ISO-A0", MediaSizeName.ISO_A0);
	public static final CustomMediaPaper ISO_A1 = new CustomMediaPaper("ISO-A1", MediaSizeName.ISO_A1);
	public static final CustomMediaPaper ISO_A2 = new CustomMediaPaper("ISO-A2", MediaSizeName.ISO_A2);
	public static final CustomMediaPaper ISO_A3 = new CustomMediaPaper("ISO-A3", MediaSizeName.ISO_A3);
	public static final CustomMediaPaper ISO_A4 = new CustomMediaPaper("ISO-A4", MediaSizeName.ISO_A4);
	public static final CustomMediaPaper ISO_A5 = new CustomMediaPaper("ISO-A5", MediaSizeName.ISO_A5);
	public static final CustomMediaPaper ISO_A6 = new CustomMediaPaper("ISO-A6", MediaSizeName.ISO_A6);
	public static final CustomMediaPaper ISO_A7 = new CustomMediaPaper("ISO-A7", MediaSizeName.ISO_A7);
	public static final CustomMediaPaper ISO_A8 = new CustomMediaPaper("ISO-A8", MediaSizeName.ISO_A8);
	public static final CustomMediaPaper ISO_A9 = new CustomMediaPaper("ISO-A9", MediaSizeName.ISO_A9);
	public static final CustomMediaPaper ISO_A10 = new CustomMediaPaper("ISO-A10", MediaSizeName.ISO_A10);
	/**
	 * The B and C series are shown as "B0(ISO/DIN)" and so on, unlike the "ISO-A0" form of the A
	 * series. These names are display text only; getMediaSize works from the MediaSizeName alone.
	 */
	public static final CustomMediaPaper ISO_B0 = new CustomMediaPaper("B0(ISO/DIN)", MediaSizeName.ISO_B0);
	public static final CustomMediaPaper ISO_B1 = new CustomMediaPaper("B1(ISO/DIN)", MediaSizeName.ISO_B1);
	public static final CustomMediaPaper ISO_B2 = new CustomMediaPaper("B2(ISO/DIN)", MediaSizeName.ISO_B2);
	public static final CustomMediaPaper ISO_B3 = new CustomMediaPaper("B3(ISO/DIN)", MediaSizeName.ISO_B3);
	public static final CustomMediaPaper ISO_B4 = new CustomMediaPaper("B4(ISO/DIN)", MediaSizeName.ISO_B4);
	public static final CustomMediaPaper ISO_B5 = new CustomMediaPaper("B5(ISO/DIN)", MediaSizeName.ISO_B5);
	public static final CustomMediaPaper ISO_B6 = new CustomMediaPaper("B6(ISO/DIN)", MediaSizeName.ISO_B6);
	public static final CustomMediaPaper ISO_B7 = new CustomMediaPaper("B7(ISO/DIN)", MediaSizeName.ISO_B7);
	public static final CustomMediaPaper ISO_B8 = new CustomMediaPaper("B8(ISO/DIN)", MediaSizeName.ISO_B8);
	public static final CustomMediaPaper ISO_B9 = new CustomMediaPaper("B9(ISO/DIN)", MediaSizeName.ISO_B9);
	public static final CustomMediaPaper ISO_B10 = new CustomMediaPaper("B10(ISO/DIN)", MediaSizeName.ISO_B10);
	public static final CustomMediaPaper ISO_C0 = new CustomMediaPaper("C0(ISO/DIN)", MediaSizeName.ISO_C0);
	public static final CustomMediaPaper ISO_C1 = new CustomMediaPaper("C1(ISO/DIN)", MediaSizeName.ISO_C1);
	public static final CustomMediaPaper ISO_C2 = new CustomMediaPaper("C2(ISO/DIN)", MediaSizeName.ISO_C2);
	public static final CustomMediaPaper ISO_C3 = new CustomMediaPaper("C3(ISO/DIN)", MediaSizeName.ISO_C3);
	public static final CustomMediaPaper ISO_C4 = new CustomMediaPaper("C4(ISO/DIN)", MediaSizeName.ISO_C4);
	public static final CustomMediaPaper ISO_C5 = new CustomMediaPaper("C5(ISO/DIN)", MediaSizeName.ISO_C5);
	public static final CustomMediaPaper ISO_C6 = new CustomMediaPaper("C6(ISO/DIN)", MediaSizeName.ISO_C6);

	/**
	 * Protected and not final, so a subclass may set a different shown name, while the media name
	 * is fixed at construction.
	 */
	protected String paperName;
	private final MediaSizeName mediaName;

	protected CustomMediaPaper(String paperName, MediaSizeName mediaName) {
		this.paperName = paperName;
		this.mediaName = mediaName;
	}

	public String getPaperName() {
		return paperName;
	}

	/** The media name of a standard size; null for the printer's default paper. */
	public MediaSizeName getMediaSizeName() {
		return mediaName;
	}

	/** The paper's size; null for the printer's default paper. */
	public MediaSize getMediaSize() {
		// Looked up afresh on each call; the paper caches nothing.
		return mediaName == null ? null : MediaSize.getMediaSizeForName(mediaName);
	}

	public String toString() {
		return paperName;
	}
}
