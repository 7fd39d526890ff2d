package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

/**
 * A ready image waiting to be placed on a sheet: the image, its size in units, the hyperlink it
 * carries (or null), the place it gets (setPicLoc) and the format index of the cells under it
 * (-1: none).
 */
public class ImageLink
{
  public Image img;
  public int width;
  public int height;
  public HLink link;
  public ChartLocInfo picLoc;
  public int xfIndex = -1;

  public ImageLink(Image img, int width, int height, HLink link)
  {
    this.img = img;
    this.width = width;
    this.height = height;
    this.link = link;
  }

  public void setPicLoc(ChartLocInfo loc)
  {
    picLoc = loc;
  }
}
