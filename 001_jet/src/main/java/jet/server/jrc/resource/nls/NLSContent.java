package jet.server.jrc.resource.nls;

import java.util.Locale;
import java.util.Map;

/**
 * The translations of a report for a locale, by category (0 labels, 1 data formats, 2 font names,
 * 3 to 5 more label kinds), with the report's path and version, the encoding of its bundle, and
 * which categories are on.
 */
public class NLSContent implements java.io.Serializable {
    private Locale locale;
    private Map[] content;
    private String reportPath;
    private int versionNumber;
    private String encoding;
    private boolean enableLabel = true;
    private boolean enableFormat = true;
    private boolean enableFont = true;

    public NLSContent(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() { return locale; }
    public Map[] getContent() { return content; }
    public void setContent(Map[] content) { this.content = content; }
    public String getReportPath() { return reportPath; }
    public void setReportPath(String path) { reportPath = path; }
    public int getVersionNumber() { return versionNumber; }
    public void setVersionNumber(int n) { versionNumber = n; }
    public String getEncoding() { return encoding; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
    public boolean isEnableLabel() { return enableLabel; }
    public void setEnableLabel(boolean b) { enableLabel = b; }
    public boolean isEnableFormat() { return enableFormat; }
    public void setEnableFormat(boolean b) { enableFormat = b; }
    public boolean isEnableFont() { return enableFont; }
    public void setEnableFont(boolean b) { enableFont = b; }
}
