package jet.server.db.version;

/**
 * The details of one sheet of a result: its name, file and format, its size, and the result
 * formats it was written in and those security constrains (bit sets).
 */
public class ResultDetailedInfo implements java.io.Serializable {
    private String sheetName;
    private String fileName;
    private String format;
    private long size;
    private long resultFormats;
    private long constraintFormats;

    public ResultDetailedInfo(String sheetName, String fileName, String format, long size, long resultFormats,
                              long constraintFormats) {
        this.sheetName = sheetName;
        this.fileName = fileName;
        this.format = format;
        this.size = size;
        this.resultFormats = resultFormats;
        this.constraintFormats = constraintFormats;
    }

    public String getSheetName() { return sheetName; }
    public String getFileName() { return fileName; }
    public String getFormat() { return format; }
    public long getSize() { return size; }
    public long getResultFormats() { return resultFormats; }
    public long getConstraintFormats() { return constraintFormats; }
}
