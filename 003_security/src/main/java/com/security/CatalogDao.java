package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Catalogs of the glossary (BG_CATALOGS). A catalog's type id is the catalog object type of its
 * asset type; a top-level catalog has parent -1, as the service holds it (a parent of 0 given by a
 * caller means the top level too).
 */
class CatalogDao {

	private static final String SELECT = "SELECT C.CATEGORY_ID, C.PARENT_CATEGORY_ID, C.CATEGORY_NAME, C.DESCRIPTION,"
			+ " C.OBJECT_TYPE_ID, A.OBJECT_TYPE_ID AS CUSTOM_OBJECT_TYPE_ID FROM BG_CATALOGS C"
			+ " LEFT JOIN BG_ASSET_TYPES A ON A.CATALOG_TYPE_ID = C.OBJECT_TYPE_ID";

	UserDetails userDetails;

	CatalogDao() {
	}

	CatalogDao(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * Success when another catalog of that type under that parent has the name (any case); the
	 * catalog of excludedId (null for none) does not count.
	 */
	static RequestStatus checkCatalogNameExists(String parentId, String name, String excludedId, String catalogTypeId) {
		List<Catalog> found = query(SELECT + " WHERE C.PARENT_CATEGORY_ID = ? AND UPPER(C.CATEGORY_NAME) = UPPER(?)"
				+ " AND C.OBJECT_TYPE_ID = ? AND C.CATEGORY_ID <> ?", parent(Integer.parseInt(parentId)), name,
				Integer.parseInt(catalogTypeId), excludedId == null ? -1 : Integer.parseInt(excludedId));
		return new RequestStatus(!found.isEmpty(), found.isEmpty() ? "Catalog name is free" : "Catalog Name already exists");
	}

	/** Adds the catalog; the status's user object is its id. */
	RequestStatus createCatalog(BGMCategoryForm form) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			int id = insert(connection, form.getParentCategoryId(), form.getCategoryName(), form.getCategoryDescription(),
					form.getCatalogTypeId());
			RequestStatus status = new RequestStatus(true, "Catalog created successfully");
			status.setUserObject(id);
			return status;
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to add category: " + e.getMessage());
		}
	}

	/** Adds the catalogs and sets their new ids on them. */
	RequestStatus insertCatalogs(List<Catalog> catalogs) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (Catalog catalog : catalogs) {
				catalog.setCatalogId(insert(connection, catalog.getParentCatalogId(), catalog.getCatalogName(),
						catalog.getDescription(), catalog.getCatalogTypeId()));
			}
			return new RequestStatus(true, "Catalogs created successfully");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to create catalogs: " + e.getMessage());
		}
	}

	private int insert(Connection connection, int parentId, String name, String description, int catalogTypeId)
			throws SQLException {
		String sql = "INSERT INTO BG_CATALOGS (PARENT_CATEGORY_ID, CATEGORY_NAME, DESCRIPTION, OBJECT_TYPE_ID, CREATED_BY,"
				+ " CREATED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?)";
		try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			statement.setInt(1, parent(parentId));
			statement.setString(2, name);
			statement.setString(3, description);
			statement.setInt(4, catalogTypeId);
			statement.setString(5, userId());
			statement.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				int id = keys.getInt(1);
				addHistory(id, "CREATE", name);
				return id;
			}
		}
	}

	/** Changes the name and description of the form's catalog. */
	RequestStatus updateCategory(Connection connection, boolean commitLater, BGMCategoryForm form) {
		try (Connection own = ADSConnectionPool.getConnection()) {
			update(own, form.getCategoryId(), form.getCategoryName(), form.getCategoryDescription());
			return new RequestStatus(true, "Catalog updated");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to update catalog: " + e.getMessage());
		}
	}

	/** Changes the names and descriptions of the catalogs. */
	RequestStatus modifyCatalogs(List<Catalog> catalogs) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (Catalog catalog : catalogs) {
				update(connection, catalog.getCatalogId(), catalog.getCatalogName(), catalog.getDescription());
			}
			return new RequestStatus(true, "Catalogs updated");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to update catalogs: " + e.getMessage());
		}
	}

	private void update(Connection connection, int catalogId, String name, String description) throws SQLException {
		String sql = "UPDATE BG_CATALOGS SET CATEGORY_NAME = ?, DESCRIPTION = ?, LAST_MODIFIED_BY = ?,"
				+ " LAST_MODIFIED_DATE_TIME = ? WHERE CATEGORY_ID = ?";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, name);
			statement.setString(2, description);
			statement.setString(3, userId());
			statement.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			statement.setInt(5, catalogId);
			if (statement.executeUpdate() != 1) {
				throw new SQLException("No catalog " + catalogId);
			}
		}
		addHistory(catalogId, "UPDATE", name);
	}

	/** Deletes the catalogs, the catalogs below them and the terms, policies and rules in them. */
	RequestStatus deleteCategories(Connection connection, boolean commitLater, List<String> catalogIds) {
		try (Connection own = ADSConnectionPool.getConnection()) {
			for (String catalogId : catalogIds) {
				for (int id : withChildren(own, Integer.parseInt(catalogId))) {
					execute(own, "DELETE FROM BUSINESS_TERMS WHERE CATEGORY_ID = ?", id);
					execute(own, "DELETE FROM BG_POLICIES WHERE CATALOG_ID = ?", id);
					execute(own, "DELETE FROM BG_BUSINESS_RULES WHERE CATALOG_ID = ?", id);
					execute(own, "DELETE FROM BG_CATALOGS WHERE CATEGORY_ID = ?", id);
				}
			}
			return new RequestStatus(true, "Catalogs deleted");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to delete catalogs: " + e.getMessage());
		}
	}

	/** Deletes the custom catalogs, the catalogs below them and the custom objects in them. */
	RequestStatus deleteCustomCatalogs(List<String> catalogIds, int catalogTypeId, int objectTypeId) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (String catalogId : catalogIds) {
				for (int id : withChildren(connection, Integer.parseInt(catalogId))) {
					execute(connection, "DELETE FROM BG_CUSTOM_OBJECTS WHERE CATEGORY_ID = ?", id);
					execute(connection, "DELETE FROM BG_CATALOGS WHERE CATEGORY_ID = ?", id);
				}
			}
			return new RequestStatus(true, "Catalogs deleted");
		} catch (SQLException e) {
			return new RequestStatus(false, "Failed to delete catalogs: " + e.getMessage());
		}
	}

	/** The catalog and every catalog below it, deepest first. */
	private static List<Integer> withChildren(Connection connection, int catalogId) throws SQLException {
		List<Integer> ids = new ArrayList<>();
		try (PreparedStatement statement = connection
				.prepareStatement("SELECT CATEGORY_ID FROM BG_CATALOGS WHERE PARENT_CATEGORY_ID = ?")) {
			statement.setInt(1, catalogId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					ids.add(rs.getInt(1));
				}
			}
		}
		List<Integer> all = new ArrayList<>();
		for (int child : ids) {
			all.addAll(withChildren(connection, child));
		}
		all.add(catalogId);
		return all;
	}

	private static void execute(Connection connection, String sql, int value) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, value);
			statement.executeUpdate();
		}
	}

	/** The catalog of that id and type, null if none. */
	static Catalog findCatalog(int catalogTypeId, int catalogId) {
		List<Catalog> found = query(SELECT + " WHERE C.OBJECT_TYPE_ID = ? AND C.CATEGORY_ID = ?", catalogTypeId, catalogId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The catalog of that id, null if none. */
	static Catalog queryCatalog(int catalogId, boolean fetchExtendedProps) {
		List<Catalog> found = query(SELECT + " WHERE C.CATEGORY_ID = ?", catalogId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The catalog of that name (any case) under that parent and of that type, null if none. */
	static Catalog queryCatalogByName(String name, int parentId, int catalogTypeId) {
		List<Catalog> found = query(SELECT + " WHERE UPPER(C.CATEGORY_NAME) = UPPER(?) AND C.PARENT_CATEGORY_ID = ?"
				+ " AND C.OBJECT_TYPE_ID = ?", name, parent(parentId), catalogTypeId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One page (page numbers from 0) of the catalogs of these ids; all of them without a page size. */
	List<Catalog> queryCatalogs(List<Integer> catalogIds, int fillOptions, int pageNumber, int pageSize) {
		String marks = catalogIds.stream().map(id -> "?").collect(Collectors.joining(","));
		List<Object> values = new ArrayList<>(catalogIds);
		String sql = SELECT + " WHERE C.CATEGORY_ID IN (" + marks + ") ORDER BY C.CATEGORY_ID";
		if (pageSize > 0) {
			sql += " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
			values.add(Math.max(pageNumber, 0) * pageSize);
			values.add(pageSize);
		}
		return query(sql, values.toArray());
	}

	/** The catalogs of an asset type, given by id or, when the id is 0, by name. */
	List<Catalog> getCatalogs(int assetTypeId, String assetTypeName, int metaType, int isEnabled) {
		if (assetTypeId > 0) {
			return query(SELECT + " WHERE A.ID = ? ORDER BY C.CATEGORY_ID", assetTypeId);
		}
		return query(SELECT + " WHERE UPPER(A.NAME) = UPPER(?) ORDER BY C.CATEGORY_ID", assetTypeName);
	}

	/** The catalogs right below a parent (0 or -1 for the top level). */
	List<Catalog> getChildCatalogs(int parentId, int fillOptions) {
		return query(SELECT + " WHERE C.PARENT_CATEGORY_ID = ? ORDER BY C.CATEGORY_ID", parent(parentId));
	}

	/** The type id of a catalog, 0 if there is no such catalog. */
	int resolveCatalogId(int catalogId) {
		Catalog catalog = queryCatalog(catalogId, false);
		return catalog == null ? 0 : catalog.getCatalogTypeId();
	}

	/**
	 * The type id of a catalog that holds objects of the object type, 0 if the catalog does not
	 * exist or holds another kind.
	 */
	int getTypeId(int catalogId, String objectTypeId) {
		int typeId = resolveCatalogId(catalogId);
		CustomTypeForm assetType = new AssetTypeDao().getCustomTypeForm(typeId);
		return assetType != null && String.valueOf(assetType.getObjectTypeId()).equals(objectTypeId) ? typeId : 0;
	}

	/** A workbook of the catalog's terms, policies or rules, in the layout that the import reads. */
	Workbook exportCatalog(String catalogId, int catalogTypeId, String parentId) {
		CustomTypeForm assetType = new AssetTypeDao().getCustomTypeForm(catalogTypeId);
		String table;
		String catalogColumn;
		String nameColumn;
		if (AMMObjectTypes.BGM_TERM_CATALOG_ID.equals(String.valueOf(catalogTypeId))) {
			table = "BUSINESS_TERMS";
			catalogColumn = "CATEGORY_ID";
			nameColumn = "BUS_TERM_NAME";
		} else if (AMMObjectTypes.BGM_POLICY_CATALOG_ID.equals(String.valueOf(catalogTypeId))) {
			table = "BG_POLICIES";
			catalogColumn = "CATALOG_ID";
			nameColumn = "NAME";
		} else {
			table = "BG_BUSINESS_RULES";
			catalogColumn = "CATALOG_ID";
			nameColumn = "NAME";
		}
		return exportObjects("SELECT " + nameColumn + " AS NAME, DEFINITION, DESCRIPTION FROM " + table + " WHERE "
				+ catalogColumn + " = ? ORDER BY 1", Integer.parseInt(catalogId), assetType.getEntityTitle());
	}

	/**
	 * A workbook with one row per object of the query (NAME, DEFINITION, DESCRIPTION): the
	 * catalog's path, its name and the object's columns.
	 */
	static Workbook exportObjects(String sql, int catalogId, String entityTitle) {
		Catalog catalog = queryCatalog(catalogId, false);
		String path = catalog.getCatalogPath().isEmpty() ? catalog.getCatalogName()
				: catalog.getCatalogPath() + "/" + catalog.getCatalogName();
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet(entityTitle);
		String[] headers = { "Catalog Hierarchy", "Catalog Name", entityTitle + " Name", "Definition", "Description" };
		Row header = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			header.createCell(i).setCellValue(headers[i]);
		}
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, catalogId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					Row row = sheet.createRow(sheet.getLastRowNum() + 1);
					row.createCell(0).setCellValue(path);
					row.createCell(1).setCellValue(catalog.getCatalogName());
					row.createCell(2).setCellValue(rs.getString("NAME"));
					row.createCell(3).setCellValue(rs.getString("DEFINITION"));
					row.createCell(4).setCellValue(rs.getString("DESCRIPTION"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot export catalog " + catalogId + ": " + e.getMessage());
		}
		return workbook;
	}

	static List<Catalog> query(String sql, Object... values) {
		List<Catalog> catalogs = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					Catalog catalog = new Catalog();
					catalog.setCatalogId(rs.getInt("CATEGORY_ID"));
					catalog.setParentCatalogId(rs.getInt("PARENT_CATEGORY_ID"));
					catalog.setCatalogName(rs.getString("CATEGORY_NAME"));
					catalog.setDescription(rs.getString("DESCRIPTION"));
					catalog.setCatalogTypeId(rs.getInt("OBJECT_TYPE_ID"));
					catalog.setObjectTypeId(rs.getInt("CUSTOM_OBJECT_TYPE_ID"));
					catalog.setCatalogPath(parentPath(connection, catalog.getParentCatalogId()));
					catalog.setAuditHistory(AuditHistoryUtil.getAuditHistory(catalog.getCatalogId(),
							Integer.parseInt(AMMObjectTypes.BGM_CATEGORY_ID)));
					catalogs.add(catalog);
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read catalogs: " + e.getMessage());
		}
		return catalogs;
	}

	/** The names of the catalogs above, top first, joined by "/"; "" for a top-level catalog. */
	private static String parentPath(Connection connection, int parentId) throws SQLException {
		String path = "";
		while (parentId > 0) {
			try (PreparedStatement statement = connection
					.prepareStatement("SELECT PARENT_CATEGORY_ID, CATEGORY_NAME FROM BG_CATALOGS WHERE CATEGORY_ID = ?")) {
				statement.setInt(1, parentId);
				try (ResultSet rs = statement.executeQuery()) {
					if (!rs.next()) {
						break;
					}
					path = path.isEmpty() ? rs.getString(2) : rs.getString(2) + "/" + path;
					parentId = rs.getInt(1);
				}
			}
		}
		return path;
	}

	private static int parent(int parentId) {
		return parentId <= 0 ? -1 : parentId;
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private void addHistory(int catalogId, String action, String name) {
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, name, catalogId, Integer.parseInt(AMMObjectTypes.BGM_CATEGORY_ID),
				userId(), action, false);
	}
}
