// Stand-in for the platform's extended property DAO. The keys of an asset type's extended properties
// lie under its catalogs-type (KV_KEYS.OBJECT_TYPE_ID), each for the catalogs or for the objects
// (PARENT_OBJECT_TYPE_ID: the catalog type or the object type); KV_VALUES holds each object's values.
package com.ads.keyvalue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

public class KeyValueDao {

	private static final String KEY_COLUMNS = "K.ID, K.OBJECT_TYPE_ID AS KEY_TYPE_ID, K.PARENT_OBJECT_TYPE_ID, K.KEY_NAME,"
			+ " K.UI_TYPE, K.MANDATORY, K.VISIBILITY, K.REGULAR_EXPRESSION, K.FORM_PROPERTY, K.GRID_PROPERTY, K.PUBLISHED";

	/**
	 * The keys that the template asks for, each with the template object's value: with fromParent the
	 * keys for objects of the template's object type, else the keys under that type for the
	 * template's parent type; only published keys when the template is published.
	 */
	public List<KeyValue> getKeyValues(KeyValue template) {
		String sql = "SELECT " + KEY_COLUMNS + ", V.KEY_VALUE FROM KV_KEYS K LEFT JOIN KV_VALUES V ON V.KEY_ID = K.ID"
				+ " AND V.OBJECT_TYPE_ID = ? AND V.OBJECT_ID = ? WHERE "
				+ (template.isFromParent() ? "K.PARENT_OBJECT_TYPE_ID = ?" : "K.OBJECT_TYPE_ID = ? AND K.PARENT_OBJECT_TYPE_ID = ?")
				+ (template.isPublished() ? " AND K.PUBLISHED = 1" : "") + " ORDER BY K.DISPLAY_ORDER, K.ID";
		List<Object> values = new ArrayList<>();
		values.add(parse(template.getObjectTypeId()));
		values.add(parse(template.getObjectId()));
		values.add(parse(template.getObjectTypeId()));
		if (!template.isFromParent()) {
			values.add(parse(template.getParentObjectTypeId()));
		}
		List<KeyValue> keys = query(sql, values.toArray());
		keys.forEach(key -> {
			key.setObjectId(template.getObjectId());
			key.setObjectTypeId(template.getObjectTypeId());
			key.setFromParent(template.isFromParent());
		});
		return keys;
	}

	/** The stored values of an object, each with its key's id and name and the object's ids. */
	public List<KeyValue> findKeyValues(String objectId, String objectTypeId) {
		List<KeyValue> values = query("SELECT " + KEY_COLUMNS + ", V.KEY_VALUE FROM KV_VALUES V JOIN KV_KEYS K ON K.ID = V.KEY_ID"
				+ " WHERE V.OBJECT_TYPE_ID = ? AND V.OBJECT_ID = ? ORDER BY K.DISPLAY_ORDER, K.ID", parse(objectTypeId),
				parse(objectId));
		values.forEach(value -> {
			value.setObjectId(objectId);
			value.setObjectTypeId(objectTypeId);
		});
		return values;
	}

	/**
	 * Saves the values of an object (the parent's object id and type) by their keys: a key of that
	 * id, else of that name for the object type, else a new key of that name and UI type for it.
	 */
	public void saveKeyValues(KeyValue parent, List<KeyValue> keyValues) {
		int objectTypeId = parse(parent.getObjectTypeId());
		for (KeyValue keyValue : keyValues) {
			List<KeyValue> keys = query("SELECT " + KEY_COLUMNS + ", NULL AS KEY_VALUE FROM KV_KEYS K WHERE K.PARENT_OBJECT_TYPE_ID = ?"
					+ " AND (K.ID = ? OR UPPER(K.KEY_NAME) = UPPER(?)) ORDER BY K.ID", objectTypeId, keyValue.getId(), keyValue.getKey());
			int keyId = keys.isEmpty() ? insertKey(objectTypeId, keyValue) : keys.get(0).getId();
			update("MERGE INTO KV_VALUES (KEY_ID, OBJECT_TYPE_ID, OBJECT_ID, KEY_VALUE) KEY (KEY_ID, OBJECT_TYPE_ID, OBJECT_ID)"
					+ " VALUES (?, ?, ?, ?)", keyId, objectTypeId, parse(parent.getObjectId()), keyValue.getValue());
		}
	}

	/** True when a given new key (id 0) has the name of an existing key, ignoring case. */
	public boolean checkDuplicateKeyWithDataBaseForUpdate(List<KeyValue> given, List<KeyValue> existing, RequestStatus status) {
		return existing != null && given.stream().anyMatch(keyValue -> keyValue.getId() == 0
				&& existing.stream().anyMatch(key -> key.getKey().equalsIgnoreCase(keyValue.getKey())));
	}

	private static int insertKey(int objectTypeId, KeyValue keyValue) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("INSERT INTO KV_KEYS (OBJECT_TYPE_ID, PARENT_OBJECT_TYPE_ID,"
						+ " KEY_NAME, UI_TYPE, REGULAR_EXPRESSION) VALUES (?, ?, ?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS)) {
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectTypeId);
			statement.setString(3, keyValue.getKey());
			statement.setString(4, keyValue.getUIType() == null ? ExtendedProperty.UIType.TEXT.name() : keyValue.getUIType().name());
			statement.setString(5, keyValue.getRegularExpression());
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return keys.getInt(1);
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot add extended property " + keyValue.getKey() + ": " + e.getMessage());
		}
	}

	private static void update(String sql, Object... values) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DaoException("Cannot save extended properties: " + e.getMessage());
		}
	}

	/** Saves the values of a JSON array of {"key", "value"} for an object, by the keys for its type. */
	public void saveKeyValues(String objectId, String objectTypeId, String json) {
		String sql = "MERGE INTO KV_VALUES (KEY_ID, OBJECT_TYPE_ID, OBJECT_ID, KEY_VALUE) KEY (KEY_ID, OBJECT_TYPE_ID, OBJECT_ID)"
				+ " SELECT ID, ?, ?, ? FROM KV_KEYS WHERE PARENT_OBJECT_TYPE_ID = ? AND KEY_NAME = ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			JSONArray entries = new JSONArray(json);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				statement.setInt(1, parse(objectTypeId));
				statement.setInt(2, parse(objectId));
				statement.setString(3, entry.optString("value", null));
				statement.setInt(4, parse(objectTypeId));
				statement.setString(5, entry.getString("key"));
				statement.executeUpdate();
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot save extended properties of " + objectTypeId + "/" + objectId + ": " + e.getMessage());
		}
	}

	/** The extended property keys of an asset type, one entry per parent type with its keys as sub key values. */
	public List<KeyValue> getBGMCatalogExtendedProperties(int catalogsTypeId) {
		Map<String, KeyValue> groups = new LinkedHashMap<>();
		for (KeyValue key : query("SELECT " + KEY_COLUMNS + ", NULL AS KEY_VALUE FROM KV_KEYS K WHERE K.OBJECT_TYPE_ID = ?"
				+ " ORDER BY K.DISPLAY_ORDER, K.ID", catalogsTypeId)) {
			groups.computeIfAbsent(key.getParentObjectTypeId(), parent -> {
				KeyValue group = new KeyValue();
				group.setObjectTypeId(String.valueOf(catalogsTypeId));
				group.setParentObjectTypeId(parent);
				return group;
			}).getSubKeyValues().add(key);
		}
		return new ArrayList<>(groups.values());
	}

	/** The stored values of the objects of one type, by object id; only published keys when the filter is. */
	public HashMap<Integer, List<KeyValue>> getBGMKeyValues(Connection connection, boolean commitLater, int objectTypeId,
			List<Integer> objectIds, KeyValue filter) {
		HashMap<Integer, List<KeyValue>> values = new HashMap<>();
		if (objectIds.isEmpty()) {
			return values;
		}
		List<Object> parameters = new ArrayList<>();
		parameters.add(objectTypeId);
		parameters.addAll(objectIds);
		String sql = "SELECT " + KEY_COLUMNS + ", V.KEY_VALUE, V.OBJECT_ID FROM KV_VALUES V JOIN KV_KEYS K ON K.ID = V.KEY_ID"
				+ " WHERE V.OBJECT_TYPE_ID = ? AND V.OBJECT_ID IN (" + objectIds.stream().map(id -> "?").collect(Collectors.joining(","))
				+ ")" + (filter.isPublished() ? " AND K.PUBLISHED = 1" : "");
		try (Connection own = ADSConnectionPool.getConnection(); PreparedStatement statement = own.prepareStatement(sql)) {
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i));
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					KeyValue value = toKeyValue(own, rs);
					value.setObjectId(rs.getString("OBJECT_ID"));
					value.setObjectTypeId(String.valueOf(objectTypeId));
					values.computeIfAbsent(rs.getInt("OBJECT_ID"), id -> new ArrayList<>()).add(value);
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read extended properties: " + e.getMessage());
		}
		return values;
	}

	private static List<KeyValue> query(String sql, Object... values) {
		List<KeyValue> keys = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					keys.add(toKeyValue(connection, rs));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read extended properties: " + e.getMessage());
		}
		return keys;
	}

	private static KeyValue toKeyValue(Connection connection, ResultSet rs) throws SQLException {
		KeyValue key = new KeyValue();
		key.setId(rs.getInt("ID"));
		key.setKey(rs.getString("KEY_NAME"));
		key.setValue(rs.getString("KEY_VALUE"));
		key.setType(rs.getString("UI_TYPE"));
		key.setUIType(ExtendedProperty.UIType.valueOf(rs.getString("UI_TYPE")));
		key.setParentObjectTypeId(rs.getString("PARENT_OBJECT_TYPE_ID"));
		key.setMandatory(rs.getInt("MANDATORY") == 1);
		key.setVisibility(rs.getInt("VISIBILITY"));
		key.setRegularExpression(rs.getString("REGULAR_EXPRESSION"));
		key.setFormProperty(rs.getInt("FORM_PROPERTY"));
		key.setGridProperty(rs.getInt("GRID_PROPERTY"));
		key.setPublished(rs.getInt("PUBLISHED") == 1);
		try (PreparedStatement statement = connection
				.prepareStatement("SELECT OPTION_VALUE FROM KV_KEY_OPTIONS WHERE KEY_ID = ? ORDER BY ID")) {
			statement.setInt(1, key.getId());
			try (ResultSet options = statement.executeQuery()) {
				while (options.next()) {
					KeyValue option = new KeyValue();
					option.setKey(options.getString(1));
					option.setValue(options.getString(1));
					key.getKeyValues().add(option);
				}
			}
		}
		return key;
	}

	private static int parse(String number) {
		return number == null || number.trim().isEmpty() ? -1 : Integer.parseInt(number.trim());
	}
}
