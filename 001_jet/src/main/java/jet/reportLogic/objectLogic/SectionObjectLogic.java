package jet.reportLogic.objectLogic;

import jet.report.JetRptSectionObject;

/**
 * The logic of section objects.
 */
public interface SectionObjectLogic extends DataContainerLogic {

	/**
	 * The extent of the section object from its shown sections: {width, height}.
	 */
	public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject);
}
