// Stand-in for the platform's key generator: the next free id of a kind of repository row.
package com.icc.resourcemanager.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

public final class IDGenerator {

	private IDGenerator() {
	}

	/**
	 * The next id for the kind of row the key names: one above the highest id in use. Documents of
	 * any node ("Document", "MappingDocument", "SystemDocument", "ProjectDocument") share the
	 * DOCUMENTS table.
	 */
	public static long getNextKey(String keyName) {
		String sql;
		switch (String.valueOf(keyName)) {
		case "Document":
		case "MappingDocument":
		case "SystemDocument":
		case "ProjectDocument":
			sql = "SELECT COALESCE(MAX(DOCUMENT_ID), 0) + 1 FROM DOCUMENTS";
			break;
		default:
			throw new IllegalArgumentException("Unknown key " + keyName);
		}
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql);
				ResultSet rs = statement.executeQuery()) {
			rs.next();
			return rs.getLong(1);
		} catch (SQLException e) {
			throw new DaoException("Cannot make a key for " + keyName + ": " + e.getMessage());
		}
	}
}
