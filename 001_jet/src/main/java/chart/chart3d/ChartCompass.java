/*
 * Stand-in: part of the 3-D chart painting engine, which is not part of this project. It projects
 * the 3-D chart obliquely and draws plain shapes.
 */
package chart.chart3d;

/**
 * Which faces of a box the viewer sees. Face bits: 0 bottom, 1 top, 2 left, 3 right, 4 back,
 * 5 front.
 */
public class ChartCompass
{
  private int viewFaces;

  public ChartCompass(int viewFaces)
  {
    this.viewFaces = viewFaces;
  }

  public int getViewFaces()
  {
    return viewFaces;
  }

  /**
   * The faces seen of the box whose paper corners start at index from (4 bottom corners, then
   * further quads, the last 4 being the top): those the view shows, with top and bottom swapped
   * when the top lies under the bottom (a bar below the axis).
   */
  public int shownFace(float[][] tVertex, int from)
  {
    int mask = viewFaces;
    if (tVertex != null && tVertex.length >= from + 8)
    {
      float bottom = tVertex[from][1];
      float top = tVertex[tVertex.length - 4][1];
      if (top > bottom && (mask & 2) != 0)
        mask = (mask & ~2) | 1;
    }
    return mask;
  }
}
