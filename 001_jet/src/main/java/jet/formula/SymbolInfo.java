package jet.formula;

/**
 * The data type of a formula symbol (a field, parameter or formula): one of the type codes below.
 */
public class SymbolInfo {

	public static final int INTEGER = 0;
	public static final int NUMBER = 1;
	public static final int STRING = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int DATE = 5;
	public static final int TIME = 6;
	public static final int DATETIME = 7;

	private int dataType;

	public SymbolInfo(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}
}
