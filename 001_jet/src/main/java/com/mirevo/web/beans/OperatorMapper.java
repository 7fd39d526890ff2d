package com.mirevo.web.beans;

/**
 * Maps link operators to web expression operator names and back; the WebOS modules' name of the
 * web report services' OperatorMapper.
 */
public class OperatorMapper extends com.mirevo.webreport.OperatorMapper {
}
