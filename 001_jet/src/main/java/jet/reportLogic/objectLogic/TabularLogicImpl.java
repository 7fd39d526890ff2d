package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;

/**
 * Sets a tabular's total size: the cells are scaled by the ratio of the new size to the old one
 * (positions and sizes), the last row or column taking what rounding leaves.
 */
public class TabularLogicImpl implements TabularLogic {

	public void setTotalWidth(JetRptTabular tabular, int width) {
		scale(tabular, width, true);
	}

	public void setTotalHeight(JetRptTabular tabular, int height) {
		scale(tabular, height, false);
	}

	private void scale(JetRptTabular tabular, int size, boolean horizontal) {
		if (tabular == null || size < 0)
			return;
		JetUnitNumber total = horizontal ? tabular.width : tabular.height;
		int old = total.get();
		total.set(size);
		if (old <= 0)
			return;
		Vector c = tabular.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			if (!(c.elementAt(i) instanceof JetRptTabularCell))
				continue;
			JetRptTabularCell cell = (JetRptTabularCell) c.elementAt(i);
			JetUnitNumber pos = horizontal ? cell.x : cell.y;
			JetUnitNumber len = horizontal ? cell.width : cell.height;
			int p = (int) ((long) pos.get() * size / old);
			int end = pos.get() + len.get() >= old ? size : (int) ((long) (pos.get() + len.get()) * size / old);
			pos.set(p);
			len.set(Math.max(0, end - p));
		}
	}
}
