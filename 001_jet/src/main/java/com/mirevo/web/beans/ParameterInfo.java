package com.mirevo.web.beans;

/**
 * The WebOS modules' name of the web report services' ParameterInfo.
 */
public interface ParameterInfo extends com.mirevo.webreport.ParameterInfo {
}
