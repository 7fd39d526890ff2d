package jet.bean;

import java.io.Serializable;

/**
 * The settings of a text export: normal text or delimited, head and foot included, compressed,
 * Windows line endings, repeated values, quote marks and delimiter, the resolution of the
 * character grid, a user defined cell size (-1: computed), and mail mode (UTF-8 output).
 */
public class TextParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean normalTextFile = true;
	private boolean hasHeadFoot = true;
	private boolean compress;
	private boolean forWinExport = true;
	private boolean repeat;
	private boolean useQuoteMark = true;
	private char delimiter = ' ';
	private int resolution = -1;
	private int udchWidth = -1;
	private int udchHeight = -1;
	private boolean forMail;

	public boolean isNormalTextFile() {
		return normalTextFile;
	}

	public void setNormalTextFile(boolean b) {
		normalTextFile = b;
	}

	public boolean isHasHeadFoot() {
		return hasHeadFoot;
	}

	public void setHasHeadFoot(boolean b) {
		hasHeadFoot = b;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean b) {
		compress = b;
	}

	public boolean isForWinExport() {
		return forWinExport;
	}

	public void setForWinExport(boolean b) {
		forWinExport = b;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean b) {
		repeat = b;
	}

	public boolean isUseQuoteMark() {
		return useQuoteMark;
	}

	public void setUseQuoteMark(boolean b) {
		useQuoteMark = b;
	}

	public char getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(char c) {
		delimiter = c;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int r) {
		resolution = r;
	}

	public int getUDCHWidth() {
		return udchWidth;
	}

	public void setUDCHWidth(int w) {
		udchWidth = w;
	}

	public int getUDCHHeight() {
		return udchHeight;
	}

	public void setUDCHHeight(int h) {
		udchHeight = h;
	}

	public boolean IsForMail() {
		return forMail;
	}

	public void setForMail(boolean b) {
		forMail = b;
	}
}
