package com.mirevo.webreport.service.builder.export;

import com.mirevo.webreport.WRException;

/**
 * One object of an exported page that writes itself as HTML.
 */
public interface Component {

	public void render(RenderBuffer buffer) throws WRException;

	/** The stacking order of the component among its siblings. */
	public void setZIndex(int zIndex);
}
