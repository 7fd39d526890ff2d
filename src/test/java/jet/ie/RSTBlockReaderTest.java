/*
 * Writes a saved-result file by hand and reads it back through RSTBlockReader. The file holds a
 * header, an address table of absolute offsets and the parts those offsets point at: page
 * declaration, GZip-compressed pages, a data set of two records, templates and, optionally, a
 * sub-report block. One test checks that pages, field bounds and records come back as written.
 * Another checks a field's link, and a third checks that a sub-report which shares block 0's group
 * model gets a group tool.
 */
package jet.ie;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.export.PagedResult;
import jet.util.RAFile;

/**
 * A saved result of two compressed pages and a data set of two records, in the layout that
 * RSTReadTool describes: the pages and the records read back as written.
 */
public class RSTBlockReaderTest {

	/**
	 * The file is written with the exporter's own format version, the same version that is handed
	 * to the reader.
	 */
	static final int VERSION = RSTExporter.FORMAT_VERSION;

	@Test
	public void pagesAndRecordsReadBack() throws Exception {
		DSPage[] pages = { PagedResult.page(1, new Object[][] { {"Sales report", 96, 96}, {"Total 42", 480, 192} }),
				PagedResult.page(2, new Object[][] { {"Second page", 96, 288} }) };
		File f = File.createTempFile("result", ".rst");
		Files.write(f.toPath(), savedResult(pages, false));

		RAFile in = new RAFile(f, "r");
		RSTBlockReader reader = new RSTBlockReader(in, VERSION, true, "g");
		// The page count comes from the declaration part, which begins with pages.length.
		assertEquals(2, reader.getPhysicalTotalPageNum());
		assertEquals("Contents", reader.getDSTOC().getTOCNode().getNodeDisplayValue());
		for (int p = 1; p <= 2; p++) {
			DSPage page = reader.readDSPage(new DataStream(), p);
			assertEquals(p, page.getPageNum());
			// Each page is compared field by field with the page that was written, on both text
			// and bounds.
			Vector fields = ((DSSection) page.getChildren().elementAt(0)).getChildren();
			Vector written = ((DSSection) pages[p - 1].getChildren().elementAt(0)).getChildren();
			assertEquals(written.size(), fields.size());
			for (int i = 0; i < fields.size(); i++) {
				assertEquals(((DSField) written.elementAt(i)).getText(), ((DSField) fields.elementAt(i)).getText());
				assertEquals(((DSField) written.elementAt(i)).getBounds(), ((DSField) fields.elementAt(i)).getBounds());
			}
		}
		// Data set 0 holds the records "East" and null, in that order; a third next() returns
		// false.
		JDbBufferCursor db = reader.getDBBuffer(0);
		JRecord r = db.createRecord();
		assertTrue(db.next());
		r.setPosition(db.getPosition());
		db.fetch(r);
		assertEquals("East", r.getCell("Region").toString());
		assertTrue(db.next());
		r.setPosition(db.getPosition());
		db.fetch(r);
		assertTrue(r.getCell("Region").isNull());
		assertFalse(db.next());
		assertTrue(reader.getTemplates(0).isEmpty());
		reader.close();
		f.delete();
	}

	/** A linked field's communicator, condition and target index read back as written. */
	@Test
	public void linkOfAFieldReadsBack() throws Exception {
		DSPage page = PagedResult.page(1, new Object[][] { {"Linked", 96, 96} });
		((DSField) ((DSSection) page.getChildren().elementAt(0)).getChildren().elementAt(0)).setLink(2, 3, 4);
		File f = File.createTempFile("result", ".rst");
		Files.write(f.toPath(), savedResult(new DSPage[] { page }, false));
		RSTBlockReader reader = new RSTBlockReader(new RAFile(f, "r"), VERSION, true, "g");
		DSField read = (DSField) ((DSSection) reader.readDSPage(new DataStream(), 1).getChildren().elementAt(0)).getChildren().elementAt(0);
		assertEquals(2, read.getLinkComm());
		assertEquals(3, read.getLinkCondition());
		assertEquals(4, read.getLinkTarget());
		reader.close();
		f.delete();
	}

	/** The last sub-report shares the main report's group model: it reads with the main report's group reader. */
	@Test
	public void lastSubReportSharesGroupModel() throws Exception {
		File f = File.createTempFile("result", ".rst");
		Files.write(f.toPath(), savedResult(new DSPage[] { PagedResult.page(1, new Object[][] { {"Sales report", 96, 96} }) }, true));
		RSTBlockReader reader = new RSTBlockReader(new RAFile(f, "r"), VERSION, true, "g");
		// The main block plus the shared sub-report block.
		assertEquals(2, reader.getReportCount());
		// The sub-report writes no group model of its own; it points at block 0's.
		assertNotNull(reader.getGroupTool(1));
		reader.close();
		f.delete();
	}

	/**
	 * Writes the block: header, parallel info, address table, then the parts it points at; with
	 * sharedSub, then a sub-report's header and address table and its parts, sharing block 0's group model.
	 */
	static byte[] savedResult(DSPage[] pages, boolean sharedSub) throws Exception {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(head);
		h.write(PJFAux.PJF_TAG);
		h.writeInt(VERSION);
		h.writeLong(1L);
		h.writeInt(4386);
		h.writeLong(0L);
		h.writeLong(0L);
		h.write(new byte[] {'e', 'n', 0, 0});
		h.write(new byte[16]);
		h.writeBoolean(true);
		h.writeInt(0xffffff);
		h.writeInt(0);
		h.writeInt(65536);
		h.writeBoolean(false); // column widths
		h.writeBoolean(false);
		h.writeBoolean(true);
		h.writeUTF("Contents");
		h.writeBoolean(false); // embedded fonts
		h.writeBoolean(false); // sheet name
		h.writeBoolean(false);
		h.writeInt(-1);
		h.writeInt(-1);
		h.writeBoolean(true); // TOC root without children
		h.writeBoolean(true);
		h.writeUTF("Contents");
		h.writeInt(1);
		h.writeInt(0);
		h.writeInt(0);
		h.writeInt(0);
		h.writeInt(0);
		for (int i = 0; i < 4; i++)
			h.writeInt(0); // summary, antitheses and parameter tables
		// The header bytes are kept before the parallel count is written, so that the sub-report
		// block can repeat them exactly.
		byte[] header = head.toByteArray();
		h.writeInt(0); // parallel data sets
		// The address table holds three ints (the sub-report count and two zeros, written at the
		// end) and eight longs, plus one long for the sub-report offset: 76 bytes, or 84 with
		// sharedSub.
		int tableSize = 3 * 4 + 8 * 8 + (sharedSub ? 8 : 0);
		// The table is written after the body but goes between the head and the body. The body's
		// first byte therefore lies at the head's current size plus the table size, and each "pos
		// + body.size()" below is an absolute file offset.
		long pos = head.size() + tableSize;

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(body);
		long decl = pos;
		b.writeInt(pages.length);
		for (int i = 0; i < 8; i++)
			b.writeInt(0);
		// The page part holds one long offset per page, followed by the compressed pages. With two
		// pages starting at P, page 1 begins at P + 16 and page 2 at P + 16 + the compressed
		// length of page 1.
		long pageset = pos + body.size();
		long[] offsets = new long[pages.length];
		byte[][] pageBytes = new byte[pages.length][];
		long at = pageset + 8 * pages.length;
		for (int i = 0; i < pages.length; i++) {
			ByteArrayOutputStream pb = new ByteArrayOutputStream();
			pages[i].write(new DataOutputStream(pb));
			// Each page is serialized and then compressed; its offset is the running position
			// after the earlier pages.
			pageBytes[i] = ZipToolkit.GZip(pb.toByteArray());
			offsets[i] = at;
			at += pageBytes[i].length;
		}
		for (int i = 0; i < pages.length; i++)
			b.writeLong(offsets[i]);
		for (int i = 0; i < pages.length; i++)
			b.write(pageBytes[i]);
		long dataset = pos + body.size();
		b.writeBoolean(false); // not a phrase
		b.writeShort(0);
		b.writeLong(0L);
		// The buffer's offset is not known yet, so eight placeholder bytes are written here and
		// overwritten once the file bytes are put together.
		long dbPosField = pos + body.size();
		b.writeLong(0L); // patched below
		b.writeShort(0);
		// The data declaration: one column "Region" of SQL type VARCHAR, width 20.
		long dataDecl = pos + body.size();
		b.writeBoolean(false);
		b.writeInt(1);
		b.writeUTF("Region");
		b.writeInt(java.sql.Types.VARCHAR);
		b.writeInt(20);
		b.writeInt(0);
		b.writeInt(1);
		b.writeBoolean(false);
		b.writeInt(-1); // no shared group
		b.writeInt(0); // group model
		long tmpl = pos + body.size();
		b.writeInt(-1);
		b.writeInt(0);
		// The buffer holds the record count, then each record compressed with its length in front.
		// A record is a null flag, followed by the value only when it is not null.
		long dbBuffer = pos + body.size();
		b.writeInt(2);
		String[] regions = { "East", null };
		for (int i = 0; i < regions.length; i++) {
			ByteArrayOutputStream rb = new ByteArrayOutputStream();
			DataOutputStream r = new DataOutputStream(rb);
			r.writeBoolean(regions[i] == null);
			if (regions[i] != null)
				r.writeUTF(regions[i]);
			byte[] z = ZipToolkit.GZip(rb.toByteArray());
			b.writeInt(z.length);
			b.write(z);
		}
		// Targets and images share one offset, where a single zero int is written.
		long targets = pos + body.size();
		long images = pos + body.size();
		b.writeInt(0);
		long sub = pos + body.size();
		if (sharedSub) {
			b.write(header);
			// The sub-report's header, 12 zero bytes and eight longs take header.length + 76
			// bytes, so its parts start there. Its data set part at subData is one boolean, so the
			// declaration follows at subData + 1. The declaration is a boolean and two ints, 9
			// bytes, so the templates start at subData + 10.
			long subData = sub + header.length + tableSize - 8;
			b.write(new byte[12]);
			for (long e : new long[] { -1L, -1L, subData, subData + 1, subData + 10, -1L, -1L, -1L })
				b.writeLong(e);
			b.writeBoolean(true); // data and groups shared
			b.writeBoolean(false);
			b.writeInt(0); // no columns
			b.writeInt(0); // the group model of block 0
			b.writeInt(0); // the templates of block 0
		}

		// The sub-report count is 1 only when a sub-report block follows.
		h.writeInt(sharedSub ? 1 : 0);
		h.writeInt(0);
		h.writeInt(0);
		// The eight part offsets in table order; -1 marks the one part left out.
		for (long e : new long[] { decl, pageset, dataset, dataDecl, tmpl, -1L, targets, images })
			h.writeLong(e);
		// The sub-report block's offset follows the eight main addresses, taking the extra 8 bytes
		// counted in tableSize.
		if (sharedSub)
			h.writeLong(sub);
		byte[] all = new byte[head.size() + body.size()];
		System.arraycopy(head.toByteArray(), 0, all, 0, head.size());
		byte[] bb = body.toByteArray();
		System.arraycopy(bb, 0, all, head.size(), bb.length);
		// dbBuffer is stored big-endian into the placeholder, in the same byte order as
		// DataOutputStream.writeLong. The file starts at offset 0, so dbPosField is a valid index
		// into the array.
		int p = (int) dbPosField;
		for (int i = 0; i < 8; i++)
			all[p + i] = (byte) (dbBuffer >>> (56 - 8 * i));
		return all;
	}
}
