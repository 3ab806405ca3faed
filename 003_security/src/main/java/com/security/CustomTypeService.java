/*
 * Keeps rows of BG_ASSET_TYPES and the three AMM_OBJECT_TYPES rows each one owns, using
 * connections from ADSConnectionPool. Creating inserts the object types first and then the asset
 * type row, whose ID reuses the catalog type's generated key, and afterwards writes an audit
 * history entry. Updating rewrites only the descriptive columns. Deleting reads the row first to
 * learn its three object type ids, removes the dependent rows, then the asset type and, last, the
 * object types. Lookups go through AssetTypeDao with bound parameters, one placeholder per list
 * element, and the only shared state is the optional userDetails used for history entries.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Creates, changes and deletes asset types. A new asset type gets three object types: one for its
 * objects (named after it), one for its catalogs (name + "_CATALOG", which is also the asset
 * type's id) and one that holds its extended properties (name + "_CATALOGS").
 */
class CustomTypeService {

	/**
	 * Null when the no-argument constructor is used; addHistory then records a null user id.
	 */
	UserDetails userDetails;

	CustomTypeService() {
	}

	CustomTypeService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * Success when an asset type of that name (any case) exists whose object type is not the given
	 * one (-1 for none).
	 */
	RequestStatus checkNameExists(String name, int objectTypeId) {
		// Both sides are upper-cased, so "Sales" and "SALES" collide, and the OBJECT_TYPE_ID
		// filter lets an edited asset type keep its own name without matching itself.
		boolean exists = !AssetTypeDao.query("SELECT " + AssetTypeDao.COLUMNS
				+ " FROM BG_ASSET_TYPES WHERE UPPER(NAME) = UPPER(?) AND OBJECT_TYPE_ID <> ?", name, objectTypeId)
				.isEmpty();
		// A true status here means the name is taken, so callers treat success as a conflict.
		return new RequestStatus(exists, exists ? "AssetType already exists" : "AssetType does not exist");
	}

	/** Creates the asset type with its object types; the status's user object is its id. */
	RequestStatus createCustomType(CustomTypeForm form, boolean systemBased) {
		// Example: " Data-Set  Type " trims to "Data-Set  Type", upper-cases to "DATA-SET  TYPE",
		// and each run of spaces or hyphens becomes one underscore, giving "DATA_SET_TYPE"; the
		// object types get this form while the NAME column keeps the form's raw name.
		String typeName = form.getName().trim().toUpperCase().replaceAll("[ \\-]+", "_");
		try (Connection connection = ADSConnectionPool.getConnection()) {
			// The three inserts run before the asset type row because their generated keys fill
			// its ID, OBJECT_TYPE_ID, CATALOG_TYPE_ID and CATALOGS_TYPE_ID columns.
			int objectTypeId = addObjectType(connection, typeName, "BGM_CUSTOM");
			int catalogTypeId = addObjectType(connection, typeName + "_CATALOG", "BGM_CUSTOM_CATALOG");
			int catalogsTypeId = addObjectType(connection, typeName + "_CATALOGS", "BGM_CUSTOM_CATALOGS");
			String sql = "INSERT INTO BG_ASSET_TYPES (ID, NAME, ENTITY_TITLE, DESCRIPTION, OBJECT_TYPE_ID, CATALOG_TYPE_ID,"
					+ " CATALOGS_TYPE_ID, MODULE_ID, ENABLE, DOCS_REQUIRED, SDI_ENABLED, DEFINITION_ENABLED, SYSTEM_BASED,"
					+ " ENTITY_COLOR, DISPLAY_ORDER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try (PreparedStatement statement = connection.prepareStatement(sql)) {
				// ID and CATALOG_TYPE_ID get the same number, so the id returned to the caller is
				// also the catalog object type's id.
				statement.setInt(1, catalogTypeId);
				statement.setString(2, form.getName());
				statement.setString(3, form.getEntityTitle());
				statement.setString(4, form.getDescription());
				statement.setInt(5, objectTypeId);
				statement.setInt(6, catalogTypeId);
				statement.setInt(7, catalogsTypeId);
				statement.setInt(8, form.getModuleId());
				// Flags are stored as 1 or 0, the values getAssetTypesByIds filters on with "= 1".
				statement.setInt(9, form.isEnabled() ? 1 : 0);
				statement.setInt(10, form.isDocsRequried() ? 1 : 0);
				statement.setInt(11, form.isSdiEnabled() ? 1 : 0);
				statement.setInt(12, form.isDefinitionEnabled() ? 1 : 0);
				statement.setInt(13, systemBased ? 1 : 0);
				statement.setString(14, form.getEntityColor());
				statement.setFloat(15, form.getDisplayOrder());
				statement.executeUpdate();
			}
			// History is written only after the insert has run, keyed by the same id the caller
			// receives.
			addHistory(catalogTypeId, "CREATE", form);
			RequestStatus status = new RequestStatus(true, "Business Asset created successfully");
			status.setUserObject(catalogTypeId);
			return status;
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to create Business Asset: " + e.getMessage());
		}
	}

	/**
	 * The database assigns OBJECT_TYPE_ID; the first column of the generated keys is read back and
	 * returned.
	 */
	private static int addObjectType(Connection connection, String name, String permissionType) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO AMM_OBJECT_TYPES (OBJECT_TYPE_NAME, PERMISSION_TYPE) VALUES (?, ?)",
				Statement.RETURN_GENERATED_KEYS)) {
			statement.setString(1, name);
			statement.setString(2, permissionType);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getInt(1);
			}
		}
	}

	/** Changes the asset type of the form's id; its object types stay. */
	RequestStatus updateCustomType(CustomTypeForm form) {
		// The object type ids and SYSTEM_BASED are absent from the SET list, so they keep the
		// values given at creation.
		String sql = "UPDATE BG_ASSET_TYPES SET NAME = ?, ENTITY_TITLE = ?, DESCRIPTION = ?, MODULE_ID = ?, ENABLE = ?,"
				+ " DOCS_REQUIRED = ?, SDI_ENABLED = ?, DEFINITION_ENABLED = ?, ENTITY_COLOR = ?, DISPLAY_ORDER = ?"
				+ " WHERE ID = ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, form.getName());
			statement.setString(2, form.getEntityTitle());
			statement.setString(3, form.getDescription());
			statement.setInt(4, form.getModuleId());
			statement.setInt(5, form.isEnabled() ? 1 : 0);
			statement.setInt(6, form.isDocsRequried() ? 1 : 0);
			statement.setInt(7, form.isSdiEnabled() ? 1 : 0);
			statement.setInt(8, form.isDefinitionEnabled() ? 1 : 0);
			statement.setString(9, form.getEntityColor());
			statement.setFloat(10, form.getDisplayOrder());
			statement.setInt(11, form.getId());
			// Only exactly one changed row counts as success; zero means no asset type has that
			// id, and then no history is written.
			boolean updated = statement.executeUpdate() == 1;
			if (updated) {
				addHistory(form.getId(), "UPDATE", form);
			}
			return new RequestStatus(updated, updated ? "Business Asset updated" : "No asset type " + form.getId());
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to update Business Asset: " + e.getMessage());
		}
	}

	/** Deletes the asset type with its object types, catalogs, objects and their extended property values. */
	RequestStatus deleteCustomType(int assetTypeId) {
		// The row is read first because its three object type ids are needed by the deletes below;
		// an unknown id fails before any connection is opened.
		CustomTypeForm form = getCustomType(assetTypeId);
		if (form == null) {
			return new RequestStatus(false, "No asset type " + assetTypeId);
		}
		try (Connection connection = ADSConnectionPool.getConnection()) {
			// Rows that refer to the object types go first: objects, their key-value rows for the
			// object and catalog types, the catalogs, and the asset type row; the object types
			// themselves are deleted last.
			execute(connection, "DELETE FROM BG_CUSTOM_OBJECTS WHERE OBJECT_TYPE_ID = ?", form.getObjectTypeId());
			execute(connection, "DELETE FROM KV_VALUES WHERE OBJECT_TYPE_ID IN (?, ?)", form.getObjectTypeId(),
					form.getCatalogTypeId());
			execute(connection, "DELETE FROM BG_CATALOGS WHERE OBJECT_TYPE_ID = ?", form.getCatalogTypeId());
			execute(connection, "DELETE FROM BG_ASSET_TYPES WHERE ID = ?", assetTypeId);
			execute(connection, "DELETE FROM AMM_OBJECT_TYPES WHERE OBJECT_TYPE_ID IN (?, ?, ?)", form.getObjectTypeId(),
					form.getCatalogTypeId(), form.getCatalogsTypeId());
			return new RequestStatus(true, "Business Asset deleted");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to delete Business Asset: " + e.getMessage());
		}
	}

	/**
	 * Binds each int in order to placeholders 1 to n, so the number of values has to match the
	 * question marks in sql.
	 */
	private static void execute(Connection connection, String sql, int... values) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setInt(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/** The asset type of that id, null if none. */
	CustomTypeForm getCustomType(int assetTypeId) {
		List<CustomTypeForm> forms = AssetTypeDao.query("SELECT " + AssetTypeDao.COLUMNS + " FROM BG_ASSET_TYPES WHERE ID = ?",
				assetTypeId);
		// When several rows come back, the first one is returned.
		return forms.isEmpty() ? null : forms.get(0);
	}

	/** The asset types of these names (any case). */
	List<AssetType> getAssetTypesByNames(List<String> names) {
		// An empty list returns before any SQL is built, since "IN ()" is not valid SQL.
		if (names.isEmpty()) {
			return new ArrayList<>();
		}
		// One UPPER(?) per name; two names give "UPPER(?),UPPER(?)", compared against UPPER(NAME)
		// so case is ignored on both sides.
		String marks = names.stream().map(name -> "UPPER(?)").collect(Collectors.joining(","));
		return AssetTypeDao.toAssetTypes(AssetTypeDao.query("SELECT " + AssetTypeDao.COLUMNS
				+ " FROM BG_ASSET_TYPES WHERE UPPER(NAME) IN (" + marks + ") ORDER BY ID", names.toArray()));
	}

	/**
	 * The asset types of these ids; only the glossary's own (system based) ones when metaType is 1,
	 * only enabled ones when isEnabled is 1.
	 */
	List<AssetType> getAssetTypesByIds(List<Integer> ids, int metaType, int isEnabled) {
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		// Example: ids [3, 5, 9] give "?,?,?", bound in list order by ids.toArray().
		String marks = ids.stream().map(id -> "?").collect(Collectors.joining(","));
		// Any metaType or isEnabled other than 1 adds no filter, so 0 and 2 both return every
		// listed id.
		String sql = "SELECT " + AssetTypeDao.COLUMNS + " FROM BG_ASSET_TYPES WHERE ID IN (" + marks + ")"
				+ (metaType == 1 ? " AND SYSTEM_BASED = 1" : "") + (isEnabled == 1 ? " AND ENABLE = 1" : "") + " ORDER BY ID";
		return AssetTypeDao.toAssetTypes(AssetTypeDao.query(sql, ids.toArray()));
	}

	/**
	 * Records form.toString() as the detail under the custom-types object type id, parsed from the
	 * AMMObjectTypes constant, with the user id or null when no userDetails was given.
	 */
	private void addHistory(int assetTypeId, String action, CustomTypeForm form) {
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, form.toString(), assetTypeId,
				Integer.parseInt(AMMObjectTypes.BGM_CUSTOM_TYPES_ID), userDetails == null ? null : userDetails.getUserId(),
				action, false);
	}
}
