// Stand-in for the platform's system environment helper: environments, tables and columns of the
// system manager in the repository.
package com.icc.systemmanager.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.api.beans.sm.SMEnvironment;
import com.icc.exceptions.DaoException;
import com.icc.systemmanager.vo.TableColumnVo;
import com.icc.systemmanager.vo.TablesVo;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;

public class SystemEnvironmentHelper {

	/** The environment, null when there is none with that id. */
	public SMEnvironment getEnvironmentById(int environmentId) {
		String value = readOne("SELECT STATUS FROM SM_ENVIRONMENTS WHERE ENVIRONMENT_ID = ?", environmentId);
		if (value == null) {
			return null;
		}
		SMEnvironment environment = new SMEnvironment();
		environment.setStatus(value);
		return environment;
	}

	/** The table, with the id of its environment; null when there is none with that id. */
	public TablesVo getTableProperties(String tableId) {
		String value = readOne("SELECT ENVIRONMENT_ID FROM SM_TABLES WHERE TABLE_ID = ?", ApplicationUtil.parseInt(tableId));
		if (value == null) {
			return null;
		}
		TablesVo table = new TablesVo();
		table.setSce_id(value);
		return table;
	}

	/** The column, with the id of its table's environment; null when there is none with that id. */
	public TableColumnVo getTableColumns(String columnId) {
		String value = readOne("SELECT T.ENVIRONMENT_ID FROM SM_COLUMNS C JOIN SM_TABLES T ON T.TABLE_ID = C.TABLE_ID"
				+ " WHERE C.COLUMN_ID = ?", ApplicationUtil.parseInt(columnId));
		if (value == null) {
			return null;
		}
		TableColumnVo column = new TableColumnVo();
		column.setSceId(value);
		return column;
	}

	private static String readOne(String sql, int id) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, id);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the system manager failed: " + e.getMessage());
		}
	}
}
