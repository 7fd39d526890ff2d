package chart.chart2d;

/**
 * An affine 2-D matrix mapping layer points to screen points: x' = m00 x + m01 y + m02,
 * y' = m10 x + m11 y + m12. Each operation is applied after what the matrix already does.
 */
public class Chart2DMatrix
{
  public float m00 = 1, m01 = 0, m02 = 0;
  public float m10 = 0, m11 = 1, m12 = 0;

  public void unit()
  {
    m00 = 1; m01 = 0; m02 = 0;
    m10 = 0; m11 = 1; m12 = 0;
  }

  public void shift(float dx, float dy)
  {
    m02 += dx;
    m12 += dy;
  }

  public void scale(float sx, float sy)
  {
    m00 *= sx; m01 *= sx; m02 *= sx;
    m10 *= sy; m11 *= sy; m12 *= sy;
  }

  /**
   * Mirrors at the x axis (y turns to -y), as screen y grows downwards.
   */
  public void xmirror()
  {
    m10 = -m10; m11 = -m11; m12 = -m12;
  }

  /**
   * Swaps x and y, for charts turned on their side.
   */
  public void bench1()
  {
    float a = m00, b = m01, c = m02;
    m00 = m10; m01 = m11; m02 = m12;
    m10 = a; m11 = b; m12 = c;
  }

  /**
   * Turns x to -y and y to x.
   */
  public void bench2()
  {
    float a = m00, b = m01, c = m02;
    m00 = -m10; m01 = -m11; m02 = -m12;
    m10 = a; m11 = b; m12 = c;
  }

  /**
   * Applies m after this matrix.
   */
  public void mul(Chart2DMatrix m)
  {
    float a00 = m.m00 * m00 + m.m01 * m10;
    float a01 = m.m00 * m01 + m.m01 * m11;
    float a02 = m.m00 * m02 + m.m01 * m12 + m.m02;
    float a10 = m.m10 * m00 + m.m11 * m10;
    float a11 = m.m10 * m01 + m.m11 * m11;
    float a12 = m.m10 * m02 + m.m11 * m12 + m.m12;
    m00 = a00; m01 = a01; m02 = a02;
    m10 = a10; m11 = a11; m12 = a12;
  }

  public void transform(float[][] in, float[][] out)
  {
    for (int i = 0; i < in.length; i++)
    {
      float x = in[i][0];
      float y = in[i][1];
      out[i][0] = m00 * x + m01 * y + m02;
      out[i][1] = m10 * x + m11 * y + m12;
    }
  }

  public float[] transform(float x, float y)
  {
    return new float[] {m00 * x + m01 * y + m02, m10 * x + m11 * y + m12};
  }
}
