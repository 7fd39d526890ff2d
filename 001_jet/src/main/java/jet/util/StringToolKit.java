package jet.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringToolKit
{
  /**
   * Splits s at each occurrence of the literal separator sep. Empty pieces are kept, also the one
   * after a trailing separator: "a;b;" gives {"a", "b", ""}. A null s gives an empty array.
   */
  public static String[] splitString(String s, String sep)
  {
    if (s == null)
      return new String[0];
    if (sep == null || sep.length() == 0)
      return new String[] {s};
    List parts = new ArrayList();
    int start = 0;
    int idx;
    while ((idx = s.indexOf(sep, start)) != -1)
    {
      parts.add(s.substring(start, idx));
      start = idx + sep.length();
    }
    parts.add(s.substring(start));
    return (String[])parts.toArray(new String[parts.size()]);
  }
}
