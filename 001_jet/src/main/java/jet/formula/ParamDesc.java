package jet.formula;

import java.io.Serializable;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.parameter.definition.Definition;
import jet.parameter.runtime.ParameterRuntime;

/**
 * A parameter as the engine sees it: name, type (a type name such as "Integer", "String",
 * "Date", kept as its SQL type), prompt, default values, limit (min, max), and the value set for
 * a run (a DbValue, or an fArray for a multiple value parameter). A parameter may take its value
 * list from a query column (its definition), may import other parameters into that query, and
 * may be a level of a cascade (chainID, previous and next level).
 */
public class ParamDesc implements Serializable, Cloneable {

	public static Locale defaultLocale = Locale.getDefault();

	public String name;
	/** The type name ("Integer", "String", "Date"...). */
	public String type;
	public boolean isStringNull;
	public String stringFormat;

	/** The SQL type (java.sql.Types) of the type name. */
	private int sqlType;
	private String prompt;
	private Vector limit;
	private Vector values;
	private String format;
	private int operation;
	private int defaultIndex;
	private String binding;
	private boolean multipleValue;
	private String column;
	private Vector columns;
	private boolean distinct;
	private boolean required;
	private String importSql;
	private String securityEntry;
	private Vector importParams = new Vector();
	private Vector referedBy = new Vector();
	private boolean useCurrentDate;
	private boolean useCurrentDateWhenBlank;
	private String dynamicTemplate;
	private String chainID;
	private String previousLevel;
	private String nextLevel;
	private boolean setAsParameter;
	private boolean cascading;
	private boolean hideWhenSingleValue;
	private String dataSource;
	private boolean allowTypeIn;
	private int whenOutOfRange;
	private boolean allowAll;
	private boolean allSelected;
	private int beColumn;
	private Vector showValues;
	private DbValue value;
	private Definition definition = new Definition();
	private transient ParameterRuntime parameterRuntime;

	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values, String format, int operation, int defaultIndex, String binding, boolean multipleValue) {
		this.name = name;
		this.type = type;
		this.sqlType = typeToSqlType(type);
		this.prompt = prompt;
		this.limit = limit == null ? new Vector() : limit;
		this.values = values == null ? new Vector() : values;
		this.format = format;
		this.operation = operation;
		this.defaultIndex = defaultIndex;
		this.binding = binding;
		this.multipleValue = multipleValue;
	}

	/** The SQL type of a parameter type name. */
	public static int typeToSqlType(String t) {
		if (t == null)
			return Types.VARCHAR;
		t = t.trim().toLowerCase();
		if (t.equals("integer") || t.equals("int") || t.equals("smallint") || t.equals("tinyint"))
			return Types.INTEGER;
		if (t.equals("long") || t.equals("bigint"))
			return Types.BIGINT;
		if (t.equals("number") || t.equals("double") || t.equals("float") || t.equals("real") || t.equals("currency"))
			return Types.DOUBLE;
		if (t.equals("bigdecimal") || t.equals("decimal") || t.equals("numeric"))
			return Types.DECIMAL;
		if (t.equals("boolean") || t.equals("bit"))
			return Types.BIT;
		if (t.equals("date"))
			return Types.DATE;
		if (t.equals("time"))
			return Types.TIME;
		if (t.equals("datetime") || t.equals("timestamp"))
			return Types.TIMESTAMP;
		return Types.VARCHAR;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getSqlType() {
		return sqlType;
	}

	public DbColDesc getColDesc() {
		return new DbColDesc(name, sqlType, sqlType == Types.VARCHAR ? 255 : 20, sqlType == Types.DECIMAL || sqlType == Types.DOUBLE ? 6 : 0);
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String s) {
		prompt = s;
	}

	public Vector getLimit() {
		return limit;
	}

	/** The value list; one fetched from a query is fetched again first when the values it was fetched with changed. */
	public Vector getValues() {
		if (parameterRuntime != null && parameterRuntime.isValueListOutOfDate())
			parameterRuntime.fetchValueList();
		return values;
	}

	public String getFormat() {
		return format;
	}

	public int getOperation() {
		return operation;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	/** Makes the value at the given index of the value list (fetched again when out of date) the default and the current value. */
	public void setDefaultIndex(int i) {
		Vector values = getValues();
		defaultIndex = i;
		if (values != null && i >= 0 && i < values.size()) {
			Object o = values.elementAt(i);
			try {
				if (o instanceof DbValue)
					setValue((DbValue) o, defaultLocale);
				else
					setValue(o == null ? null : o.toString(), defaultLocale);
			} catch (IllegalArgumentException e) {
				// a listed value that is not a value of the parameter's type leaves the value as it was
			}
		}
	}

	/** Makes the value at the given index of the value list the default. */
	public void setDefaultValue(int i) {
		setDefaultIndex(i);
	}

	/** The default value, as the catalog parameter gives it: the value at the default index, else (index -1 or past the end) the last value, else null. */
	public String getDefaultValue() {
		if (values == null || values.isEmpty())
			return null;
		int i = defaultIndex >= 0 && defaultIndex < values.size() ? defaultIndex : values.size() - 1;
		Object o = values.elementAt(i);
		return o == null ? null : o.toString();
	}

	public boolean isValuesNotEmpty() {
		return values != null && !values.isEmpty();
	}

	public String getBinding() {
		return binding;
	}

	public boolean isMultipleValue() {
		return multipleValue;
	}

	public void setIsMultipleValue(boolean b) {
		multipleValue = b;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String s) {
		column = s;
	}

	public Vector getColumns() {
		return columns;
	}

	public void setColumns(Vector v) {
		columns = v;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean b) {
		distinct = b;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean b) {
		required = b;
	}

	public String getImportSql() {
		return importSql;
	}

	public void setImportSql(String s) {
		importSql = s;
	}

	public String getSecurityEntry() {
		return securityEntry;
	}

	public void setSecurityEntry(String s) {
		securityEntry = s;
	}

	/** The names of the parameters this one's value list query uses. */
	public Vector getImportParams() {
		return importParams;
	}

	public void setImportParams(Vector v) {
		importParams = v == null ? new Vector() : v;
	}

	/** Whether this parameter's value list uses other parameters. */
	public boolean isReferOther() {
		return !importParams.isEmpty();
	}

	/**
	 * Whether this is a parameter of type Parameters (a dynamic parameter): its value chooses
	 * which other parameters are asked.
	 */
	public boolean IsParameters() {
		return "Parameters".equalsIgnoreCase(type);
	}

	/** The parameters that use this one. */
	public Vector getReferedBy() {
		return referedBy;
	}

	public boolean isReferedBy() {
		return !referedBy.isEmpty();
	}

	public boolean isUseCurrentDate() {
		return useCurrentDate;
	}

	public void setUseCurrentDate(boolean b) {
		useCurrentDate = b;
	}

	public boolean isUseCurrentDateWhenBlank() {
		return useCurrentDateWhenBlank;
	}

	public void setUseCurrentDateWhenBlank(boolean b) {
		useCurrentDateWhenBlank = b;
	}

	public String getDynamicTemplate() {
		return dynamicTemplate;
	}

	public void setDynamicTemplate(String s) {
		dynamicTemplate = s;
	}

	public void setCascadingInfo(String chainID, String previousLevel, String nextLevel, boolean setAsParameter) {
		this.chainID = chainID;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
		this.setAsParameter = setAsParameter;
	}

	public String getChainID() {
		return chainID;
	}

	public String getPreviousLevel() {
		return previousLevel == null ? "" : previousLevel;
	}

	public String getNextLevel() {
		return nextLevel == null ? "" : nextLevel;
	}

	public boolean isSetAsParameter() {
		return setAsParameter;
	}

	public boolean isCascading() {
		return cascading;
	}

	public void setIsCascading(boolean b) {
		cascading = b;
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return hideWhenSingleValue;
	}

	public void setHideParameterWhenSingleValueReturn(boolean b) {
		hideWhenSingleValue = b;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String s) {
		dataSource = s;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public void setAllowTypeIn(boolean b) {
		allowTypeIn = b;
	}

	public int getWhenOutOfRange() {
		return whenOutOfRange;
	}

	public void setWhenOutOfRange(int i) {
		whenOutOfRange = i;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean b) {
		allowAll = b;
	}

	/**
	 * Whether all values are selected: only a multiple value parameter that allows all can be
	 * (the catalog's flag is on by default for every parameter).
	 */
	public boolean isAllSelected() {
		return allSelected && multipleValue && allowAll;
	}

	public void setAllSelected(boolean b) {
		allSelected = b;
	}

	/** How the parameter's values come: 0 plain, 1 from a bound column, 4 only the listed values, 5 a query's value. */
	public int getBeColumn() {
		return beColumn;
	}

	public void setBeColumn(int i) {
		beColumn = i;
	}

	public Definition getDefinition() {
		return definition;
	}

	/** Whether the value list comes from a query column. */
	public boolean isColumn() {
		return definition.getBindColumn() != null && definition.getBindColumn().getQueryName() != null
				&& definition.getBindColumn().getQueryName().length() > 0;
	}

	/** Whether the value list column is computed (a formula of the query) rather than a plain column. */
	public boolean isColumnCal() {
		return isColumn() && column != null && !column.equals(definition.getBindColumn().getValueColumn());
	}

	/**
	 * Whether the value list must be fetched: it comes from a query and was not fetched yet, or
	 * was fetched with other values of the parameters the query imports.
	 */
	public boolean needLoadValueList() {
		if (parameterRuntime != null && parameterRuntime.isValueListOutOfDate())
			return true;
		return isColumn() && (showValues == null || showValues.isEmpty());
	}

	public ParameterRuntime getParameterRuntime() {
		if (parameterRuntime == null)
			parameterRuntime = new ParameterRuntime(this);
		return parameterRuntime;
	}

	/** The values shown for the value list, fetched again first as getValues does. */
	public Vector getShowValues() {
		getValues();
		return showValues;
	}

	public void setShowValues(Vector v) {
		showValues = v;
	}

	/** The symbol info of the parameter: its data type code (see SymbolInfo). */
	public SymbolInfo getInfo() {
		String t = type == null ? "" : type.trim().toLowerCase();
		if (t.equals("currency"))
			return new SymbolInfo(SymbolInfo.CURRENCY);
		switch (sqlType) {
		case Types.INTEGER:
		case Types.BIGINT:
			return new SymbolInfo(SymbolInfo.INTEGER);
		case Types.DOUBLE:
		case Types.DECIMAL:
			return new SymbolInfo(SymbolInfo.NUMBER);
		case Types.BIT:
			return new SymbolInfo(SymbolInfo.BOOLEAN);
		case Types.DATE:
			return new SymbolInfo(SymbolInfo.DATE);
		case Types.TIME:
			return new SymbolInfo(SymbolInfo.TIME);
		case Types.TIMESTAMP:
			return new SymbolInfo(SymbolInfo.DATETIME);
		default:
			return new SymbolInfo(SymbolInfo.STRING);
		}
	}

	/** The meaning of the value: what the prompt asks for, else the name. */
	public String getValueMeaning() {
		return prompt == null || prompt.length() == 0 ? name : prompt;
	}

	/** Sets the value to the default (or today for a date parameter that uses the current date). */
	public void initParam(Locale l) {
		if (useCurrentDate && isDateType()) {
			setValue(currentDate(), l);
			return;
		}
		String d = getDefaultValue();
		if (d != null)
			setValue(d, l);
		else if (useCurrentDateWhenBlank && isDateType())
			setValue(currentDate(), l);
	}

	private boolean isDateType() {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	private String currentDate() {
		long now = System.currentTimeMillis();
		if (sqlType == Types.DATE)
			return new java.sql.Date(now).toString();
		if (sqlType == Types.TIME)
			return new java.sql.Time(now).toString();
		return new java.sql.Timestamp(now).toString();
	}

	/** The value: a null value of the parameter's type until one is set (the engines hand it to formulas). */
	public DbValue getValue() {
		if (value == null)
			value = DbValue.makeDbValue(getColDesc());
		return value;
	}

	public void set(DbValue v) {
		value = v;
	}

	/** The value as text ("" when none). */
	public String getStrValue() {
		return value == null || value.isNull() ? "" : value.toString();
	}

	/** The values of a multiple value parameter as texts. */
	public String[] getMultiStrValue() {
		if (value instanceof fArray) {
			fArray a = (fArray) value;
			String[] s = new String[a.size()];
			for (int i = 0; i < s.length; i++)
				s[i] = a.elementAt(i).toString();
			return s;
		}
		return value == null || value.isNull() ? new String[0] : new String[] { value.toString() };
	}

	/** The date pattern used for date values: the parameter's format, else the ISO form. */
	public String getDefaultDateFormat(Locale l) {
		if (format != null && format.length() > 0 && isDateType())
			return format;
		if (sqlType == Types.TIME)
			return "HH:mm:ss";
		if (sqlType == Types.TIMESTAMP)
			return "yyyy-MM-dd HH:mm:ss";
		return "yyyy-MM-dd";
	}

	/** Parses one text value; null when it is not a value of the parameter's type. */
	private DbValue parse(String s, Locale l) {
		DbValue v = DbValue.makeDbValue(getColDesc());
		if (s == null) {
			v.setNull();
			return v;
		}
		try {
			if (isDateType() && s.length() > 0) {
				SimpleDateFormat f = new SimpleDateFormat(getDefaultDateFormat(l), l == null ? defaultLocale : l);
				f.setLenient(false);
				java.util.Date d;
				try {
					d = f.parse(s.trim());
				} catch (ParseException e) {
					// The ISO form is taken too when the parameter has its own format.
					String iso = sqlType == Types.TIME ? "HH:mm:ss" : sqlType == Types.TIMESTAMP ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
					SimpleDateFormat g = new SimpleDateFormat(iso);
					g.setLenient(false);
					try {
						d = g.parse(s.trim());
					} catch (ParseException e2) {
						return null;
					}
				}
				v.setObject(d);
			} else if (s.length() == 0 && sqlType != Types.VARCHAR) {
				v.setNull();
			} else
				v.setValue(s);
			return v;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Whether a value is within the limit (min, max; an empty bound is open). */
	private boolean inLimit(DbValue v, Locale l) {
		if (v == null || v.isNull() || limit == null)
			return true;
		for (int i = 0; i < limit.size() && i < 2; i++) {
			Object b = limit.elementAt(i);
			if (b == null || b.toString().length() == 0)
				continue;
			DbValue bv = parse(b.toString(), l);
			if (bv == null)
				continue;
			int c = v.compareTo(bv);
			if (i == 0 && c < 0 || i == 1 && c > 0)
				return false;
		}
		return true;
	}

	/** The given texts that are not valid values: not of the type, or outside the limit. */
	public String[] detectInvalidValues(String[] vals, Locale l) {
		Vector bad = new Vector();
		for (int i = 0; vals != null && i < vals.length; i++) {
			DbValue v = parse(vals[i], l);
			if (v == null || !inLimit(v, l))
				bad.addElement(vals[i]);
		}
		String[] s = new String[bad.size()];
		bad.copyInto(s);
		return s;
	}

	/** Sets the value from text; an invalid text raises IllegalArgumentException. */
	public void setValue(String s, Locale l) {
		if (multipleValue) {
			setValue(s == null ? null : new String[] { s }, l);
			return;
		}
		DbValue v = parse(s, l);
		if (v == null)
			throw new IllegalArgumentException(name + ": " + s);
		value = v;
	}

	/** Sets the value from a value (a value of another type is taken through its text). */
	public void setValue(DbValue v, Locale l) {
		if (v == null || v.isNull()) {
			value = DbValue.makeDbValue(getColDesc());
			value.setNull();
		} else if (v instanceof fArray || v.getSqlType() == sqlType)
			value = v;
		else
			setValue(v.toString(), l);
	}

	/** Sets the values of a multiple value parameter (a single value parameter takes the first). */
	public void setValue(String[] s, Locale l) {
		if (!multipleValue) {
			setValue(s == null || s.length == 0 ? null : s[0], l);
			return;
		}
		fArray a = new fArray(getColDesc());
		for (int i = 0; s != null && i < s.length; i++) {
			DbValue v = parse(s[i], l);
			if (v == null)
				throw new IllegalArgumentException(name + ": " + s[i]);
			a.addElement(v);
		}
		value = a;
	}

	/** Sets the value list (the values offered). */
	public void setValues(Vector v, Locale l) throws jet.exception.InvalidParameterException {
		values = v == null ? new Vector() : v;
	}

	/** A value as text for display, dates in the default date format. */
	public String getDisplayValue(DbValue v, Locale l) {
		if (v == null || v.isNull())
			return "";
		if (v instanceof DbDateTime) {
			SimpleDateFormat f = new SimpleDateFormat(getDefaultDateFormat(l), l == null ? defaultLocale : l);
			return f.format(((DbDateTime) v).toUtilDate());
		}
		return v.toString();
	}

	public String[] getMultiDisplayValue(fArray a, Locale l) {
		String[] s = new String[a.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = getDisplayValue(a.elementAt(i), l);
		return s;
	}

	public String[] getDisplayValues(Locale l) {
		if (value instanceof fArray)
			return getMultiDisplayValue((fArray) value, l);
		return new String[] { getDisplayValue(value, l) };
	}

	/** The value of a date, time or timestamp parameter that takes the current date, at the given time. */
	public DbValue getDynamicValue(long time, Locale l) {
		DbValue v = DbValue.makeDbValue(getColDesc());
		if (isDateType())
			v.setObject(new java.util.Date(time));
		else
			v.setNull();
		return v;
	}

	/**
	 * Puts the names of the parameters this one imports before its name in the sorted list of
	 * names (adding the parameters to add) and records this one as using them.
	 */
	public void addReferParamToVsortParams(Hashtable src, Hashtable add, Vector sorted) {
		for (int i = 0; i < importParams.size(); i++) {
			String n = String.valueOf(importParams.elementAt(i)).toUpperCase();
			ParamDesc p = (ParamDesc) src.get(n);
			if (p == null || p == this)
				continue;
			if (!p.referedBy.contains(this))
				p.referedBy.addElement(this);
			if (!add.containsKey(n))
				add.put(n, p);
			int me = sorted.indexOf(this.getName());
			int at = sorted.indexOf(p.getName());
			if (at < 0)
				sorted.insertElementAt(p.getName(), me < 0 ? sorted.size() : me);
			else if (me >= 0 && at > me) {
				sorted.removeElementAt(at);
				sorted.insertElementAt(p.getName(), me);
			}
		}
	}

	/** The parameters of a vector by upper case name. */
	public static Hashtable changedVectorToHash(Vector v) {
		Hashtable h = new Hashtable();
		for (int i = 0; v != null && i < v.size(); i++) {
			ParamDesc p = (ParamDesc) v.elementAt(i);
			h.put(p.getName().toUpperCase(), p);
		}
		return h;
	}

	/** Whether p uses q: q is p's previous cascade level or one of p's import parameters. */
	private static boolean uses(ParamDesc p, ParamDesc q) {
		String n = q.getName();
		if (p.cascading && n.equalsIgnoreCase(p.getPreviousLevel()))
			return true;
		for (int i = 0; i < p.importParams.size(); i++)
			if (n.equalsIgnoreCase(String.valueOf(p.importParams.elementAt(i))))
				return true;
		return false;
	}

	/** The parameters of the table that another parameter of the table uses. */
	public static Vector getReferPara(Hashtable params) {
		Vector v = new Vector();
		for (Enumeration e = params.elements(); e.hasMoreElements();) {
			ParamDesc q = (ParamDesc) e.nextElement();
			for (Enumeration f = params.elements(); f.hasMoreElements();) {
				ParamDesc p = (ParamDesc) f.nextElement();
				if (p != q && uses(p, q)) {
					v.addElement(q);
					break;
				}
			}
		}
		return v;
	}

	/** Whether a parameter of the table uses another parameter of the table. */
	public static boolean hasNestedPara(Hashtable params) {
		return !getReferPara(params).isEmpty();
	}

	/** The parameters of the buffer that use pd directly (the next level of a cascade). */
	public static Vector getFirstLevelRelatedParamByValue(Hashtable buff, ParamDesc pd, String value) {
		Vector v = new Vector();
		for (Enumeration e = buff.elements(); e.hasMoreElements();) {
			ParamDesc p = (ParamDesc) e.nextElement();
			if (p != pd && uses(p, pd))
				v.addElement(p);
		}
		return v;
	}

	/** Collects into out the parameters pd uses, and the ones they use, nearest first. */
	public static void getFirstShowParamDescs(Hashtable total, Vector out, ParamDesc pd, String value) {
		for (Enumeration e = total.elements(); e.hasMoreElements();) {
			ParamDesc q = (ParamDesc) e.nextElement();
			if (q != pd && uses(pd, q) && !out.contains(q)) {
				out.addElement(q);
				getFirstShowParamDescs(total, out, q, q.getStrValue());
			}
		}
	}

	public Object clone() {
		try {
			ParamDesc p = (ParamDesc) super.clone();
			p.importParams = (Vector) importParams.clone();
			p.referedBy = new Vector();
			p.parameterRuntime = null;
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public String toString() {
		return name + "=" + getStrValue();
	}
}
