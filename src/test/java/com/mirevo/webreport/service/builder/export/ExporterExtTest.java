package com.mirevo.webreport.service.builder.export;

import static org.junit.Assert.*;

import java.awt.Image;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.PagedResult;
import jet.report.mode.common.RptRenderer;

/** A page of the result rendered to HTML by the page exporter and its components, with its CSS. */
public class ExporterExtTest {

	/** The viewer's settings for one page on screen (96 dpi, 100%, not IE, no portlet). */
	static class Info implements RuntimeInfo {
		final HashMap values = new HashMap();
		final BidiHashMap objects = new BidiHashMap();
		final DSPage page;
		boolean writingForm;

		Info(DSPage page) {
			this.page = page;
			values.put("csslink", "page.css");
			values.put("userCss", "user.css");
			values.put("tmpMap", new BidiHashMap());
		}

		public String[][] buildActionList(RptRenderer renderer, String name) { return new String[0][]; }
		public String buildDynamicSrc(Image image) { return "img"; }
		public boolean buildRenderHeaderTag(StringBuffer buffer, DSField field) { return false; }
		public Object get(String key) { return values.get(key); }
		public int[] getBorderWidthArray() { return new int[4]; }
		public int getBrowserType() { return 0; }
		public String getCountry() { return "US"; }
		public String getCssName(JRObjectResult result) { return "jro_" + result.getTemplate().getInstName(); }
		public String getDSId(JRObjectResult result) {
			String id = (String) objects.get(result);
			if (id == null) {
				id = "ds" + objects.getKOMap().size();
				objects.put(id, result);
			}
			return id;
		}
		public String getDhtmlImgPath() { return "images/"; }
		public Hashtable getGroups() { return new Hashtable(); }
		public String getLanguage() { return "en"; }
		public HashMap getParamDesc(String paramName) { return new HashMap(); }
		public String getReportPropertyInfo(String propertyName) { return "#ffffff"; }
		public int getZoom() { return 100; }
		public boolean hasContainerBorder() { return false; }
		public boolean isConnectPage() { return false; }
		public boolean isIE() { return false; }
		public boolean isPortlet() { return false; }
		public boolean isPrint() { return false; }
		public boolean isRsd() { return false; }
		public boolean isTrue(String key) { return Boolean.TRUE.equals(values.get(key)); }
		public boolean isWritingForm() { return writingForm; }
		public void setWrittingForm(boolean b) { writingForm = b; }
		public boolean noFrame() { return true; }
		public void put(String key, Object value) { values.put(key, value); }
		public int getResolution() { return PagedResult.RES; }
		public int getZoomScale() { return 1; }
		public void destroy() { values.clear(); }
		public DSPage getDSPage() { return page; }
	}

	@Test
	public void pageTextsInHtml() throws Exception {
		DSPage page = PagedResult.page(1, new Object[][] { {"Sales <report>", 96, 96}, {"Total 42", 480, 192} });
		// fields carry their border color and show their value from the data (as field templates do)
		java.util.Vector fields = ((jet.datastream.DSSection) page.getChildren().get(0)).getChildren();
		for (int i = 0; i < fields.size(); i++) {
			((JRObjectResult) fields.get(i)).setRuntimeProperty("BorderColor", java.awt.Color.black);
			((JRObjectResult) fields.get(i)).setRuntimeProperty("ValueFromDB", Boolean.TRUE);
		}
		String html = new String(new ExporterExt(new Info(page)).export(), "UTF-8");
		// the texts, HTML-escaped, in the order of the page, inside the page's block
		int title = html.indexOf("Sales &lt;report&gt;"), total = html.indexOf("Total 42");
		assertTrue(html, title > 0 && total > title);
		assertTrue(html, html.indexOf("jro_page") < title);
		// the field sits at its place in pixels at 96 dpi and carries its id
		String div = html.substring(html.lastIndexOf("<div", total), total);
		assertTrue(div, div.contains("left:480px;top:192px;"));
		// the page's CSS closes with the page style rule
		assertTrue(html, html.contains(".pageStyle{display:block;}"));
	}
}
