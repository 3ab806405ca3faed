package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/**
 * The key part a code value's system goes by: the id of the system of that name (in any case) in
 * the repository's SM_SYSTEMS, as text; "0" for a name no system has.
 */
public class SystemNameHasher {

	public static String getSystemId(String systemName) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT SYSTEM_ID FROM SM_SYSTEMS WHERE UPPER(SYSTEM_NAME) = UPPER(?) ORDER BY SYSTEM_ID")) {
			statement.setString(1, systemName.trim());
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : "0";
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}

	public static String hash(String systemName) {
		return getSystemId(systemName);
	}
}
