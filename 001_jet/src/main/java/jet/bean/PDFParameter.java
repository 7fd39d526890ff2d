package jet.bean;

import java.io.Serializable;

/**
 * The settings of a PDF export.
 */
public class PDFParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean noMargin;
	private boolean simPrintMode;
	private int imageCompressRatio;
	private boolean transparent;
	private boolean toc;
	private boolean drill;
	private String password;
	private int[] exportPages;
	private int[][] exportPageRange;
	private int signatureMethod;
	private transient java.io.InputStream digitalId;
	private String digitalIdPassword;
	private String signingReason;
	private String signingLocation;
	private String signingContact;
	private boolean encrypt;
	private String userPassword;
	private String ownerPassword;
	private int permissions;

	/** Whether the pages are written without their margins. */
	public boolean isNoMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean v) {
		noMargin = v;
	}

	public void setIsSimPrintMode(boolean v) {
		simPrintMode = v;
	}

	public void setImageCompressRatio(int v) {
		imageCompressRatio = v;
	}

	public void setTransparent(boolean v) {
		transparent = v;
	}

	public void setToc(boolean v) {
		toc = v;
	}

	public void setDrill(boolean v) {
		drill = v;
	}

	/** The password that opens the document; null for none. */
	public String getPassword() {
		return password;
	}

	public void setPassword(String v) {
		password = v;
	}

	/** The page numbers to write; null for all. */
	public int[] getExportPages() {
		return exportPages;
	}

	public void setExportPages(int[] v) {
		exportPages = v;
	}

	/** The page ranges ({from, to} each) to write; null for all. */
	public int[][] getExportPageRange() {
		return exportPageRange;
	}

	public void setExportPageRange(int[][] v) {
		exportPageRange = v;
	}

	/** Signs the document by that method with the digital ID read from the stream and its password. */
	public void setDigitalSignature(int method, java.io.InputStream id, String idPassword) {
		signatureMethod = method;
		digitalId = id;
		digitalIdPassword = idPassword;
	}

	public void setSigningReason(String v) {
		signingReason = v;
	}

	public void setSigningLocation(String v) {
		signingLocation = v;
	}

	public void setSigningContact(String v) {
		signingContact = v;
	}

	/** Encrypts the document (128-bit strength or 40-bit) with the user and owner passwords and permission bits. */
	public void setEncryption(boolean strength128, String userPassword, String ownerPassword, int permissions) {
		this.encrypt = true;
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.permissions = strength128 ? permissions | 0x80000000 : permissions & 0x7fffffff;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public boolean isStrength128Bits() {
		return (permissions & 0x80000000) != 0;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getOwnerPassword() {
		return ownerPassword;
	}

	/** The permission bits granted to users (without the strength bit). */
	public int getPermissions() {
		return permissions & 0x7fffffff;
	}
}
