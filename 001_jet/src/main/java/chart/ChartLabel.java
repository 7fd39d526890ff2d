package chart;

import chart.properties.ChartLabelProperties;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A title label of the platform. Title types: 0 free (placed by its bounds), 1 top, 2 bottom,
 * 3 left, 4 right. The text is aligned in the bounds by the text alignment (0 left, 1 centre,
 * 2 right) and centred vertically.
 */
public class ChartLabel extends ChartComponent
{
  public static final int MARGIN = 2;

  private ChartLabelProperties properties;
  private int titleType;
  private boolean title;
  private float textX;
  private float textY;

  public ChartLabel(ChartLabelProperties properties)
  {
    this.properties = properties == null ? new ChartLabelProperties() : properties;
    this.background = this.properties.getBackground();
  }

  public ChartLabelProperties getProperties()
  {
    return properties;
  }

  public int getTitleType()
  {
    return titleType;
  }

  public void setTitleType(int titleType)
  {
    this.titleType = titleType;
  }

  public boolean isTitle()
  {
    return title;
  }

  public void setTitle(boolean title)
  {
    this.title = title;
  }

  public String getText()
  {
    return properties.getText();
  }

  public Rectangle2D getTextDimension()
  {
    return properties.getTextStyle().getDimension(properties.getText());
  }

  @Override
  public void locate()
  {
    Rectangle2D d = getTextDimension();
    switch (properties.getTextAlignment())
    {
      case 1:
        textX = (float)((width - d.getWidth()) / 2);
        break;
      case 2:
        textX = (float)(width - d.getWidth() - MARGIN);
        break;
      default:
        textX = MARGIN;
        break;
    }
    textY = (float)((height - d.getHeight()) / 2);
  }

  /**
   * The background is read from the properties at each paint, as the platform and the paper do.
   */
  @Override
  public void paint(Graphics2D g)
  {
    background = properties.getBackground();
    super.paint(g);
    properties.getTextStyle().drawString(g, properties.getText(), textX, textY);
  }
}
