/*
 * Holds SQL text by name, read once from the queries.xml resource on the classpath. The prepare
 * methods look the name up and hand the SQL to the caller's connection. They leave the statement's
 * closing to the caller.
 */
package com.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Named queries: maps each query name to its SQL, kept in queries.xml beside schema.sql.
 */
final class QueryStatementFactory {

	/**
	 * Loaded during class initialisation, so an IOException here fails the class's first use with
	 * ExceptionInInitializerError instead of failing a single call.
	 */
	private static final Properties queries = load();

	private QueryStatementFactory() {
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = QueryStatementFactory.class.getResourceAsStream("/queries.xml")) {
			properties.loadFromXML(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	/** The SQL of the named query. */
	static String getQuery(String name) {
		String sql = queries.getProperty(name);
		if (sql == null) {
			// An unknown name fails before any statement is prepared.
			throw new IllegalArgumentException("Unknown query " + name);
		}
		return sql;
	}

	static PreparedStatement prepareStatement(Connection connection, String name) throws SQLException {
		return connection.prepareStatement(getQuery(name));
	}

	static PreparedStatement createStatement(Connection connection, String name) throws SQLException {
		return prepareStatement(connection, name);
	}
}
