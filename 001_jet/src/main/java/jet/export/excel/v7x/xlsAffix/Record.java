package jet.export.excel.v7x.xlsAffix;

import java.util.ArrayList;

/**
 * A row of a sheet being built: its columns (the Column of each cell), in the order added.
 */
public class Record
{
  public ArrayList columns = new ArrayList();

  public Record()
  {
  }

  public void addColumn(Object column)
  {
    columns.add(column);
  }
}
