// Stand-in for the platform's codeset helper: codesets, their versions, publish environments and
// their assignment to nodes, read from and written to the repository's CSM_* tables.
package com.icc.codesetmanager.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.Codeset;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

public class CodesetHelper {

	/** Assigns the codesets to the node, or with remove true takes them off it. */
	public RequestStatus assignCodesets(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds, boolean remove) {
		int objectTypeId = Node.NodeType.getObjectTypeId(nodeType);
		List<Integer> unknown = new ArrayList<>();
		for (Integer codesetId : codesetIds) {
			if (Repo.query("SELECT 1 FROM CSM_CODESETS WHERE CODESET_ID = ?", rs -> 1, codesetId).isEmpty()) {
				unknown.add(codesetId);
			}
		}
		if (!unknown.isEmpty()) {
			return new RequestStatus(false, "Invalid codesetIds " + unknown);
		}
		for (Integer codesetId : codesetIds) {
			Repo.update(remove
					? "DELETE FROM CSM_CODESET_ASSIGNMENTS WHERE CODESET_ID = ? AND OBJECT_TYPE_ID = ? AND OBJECT_ID = ?"
					: "MERGE INTO CSM_CODESET_ASSIGNMENTS (CODESET_ID, OBJECT_TYPE_ID, OBJECT_ID) KEY (CODESET_ID, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?)",
					codesetId, objectTypeId, nodeId);
		}
		return new RequestStatus(true, remove ? "Codesets unassigned successfully" : "Codesets assigned successfully");
	}

	/** Takes all the given codesets off the node. */
	public RequestStatus unassignExistingCodesets(Node.NodeType nodeType, int nodeId, ArrayList<Integer> codesetIds) {
		return assignCodesets(nodeType, nodeId, codesetIds, true);
	}

	/** The codesets assigned to the node, without their code values. */
	public List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId) {
		return getAssignedCodesets(nodeType, nodeId, null, false, false);
	}

	/**
	 * The codesets assigned to the node, only those among codesetIds when it is not null or empty,
	 * with their code values (and the values' extended properties) when asked.
	 */
	public List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds,
			boolean fillCodeValues, boolean fillExtendedProperties) {
		List<Codeset> codesets = Repo.query("SELECT C.* FROM CSM_CODESETS C JOIN CSM_CODESET_ASSIGNMENTS A"
				+ " ON A.CODESET_ID = C.CODESET_ID WHERE A.OBJECT_TYPE_ID = ? AND A.OBJECT_ID = ? ORDER BY C.CODESET_ID",
				CodesetHelper::toCodeset, Node.NodeType.getObjectTypeId(nodeType), nodeId);
		if (codesetIds != null && !codesetIds.isEmpty()) {
			codesets.removeIf(codeset -> !codesetIds.contains(codeset.getId()));
		}
		if (fillCodeValues) {
			CodeHelper codeHelper = new CodeHelper();
			codesets.forEach(codeset -> codeset
					.addCodeValues(codeHelper.getCodeValues(codeset.getId(), fillExtendedProperties)));
		}
		return codesets;
	}

	static Codeset toCodeset(ResultSet rs) throws SQLException {
		Codeset codeset = new Codeset();
		codeset.setId(rs.getInt("CODESET_ID"));
		codeset.setName(rs.getString("CODESET_NAME"));
		codeset.setDescription(rs.getString("CODESET_DESC"));
		codeset.setCategoryId(rs.getInt("CATEGORY_ID"));
		codeset.setVersion(rs.getFloat("CODESET_VERSION"));
		codeset.setVersionLabel(rs.getString("CODESET_VERSION_LABEL"));
		codeset.setChangedDescription(rs.getString("CODESET_CHANGED_DESC"));
		codeset.setStatus(APIConstants.Status.getStatus(rs.getString("CODESET_STATUS")));
		codeset.setPublished("Y".equals(rs.getString("CODESET_PUBLISH_FLAG")));
		codeset.setLocked("Y".equals(rs.getString("CODESET_LOCK_STATUS")));
		codeset.setLockedBy(rs.getString("CODESET_LOCKED_BY"));
		codeset.setAuditHistory(new AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
				rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return codeset;
	}

	/** Plain JDBC on the repository for the codeset helpers. */
	static final class Repo {

		interface RowMapper<T> {
			T map(ResultSet rs) throws SQLException;
		}

		private Repo() {
		}

		static <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = prepare(connection, sql, params);
					ResultSet rs = statement.executeQuery()) {
				List<T> rows = new ArrayList<>();
				while (rs.next()) {
					rows.add(mapper.map(rs));
				}
				return rows;
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		static int update(String sql, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = prepare(connection, sql, params)) {
				return statement.executeUpdate();
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		/** Runs an insert and answers the generated id. */
		static int insert(String sql, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
				bind(statement, params);
				statement.executeUpdate();
				try (ResultSet keys = statement.getGeneratedKeys()) {
					keys.next();
					return keys.getInt(1);
				}
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		private static PreparedStatement prepare(Connection connection, String sql, Object... params)
				throws SQLException {
			PreparedStatement statement = connection.prepareStatement(sql);
			bind(statement, params);
			return statement;
		}

		private static void bind(PreparedStatement statement, Object... params) throws SQLException {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
		}
	}
}
