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

	/** Whether the pages are written as they print (simulated print mode). */
	public boolean isSimPrintMode() {
		return simPrintMode;
	}

	public void setIsSimPrintMode(boolean v) {
		simPrintMode = v;
	}

	/** The JPEG quality (0-100) of compressed images; 0 leaves images uncompressed. */
	public int getImageCompressRatio() {
		return imageCompressRatio;
	}

	public void setImageCompressRatio(int v) {
		imageCompressRatio = v;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean v) {
		transparent = v;
	}

	/** Whether a table of contents (bookmarks) is written. */
	public boolean isToc() {
		return toc;
	}

	public void setToc(boolean v) {
		toc = v;
	}

	/** Whether drill links are kept. */
	public boolean isDrill() {
		return drill;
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

	public int getSignatureMethod() {
		return signatureMethod;
	}

	public java.io.InputStream getDigitalId() {
		return digitalId;
	}

	public String getDigitalIdPassword() {
		return digitalIdPassword;
	}

	public String getSigningReason() {
		return signingReason;
	}

	public void setSigningReason(String v) {
		signingReason = v;
	}

	public String getSigningLocation() {
		return signingLocation;
	}

	public void setSigningLocation(String v) {
		signingLocation = v;
	}

	public String getSigningContact() {
		return signingContact;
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
