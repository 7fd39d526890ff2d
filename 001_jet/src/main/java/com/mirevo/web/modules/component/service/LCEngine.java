package com.mirevo.web.modules.component.service;

/**
 * The engine of one opened library component (LCEngineImpl): the report it runs for a WebOS
 * process, as the component library set engine holds it.
 */
public interface LCEngine {
}
