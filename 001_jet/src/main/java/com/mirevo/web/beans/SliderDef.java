package com.mirevo.web.beans;

/**
 * A slider: a filter control whose values are chosen on a scale, one value (type 0) or a range
 * (type 1).
 */
public class SliderDef extends FilterControlDef {

	private static final long serialVersionUID = 1L;

	private int sliderType;

	public int getSliderType() {
		return sliderType;
	}
}
