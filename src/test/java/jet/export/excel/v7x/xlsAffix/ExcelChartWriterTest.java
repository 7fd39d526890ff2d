/*
 * Turns a bar chart result into the chart records of an Excel sheet by way of ExcelChartWriter. A
 * DSChartPlatform subclass answers every property its template lacks, so the writer can read
 * whatever it asks for; the test then sets the chart definition, size, categories, series and data
 * cube, and reads the resulting ChartInfo back.
 */
package jet.export.excel.v7x.xlsAffix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import chart.ChartDefinition;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.datastream.DSChartPlatform;
import jet.export.excel.ExcelCache;
import jet.report.xls.ChartInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.GlobalWorksheet;

import org.junit.Test;

/**
 * A chart result becomes the chart records of an Excel sheet.
 */
public class ExcelChartWriterTest
{
  /**
   * A chart whose template gives every property the Excel export asks for a plain value by the
   * kind its name tells: colours grey, flags on, lists empty, names "Arial", numbers 1.
   */
  static class Chart extends DSChartPlatform
  {
    @Override
    public JetProperty getPropertyByName(String name)
    {
      // Properties the platform itself defines win; only missing ones are made up.
      JetProperty p = super.getPropertyByName(name);
      if (p != null)
        return p;
      // The name is lower-cased before its ends are tested, so "ShowLegend" begins with "show" and
      // gets TRUE; the colour test comes first, so a name ending in "color" is grey even if it
      // begins with "show".
      String l = name.toLowerCase();
      Object v;
      if (l.endsWith("color"))
        v = Color.gray;
      else if (l.startsWith("show") || l.startsWith("is") || l.endsWith("contour"))
        v = Boolean.TRUE;
      else if (l.endsWith("list") || l.endsWith("filter") || l.endsWith("values") || l.endsWith("patterns"))
        v = new Vector();
      else if (l.endsWith("name") || l.endsWith("face") || l.endsWith("text") || l.endsWith("format"))
        v = "Arial";
      else
        v = new Integer(1);
      return new JetProperty(null, name, v);
    }
  }

  @Test
  public void barChartBecomesAColumnChartWithItsSeries()
  {
    ChartDefinition cd = new ChartDefinition("Region", "Year");
    List values = new ArrayList();
    values.add(new String[] {"0", "Sales", "Sales"});
    cd.addType("Bar Clustered 2-D", values, false);
    Chart p = new Chart();
    p.setRuntimeProperty("ChartDefinition", cd.writeToString());
    p.setRuntimeProperty("Width", new Integer(400));
    p.setRuntimeProperty("Height", new Integer(300));
    // Three categories and two series; the cube's single layer has one row per series, in series
    // order, with one value per category.
    p.setCategories(new ArrayList(Arrays.asList("East", "West", "North")));
    p.setSerieses(new ArrayList(Arrays.asList("2020", "2021")));
    List rows = new ArrayList();
    rows.add(new ArrayList(Arrays.asList(new Double(10), new Double(20), new Double(30))));
    rows.add(new ArrayList(Arrays.asList(new Double(15), new Double(25), new Double(5))));
    List cube = new ArrayList();
    cube.add(rows);
    p.setDataCube(cube);
    // The data is marked ready before createChartInfo reads it.
    p.setDataReady(true);

    ExcelChartWriter writer = new ExcelChartWriter(new GlobalWorksheet(), "UTF-8", new ExcelCache(false, null, null));
    writer.createChartInfo(p);
    assertFalse(writer.isError());
    ChartInfo info = writer.getChartInfo();
    // A clustered 2-D bar comes out as a ColumnInfo, with one series per row of the cube and its
    // values in category order.
    assertEquals(3, info.getChartTypeInfo().getChartType());
    assertEquals(ColumnInfo.class, info.getChartTypeInfo().getClass());
    assertEquals(2, info.getChartTypeInfo().getSeriesSize());
    assertArrayEquals(new double[] {10, 20, 30}, info.getChartTypeInfo().getSeries(0).getValues(), 0);
    assertArrayEquals(new double[] {15, 25, 5}, info.getChartTypeInfo().getSeries(1).getValues(), 0);
    assertEquals(3, info.getCategorySize());
  }
}
