/*
 * Edits a crosstab's headers and summaries by renumbering the levels and indexes that its
 * descendant objects carry. Header fields and their titles, texts and labels hold an axis flag and
 * a depth; summary cells hold an x and a y depth plus a summary index, which they share with the
 * summary info and labels. Insert, remove, move and pivot each build a map from old to new level
 * and hand it to renumber, which shifts, detaches or collects the objects. New objects are then
 * named through the report set once the crosstab has a parent.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptObject;

/**
 * The logic of crosstabs.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crossTab) {
		return crossTab == null || !hasStructure(crossTab);
	}

	public java.util.List getAvailableRscListForLink(jet.report.JetRptField field, boolean fromBl) {
		java.util.List list = new java.util.ArrayList();
		Object p = field;
		// Climbs from the field to the crosstab it sits in; a field outside any crosstab stops at
		// a non-JetObject or null and gives an empty list.
		while (p instanceof jet.controls.JetObject && !(p instanceof JetRptCTCrossTab))
			p = ((jet.controls.JetObject) p).getParent();
		if (p instanceof JetRptCTCrossTab)
			addHeaders((JetRptObject) p, field, fromBl, list);
		return list;
	}

	private static void addHeaders(JetRptObject obj, jet.report.JetRptField field, boolean fromBl, java.util.List list) {
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			// Header fields are not searched inside; other report objects are searched
			// recursively, so headers nested deeper under the crosstab are found too.
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField hd = (JetRptCTHdDBField) o;
				if (field instanceof JetRptCTHdDBField) {
					JetRptCTHdDBField self = (JetRptCTHdDBField) field;
					// A header field sees only headers of its own axis at its depth or shallower,
					// itself included; e.g. an x header at depth 1 lists the x headers at depths 0
					// and 1.
					if (self.isXheader.get() != hd.isXheader.get() || hd.depth.get() > self.depth.get())
						continue;
				}
				String bl = hd.blColumnName.get();
				list.add(hd.getInstName());
				// The list alternates instance name and column, two entries per header; the
				// business logic column is used only when fromBl is set and that column is
				// non-empty.
				list.add(fromBl && bl != null && bl.length() > 0 ? bl : hd.columnName.get());
			} else if (o instanceof JetRptObject)
				addHeaders((JetRptObject) o, field, fromBl, list);
		}
	}

	private static boolean hasStructure(JetRptObject obj) {
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			// Any header field or summary info at any depth counts as structure.
			if (o instanceof JetRptCTHdDBField || o instanceof JetRptCTAggInfo)
				return true;
			if (o instanceof JetRptObject && hasStructure((JetRptObject) o))
				return true;
		}
		return false;
	}

	public Vector getHeaders(JetRptCTCrossTab crossTab, boolean xHeader) {
		Vector v = new Vector();
		Vector all = descendants(crossTab, new Vector());
		for (int i = 0; i < all.size(); i++)
			if (all.elementAt(i) instanceof JetRptCTHdDBField && ((JetRptCTHdDBField) all.elementAt(i)).isXheader.get() == xHeader)
				v.addElement(all.elementAt(i));
		// Sorting by depth puts the outermost level first; headers with the same depth keep their
		// tree order, since the list sort is stable.
		v.sort(new java.util.Comparator() {
			public int compare(Object a, Object b) {
				return ((JetRptCTHdDBField) a).depth.get() - ((JetRptCTHdDBField) b).depth.get();
			}
		});
		return v;
	}

	public Vector insertHeaders(JetRptCTCrossTab crossTab, Vector infos, int index) {
		Vector made = new Vector();
		// The x axis is done first, then y; the infos are split by the axis each names, and each
		// group lands at the same clamped index of its own axis.
		for (int axis = 0; axis < 2; axis++) {
			boolean x = axis == 0;
			Vector add = new Vector();
			for (int i = 0; i < infos.size(); i++)
				if (((jet.reportLogic.objectInfo.CTHdFldInfo) infos.elementAt(i)).isXHeader() == x)
					add.addElement(infos.elementAt(i));
			if (add.isEmpty())
				continue;
			int n = getHeaders(crossTab, x).size();
			// index is clamped into 0..n, so a negative index inserts at the top and a large one
			// after the last level.
			int at = Math.max(0, Math.min(index, n));
			int[] map = new int[n];
			for (int d = 0; d < n; d++)
				map[d] = d < at ? d : d + add.size();
			renumber(crossTab, x, map, n + add.size(), null);
			for (int i = 0; i < add.size(); i++) {
				jet.reportLogic.objectInfo.CTHdFldInfo info = (jet.reportLogic.objectInfo.CTHdFldInfo) add.elementAt(i);
				JetRptCTHdDBField f = new JetRptCTHdDBField();
				setProperties(f, info.getProperties());
				// The column falls back to the business logic column when the info has no field
				// name.
				f.columnName.set(info.get_fldname() != null ? info.get_fldname() : info.get_blColumnName());
				f.blColumnName.set(info.get_blColumnName());
				f.isXheader.set(x);
				f.depth.set(at + i);
				crossTab.add(f);
				made.addElement(f);
			}
		}
		// Naming runs once, after both axes are filled.
		name(crossTab);
		return made;
	}

	public void removeHeaders(JetRptCTCrossTab crossTab, boolean xHeader, int[] depths) {
		int n = getHeaders(crossTab, xHeader).size();
		int[] map = new int[n];
		int k = 0;
		// Removed levels map to -1 and the rest close up; e.g. n 3 and depths {1} give map [0, -1,
		// 1], and a total at level 3 moves to 2.
		for (int d = 0; d < n; d++)
			map[d] = contains(depths, d) ? -1 : k++;
		renumber(crossTab, xHeader, map, k, null);
	}

	public void moveHeaders(JetRptCTCrossTab crossTab, boolean xHeader, int[] depths, int index) {
		Vector headers = getHeaders(crossTab, xHeader);
		int n = headers.size();
		Vector order = new Vector();
		for (int d = 0; d < n; d++)
			if (!contains(depths, d))
				order.addElement(Integer.valueOf(d));
		// The target index counts levels before removal, so it drops by one for each moved level
		// above it; e.g. n 4, depths {0}, index 3: order is [1, 2, 3], at becomes 2, order becomes
		// [1, 2, 0, 3], and old level 0 lands at 2, just before old level 3.
		int at = index;
		for (int i = 0; i < depths.length; i++)
			if (depths[i] < index)
				at--;
		at = Math.max(0, Math.min(at, order.size()));
		// Depths outside 0..n-1 are left out; the moved levels keep the order given in depths.
		for (int i = 0; i < depths.length; i++)
			if (depths[i] >= 0 && depths[i] < n)
				order.insertElementAt(Integer.valueOf(depths[i]), at++);
		int[] map = new int[n];
		for (int i = 0; i < order.size(); i++)
			map[((Integer) order.elementAt(i)).intValue()] = i;
		renumber(crossTab, xHeader, map, n, null);
	}

	public void pivotHeaders(JetRptCTCrossTab crossTab, Vector headers, int index) {
		if (headers.isEmpty())
			return;
		// The source axis is read from the first header, so every header passed must be on that
		// axis.
		boolean from = ((JetRptCTHdDBField) headers.elementAt(0)).isXheader.get();
		int nTo = getHeaders(crossTab, !from).size();
		int at = Math.max(0, Math.min(index, nTo));
		int[] mapTo = new int[nTo];
		for (int d = 0; d < nTo; d++)
			mapTo[d] = d < at ? d : d + headers.size();
		// Room is made on the target axis first, as in insertHeaders, at the clamped index.
		renumber(crossTab, !from, mapTo, nTo + headers.size(), null);
		int nFrom = getHeaders(crossTab, from).size();
		int[] mapFrom = new int[nFrom];
		int k = 0;
		for (int d = 0; d < nFrom; d++)
			mapFrom[d] = k++;
		Vector moving = new Vector();
		for (int i = 0; i < headers.size(); i++) {
			int d = ((JetRptCTHdDBField) headers.elementAt(i)).depth.get();
			// Each moving level is marked -2 only once, so a repeated header does not lower k
			// twice; k ends as the number of levels left on the source axis.
			if (d >= 0 && d < nFrom && mapFrom[d] >= 0) {
				mapFrom[d] = -2;
				k--;
			}
		}
		// The remaining source levels close up in order.
		for (int d = 0, j = 0; d < nFrom; d++)
			if (mapFrom[d] != -2)
				mapFrom[d] = j++;
		// Renumber leaves the -2 headers, titles, texts and labels at their old depth and collects
		// them in moving; summary cells of those levels have no axis and are detached.
		renumber(crossTab, from, mapFrom, k, moving);
		int[] old = new int[headers.size()];
		for (int i = 0; i < old.length; i++)
			old[i] = ((JetRptCTHdDBField) headers.elementAt(i)).depth.get();
		// Each collected object is matched to its header by old depth and placed on the other axis
		// at at plus that header's position in headers.
		for (int j = 0; j < moving.size(); j++) {
			Object o = moving.elementAt(j);
			int d = level(o).get();
			for (int i = 0; i < old.length; i++)
				if (d == old[i]) {
					axis(o).set(!from);
					level(o).set(at + i);
					break;
				}
		}
	}

	public void pivot(JetRptCTCrossTab crossTab) {
		Vector all = descendants(crossTab, new Vector());
		for (int i = 0; i < all.size(); i++) {
			Object o = all.elementAt(i);
			// Header-level objects flip axis; summary cells swap their two depths so each stays
			// below the same headers. Summary infos have neither and are untouched.
			if (axis(o) != null)
				axis(o).set(!axis(o).get());
			else if (o instanceof JetRptCTAggField) {
				JetRptCTAggField f = (JetRptCTAggField) o;
				int x = f.xdepth.get();
				f.xdepth.set(f.ydepth.get());
				f.ydepth.set(x);
			}
		}
	}

	public Vector insertAggregations(JetRptCTCrossTab crossTab, Vector infos, int index) {
		Vector all = descendants(crossTab, new Vector());
		int n = 0;
		for (int i = 0; i < all.size(); i++)
			if (all.elementAt(i) instanceof JetRptCTAggInfo)
				n++;
		// The summary infos give the index range, and index is clamped into 0..n.
		int at = Math.max(0, Math.min(index, n));
		for (int i = 0; i < all.size(); i++) {
			jet.controls.JetNumber idx = aggIndex(all.elementAt(i));
			// Summaries, cells and labels at or after at shift up by the number inserted;
			// inserting two at 1 moves index 1 to 3.
			if (idx != null && idx.get() >= at)
				idx.set(idx.get() + infos.size());
		}
		int nx = getHeaders(crossTab, true).size(), ny = getHeaders(crossTab, false).size();
		Vector made = new Vector();
		for (int i = 0; i < infos.size(); i++) {
			jet.reportLogic.objectInfo.CTSumFldInfo info = (jet.reportLogic.objectInfo.CTSumFldInfo) infos.elementAt(i);
			JetRptCTAggInfo agg = new JetRptCTAggInfo();
			agg.index.set(at + i);
			agg.field.set(info.get_relativeField());
			agg.blColumnName.set(info.get_blColumnName());
			// A null aggregate function leaves the info's default in place.
			if (info.get_aggFunc() != null)
				agg.aggFunc.set(info.get_aggFunc());
			crossTab.add(agg);
			JetRptCTAggField f = new JetRptCTAggField();
			setProperties(f, info.getProperties());
			f.aggIndex.set(at + i);
			f.columnName.set(info.get_relativeField());
			f.blColumnName.set(info.get_blColumnName());
			// Each new cell takes the header count of both axes as its depths, the level below all
			// headers.
			f.xdepth.set(nx);
			f.ydepth.set(ny);
			crossTab.add(f);
			made.addElement(f);
		}
		name(crossTab);
		return made;
	}

	public void removeAggregations(JetRptCTCrossTab crossTab, int[] indexes) {
		Vector all = descendants(crossTab, new Vector());
		java.util.TreeSet kept = new java.util.TreeSet();
		for (int i = 0; i < all.size(); i++) {
			jet.controls.JetNumber idx = aggIndex(all.elementAt(i));
			if (idx == null)
				continue;
			// Every object with a removed index is detached, whichever kind it is.
			if (contains(indexes, idx.get()))
				detach((jet.controls.JetObject) all.elementAt(i));
			else
				kept.add(Integer.valueOf(idx.get()));
		}
		// The kept indexes are sorted and unique, so each survivor's new index is its rank: with
		// 0, 2 and 3 kept, 2 becomes 1 and 3 becomes 2.
		java.util.List order = new java.util.ArrayList(kept);
		for (int i = 0; i < all.size(); i++) {
			jet.controls.JetNumber idx = aggIndex(all.elementAt(i));
			// The contains check skips the detached objects, which are still in all.
			if (idx != null && !contains(indexes, idx.get()))
				idx.set(order.indexOf(Integer.valueOf(idx.get())));
		}
	}

	public void setFields(JetRptCTCrossTab crossTab, jet.reportLogic.objectInfo.CrosstableInfo info) {
		for (int axis = 0; axis < 2; axis++) {
			int[] depths = new int[getHeaders(crossTab, axis == 0).size()];
			for (int i = 0; i < depths.length; i++)
				depths[i] = i;
			// Removing every level of an axis also brings its total levels down to 0, because
			// renumber keeps their distance past the last header.
			removeHeaders(crossTab, axis == 0, depths);
		}
		Vector all = descendants(crossTab, new Vector()), indexes = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (all.elementAt(i) instanceof JetRptCTAggInfo)
				indexes.addElement(Integer.valueOf(((JetRptCTAggInfo) all.elementAt(i)).getIndex()));
		int[] aggs = new int[indexes.size()];
		for (int i = 0; i < aggs.length; i++)
			aggs[i] = ((Integer) indexes.elementAt(i)).intValue();
		// All summaries are removed by listing every index that exists.
		removeAggregations(crossTab, aggs);
		Vector headers = new Vector(info.getColumnFldInfos());
		headers.addAll(info.getRowFldInfos());
		// Column and row infos go in one call; insertHeaders splits them by axis, each starting at
		// level 0.
		insertHeaders(crossTab, headers, 0);
		insertAggregations(crossTab, info.getSummaryFldInfos(), 0);
	}

	/**
	 * Gives the levels of an axis new numbers: the objects of level d (headers, their titles,
	 * texts, labels, and the summary cells of that level) go to map[d]; map[d] -1 removes them,
	 * -2 hands them to moving (when given; else removes them). Levels past the headers (totals)
	 * keep their distance to the last header level, n of them becoming newCount.
	 */
	private static void renumber(JetRptCTCrossTab crossTab, boolean xHeader, int[] map, int newCount, Vector moving) {
		Vector all = descendants(crossTab, new Vector());
		for (int i = 0; i < all.size(); i++) {
			Object o = all.elementAt(i);
			jet.controls.JetNumber lv;
			if (axis(o) != null && axis(o).get() == xHeader)
				lv = level(o);
			else if (o instanceof JetRptCTAggField)
				lv = xHeader ? ((JetRptCTAggField) o).xdepth : ((JetRptCTAggField) o).ydepth;
			else
				continue;
			int d = lv.get();
			// Negative levels are left untouched.
			if (d < 0)
				continue;
			// Levels past the map are totals; with map length 3 and newCount 5, level 3 becomes 5.
			if (d >= map.length) {
				lv.set(d + newCount - map.length);
			} else if (map[d] >= 0) {
				lv.set(map[d]);
			} else if (map[d] == -2 && moving != null && axis(o) != null) {
				// Only header-level objects are collected; without a moving vector, and for
				// summary cells, -2 detaches like -1.
				moving.addElement(o);
			} else {
				detach((jet.controls.JetObject) o);
			}
		}
	}

	/** The axis property of a header-level object (header, title, text, label field); null for others. */
	private static jet.controls.JetBoolean axis(Object o) {
		if (o instanceof JetRptCTHdDBField)
			return ((JetRptCTHdDBField) o).isXheader;
		if (o instanceof jet.report.JetRptCTHdDBTitleField)
			return ((jet.report.JetRptCTHdDBTitleField) o).isXheader;
		if (o instanceof jet.report.JetRptCTHdTextField)
			return ((jet.report.JetRptCTHdTextField) o).isXheader;
		if (o instanceof jet.report.JetRptCTHdLabelField)
			return ((jet.report.JetRptCTHdLabelField) o).isXheader;
		return null;
	}

	private static jet.controls.JetNumber level(Object o) {
		if (o instanceof JetRptCTHdDBField)
			return ((JetRptCTHdDBField) o).depth;
		if (o instanceof jet.report.JetRptCTHdDBTitleField)
			return ((jet.report.JetRptCTHdDBTitleField) o).depth;
		if (o instanceof jet.report.JetRptCTHdTextField)
			return ((jet.report.JetRptCTHdTextField) o).depth;
		// Falls through to the label field, so callers pass only objects whose axis is non-null;
		// any other object fails the cast.
		return ((jet.report.JetRptCTHdLabelField) o).depth;
	}

	/** The summary index of a summary, its cell field or its label; null for other objects. */
	private static jet.controls.JetNumber aggIndex(Object o) {
		if (o instanceof JetRptCTAggInfo)
			return ((JetRptCTAggInfo) o).index;
		if (o instanceof JetRptCTAggField)
			return ((JetRptCTAggField) o).aggIndex;
		if (o instanceof jet.report.JetRptCTHdLabelField)
			return ((jet.report.JetRptCTHdLabelField) o).index;
		return null;
	}

	private static boolean contains(int[] a, int v) {
		for (int i = 0; a != null && i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	/** The objects under obj, each before its children, added to into. */
	private static Vector descendants(jet.controls.JetObject obj, Vector into) {
		jet.util.TreeIterater it = new jet.util.TreeIterater(obj, false, false);
		for (Object o; (o = it.next()) != null;)
			into.addElement(o);
		return into;
	}

	private static void detach(jet.controls.JetObject o) {
		// An object that already has no parent is left as it is.
		if (o.getParent() != null)
			o.getParent().remove(o);
	}

	/** Sets the named properties (unit strings) the object has. */
	private static void setProperties(jet.controls.JetObject o, java.util.Hashtable props) {
		for (java.util.Enumeration e = props.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			jet.controls.JetProperty p = o.nameToProperty(String.valueOf(k));
			// Unknown property names and null values are skipped, and each value is set in its
			// string form.
			if (p != null && props.get(k) != null)
				p.setUnitValue(String.valueOf(props.get(k)));
		}
	}

	/** Names the new objects of the template the crosstab is in, unique in it (once the crosstab is placed in one). */
	private static void name(JetRptCTCrossTab crossTab) {
		// A crosstab not yet placed in a template is left unnamed.
		if (crossTab.getParent() == null)
			return;
		jet.reportset.JetRptReportSet.nameTreeOf(crossTab);
	}
}
