package jet.export.excel.type1;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.IntArrayList;
import jet.export.util.LongKeyHashtable;

/**
 * The columns of a "match layout" sheet: every left and right edge of the objects of all pages
 * (units, times the scale) is a column boundary. An object's horizontal key (createKey(left,
 * right)) maps to its first column and the columns it spans past it (getTemplate); a picture's
 * maps to the cells and offsets its edges lie in (getImageTemplate). Pictures, charts and shapes
 * make no boundaries of their own unless nothing else does.
 */
public class ExcelColTemplateMaker {

	private final float scale;
	private final ExcelCache cache;
	private IntArrayList bounds = new IntArrayList();
	private IntArrayList imageBounds = new IntArrayList();
	private ArrayList keys = new ArrayList();
	private ArrayList imageKeys = new ArrayList();
	private LongKeyHashtable template = new LongKeyHashtable();
	private LongKeyHashtable imageTemplate = new LongKeyHashtable();
	private int[] columnWidths = new int[0];

	public ExcelColTemplateMaker(float scale, ExcelCache cache) {
		this.scale = scale;
		this.cache = cache;
	}

	/** Adds the objects of a page. */
	public void makeTemplate(JRObjectResult page) {
		if (page instanceof DSContainer)
			add(collect((DSContainer) page, 0, 0, scale, cache));
	}

	/** Adds the objects of a container that goes to a sheet of its own, from its left edge. */
	public void SearchContainer(DSContainer container, Rectangle bounds) {
		add(collect(container, 0, 0, scale, cache));
	}

	private void add(ArrayList objects) {
		for (int i = 0; i < objects.size(); i++) {
			Object[] o = (Object[]) objects.get(i);
			Rectangle r = (Rectangle) o[1];
			long key = ExcelToolkit.createKey(r.x, r.x + r.width);
			if (isImage(o[0])) {
				imageKeys.add(new Long(key));
				addBound(imageBounds, r.x);
				addBound(imageBounds, r.x + r.width);
			} else {
				keys.add(new Long(key));
				addBound(bounds, r.x);
				addBound(bounds, r.x + r.width);
			}
		}
	}

	private static void addBound(IntArrayList list, int v) {
		if (!list.contains(v))
			list.add(v);
	}

	/** Works the columns out from the boundaries gathered. */
	public void calculate() {
		if (bounds.size() < 2)
			for (int i = 0; i < imageBounds.size(); i++)
				addBound(bounds, imageBounds.get(i));
		bounds.sort();
		columnWidths = widths(bounds);
		template = new LongKeyHashtable();
		imageTemplate = new LongKeyHashtable();
		place(bounds, keys, imageKeys, template, imageTemplate);
	}

	static int[] widths(IntArrayList bounds) {
		int[] w = new int[Math.max(0, bounds.size() - 1)];
		for (int i = 0; i < w.length; i++)
			w[i] = bounds.get(i + 1) - bounds.get(i);
		return w;
	}

	/**
	 * Fills the templates of one direction: a key createKey(start, end) gives createKey(first
	 * cell, cells spanned past it) for a text, and the cells and offsets of its ends for a picture.
	 */
	static void place(IntArrayList bounds, ArrayList keys, ArrayList imageKeys, LongKeyHashtable template,
			LongKeyHashtable imageTemplate) {
		for (int i = 0; i < keys.size(); i++) {
			long key = ((Long) keys.get(i)).longValue();
			int first = cellOf(bounds, ExcelToolkit.getFactor1FromKey(key));
			int last = cellOf(bounds, ExcelToolkit.getFactor2FromKey(key));
			// the end edge closes the cell before it
			if (last > first && bounds.get(last) == ExcelToolkit.getFactor2FromKey(key))
				last--;
			template.put(key, new Long(ExcelToolkit.createKey(first, Math.max(0, last - first))));
		}
		for (int i = 0; i < imageKeys.size(); i++) {
			long key = ((Long) imageKeys.get(i)).longValue();
			int start = ExcelToolkit.getFactor1FromKey(key), end = ExcelToolkit.getFactor2FromKey(key);
			int first = cellOf(bounds, start), last = cellOf(bounds, end);
			ImageLocInfo info = new ImageLocInfo(bounds.size() == 0 ? 0 : Math.max(0, start - bounds.get(first)),
					bounds.size() == 0 ? 0 : Math.max(0, end - bounds.get(last)));
			info.setStartCell(first);
			info.setEndCell(last);
			imageTemplate.put(key, info);
		}
	}

	/** The cell a position lies in: the last boundary at or before it (0 before the first). */
	static int cellOf(IntArrayList bounds, int pos) {
		int cell = 0;
		for (int i = 0; i < bounds.size(); i++)
			if (bounds.get(i) <= pos)
				cell = i;
		return cell;
	}

	public LongKeyHashtable getTemplate() {
		return template;
	}

	public LongKeyHashtable getImageTemplate() {
		return imageTemplate;
	}

	/** The columns' widths (units). */
	public int[] getColumnWidths() {
		return columnWidths;
	}

	/** Whether an object goes on the sheet as a picture (placed over cells, not in one). */
	static boolean isImage(Object o) {
		return o instanceof DSPicture || o instanceof DSChartPlatform || o instanceof DSShape
				|| o instanceof RenderImageButton || o instanceof RenderImage || o instanceof DSMap
				|| o instanceof DSGMap || o instanceof RenderRank || o instanceof RenderCheckBox;
	}

	/**
	 * The objects of a container that go on a sheet, each as {element, box}: the box in units
	 * from the container's origin moved by (dx, dy), times the scale. The element is the object,
	 * or the render of a field shown as a picture. Containers are walked into, except those
	 * written as one object (charts, maps, parameter forms, multi-value containers) and those
	 * that go to a sheet of their own (written as a link to it).
	 */
	static ArrayList collect(DSContainer container, int dx, int dy, float scale, ExcelCache cache) {
		ArrayList out = new ArrayList();
		collect(container, dx, dy, scale, cache, out);
		return out;
	}

	private static void collect(DSContainer container, int dx, int dy, float scale, ExcelCache cache, ArrayList out) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			if (!(obj instanceof JRVisiableResult) || obj instanceof DSGroup || (cache != null && !cache.isExport(obj)))
				continue;
			JRVisiableResult v = (JRVisiableResult) obj;
			int x = dx + v.getX(), y = dy + v.getY();
			if (obj instanceof DSContainer && !(obj instanceof DSChartPlatform || obj instanceof DSGMap
					|| obj instanceof DSParameterForm || obj instanceof DSMultiValueContainer)
					&& !(cache != null && cache.isSplit((DSContainer) obj))) {
				collect((DSContainer) obj, x, y, scale, cache, out);
				continue;
			}
			if (obj instanceof DSField && ((DSField) obj).getStartLine() == -1)
				continue;
			Object element = obj;
			if (obj instanceof DSField) {
				Render r = ((DSField) obj).getRender();
				if (isImage(r))
					element = r;
			}
			out.add(new Object[] {element, new Rectangle((int) (x * scale), (int) (y * scale),
					(int) (v.getWidth() * scale), (int) (v.getHeight() * scale))});
		}
	}
}
