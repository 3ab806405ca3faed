// Stand-in for the platform's connection pool to its repository database: here an H2 database whose
// URL, user and password are settings; schema.sql runs the first time a database is opened.
package com.icc.util;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.h2.tools.RunScript;

public final class ADSConnectionPool {

	private static final Logger logger = LogManager.getLogger(ADSConnectionPool.class);
	private static final Set<String> openedUrls = new HashSet<>();

	private ADSConnectionPool() {
	}

	public static Connection getConnection() throws SQLException {
		String url = ApplicationUtil.setting("repository.url");
		Connection connection = DriverManager.getConnection(url, ApplicationUtil.setting("repository.user"),
				ApplicationUtil.setting("repository.password"));
		synchronized (openedUrls) {
			if (openedUrls.add(url)) {
				createSchemaIfMissing(connection);
			}
		}
		return connection;
	}

	public static DBProperties.DatabaseType getDatabaseType() {
		return DBProperties.DatabaseType.H2;
	}

	/** Closes result sets, statements and connections; null entries are skipped. */
	public static void release(AutoCloseable... resources) {
		for (AutoCloseable resource : resources) {
			if (resource != null) {
				try {
					resource.close();
				} catch (Exception e) {
					logger.warn("Could not close {}: {}", resource, e.getMessage());
				}
			}
		}
	}

	private static void createSchemaIfMissing(Connection connection) throws SQLException {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, "AMM_OBJECT_TYPES", null)) {
			if (tables.next()) {
				return;
			}
		}
		try (Reader schema = new InputStreamReader(ADSConnectionPool.class.getResourceAsStream("/schema.sql"),
				StandardCharsets.UTF_8)) {
			RunScript.execute(connection, schema);
		} catch (java.io.IOException e) {
			throw new SQLException("Could not read schema.sql", e);
		}
	}
}
