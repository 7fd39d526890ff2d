/*
 * Carries one stored procedure parameter from its metadata to the value bound to it: the
 * constructor sets every field once, and afterwards only the value can change, through setValue.
 */
package toolkit.db;

/**
 * One parameter of a stored procedure, as DatabaseMetaData.getProcedureColumns describes it, with
 * the value given for it.
 */
public class ProcParaInfo implements java.io.Serializable {
    /**
     * The position as the caller gives it; the constructor checks neither its range nor its order.
     */
    private int index;
    private String name;
    private int columnType;
    private int sqlType;
    private String sqlTypeName;
    private int precision;
    private int length;
    /**
     * Scale, radix and nullable are shorts, as getProcedureColumns reports those columns.
     */
    private short scale;
    private short radix;
    private short nullable;
    private boolean input;
    /**
     * Held as text whatever sqlType says, and not checked against that type here.
     */
    private String value;

    public ProcParaInfo(int index, String name, int columnType, int sqlType, String sqlTypeName,
                        int precision, int length, short scale, short radix, short nullable,
                        boolean input, String value) {
        this.index = index;
        this.name = name;
        this.columnType = columnType;
        this.sqlType = sqlType;
        this.sqlTypeName = sqlTypeName;
        this.precision = precision;
        this.length = length;
        this.scale = scale;
        this.radix = radix;
        this.nullable = nullable;
        this.input = input;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getSQLType() {
        return sqlType;
    }

    public String getSQLTypeName() {
        return sqlTypeName;
    }

    public boolean isInput() {
        return input;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
