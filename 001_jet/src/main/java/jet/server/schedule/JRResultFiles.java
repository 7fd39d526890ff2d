package jet.server.schedule;

/**
 * The files of a result version: its file and the formats it was written in (comma-separated),
 * with which of them a user has viewed.
 */
public class JRResultFiles implements java.io.Serializable {
    /** the formats a result can have; a format's index is its bit in the viewed status */
    public static final String[] FORMATS = {"rst", "html", "pdf", "xls", "txt", "rtf", "ps", "csv", "xml"};

    private String resultFile;
    private String formats;
    private int viewed = 0;

    public JRResultFiles(String resultFile, String formats) {
        this.resultFile = resultFile;
        this.formats = formats;
    }

    /** the index of the format's name, or -1 */
    public static int getFormat(String format) {
        for (int i = 0; i < FORMATS.length; i++) if (FORMATS[i].equalsIgnoreCase(format)) return i;
        return -1;
    }

    public String getResultFile() {
        return resultFile;
    }

    public String getFormats() {
        return formats;
    }

    public void setFormatViewed(int format) {
        if (format >= 0) viewed |= 1 << format;
    }

    /** a bit for each viewed format */
    public int getFormatViewedStatus() {
        return viewed;
    }
}
