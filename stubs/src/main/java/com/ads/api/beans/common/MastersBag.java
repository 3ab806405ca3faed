// Stand-in for the platform's master data: id/name lists read from the repository (object types,
// custom asset types, glossary term types, statuses, SDI classifications, file extensions).
package com.ads.api.beans.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

public final class MastersBag {

	public enum MasterTypes {
		AMM_OBJECT_TYPES("SELECT OBJECT_TYPE_ID AS ID, OBJECT_TYPE_NAME AS NAME FROM AMM_OBJECT_TYPES ORDER BY ID"),
		/** Custom asset types by name, with their object type ids. */
		BGM_CUSTOM_NODES("SELECT A.OBJECT_TYPE_ID AS ID, A.NAME FROM BG_ASSET_TYPES A"
				+ " JOIN AMM_OBJECT_TYPES T ON T.OBJECT_TYPE_ID = A.OBJECT_TYPE_ID"
				+ " WHERE T.PERMISSION_TYPE = 'BGM_CUSTOM' ORDER BY ID"),
		BGM_TERM_CLASSIFICATION_TYPES,
		BGM_TERM_DATA_COLLECTION_TYPES,
		BGM_TERM_MEANING_CATEGORY_TYPES,
		BGM_TERM_OBJECT_TYPES,
		BGM_TERM_STATUS,
		DOCUMENT_STATUS,
		SDI_CLASSIFICATIONS,
		/** File extensions that may not be uploaded. */
		UPLOADDOCUMENT_FILE_EXTENSION,
		/** File extensions that may be uploaded; none listed means all but the ones above. */
		UPLOADDOCUMENT_WHITELIST_EXTENSION;

		private final String sql;

		MasterTypes() {
			this.sql = "SELECT ID, NAME FROM MASTER_VALUES WHERE MASTER_TYPE = ? ORDER BY ID";
		}

		MasterTypes(String sql) {
			this.sql = sql;
		}
	}

	private MastersBag() {
	}

	/**
	 * The entries of one master type: keyed by "ID" gives id -> name, keyed by "NAME" gives
	 * name -> id. Ids come as text.
	 */
	@SuppressWarnings("unchecked")
	public static <V> LinkedHashMap<String, V> getTypeDetails(MasterTypes type, String keyColumn) {
		if (!"ID".equals(keyColumn) && !"NAME".equals(keyColumn)) {
			throw new IllegalArgumentException("Key column must be ID or NAME: " + keyColumn);
		}
		String valueColumn = "ID".equals(keyColumn) ? "NAME" : "ID";
		LinkedHashMap<String, Object> details = new LinkedHashMap<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(type.sql)) {
			if (statement.getParameterMetaData().getParameterCount() == 1) {
				statement.setString(1, type.name());
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					details.put(rs.getString(keyColumn), rs.getString(valueColumn));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read master data " + type + ": " + e.getMessage());
		}
		return (LinkedHashMap<String, V>) details;
	}

	/** The id of the entry with that name, null if none. */
	public static String getId(MasterTypes type, String name) {
		return MastersBag.<String>getTypeDetails(type, "NAME").get(name);
	}

	/** The name of the entry with that id, null if none. */
	public static String getName(MasterTypes type, String id) {
		return MastersBag.<String>getTypeDetails(type, "ID").get(id);
	}
}
