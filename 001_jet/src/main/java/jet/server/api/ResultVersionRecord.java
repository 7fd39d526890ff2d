package jet.server.api;

import java.util.Hashtable;

/**
 * A result version as the server's API hands it out.
 */
public interface ResultVersionRecord extends java.io.Serializable {
    /** the result files of each report of the result, by report */
    public Hashtable getAllReportResultFiles();

    /** the result files of the whole result */
    public Object getAllResultFiles();
}
