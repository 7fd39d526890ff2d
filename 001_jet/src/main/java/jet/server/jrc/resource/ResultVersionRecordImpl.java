/*
 * Has no setters: every value comes from the constructor, which also builds one JRResultFiles from
 * the result file and formats. That same object is returned by getAllResultFiles and, when a
 * report name is given, is the only entry in the per-report table under that name.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

/**
 * A result version as the server's API hands it out: its files by report, its catalog and report,
 * its task and expiry.
 */
public class ResultVersionRecordImpl implements ResultVersionRecord {
    private String id, name, catalog, report, paramFile, resultFile, taskId, creator, path;
    private long resultFormats;
    private int versionNumber, launchType, expireMethod, reportAmount;
    private Date created, expire;
    private Hashtable sheetsResultDetails;
    private JRResultFiles allFiles;
    /**
     * Maps a report name to its result files; stays empty when report is null, as
     * VersionImpl.toVersionRecord passes it.
     */
    private Hashtable reportFiles = new Hashtable();

    public ResultVersionRecordImpl(String id, String name, int versionNumber, String catalog, String report,
                                   String paramFile, String resultFile, String taskId, String creator,
                                   long resultFormats, Date created, Date expire, int launchType, String path,
                                   int expireMethod, int reportAmount, Hashtable sheetsResultDetails) {
        this.id = id;
        this.name = name;
        this.versionNumber = versionNumber;
        this.catalog = catalog;
        this.report = report;
        this.paramFile = paramFile;
        this.resultFile = resultFile;
        this.taskId = taskId;
        this.creator = creator;
        this.resultFormats = resultFormats;
        this.created = created;
        this.expire = expire;
        this.launchType = launchType;
        this.path = path;
        this.expireMethod = expireMethod;
        this.reportAmount = reportAmount;
        this.sheetsResultDetails = sheetsResultDetails;
        // Built on every construction, whether or not the files are ever asked for.
        allFiles = new JRResultFiles(resultFile, resultFormats);
        // Hashtable rejects null keys, so this guard leaves the table empty for a null report
        // instead of throwing.
        if (report != null) reportFiles.put(report, allFiles);
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public int getVersionNumber() { return versionNumber; }
    public String getCatalog() { return catalog; }
    public String getReport() { return report; }
    public String getParamFile() { return paramFile; }
    public String getResultFile() { return resultFile; }
    public String getTaskId() { return taskId; }
    public String getCreator() { return creator; }
    public Date getCreatedTime() { return created; }
    public Date getExpireTime() { return expire; }
    public int getLaunchType() { return launchType; }
    public String getPath() { return path; }
    public int getExpireMethod() { return expireMethod; }
    public int getReportAmount() { return reportAmount; }
    public Hashtable getSheetsResultDetails() { return sheetsResultDetails; }

    public Hashtable getAllReportResultFiles() {
        return reportFiles;
    }

    /**
     * Declared as Object, so callers must cast it to JRResultFiles.
     */
    public Object getAllResultFiles() {
        return allFiles;
    }
}
