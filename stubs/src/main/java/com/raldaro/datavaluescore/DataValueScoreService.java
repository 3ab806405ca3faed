// Stand-in for the platform's data value score service: the share of an object's descriptive fields
// (definition, description) that are filled, kept in the object's DATA_VALUE_SCORE column.
package com.raldaro.datavaluescore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

public class DataValueScoreService {

	private static final String[] FIELDS = { "DEFINITION", "DESCRIPTION" };

	/**
	 * objectTypeId is ignored: every type gets the same empty configuration, and the score always
	 * counts DEFINITION and DESCRIPTION.
	 */
	public static ScoreConfiguration getScoreConfiguration(String objectTypeId) {
		return new ScoreConfiguration();
	}

	/** The fields that the score counts. */
	public static JSONObject buildScoreConfigJSON(ScoreConfiguration configuration) {
		return new JSONObject().put("fields", new JSONArray(FIELDS));
	}

	/** The stored score of an object as the API shows it, null when none is stored. */
	public String getDataValueScoreJsonForApi(String dataValueScore, String objectTypeId) {
		return dataValueScore;
	}

	public static void computeAndUpdateDataValueScore(int objectId, int objectTypeId) {
		String[] table = table(objectTypeId);
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement read = connection.prepareStatement(
						"SELECT DEFINITION, DESCRIPTION FROM " + table[0] + " WHERE " + table[1] + " = ?")) {
			read.setInt(1, objectId);
			int filled = 0;
			try (ResultSet rs = read.executeQuery()) {
				if (!rs.next()) {
					return;
				}
				for (String field : FIELDS) {
					String value = rs.getString(field);
					filled += value == null || value.trim().isEmpty() ? 0 : 1;
				}
			}
			try (PreparedStatement write = connection.prepareStatement(
					"UPDATE " + table[0] + " SET DATA_VALUE_SCORE = ? WHERE " + table[1] + " = ?")) {
				write.setString(1, new JSONObject().put("score", filled * 100 / FIELDS.length).toString());
				write.setInt(2, objectId);
				write.executeUpdate();
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot score " + objectTypeId + "/" + objectId + ": " + e.getMessage());
		}
	}

	public static void computeAndUpdateDataValueScores(List<Integer> objectIds, int objectTypeId, Connection connection,
			boolean commitLater) {
		// The connection and commitLater are ignored here. Each object is scored on a new pool
		// connection, so its update is not held back for a later commit.
		objectIds.forEach(objectId -> computeAndUpdateDataValueScore(objectId, objectTypeId));
	}

	public static void computeAndUpdateDataValueScoresByObjectType(Map<Integer, List<Integer>> objectIdsByType,
			Connection connection, boolean commitLater) {
		objectIdsByType.forEach((objectTypeId, objectIds) -> computeAndUpdateDataValueScores(objectIds, objectTypeId,
				connection, commitLater));
	}

	/** The table and id column of an object type's objects. */
	private static String[] table(int objectTypeId) {
		String type = String.valueOf(objectTypeId);
		if (AMMObjectTypes.BGM_TERM_ID.equals(type)) {
			return new String[] { "BUSINESS_TERMS", "BUS_TERM_ID" };
		} else if (AMMObjectTypes.BGM_POLICY_ID.equals(type)) {
			return new String[] { "BG_POLICIES", "ID" };
		} else if (AMMObjectTypes.BGM_RULE_ID.equals(type)) {
			return new String[] { "BG_BUSINESS_RULES", "ID" };
		}
		return new String[] { "BG_CUSTOM_OBJECTS", "ID" };
	}
}
