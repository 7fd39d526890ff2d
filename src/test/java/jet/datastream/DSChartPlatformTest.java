/*
 * Builds a clustered bar chart of two series and three categories on a DSChartPlatform, using
 * runtime properties, a data cube and a proxy Communicator. The chart is painted onto a 400 x 300
 * white image and pixels of two exact colors are counted. Its properties are written and read
 * back, with propLength checked against the written byte count. The HTML drilldown map is checked
 * for one area per bar with a value, and the applet properties for the category and value data.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chart.ChartDefinition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jet.rptengine.LayoutRunTimeInfo;
import jet.util.VersionControlable;

import org.junit.Test;

/**
 * A chart in the result stream: painted, written and read back, mapped for HTML.
 */
public class DSChartPlatformTest
{
  /**
   * A stream input of the current layout (version 0).
   */
  static class CurrentInput extends DataInputStream implements VersionControlable
  {
    /**
     * Supplies version 0 to readProperties through VersionControlable.
     */
    CurrentInput(byte[] b)
    {
      super(new ByteArrayInputStream(b));
    }

    public int getVersion()
    {
      return 0;
    }
  }

  /**
   * A bar chart of two series (2020, 2021) and three categories, 400 x 300 at 96 dpi, with a
   * communicator that only knows the layout run time info.
   */
  static DSChartPlatform chart()
  {
    ChartDefinition cd = new ChartDefinition("Region", "Year");
    List values = new ArrayList();
    values.add(new String[] {"0", "Sales", "Sales"});
    cd.addType("Bar Clustered 2-D", values, false);
    DSChartPlatform p = new DSChartPlatform();
    p.setRuntimeProperty("ChartDefinition", cd.writeToString());
    p.setRuntimeProperty("HyperLink", "detail.html");
    p.setRuntimeProperty("XHyperLink", "");
    p.setRuntimeProperty("ZHyperLink", "");
    p.setRuntimeProperty("IsBVData", Boolean.FALSE);
    // The size is converted from pixels at 96 dpi so that the chart matches the 400 x 300 image
    // and the resolution the communicator reports.
    p.setWidth(guitools.toolkit.Unit.convertPixelToUnit(400, 96));
    p.setHeight(guitools.toolkit.Unit.convertPixelToUnit(300, 96));
    p.setCategories(new ArrayList(Arrays.asList("East", "West", "North")));
    p.setSerieses(new ArrayList(Arrays.asList("2020", "2021")));
    List cube = new ArrayList();
    List rows = new ArrayList();
    // The cube holds one list of series rows, each with one value per category; number types may
    // be mixed.
    rows.add(new ArrayList(Arrays.asList(new Double(10), new Double(20), new Double(30))));
    // The second series has no value for West, so it draws only two bars: 3 + 2 = 5 in all.
    rows.add(new ArrayList(Arrays.asList(new Integer(15), null, new Integer(5))));
    cube.add(rows);
    p.setDataCube(cube);
    p.setDataReady(true);
    p.setDisplayValueNames(new String[] {"Sales"});
    p.setChartID("Chart1");
    final LayoutRunTimeInfo info = new LayoutRunTimeInfo();
    // The dynamic proxy answers only getLayoutRunTimeInfo and getResolution (96). Every other
    // method returns null, which throws a NullPointerException for a method with a primitive
    // return type.
    p.setCommunicator((Communicator)Proxy.newProxyInstance(Communicator.class.getClassLoader(),
      new Class[] {Communicator.class},
      (proxy, m, args) -> m.getName().equals("getLayoutRunTimeInfo") ? info
        : m.getName().equals("getResolution") ? Integer.valueOf(96) : null));
    return p;
  }

  static BufferedImage paint(DSChartPlatform p)
  {
    // Filling the image white first means the counted colors can only come from the chart's
    // drawing.
    BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 400, 300);
    p.paint(g);
    g.dispose();
    return img;
  }

  @Test
  public void chartResultPaintsItsBars()
  {
    BufferedImage img = paint(chart());
    int blue = 0;
    int red = 0;
    for (int x = 0; x < 400; x++)
      for (int y = 0; y < 300; y++)
      {
        // Masks off the alpha byte so the comparison uses only the RGB value.
        int rgb = img.getRGB(x, y) & 0xFFFFFF;
        if (rgb == 0x3366CC)
          blue++;
        else if (rgb == 0xDC3912)
          red++;
      }
    // The thresholds only require that a good number of pixels of each of the two colors were
    // painted.
    assertTrue(blue > 1000);
    assertTrue(red > 300);
  }

  @Test
  public void propertiesRoundTripThroughBytes() throws Exception
  {
    DSChartPlatform p = chart();
    p.setCatSpecF("year");
    p.setCategoryAndSeriesDisplayName(new String[] {"Region", null});
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    p.writeProperties(out);
    out.flush();
    // propLength has to predict exactly how many bytes writeProperties writes.
    assertEquals(bytes.size(), p.propLength());

    DSChartPlatform back = new DSChartPlatform();
    back.readProperties(new CurrentInput(bytes.toByteArray()), null);
    assertEquals(p.getCategories(), back.getCategories());
    assertEquals(p.getSerieses(), back.getSerieses());
    assertEquals(p.getDataCube(), back.getDataCube());
    assertEquals("Chart1", back.getChartID());
    assertEquals("year", back.getCatSecF());
    assertEquals("Region", back.getCategoryAndSeriesDisplayName()[0]);

    // an empty series list is written as one series row a cube, and counted so
    p.setSerieses(new ArrayList());
    bytes.reset();
    // bytes was reset, so its size counts only this second write even though the same
    // DataOutputStream is reused.
    p.writeProperties(out);
    out.flush();
    assertEquals(bytes.size(), p.propLength());
  }

  @Test
  public void htmlMapHasAnAreaForEveryBar()
  {
    DSChartPlatform p = chart();
    // The drilldown map is read after a paint.
    paint(p);
    List map = p.getHtmlDrilldownMap();
    int bars = 0;
    for (int i = 0; i < map.size(); i++)
    {
      Map area = (Map)map.get(i);
      // Only areas that carry both an xValue and a zValue count as bars.
      if (area.get("xValue") != null && area.get("zValue") != null)
      {
        bars++;
        assertEquals("detail.html", area.get("hyperLink"));
        String[] c = ((String)area.get("coords")).split(",");
        // Each coordinate must lie between 0 and 400, the image width.
        for (int k = 0; k < c.length; k++)
          assertTrue(Integer.parseInt(c[k]) >= 0 && Integer.parseInt(c[k]) <= 400);
      }
    }
    // one area per bar that has a value: 3 + 2
    assertEquals(5, bars);
    Map applet = p.getAppletProperties();
    assertNotNull(applet.get(chart.util.ChartRenderTools.CategoryKey));
    // The applet properties hand over the same data cube under the value key.
    assertEquals(p.getDataCube(), applet.get(chart.util.ChartRenderTools.ValueKey));
  }
}
