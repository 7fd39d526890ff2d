package com.mirevo.webreport.service.builder.export;

import java.awt.Image;
import java.util.HashMap;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.mode.common.RptRenderer;

/**
 * What the page exporter and its components know of the page being exported: the page, the
 * viewer's settings (resolution, zoom, browser, print or screen, portlet) and values by name that
 * the components share while the page is rendered.
 */
public interface RuntimeInfo {

	public String[][] buildActionList(RptRenderer renderer, String name) throws JDException;

	public String buildDynamicSrc(Image image) throws JDException;

	public boolean buildRenderHeaderTag(StringBuffer buffer, DSField field);

	public Object get(String key);

	public int[] getBorderWidthArray();

	public int getBrowserType();

	public String getCountry();

	public String getCssName(JRObjectResult result);

	public String getDSId(JRObjectResult result);

	public String getDhtmlImgPath();

	public Hashtable getGroups();

	public String getLanguage();

	public HashMap getParamDesc(String paramName) throws Exception;

	public String getReportPropertyInfo(String propertyName);

	public int getZoom();

	public boolean hasContainerBorder();

	public boolean isConnectPage();

	public boolean isIE();

	public boolean isPortlet();

	public boolean isPrint();

	public boolean isRsd();

	public boolean isTrue(String key);

	public boolean isWritingForm();

	public void setWrittingForm(boolean writingForm);

	public boolean noFrame();

	public void put(String key, Object value);

	public int getResolution();

	public int getZoomScale();

	public void destroy();

	public DSPage getDSPage();
}
