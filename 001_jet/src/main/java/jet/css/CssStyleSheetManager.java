package jet.css;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.Env;

/**
 * The style sheets a report may be given: the .css files of the report home's style folder. A
 * style is named by its file name without ".css" and marked "<CSS>" ("Classic<CSS>").
 */
public class CssStyleSheetManager {

	public static final String CSS_MARK = "<CSS>";

	/** The names of the style sheets of the style folder, sorted; null when there is no such folder. */
	public static List getSupportStyleNameList() {
		File dir = Env.stylePath == null ? null : new File(Env.stylePath);
		String[] files = dir == null ? null : dir.list();
		if (files == null)
			return null;
		Arrays.sort(files);
		List names = new ArrayList();
		for (int i = 0; i < files.length; i++)
			if (files[i].toLowerCase().endsWith(".css") && new File(dir, files[i]).isFile())
				names.add(files[i].substring(0, files[i].length() - 4) + CSS_MARK);
		return names;
	}

	/**
	 * The file of a style named as getSupportStyleNameList names it ("Classic<CSS>"); a name ending
	 * in "*" stands for the file of that name in the style folder. Null when there is no such file.
	 */
	public static String getSuportStyleFullPath(String styleName) {
		if (styleName == null || Env.stylePath == null)
			return null;
		String fileName;
		if (styleName.endsWith(CSS_MARK))
			fileName = styleName.substring(0, styleName.length() - CSS_MARK.length()) + ".css";
		else if (styleName.endsWith("*"))
			fileName = styleName.substring(0, styleName.length() - 1);
		else
			fileName = styleName;
		// only files right in the style folder
		if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.startsWith(".."))
			return null;
		File f = new File(Env.stylePath, fileName);
		return f.isFile() ? f.getPath() : null;
	}
}
