package com.mirevo.web.util;

/**
 * An object that holds resources until it is destroyed; the WebOS modules' name of the web
 * report services' Discardable.
 */
public interface Discardable extends com.mirevo.webreport.util.Discardable {
}
