/*
 * Holds a chart's data description as plain mutable fields that its builder sets one by one. The
 * ChartInfo getters return values, category and series; the other settings are only stored here.
 * Getters hand back the stored objects themselves, so changing a returned list changes this
 * description.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;

/**
 * A chart's data description, filled from the chart's definition.
 */
public class ChartInfoImpl implements ChartInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * The value and formula lists start empty rather than null, and stay non-null unless a setter
	 * is given null.
	 */
	private List values = new ArrayList();
	private WMetaData category;
	private WMetaData series;
	private String encodingX;
	private String encodingZ;
	private int sortX;
	private int sortZ;
	private boolean data3D;
	private boolean detail;
	private List formulaMetas = new ArrayList();

	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public WMetaData getCategory() {
		return category;
	}

	public void setCategory(WMetaData category) {
		this.category = category;
	}

	public WMetaData getSeries() {
		return series;
	}

	public void setSeries(WMetaData series) {
		this.series = series;
	}

	public void setEncodingX(String s) {
		encodingX = s;
	}

	public void setEncodingZ(String s) {
		encodingZ = s;
	}

	public void setSortX(int i) {
		sortX = i;
	}

	public void setSortZ(int i) {
		sortZ = i;
	}

	public void set3DData(boolean b) {
		data3D = b;
	}

	public void setDetail(boolean b) {
		detail = b;
	}

	public void setFormulaMetas(List l) {
		formulaMetas = l;
	}
}
