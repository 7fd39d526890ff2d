/*
 * Each of the six constructors hands its argument, or the four JDBC connection settings, unchanged
 * to the superclass constructor of the same signature; the class adds no state or behaviour of its
 * own.
 */
package com.mirevo.web.modules.component.service;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The run-time source of a data source's records; the component library's name of the web report
 * services' DynamicQueryInfoImpl.
 */
public class DynamicQueryInfoImpl extends com.mirevo.webreport.service.DynamicQueryInfoImpl {

	public DynamicQueryInfoImpl(ResultSet resultSet) {
		super(resultSet);
	}

	public DynamicQueryInfoImpl(JRExternalQueryRunner queryRunner) {
		super(queryRunner);
	}

	public DynamicQueryInfoImpl(Connection connection) {
		super(connection);
	}

	/**
	 * The driver class name, URL, user id and password go to the superclass as given, in this
	 * order.
	 */
	public DynamicQueryInfoImpl(String jdbcDriver, String url, String userId, String password) {
		super(jdbcDriver, url, userId, password);
	}

	public DynamicQueryInfoImpl(ConnectionInfoProvider provider) {
		super(provider);
	}

	public DynamicQueryInfoImpl(ResultSetProvidor provider) {
		super(provider);
	}
}
