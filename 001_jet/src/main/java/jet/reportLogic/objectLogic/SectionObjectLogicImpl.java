package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.SectionObjectInfo;

/**
 * The SectionObjectLogic that ObjectLogicFactory hands out.
 */
final class SectionObjectLogicImpl extends DataContainerLogicImpl implements SectionObjectLogic {

	/**
	 * Shown sections (neither invisible nor suppressed) are stacked down, or side by side for a
	 * horizontal object, with the separators between them; across that direction the widest
	 * (tallest) shown section gives the extent.
	 */
	public int[] getSectionObjectWidthHeight(JetRptSectionObject so) {
		Vector v = so.getSections();
		int along = 0, across = 0;
		boolean horizontal = so.horizontal.get();
		for (int i = 0; i < v.size(); i++) {
			JetRptSection s = (JetRptSection) v.elementAt(i);
			if (s.invisible.get() || s.suppressed.get())
				continue;
			int w = s.width.getUnit(), h = s.height.getUnit();
			along += horizontal ? w : h;
			across = Math.max(across, horizontal ? h : w);
		}
		along += SectionObjectInfo.getAllSeparatorWidth(so);
		return horizontal ? new int[] { along, across } : new int[] { across, along };
	}
}
