/*
 * Converts the report pages delivered by a Communicator into a plain text document laid out on a
 * character grid. publish walks every page in range and descends sections, bodies, containers,
 * tables, paragraphs, fields and user-defined renders. offsetStack accumulates each parent's pixel
 * offset, so every piece of text gets absolute page coordinates. Each piece becomes a TextBlock on
 * the current page's stack in blockStacks, and cellWidth and cellHeight shrink to the smallest
 * character width and line height seen. After all pages are collected, output maps each block onto
 * rows and columns of that one grid and writes them through a PrintWriter in the chosen encoding.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * <p>Title: Export to Text</p>
 * <p>Description: The normal text file generate engine.</p>
 * This engine can generate the normal text document when the report data have created.
 */
public class ExportToText extends AbstractExporter {
	/**
	 * Appended by exportToFile when the requested file name does not already end with it.
	 */
	final public static String EXP = ".txt";	// normal text file extensional name
	/**
	 * Set by setFixedSize from this export's parameters.
	 */
	private boolean forMail = false;
	/**
	 * When true, toRows raises cellHeight to at least fixedCellHeight before converting pixels to
	 * rows.
	 */
	private boolean fixedCells = false;
	private static final int ADD = 1;
	private static final int ADD_ELEMENT = 2;	
	/**
	 * Used by appendLineEnd only when lineEndsEnabled is false, which happens only when no
	 * parameters were given.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	private boolean windowsLineEnding;
	private boolean lineEndsEnabled;
	private boolean compress;
	/**
	 * When false, shouldExport drops the header and footer container types and their text never
	 * reaches the grid.
	 */
	private boolean includeHeadFoot = true;
	private boolean errorTrace;

	/**
	 * Start at Integer.MAX_VALUE in initLayout and shrink to the smallest line height and average
	 * character width among all added blocks, giving one uniform grid for every page.
	 */
	private int cellHeight;
	private int cellWidth;
	private int fixedCellWidth;
	/**
	 * A value of -1 means no resolution came from the parameters, so initLayout takes the
	 * communicator's resolution instead.
	 */
	private int resolution = -1;
	private int fixedCellHeight;
	/**
	 * Reduced by the pixel height of each header or footer container that shouldExport drops; the
	 * running value is handed to every TextBlock constructor.
	 */
	private int headFootHeight;
	
	private String encoding;
	/**
	 * Holds one entry per exported page, in page order, as a String that output parses back to an
	 * int and turns into a row count.
	 */
	private java.util.ArrayList pageHeights;	// because the report pages have different size, so need save page sizes to writer
	/**
	 * Each entry is an Offset combining the parent's offset with a container's own position, so
	 * peek gives the absolute origin for the current children; each export method pushes and pops
	 * in pairs.
	 */
	private java.util.Stack offsetStack;
	/**
	 * Holds one Stack of TextBlocks per page; publish inserts each new page's stack at index 0,
	 * which is where addBlock and addBlockIfFits add blocks.
	 */
	private java.util.Stack blockStacks;
	private java.io.PrintWriter writer;

	/**
	 * Only fonts of templates found stable by getFieldFont are stored here, so formula-driven
	 * fonts are rebuilt for every field.
	 */
	private Map fontCache = new HashMap(); // key is DSTemplate, value is Font
	private Map templateStable = new HashMap(); // the boolean value is whether the template is stable. key is DSTemplate, value is Boolean

	// whether text metrics are measured with high precision
	private boolean highPrecision = false;
	/**
	 * Taken from the mail flag of the parameters; when set, publish replaces the communicator's
	 * encoding with UTF-8.
	 */
	private boolean useUtf8 = false;

	/**
	 * Shared with VisibleRowTable for table layout and consulted by exportParagraph to decide
	 * whether a paragraph holds containers.
	 */
	private ExportCache cache;

	// release cache objects
	private void releaseCaches() {
		// The maps are set to null rather than recreated, so an exporter instance serves a single
		// export.
		templateStable.clear();
		templateStable = null;
		fontCache.clear();
		fontCache = null;
		pageHeights.clear();
		pageHeights = null;
		heightCache.clear();
		heightCache = null;
	}

	/**
	 * Construct a <code>ExportToText</code> with the communicator and parameters.
	 *
	 * @param communicator the report data communicator
	 * @param textParameter store user's configuration
	 */
	public ExportToText(Communicator communicator, TextParameter textParameter) {
		cache = new ExportCache(null, "txt");
		_commu = communicator;
		errorTrace = JRLog.isError(2);
		// Parameters are read last; a null TextParameter leaves every field at its declared
		// default.
		readParameters(textParameter);
	}

	/**
	 * Overwrite this method, output text report to file.
	 *
	 * @param outFileName text file name
	 * @throws ExpException an Exception that is thrown when an IOException occurs!
	 * @throws JRStopEngineException JReport forbid the engine!
	 * @return list containing the written file name
	 */
	@Override
	public List exportToFile(String outFileName) throws ExpException, JRStopEngineException {
		checkFilePathExist(outFileName);
		// For example "report" becomes "report.txt", while "report.txt" is kept unchanged.
		final String fileName = outFileName.endsWith(EXP) ? outFileName : outFileName + EXP;
		OutputStream os = null;
		try {
			os = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			treatIOException(e, fileName, true);
		}
		// On failure, the finally block closes the stream quietly so the original exception
		// propagates; on success the close below runs separately, so a close error is still
		// reported.
		boolean exported = false;
		try {
			exportToStream(os);
			exported = true;
		} finally {
			if (!exported && os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			os.close();
		} catch (IOException e) {
			treatIOException(e, fileName, true);
		}
		// Always a one-element list holding the name that was actually written.
		java.util.ArrayList rt = new java.util.ArrayList(1);
		rt.add(fileName);
		return rt;
	}

	/**
	 * Overwrite this method.
	 *
	 * @param os the <tt>OutputStream</tt> to receive the results
	 * @throws ExpException an Exception that is thrown when an IOException occurs
	 * @throws JRStopEngineException JReport forbid the engine!
	 */
	@Override
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		checkOutputStream(os);
		// publish writes through this buffer, which is flushed before returning. releaseCaches is
		// reached only when publishing and flushing finish, or when treatIOException returns
		// normally.
		BufferedOutputStream bos = new BufferedOutputStream(os);
		try {
			publish(bos);
			bos.flush();
		} catch (IOException e) {
			treatIOException(e, null, false);
		}
		releaseCaches();
	}

	/**
	 * An inclusive, 1-based page range; the defaults cover every page.
	 */
	private int startPage = -1;
	private int endPage = Integer.MAX_VALUE;
	
	private void publish(BufferedOutputStream bos) throws IOException, ExpException, JRStopEngineException {
		waitCommunicator();

		highPrecision = _commu.isHighPrecision();
		// record export start time
		long st = System.currentTimeMillis();
		boolean isTraceB = JRLog.isTrace(5);
		if (isTraceB) {
			JRLog.indent("Export to normal text");
			JRLog.trace(5, 4402001, new Timestamp(st));
		}
		if (errorTrace) {
			JRLog.indent("Export to normal text error element");
		}
		// Must precede the page loop because it creates offsetStack and blockStacks and fixes the
		// resolution that toPixel uses.
		initLayout();
		CommEnumeration ce = new CommEnumeration(_commu);
		pageHeights = new ArrayList();
		// wonder how many times taken for constructing page
		long pt = 0;
		int pageCount = 0;
		while (ce.hasMoreElements()) {
			pageCount++;
			// Pages before startPage are fetched and discarded without adding a stack or a page
			// height, so blockStacks and pageHeights stay aligned entry for entry.
			if (pageCount < startPage) {
				ce.nextElement();
				continue;
			}
			ExportUtil.checkStop(_commu);
			// The new page stack goes to index 0 before exportPage runs, so every block added
			// while exporting this page lands in it.
			blockStacks.insertElementAt(new java.util.Stack(), 0);
			// Time spent fetching pages is accumulated in pt and subtracted from the export time
			// reported in the trace.
			long tt = System.currentTimeMillis();
			DSPage reportPage = (DSPage) ce.nextElement();
			pt += System.currentTimeMillis() - tt;
			exportPage(reportPage);
			// The page numbered endPage is exported before the loop stops.
			if (pageCount == endPage) {
				break;
			}
		}

		try {
			if (useUtf8) {
				encoding = "UTF-8";
			}
			// The writer is created only after every page has been collected, because the grid
			// cell size is known only once every block has been measured.
			writer = new PrintWriter(
				new OutputStreamWriter(bos, encoding));
			output();
			writer.flush();
			// PrintWriter swallows IOExceptions, so checkError is the only way a failed write
			// surfaces; it is turned into an IOException here.
			if (writer.checkError()) {
				throw new IOException("Failed to write the text output");
			}
			if (errorTrace) {
				JRLog.deIndent("Export to normal text error element");
			}
			if (isTraceB) {
				long ed = System.currentTimeMillis();
				JRLog.trace(5, 4402002, new Timestamp(ed));
				JRLog.trace(5, 4402003, new Long(ed - st - pt));
				JRLog.trace(5, "To String times(" + _TIME1 + ")");
				JRLog.trace(5, "Get font and get string width and height times(" + _TIME2 + ")");
				JRLog.deIndent("Export to normal text");
			}
		} catch (IOException e) {
			if (writer != null) {
				writer.checkError();
			}
			throw e;
		}
		if (JRLog.isAd()) {
			JRLog.print("Successed produce the normal text file");
		}
	}
	
	private void initLayout() {

		// A positive resolution from the parameters wins; otherwise the communicator's value is
		// used.
		if (resolution <= 0) {
			resolution = _commu.getResolution();
		}
		encoding = _commu.getEncoding();
		// When the communicator gives no encoding, UTF-8 is used and the fact is traced.
		if (encoding == null) {
			encoding = "UTF-8";
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402006);
			}
		}

		// Starting at Integer.MAX_VALUE lets the first measured block set the real cell size.
		cellWidth = Integer.MAX_VALUE;
		cellHeight = Integer.MAX_VALUE;
		offsetStack = new java.util.Stack();
		blockStacks = new java.util.Stack();
	}

	private void output() {
		
		int pageCount = 0;
		while (!blockStacks.empty()) {
			Vector rows = new Vector();
			// Because each page's stack was inserted at index 0, popping returns pages in their
			// original order, matching pageHeights.get(pageCount++).
			Stack columns = (Stack) blockStacks.pop();
			// For example, a 660-pixel page with a 12-pixel cellHeight gives 55 rows. toRows may
			// raise cellHeight here first when fixed cells are on, before any block on this page
			// is placed.
			int pageHeight = Integer.parseInt((String) pageHeights.get(pageCount++));
			int rowCount = toRows(pageHeight);
			while (!columns.empty()) {
				// Blocks were inserted at index 0, so they pop in the order they were added; a
				// later block overwrites the characters of an earlier overlapping one.
				TextBlock block = (TextBlock) columns.pop();
				// Estimates the text's grid width in pixels from its length. block.width holds the
				// font-measured width, so the alignment shift only makes up the difference between
				// the two widths.
				int strWidth = block.text.length() * cellWidth;
				int align = block.align;
				int ally;
				// Position codes 1, 4 and 7 give 0 (no shift), 2, 5 and 8 give 1 (centre), and 3,
				// 6 and 9 give 2 (right); 10 to 12 give 3. Paragraph blocks carry -1, which yields
				// -2 and no shift. For example, x=100, width=200, "abc" with cellWidth 8: strWidth
				// is 24 and centring adds 88, giving 188.
				if (align < 10) {
					ally = (align - 1) % 3;
				} else {
					ally = 3;
				}
				switch (ally) {
					case 1 :
						block.x += (block.width - strWidth) / 2;
						break;
					case 2 :
						block.x += block.width - strWidth;
						break;
				}
				// Codes 4, 5, 6 and 11 centre the block vertically against one cell height; codes
				// 7, 8, 9 and 12 move it to the bottom.
				switch (block.align) {
					case 4 :
					case 5 :
					case 6 :
					case 11 :
						block.y += (block.height - cellHeight) / 2;
						break;
					case 7 :
					case 8 :
					case 9 :
					case 12 :
						block.y += block.height - cellHeight;
						break;
				}
				// Negative positions are clamped to 0 so the row and column indexes stay valid.
				block.x = block.x < 0 ? 0 : block.x;
				block.y = block.y < 0 ? 0 : block.y;
				int columnNumber = toColumn(block.x);
				int rowNumber = toRows(block.y);

				// Adds rowNumber - rows.size() + 1 buffers, so index rowNumber exists afterwards.
				// With an empty list and rowNumber 2, three buffers are added.
				int size = rowNumber - rows.size();
				while (size >= 0) {
					rows.addElement(new StringBuffer());
					size--;
				}
				StringBuffer sb = (StringBuffer) rows.elementAt(rowNumber);
				// Pads the row with spaces up to the block's column.
				size = columnNumber - sb.length();
				while (size > 0) {
					sb.append(' ');
					size--;
				}
				// Overwrites characters already present in the row.
				for (int blen = columnNumber; blen < sb.length()
					&& blen < (columnNumber + block.text.length()); blen++) {
					sb.setCharAt(blen, block.text.charAt(blen - columnNumber));
				}
				// Appends whatever part of the text lies past the current end of the row.
				for (int blen = sb.length();
					blen < (columnNumber + block.text.length());
					blen++) {
					sb.append(block.text.charAt(blen - columnNumber));
				}
			}
			for (int j = 0; j < rows.size(); j++) {
				StringBuffer sb = (StringBuffer) rows.elementAt(j);
				// In compress mode an empty row gets no line end and prints nothing, so blank rows
				// vanish. Otherwise every row ends with a line end.
				if (compress && sb.length() > 0 || !compress) {
					// lineSeparator should dealt with appendLineEnd method.
					appendLineEnd(sb);
				}
				writer.print(sb.toString());
			}
			// Pads the page to its row count. With 55 rows and 40 used, the loop adds 16 line
			// ends, which also separates the page from the next one.
			if (!compress) {
				StringBuffer surplus = new StringBuffer();
				for (int i = rowCount - rows.size(); i >= 0; i--) {
					appendLineEnd(surplus);
				}
				writer.print(surplus.toString());
			}
		}
	}

	private void exportPage(DSPage page) {
		// Root offset for the page: children of top-level sections and bodies are positioned from
		// the page origin.
		offsetStack.push(new Offset(0, 0));
		// Recorded here so output can turn the page area into a row count later.
		pageHeights.add(String.valueOf(toPixel(page.getPageArea().height)));
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = (JRObjectResult) page.getObject(i);
			obj = resolveReference(obj);
			int otype = obj.getObjectType();
			if (shouldExport((JRObjectResult) obj)) {
				// At page level, only objects with the 0x200 type bit or type 262177 are
				// descended; other top-level objects produce no text.
				if ((otype & 0x200) == 512) {
					exportContainer((DSSection) obj, 0);
				} else if (otype == 262177) {
					exportContainer((DSBody) obj, 0);
				}
			}
		}
		offsetStack.pop();
	}

	private void exportContainer(DSContainer container, int offset) {
		// The container's start Y is passed to its children so that getYOffset can make their y
		// relative to it.
		int offsetYPos = container.getStartYPos();
		DSReference reference = null;
		java.util.List childrenList = container.getChildren();
		int listSize = childrenList.size();
		offsetStack.push(
			new Offset(
				(Offset) offsetStack.peek(),
				toPixel(container.getX()),
				toPixel(getYOffset(container, offset))));
		for (int i = 0; i < listSize; i++) {
			JRObjectResult obj = (JRObjectResult) childrenList.get(i);
			exportElement(resolveReference(obj), offsetYPos);
		}
		offsetStack.pop();
	}

	private void exportElement(JRObjectResult obj, int offset) {
		if (shouldExport(obj)) {
			int otype = obj.getObjectType();
			// The order of these tests matters: objects with the 0x20 type bit are treated as
			// tables, paragraphs or containers before the field, render and section tests are
			// tried.
			if ((otype & 0x20) == 32) {
				if (otype == 262179) {
					exportTable((DSTableObject) obj, offset);
				} else if (otype == 262178) {
					exportParagraph((DSParagraph) obj, offset);
				} else {
					exportContainer((DSContainer) obj, offset);
				}
			} else if (((otype & 0x100) == 256) && (((DSField) obj).getStartLine() != -1)) {
				exportField((DSField) obj, offset);
			} else if (otype == 4096) {
				exportRender((JRVisiableResult) obj, offset);
			} else if ((otype & 0x200) == 512) {
				exportContainer((DSSection) obj, offset);
			} else if (obj instanceof DSContainer) {
				exportContainer((DSContainer) obj, offset);
			} else if (otype == 524291) {
				exportParagraphText((DSParagraphText) obj, offset);
			} else if (JRLog.isAd()) {
				JRLog.print(
					"now, can not treat this type! Type : "
						+ otype
						+ " object is : "
						+ obj
						+ " the parent : "
						+ obj.getParent());
			}
		}
	}

	private void exportParagraph(DSParagraph paragraph, int offset) {
		DSReference reference = null;
		List childrenList = paragraph.getChildren();
		List renders = new ArrayList(2);
		int listSize = childrenList.size();
		offsetStack.push(
			new Offset(
				(Offset) offsetStack.peek(),
				toPixel(paragraph.getX()),
				toPixel(getYOffset(paragraph, offset))));
		JRObjectResult obj;
		int otype = 0;
		int offsetYPos = paragraph.getStartYPos();
		// When the paragraph holds containers, each child is exported on its own and no row
		// merging takes place.
		boolean isContainer = cache.hasContainer(paragraph);
		if (isContainer) {
			for (int i = 0; i < childrenList.size(); i++) {
				obj = (JRObjectResult) childrenList.get(i);
				otype = obj.getObjectType();
				exportElement(obj, offsetYPos);
			}
			offsetStack.pop();
			return;
		}
		// Otherwise, the paragraph's text pieces and first-line fields are grouped into visual
		// rows by addTextBlock, each row is concatenated, and the result is placed as a single
		// block.
		Vector rows = new Vector();
		for (int i = 0; i < listSize; i++) {
			obj = (JRObjectResult) childrenList.get(i);
			otype = obj.getObjectType();
			if (otype == 524291) {
				DSParagraphText text = (DSParagraphText) obj;
				// y is already in pixels relative to the paragraph, while x stays in report units
				// until it is converted when the row is placed.
				int y = toPixel(getYOffset(text, offsetYPos));
				int h = toPixel(text.getHeight());
				addTextBlock(text.getX(), y, h, text.getText(), rows);
			} else if (
				((otype & 0x100) == 256)
					&& (((DSField) obj).getStartLine() == 0)
					&& hasText((DSField) obj)) {
				DSField field = (DSField) obj;
				int pos = CCUtil.getIntPropertyByName(field, "position");
				// Fields with position property 3 are set aside and exported separately through
				// exportField after the rows are placed.
				if (pos == 3) {
					renders.add(field);
					continue;
				}
				if (field.getStartLine() == 0) {
					int y = toPixel(getYOffset(field, offsetYPos));
					int h = toPixel(field.getHeight());
					addTextBlock(field.getX(), y, h, field.toString(), rows);
				}
			}
		}

		// This is the paragraph's own offset, pushed above, so each row's position becomes
		// absolute on the page.
		Offset before = (Offset) offsetStack.peek();
		int reportWidth = toPixel(paragraph.getWidth());
		int x = 0, y = 0, height = 0;
		String value;
		for (int i = 0; i < rows.size(); i++) {
			value = "";
			Vector row = (Vector) rows.get(i);
			Vector list = new Vector(row.size());
			for (int j = 0; j < row.size(); j++) {
				TextBlock block = (TextBlock) row.get(j);
				if (list.isEmpty()) {
					list.add(block);
				} else {
					int k = 0;
					// An insertion sort by x: the block goes before the first block with a larger
					// x, and equal x values keep their arrival order. For example, x values 50,
					// 10, 30 become 10, 30, 50.
					for (; k < list.size(); k++) {
						if (block.x < ((TextBlock) list.get(k)).x)
							break;
					}
					if (k < list.size()) {
						list.insertElementAt(block, k);
					} else {
						list.add(block);
					}
				}
			}
			// The first block fixes the row's position and height, and the texts are joined with
			// no separator, so gaps between pieces are lost.
			for (int j = 0; j < list.size(); j++) {
				if (j == 0) {
					TextBlock block = (TextBlock) list.get(j);
					x = toPixel(block.x);
					y = block.y;
					height = block.height;
				}
				value += ((TextBlock) list.get(j)).text;
			}
			x += before.dx;
			y += before.dy;
			// Passing position -1 and the paragraph width as both width and line width means no
			// horizontal or vertical alignment shift is applied.
			if (value.length() != 0)
				addBlockIfFits(x, y, reportWidth, height, value, reportWidth, height, -1);
		}
		DSField renderField;
		// Deferred fields are exported while the paragraph's offset is still on the stack, using
		// the same start Y as the other children.
		for (int i = 0; i < renders.size(); i++) {
			obj = (JRObjectResult) (renderField = (DSField) renders.get(i));
			if (renderField.getStartLine() != -1) {
				exportField((DSField) obj, offsetYPos);
			}
		}
		offsetStack.pop();
	}

	/**
	 * Keeps rows ordered by the y of their first block. A block joins a row when its y matches
	 * exactly, or when it lies within half its own height of that row's first block and above that
	 * block's bottom. Otherwise it starts a new row before the first row, after the last row, or
	 * between two rows. For example, a row at y=100 accepts a block at y=104 with h=12, because
	 * 104 lies in [94, 106).
	 */
	private void addTextBlock(int x, int y, int h, String value, Vector rows) {
		Vector row = new Vector();
		Vector newRow = new Vector();
		Vector subRow = new Vector();
		if (rows.isEmpty()) {
			row = new Vector();
			row.addElement(new TextBlock(x, y, h, value));
			rows.addElement(row);
		} else {
			boolean isNew = true;
			for (int i = 0; i < rows.size(); i++) {
				row = (Vector) rows.get(i);
				TextBlock block = (TextBlock) row.get(0);
				if (y == block.y) {
					row.addElement(new TextBlock(x, y, h, value));
					isNew = false;
					break;
				}

				if (y >= block.y - h / 2 && y < block.y + h / 2 && block.y + block.height > y) {
					row.addElement(new TextBlock(x, y, h, value));
					isNew = false;
					break;
				}

				newRow = new Vector();
				newRow.addElement(new TextBlock(x, y, h, value));
				if (i == 0 && y <= block.y - h / 2) {
					rows.insertElementAt(newRow, 0);
					isNew = false;
					break;
				}
				if (i == rows.size() - 1 && (y >= block.y + h / 2 || y >= block.y + block.height)) {
					rows.addElement(newRow);
					isNew = false;
					break;
				}
				if (i > 0) {
					block = (TextBlock) ((Vector) rows.elementAt(i -1)).elementAt(0);
					if (y > block.y + h / 2 && y <= ((TextBlock) row.elementAt(0)).y - h / 2) {
						rows.insertElementAt(newRow, i);
						isNew = false;
						break;
					}
				}
			}
			// Fallback when no rule above placed the block: it is inserted before the first row
			// whose y is larger.
			if (isNew) {
				for (int i = 0; i < rows.size(); i++) {
					if (((TextBlock) ((Vector) rows.elementAt(i)).elementAt(0)).y > y) {
						row = new Vector();
						row.addElement(new TextBlock(x, y, h, value));
						rows.insertElementAt(row, i);
						return;
					}
				}
			}
		}
	}

	private void exportTable(DSTableObject table, int offset) {
		// Rows come from the table's visible layout built with the shared cache. Child objects of
		// type 0 are rows; type 1 children produce no text.
		VisibleRowTable obj =
			VisibleRowTable.getInstance(table, cache, (byte) 2);
		offsetStack.push(
			new Offset(
				(Offset) offsetStack.peek(),
				toPixel(table.getX()),
				toPixel(getYOffset(table, offset))));

		while (obj.hasMoreChild()) {
			LogicObj child = obj.nextChild();
			if (child.getType() == 0) {
				LogicRow row = (LogicRow) child;
				// Offsets nest as table, then row, then cell, so cell contents are placed from the
				// cell's absolute origin.
				offsetStack.push(
					new Offset(
						(Offset) offsetStack.peek(),
						toPixel(row.getX()),
						toPixel(row.getY())));
				while (row.hasMoreChild()) {
					TableCellWrap cell = row.nextChild();
					offsetStack.push(
						new Offset(
							(Offset) offsetStack.peek(),
							toPixel(cell.getX()),
							toPixel(cell.getY())));
					java.util.List childrenList = cell.getChildren();
					int listSize = childrenList.size();
					for (int i = 0; i < listSize; i++) {
						// Cell contents receive the table's incoming start Y, not a row or cell
						// start position.
						exportElement((JRObjectResult) childrenList.get(i), offset);
					}
					offsetStack.pop();
				}
				offsetStack.pop();
			} else if (child.getType() == 1) {
			}
		}
		offsetStack.pop();
	}

	private void exportRow(DSTableRow row, int offset) {
		// Pushes the row's offset and gives its children the row's start Y, in the same way
		// exportContainer does.
		offsetStack.push(
			new Offset(
				(Offset) offsetStack.peek(),
				toPixel(row.getX()),
				toPixel(getYOffset(row, offset))));
		List childrenList = row.getChildren();
		int listSize = childrenList.size();
		int offsetYPos = row.getStartYPos();
		for (int i = 0; i < listSize; i++) {
			exportElement((JRObjectResult) childrenList.get(i), offsetYPos);
		}

		offsetStack.pop();
	}

	private void exportParagraphText(DSParagraphText paragraph, int offset) {
		Offset before = (Offset) offsetStack.peek();
		// The text's inner x and y offsets are added to the object's position before converting to
		// pixels.
		int x = toPixel(paragraph.getX() + paragraph.getTextX()) + before.dx;
		int y = toPixel(paragraph.getTextY() + paragraph.getY()) + before.dy;
		int width = toPixel(paragraph.getWidth());
		int height = toPixel(paragraph.getHeight());
		String value = paragraph.getText();
		DSReference reference = null;
		// These properties are read by direct cast, so FontFace must be a String, Bold and Italic
		// Booleans, and FontSize a Number.
		String fontFace = trimmedProperty(paragraph, "FontFace");
		int fontStyle = 0;
		if (getBoolFlag(paragraph, "Bold")) {
			fontStyle |= Font.BOLD;
		}
		if (getBoolFlag(paragraph, "Italic")) {
			fontStyle |= Font.ITALIC;
		}
		int pixelSize = toPixel(numberProperty(paragraph, "FontSize"));
		Font font = FontSets.getFont(fontFace, fontStyle, pixelSize);
		int lineWidth = TextBreaker.charsWidth(value, font, highPrecision);
		int lineHeight = (int) (TextBreaker.charsHeight(value, font, highPrecision) + 0.5);
		// Position -1 places the text exactly at its measured location, with no alignment shift.
		addBlockIfFits(x, y, width, height, value, lineWidth, lineHeight, -1);
	}
	/**
	 * Returns the render type of the field, or 0 when it is not set.
	 */
	protected int getRenderType(DSField field) {
		Propertiable renderType = field.getPropertyByName("renderType");
		if (renderType != null)
			return ((Integer) renderType.getObject()).intValue();
		return 0;
	}

	private boolean hasText(DSField _field) {
		// An empty string still counts as text; only null does not.
		if (_field.toString() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Milliseconds spent in field toString and in font lookup plus measurement; both are reported
	 * in the trace at the end of publish.
	 */
	private long _TIME1 = 0L;
	private long _TIME2 = 0L;
	/**
	 * Line heights keyed by Font: the height measured for the first value drawn in a font is
	 * reused for every later field with that font.
	 */
	private Hashtable heightCache = new Hashtable();
	private void exportField(DSField _field, int offset) {
		long before = System.currentTimeMillis();
		String value = _field.toString();
		long after = System.currentTimeMillis();
		_TIME1 += after - before;
		// Fields with empty text add nothing.
		if (value.length() == 0)
			return;
		Offset off = (Offset) offsetStack.peek();
		before = System.currentTimeMillis();
		Font f = getFieldFont(_field);
		int x = toPixel(_field.getX()) + off.dx;
		int y = toPixel(getYOffset(_field, offset)) + off.dy;
		int width = toPixel(_field.getWidth());
		int height = toPixel(_field.getHeight());
		int pos = positionCode(_field);
		int lineHeight = 0;
		// line heights are cached per font
		Integer lineHeightInt = (Integer) heightCache.get(f);
		if (lineHeightInt != null) {
			lineHeight = lineHeightInt.intValue();
		} else {
			lineHeight = 
				(int) (TextBreaker.charsHeight(value, f, highPrecision) + 0.5);
			lineHeightInt = new Integer(lineHeight);
			heightCache.put(f, lineHeightInt);
		}
		_TIME2 += System.currentTimeMillis() - before;
		// A font that measures to zero or negative height produces no block.
		if (lineHeight <= 0)
			return;
		int ally = alignIndex(pos);
		// A field shorter than one line is enlarged to a line height so that its text can still be
		// placed.
		if (height < lineHeight) {
			height = lineHeight;
		}
		int align = horizontalAlignment(_field);
		// This branch clips the text to a single line within the field width. For horizontal
		// alignment 0, the field width stands in for the measured width; this only changes the
		// per-character estimate lw / length used for the grid.
		if (_field.isTextobjFieldable()) {
			value =
				TextBreaker.clipString(value, f, ally, width, highPrecision);
			int lineWidth = (align == 0)
				? width
				: TextBreaker.charsWidth(value, f, highPrecision);
			addBlockIfFits(x, y, width, height, value, lineWidth, lineHeight, pos);
		} else {
			int[][] breakPos = _field.getLineBreakPos();
			if (breakPos != null) {
				value = Painter.adjustString(value);
				int si = _field.getStartLine();
				int ei = _field.getEndLine();
				int es = Math.min(breakPos.length - 1, ei) < 0 ? 0 : Math.min(breakPos.length - 1, ei);
				if (si < 0 && ei < 0) {
					es = 1;
				}
				si = si < 0 ? 0 : si;
				int lines = es - si + 1;
				String line;
				for (int i = si; i <= es; i++) {
					line = "";
					try {
						if (value != null && value.length() != 0) {
							// Each break entry is {start, length}. When the line would run past
							// the value, the rest of the string is taken instead.
							if (breakPos[i][1] + breakPos[i][0] 
								< value.length()) {
								line = value.substring(
										breakPos[i][0],
										breakPos[i][0] + breakPos[i][1]);
							} else {
								line = value.substring(breakPos[i][0],
											value.length());
							}
						}
					} catch (Exception e) {
						if (JRLog.isTrace(5))
							JRLog.trace(5, e);
						if (listeners != null)
							for (int l = 0; l < listeners.length; l++)
								listeners[l].noteError(Thread.currentThread(),
									e, 0, "");
						continue;
					}

					int lineWidth =
						TextBreaker.charsWidth(line, f, highPrecision);
					// stretch non-blank lines to the field width, except the last line
					if (!(si == ei) && pos > 9) {
						boolean blank = true;
						char[] chars = line.toCharArray();
						for (int c = 0; blank && c < chars.length; c++) {
							blank &= chars[c] == ' ' || chars[c] == '\n';
						}
						if (i == es) {
							blank = true;
						}
						if (!blank) {
							int len;
							while ((len = line.length()) > 0 && line.charAt(len - 1) == ' ') {
								line = line.substring(0, line.length() - 1);
							}
							while (len > 0 && line.charAt(0) == ' ') {
								line = line.substring(1);
								len = line.length();
							}
							// Stretching happens only when the trimmed line has an inner space.
							// Each pass asks adjustJustifyString for as many extra spaces as fit
							// in the remaining width. For example, width 200, current width 170
							// and space width 5 give 6. Passes repeat until the line is within one
							// space width of the field width.
							int space = line.indexOf(' ');
							if (space > 0 && space < line.length() - 1) {
								int spaceWidth = TextBreaker.charsWidth(" ", f, highPrecision);
								int currentWidth;
								while ((currentWidth = TextBreaker.charsWidth(line, f, highPrecision)) < width - spaceWidth) {
									line = Painter.adjustJustifyString(line, (width - currentWidth) / spaceWidth);
								}
							}
							lineWidth = TextBreaker.charsWidth(line, f, highPrecision);
						}
					}
					// lines and the line index let addBlock stack each line vertically inside the
					// field.
					addBlock(x, y, width, height, line, lineWidth, lineHeight,
						pos, lines, i - si);
				}
			} else if (
				_field.getObjectType() == 260
					&& getIntProperty(_field, "FieldType") == 14) {
				boolean start = true;
				int index = value.indexOf(',');
				while (index != -1) {
					if (!start) {
						y += lineHeight;
					} else {
						start = false;
					}
					index++;
					String line =
						TextBreaker.clipString(
							value.substring(0, index),
							f,
							ally,
							width,
							highPrecision);
					addBlockIfFits(x, y, width, lineHeight,
						line, TextBreaker.charsWidth(line, f, highPrecision),
						lineHeight, pos);
					value = value.substring(index);
					index = value.indexOf(',');
				}
				if (value.length() > 0) {
					if (!start) {
						y += lineHeight;
					}
					String line =
						TextBreaker.clipString(
							value,
							f,
							ally,
							width,
							highPrecision);
					int lineWidth = (align == 0)
							? width
							: TextBreaker.charsWidth(line, f, highPrecision);
					// The last piece keeps the full field height only when it is the only piece;
					// otherwise it gets one line height.
					addBlockIfFits(x, y, width, start ? height : lineHeight,
						line, lineWidth, lineHeight, pos);
				}
			} else {
				// Only objects of type 257 are clipped here. Other values keep their full text,
				// and the width grows to fit it, so right and centre shifts become 0 and the text
				// starts at the field's x.
				if (_field.getObjectType() == 257) {
					value =
						TextBreaker.clipString(
							value,
							f,
							ally,
							width,
							highPrecision);
				}
				int lineWidth = (align == 0)
						? width
						: TextBreaker.charsWidth(value, f, highPrecision);
				if (lineWidth > width) {
					width = lineWidth;
				}
				addBlockIfFits(x, y, width, height, value, lineWidth,
					lineHeight, pos);
			}
		}
	}

	private int horizontalAlignment(DSField obj) {
		return CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");
	}

	/**
	 * Same mapping as in output: for example, 2 gives 1 (centre) and 9 gives 2 (right), while 10
	 * and above give 3 (no shift).
	 */
	private int alignIndex(int pos) {
		int ally;
		if (pos < 10) {
			ally = (pos - 1) % 3;
		} else {
			ally = 3;
		}
		return ally;
	}

	private void addBlock(int x, int y, int width, int height, String value,
			int lineWidth, int lineHeight, int pos, int lines, int i) {
		if (value.length() <= 0)
			return;
		// When the line is taller than the box by less than half the box height, it is clamped to
		// the box height and placed at y with no per-line step. Otherwise each line is stacked
		// below the previous one.
		int h = lineHeight - height;
		if (h > 0 && h < height / 2)
		{
			lineHeight = height;
		} else {
			int ally = 0;
			switch (pos) {
				case 4 :
				case 5 :
				case 6 :
				case 11 :
					ally = (height - lineHeight * lines) / 2;
					break;
				case 7 :
				case 8 :
				case 9 :
				case 12 :
					ally = height - lineHeight * lines;
					break;
			}
			y = y + ally + lineHeight * i;
		}
		int ally;
		if (pos < 10) {
			ally = (pos - 1) % 3;
		} else {
			ally = 3;
		}
		switch (ally) {
			case 1 :
				x += (width - lineWidth) / 2;
				break;
			case 2 :
				x += width - lineWidth;
				break;
		}
		int lw = lineWidth;
		int lh = lineHeight;
		// The average character width of this block: 48 pixels for 6 characters gives 8. The grid
		// keeps the smallest value over all blocks, and a result of 0 makes toColumn use pixels as
		// columns. Empty values returned earlier, so the division is by at least 1.
		int cellCount = lw / value.length();
		cellWidth =
			cellCount < cellWidth ? cellCount : cellWidth;
		cellHeight =
			lineHeight < cellHeight ? lineHeight : cellHeight;
		((Stack) blockStacks.elementAt(0)).insertElementAt(
			new TextBlock(x, y, lw, lh, pos, value, headFootHeight),
			0);
	}

	private Font getFieldFont(DSField _field) {
		DSTemplatible template = _field.getTemplate();
		// The font is looked up by the field's template. A miss rebuilds it from the field's
		// FontFace, Bold, Italic and FontSize properties.
		Font f = (Font) fontCache.get(template);
		if (f == null) {
			boolean stable = true;
			String fontFace = stringProperty(_field, "FontFace");
			int fontStyle = 0;
			if (getBooleanFlag(_field, "Bold")) {
				fontStyle |= Font.BOLD;
			}
			if (getBooleanFlag(_field, "Italic")) {
				fontStyle |= Font.ITALIC;
			}
			f = FontSets.getFont(
					fontFace,
					fontStyle,
					toPixel(getIntProperty(_field, "FontSize")));
			// Whether a template is stable is decided once per template: stable means none of
			// FontFace, Bold or Italic is changed by a formula. Only fonts of stable templates are
			// cached.
			if (templateStable.containsKey(template)) {
				stable =
					((Boolean) templateStable.get(template))
						.booleanValue();
			} else {
				if (!CCUtil.isChangeByFormularProperty(_field, "FontFace")
						&& !CCUtil.isChangeByFormularProperty(_field, "Bold")
						&& !CCUtil.isChangeByFormularProperty(_field, "Italic")) {
					stable = true;
				} else {
					stable = false;
				}
				templateStable.put(template, Boolean.valueOf(stable));
			}
			if (stable) {
				fontCache.put(template, f);
			}
		}
		return f;
	}

	private void addBlockIfFits(int x, int y, int width, int height,
			String value, int lineWidth, int lineHeight, int pos) {
		// A line taller than the box by less than half the box height is clamped to the box
		// height. For example, height 10 and lineHeight 12 give 12 - 10 = 2 < 5, so lineHeight
		// becomes 10.
		if ((lineHeight - height > 0)
				&& (lineHeight - height < height / 2)) {
			lineHeight = height;
		}
		// Boxes no taller than half a line are dropped. For example, height 5 and lineHeight 12
		// give 5 - 6 < 0, so no block is added.
		if (value.length() > 0 && height - lineHeight / 2 > 0) {
			int ally;
			if (pos < 10) {
				ally = (pos - 1) % 3;
			} else {
				ally = 3;
			}
			switch (ally) {
				case 1 :
					x += (width - lineWidth) / 2;
					break;
				case 2 :
					x += width - lineWidth;
					break;
			}
			int lw = lineWidth;
			// Single-line counterpart of addBlock's vertical placement: middle codes centre the
			// line in the box, and bottom codes push it to the box's bottom edge.
			switch (pos) {
				case 4 : case 5 : case 6 : case 11 :
					y = y + (height - lineHeight) / 2;
					break;
				case 7 : case 8 : case 9 : case 12 :
					y += height - lineHeight;
					break;
			}
			int lh = lineHeight;
			int cellCount = lw / value.length();
			cellWidth = cellCount < cellWidth ? cellCount : cellWidth;
			cellHeight = lineHeight < cellHeight ? lineHeight : cellHeight;
			((Stack) blockStacks.elementAt(0)).insertElementAt(
					new TextBlock(x, y, lw, lh, pos, value, headFootHeight), 0);
		}
	}

	private void exportRender(JRVisiableResult result, int offset) {
		JRObjectRender render = null;
		DSReference reference = null;
		boolean isTextGenerate = result instanceof TextGeneratable;
		try {
			// The render class is named by the UDORenderName property. Any failure to load or
			// instantiate it leaves render null, and the object produces no text.
			render = (JRObjectRender) DynamicClassManager
				.getInstance().getClass(((String) result.getPropertyByName(
					"UDORenderName").getObject()))
					.newInstance();
		} catch (Exception e) {
		}
		if (render != null) {
			render.setProperty(result);
			// Text-generating results supply a string, styled from capitalised property names;
			// their Alignment property is used directly as the position code.
			if (isTextGenerate) {
				String value = ((TextGeneratable) result).toText();
				if (value == null || value.length() == 0) {
					return;
				}
				Offset off = (Offset) offsetStack.peek();
				int x = toPixel(result.getX()) + off.dx;
				int y = toPixel(getYOffset(result, offset)) + off.dy;
				int width = toPixel(result.getWidth());
				int height = toPixel(result.getHeight());
				int fontStyle = 0;
				fontStyle |= ((Boolean) result.getPropertyByName(
						"Bold").getObject()).booleanValue() ? Font.BOLD : 0;
				fontStyle |= ((Boolean) result.getPropertyByName(
						"Italic").getObject()).booleanValue() ? Font.ITALIC : 0;
				int pixelSize = toPixel(((Integer) result.getPropertyByName(
						"FontSize").getObject()).intValue());
				Font f = FontSets.getFont(
						(String) result.getPropertyByName(
								"FontFace").getObject(),
						fontStyle,
						pixelSize);
				int pos = ((Integer) result.getPropertyByName(
						"Alignment").getObject()).intValue();
				boolean isJFont = f instanceof JFont;
				int lineWidth = TextBreaker.charsWidth(value, f, highPrecision);
				// The line height is measured on the unclipped text, while the width is measured
				// again after clipping to the object's width.
				int lineHeight = (int) (TextBreaker.charsHeight(value, f, highPrecision) + 0.5);
				value = TextBreaker.clipString(value, f, alignIndex(pos), width, highPrecision);
				lineWidth = TextBreaker.charsWidth(value, f, highPrecision);
				addBlockIfFits(x, y, width, height, value, lineWidth, lineHeight, pos);
			} else {
				// Hyperlink results carry prepared lines and lower-case font property names, and
				// their position code comes from positionCode.
				if (result instanceof JHyperLinkRslt) {
					java.util.List lines = ((JHyperLinkRslt) result).getLines();
					Offset off = (Offset) offsetStack.peek();
					int x = toPixel(result.getX()) + off.dx;
					int y = toPixel(getYOffset(result, offset)) + off.dy;
					int width = toPixel(result.getWidth());
					int height = toPixel(result.getHeight());
					if (lines == null || lines.size() == 0) {
						return;
					}
					int fontStyle = 0;
					fontStyle |= ((Boolean) result.getPropertyByName(
							"fontBold").getObject()).booleanValue() ? Font.BOLD : 0;
					fontStyle |= ((Boolean) result.getPropertyByName(
							"fontItalic").getObject()).booleanValue() ? Font.ITALIC : 0;
					int pixelSize = toPixel(((Integer) result.getPropertyByName(
							"fontSize").getObject()).intValue());
					java.awt.Font f = FontSets.getFont(
									(String) result.getPropertyByName("fontFace").getObject(),
									fontStyle,
									pixelSize);
					int pos = positionCode(result);
					int lineWidth = 0;
					int lineHeight = 0;
					int size = lines.size();
					int ally = alignIndex(pos);
					// With several lines, each line is kept unclipped and stacked through
					// addBlock. A single line is clipped to the width and placed through
					// addBlockIfFits.
					if (size > 1) {
						for (int i = 0, j = lines.size(); i < j; i++) {
							String line =
								((JHyperlinkLineInfo) lines.get(i)).getLine();
							lineWidth = TextBreaker.charsWidth(line, f, highPrecision);
							lineHeight =
								(int) (TextBreaker.charsHeight(line, f, highPrecision) + 0.5);
							addBlock(x, y, width, height, line, lineWidth,
								lineHeight, pos, size, i);
						}
					} else {
						String value =
							TextBreaker.clipString(
								((JHyperlinkLineInfo) lines.get(0)).getLine(),
								f,
								ally,
								width,
								highPrecision);
						lineWidth = TextBreaker.charsWidth(value, f, highPrecision);
						lineHeight =
							(int) (TextBreaker.charsHeight(value, f, highPrecision) + 0.5);
						addBlockIfFits(x, y, width, height, value, lineWidth,
							lineHeight, pos);
					}
				}
			}
		}
	}

	/**
	 * Builds a 1-12 position code from the two alignment properties. Horizontal 0, 2 and 1 select
	 * the left, middle and right entries of 1/4/7, 2/5/8 and 3/6/9, and any other value selects 10
	 * to 12. Vertical 1 picks the first group, which gets no vertical shift; 0 picks the second,
	 * which is centred; anything else picks the third, which goes to the bottom. For example,
	 * horizontal 2 with vertical 0 gives 5, which is centred both ways.
	 */
	private int positionCode(JRVisiableResult result) {
		int pos;
		int align = CCUtil.getIntPropertyByName(result, "HorizontalAlignment");
		int valign = CCUtil.getIntPropertyByName(result, "VerticalAlignment");
		switch (align) {
			case 0 :
				if (valign == 1) {
					pos = 1;
				} else if (valign == 0) {
					pos = 4;
				} else {
					pos = 7;
				}
				break;
			case 1 :
				if (valign == 1) {
					pos = 3;
				} else if (valign == 0) {
					pos = 6;
				} else {
					pos = 9;
				}
				break;
			case 2 :
				if (valign == 1) {
					pos = 2;
				} else if (valign == 0) {
					pos = 5;
				} else {
					pos = 8;
				}
				break;
			default:
				if (valign == 1) {
					pos = 10;
				} else if (valign == 0) {
					pos = 11;
				} else {
					pos = 12;
				}
				break;
		}
		return pos;
	}

	/**
	 * Returns the y position of the object relative to the current vertical offset.
	 * @param currY the start y position of the enclosing container
	 * @return the relative y position
	 */
	private int getYOffset(JRVisiableResult obj, int currY) {
		int originY = 0;
		// Objects placed directly on a page, and tables, already carry their final y.
		if (obj.getParent() instanceof DSPage) {
			return obj.getY();
		} else if (obj instanceof DSTable) {
			return obj.getY();
		} else {
			// Objects with start position 0 are measured from the container's start Y. For
			// example, y=500 with currY=300 gives 200.
			if (obj.getStartYPos() == 0) {
				originY = obj.getY() - currY;
			} else if (obj instanceof DSSection) {
				int yOffset = 0;
				if (obj.getStartYPos() != 0) {
					if (obj instanceof DSSection) {
						JRObjectResult parent =
							(JRObjectResult) ((DSSection) obj).getParent();
						// Because && binds before ||, this means parent type 45, or parent type 33
						// with the Embedded property. Only then is the section offset by its y
						// past the subreport's start, clamped at 0; every other case gives 0.
						if (parent.getObjectType() == 45
								|| parent.getObjectType() == 33
								&& CCUtil.getBooleanPropertyByName(
										obj, "Embedded")) {
							int offset =
								((DSSection) obj).getY()
									- ((DSSubReport) parent).getStartYPos();
							if (offset > 0) {
								yOffset = offset;
							} else {
								yOffset = 0;
							}
						}
					}
				}
				return yOffset;
			}
		}
		return originY;
	}

	private boolean isVisible(JRObjectResult obj) {
		boolean visible = !getBooleanFlag(obj, "Invisible");

		if (visible) {
			// Type 262178, handled as a paragraph by exportElement, stays visible whatever its
			// size. Other objects with zero or negative width or height are hidden and traced.
			if (obj.getObjectType() == 262178) {
				visible = true;
			} else if (((JRVisiableResult) obj).getWidth() <= 0
					|| ((JRVisiableResult) obj).getHeight() <= 0) {
				if (JRLog.isError(3)) {
					JRLog.trace(
						3,
						2402104,
						((JRVisiableResult) obj).getObjectType() + "");
					JRLog.trace(
						3,
						2402105,
						((JRVisiableResult) obj).getWidth()
							+ "*"
							+ ((JRVisiableResult) obj).getHeight());
				}
				visible = false;
			}
		}
		return visible;
	}

	/**
	 * Get the reference object if the specified JRObjectResult is reference.
	 *
	 * @param obj the specified JRObjectResult
	 * @return the referenced object's data if the specified JRObjectResult is actually a reference, else the specified object itself.
	 */
	private jet.datastream.JRObjectResult resolveReference(
		jet.datastream.JRObjectResult obj) {

		int objType = obj.getObjectType();
		jet.datastream.JRObjectResult result = obj;
		// Follows a chain of type 8192 references until a non-reference object is reached.
		while (objType == 8192) {
			result =
				((jet.datastream.DSReference) (result)).getRefData();
			objType = result.getObjectType();
		}
		return result;
	}
	private void appendLineEnd(StringBuffer sb) {
		// Explicit line endings are enabled whenever parameters were read; only a null parameter
		// object falls back to the platform separator.
		if (lineEndsEnabled) {
			if (windowsLineEnding) {
				sb.append("\r\n");
			} else {
				sb.append("\n");
			}
		} else {
			sb.append(lineSeparator);
		}
	}

	/**
	 * should export the visible objects
	 * @param obj ObjectResult
	 * @return boolean 
	 */
	private boolean shouldExport(JRObjectResult obj) {
		boolean should = obj instanceof JRVisiableResult;
		if (should) {
			int otype = obj.getObjectType();
			// These types are excluded before visibility is even checked.
			if (otype == 40
					|| otype == 128
					|| otype == 71
					|| otype == 65540
					|| otype == 65541
					|| otype == 33554465
					|| otype == 65542) {
				return false;
			}	
			should = isVisible(obj);
			if (should) {
				switch (otype) {
					case 33 :
					case 37 :
					case 45 :
						// Subreport types that report an error produce no text.
						if (((DSSubReport) obj).isError()) {
							should = false;
						}
						break;
					case 264 :
						should = false;
						break;
					case 513 :
					case 514 : 
					case 515 : 
					case 2561 :
					case 2563 :
						// The first five types also reduce headFootHeight by their pixel height
						// when excluded. All ten types then share the includeHeadFoot decision
						// through the fall-through.
						if (!includeHeadFoot) {
							headFootHeight -= toPixel(((DSContainer)obj).getHeight());
						}
						// fall through
					case 516 :
					case 517 :
					case 518 :
					case 2562 :
					case 2564 :
						should = includeHeadFoot;
						break;
					case 262183 :
						should = false;
						break;
					default :	
						break;
				}
			}
		}

		return should;
	}
	// Converts a pixel position to a row number using the cell height.
	private int toRows(int pX) {
		// This raises the shared cellHeight permanently. output calls this for the page height
		// before placing any block, so the raised height is also used in the vertical shifts.
		// Example: 18 / 12 = 1.5 rounds to row 2.
		if (fixedCells && fixedCellHeight > cellHeight) {
			cellHeight = fixedCellHeight;
		}
		return Math.round((float) pX / cellHeight);
	}

	// Converts a pixel position to a column number using the cell width.
	private int toColumn(int pX) {
		// Raises the shared cellWidth permanently. Example: 188 / 8 = 23.5 rounds to column 24. A
		// cell width below 1 makes the pixel value itself the column.
		if (forMail && fixedCellWidth > cellWidth) {
			cellWidth = fixedCellWidth;
		}
		if (cellWidth < 1)
			return pX;
		return Math.round((float) pX / cellWidth);
	}

	// reads the export parameters
	private void readParameters(TextParameter param) {
		if (param != null) {
			// Setting the Windows flag also switches to explicit line endings, whichever value the
			// flag has.
			setWindowsLineEnding(param.isForWinExport());
			includeHeadFoot = param.isHasHeadFoot();
			setResolution(param.getResolution());
			setFixedSize(param.getUDCHWidth(), param.getUDCHHeight());
			compress = param.isCompress();
			// The mail flag only selects UTF-8 output here; the fixed grid width comes from
			// setFixedSize.
			useUtf8 = param.IsForMail();
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters");
				JRLog.trace(
					5,
					5402001,
					param.isHasHeadFoot() + "");
				JRLog.trace(
					5,
					5402002,
					param.isForWinExport() + "");
				JRLog.trace(
					5,
					5402003,
					param.getResolution() + "");
				JRLog.trace(
					5,
					5402004,
					param.getUDCHWidth() + "*" + param.getUDCHHeight());
				JRLog.trace(5, 5402005, param.isCompress() + "");
				JRLog.deIndent("normal text parameters");
			}
		} else if (JRLog.isTrace(5)) {
			JRLog.indent("normal text parameters, it use default parameter");
			JRLog.deIndent("normal text parameters, it use default parameter");
		}
	}

	private void setWindowsLineEnding(boolean winLineEnds) {
		windowsLineEnding = winLineEnds;
		lineEndsEnabled = true;
	}

	private void setFixedSize(int width, int height) {
		// Width negative with height positive fixes only the height, and width positive with
		// height negative fixes only the width. Both positive fix both only when the width is
		// below 11, so (8, 14) fixes both while (12, 14) fixes neither.
		if (width < 0 && height > 0) {
			fixedCellHeight = height;
			fixedCells = true;
		}
		if (width > 0 && height < 0) {
			fixedCellWidth = width;
			forMail = true;
		}
		if (width > 0 && height > 0 && (width < 11)) {
			fixedCellWidth = width;
			fixedCellHeight = height;
			forMail = true;
			fixedCells = true;
		}
	}

	private void setResolution(int res) {
		// Non-positive values are ignored, so initLayout falls back to the communicator's
		// resolution.
		if (res > 0) {
			resolution = res;
		}
	}

	private String stringProperty(JRObjectResult obj, String name) {
		return CCUtil.getStringPropertyByName(obj, name);
	}

	/**
	 * Unlike stringProperty, this reads the property value directly and trims it, so the value
	 * must be a String.
	 */
	private String trimmedProperty(JRObjectResult obj, String name) {
		return ((String) obj.getPropertyByName(name).getObject()).trim();
	}

	private int getIntProperty(JRObjectResult obj, String name) {
		return CCUtil.getIntPropertyByName(obj, name);
	}

	private int numberProperty(JRObjectResult obj, String name) {
		return ((Number) obj.getPropertyByName(name).getObject()).intValue();
	}

	private boolean getBooleanFlag(JRObjectResult _field, String flag) {
		return CCUtil.getBooleanPropertyByName(_field, flag);
	}

	private boolean getBoolFlag(JRObjectResult obj, String name) {
		return ((Boolean) obj.getPropertyByName(name).getObject()).booleanValue();
	}

	private int toPixel(int dev) {
		// Depends on resolution, which must already be set by the parameters or by initLayout.
		return Unit.convertUnitToPixel(dev, resolution);
	}

	/**
	 * A positioned piece of text in pixels. For grid blocks, width and height are the measured
	 * line size and align is the position code.
	 */
	private class TextBlock {
		int x;
		int y;
		int width;
		int height;
		int align;
		String text;

		TextBlock(
			int x,
			int y,
			int width,
			int height,
			int align,
			String text,
			int headFootHeight) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.align = align;
			this.text = text;
		}

		/**
		 * Used only by addTextBlock for paragraph row grouping; width and align stay 0 there.
		 */
		TextBlock(int x, int y, int height, String text) {
			this.x = x;
			this.y = y;
			this.height = height;
			this.text = text;
		}
	}

}
