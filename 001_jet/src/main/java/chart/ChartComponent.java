/*
 * Forms a tree of rectangular chart parts, each with bounds in its parent's coordinates, where
 * both add methods link a child to its parent. The init and locate calls pass down the tree, and
 * subclasses override them to do their own work. Paint gives each child its own translated copy of
 * the graphics, so the child draws from (0, 0). The hit test walks the same tree back from the
 * last child and shifts the point into each child's coordinates on the way down.
 */
package chart;

import chart.graphics.ChartBackground;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A rectangular part of a chart. Its bounds are in its parent's coordinates; it paints itself in
 * its own coordinates (0, 0, width, height): background, then the children, each moved to its
 * bounds, then the border.
 */
public class ChartComponent extends ChartObject
{
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Holds only ChartComponent instances; the loops below cast every element, so any other type
   * would throw ClassCastException.
   */
  protected List children = new ArrayList();
  protected ChartBackground background;
  protected ChartComponent parent;

  public void init()
  {
    for (int i = 0; i < children.size(); i++)
      ((ChartComponent)children.get(i)).init();
  }

  public void locate()
  {
    for (int i = 0; i < children.size(); i++)
      ((ChartComponent)children.get(i)).locate();
  }

  public void paint(Graphics2D g)
  {
    paintBackground(g);
    for (int i = 0; i < children.size(); i++)
    {
      ChartComponent child = (ChartComponent)children.get(i);
      // A copy is needed so that one child's translation does not carry over to the next sibling
      // or to paintBorder; the copy is disposed right after the child paints.
      Graphics2D cg = (Graphics2D)g.create();
      cg.translate(child.x, child.y);
      child.paint(cg);
      cg.dispose();
    }
    paintBorder(g);
  }

  protected void paintBackground(Graphics2D g)
  {
    if (background != null && background.getPattern() != null)
      background.getPattern().fill(g, new Rectangle(0, 0, width, height));
  }

  protected void paintBorder(Graphics2D g)
  {
    if (background != null)
      background.paintBorder(g, new Rectangle(0, 0, width, height));
  }

  /**
   * The component at (x, y) in this component's coordinates: a child hit first, else this one.
   */
  public ChartObject getChartObject(int x, int y)
  {
    // Goes backwards because later children paint over earlier ones. For example, a child at (10,
    // 20) hit at (15, 25) is asked about (5, 5) in its own coordinates.
    for (int i = children.size() - 1; i >= 0; i--)
    {
      ChartComponent child = (ChartComponent)children.get(i);
      if (child.getBounds().contains(x, y))
      {
        ChartObject o = child.getChartObject(x - child.x, y - child.y);
        if (o != null)
          return o;
      }
    }
    // Returns null outside its own rectangle, so a parent that gets null from one child goes on to
    // the earlier children.
    return new Rectangle(0, 0, width, height).contains(x, y) ? this : null;
  }

  public void add(ChartComponent child)
  {
    children.add(child);
    child.parent = this;
  }

  public void add(ChartComponent child, int index)
  {
    // The index is clamped into 0..size, so -3 inserts first and 99 with two children appends.
    children.add(Math.min(Math.max(index, 0), children.size()), child);
    child.parent = this;
  }

  public void remove(ChartComponent child)
  {
    children.remove(child);
  }

  public List getChildren()
  {
    // Returns the live list, so changes to it change the paint and hit-test order.
    return children;
  }

  public ChartComponent getParent()
  {
    return parent;
  }

  public ChartBackground getBackground()
  {
    return background;
  }

  public void setBackground(ChartBackground background)
  {
    this.background = background;
  }

  public Rectangle getBounds()
  {
    return new Rectangle(x, y, width, height);
  }

  public void setBounds(Rectangle r)
  {
    // A null rectangle sets empty bounds at the origin.
    if (r == null)
      setBounds(0, 0, 0, 0);
    else
      setBounds(r.x, r.y, r.width, r.height);
  }

  public void setBounds(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void setLocation(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * The inside of the component, in its own coordinates: its bounds less the border.
   */
  public Rectangle getCoreArea()
  {
    int inset = 0;
    // A border only takes room when a border style is set and a pen exists.
    if (background != null && background.getBorderStyle() != 0 && background.getPen() != null)
      inset = (int)Math.ceil(background.getPen().getPenWidth());
    // For example, a pen width of 1.5 gives an inset of 2, so a 100 x 50 component has a core of
    // (2, 2, 96, 46); the max keeps tiny components from getting negative sizes.
    return new Rectangle(inset, inset, Math.max(0, width - 2 * inset), Math.max(0, height - 2 * inset));
  }
}
