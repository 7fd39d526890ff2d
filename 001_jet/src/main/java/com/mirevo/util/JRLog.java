/*
 * Writes log lines to one shared PrintStream, standard error unless setOutput replaces it. Each
 * call is filtered by a trace or error threshold kept in static fields. Each line is prefixed by
 * the current indentation, which indent and deIndent grow and shrink in two-space steps so nested
 * calls show as a tree. All state is static, so a setting applies to the whole process.
 */
package com.mirevo.util;

import java.io.PrintStream;

/**
 * The report server's log. Messages carry a level (1 the most important .. 9 the most verbose);
 * a message is written when its level is at most the trace or error level set. Message numbers
 * stand for texts of the message catalogue and are written as "#number" with their arguments.
 * The levels come from the system properties jrlog.trace and jrlog.error (default 0, off).
 */
public class JRLog
{
  private static int traceLevel = Integer.getInteger("jrlog.trace", 0).intValue();
  private static int errorLevel = Integer.getInteger("jrlog.error", 0).intValue();
  private static boolean ad = Boolean.getBoolean("jrlog.ad");
  private static PrintStream out = System.err;
  private static String indentation = "";

  public static void setTraceLevel(int level)
  {
    traceLevel = level;
  }

  public static void setErrorLevel(int level)
  {
    errorLevel = level;
  }

  public static void setOutput(PrintStream stream)
  {
    out = stream;
  }

  public static boolean isTrace(int level)
  {
    // A message passes when its level is at or below the threshold. With traceLevel 3, level 2 is
    // written and level 5 is not; with the default 0, every level from 1 up is skipped.
    return level <= traceLevel;
  }

  public static boolean isError(int level)
  {
    return level <= errorLevel;
  }

  public static boolean isAd()
  {
    return ad;
  }

  public static void print(Object msg)
  {
    write(String.valueOf(msg));
  }

  public static void indent(String title)
  {
    if (isTrace(9))
      write("> " + title);
    // The indentation grows even when trace level 9 is off, so later messages at other levels
    // still show the nesting.
    indentation += "  ";
  }

  public static void deIndent(String title)
  {
    // The guard makes an unmatched deIndent leave the indentation empty instead of failing.
    // Shrinking before writing aligns the "<" line with its ">" line.
    if (indentation.length() >= 2)
      indentation = indentation.substring(2);
    if (isTrace(9))
      write("< " + title);
  }

  public static void trace(int level, Object msg)
  {
    if (isTrace(level))
      write(msg instanceof Throwable ? describe((Throwable)msg) : String.valueOf(msg));
  }

  public static void trace(int level, Object msg, Throwable t)
  {
    if (isTrace(level))
      write(String.valueOf(msg) + (t == null ? "" : " " + describe(t)));
  }

  public static void trace(int level, int msgNo)
  {
    if (isTrace(level))
      write("#" + msgNo);
  }

  public static void trace(int level, int msgNo, Object arg)
  {
    if (isTrace(level))
      write("#" + msgNo + " " + arg);
  }

  public static void trace(int level, int msgNo, Object[] args)
  {
    if (isTrace(level))
      write("#" + msgNo + " " + join(args));
  }

  public static void error(int level, Object msg)
  {
    if (isError(level))
      write(msg instanceof Throwable ? describe((Throwable)msg) : String.valueOf(msg));
  }

  /**
   * Unlike the trace variant, a null throwable is still appended, as the word "null".
   */
  public static void error(int level, String msg, Throwable t)
  {
    if (isError(level))
      write(msg + " " + describe(t));
  }

  public static void error(int level, int msgNo)
  {
    if (isError(level))
      write("#" + msgNo);
  }

  public static void error(int level, int msgNo, Object arg)
  {
    if (isError(level))
      write("#" + msgNo + " " + (arg instanceof Throwable ? describe((Throwable)arg) : String.valueOf(arg)));
  }

  public static void error(int level, int msgNo, Object arg, Throwable t)
  {
    error(level, msgNo, new Object[] {arg}, t);
  }

  public static void error(int level, int msgNo, Object[] args, Throwable t)
  {
    if (isError(level))
      write("#" + msgNo + " " + join(args) + " " + describe(t));
  }

  private static String join(Object[] args)
  {
    StringBuffer sb = new StringBuffer();
    // A null array yields an empty string; for example, {"a", 5} becomes "a, 5".
    for (int i = 0; args != null && i < args.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append(args[i]);
    }
    return sb.toString();
  }

  private static String describe(Throwable t)
  {
    return t == null ? "null" : t.toString();
  }

  /**
   * Synchronized so that concurrent writes reach the stream one whole line at a time.
   */
  private static synchronized void write(String s)
  {
    out.println(indentation + s);
  }
}
