package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * Reads the address table of a saved result block: the counts of sub-reports, linked reports and
 * linked targets, the entries of the block's parts, then one entry a sub-report and three a
 * linked report (its block, its ancestors, its NLS data).
 */
public class RSTBlockAddressTableReader extends RSTBlockAddressTable {

	public void read(PJFDataInput in) throws IOException {
		subReportCount = in.readInt();
		linkReportCount = in.readInt();
		linkTargetCount = in.readInt();
		declEntry = in.readLong();
		pagesetEntry = in.readLong();
		datasetEntry = in.readLong();
		dataDeclEntry = in.readLong();
		tmplEntry = in.readLong();
		fontsEntry = in.readLong();
		linkTargetsEntry = in.readLong();
		changByFLMImgEntry = in.readLong();
		subReportsEntry = subReportCount == 0 ? null : readLongs(in, subReportCount);
		linkReportsEntry = readLongs(in, linkReportCount);
		linkAncestorsEntry = readLongs(in, linkReportCount);
		linkCommNLSEntry = readLongs(in, linkReportCount);
	}

	private static long[] readLongs(PJFDataInput in, int n) throws IOException {
		long[] a = new long[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readLong();
		return a;
	}
}
