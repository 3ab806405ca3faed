package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.common.SDIClassification;
import com.ads.businessglossary.form.CustomTypeForm;
import com.erwin.sdi.model.SDIAssociation;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

/**
 * What the glossary's object services share: parameterised SQL on the repository, the name check
 * within a catalog and the SDI classifications of an object.
 */
class BusinessObjectHelper {

	/** Reads one row of a result set. */
	interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/** The object type id of the objects in catalogs of that type, 0 if the type is unknown. */
	static int getCatalogObjectTypeId(int catalogTypeId) {
		CustomTypeForm form = new AssetTypeDao().getCustomTypeForm(catalogTypeId);
		return form == null ? 0 : form.getObjectTypeId();
	}

	static <T> List<T> query(String sql, RowReader<T> reader, Object... values) {
		List<T> rows = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = prepare(connection, sql, false, values);
				ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				rows.add(reader.read(rs));
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
		return rows;
	}

	/** Runs an INSERT and answers the generated id. */
	static int insert(String sql, Object... values) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = prepare(connection, sql, true, values)) {
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getInt(1);
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}

	/** Runs an UPDATE or DELETE and answers the count of rows it touched. */
	static int update(String sql, Object... values) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = prepare(connection, sql, false, values)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, boolean keys, Object... values)
			throws SQLException {
		PreparedStatement statement = keys ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	/** "?,?,?" for the values. */
	static String marks(Collection<?> values) {
		return values.stream().map(value -> "?").collect(Collectors.joining(","));
	}

	/** The query's rows from offset on, at most limit of them; all of them without a limit. */
	static <T> List<T> queryPage(String sql, RowReader<T> reader, int offset, int limit, Object... values) {
		if (limit <= 0) {
			return query(sql, reader, values);
		}
		List<Object> all = new ArrayList<>(Arrays.asList(values));
		all.add(Math.max(offset, 0));
		all.add(limit);
		return query(sql + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", reader, all.toArray());
	}

	/** Deletes the rows of these objects of one type from a table keyed by OBJECT_TYPE_ID and OBJECT_ID. */
	static void deleteOfObjects(String table, int objectTypeId, List<Integer> objectIds) {
		List<Object> values = new ArrayList<>();
		values.add(objectTypeId);
		values.addAll(objectIds);
		update("DELETE FROM " + table + " WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID IN (" + marks(objectIds) + ")",
				values.toArray());
	}

	/**
	 * Success when an object in the catalog has the name (any case); the object of excludedId
	 * (null or -1 for none) does not count.
	 */
	static RequestStatus checkNameExists(String table, String idColumn, String catalogColumn, String nameColumn,
			String catalogId, String name, String excludedId) {
		int excluded = excludedId == null ? -1 : Integer.parseInt(excludedId);
		List<Integer> ids = query("SELECT " + idColumn + " FROM " + table + " WHERE " + catalogColumn + " = ? AND UPPER("
				+ nameColumn + ") = UPPER(?) AND " + idColumn + " <> ?", rs -> rs.getInt(1), Integer.parseInt(catalogId),
				name, excluded);
		return new RequestStatus(!ids.isEmpty(), ids.isEmpty() ? "Name is free" : "Name already exists");
	}

	/** Replaces the SDI classifications of an object. */
	static void saveSdiAssociations(int objectTypeId, int objectId, List<SDIAssociation> associations) {
		update("DELETE FROM SDI_ASSOCIATIONS WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID = ?", objectTypeId, objectId);
		for (SDIAssociation association : associations) {
			update("INSERT INTO SDI_ASSOCIATIONS (OBJECT_TYPE_ID, OBJECT_ID, SDI_CLASS_ID) VALUES (?, ?, ?)", objectTypeId,
					objectId, association.getSdiClassId());
		}
	}

	/** The SDI classifications of an object as the API shows them. */
	static List<SDIClassification> getSdiClassifications(int objectTypeId, int objectId) {
		return getSdiAssociations(objectTypeId, objectId).stream().map(association -> {
			SDIClassification classification = new SDIClassification();
			classification.setObjectTypeId(objectTypeId);
			classification.setObjectId(objectId);
			classification.setId(association.getSdiClassId());
			classification.setName(association.getSdiClassName());
			classification.setDescription(association.getSdiDescription() == null ? "" : association.getSdiDescription());
			return classification;
		}).collect(Collectors.toList());
	}

	/** The SDI classifications of an object, with their names and descriptions. */
	static List<SDIAssociation> getSdiAssociations(int objectTypeId, int objectId) {
		return query("SELECT S.SDI_CLASS_ID, M.NAME, M.DESCRIPTION FROM SDI_ASSOCIATIONS S"
				+ " JOIN MASTER_VALUES M ON M.MASTER_TYPE = 'SDI_CLASSIFICATIONS' AND M.ID = S.SDI_CLASS_ID"
				+ " WHERE S.OBJECT_TYPE_ID = ? AND S.OBJECT_ID = ? ORDER BY S.SDI_CLASS_ID", rs -> {
					SDIAssociation association = new SDIAssociation();
					association.setObjectTypeId(objectTypeId);
					association.setObjectId(objectId);
					association.setSdiClassId(rs.getInt(1));
					association.setSdiClassName(rs.getString(2));
					association.setSdiDescription(rs.getString(3));
					return association;
				}, objectTypeId, objectId);
	}
}
