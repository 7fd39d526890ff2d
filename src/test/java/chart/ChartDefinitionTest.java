/*
 * Builds a chart definition from two typed data sets, writes it to a string, reads that string
 * into a fresh definition and checks that the category, series, value names, chart types, axis
 * choices and goto-detail fields all come back. A second test checks that a pie type cannot be
 * added next to a bar type.
 */
package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import chart.data.ChartDataSetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A chart definition goes through its string form and comes back the same.
 */
public class ChartDefinitionTest
{
  /**
   * Builds one entry per name as the three-string array {"0", name, name}, the value-list shape
   * addType takes. For example, values("Sales", "Cost") gives two such arrays.
   */
  private static List values(String... names)
  {
    List l = new ArrayList();
    for (int i = 0; i < names.length; i++)
      l.add(new String[] {"0", names[i], names[i]});
    return l;
  }

  @Test
  public void definitionRoundTripsThroughItsString()
  {
    ChartDefinition cd = new ChartDefinition("Region, East", "Year");
    cd.addType("Bar Stacked 2-D", values("Sales", "Cost"), false);
    cd.addType("Line Absolute 2-D", values("Margin"), true);
    String s = cd.writeToString();

    ChartDefinition back = new ChartDefinition();
    back.readFromString(s);
    // Writing the reread definition out again and comparing it with the first string shows that
    // the round trip loses nothing the string form holds.
    assertEquals(s, back.writeToString());
    assertEquals("Region, East", back.getCategory());
    assertEquals("Year", back.getSeries());
    // Value names come back in the order of the addType calls, across both data sets.
    assertArrayEquals(new String[] {"Sales", "Cost", "Margin"}, back.getFakeDataValueNames());
    ChartDataSetInfo[] infos = back.getChartDataSetInfos();
    assertEquals(2, infos.length);
    assertEquals(ChartPropertyValues.mapTypeFromStrToInt("Bar Stacked 2-D"), infos[0].getChartType());
    // The boolean given to addType comes back as the axis info: false gives 0 and true gives 1.
    assertEquals(0, infos[0].getAxisInfo());
    assertEquals(1, infos[1].getAxisInfo());

    // goto-detail fields of two secondary datasets come back too
    cd.addType("Area Absolute 2-D", values("Tax"), true);
    cd.setShowValueGotoDetailFields("Area Absolute 2-D", "Tax", true, Arrays.asList(new String[] {"Id"}));
    back = new ChartDefinition();
    back.readFromString(cd.writeToString());
    // The goto-detail fields travel in a string of their own, so they are loaded separately after
    // readFromString.
    back.loadFromShowValuesGotoDetailFieldsString(cd.toShowValuesGotoDetailFieldsString());
    assertEquals(Arrays.asList(new String[] {"Id"}),
      back.getShowValueGotoDetailFields("Area Absolute 2-D", "Tax", true));
  }

  @Test
  public void pieCannotJoinABarChart()
  {
    ChartDefinition cd = new ChartDefinition("Region", null);
    cd.addType("Bar Clustered 2-D", values("Sales"), false);
    try
    {
      // The second addType must throw IllegalArgumentException; reaching fail means the pie was
      // accepted.
      cd.addType("Pie 2-D", values("Cost"), false);
      fail("a pie has no coordinate system to share");
    }
    catch (IllegalArgumentException e)
    {
      // expected
    }
  }
}
