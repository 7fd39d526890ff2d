package com.mirevo.web.beans;

/**
 * A property of a report component asked for by name (a component property, a render property or
 * a property of an OLE control): the web report services' Property under the WebOS modules' name.
 */
public interface Property extends com.mirevo.webreport.Property, java.io.Serializable {
}
