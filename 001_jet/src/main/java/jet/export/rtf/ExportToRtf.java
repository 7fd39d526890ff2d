/*
 * Writes a paged report result as RTF through the base export. exportToFile opens the .rtf file
 * and hands the stream to exportToStream, which makes a scratch folder, runs publish and then
 * deletes the folder. For each page, writePage resets the offset stack and walks the page's
 * objects depth-first, so children are placed relative to their container. Fields become text
 * frames in twips, and links go to bookmarks or to outside targets.
 */
package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.Exporter;
import jet.export.rtf.api.ObjectFactory;
import jet.util.EngineErrorListener;

/**
 * Exports a paged result to an RTF document: one section per page, the containers' backgrounds
 * and borders, the fields' texts at their places in their fonts and colors, report links as
 * bookmarks and hyperlinks, and the evaluation notice on every page of an evaluation copy.
 */
public class ExportToRtf extends BaseRtfExport implements Exporter {

	public static final String EXP = ".rtf";

	private EngineErrorListener[] listeners;

	/**
	 * A null parameter means margins are kept.
	 */
	public ExportToRtf(Communicator comm, RtfParameter param) {
		super(comm, param != null && param.isNoMargin());
	}

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		if (fileName == null || fileName.length() == 0) {
			throw new ExpException(406003);
		}
		// The suffix test is case-sensitive: "report" becomes "report.rtf", "a.rtf" stays as it
		// is, and "a.RTF" becomes "a.RTF.rtf".
		String name = fileName.endsWith(EXP) ? fileName : fileName + EXP;
		OutputStream os;
		try {
			os = new FileOutputStream(name);
		} catch (FileNotFoundException e) {
			throw new ExpException(406005, new Object[] {name}, e);
		}
		// The stream is closed even when the export throws. A close failure raises its own
		// ExpException, which takes the place of any exception the export threw.
		try {
			exportToStream(os);
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				throw new ExpException(406008, e);
			}
		}
		// The one name returned carries the .rtf suffix.
		ArrayList list = new ArrayList(1);
		list.add(name);
		return list;
	}

	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		if (os == null) {
			throw new ExpException(406004);
		}
		File tempDir = null;
		try {
			// The unique temporary file name is reused as a folder: the file is deleted and a
			// directory is made at the same path.
			tempDir = File.createTempFile("rtf", "");
			tempDir.delete();
			tempDir.mkdirs();
			publish(new BufferedOutputStream(os), tempDir);
		} catch (IOException e) {
			throw new ExpException(406009, e);
		} finally {
			// Runs whether publishing succeeded or failed.
			deleteFile(tempDir);
		}
	}

	protected void createObjFactory(String encoding) {
		rtfObjfactory = new ObjectFactory(encoding);
	}

	protected void writePage(DSPage dsPage, boolean addNewCommunicator) throws IOException {
		// Each page starts from a stack holding only the origin, so offsets never carry over from
		// the previous page.
		offsets.clear();
		offsets.push(new Offset(0, 0));
		if (addNewCommunicator) {
			docPage.addBookmark(getCurPageBookMark());
		}
		writeChildren(dsPage);
	}

	private void writeChildren(JRObjectResult parent) throws IOException {
		Vector children = parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			// An invisible container is skipped together with everything inside it.
			if (getBooleanProperty(child, "Invisible")) {
				continue;
			}
			if (child instanceof DSContainer) {
				DSContainer container = (DSContainer) child;
				// The four values drawBackGround returns are handed on as the box drawBorder draws
				// around.
				int[] box = drawBackGround(container, 0, 0);
				drawBorder(container, box[0], box[1], box[2], box[3]);
				Offset offset = (Offset) offsets.peek();
				// The child offset combines the enclosing one with the container's x and its getY
				// with no used height. It is popped afterwards, so the container's siblings keep
				// the parent's offset.
				offsets.push(new Offset(offset, container.getX(), getY(container, 0)));
				writeChildren(container);
				offsets.pop();
			} else if (child instanceof DSField) {
				writeField((DSField) child);
			}
		}
	}

	private void writeField(DSField field) throws IOException {
		String text = field.getText();
		// Fields with null or empty text produce no frame.
		if (text == null || text.length() == 0) {
			return;
		}
		Offset offset = (Offset) offsets.peek();
		int x = unitToTwip(field.getX() + offset.dx);
		int y = unitToTwip(getY(field, 0) + offset.dy);
		int style = (getBooleanProperty(field, "Bold") ? Font.BOLD : 0) | (getBooleanProperty(field, "Italic") ? Font.ITALIC : 0);
		int size = getIntProperty(field, "FontSize");
		// FontSize is converted at a resolution of 72 to get points; a size of 0 or less falls
		// back to 10 points.
		float points = size > 0 ? Unit.convertUnitToPixel((float) size, 72) : 10f;
		String face = getStringProperty(field, "FontFace");
		// The font is made at size 1 and then given the exact float size by deriveFont; with no
		// face, Arial is used.
		Font font = new Font(face != null ? face : "Arial", style, 1).deriveFont(points);
		Color color = getColorProperty(field, "Foreground");
		LinkInfo link = getLinkInfo(field);
		// A report link gets a "#" prefix so it jumps to a bookmark inside the document; any other
		// link is passed on unchanged.
		String target = link == null ? null : (link.isLinkReport() ? "#" + link.getLink() : link.getLink());
		docPage.drawText(x, y, unitToTwip(field.getWidth()), unitToTwip(field.getHeight()), text, font, color, target);
	}

	/**
	 * Stacks the three notice lines at x 720 twips. Each line starts where the box above it ends:
	 * the second at y + TH + 60, the third a further BH + 40 lower.
	 */
	protected void writeEvaluation() throws IOException {
		int x = 720;
		int y = 360;
		docPage.drawText(x, y, TW + 200, TH + 60, EVAL, FT, DEF_COLOR, null);
		docPage.drawText(x, y + TH + 60, BW1, BH + 40, CONTACT, FB, DEF_COLOR, null);
		docPage.drawText(x, y + TH + BH + 100, BW2, BH + 40, PHONE, FB, DEF_COLOR, null);
	}
}
