package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.chart2d.Chart2DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A chart built from a definition and a small data cube is laid out and painted by the
 * platform, its paper and its graph objects.
 */
public class ChartPlatformTest
{
  private static final int W = 400;
  private static final int H = 300;
  private static final int BLUE = ChartPropertyValues.DEFAULTCOLORS[0];
  private static final int RED = ChartPropertyValues.DEFAULTCOLORS[1];

  private static List values(String name)
  {
    List l = new ArrayList();
    l.add(new String[] {"0", name, name});
    return l;
  }

  /**
   * Paints a chart of the given definition; data[i] is the Number[series][category][value] cube
   * of data set i.
   */
  private static BufferedImage paint(ChartDefinition cd, List categories, List series, Number[][][]... data)
  {
    ChartDataSetInfo[] infos = cd.getChartDataSetInfos();
    ChartDataSetModel model = new ChartDataSetModel(infos, categories, series, new String[] {"Sales"},
      new ArrayList(Arrays.asList(data)));
    model.init();
    ChartPlatform platform = new ChartPlatform(cd, model, new ChartPlatformProperties());
    platform.setBounds(0, 0, W, H);
    platform.add(new Chart2DPaper(platform, new ChartCoordinatePaperProperties()));
    platform.add(new ChartLegend(platform, new ChartLegendProperties()), 0);
    platform.init();
    platform.locate();
    BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, W, H);
    platform.paint(g);
    g.dispose();
    return img;
  }

  private static int count(BufferedImage img, int rgb)
  {
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
          n++;
    return n;
  }

  /**
   * The height of the colour's pixels in the given column range.
   */
  private static int height(BufferedImage img, int rgb, int x0, int x1)
  {
    int top = H;
    int bottom = -1;
    for (int x = x0; x < x1; x++)
      for (int y = 0; y < H; y++)
        if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
        {
          top = Math.min(top, y);
          bottom = Math.max(bottom, y);
        }
    return bottom < 0 ? 0 : bottom - top + 1;
  }

  private static Number[][][] cube(double[][] v)
  {
    Number[][][] d = new Number[v.length][][];
    for (int s = 0; s < v.length; s++)
    {
      d[s] = new Number[v[s].length][];
      for (int c = 0; c < v[s].length; c++)
        d[s][c] = new Number[] {new Double(v[s][c])};
    }
    return d;
  }

  @Test
  public void barsOfTwoSeriesAndThreeCategoriesArePainted()
  {
    ChartDefinition cd = new ChartDefinition("Region", "Year");
    cd.addType("Bar Clustered 2-D", values("Sales"), false);
    BufferedImage img = paint(cd, Arrays.asList("East", "West", "North"), Arrays.asList("2020", "2021"),
      cube(new double[][] {{10, 20, 30}, {15, 25, 5}}));
    assertTrue(count(img, BLUE) > 1000);
    assertTrue(count(img, RED) > 1000);
    // the paper takes 12/16 of the width on the left of the legend: thirds are the categories
    int third = (W * 12 / 16) / 3;
    int east = height(img, BLUE, 0, third);
    int north = height(img, BLUE, 2 * third, 3 * third);
    assertTrue("North is three times East", Math.abs(north - 3 * east) <= 3);
    assertTrue(height(img, RED, 2 * third, 3 * third) < north);
  }

  @Test
  public void secondaryAxisCarriesItsOwnDataSet()
  {
    ChartDefinition cd = new ChartDefinition("Region", null);
    cd.addType("Bar Clustered 2-D", values("Sales"), false);
    cd.addType("Line Absolute 2-D", values("Margin"), true);
    BufferedImage img = paint(cd, Arrays.asList("East", "West", "North"), null,
      cube(new double[][] {{100, 200, 300}}), cube(new double[][] {{0.1, 0.2, 0.3}}));
    assertEquals(2, cd.getChartDataSetInfos().length);
    assertEquals(1, cd.getChartDataSetInfos()[1].getAxisInfo());
    assertTrue(count(img, BLUE) > 1000);
    // The line (second pattern) of values 0.1 to 0.3 rises across most of the paper height
    // because it has its own axis; on the bars' axis (0 to 300) it would lie flat.
    assertTrue(height(img, RED, 0, W * 12 / 16) > 100);
  }
}
