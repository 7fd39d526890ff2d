/*
 * Compiles formula text by recursive descent into the reverse Polish tokens of a FORMULA record,
 * where each parsing method emits its operands' tokens first and its operator's token after them.
 * compile resets the shared state (text, pos, out, errors) and calls comparison, the loosest
 * level. Each level calls the next tighter one, down to primary, which emits constants, references
 * and function calls. compile catches every RuntimeException, then counts and records it.
 */
package jet.report.xls;

import java.io.ByteArrayOutputStream;

/**
 * Compiles the text of a cell formula into the tokens of a FORMULA record. It knows numbers,
 * texts in quotes, cell references (A1, $A$1) and blocks (A1:B5) of the formula's own sheet
 * (also named, as Sheet1!A1:A5), the operators + - * / ^ & = <> < <= > >= with brackets and
 * unary minus, and the functions SUM, AVERAGE, MIN, MAX, COUNT, COUNTA, PRODUCT, ABS, ROUND and
 * IF. Anything else is an error: errorCount counts the errors, getErrors tells them.
 */
public class Script
{
  /** The number of errors of the last compile. */
  public int errorCount;
  /** The formula's own sheet (from 0): a reference to Sheet<n> of it is one of its own cells. */
  public int sheet;
  private StringBuffer errors = new StringBuffer();
  private StringBuffer warnings = new StringBuffer();

  /**
   * Parallel to FUNCTION_IDS: the name at an index pairs with the function id at the same index.
   */
  private static final String[] FUNCTIONS = {"COUNT", "IF", "SUM", "AVERAGE", "MIN", "MAX", "ABS", "ROUND", "COUNTA", "PRODUCT"};
  private static final int[] FUNCTION_IDS = {0, 1, 4, 5, 6, 7, 24, 27, 169, 183};

  private String text;
  private int pos;
  private ByteArrayOutputStream out;

  public Script()
  {
  }

  public StringBuffer getErrors()
  {
    return errors;
  }

  public StringBuffer getWarnnings()
  {
    return warnings;
  }

  /** The tokens of the formula, or null when it has errors. */
  public byte[] compile(String formula, Formula cell)
  {
    errorCount = 0;
    errors = new StringBuffer();
    warnings = new StringBuffer();
    text = formula == null ? "" : formula.trim();
    if (text.startsWith("="))
      text = text.substring(1);
    pos = 0;
    out = new ByteArrayOutputStream();
    try
    {
      comparison();
      // Anything left after the top-level expression is an error: "1<2<3" stops after "1<2",
      // because only one comparison is taken, so the second '<' is reported.
      skip();
      if (pos < text.length())
        throw new IllegalArgumentException("unexpected '" + text.charAt(pos) + "' at " + pos);
    }
    catch (RuntimeException e)
    {
      errorCount++;
      errors.append(e.getMessage()).append('\n');
      return null;
    }
    return out.toByteArray();
  }

  private void skip()
  {
    while (pos < text.length() && text.charAt(pos) == ' ')
      pos++;
  }

  private boolean take(String s)
  {
    skip();
    if (text.startsWith(s, pos))
    {
      pos += s.length();
      return true;
    }
    return false;
  }

  private void comparison()
  {
    concat();
    // The two-character operators come before '<' and '>' so that "<=" is not read as '<' followed
    // by '='. At most one comparison is compiled, and both of its sides come from concat.
    String[] ops = {"<=", ">=", "<>", "<", ">", "="};
    int[] ptgs = {0x0A, 0x0C, 0x0E, 0x09, 0x0D, 0x0B};
    for (int i = 0; i < ops.length; i++)
      if (take(ops[i]))
      {
        concat();
        out.write(ptgs[i]);
        return;
      }
  }

  private void concat()
  {
    additive();
    while (take("&"))
    {
      additive();
      out.write(0x08);
    }
  }

  private void additive()
  {
    term();
    while (true)
    {
      if (take("+"))
      {
        term();
        out.write(0x03);
      }
      else if (take("-"))
      {
        term();
        out.write(0x04);
      }
      else
        return;
    }
  }

  private void term()
  {
    power();
    while (true)
    {
      if (take("*"))
      {
        power();
        out.write(0x05);
      }
      else if (take("/"))
      {
        power();
        out.write(0x06);
      }
      else
        return;
    }
  }

  private void power()
  {
    unary();
    // Operands come from unary, so a leading minus binds tighter than '^': "-2^2" emits 2, negate,
    // 2, power, that is (-2)^2. Chains of '^' are left-associative.
    while (take("^"))
    {
      unary();
      out.write(0x07);
    }
  }

  private void unary()
  {
    if (take("-"))
    {
      unary();
      out.write(0x13);
    }
    else if (take("+"))
      unary();
    else
      primary();
  }

  private void primary()
  {
    skip();
    if (pos >= text.length())
      throw new IllegalArgumentException("formula ends too soon");
    char c = text.charAt(pos);
    if (c == '(')
    {
      pos++;
      comparison();
      if (!take(")"))
        throw new IllegalArgumentException("missing ')'");
      out.write(0x15);
      return;
    }
    if (c == '"')
    {
      // The text runs to the next quote, so there is no way to put a quote inside it.
      int end = text.indexOf('"', pos + 1);
      if (end < 0)
        throw new IllegalArgumentException("missing '\"'");
      String s = text.substring(pos + 1, end);
      pos = end + 1;
      out.write(0x17);
      writeString(s);
      return;
    }
    if (Character.isDigit(c) || c == '.')
    {
      int start = pos;
      // Takes digits, '.', 'E' or 'e', and a sign only right after an exponent letter: "1.5E+3"
      // gives 1500.0. A run such as "1.2.3" makes parseDouble throw, and compile reports it.
      while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
        || text.charAt(pos) == 'E' || text.charAt(pos) == 'e'
        || ((text.charAt(pos) == '+' || text.charAt(pos) == '-')
          && (text.charAt(pos - 1) == 'E' || text.charAt(pos - 1) == 'e'))))
        pos++;
      double d = Double.parseDouble(text.substring(start, pos));
      out.write(0x1F);
      long bits = Double.doubleToLongBits(d);
      for (int i = 0; i < 8; i++)
        out.write((int)(bits >> (8 * i)));
      return;
    }
    int start = pos;
    // The word is a function name, a sheet name or a cell reference. cell rejects '_' and '.'.
    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'
      || text.charAt(pos) == '_' || text.charAt(pos) == '.'))
      pos++;
    String word = text.substring(start, pos);
    if (word.length() == 0)
      throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
    if (take("("))
    {
      function(word.toUpperCase());
      return;
    }
    if (take("!"))
    {
      // Only the formula's own sheet is accepted, matched without regard to case: with sheet 0
      // that is "Sheet1".
      if (!word.equalsIgnoreCase("Sheet" + (sheet + 1)))
        throw new IllegalArgumentException("references to other sheets are not supported: " + word);
      word = ref();
    }
    int[] first = cell(word);
    if (take(":"))
    {
      int[] last = cell(ref());
      out.write(0x25);
      writeShort(first[0]);
      writeShort(last[0]);
      writeShort(first[1] | first[2]);
      writeShort(last[1] | last[2]);
    }
    else
    {
      // Single-cell token: the row, then the column combined with its relative flags. A1 gives row
      // 0 and 0xC000.
      out.write(0x44);
      writeShort(first[0]);
      writeShort(first[1] | first[2]);
    }
  }

  private void function(String name)
  {
    int id = -1;
    for (int i = 0; i < FUNCTIONS.length; i++)
      if (FUNCTIONS[i].equals(name))
        id = FUNCTION_IDS[i];
    if (id < 0)
      throw new IllegalArgumentException("unknown function " + name);
    int args = 0;
    if (!take(")"))
    {
      do
      {
        comparison();
        args++;
      }
      while (take(","));
      if (!take(")"))
        throw new IllegalArgumentException("missing ')' after the arguments of " + name);
    }
    // Emitted after the arguments: the call token, the argument count in one byte and the two-byte
    // id. SUM(A1,B2) gives A1, B2, then the call with count 2 and id 4.
    out.write(0x42);
    out.write(args);
    writeShort(id);
  }

  /** The text of the cell reference at pos. */
  private String ref()
  {
    int s = pos;
    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
      pos++;
    return text.substring(s, pos);
  }

  /** A cell reference: {row, column, relative flags (0x8000 row, 0x4000 column)}. */
  private int[] cell(String ref)
  {
    int i = 0;
    boolean colAbs = false, rowAbs = false;
    if (i < ref.length() && ref.charAt(i) == '$')
    {
      colAbs = true;
      i++;
    }
    // Letters are read as a base-26 column number counting from 1: "AA" is 1*26+1 = 27, stored as
    // column index 26.
    int col = 0, letters = 0;
    while (i < ref.length() && Character.isLetter(ref.charAt(i)))
    {
      col = col * 26 + (Character.toUpperCase(ref.charAt(i++)) - 'A' + 1);
      letters++;
    }
    if (i < ref.length() && ref.charAt(i) == '$')
    {
      rowAbs = true;
      i++;
    }
    int digits = i;
    while (i < ref.length() && Character.isDigit(ref.charAt(i)))
      i++;
    // The reference needs at least one letter and one digit and nothing else. A column past 256
    // fails, so "IV1" (256) is accepted and "IW1" (257) is rejected.
    if (letters == 0 || digits == i || i != ref.length() || col > 256)
      throw new IllegalArgumentException("not a cell reference: " + ref);
    int row = Integer.parseInt(ref.substring(digits)) - 1;
    // A '$' clears the relative flag of its part: "$B$3" gives {2, 1, 0} and "B3" gives {2, 1,
    // 0xC000}.
    return new int[] {row, col - 1, (rowAbs ? 0 : 0x8000) | (colAbs ? 0 : 0x4000)};
  }

  private void writeShort(int v)
  {
    out.write(v);
    out.write(v >> 8);
  }

  private void writeString(String s)
  {
    // Characters take two bytes each when any of them exceeds 0xff, else one byte each. They
    // follow the character count and the option byte, 1 or 0.
    boolean wide = false;
    for (int i = 0; i < s.length() && !wide; i++)
      wide = s.charAt(i) > 0xff;
    out.write(s.length());
    out.write(wide ? 1 : 0);
    for (int i = 0; i < s.length(); i++)
    {
      out.write(s.charAt(i));
      if (wide)
        out.write(s.charAt(i) >> 8);
    }
  }
}
