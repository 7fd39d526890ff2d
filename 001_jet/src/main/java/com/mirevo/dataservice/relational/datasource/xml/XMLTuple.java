package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XSDTypes;

/**
 * The texts collected for one record of an XML relation, by column, and their conversion into
 * the record's values by each column's XSD type and pattern. A repeated node keeps its first,
 * last or all occurrences as the column's desc says.
 */
public class XMLTuple {

	private JRelationMetaData metaData;
	private XmlTupleDesc[] descs;
	private String[] texts;
	private TimeZone timeZone;
	private Locale locale;
	private String beginXpath;

	public XMLTuple(JRelationMetaData metaData, XmlTupleDesc[] descs, TimeZone timeZone, Locale locale) {
		this.metaData = metaData;
		this.descs = descs;
		this.timeZone = timeZone;
		this.locale = locale;
		this.texts = new String[descs.length];
	}

	/** Starts the tuple of a record at the xpath: every text is cleared. */
	public void setBeginXpath(String xpath) {
		this.beginXpath = xpath;
		java.util.Arrays.fill(texts, null);
	}

	public String getBeginXpath() {
		return beginXpath;
	}

	/** Sets the text of the column with the name; a column not in the relation is ignored. */
	public void setValue(String columnName, String value) {
		int column = metaData.findColumn(columnName);
		if (column < 1 || value == null)
			return;
		int i = column - 1;
		switch (descs[i].getMultiOccurType()) {
			case 2: // FIRST
				if (texts[i] == null)
					texts[i] = value;
				break;
			case 5: // TOARRAY
				String delim = descs[i].getArrayDelim();
				texts[i] = texts[i] == null ? value
						: texts[i] + (delim == null || delim.length() == 0 ? "," : delim) + value;
				break;
			default:
				texts[i] = value;
		}
	}

	/**
	 * Writes each column's value into the record: its fixed or default value, else its text
	 * converted by its type. Empty text of a non-string column is null. Text that doesn't read as
	 * the type is error 11612.
	 */
	public void convertToRecord(Record record) throws DSException {
		for (int i = 0; i < descs.length; i++) {
			String text = descs[i].getConstantValue() != null ? descs[i].getConstantValue() : texts[i];
			record.setValue(i + 1, convert(descs[i], text));
		}
	}

	private Object convert(XmlTupleDesc desc, String text) throws DSException {
		int type = desc.getDataType();
		if (text == null)
			return null;
		if (type == XSDTypes.STRING)
			return text;
		String s = text.trim();
		if (s.length() == 0)
			return null;
		try {
			switch (type) {
				case XSDTypes.INT:
				case XSDTypes.SHORT:
				case XSDTypes.BYTE:
					return Integer.valueOf(s);
				case XSDTypes.LONG:
					return Long.valueOf(s);
				case XSDTypes.INTEGER:
				case XSDTypes.DECIMAL:
					return new BigDecimal(s);
				case XSDTypes.FLOAT:
				case XSDTypes.DOUBLE:
					return Double.valueOf(s);
				case XSDTypes.BOOLEAN:
					return Boolean.valueOf("true".equals(s) || "1".equals(s));
				case XSDTypes.DATE:
					return new java.sql.Date(parse(desc, s, "yyyy-MM-dd"));
				case XSDTypes.TIME:
					return new java.sql.Time(parse(desc, s, "HH:mm:ss"));
				case XSDTypes.DATETIME:
					return new java.sql.Timestamp(parse(desc, s, "yyyy-MM-dd'T'HH:mm:ss"));
				default:
					return text;
			}
		} catch (NumberFormatException e) {
			throw new DSException(11612, new Object[] {desc.getColumnName(), text}, e);
		} catch (ParseException e) {
			throw new DSException(11612, new Object[] {desc.getColumnName(), text}, e);
		}
	}

	private long parse(XmlTupleDesc desc, String s, String xsdPattern) throws ParseException {
		String pattern = desc.getPattern() == null || desc.getPattern().length() == 0 ? xsdPattern
				: desc.getPattern();
		SimpleDateFormat format = locale == null ? new SimpleDateFormat(pattern)
				: new SimpleDateFormat(pattern, locale);
		if (timeZone != null)
			format.setTimeZone(timeZone);
		return format.parse(s).getTime();
	}
}
