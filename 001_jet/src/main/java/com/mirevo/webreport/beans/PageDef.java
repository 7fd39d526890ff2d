/*
 * Holds a page's size and margins as doubles in one unit fixed by its media type, and convert
 * makes a scaled copy in another media type's unit. Only media type 1 counts as inches and every
 * other value counts as pixels, so converting between two types other than 1 changes nothing. The
 * factor comes from guitools.toolkit.Unit's inch-to-pixel rate.
 */
package com.mirevo.webreport.beans;

import guitools.toolkit.Unit;

import java.io.Serializable;

/**
 * A report page's size: page type name, orientation, width, height and margins, in the unit of its
 * media type: 1 inches, any other pixels (at the screen resolution of guitools.toolkit.Unit).
 */
public class PageDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int mediaType;
	private String typeName;
	private int orientation;
	private double width, height, marginTop, marginRight, marginBottom, marginLeft;

	public PageDef(int mediaType) {
		this.mediaType = mediaType;
	}

	/** The same page in the unit of the other media type. */
	public PageDef convert(int toMediaType) {
		PageDef p = new PageDef(toMediaType);
		// The factor is 1 when both sides share a unit; inches to pixels multiply by the pixels in
		// one inch, and pixels to inches divide by it. If Unit gave 96 pixels per inch, an
		// 8.5-inch width would become 816 pixels, and 816 / 96 = 8.5 on the way back. The double
		// cast keeps the reciprocal from being integer division.
		double f = mediaType == toMediaType || (mediaType != 1 && toMediaType != 1) ? 1
				: mediaType == 1 ? Unit.convertInchToPixel(1.0) : 1 / (double) Unit.convertInchToPixel(1.0);
		// The name and orientation are copied unchanged; only the six lengths are scaled.
		p.typeName = typeName;
		p.orientation = orientation;
		p.width = width * f;
		p.height = height * f;
		p.marginTop = marginTop * f;
		p.marginRight = marginRight * f;
		p.marginBottom = marginBottom * f;
		p.marginLeft = marginLeft * f;
		return p;
	}

	public int getMediaType() {
		return mediaType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}

	public double getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}

	public double getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}

	public double getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}
}
