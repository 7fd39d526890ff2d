package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.datastream.DSTOC;
import jet.datastream.TOCNode;
import jet.ie.io.PJFDataInput;
import jet.util.RandomInputable;

/**
 * Reads the parts of a saved result block (the layout the engine's RSTExporter writes):
 * <ul>
 * <li>block header: the PJF tag, format version (int), signature (long), magic number (int),
 * create and modify times (long), locale (2 bytes), aux (2 bytes), uuid (16 bytes), transparent
 * (boolean), background, Excel buffer size, rows per sheet (int), column widths (string),
 * predefined columns (boolean), root label, embedded fonts, Excel sheet name (strings), high
 * precision (boolean), from and to encoding (int), the TOC (a node tree), then the field summary,
 * chart summary, antitheses and parameter tables (string pairs);</li>
 * <li>parallel info: the count and names of the parallel data sets;</li>
 * <li>page declaration: the page count, page area and printable area (4 ints each);</li>
 * <li>record declaration: the column count, then name, SQL type, precision, scale, nullable
 * (int) and currency (boolean) a column;</li>
 * <li>templates: the count, then index (short) and the template's serialized bytes (int length);</li>
 * <li>data buffer: the record count, then a record (gzipped as a whole when the result is
 * compressed: int length and bytes) of cells: null flag (boolean) and text (string).</li>
 * </ul>
 * A string is a presence flag (boolean) and its UTF text.
 */
public class RSTReadTool {

	private Hashtable subNameIndex = new Hashtable();

	public RSTReadTool() {
	}

	public RSTBlockHeader readBlockHeader(PJFDataInput in) throws IOException {
		RSTBlockHeader h = new RSTBlockHeader();
		byte[] tag = new byte[PJFAux.PJF_TAG.length];
		in.readFully(tag);
		if (!java.util.Arrays.equals(tag, PJFAux.PJF_TAG))
			throw new IOException("not a saved result block");
		h.pjfTag = tag;
		h.formatVersion = in.readInt();
		h.signature = in.readLong();
		h.magicNumber = in.readInt();
		h.createTime = in.readLong();
		h.modifyTime = in.readLong();
		in.readFully(h.localeBytes);
		in.readFully(h.auxBytes);
		in.readFully(h.uuid);
		h.transparent = in.readBoolean();
		h.background = in.readInt();
		h.excelBufSize = in.readInt();
		h.rowsPerSheet = in.readInt();
		h.colWidthList = readString(in);
		h.bPreDefineCo = in.readBoolean();
		h.rootLabel = readString(in);
		h.embFonts = readString(in);
		h.excelSheetName = readString(in);
		h.isHighPrecision = in.readBoolean();
		h.fromEncoding = in.readInt();
		h.toEncoding = in.readInt();
		h.toc = new DSTOC(in.readBoolean() ? readTOCNode(in) : null);
		h.fldSummaryInfo = readTable(in);
		h.chartSummaryInfo = readTable(in);
		h.antitheses = readTable(in);
		h.params = readTable(in);
		h.initialized = true;
		return h;
	}

	private TOCNode readTOCNode(PJFDataInput in) throws IOException {
		TOCNode node = new TOCNode(readString(in), in.readInt(), in.readInt(), in.readInt(), in.readInt());
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			node.addNode(readTOCNode(in));
		return node;
	}

	public ParallelInfo readParallelInfo(PJFDataInput in) throws IOException {
		ParallelInfo p = new ParallelInfo();
		p.dataSetNames = new String[in.readInt()];
		for (int i = 0; i < p.dataSetNames.length; i++)
			p.dataSetNames[i] = in.readUTF();
		return p;
	}

	public PageDecl readPageDecl(PJFDataInput in) throws IOException {
		PageDecl d = new PageDecl();
		d.pageCount = in.readInt();
		d.pageArea.setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		d.printableArea.setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		return d;
	}

	public RecordDecl readRecordDecl(PJFDataInput in) throws IOException {
		RecordDecl d = new RecordDecl();
		d.columns = new DbColDesc[in.readInt()];
		for (int i = 0; i < d.columns.length; i++)
			d.columns[i] = new DbColDesc(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readBoolean());
		return d;
	}

	/** The templates of a block: template index to template. */
	public Hashtable readTemplate(RSTBlockReader reader, PJFDataInput in) throws IOException {
		Hashtable templates = new Hashtable();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			short index = in.readShort();
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			try (ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(b)) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isTemplateClass(desc.getName()))
						throw new java.io.InvalidClassException(desc.getName(), "not a template class");
					return super.resolveClass(desc);
				}
			}) {
				templates.put(Integer.valueOf(index), oin.readObject());
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		}
		return templates;
	}

	public DBBufferConstantValues readDBBufferConstantValues(PJFDataInput in, RecordDecl decl) throws IOException {
		DBBufferConstantValues v = new DBBufferConstantValues();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int column = in.readInt();
			v.values.put(Integer.valueOf(column), in.readUTF());
		}
		return v;
	}

	/**
	 * The records of a data set, from the input's position; constant columns take their value
	 * from constants. The sub-block positions (of older formats) mark where the records of the
	 * block's sub-reports start: the records stop at the first of them.
	 */
	public JDbBufferCursor readDbBuffer(RecordDecl decl, DBBufferConstantValues constants, long[] subBlockPositions,
			RandomInputable in, int version, boolean compressed) throws IOException {
		JRecordModel model = decl == null ? new JRecordModel(new DbColDesc[0]) : decl.getRecordModel();
		DbBufferDataImpl data = new DbBufferDataImpl(model, 0, 0);
		long end = subBlockPositions == null ? Long.MAX_VALUE : subBlockPositions[0];
		int count = in.readInt();
		for (int r = 0; r < count && in.getPosition() < end; r++) {
			java.io.DataInput rin = in;
			if (compressed) {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				rin = new DataInputStream(new ByteArrayInputStream(ZipToolkit.UnGZip(b)));
			}
			DbValue[] cells = new DbValue[model.getColumnCount()];
			for (int c = 0; c < cells.length; c++) {
				cells[c] = DbValue.makeDbValue(model.getColDesc(c));
				String constant = constants == null ? null : constants.get(c);
				if (constant != null)
					cells[c].setValue(constant);
				else if (rin.readBoolean())
					cells[c].setNull();
				else
					cells[c].setValue(rin.readUTF());
			}
			data.addRecord(new JRecord(model, cells, null));
		}
		data.finish();
		return data.createCursor();
	}

	/** The sub-reports of the result by name: name to block index. */
	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	private static boolean isTemplateClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[')
			i++;
		String n = i > 0 && name.endsWith(";") ? name.substring(i + 1, name.length() - 1) : name.substring(i);
		if (i > 0 && n.length() == 1)
			return true;
		return n.startsWith("jet.") || n.startsWith("java.");
	}

	static String readString(java.io.DataInput in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	private static Hashtable readTable(PJFDataInput in) throws IOException {
		Hashtable t = new Hashtable();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			t.put(in.readUTF(), in.readUTF());
		return t;
	}
}
