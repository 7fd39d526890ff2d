package jet.export.excel.type1;

import java.awt.Rectangle;
import java.util.ArrayList;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.LongKeyHashtable;

/**
 * The rows of one page (or of one container that goes to a sheet of its own) on a "match
 * layout" sheet: every top and bottom edge of its objects is a row boundary. An object's
 * vertical key (createKey(top, bottom)) maps to its first row and the rows it spans past it
 * (getRowTemplate), a picture's to the cells and offsets of its edges (getRowImageTemplate).
 * getPrintableObjects lists the objects with their keys {vertical, horizontal}.
 */
public class ExcelRowTemplateMaker {

	private final float scale;
	private final ExcelCache cache;
	private ArrayList objects = new ArrayList();
	private LongKeyHashtable rowTemplate = new LongKeyHashtable();
	private LongKeyHashtable rowImageTemplate = new LongKeyHashtable();
	private ArrayList printable = new ArrayList();
	private int[] rowHeights = new int[0];

	public ExcelRowTemplateMaker(float scale, ExcelCache cache) {
		this.scale = scale;
		this.cache = cache;
	}

	/** Takes the objects of a page (what was taken before is dropped). */
	public void makeTemplate(JRObjectResult page) {
		clear();
		if (page instanceof DSContainer)
			objects.addAll(ExcelColTemplateMaker.collect((DSContainer) page, 0, 0, scale, cache));
	}

	/** Takes the objects of a container that goes to a sheet of its own, from its left edge. */
	public void SearchContainer(DSContainer container, int subIdx, Rectangle bounds, int offset) {
		objects.addAll(ExcelColTemplateMaker.collect(container, 0, offset, scale, cache));
	}

	/** Moves the objects up so that the topmost starts the first row. */
	public void adjustYPositions() {
		int top = Integer.MAX_VALUE;
		for (int i = 0; i < objects.size(); i++)
			top = Math.min(top, ((Rectangle) ((Object[]) objects.get(i))[1]).y);
		if (top == Integer.MAX_VALUE || top == 0)
			return;
		for (int i = 0; i < objects.size(); i++)
			((Rectangle) ((Object[]) objects.get(i))[1]).y -= top;
	}

	/**
	 * Shapes (lines, boxes) lie over the rows of the objects around them: they are placed as
	 * pictures, so their edges make no rows. A shape of no height is given one unit, so that it
	 * still has a place.
	 */
	public void splitDSShapes() {
		for (int i = 0; i < objects.size(); i++) {
			Object[] o = (Object[]) objects.get(i);
			if (o[0] instanceof DSShape && ((Rectangle) o[1]).height == 0)
				((Rectangle) o[1]).height = 1;
		}
	}

	/** Works the rows out; returns how many there are. */
	public int calculate() {
		IntArrayList bounds = new IntArrayList(), imageBounds = new IntArrayList();
		ArrayList keys = new ArrayList(), imageKeys = new ArrayList();
		printable = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			Object[] o = (Object[]) objects.get(i);
			Rectangle r = (Rectangle) o[1];
			long key = ExcelToolkit.createKey(r.y, r.y + r.height);
			boolean image = ExcelColTemplateMaker.isImage(o[0]);
			IntArrayList b = image ? imageBounds : bounds;
			if (!b.contains(r.y))
				b.add(r.y);
			if (!b.contains(r.y + r.height))
				b.add(r.y + r.height);
			(image ? imageKeys : keys).add(new Long(key));
			printable.add(new Object[] {o[0], new long[] {key, ExcelToolkit.createKey(r.x, r.x + r.width)}});
		}
		if (bounds.size() < 2)
			for (int i = 0; i < imageBounds.size(); i++)
				if (!bounds.contains(imageBounds.get(i)))
					bounds.add(imageBounds.get(i));
		bounds.sort();
		rowHeights = ExcelColTemplateMaker.widths(bounds);
		rowTemplate = new LongKeyHashtable();
		rowImageTemplate = new LongKeyHashtable();
		ExcelColTemplateMaker.place(bounds, keys, imageKeys, rowTemplate, rowImageTemplate);
		return rowHeights.length;
	}

	public LongKeyHashtable getRowTemplate() {
		return rowTemplate;
	}

	public LongKeyHashtable getRowImageTemplate() {
		return rowImageTemplate;
	}

	/** The rows' heights (units). */
	public int[] getRowHeights() {
		return rowHeights;
	}

	/** The objects with their keys: {element, long[] {vertical key, horizontal key}}. */
	public ArrayList getPrintableObjects() {
		return printable;
	}

	public void clear() {
		objects = new ArrayList();
		printable = new ArrayList();
		rowHeights = new int[0];
	}
}
