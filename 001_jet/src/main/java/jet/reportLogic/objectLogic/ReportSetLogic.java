package jet.reportLogic.objectLogic;

import java.util.List;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Logic on a whole report set.
 */
public interface ReportSetLogic {
    /** whether the report set is made to run in a portlet */
    public boolean isPortletReportSet(JetRptReportSet reportSet);

    /**
     * the parameter names in the order the report set shows them (one order for all its reports,
     * so the report may be null); null when no order is set
     */
    public List getSortParameters(JetRptReportSet reportSet, JetRptReport report);

    /** the data containers (JetRptDataContainer) of the report (view), in document order */
    public java.util.Vector getDataContainers(JetRptReport report);

    /** A new report set holding one empty report (a report body) as its current report. */
    public JetRptReportSet createBlankReportSet();

    /**
     * the parameters (names) of the report set's catalog that the named reports take, in the
     * report set's order, then, with withUnordered, the catalog's other parameters in catalog order;
     * never null. Names that are no report of the set are left out; none gives an empty list.
     */
    public List getSortParameters(JetRptReportSet reportSet, List reportNames, boolean withUnordered);

    /** A new report set over the catalog, holding no report yet. */
    public JetRptReportSet createReportSet(jet.universe.JetUUniverse universe);

    /** A new report holding an empty report body. */
    public JetRptReport createReport();

    /** Adds the report to the report set, after its other reports; a set without a current report gets it. */
    public void addReport(JetRptReportSet reportSet, JetRptReport report);

    /**
     * Marks every image of the report set's objects whose file exists as embedded, its path
     * resolved against the folder of the catalog file universeFilePath (relative image names are
     * relative to it).
     */
    public void setImageEmbeded(JetRptReportSet reportSet, String universeFilePath);

	/** Takes the report out of the report set. */
	public void removeReport(jet.reportset.JetRptReportSet reportSet, jet.reportset.JetRptReport report);
}
