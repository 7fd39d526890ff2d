package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A communicator met while exporting to Excel, with the page number its pages follow (the pages
 * exported before it): the exporters keep them on a stack to number the pages of linked reports.
 */
public class CommuInfo
{
  private Communicator commu;
  private int offset;

  public CommuInfo(Communicator commu, int offset)
  {
    this.commu = commu;
    this.offset = offset;
  }

  public Communicator getCommu()
  {
    return commu;
  }

  public int getOffset()
  {
    return offset;
  }
}
