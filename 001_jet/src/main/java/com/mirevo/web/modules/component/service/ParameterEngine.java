package com.mirevo.web.modules.component.service;

/**
 * The parameters of a component library report set: the web report services' ParameterEngine
 * (descriptors, the parameters each report asks as ReportParameters, the change of a parameter's
 * value with the parameters it changes in turn) under the name the component modules use.
 */
public interface ParameterEngine extends com.mirevo.webreport.service.ParameterEngine {
}
