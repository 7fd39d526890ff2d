package jet.formula;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import jet.Env;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.FormulaSyntaxErrorException;

/**
 * Stand-in for the formula compiler (which turns formulas into a Java class): it checks each
 * formula's text for balanced parentheses and quotes, records the names it refers to (@Name),
 * writes the formulas of one compile into one file named after the class, and tells the listener
 * the syntax errors it found.
 */
public class FormulaCompiler {

	private FormulaCompilerListener listener;

	public FormulaCompiler(FormulaCompilerListener listener) {
		this.listener = listener;
	}

	/** Compiles formulas (JetRptFormula) into the class className; returns the file written. */
	public String compileFormulas(Vector formulas, String className, VarsTable vars) throws IOException {
		Vector errors = new Vector();
		File dir = new File(Env.temporaryPath == null ? System.getProperty("java.io.tmpdir") : Env.temporaryPath);
		dir.mkdirs();
		File file = new File(dir, className + ".class");
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			w.write("class " + className + "\n");
			for (int i = 0; i < formulas.size(); i++) {
				JetRptFormula f = (JetRptFormula) formulas.get(i);
				String err = check(f.getExpression());
				if (err != null)
					errors.add(new FormulaSyntaxErrorException(f.getName(), err));
				f.formulainfo.setReferences(ParseParametersForQueryFactory.getParameterNamesInSql(f.getExpression()));
				w.write("formula " + f.getName() + "\n" + f.getExpression() + "\nend\n");
			}
		} finally {
			w.close();
		}
		if (listener != null)
			listener.translateComplete(errors);
		return file.getPath();
	}

	/** Whether the parentheses and string quotes of a formula's text are balanced. */
	public static boolean isBalanced(String text) {
		return check(text) == null;
	}

	// null when the parentheses and string quotes of the text are balanced
	private static String check(String text) {
		if (text == null)
			return "empty formula";
		int depth = 0;
		boolean inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"')
				inString = !inString;
			else if (!inString && c == '(')
				depth++;
			else if (!inString && c == ')' && --depth < 0)
				return "unexpected ) at " + i;
		}
		if (inString)
			return "unclosed string";
		return depth == 0 ? null : "missing )";
	}
}
