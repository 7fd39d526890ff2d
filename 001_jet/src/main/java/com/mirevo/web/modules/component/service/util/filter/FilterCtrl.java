package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.List;

import jet.formula.SpecFormulaInfo;

/**
 * A filter control of a dashboard as the filter logic sees it: its key, its entries (one a column
 * it filters), the data containers it applies to (all of them, or those listed), its current
 * values, and its kind (slider, range) with the format, SQL type and special formula of its
 * values, and optional customized values (a list, or from and to of a range).
 */
public class FilterCtrl {

	private ComponentKey key;
	private List entries;
	private boolean applyAll;
	private List<ComponentKey> appliedDcs;
	private String[] currentValue;
	private SpecFormulaInfo spi;
	private boolean slider;
	private boolean range;
	private String format;
	private int sqlType;
	private boolean useCustomizedValue;
	private List customizedValueList;
	private String valueFrom;
	private String valueTo;

	public ComponentKey getKey() {
		return key;
	}

	public void setKey(ComponentKey key) {
		this.key = key;
	}

	public List getEntries() {
		return entries;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}

	public boolean isApplyAll() {
		return applyAll;
	}

	public void setApplyAll(boolean applyAll) {
		this.applyAll = applyAll;
	}

	public List<ComponentKey> getAppliedDcs() {
		return appliedDcs;
	}

	public void setAppliedDcs(List appliedDcs) {
		this.appliedDcs = appliedDcs;
	}

	public String[] getCurrentValue() {
		return currentValue;
	}

	/** The chosen values, handed to the control's entries (the filter expressions read them there). */
	public void setCurrentValue(String[] currentValue) {
		this.currentValue = currentValue;
		for (int i = 0; entries != null && i < entries.size(); i++) {
			((FilterEntry) entries.get(i)).setCurrentValue(currentValue);
		}
	}

	public SpecFormulaInfo getSpi() {
		return spi;
	}

	public void setSpi(SpecFormulaInfo spi) {
		this.spi = spi;
	}

	public void setSlider(boolean slider) {
		this.slider = slider;
	}

	public boolean isRange() {
		return range;
	}

	public void setRange(boolean range) {
		this.range = range;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getSQLType() {
		return sqlType;
	}

	public void setSQLType(int sqlType) {
		this.sqlType = sqlType;
	}

	public void setUseCustomizedValue(boolean useCustomizedValue) {
		this.useCustomizedValue = useCustomizedValue;
	}

	public List getCustomizedValueList() {
		return customizedValueList;
	}

	public void setCustomizedValueList(List customizedValueList) {
		this.customizedValueList = customizedValueList;
	}

	public String getValueFrom() {
		return valueFrom;
	}

	public void setValueFrom(String valueFrom) {
		this.valueFrom = valueFrom;
	}

	public String getValueTo() {
		return valueTo;
	}

	public void setValueTo(String valueTo) {
		this.valueTo = valueTo;
	}
}
