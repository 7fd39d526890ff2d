package jet.report;

/**
 * Helpers of report files: the slots of the lists of files a report refers to
 * (jet.server.util.RefResource.getRptFilesWithoutEnv).
 */
public class JReportUtil {
    /** sub-reports */
    public static final int IRT_SUBREPORT = 0;
    /** catalogs */
    public static final int IRT_CATALOG = 1;
    /** fonts */
    public static final int IRT_FONT = 2;
    /** style sheets */
    public static final int IRT_STYLE = 3;
    /** images */
    public static final int IRT_IMAGE = 4;
    /** hierarchical data sources */
    public static final int IRT_HDS = 5;
    /** linked web reports */
    public static final int IRT_LINKEDREPORT = 6;
    /** map and geocoding files */
    public static final int IRT_GMAPGEO = 7;
    /** the number of slots */
    public static final int IRT_COUNT = 8;
}
