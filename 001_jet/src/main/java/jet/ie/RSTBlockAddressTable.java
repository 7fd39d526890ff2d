package jet.ie;

/**
 * Where the parts of a saved result block start: the page declaration, the page offsets, the
 * data declaration, templates, data set, fonts and linked targets, and the entries of its
 * sub-reports and linked reports.
 */
public class RSTBlockAddressTable {

	int subReportCount;
	int linkReportCount;
	int linkTargetCount;
	long declEntry;
	long pagesetEntry;
	long datasetEntry;
	long dataDeclEntry;
	long tmplEntry;
	long fontsEntry = -1;
	long linkTargetsEntry;
	long changByFLMImgEntry;
	long[] subReportsEntry;
	long[] linkReportsEntry = new long[0];
	long[] linkAncestorsEntry = new long[0];
	long[] linkCommNLSEntry = new long[0];
}
