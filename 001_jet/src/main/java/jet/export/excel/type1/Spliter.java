/*
 * Collects long values without repeats and returns them sorted in ascending order.
 */
package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

public class Spliter
{
  ArrayList pairs = new ArrayList();
  public Spliter()
  {
  }

  public void addPair(long pair)
  {
	Long tmp = new Long(pair);
    if (pairs.contains(tmp) == false)
    {
      pairs.add(tmp);
    }
  }

  /**
   * Sorts the stored list in place, so getArrayList returns an ordered list after this call.
   */
  public long[] getPairs()
  {
    Collections.sort(pairs);
    long []size = new long[pairs.size()];
    for (int i = 0; i < pairs.size(); i++)
    {
      size[i] =  ((Long)pairs.get(i)).longValue();
    }
    return size;
  }

  public ArrayList getArrayList()
  {
    return pairs;
  }
}
