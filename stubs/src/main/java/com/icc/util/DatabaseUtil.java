// Stand-in for the platform's database helper: its data source for the repository.
package com.icc.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import javax.sql.DataSource;

public final class DatabaseUtil {

	/** Hands out the same connections as ADSConnectionPool. */
	public static final DataSource dataSource = new DataSource() {

		@Override
		public Connection getConnection() throws SQLException {
			return ADSConnectionPool.getConnection();
		}

		@Override
		public Connection getConnection(String username, String password) throws SQLException {
			throw new SQLFeatureNotSupportedException("The repository account is a setting");
		}

		@Override
		public PrintWriter getLogWriter() {
			return null;
		}

		@Override
		public void setLogWriter(PrintWriter out) {
		}

		// The timeout is dropped, so getLoginTimeout keeps returning 0, which DataSource defines
		// as the system default or no limit.
		@Override
		public void setLoginTimeout(int seconds) {
		}

		@Override
		public int getLoginTimeout() {
			return 0;
		}

		@Override
		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		@Override
		public <T> T unwrap(Class<T> type) throws SQLException {
			throw new SQLException("Not a wrapper");
		}

		@Override
		public boolean isWrapperFor(Class<?> type) {
			return false;
		}
	};

	private DatabaseUtil() {
	}
}
