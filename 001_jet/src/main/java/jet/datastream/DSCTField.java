package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A field in a grid of a crosstab result. In the stream it is written with its length in front,
 * so a reader can skip it.
 */
public class DSCTField extends DSDBField
{
  private CTGridInfo parentGridInfo;
  private boolean dbField;

  public CTGridInfo getParentGridInfo()
  {
    return parentGridInfo;
  }

  public void setParentGridInfo(CTGridInfo gridInfo)
  {
    parentGridInfo = gridInfo;
  }

  /**
   * True when the field shows a database column (a group or aggregate value), not a text.
   */
  public boolean isDBField()
  {
    return dbField;
  }

  public void setDBField(boolean dbField)
  {
    this.dbField = dbField;
  }

  /**
   * Reads the field's properties; the length in front was already read by the caller.
   */
  public void read(DataInput in, DSDataStreamable stream) throws IOException, JRStopEngineException
  {
    readProperties(in, stream);
    dbField = in.readBoolean();
  }

  /**
   * Writes the length of the field's data, then the data.
   */
  public void write(DataOutput out) throws IOException
  {
    out.writeInt(propLength() + 1);
    writeProperties(out);
    out.writeBoolean(dbField);
  }

  /**
   * The bytes write writes.
   */
  public int length()
  {
    return 4 + propLength() + 1;
  }

  /** Whether the field is a header field of the crosstab (its template a JetRptCTHdDBField). */
  public boolean isHdDbField()
  {
    return getTemplate() instanceof jet.report.JetRptCTHdDBField;
  }

  /**
   * The values of the field's record, one jet.util.DbValueComparer (column name, value) a column;
   * null until add() fills it.
   */
  public java.util.ArrayList valueList;

  /** Fills valueList from the field's record (empty when it has none). */
  public void add()
  {
    valueList = new java.util.ArrayList();
    jet.dataengine.api.dbbuffer.JRecord record = getRecord();
    if (record == null || record.getRecordModel() == null)
      return;
    jet.dataengine.api.dbbuffer.JRecordModel model = record.getRecordModel();
    for (int i = 0; i < model.getColumnCount(); i++)
    {
      jet.util.DbValueComparer c = new jet.util.DbValueComparer();
      c.columnName = model.getColDesc(i).colName;
      c.value = record.getCell(i);
      valueList.add(c);
    }
  }
}
