package com.mirevo.webreport.service.builder.export;

/**
 * Names of the images the exported pages use from the viewer's skin folder.
 */
public final class ExportConstant {

	/** A column filter: index 0 while it can be cleared, 1 otherwise. */
	public static final String[] COLFILTERIMGS = { "filter_clear.gif", "filter.gif" };

	/** A column's sort state: 0 ascending, 1 descending, 2 not sorted. */
	public static final String[] COLSORTIMGS = { "sort_asc.gif", "sort_desc.gif", "sort_none.gif" };

	private ExportConstant() {
	}
}
