package jet.datastream;

import java.io.DataInput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The data loader of charts read from the older (7.2.3) stream layout, where the data come
 * first in the chart's properties: a ready flag, then the data as DSChartPlatform.readData
 * reads them.
 */
public class DSChartDataLoader723 extends DSChartDataLoader
{
  public DSChartDataLoader723(DSChartPlatform platform)
  {
    super(platform);
  }

  public void load(DataInput in, DSDataStreamable template) throws IOException, JRStopEngineException
  {
    boolean ready = in.readBoolean();
    platform.setDataReady(ready);
    if (ready)
      platform.readData(in);
  }
}
