package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{

	//返回 null | group
	private JetRptTableGroup getDisplayInfo(JetRptNewTable table, JetRptTableGroup currentGroup, int count, JetRptTableGroup destGroup, boolean directory, boolean set)
	{
		int cl, dl;
		int from = -1, to = -1;
		int start, end, i;
		Vector ds = new Vector();
		Vector groupNames = new Vector();
		JetRptObject t;

		Vector allTableColumnes = table.getTableColumns();
		int indexCount = 0;

		Vector dismissColumns = new Vector();
		cl = currentGroup.getGroupLevel();
		dl = destGroup.getGroupLevel();
		JetRptTableGroup lastDismissGroup = currentGroup;
		// A destination level inside the moved block cl..cl+count-1 would move the groups onto
		// themselves. Null makes getFilter return 0, so only plain columns move.
		for (int j = 0;j < count; j++){
			if (cl + j == dl) 
				return null;
		}

		// Walks count nested groups from currentGroup through exp2. Each group's columns are kept
		// apart for relabelling, and all of them are also collected in ds for reordering.
		for (int j = 0;j < count; j++){
			Vector groupColumns = table.getTableGroupColumns(lastDismissGroup);
			dismissColumns.add(groupColumns);
			ds.addAll(groupColumns);
			lastDismissGroup = exp2(lastDismissGroup);
		}

		Vector targetGroupNames = table.getTableGroupColumns(destGroup);

		cl = (currentGroup).getGroupLevel();
		dl = destGroup.getGroupLevel();
		int startl, endl;
		if (cl < dl){//movedown
			indexCount ++;
			if (!(cl + count - 1 < dl)){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			start = allTableColumnes.indexOf((JetRptTableColumn)(ds.elementAt(0)));
			endl = cl + count;
			if (directory) {
				to = dl - 1;
				end = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(0)));
				end--;
				from = dl - count;
			}
			else {
				to = dl;
				end = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(targetGroupNames.size() - 1)));
				from = dl + 1 - count;
			}
			// Move down: bind levels cl+count..to drop by count to fill the gap. Example cl=1,
			// count=2, dl=4 placed before dest: level 3 becomes 1 and the moved groups take 2 and
			// 3. Placed after dest, level 4 also drops to 2 and they take 3 and 4.
			getDisplayName(table, endl, to, -count);
		}
		else{//moveup
			indexCount--;
			if (cl <= dl){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			end = allTableColumnes.indexOf((JetRptTableColumn)(ds.elementAt(ds.size() - 1)));
			startl = cl - 1;
			if (directory) {
				to = dl;
				start = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(0)));
				from = dl;
			}
			else {
				to = dl + 1;
				start = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(targetGroupNames.size() - 1)));
				start ++;
				from = dl + 1;
			}
			// Move up: levels to..cl-1 rise by count. Example cl=4, count=2, dl=1 placed before
			// dest: levels 1..3 become 3..5 and the moved groups take 1 and 2.
			getDisplayName(table, to, startl, count);
		}

		// The shifted level ranges lie outside cl..cl+count-1, so these explicit assignments are
		// not disturbed by getDisplayName.
		for (int j = 0; j < count; j++){
			getDisplayInfos((Vector)(dismissColumns.elementAt(j)), from + j);
		}

		IntVector arrayChangedH = new IntVector();
		Vector coState = new Vector();
		for (i = start; i <= end; i++){
			if (allTableColumnes.elementAt(i) instanceof JetRptTableGroupColumn){
				arrayChangedH.addElement(i);
				coState.add((JetRptTableColumn)allTableColumnes.elementAt(i));
			}
		}

		// coState ends up as the span's group columns in their new order. The moved ones keep
		// their relative order and go last for a move down, first for a move up; the reverse walk
		// with insert at 0 preserves that order.
		if (indexCount > 0){
			for (i = 0; i < ds.size(); i++){
				JetRptTableColumn cc = (JetRptTableColumn)ds.elementAt(i);
				coState.remove(cc);
				coState.add(cc);
			}
		}else {
			for (i = ds.size() -1; i >= 0; i--){
				JetRptTableColumn cc = (JetRptTableColumn)ds.elementAt(i);
				coState.remove(cc);
				coState.add(0, cc);
			}
		}
		getDefaultHAlignment(table, arrayChangedH, coState);

		// Placed before the destination, the new groups hang from dest's enclosing group or table;
		// placed after it, they hang from dest itself.
		if (directory) {
			t = getElementType(destGroup);
		}
		else{
			t = destGroup;
			getFieldName(destGroup);
		}

		JetRptTableGroup ng;
		Vector ais = new Vector();
		lastDismissGroup = currentGroup;
		// Builds count new groups, each under the previous one, copying the properties of the
		// matching old group level by level.
		for (int j = 0; j < count; j++){
			ng = changeInlinePanelStatus();
			ais.add(ng);
			groupNames.add(getGroupNameContainer(lastDismissGroup));
			getDataSourceName(t, ng);
			//must copy properties.
			JetObject.copyProperties(ng, lastDismissGroup);
			t = ng;
			lastDismissGroup = exp2(lastDismissGroup);
		}
		getGroupByFld(table, ais, groupNames);

		t = getElementType(currentGroup);
		JetRptObject aa = currentGroup;
		// Descends count levels through first detail or group children to reach the content below
		// the moved groups; stops early at a detail.
		for (i = 0; i < count && aa instanceof JetRptTableGroup; i++){
			aa = getFieldName((JetRptTableGroup)aa);
		}
		// put the content below the moved groups in place of the current group
		aa.getParent().getChildren().remove(aa);
		aa.setParentDirectly(null);
		// The insert index is read from currentGroup's own parent, so it must be taken before
		// currentGroup is removed.
		t.getChildren().add(currentGroup.getParent().getChildren().indexOf(currentGroup), aa);
		aa.setParentDirectly((JetContainable)t);
		basicComponentLogic.remove(currentGroup);
		if (set){
			if (cl < dl){
				if (directory) {
					_access$1002(table, table.getTableGroup(cl), dl - cl);
				}
				else{
					_access$1002(table, table.getTableGroup(cl), dl - cl + 1);
				}
			}
			else{
				if (directory) {
					_access$1002(table, table.getTableGroup(dl), cl + count - dl);
				}
				else{
					_access$1002(table, table.getTableGroup(dl + 1), cl + count - dl - 1);
				}
			}

		}
		// A non-null result tells getFilter the groups were moved, and it then returns 2.
		return destGroup;
	}

	private void getDisplayInfos(Vector columns, int level)
	{
		JetRptTableGroupColumn tc;
		int i = 0;
		while (i < columns.size()){
			tc = ((JetRptTableGroupColumn)columns.elementAt(i));
			tc.setBindGroupLevel(level);
			i ++;
		}
	}

	// shift the bind level of group columns whose level lies in [from, to] by adjust
	private void getDisplayName(JetRptNewTable table, int from, int to, int adjust)
	{
		JetRptTableGroupColumn tc;
		Vector ta = table.getTableGroupColumns();

		if (ta.size() == 0){
			return;
		}
		// An upper bound of -1 means the bind level of the last group column in the table's list.
		if (to == -1){
			to = ((JetRptTableGroupColumn)ta.elementAt(ta.size() - 1)).getBindGroupLevel();
		}
		for (int i = 0; i < ta.size(); i++){
			tc = (JetRptTableGroupColumn)ta.elementAt(i);
			if (tc.getBindGroupLevel() >= from && tc.getBindGroupLevel() <= to ){
				tc.setBindGroupLevel(tc.getBindGroupLevel() + adjust);
			}
		}
	}

	// find the group's parent group , or new table
	private JetRptObject getElementType(JetRptTableGroup group)
	{
		JetRptObject parent = (JetRptObject)group.getParent();
		while (parent != null){
			if ((parent instanceof JetRptNewTable)||(parent instanceof JetRptTableGroup)){
				break;
			}
			else {
				parent = (JetRptObject)(parent).getParent();
			}
		}
		// Null when neither a group nor a table encloses it.
		return parent;//not find
	}

	//get first detail or group child of group
	private JetRptObject getFieldName(JetRptTableGroup group)
	{
		Vector ch = group.getChildren();
		Object t;
		for (int i = 0; i < ch.size(); i++){
			t = ch.elementAt(i);
			if ((t instanceof JetRptTableDetail)||(t instanceof JetRptTableGroup)){
				return (JetRptObject)t;
			}
		}
		return null;
	}

	//position of the last header among the children.
	private int getFieldName1(JetRptObject parent)
	{
		Vector ch = parent.getChildren();
		// For a table, returns -1 when there is no header.
		int index = 0;
		if (parent instanceof JetRptNewTable){
			index = ch.size() - 1;
			int i = ch.size() - 1;
			while (i >= 0){
				if (ch.elementAt(i) instanceof JetRptTableHeader){
					break;
				}
				else{
					index--;
				}
				i --;
			}
		}else if (parent instanceof JetRptTableGroup){
			int i = ch.size() - 1;
			while (i >= 0){
				if (ch.elementAt(i) instanceof JetRptTableGroupHeader){
					break;
				}
				else{
					index--;
				}
				i--;
			}
		}
		return index;
	}

	/**
	 * Swaps two groups. Their columns trade bind levels, and within the span dest's columns take
	 * current's side. Properties and grid settings are exchanged as well.
	 */
	private JetRptTableGroup getFieldName2(JetRptNewTable table, JetRptTableGroup currentGroup, JetRptTableGroup destGroup)
	{
		Vector cv = table.getTableGroupColumns(currentGroup);
		Vector dv = table.getTableGroupColumns(destGroup);

		int cl = 0;
		int dl = 0;
		cl = currentGroup.getGroupLevel();
		dl = destGroup.getGroupLevel();

		int i = 0;
		JetRptTableGroupColumn tc;
		while (i < cv.size()){
			tc = (JetRptTableGroupColumn)cv.elementAt(i);
			tc.setBindGroupLevel(dl);
			i++;
		}

		i = 0;
		while (i < dv.size()){
			tc = (JetRptTableGroupColumn)dv.elementAt(i);
			tc.setBindGroupLevel(cl);
			i++;
		}

		Vector ta = table.getTableColumns();
		int start, end;
		if (cl < dl){
			start = ta.indexOf(cv.elementAt(0));
			end = ta.indexOf(dv.elementAt(dv.size() - 1));
		}
		else{
			start = ta.indexOf(dv.elementAt(0));
			end = ta.indexOf(cv.elementAt(cv.size() - 1));
		}
		IntVector arrayChangedH = new IntVector();
		Vector notChanged = new Vector();
		Vector leftVisibleColumnes = new Vector();
		for (i = start; i <= end; i++){
			JetRptTableColumn cc = (JetRptTableColumn)ta.elementAt(i);
			if (cc instanceof JetRptTableGroupColumn){
				arrayChangedH.addElement(i);
				if (!(cv.contains(cc)) && !(dv.contains(cc))){
					notChanged.add((JetRptTableGroupColumn)cc);
				}
			}
		}
		if (cl < dl){
			leftVisibleColumnes.addAll(dv);
			leftVisibleColumnes.addAll(notChanged);
			leftVisibleColumnes.addAll(cv);
		}
		else{
			leftVisibleColumnes.addAll(cv);
			leftVisibleColumnes.addAll(notChanged);
			leftVisibleColumnes.addAll(dv);
		}
		getDefaultHAlignment(table, arrayChangedH, leftVisibleColumnes);
		JetRptTableGroup temp = null;
		//must duplicate held.
		temp = (JetRptTableGroup)currentGroup.deepDupWithName();
		JetObject.copyProperties(currentGroup, destGroup);

		JetObject.copyProperties(destGroup, temp);

		// treat with grid.
		Vector d = getGroupNameContainer(currentGroup);
		getGridWidth(table, currentGroup, getGroupNameContainer(destGroup));
		getGridWidth(table, destGroup, d);

		return destGroup;
	}

	@Override
	public JetRptNewTable moveColumns(JetRptNewTable table, int[] arrayChangedH, int nChangeCount, boolean direction) 
	 {
		int newEnd = -1;
		int type = -1;
		IntVector newHs = new IntVector();
		type = getFilter(table, arrayChangedH, nChangeCount, direction);
		// Codes 0 and 2 move only non-group columns; 1 moves all. Indexes are cut into runs of
		// consecutive values, each moved on its own, e.g. [2,3,5] gives [2,3] and [5]. Runs are
		// detected with newEnd+1, so the array is expected ascending.
		switch (type){
			case 0:
			case 2:
				for (int i = 0; i < arrayChangedH.length; i++){
					if (!(table.getTableColumn(arrayChangedH[i]) instanceof JetRptTableGroupColumn)){
						if (newEnd == -1){
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
						else {
							if (newEnd + 1 == arrayChangedH[i]) {
								newEnd = arrayChangedH[i];
								newHs.addElement(arrayChangedH[i]);
							}
							else {
								getFieldType(table, newHs, nChangeCount, direction);
								newHs.removeAllElements();
								newEnd = arrayChangedH[i];
								newHs.addElement(arrayChangedH[i]);
							}
						}
					}
				}
				// Flushes the last run. An empty run, when every selected column is a group
				// column, is ignored by getFieldType.
				getFieldType(table, newHs, nChangeCount, direction);
				break;
			case 1:
				for (int i = 0; i < arrayChangedH.length; i++){
					if (newEnd == -1){
						newEnd = arrayChangedH[i];
						newHs.addElement(arrayChangedH[i]);
					}
					else {
						if (newEnd + 1 == arrayChangedH[i]) {
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
						else {
							getFieldType(table, newHs, nChangeCount, direction);
							newHs.removeAllElements();
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
					}
				}
				getFieldType(table, newHs, nChangeCount, direction);
				break;
			default :
				break;
		}
		return table;
	}

	private void getFieldType(JetRptNewTable table, IntVector t, int nChangeCount, boolean direction)
	{
		if (t.size() <= 0){
			return;
		}
		int index = 0;
		if (direction){
			// Example run [5,6] with nChangeCount 2: the left target is 3, the right target is 8.
			index = t.elementAt(0) - nChangeCount;
		}
		else{
			index = t.elementAt(t.size() - 1) + nChangeCount;
		}
		getFooterInfo(table, t, index);
	}
	
	/**
	 * Returns 0 when a group is only partly selected or the group move is refused, so only plain
	 * columns move. Returns 1 to move every selected column as is. Returns 2 when the groups were
	 * moved here, after which plain columns follow.
	 */
	private int getFilter(JetRptNewTable table, int[] arrayChangedH, int nChangeCount, boolean direction)
	{
		int[] dms = getFirstVisibleRow(table, arrayChangedH);
		if (dms == null){
			return 0;
		}
		if (dms[0] == -1 && dms[1] == -1){//no group columns selected.
			return 1;
		}
		int index = 0;
		if (direction){
			index = arrayChangedH[0] - nChangeCount;
		}
		else{
			index = arrayChangedH[arrayChangedH.length - 1] + nChangeCount;
		}
		Vector columnes = table.getTableGroupColumns();
		int left = table.getColumnIndex((JetRptTableGroupColumn)columnes.elementAt(0));
		int right = table.getColumnIndex((JetRptTableGroupColumn)columnes.elementAt(columnes.size() - 1));
		boolean same = true;
		int id = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
		if (arrayChangedH.length > 1){
			same = (id == ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel());
		}
		IntVector ca = new IntVector();
		for (int i = 0; i < columnes.size(); i++){
			ca.addElement(table.getColumnIndex(((JetRptTableGroupColumn)columnes.elementAt(i))));
		}
		int prev = -1, after = -1;
		// Moving left scans down from index-1 and up from index; moving right scans down from
		// index and up from index+1. Each scan stays within the span of group columns and looks
		// for the nearest group column on each side.
		int start = direction ? (index - 1) : index, end = direction ? (index) : (index + 1);
		while (start >= left){
			if (ca.contains(start)){
				prev = start;
				break;
			}
			start--;
		}
		if (!direction){
			if (prev == dms[1]){
				prev = -1;
			}
		}
		while (end <= right){
			if (ca.contains(end)){
				after = end;
				break;
			}
			end++;
		}

		if (direction){
			if (after == dms[0]){
				after = -1;
			}
		}

		if (prev != after){
			// No group column on the side being moved toward means there is nothing to cross, so a
			// plain move.
			if (((direction)&&(after == -1))||((!direction)&&(prev == -1))){
				return 1;
			}
			JetRptTableGroup dis = null;
			JetRptTableGroupColumn tc;
			if (direction){
				tc = (JetRptTableGroupColumn)table.getTableColumn(after);
				same = same ? (id == tc.getBindGroupLevel()) : false;
				// A neighbour at the same level as the selection means the columns move within
				// their group without regrouping.
				if (same){
					return 1;
				}
				dis = table.getTableGroup(tc.getBindGroupLevel());
				int iid = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
				JetRptTableGroup ii = table.getTableGroup(iid);
				// Moves the selected levels iid..last before the left neighbour's group, without
				// the set step.
				dis = getDisplayInfo(table, ii, ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel() - iid + 1, dis, true, false);
			}
			else{
				tc = ((JetRptTableGroupColumn)table.getTableColumn(prev));
				same = same ? (id == tc.getBindGroupLevel()) : false;
				if (same){
					return 1;
				}
				dis = table.getTableGroup(tc.getBindGroupLevel());
				int iid = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
				JetRptTableGroup ii = table.getTableGroup(iid);
				// Moves the selected levels after the right neighbour's group.
				dis = getDisplayInfo(table, ii, ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel() - iid + 1, dis, false, false);
			}
			if (dis == null){
				return 0;
			}
		}
		else if (!((prev == -1)&&(after == -1))){
			return 0;
		}
		else {
			return 1;
		}
		return 2;
	}

	//first and last selected group column, null if a group's columns are only partly selected.
	private int[] getFirstVisibleRow(JetRptNewTable table, int[] arrayChangedH)
	{
		int[] op = new int[2];
		op[0] = -1;
		op[1] = -1;
		for (int i = 0; i < arrayChangedH.length; i++){
			if (table.getTableColumn(arrayChangedH[i]) instanceof JetRptTableGroupColumn){
				if (op[0] == -1){
					op[0] = arrayChangedH[i];
				}
				op[1] = arrayChangedH[i];
			}
		}
		if ((op[0] == -1) && (op[1] == -1)){//notfound.
			return op;
		}
		JetRptTableGroupColumn dt = (JetRptTableGroupColumn)table.getTableColumn(op[0]);
		JetRptTableGroupColumn dd = (JetRptTableGroupColumn)table.getTableColumn(op[1]);
		int i;
		// Partial selection is checked only when the first and last selected group columns differ
		// in level, and only for the groups at those two ends. A group with a single column always
		// passes.
		if (dt.getBindGroupLevel() != dd.getBindGroupLevel()){
			Vector dc = table.getTableGroupColumns(table.getTableGroup(dt.getBindGroupLevel()));
			i = 0;
			if (dc.size() > 1){
				while (i < dc.size()){
					if (!(getFlags(arrayChangedH, table.getColumnIndex((JetRptTableGroupColumn)dc.elementAt(i))))){
						return null;
					}
					i++;
				}
			}
			dc = table.getTableGroupColumns(table.getTableGroup(dd.getBindGroupLevel()));
			i = 0;
			if (dc.size() > 1){
				while (i < dc.size()){
					if (!(getFlags(arrayChangedH, table.getColumnIndex((JetRptTableGroupColumn)dc.elementAt(i))))){
						return null;
					}
					i++;
				}
			}
		}
		return op;
	}

	//return if flag is in array.
	private boolean getFlags(int[] arrayChangedH, int flag)
	{
		int i = 0;
		while (i < arrayChangedH.length){
			if (arrayChangedH[i] == flag){
				return true;
			}
			i++;
		}
		return false;
	}

	//move the columns to posOfIndex.
	private void getFooterInfo(JetRptNewTable table, IntVector arrayChangedH, int posOfIndex)
	{
		int[] h = new int[arrayChangedH.size()];
		for (int i = 0; i < arrayChangedH.size(); i++){
			h[i] = arrayChangedH.elementAt(i);
		}
		getFooterInfos(table, h, posOfIndex);
	}
	
	private void getFooterInfos(JetRptNewTable table, int[] arrayChangedH, int posOfIndex)
	{
		if (arrayChangedH.length == 0){
			return;
		}
		// A target inside first..last of the selection moves nothing. Only the first and last
		// elements are compared, so the array is expected ascending.
		boolean left = true;
		if (posOfIndex > arrayChangedH[arrayChangedH.length - 1]){
			left = false;
		}
		else if (posOfIndex < arrayChangedH[0]){
			left = true;
		}
		else{
			return;
		}
		boolean no_one = false;
		int newIndex;

		Vector f = getFooters(table, arrayChangedH);

		JetRptTableColGroup coGroup = table.getTableGrid().getTableColGroup();

		if (left){
			newIndex = posOfIndex;
			for (int i = 0; i < f.size(); i++){
				IntVector n = (IntVector)f.elementAt(i);
				// An empty run ends the whole move, and getLocationX is then not called.
				if (n.size() == 0){
					return;
				}
				getFormulaType(table, n, n.elementAt(0) - newIndex, left, no_one);
				getGroupFilterInfos(table, n.elementAt(0), newIndex, left, n, no_one);
				for (int j = 0; j < n.size(); j++){
					getGroupName((JetRptTableColumn)table.getTableColumn(n.elementAt(j)), coGroup, newIndex++);
				}
				newIndex = newIndex + n.size();
			}
		}
		else {
			newIndex = posOfIndex;
			for (int i =  f.size() - 1; i >= 0; i--){
				IntVector n = (IntVector)f.elementAt(i);
				if (n.size() == 0){
					return;
				}

				getFormulaType(table, n, newIndex - n.elementAt(n.size() - 1), left, no_one);
				getGroupFilterInfos(table, n.elementAt(0), newIndex, left, n, no_one);

				for (int j = n.size() - 1; j >= 0; j--){
					getGroupName((JetRptTableColumn)table.getTableColumn(n.elementAt(j)), coGroup, newIndex--);
				}
				newIndex = newIndex - n.size();
			}
		}
		getLocationX(table, null);
	}

	//split the column indexes into runs.
	private Vector getFooters(JetRptNewTable table, int[] arrayChangedH)
	{
		// Both loops together cover 0..column count-1, so every in-range index goes into the first
		// vector: ascending from the first element, then descending below it. Example [5,2,7]
		// gives one vector [5,7,2].
		IntVector newh = new IntVector();
		for (int i = 0; i < arrayChangedH.length; i++){
			newh.addElement(arrayChangedH[i]);
		}
		IntVector cf = null;
		Vector d = new Vector();
		int lst;
		int fst;
		lst = table.getColumNum() - 1;
		while (newh.size() > 0){
			cf = new IntVector();
			fst = newh.elementAt(0);
			for (int i = fst; i <= lst; i++){
				if (newh.contains(i)){
					if (!(cf.contains(i))){
						cf.addElement(i);
					}
					newh.removeElement(i);
				}
			}
			for (int i = fst - 1; i >= 0; i--){
				if (newh.contains(i)){
					if (!(cf.contains(i))){
						cf.addElement(i);
					}
					newh.removeElement(i);
				}
			}
			d.add(cf);
		}
		return d;
	}

	/**
	 * True when every entry of formulaH is in h; an empty formulaH gives true.
	 */
	private boolean getFormulaInfo(IntVector h, IntVector formulaH)
	{
		int i = 0;
		while (i < formulaH.size()){
			if (!(h.contains(formulaH.elementAt(i)))){
				return false;
			}
			i++;
		}
		return true;
	}

}
