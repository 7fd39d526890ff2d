package jet.server.intf.resource;

import java.util.Date;
import java.util.Hashtable;

/**
 * A result's version: the files a report run gave, the report and catalog versions it came from,
 * and when it expires.
 */
public interface ResultInfo extends ResourceInfo {
    public int getResID();

    public String getTaskId();

    public String getParamFile();

    public String getResultFile();

    /** the formats the result was written in (a bit set) */
    public long getResultFormats();

    public long getLaunchType();

    public boolean getExpire();

    public Date getExpireationTime();

    public int getExpireationMethod();

    public int getReportAmount();

    public Hashtable getSheetsResultDetails();

    public int getReportResourceId();

    public void setReportResourceId(int id);

    public int getReportVerNum();

    public void setReportVerNum(int number);

    public int getCatalogResourceId();

    public void setCatalogReourceId(int id);

    public int getCatalogVerNum();

    public void setCatalogVerNum(int number);
}
