/*
 * Converts report object trees between the engine's JetObject model and WebRptObject, in both
 * directions. convertJetRpt2WebRpt walks the tree depth-first, copying each object's class name
 * and instance name. convertProperties encodes each property as a small JSON-like string such as
 * {"c":"...","v":"..."} and adds derived entries such as font families and summary flags.
 * convertWebRpt2JetRpt reverses this: it instantiates each object from its stored class name,
 * decodes the property strings in applyProperties and rebuilds the children. escapeJSONString and
 * unescapeJSONString must stay symmetric, because text written by one is read back by the other.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSortContainer;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.reportset.JetRptReportSet;
import jet.util.FontSets;

import toolkit.db.gui.MappingSQLType;

public class ReportConverterTool {
	/**
	 * View components, typed filter expressions and sort containers are not converted. They return
	 * null and are left out of their parent's child list, so a round trip drops them.
	 */
	public static WebRptObject convertJetRpt2WebRpt(JetObject JetObj) {
		if (JetObj instanceof JetRptViewComponent || JetObj instanceof JetRptTypedFilterExpression
				|| JetObj instanceof JetRptSortContainer) {
			return null;
		}
		WebRptObject webObj = new WebRptObject();
		convertProperties(JetObj, webObj);

		// Only containers get a children list, filled in the original child order.
		if (JetObj instanceof JetContainable) {
			List children = new ArrayList();
			webObj.setChildren(children);
			List JetChildren = ((JetContainable) JetObj).getChildren();
			for (int i = 0, n = JetChildren.size(); i < n; i++) {
				WebRptObject convertedObject = convertJetRpt2WebRpt((JetObject) JetChildren.get(i));
				if (convertedObject != null) {
					children.add(convertedObject);
				}
			}
		}
		return webObj;
	}

	public static JetObject convertWebRpt2JetRpt(WebRptObject webObj) {
		JetObject JetObj = null;
		String className = webObj.getObjectType();
		try {
			// The class is loaded without being initialised and is created through its no-argument
			// constructor. Any failure becomes an IllegalStateException that names the class.
			JetObj = (JetObject) (Class.forName(className, false, ReportConverterTool.class.getClassLoader())
					.asSubclass(JetObject.class).newInstance());
		} catch (InstantiationException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		}
		JetObj.setInstNameDirectly(webObj.getInstanceName());
		applyProperties(webObj, JetObj);

		List children = webObj.getChildren();
		// Any object stored with children must be a JetContainable, since each rebuilt child is
		// added through that cast.
		if (children != null) {
			for (int i = 0, n = children.size(); i < n; i++) {
				JetObject converJetChild = convertWebRpt2JetRpt((WebRptObject) children.get(i));
				((JetContainable) JetObj).add(converJetChild);
			}
		}
		// A report set gets its naming system and the afterNewTree call only after its whole
		// subtree has been attached.
		if (JetObj instanceof JetRptReportSet) {
			((JetRptReportSet) JetObj).createNamingSystem(true);
			JetObject.afterNewTree(JetObj);
		}
		return JetObj;
	}

	/**
	 * Fills webObj with the object's identity and one encoded string per property, and collects
	 * each formula text it writes into the formula queue. Fields, pictures, areas and chart
	 * platforms carry a link; a non-empty link adds a HasLink flag.
	 */
	private static void convertProperties(JetObject jetObj, WebRptObject webObj) {
		boolean hasLink = false;
		JetLink link = null;
		if (jetObj instanceof JetRptField) {
			link = ((JetRptField) jetObj).getLinkProperty();
		} else if (jetObj instanceof JetRptPicture) {
			link = ((JetRptPicture) jetObj).getLinkProperty();
		} else if (jetObj instanceof JetRptArea) {
			link = ((JetRptArea) jetObj).getLinkProperty();
		} else if (jetObj instanceof JetRptChartPlatform) {
			link = (JetLink) ((JetRptChartPlatform) jetObj).getLinkProperty();
		}
		if (link != null && !link.isEmpty()) {
			hasLink = true;
		}
		List formulaQueue = new ArrayList();
		webObj.setFormulaQueue(formulaQueue);
		webObj.setInstanceName(jetObj.getInstName());
		webObj.setObjectType(jetObj.getClass().getName());
		Map properties = new HashMap();
		webObj.setProperties(properties);
		Set pNames = jetObj.getProperties().keySet();
		for (String pName : (Set<String>) pNames) {
			JetProperty JetProp = jetObj.nameToProperty(pName);
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			// A runtime change expression is written under "r" and excludes the "c", "b" and "f"
			// keys. Otherwise any combination of those three may appear, each followed by a comma.
			if (JetProp.isSetRuntimeChgBy()) {
				String expNodeAttrValue = JetProp.getRuntimeChangeBy().toString();
				sb.append("\"r\":\"").append(escapeJSONString(expNodeAttrValue)).append("\"").append(",");
				formulaQueue.add(expNodeAttrValue);
			} else {
				if (JetProp.isChagneByFmtt()) {
					String expNodeAttrValue = JetProp.getChangeByFmtt().toString();
					sb.append("\"c\":\"").append(escapeJSONString(expNodeAttrValue)).append("\"").append(",");
					formulaQueue.add(expNodeAttrValue);
				}
				if (JetProp.isChangeByBL()) {
					String expNodeAttrValue = JetProp.getChangeByBL().toString();
					sb.append("\"b\":\"").append(escapeJSONString(expNodeAttrValue)).append("\"").append(",");
					formulaQueue.add(expNodeAttrValue);
				}
				if (JetProp.isChangeByOther()) {
					String expNodeAttrValue = JetProp.getChangeByObject().toString();
					sb.append("\"f\":\"").append(escapeJSONString(expNodeAttrValue)).append("\"").append(",");
					formulaQueue.add(expNodeAttrValue);
				}
			}
			String propertyUnitValue = JetProp.toUnitString();
			// Expressions and the unit value are escaped, so a quote inside them cannot end a field early.
			propertyUnitValue = escapeJSONString(propertyUnitValue);
			// The Link property is skipped after its text is built, so it gets no entry in
			// properties.
			if (pName.equalsIgnoreCase("Link")) {
				continue;
			} else {
				// The value always closes the object. For example, a property with format
				// expression X and unit value 10 becomes {"c":"X","v":"10"}.
				sb.append("\"v\":\"").append(propertyUnitValue).append("\"").append("}");
			}
			properties.put(JetProp.getName(), sb.toString());
		}

		// Database fields get an IsSummary flag, judged against their matching parent data
		// container.
		if (jetObj instanceof JetRptDBField) {
			JetRptDataContainer container = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(
					(JetRptObject) jetObj, TemplateKit.DCs);
			String isSummary = Boolean.toString(ComponentKit.isSummaryField((JetRptDBField) jetObj, container));
			putFontEntry("IsSummary", isSummary, properties);
		}

		if (jetObj instanceof JetRptChartPlatform) {
			String vals = ComponentKit.getChartDisplayValueNames((JetRptChartPlatform) jetObj);
			putFontEntry("DisplayValueNames", vals, properties);
			String groups = ComponentKit.getChartDisplayGroupNames((JetRptChartPlatform) jetObj);
			putFontEntry("DisplayGroupNames", groups, properties);
		}
		if (hasLink) {
			putFontEntry("HasLink", Boolean.toString(hasLink), properties);
		}

		// FontFace is added only when the font name is not changed at run time; bilingual names
		// are resolved to an English family first.
		if (jetObj instanceof JetRptField) {
			if (!((JetRptField) jetObj).fontName.isSetRuntimeChgBy()) {
				String fontFace = fontFaceOf((JetRptField) jetObj);
				putFontEntry("FontFace", fontFace, properties);
			}
		}

		// Chart paper, chart legends and chart labels get one resolved font entry per name
		// property, keyed by that property's name.
		if (jetObj instanceof JetRptChartPaper) {
			String[] nms = resolveFontNames((JetRptChartPaper) jetObj, CHART_PAPER_FONTNAMES, CHART_PAPER_FONTSTYLES);
			for (int i = 0, n = CHART_PAPER_FONTNAMES.length; i < n; ++i) {
				putFontEntry(CHART_PAPER_FONTNAMES[i], nms[i], properties);
			}
		}
		if (jetObj instanceof JetRptChartLegend || jetObj instanceof JetRptChartLabel) {
			String[] nms = resolveFontNames((JetRptChartComponent) jetObj, CHART_LABEL_FONTNAMES, CHART_LABEL_FONTSTYLES);
			for (int i = 0, n = CHART_LABEL_FONTNAMES.length; i < n; ++i) {
				putFontEntry(CHART_LABEL_FONTNAMES[i], nms[i], properties);
			}

		}
		if (jetObj instanceof JetRptFilterControl) {
			putFontEntry("SQLType", String.valueOf(MappingSQLType.mergeParamTypeToSQLType((((JetRptFilterControl) jetObj).getArtificialDataType()))), properties);
		}
	}

	/**
	 * Decodes the strings written by convertProperties; names for which the target object has no
	 * property are skipped. For example, {"v":"10"} loses its braces, leaving the piece "v":"10",
	 * and the key "v" sets the unit value to 10.
	 */
	private static void applyProperties(WebRptObject webObj, JetObject jetObj) {
		jetObj.setEditable();
		Map properties = webObj.getProperties();
		Iterator propertyIter = properties.keySet().iterator();
		while (propertyIter.hasNext()) {
			String pName = (String) propertyIter.next();
			String pValue = (String) properties.get(pName);

			JetProperty jetProp = jetObj.nameToProperty(pName);
			if (jetProp == null) {
				continue;
			}
			// Drops the outer braces, then splits the body at commas, passing the double quote as
			// both delimiters to StringUtil.split.
			pValue = pValue.substring(1, pValue.length() - 1);
			List splits = StringUtil.split(pValue, ',', new String[]{"\"", "\""});
			for (int i = 0, n = splits.size(); i < n; i++) {
				String subString = (String) splits.get(i);
				// Each piece is cut at its first colon, so a colon inside the value survives. The
				// key keeps its quotes and is matched by the letter it contains, and the value has
				// its surrounding quotes removed before it is unescaped.
				int colonIndex = subString.indexOf(":");
				String subAttrName = subString.substring(0, colonIndex);
				String subAttrValue = subString.substring(colonIndex + 1, subString.length());
				if (subAttrName.indexOf("c") != -1) {
					jetProp.setCanChangeByFmtt(true);
					jetProp.setChangeByFmtt(unescapeJSONString(subAttrValue.substring(1, subAttrValue.length() - 1)));
				}
				if (subAttrName.indexOf("b") != -1) {
					jetProp.setCanChangeByBL(true);
					jetProp.setChangeByBL(unescapeJSONString(subAttrValue.substring(1, subAttrValue.length() - 1)));
				}
				if (subAttrName.indexOf("f") != -1) {
					jetProp.setCanChangeByOthers(true);
					jetProp.setChangeByObject(unescapeJSONString(subAttrValue.substring(1, subAttrValue.length() - 1)));
				}
				if (subAttrName.indexOf("v") != -1) {
					jetProp.setUnitValue(unescapeJSONString(subAttrValue.substring(1, subAttrValue.length() - 1)));
				}
				if (subAttrName.indexOf("r") != -1) {
					jetProp.setRuntimeChangeBy(unescapeJSONString(subAttrValue.substring(1, subAttrValue.length() - 1)));
				}
			}
		}
	}

	/**
	 * Puts a backslash before a quote or a backslash, and replaces the five control characters \b
	 * \f \n \r \t with their escapes. All other characters pass through unchanged, and null
	 * returns null; for example, a"b becomes a\"b.
	 */
	public static String escapeJSONString(String str) {
		if (str == null) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		char[] chs = str.toCharArray();
		int n = chs == null ? 0 : chs.length;
		char ch;
		for (int i = 0; i < n; i++) {
			ch = chs[i];
			switch (ch) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\b':
					sb.append("\\b");
					break;
				case '\f':
					sb.append("\\f");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses escapeJSONString. After a backslash, b, f, n, r and t become control characters,
	 * and any other character, such as a quote or a backslash, stands for itself. A backslash at
	 * the very end is kept; for example, a\"b gives a"b.
	 */
	public static String unescapeJSONString(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = str.length(); i < n; i++) {
			char ch = str.charAt(i);
			if (ch == '\\' && i + 1 < n) {
				ch = str.charAt(++i);
				switch (ch) {
					case 'b': ch = '\b'; break;
					case 'f': ch = '\f'; break;
					case 'n': ch = '\n'; break;
					case 'r': ch = '\r'; break;
					case 't': ch = '\t'; break;
					default: break;
				}
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Writes a derived value in the same {"v":"..."} form that convertProperties uses for
	 * properties.
	 */
	private static void putFontEntry(String name, String value, Map props) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"v\":\"").append(value).append("\"").append("}");
		props.put(name, sb.toString());
	}

	/**
	 * A font name starting with '*' is treated as bilingual and replaced by its English family
	 * name, chosen using the field's bold and italic settings.
	 */
	private static String fontFaceOf(JetRptField tf) {
		String name = tf.fontName.get();
		boolean bilingual = (name.charAt(0) == '*');
		return bilingual ? englishFamily(name, tf.bold.get(), tf.italic.get()) : name;
	}

	/**
	 * The name and style arrays are parallel: resolveFontNames pairs entry i of a names array with
	 * entry i of its styles array, so both must keep the same length and order.
	 */
	public static String[] CHART_PAPER_FONTNAMES = {"AxisXLabelTextFontName", "AxisYLabelTextFontName",
			"AxisY2LabelTextFontName", "AxisZLabelTextFontName", "HintTextFontName"};

	public static String[] CHART_PAPER_FONTSTYLES = {"AxisXLabelTextFontStyle", "AxisYLabelTextFontStyle",
			"AxisY2LabelTextFontStyle", "AxisZLabelTextFontStyle", "HintTextFontStyle"};

	public static String[] CHART_LABEL_FONTNAMES = {"LabelTextFontName"};
	public static String[] CHART_LABEL_FONTSTYLES = {"LabelTextFontStyle"};

	/**
	 * Reads each name property as a string. Bilingual names are resolved using the style read from
	 * the paired style property.
	 */
	private static String[] resolveFontNames(JetRptChartComponent cmp, String[] nameProps, String[] styleProps) {
		String[] names = new String[nameProps.length];
		for (int i = 0, n = names.length; i < n; ++i) {
			String name = (String) cmp.getPropertyByName(nameProps[i]).getObject();
			boolean bilingual = (name.charAt(0) == '*');
			if (bilingual) {
				// style: 1 = bold, 2 = italic, 3 = bold italic
				int style = ((Number) cmp.getPropertyByName(styleProps[i]).getObject()).intValue();
				// For example, style 3 sets both bold and italic, style 2 sets only italic, and
				// any value other than 1, 2 or 3 sets neither.
				name = englishFamily(name, style == 1
						|| style == 3,
						style == 2
								|| style == 3);
			}
			names[i] = name;
		}
		return names;
	}

	/**
	 * Combines the flags into an AWT style by OR-ing bold and italic, asks FontSets for the font
	 * at size 16, and returns its family name in English.
	 */
	private static String englishFamily(String font, boolean bold, boolean italic) {
		int style = 0;
		if (bold) style |= java.awt.Font.BOLD;
		if (italic) style |= java.awt.Font.ITALIC;

		return FontSets.getFont(font, style, 16).getFamily(Locale.ENGLISH);
	}
}
