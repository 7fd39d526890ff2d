package com.mirevo.web.beans;

/**
 * The description of a data container; the WebOS modules' name of the web report services'
 * interface.
 */
public interface DContainerInfo extends com.mirevo.webreport.DContainerInfo {
}
