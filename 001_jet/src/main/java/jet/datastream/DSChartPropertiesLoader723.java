package jet.datastream;

/**
 * The properties loader of charts read from the older (7.2.3) stream layout. Their properties
 * are read by the same names; the data loader of that layout already holds the data.
 */
public class DSChartPropertiesLoader723 extends DSChartPropertiesLoader
{
  private DSChartDataLoader723 dataLoader;

  public DSChartPropertiesLoader723(DSChartPlatform platform, DSChartDataLoader723 dataLoader)
  {
    super(platform);
    this.dataLoader = dataLoader;
  }
}
