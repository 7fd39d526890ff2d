package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

/**
 * A control on the report that filters the records of its data container by a column's values.
 */
public class JetRptFilterControl extends JetRptField {

	/** The values selected in the control, and whether it filters every data container of the report. */
	public JetVector currentSelects = new JetVector(this, "CurrentSelects");
	public JetBoolean applyToAll = new JetBoolean(this, "ApplyToAllDataContainer");

	public JetRptFilterControl() {
	}

	/** The selected values, or null when nothing is selected. */
	public String[] getCurrentSelects() {
		Vector v = currentSelects.get();
		if (v == null)
			return null;
		String[] s = new String[v.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(v.elementAt(i));
		return s;
	}

	public void setCurrentSelects(String[] values) {
		Vector v = null;
		if (values != null) {
			v = new Vector();
			for (int i = 0; i < values.length; i++)
				v.addElement(values[i]);
		}
		currentSelects.set(v);
	}

	public boolean isApplyToAllDataContainer() {
		return applyToAll.get();
	}

	/**
	 * Whether the control is built into a data container (it filters that container's data), rather
	 * than standing in the report on its own.
	 */
	public boolean isBuildInFilterCtrl() {
		for (Object p = getParent(); p != null; p = p instanceof jet.controls.JetObject ? ((jet.controls.JetObject) p).getParent() : null) {
			if (p instanceof jet.reportset.JetRptReport)
				return false;
			if (p instanceof JetRptDataContainer)
				return true;
		}
		return false;
	}

	/** The columns the control's values filter (OnScreenFilter.OSFEntry), in their order. */
	private transient java.util.Vector filterEntries = new java.util.Vector();

	/**
	 * The entries as the report file keeps them: a list of entries (JetVector's text form), each
	 * the list of its catalog, data source, resource type, query, business logic, business logic
	 * column and column ("" for none). They are read back as FilterEntry objects, and a copy of the
	 * control (dup) gets its own.
	 */
	public jet.controls.JetProperty filterEntriesText = new jet.controls.JetProperty(this, "FilterEntries") {
		public String toUnitString() {
			if (filterEntries.isEmpty())
				return null;
			JetVector rows = new JetVector(null, null);
			for (int i = 0; i < filterEntries.size(); i++) {
				OnScreenFilter.OSFEntry e = (OnScreenFilter.OSFEntry) filterEntries.elementAt(i);
				String[] f = { e.getCatalogName(), e.getDataSourceName(), String.valueOf(e.getDataResourceType()),
						e.getQueryName(), e.getBLName(), e.getBLColumnName(), e.getColumnName() };
				Vector v = new Vector();
				for (int k = 0; k < f.length; k++)
					v.addElement(f[k] == null ? "" : f[k]);
				JetVector fields = new JetVector(null, null, v);
				rows.add(fields.toUnitString());
			}
			return rows.toUnitString();
		}

		public void setUnitString(String s) {
			filterEntries.clear();
			JetVector rows = new JetVector(null, null);
			rows.setUnitString(s);
			for (int i = 0; i < rows.get().size(); i++) {
				JetVector fields = new JetVector(null, null);
				fields.setUnitString((String) rows.get().elementAt(i));
				String[] f = new String[7];
				for (int k = 0; k < f.length; k++)
					f[k] = k < fields.get().size() && ((String) fields.get().elementAt(k)).length() > 0 ? (String) fields.get().elementAt(k) : null;
				com.mirevo.web.modules.component.service.util.filter.FilterEntry e = new com.mirevo.web.modules.component.service.util.filter.FilterEntry();
				e.setCatalogName(f[0]);
				e.setDataSourceName(f[1]);
				e.setDataResourceType(f[2] == null ? 0 : Integer.parseInt(f[2]));
				e.setQueryName(f[3]);
				e.setBLName(f[4]);
				e.setBLColumnName(f[5]);
				e.setColumnName(f[6]);
				filterEntries.addElement(e);
			}
		}

		public void copyFrom(jet.controls.JetProperty p) {
			setUnitString(p.toUnitString());
		}
	};

	public java.util.List getFilterEntries() {
		return filterEntries;
	}

	public void addFilterEntry(OnScreenFilter.OSFEntry entry) {
		filterEntries.addElement(entry);
	}

	/** The column the control's values run under: its first entry's, as the engine resolves it on each entry; not saved. */
	public jet.controls.JetProperty runtimeColumnName = new jet.controls.JetProperty(this, "RuntimeColumnName") {
		public Object getObject() {
			return filterEntries.isEmpty() ? null : ((OnScreenFilter.OSFEntry) filterEntries.elementAt(0)).getRuntimeColumnName();
		}
	};

	/** The special function the control's values are grouped by, or none. */
	public jet.controls.JetProperty specFunc = new jet.controls.JetProperty(this, "SpecialFunction");
	/** Whether the control offers its own (custom) values instead of the column's, and those values. */
	public JetBoolean useCustomValue = new JetBoolean(this, "UseCustomValue");

	/** The data type the control's values are taken as (a parameter type name, as "String" or "Integer"). */
	public jet.controls.JetString artificialDataType = new jet.controls.JetString(this, "ArtificialDataType");

	public String getArtificialDataType() {
		return artificialDataType.get();
	}
	public JetVector customValues = new JetVector(this, "CustomValues");

	public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
		Object o = specFunc.getObject();
		return o instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) o : null;
	}

	/** The format of the control's values (the field's Format property). */
	public jet.controls.JetStringList getFormatProperty() {
		return format;
	}

	public boolean isUseCustomValue() {
		return useCustomValue.get();
	}

	/** The custom values, in their order (empty when there are none). */
	public java.util.List getCustomValueList() {
		Vector v = customValues.get();
		return v == null ? new Vector() : v;
	}

	/** The names of the data containers of this report the control applies to when it doesn't apply to all. */
	public JetVector applyTo = new JetVector(this, "ApplyTo");

	/**
	 * The names of the data containers the control applies to in the report of the key: the key
	 * "~@IDCURRENT@~" stands for the control's own report, the only one a template names; null for
	 * others.
	 */
	public java.util.List getApplyToInstNames(String reportKey) {
		return "~@IDCURRENT@~".equals(reportKey) ? applyTo.get() : null;
	}
}
