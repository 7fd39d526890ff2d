package jet.reportLogic.builder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.util.css.CssParser;

import jet.controls.JetObject;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Builds the action that gives report objects the properties of a style sheet. The style is a
 * style name of the style folder ("Classic<CSS>"), a style file, or CSS text. A rule applies to an
 * object when its selector is "*", the object's type (its class name after "JetRpt", as
 * "NewTable"), or "#" and the instance name of the object or of one it is inside; each declaration
 * sets the object's property of that name, where the object has one.
 */
public class ApplyCSSStyleActionBuilder extends EditingActionBuilder {

	private IReport report;
	private Vector targets;
	private String style;
	private boolean byBL;
	private Map rules;
	/** Instance-name selectors of the rules matched by an object enclosing the one being styled. */
	private final Vector inherited = new Vector();

	/** Reads the style sheet; one that can't be found or read is a JCSSException. */
	public ApplyCSSStyleActionBuilder(Object report, Vector targets, String style, boolean byBL) throws JCSSException {
		this.report = report instanceof IReport ? (IReport) report : null;
		this.targets = targets;
		this.style = style;
		this.byBL = byBL;
		this.rules = readRules();
	}

	private final CreatingAction action = new CreatingAction();

	/** The steps can't fail once built (see CreatingAction), so the action's doAction throws nothing checked. */
	public CreatingAction build() {
		JetRptView view = (JetRptView) getCurrentViewObj(report);
		for (int i = 0; targets != null && i < targets.size(); i++)
			apply(view, (JetObject) targets.elementAt(i), rules);
		return action;
	}

	protected Action getAction() {
		return action;
	}

	private Map readRules() throws JCSSException {
		// no style, or the report style "None" (the first of the web's style list), sets nothing
		if (style == null || "None".equals(style))
			return new java.util.HashMap();
		String css = style;
		String path = CssStyleSheetManager.getSuportStyleFullPath(style);
		if (path == null && style.indexOf('{') < 0 && new File(style).isFile())
			path = style;
		if (path != null) {
			try {
				css = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new JCSSException(e);
			}
		} else if (style.indexOf('{') < 0) {
			throw new JCSSException("No style sheet " + style);
		}
		CssParser parser = new CssParser(css);
		parser.parse();
		return parser.getRules();
	}

	private void apply(JetRptView view, JetObject object, Map rules) {
		String className = object.getClass().getName();
		int marker = className.lastIndexOf(".JetRpt");
		String type = marker < 0 ? null : className.substring(marker + ".JetRpt".length());
		int added = 0;
		for (Iterator it = rules.entrySet().iterator(); it.hasNext();) {
			Map.Entry rule = (Map.Entry) it.next();
			String selector = (String) rule.getKey();
			if (!inherited.contains(selector) && !selector.equals("*") && !selector.equals(type) && !selector.equals("#" + object.getInstName()))
				continue;
			if (selector.startsWith("#") && !inherited.contains(selector)) {
				inherited.addElement(selector);
				added++;
			}
			for (Iterator d = ((Map) rule.getValue()).entrySet().iterator(); d.hasNext();) {
				Map.Entry decl = (Map.Entry) d.next();
				String name = (String) decl.getKey();
				if (object.nameToProperty(name) == null)
					continue;
				PropertyAction action = new PropertyAction();
				action.prepareToEditProperty(view, object, name, (String) decl.getValue(), byBL);
				getAction().addAtomicAction(action);
			}
		}
		Vector children = object.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				apply(view, (JetObject) children.elementAt(i), rules);
		inherited.setSize(inherited.size() - added);
	}
}
