/*
 * Writes and reads rows of AUDIT_HISTORY, keyed by object type id and object id. addHistory
 * inserts one timestamped row per change through the DataSource it is given. getAuditHistory reads
 * all rows of an object from the connection pool in ID order, taking the creator from the first
 * row and the last modifier from the last. An SQL error in either method becomes a DaoException
 * naming the type/id pair.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

import com.ads.api.beans.common.AuditHistory;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/**
 * The change log of objects (AUDIT_HISTORY): who created an object and who changed it last, and
 * when.
 */
final class AuditHistoryUtil {

	/**
	 * This class has only static helpers and cannot be instantiated.
	 */
	private AuditHistoryUtil() {
	}

	/** Logs one change of an object; the first entry of an object is its creation. */
	static void addHistory(DataSource dataSource, String details, int objectId, int objectTypeId, String userId,
			String action, boolean commitLater) {
		String sql = "INSERT INTO AUDIT_HISTORY (OBJECT_TYPE_ID, OBJECT_ID, ACTION, DETAILS, USER_ID, ACTION_DATE_TIME)"
				+ " VALUES (?, ?, ?, ?, ?, ?)";
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectId);
			// A null action is logged as UPDATE.
			statement.setString(3, action == null ? "UPDATE" : action);
			statement.setString(4, details);
			statement.setString(5, userId);
			// The time comes from this JVM's clock, not from the database.
			statement.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DaoException("Cannot log the change of " + objectTypeId + "/" + objectId + ": " + e.getMessage());
		}
	}

	/** Creation and last change of the object; empty when nothing is logged for it. */
	static AuditHistory getAuditHistory(int objectId, int objectTypeId) {
		String sql = "SELECT USER_ID, ACTION_DATE_TIME FROM AUDIT_HISTORY WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID = ?"
				+ " ORDER BY ID";
		AuditHistory history = new AuditHistory();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					// A createdBy that is still null marks the first row. Every row overwrites the
					// last-modified pair, so after the loop that pair holds the last row. With a
					// single row, creator and last modifier are the same.
					if (history.getCreatedBy() == null) {
						history.setCreatedBy(rs.getString("USER_ID"));
						history.setCreatedDate(rs.getTimestamp("ACTION_DATE_TIME"));
					}
					history.setLastModifiedBy(rs.getString("USER_ID"));
					history.setLastModifiedDate(rs.getTimestamp("ACTION_DATE_TIME"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read the history of " + objectTypeId + "/" + objectId + ": " + e.getMessage());
		}
		return history;
	}
}
