/*
 * Builds the whole saved result in memory as two byte arrays, a head (block header, parallel info,
 * address table) and a body (the parts), then writes both to the file in one go. The body is laid
 * out first, with offsets counted from the start of the block, so that the address table written
 * after it can point into it. One body field is patched once the record offset is known. The
 * setters collect the view before saveRSTFile, and clear drops it.
 */
package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.util.JFieldValueNLSManager;

/**
 * Saves the result of a report view (RST) to a file in the block layout that RSTReadTool
 * describes and RSTBlockReader reads: the block header, the parallel info, the address table,
 * then the page declaration, the page offsets and pages, the data set entry, the record
 * declaration, the templates and the records of the main data set. With zipRST(true) (the
 * default) pages and records are gzipped; a reader is opened with the same flag and FORMAT_VERSION.
 * The first view handed over is the one saved.
 */
public class RSTExporter {

	/** The format version the exporter writes (from 262673 the page objects carry their link target). */
	public static final int FORMAT_VERSION = 262673;

	private String fileName;
	/**
	 * When true, each page and each record is gzipped, and each record also gets an int length
	 * prefix.
	 */
	private boolean compressed = true;
	private String catalogPath;
	private String reportName;
	private String viewName;
	private Communicator comm;
	private JFieldValueNLSManager nlsManager;
	private Hashtable reportInfos;
	private Hashtable reportAttachInfos;

	public RSTExporter(String fileName) {
		this.fileName = fileName;
	}

	public void zipRST(boolean zip) {
		this.compressed = zip;
	}

	public void setCatalogPath(String path) {
		this.catalogPath = path;
	}

	public void setCommunicators(String reportName, String viewName, Communicator comm) {
		// Only the first view handed over is kept; later calls are ignored until clear.
		if (this.comm == null) {
			this.reportName = reportName;
			this.viewName = viewName;
			this.comm = comm;
		}
	}

	public void setNLSManager(String reportName, String viewName, JFieldValueNLSManager nlsManager) {
		// Kept only for the saved view: both names must be non-null and equal the ones given to
		// setCommunicators, so this must be called after it.
		if (reportName != null && reportName.equals(this.reportName) && viewName != null && viewName.equals(this.viewName))
			this.nlsManager = nlsManager;
	}

	public void setReportInfos(Hashtable reportInfos) {
		this.reportInfos = reportInfos;
	}

	public void setReportAttachInfos(Hashtable attachInfos) {
		this.reportAttachInfos = attachInfos;
	}

	/** Writes the saved result of the view handed over; false when none was. */
	public boolean saveRSTFile() throws IOException, JRStopEngineException {
		if (comm == null)
			return false;
		OutputStream out = new FileOutputStream(fileName);
		try {
			// The block is fully built in memory before any byte reaches the file.
			out.write(block());
		} finally {
			out.close();
		}
		return true;
	}

	private byte[] block() throws IOException, JRStopEngineException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(head);
		// One time is used for the signature, the create time and the modify time.
		long now = System.currentTimeMillis();
		h.write(PJFAux.PJF_TAG);
		h.writeInt(FORMAT_VERSION);
		h.writeLong(now);
		h.writeInt(0);
		h.writeLong(now);
		h.writeLong(now);
		// The language code fills the first two of the four locale bytes, and the two aux bytes
		// stay zero; "en" is used when there is no locale.
		String lang = comm.getLocale() == null ? "en" : comm.getLocale().getLanguage();
		byte[] locale = new byte[4];
		for (int i = 0; i < 2 && i < lang.length(); i++)
			locale[i] = (byte) lang.charAt(i);
		h.write(locale);
		h.write(new byte[16]);
		h.writeBoolean(false);
		h.writeInt(0xffffff);
		h.writeInt(0);
		h.writeInt(65536);
		writeString(h, null);
		h.writeBoolean(false);
		String root = reportName == null ? "" : reportName;
		writeString(h, root);
		writeString(h, null);
		writeString(h, null);
		h.writeBoolean(comm.isHighPrecision());
		h.writeInt(-1);
		h.writeInt(-1);
		// A TOC is always present: a root node labelled with the report name, four zero ints and a
		// child count of zero, written just below.
		h.writeBoolean(true);
		writeString(h, root);
		for (int i = 0; i < 4; i++)
			h.writeInt(0);
		h.writeInt(0);
		// The four string-pair tables (field summary, chart summary, antitheses, parameters) are
		// written empty.
		for (int i = 0; i < 4; i++)
			h.writeInt(0);
		// Parallel info with no data sets.
		h.writeInt(0);
		// Where the body starts: the head so far plus the address table still to be appended
		// (three int counts and eight long entries, 76 bytes). For example, a 150-byte head puts
		// the body at 226. Every part offset below is pos plus the body size at that point.
		long pos = head.size() + 3 * 4 + 8 * 8;

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(body);
		int pageCount = comm.getPageNum();
		DSPage[] pages = new DSPage[pageCount];
		for (int i = 0; i < pageCount; i++)
			pages[i] = comm.getPage(i + 1);
		long decl = pos;
		b.writeInt(pageCount);
		// Both areas come from the first page's format, truncated to int; with no pages all eight
		// values are zero.
		java.awt.print.PageFormat pf = pageCount == 0 ? null : comm.getPageFormat(0);
		int w = pf == null ? 0 : (int) pf.getWidth(), ht = pf == null ? 0 : (int) pf.getHeight();
		b.writeInt(0);
		b.writeInt(0);
		b.writeInt(w);
		b.writeInt(ht);
		b.writeInt(pf == null ? 0 : (int) pf.getImageableX());
		b.writeInt(pf == null ? 0 : (int) pf.getImageableY());
		b.writeInt(pf == null ? 0 : (int) pf.getImageableWidth());
		b.writeInt(pf == null ? 0 : (int) pf.getImageableHeight());
		long pageset = pos + body.size();
		byte[][] pageBytes = new byte[pageCount][];
		// The offset table comes first and the pages follow it, each starting where the previous
		// one ends. For example, pageset 300 with 3 pages puts the first page at 324; pages of 100
		// and 50 bytes give offsets 324, 424 and 474.
		long at = pageset + 8L * pageCount;
		for (int i = 0; i < pageCount; i++) {
			ByteArrayOutputStream pb = new ByteArrayOutputStream();
			pages[i].write(new DataOutputStream(pb));
			pageBytes[i] = compressed ? ZipToolkit.GZip(pb.toByteArray()) : pb.toByteArray();
			b.writeLong(at);
			at += pageBytes[i].length;
		}
		for (int i = 0; i < pageCount; i++)
			b.write(pageBytes[i]);

		long dataset = pos + body.size();
		b.writeBoolean(false);
		b.writeShort(0);
		b.writeLong(0L);
		int dbPosField = body.size();
		// Placeholder for the data buffer offset, which isn't known until the records are written;
		// it is overwritten further down.
		b.writeLong(0L);
		b.writeShort(0);
		JDbBufferCursor cursor = comm.getDbBuffer(0);
		DbColDesc[] cols = cursor == null ? new DbColDesc[0] : cursor.getRecordModel().getColDescs();
		long dataDecl = pos + body.size();
		b.writeBoolean(false);
		b.writeInt(cols.length);
		for (int i = 0; i < cols.length; i++) {
			b.writeUTF(cols[i].getColName());
			b.writeInt(cols[i].getSqlType());
			b.writeInt(cols[i].getPrecision());
			b.writeInt(cols[i].getScale());
			b.writeInt(cols[i].nullable);
			b.writeBoolean(cols[i].isCurrency());
		}
		b.writeInt(-1);
		b.writeInt(0);
		long tmpl = pos + body.size();
		b.writeInt(-1);
		b.writeInt(0);
		long dbBuffer = pos + body.size();
		writeRecords(b, cursor, cols.length);
		long targets = pos + body.size();
		// No linked targets; the linked targets entry and the entry after it both point here.
		b.writeInt(0);

		// Address table: zero sub-reports, linked reports and linked targets, so no per-report
		// entries follow; the fonts entry is -1.
		h.writeInt(0);
		h.writeInt(0);
		h.writeInt(0);
		long[] entries = { decl, pageset, dataset, dataDecl, tmpl, -1L, targets, targets };
		for (int i = 0; i < entries.length; i++)
			h.writeLong(entries[i]);
		byte[] bb = body.toByteArray();
		// Fills the placeholder with the data buffer offset in big-endian order, as
		// DataOutputStream writes a long: byte i takes the bits from 56-8i down.
		for (int i = 0; i < 8; i++)
			bb[dbPosField + i] = (byte) (dbBuffer >>> (56 - 8 * i));
		byte[] all = new byte[head.size() + bb.length];
		System.arraycopy(head.toByteArray(), 0, all, 0, head.size());
		System.arraycopy(bb, 0, all, head.size(), bb.length);
		return all;
	}

	/** The record count, then a record (gzipped when compressed) of null flag and text a cell. */
	private void writeRecords(DataOutputStream b, JDbBufferCursor cursor, int columns) throws IOException {
		// Records are buffered because their count has to be written before them.
		Vector records = new Vector();
		try {
			if (cursor != null) {
				// Reads from the start of the buffer, whatever the cursor's earlier position.
				cursor.setPosition(0);
				JRecord r = cursor.createRecord();
				while (cursor.next()) {
					r.setPosition(cursor.getPosition());
					cursor.fetch(r);
					ByteArrayOutputStream rb = new ByteArrayOutputStream();
					DataOutputStream o = new DataOutputStream(rb);
					for (int c = 0; c < columns; c++) {
						DbValue v = r.getCell(c);
						// Every cell gets a null flag; only non-null cells add their toString
						// text.
						o.writeBoolean(v == null || v.isNull());
						if (v != null && !v.isNull())
							o.writeUTF(v.toString());
					}
					records.addElement(rb.toByteArray());
				}
			}
		} catch (Exception e) {
			// Any cursor or fetch failure surfaces as an IOException that keeps its cause.
			throw new IOException(e);
		}
		b.writeInt(records.size());
		for (int i = 0; i < records.size(); i++) {
			byte[] rec = (byte[]) records.elementAt(i);
			if (compressed) {
				rec = ZipToolkit.GZip(rec);
				// A length prefix is written only when compressed; uncompressed records are
				// written back to back.
				b.writeInt(rec.length);
			}
			b.write(rec);
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		// A null string is a single false byte.
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}

	/** Drops the view handed over. */
	public void clear() {
		// After this, saveRSTFile returns false and the next setCommunicators call is accepted
		// again.
		comm = null;
		nlsManager = null;
		reportName = viewName = null;
	}
}
