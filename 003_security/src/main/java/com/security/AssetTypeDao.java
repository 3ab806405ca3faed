/*
 * Reads rows of BG_ASSET_TYPES through BusinessObjectHelper.query. toForm turns each row into a
 * CustomTypeForm, and toAssetTypes copies those forms into AssetType beans for the API. Each form
 * also carries its audit history, read by AuditHistoryUtil for the row's id under the custom-type
 * object type. Lists are ordered by DISPLAY_ORDER and then ID, so rows with equal display order
 * keep a fixed order across pages.
 */
package com.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.businessglossary.form.CustomTypeForm;

/**
 * Reads asset types (BG_ASSET_TYPES). An asset type's id is the object type id of its catalogs,
 * so a catalog's type id finds its asset type, and so does the object type id of its objects.
 */
class AssetTypeDao {

	/**
	 * This column list is shared by every SELECT here, so toForm finds each column it reads by
	 * name.
	 */
	static final String COLUMNS = "ID, NAME, ENTITY_TITLE, DESCRIPTION, OBJECT_TYPE_ID, CATALOG_TYPE_ID, CATALOGS_TYPE_ID,"
			+ " MODULE_ID, ENABLE, DOCS_REQUIRED, SDI_ENABLED, DEFINITION_ENABLED, SYSTEM_BASED, ENTITY_COLOR, DISPLAY_ORDER";

	/** The asset type whose catalogs, or whose objects, have that type id, null if none. */
	CustomTypeForm getCustomTypeForm(int typeId) {
		// The same id is bound to both placeholders. When several rows match, only the first row
		// returned is used.
		List<CustomTypeForm> forms = query("SELECT " + COLUMNS
				+ " FROM BG_ASSET_TYPES WHERE CATALOG_TYPE_ID = ? OR OBJECT_TYPE_ID = ?", typeId, typeId);
		return forms.isEmpty() ? null : forms.get(0);
	}

	/** The asset types of these catalog type ids. */
	List<AssetType> getAssetTypesByCatalogTypeIds(List<Integer> catalogTypeIds) {
		// An empty list would give IN (), which is not valid SQL, so it is answered without a
		// query.
		if (catalogTypeIds.isEmpty()) {
			return new ArrayList<>();
		}
		// There is one placeholder per id, so three ids give ?,?,? and the ids are bound in list
		// order.
		String marks = catalogTypeIds.stream().map(id -> "?").collect(Collectors.joining(","));
		return toAssetTypes(query("SELECT " + COLUMNS + " FROM BG_ASSET_TYPES WHERE CATALOG_TYPE_ID IN (" + marks
				+ ") ORDER BY DISPLAY_ORDER, ID", catalogTypeIds.toArray()));
	}

	/** One page of all asset types (page numbers from 0); every asset type without a page size. */
	List<AssetType> listAssetTypes(int pageNumber, int pageSize) {
		String sql = "SELECT " + COLUMNS + " FROM BG_ASSET_TYPES ORDER BY DISPLAY_ORDER, ID";
		// A page size of 0 or less means no paging, and every row is returned.
		if (pageSize > 0) {
			// The offset is page times size, with negative page numbers clamped to 0. Page 2 of
			// size 25 skips 50 rows and fetches the next 25.
			return toAssetTypes(query(sql + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", Math.max(pageNumber, 0) * pageSize,
					pageSize));
		}
		return toAssetTypes(query(sql));
	}

	static List<CustomTypeForm> query(String sql, Object... values) {
		return BusinessObjectHelper.query(sql, AssetTypeDao::toForm, values);
	}

	private static CustomTypeForm toForm(ResultSet rs) throws SQLException {
		CustomTypeForm form = new CustomTypeForm();
		form.setId(rs.getInt("ID"));
		form.setName(rs.getString("NAME"));
		form.setEntityTitle(rs.getString("ENTITY_TITLE"));
		form.setDescription(rs.getString("DESCRIPTION"));
		form.setObjectTypeId(rs.getInt("OBJECT_TYPE_ID"));
		form.setCatalogTypeId(rs.getInt("CATALOG_TYPE_ID"));
		form.setCatalogsTypeId(rs.getInt("CATALOGS_TYPE_ID"));
		form.setModuleId(rs.getInt("MODULE_ID"));
		// Flag columns hold integers. Only 1 counts as true; any other value, 0 included, counts
		// as false.
		form.setEnabled(rs.getInt("ENABLE") == 1);
		form.setDocsRequried(rs.getInt("DOCS_REQUIRED") == 1);
		form.setSdiEnabled(rs.getInt("SDI_ENABLED") == 1);
		form.setDefinitionEnabled(rs.getInt("DEFINITION_ENABLED") == 1);
		form.setSystemBased(rs.getInt("SYSTEM_BASED") == 1);
		form.setEntityColor(rs.getString("ENTITY_COLOR"));
		form.setDisplayOrder(rs.getFloat("DISPLAY_ORDER"));
		// Each row read runs one more query, for its audit history.
		form.setAuditHistory(AuditHistoryUtil.getAuditHistory(form.getId(),
				Integer.parseInt(AMMObjectTypes.BGM_CUSTOM_TYPES_ID)));
		return form;
	}

	static List<AssetType> toAssetTypes(List<CustomTypeForm> forms) {
		List<AssetType> assetTypes = new ArrayList<>();
		for (CustomTypeForm form : forms) {
			AssetType assetType = new AssetType();
			assetType.setId(form.getId());
			assetType.setName(form.getName());
			assetType.setTitle(form.getEntityTitle());
			assetType.setDescription(form.getDescription());
			assetType.setColor(form.getEntityColor());
			assetType.setDisplayOrder(form.getDisplayOrder());
			assetType.setObjectTypeId(form.getObjectTypeId());
			assetType.setCatalogTypeId(form.getCatalogTypeId());
			assetType.setCatalogsTypeId(form.getCatalogsTypeId());
			// The module id is compared as text because the constant is a String. Any module other
			// than the glossary one maps to the marketplace module.
			assetType.setModule(String.valueOf(form.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)
					? APIConstants.Module.BUSINESS_GLOSSARY_MANAGER
					: APIConstants.Module.DATA_MARKETPLACE);
			assetType.setEnabled(form.isEnabled());
			assetType.setDefinitionEnabled(form.isDefinitionEnabled());
			assetType.setDocumentsRequired(form.isDocsRequried());
			assetType.setSdiEnabled(form.isSdiEnabled());
			assetType.setSystemBased(form.isSystemBased());
			assetType.setAuditHistory(form.getAuditHistory());
			assetTypes.add(assetType);
		}
		return assetTypes;
	}
}
