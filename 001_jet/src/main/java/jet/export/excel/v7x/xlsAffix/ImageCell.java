package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.report.xls.ChartLocInfo;

/**
 * A picture waiting to be placed on a sheet once the column widths are known: the place it takes
 * and either a picture object of the result or a ready image (isImage).
 */
public class ImageCell
{
  public ChartLocInfo picLoc;
  public DSPicture cell;
  public Image image;
  public boolean isImage;

  public ImageCell(ChartLocInfo picLoc, DSPicture cell)
  {
    this.picLoc = picLoc;
    this.cell = cell;
  }

  public ImageCell(ChartLocInfo picLoc, Image image)
  {
    this.picLoc = picLoc;
    this.image = image;
    isImage = true;
  }
}
