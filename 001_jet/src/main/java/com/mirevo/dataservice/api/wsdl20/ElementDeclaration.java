package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * The schema element a WSDL 2.0 message or fault carries.
 */
public interface ElementDeclaration {

	QName getName();
}
