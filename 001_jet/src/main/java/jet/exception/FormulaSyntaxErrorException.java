package jet.exception;

/**
 * A syntax error the formula compiler found in a formula: the formula's name and what is wrong.
 */
public class FormulaSyntaxErrorException extends Exception {

	private String formulaName;
	private String errorStr;

	public FormulaSyntaxErrorException(String formulaName, String errorStr) {
		super(formulaName + ": " + errorStr);
		this.formulaName = formulaName;
		this.errorStr = errorStr;
	}

	public String getErrorStr() {
		return errorStr;
	}
}
