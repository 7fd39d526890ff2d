/*
 * Each constructor sets the final query type and fills only the fields of its own kind, so the
 * other source getters give null; a reader should branch on getQueryType before reading any
 * source. Nothing here opens, checks or closes a source: the object only carries what the request
 * named to the report engine.
 */
package com.mirevo.webreport.service;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The run-time source of a data source's records that a request names (the jrd_datasources
 * parameter): a result set (query type 1), an external query runner (2), an open connection (3), a
 * JDBC driver and URL with user and password (4), a connection info provider (5) or a result set
 * provider (6).
 */
public class DynamicQueryInfoImpl implements IDynamicQueryInfo {

	/**
	 * Set once by the constructor chosen, from 1 to 6 in the order the constructors appear; no
	 * setter changes the kind later.
	 */
	private final int queryType;
	private ResultSet resultSet;
	private MappingNameBindInfo[] bindInfo;
	private JRExternalQueryRunner queryRunner;
	private Connection connection;
	/**
	 * The four fields of type 4, kept as given; for any other type all four stay null.
	 */
	private String jdbcDriver;
	private String url;
	private String userId;
	private String password;
	private ConnectionInfoProvider connectionInfoProvider;
	private ResultSetProvidor resultSetProvider;
	private boolean fetchSupportInfo;

	public DynamicQueryInfoImpl(ResultSet resultSet) {
		this.queryType = 1;
		this.resultSet = resultSet;
	}

	public DynamicQueryInfoImpl(JRExternalQueryRunner queryRunner) {
		this.queryType = 2;
		this.queryRunner = queryRunner;
	}

	public DynamicQueryInfoImpl(Connection connection) {
		this.queryType = 3;
		this.connection = connection;
	}

	/**
	 * Type 4 only stores its arguments; no driver is loaded and no connection is made here.
	 */
	public DynamicQueryInfoImpl(String jdbcDriver, String url, String userId, String password) {
		this.queryType = 4;
		this.jdbcDriver = jdbcDriver;
		this.url = url;
		this.userId = userId;
		this.password = password;
	}

	public DynamicQueryInfoImpl(ConnectionInfoProvider provider) {
		this.queryType = 5;
		this.connectionInfoProvider = provider;
	}

	public DynamicQueryInfoImpl(ResultSetProvidor provider) {
		this.queryType = 6;
		this.resultSetProvider = provider;
	}

	/**
	 * Tells which getter holds the source: an object built from a Connection gives 3, and only
	 * getConnection can be non-null.
	 */
	public int getQueryType() {
		return queryType;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public MappingNameBindInfo[] getBindInfo() {
		return bindInfo;
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return queryRunner;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return connectionInfoProvider;
	}

	public ResultSetProvidor getResultSetProvider() {
		return resultSetProvider;
	}

	public boolean isFetchSupportInfo() {
		return fetchSupportInfo;
	}
}
