package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

/**
 * A picture waiting to be placed on a sheet (once the column widths or its link's target are
 * known): its template (whose picture file the export keeps), the picture object when there is
 * one, its link and its place.
 */
public class PictureInfo
{
  protected DSTemplatible template;
  protected DSPicture picture;
  private HLink link;
  private ChartLocInfo loc;

  public PictureInfo(DSTemplatible template)
  {
    this.template = template;
  }

  /** The picture of a result object. */
  public PictureInfo(DSPicture picture)
  {
    this(picture == null ? null : picture.getTemplate());
    this.picture = picture;
  }

  public DSTemplatible getTemplate()
  {
    return template;
  }

  public DSPicture getPicture()
  {
    return picture;
  }

  public HLink getLink()
  {
    return link;
  }

  public void setLink(HLink link)
  {
    this.link = link;
  }

  public ChartLocInfo getLoc()
  {
    return loc;
  }

  public void setLoc(ChartLocInfo loc)
  {
    this.loc = loc;
  }
}
