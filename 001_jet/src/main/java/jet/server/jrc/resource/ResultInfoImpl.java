/*
 * Holds a result version's run data alongside the inherited name, creator, number and file; the
 * result file and the real path are one field. The report and catalog origin IDs start at -1 to
 * mark none, and viewed-format states are kept per report key in a private table.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.intf.resource.ResultInfo;

/**
 * A result's version: the files a report run gave (the result file is its real path), the task,
 * the report and catalog versions it came from, and its expiry.
 */
public class ResultInfoImpl extends ResourceInfoImpl implements ResultInfo {
    /**
     * -1 until set, like the report and catalog resource IDs below.
     */
    private int resID = -1;
    private String taskId;
    private String paramFile;
    private long resultFormats;
    private long launchType;
    private boolean expire;
    private Date expireationTime;
    private int expireationMethod;
    /**
     * Defaults to 1, a single report.
     */
    private int reportAmount = 1;
    /**
     * Starts as an empty table rather than null, but the setter can replace it with any table,
     * including null.
     */
    private Hashtable sheetsResultDetails = new Hashtable();
    private String specifiedFolder;
    /**
     * Report key to Integer status; only reachable key by key through the two methods below.
     */
    private Hashtable viewedFormats = new Hashtable();
    /**
     * The version numbers default to 0, while the resource IDs default to -1.
     */
    private int reportResourceId = -1, reportVerNum, catalogResourceId = -1, catalogVerNum;

    /**
     * Type code 3, the value PathInfoImpl.isResult tests for.
     */
    public int getResourceType() { return 3; }
    public int getResID() { return resID; }
    public void setResID(int id) { resID = id; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String id) { taskId = id; }
    public String getParamFile() { return paramFile; }
    public void setParamFile(String f) { paramFile = f; }
    public String getResultFile() { return realPath; }
    public void setResultFile(String f) { realPath = f; }
    public long getResultFormats() { return resultFormats; }
    public void setResultFormats(long formats) { resultFormats = formats; }
    public long getLaunchType() { return launchType; }
    public void setLaunchType(long type) { launchType = type; }
    public boolean getExpire() { return expire; }
    public void setExpire(boolean expire) { this.expire = expire; }
    public Date getExpireationTime() { return expireationTime; }
    public void setExpireationTime(Date time) { expireationTime = time; }
    public int getExpireationMethod() { return expireationMethod; }
    public void setExpireationMethod(int m) { expireationMethod = m; }
    public int getReportAmount() { return reportAmount; }
    public void setReportAmount(int n) { reportAmount = n; }
    public Hashtable getSheetsResultDetails() { return sheetsResultDetails; }
    public void setSheetsResultDetails(Hashtable details) { sheetsResultDetails = details; }
    public String getSpecifiedFolder() { return specifiedFolder; }
    public void setSpecifiedFolder(String folder) { specifiedFolder = folder; }
    /** the viewed formats (JRResultFiles.getFormatViewedStatus) of the files of a report key */
    public void setViewedFormats(String key, int status) { viewedFormats.put(key, Integer.valueOf(status)); }
    /**
     * A key never set reads as 0.
     */
    public int getViewedFormats(String key) { Integer s = (Integer) viewedFormats.get(key); return s == null ? 0 : s.intValue(); }
    public int getReportResourceId() { return reportResourceId; }
    public void setReportResourceId(int id) { reportResourceId = id; }
    public int getReportVerNum() { return reportVerNum; }
    public void setReportVerNum(int n) { reportVerNum = n; }
    public int getCatalogResourceId() { return catalogResourceId; }
    public void setCatalogReourceId(int id) { catalogResourceId = id; }
    public int getCatalogVerNum() { return catalogVerNum; }
    public void setCatalogVerNum(int n) { catalogVerNum = n; }
}
