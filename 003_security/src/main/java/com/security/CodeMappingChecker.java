/*
 * Answers whether a code value id appears as source or target in any CSM_CODE_MAPPINGS row,
 * opening one pooled connection per call.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Whether a code value is the source or target of a code mapping (CSM_CODE_MAPPINGS). */
public class CodeMappingChecker {

	public static boolean isCodeMapped(String codeValueId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT 1 FROM CSM_CODE_MAPPINGS WHERE SOURCE_CODE_ID = ? OR TARGET_CODE_ID = ?")) {
			// The id text is parsed to an int, so a non-numeric id throws NumberFormatException
			// before the query runs.
			statement.setInt(1, Integer.parseInt(codeValueId));
			statement.setInt(2, Integer.parseInt(codeValueId));
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}
}
