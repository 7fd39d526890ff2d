/*
 * Stand-in: part of the 3-D chart painting engine, which is not part of this project. It projects
 * the 3-D chart obliquely and draws plain shapes.
 */
package chart.chart3d;

/**
 * A 3-D affine matrix projecting space points (x, y, z) on the paper:
 * sx = m00 x + m01 y + m02 z + m03, sy = m10 x + m11 y + m12 z + m13. It keeps the viewing
 * angles it was built from (degrees: [0] elevation, [1] turn around the upright axis).
 */
public class ChartMatrix
{
  public float m00 = 1, m01 = 0, m02 = 0, m03 = 0;
  public float m10 = 0, m11 = 1, m12 = 0, m13 = 0;
  private double[] angle = {0, 0};

  public void unit()
  {
    m00 = 1; m01 = 0; m02 = 0; m03 = 0;
    m10 = 0; m11 = 1; m12 = 0; m13 = 0;
    angle = new double[] {0, 0};
  }

  /**
   * An oblique view: x to the right, y up (screen y grows down), z (depth) going back at the turn
   * angle, shortened by depthScale; the origin of space lands on (ox, oy).
   */
  public void oblique(double elevation, double turn, float depthScale, float ox, float oy)
  {
    double a = Math.toRadians(turn);
    m00 = 1; m01 = 0; m02 = (float)(Math.cos(a) * depthScale); m03 = ox;
    m10 = 0; m11 = -1; m12 = (float)(-Math.sin(a) * depthScale); m13 = oy;
    angle = new double[] {elevation, turn};
  }

  public void transform(float[][] in, float[][] out)
  {
    for (int i = 0; i < in.length; i++)
    {
      float x = in[i][0], y = in[i][1], z = in[i].length > 2 ? in[i][2] : 0;
      out[i][0] = m00 * x + m01 * y + m02 * z + m03;
      out[i][1] = m10 * x + m11 * y + m12 * z + m13;
    }
  }

  public static double[] getAngle(ChartMatrix m)
  {
    return m == null ? new double[] {0, 0} : (double[])m.angle.clone();
  }
}
