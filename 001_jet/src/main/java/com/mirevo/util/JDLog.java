package com.mirevo.util;

/**
 * The DHTML viewer's log. It writes through the report server's log (JRLog) with the same levels,
 * message numbers and indentation, so the viewer's traces and errors land in the same output.
 */
public class JDLog extends JRLog
{
}
