package com.mirevo.web.beans;

/**
 * A node of a tree the WebOS modules hand to the browser; the same node as the web report
 * services' JNode.
 */
public interface JNode extends com.mirevo.webreport.JNode {
}
