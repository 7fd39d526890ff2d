package chart;

/**
 * Layout constants of the chart painting, in pixels.
 */
public class ChartEnv
{
  /**
   * Space kept between two components of a platform (title, paper, legend).
   */
  public static final int GAP_BETWEEN_COMPNENT = 5;
  /**
   * Margin of a paper laid out by the older, fixed rules.
   */
  public static final int OLD_PAPER_MARGINE = 10;
  /**
   * Margin between the platform border and its paper.
   */
  public static final int PLATFORM_PAPER_MARGINE = 5;
  /**
   * Distance between a graph shape and the hint (value label) placed beside it.
   */
  public static final int STATIC_HINT_GAP = 5;
  /**
   * Extra space added around a word-wrapped label.
   */
  public static final int WORDWRAPPER_GAP = 2;
}
