package com.mirevo.webreport;

/**
 * A data container of a report (table, chart, crosstab ...) as the browser sees it: whether it
 * can be filtered and sorted.
 */
public interface DContainerInfo {

	public boolean isFilterable();

	public boolean isSortable();
}
