package jet.server.schedule;

/**
 * The files of a result version: its file and the formats it was written in (a bit for each of
 * FORMATS), with which of them a user has viewed.
 */
public class JRResultFiles implements java.io.Serializable {
    /** the formats a result can have; a format's index is its bit in the viewed status */
    public static final String[] FORMATS = {"rst", "html", "pdf", "xls", "txt", "rtf", "ps", "csv", "xml"};

    private String resultFile;
    private long formats;
    private int viewed = 0;

    public JRResultFiles(String resultFile, long formats) {
        this.resultFile = resultFile;
        this.formats = formats;
    }

    /** the name of the format's code */
    public static String getFormat(int format) {
        return format >= 0 && format < FORMATS.length ? FORMATS[format] : null;
    }

    public String getResultFile() {
        return resultFile;
    }

    public long getFormats() {
        return formats;
    }

    public void setFormatViewed(String format) {
        for (int i = 0; i < FORMATS.length; i++) if (FORMATS[i].equalsIgnoreCase(format)) viewed |= 1 << i;
    }

    /** a bit for each viewed format */
    public int getFormatViewedStatus() {
        return viewed;
    }
}
