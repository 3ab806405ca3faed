package com.security;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;

import com.ads.api.beans.bgm.CustomObject;
import com.ads.businessglossary.form.CustomObjectForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Objects of custom asset types in the repository (BG_CUSTOM_OBJECTS), read and written for the
 * signed-in user; read as beans they come with their asset type. Their extended property values and SDI classifications are kept under the
 * object type of their asset type.
 */
class CustomObjectService {

	private final UserDetails userDetails;

	CustomObjectService() {
		this(null);
	}

	CustomObjectService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The custom object of that id; a form with id 0 if there is none. */
	static CustomObjectForm getCustomObject(int objectId) {
		List<CustomObjectForm> forms = BusinessObjectHelper.query("SELECT * FROM BG_CUSTOM_OBJECTS WHERE ID = ?",
				CustomObjectService::toForm, objectId);
		return forms.isEmpty() ? new CustomObjectForm() : forms.get(0);
	}

	/** One page (page numbers from 0) of the objects in these catalogs; all of them without a page size. */
	List<CustomObjectForm> getCustomObjects(List<Integer> catalogIds, Boolean trash, Connection connection, boolean commitLater,
			int pageNumber, int pageSize) {
		if (catalogIds.isEmpty()) {
			return new ArrayList<>();
		}
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_CUSTOM_OBJECTS WHERE CATEGORY_ID IN ("
				+ BusinessObjectHelper.marks(catalogIds) + ") ORDER BY ID", CustomObjectService::toForm, pageNumber * pageSize, pageSize,
				catalogIds.toArray());
	}

	/** The objects of these ids, from offset on, at most limit of them (all without a limit). */
	List<CustomObject> getCustomObjects(List<Integer> objectIds, int limit, int offset) {
		if (objectIds.isEmpty()) {
			return new ArrayList<>();
		}
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_CUSTOM_OBJECTS WHERE ID IN (" + BusinessObjectHelper.marks(objectIds)
				+ ") ORDER BY ID", CustomObjectService::toForm, offset, limit, objectIds.toArray())
				.stream().map(CustomObjectService::toCustomObject).collect(Collectors.toList());
	}

	/** The id of the object of that name in the catalog, 0 if none. */
	int getCustomObjectId(String catalogId, String name) {
		List<Integer> ids = BusinessObjectHelper.query(
				"SELECT ID FROM BG_CUSTOM_OBJECTS WHERE CATEGORY_ID = ? AND UPPER(NAME) = UPPER(?)", rs -> rs.getInt(1),
				Integer.parseInt(catalogId), name);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/** Success when another object of the catalog has the name. */
	static RequestStatus checkNameExists(String catalogId, String name, String excludedId) {
		return BusinessObjectHelper.checkNameExists("BG_CUSTOM_OBJECTS", "ID", "CATEGORY_ID", "NAME", catalogId, name,
				excludedId);
	}

	/** Adds the object; the status's user object is its id. */
	RequestStatus createCustomObject(Connection connection, boolean commitLater, CustomObjectForm form) {
		try {
			insert(form);
			RequestStatus status = new RequestStatus(true, "Custom Object created successfully");
			status.setUserObject(form.getId());
			return status;
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Adds the objects and sets their new ids on the forms. */
	RequestStatus createCustomObjects(List<CustomObjectForm> forms, Connection connection, boolean commitLater,
			boolean audit) {
		try {
			for (CustomObjectForm form : forms) {
				insert(form);
			}
			return new RequestStatus(true, "Custom Objects created successfully");
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	private void insert(CustomObjectForm form) {
		form.setId(BusinessObjectHelper.insert("INSERT INTO BG_CUSTOM_OBJECTS (CATEGORY_ID, OBJECT_TYPE_ID, NAME, CREATED_BY,"
				+ " CREATED_DATE_TIME) VALUES (?, ?, ?, ?, ?)", form.getCatalogId(), form.getObjectTypeId(), form.getName(),
				userId(), now()));
		write(form);
		addHistory(form, "CREATE");
	}

	/** Changes the object of the form's id. */
	RequestStatus updateCustomObject(CustomObjectForm form, boolean audit) {
		if (!write(form)) {
			return new RequestStatus(false, "No custom object " + form.getId());
		}
		addHistory(form, "UPDATE");
		return new RequestStatus(true, "Custom Object updated successfully");
	}

	/** Changes the objects; stops at the first that fails. */
	RequestStatus updateCustomObjects(List<CustomObjectForm> forms, Connection connection, boolean commitLater,
			boolean validate, boolean audit) {
		for (CustomObjectForm form : forms) {
			RequestStatus status = updateCustomObject(form, audit);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, "Custom Objects updated successfully");
	}

	private boolean write(CustomObjectForm form) {
		int count = BusinessObjectHelper.update("UPDATE BG_CUSTOM_OBJECTS SET NAME = ?, DEFINITION = ?, DESCRIPTION = ?,"
				+ " RATING = ?, SDI_FLAG = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE ID = ?", form.getName(),
				form.getDefinition(), form.getDescription(), String.valueOf(form.getRating()), form.isSdiFlag() ? 1 : 0,
				userId(), now(), form.getId());
		if (count == 1) {
			BusinessObjectHelper.saveSdiAssociations(form.getObjectTypeId(), form.getId(), form.getSdiAssociationsList());
		}
		return count == 1;
	}

	RequestStatus deleteCustomObject(int objectId) {
		List<Integer> ids = new ArrayList<>();
		ids.add(objectId);
		return deleteCustomObjects(ids);
	}

	/** Deletes the objects with their extended property values and SDI classifications. */
	RequestStatus deleteCustomObjects(List<Integer> objectIds) {
		if (objectIds.isEmpty()) {
			return new RequestStatus(false, "No custom objects to delete");
		}
		String marks = BusinessObjectHelper.marks(objectIds);
		String ofObjects = " WHERE OBJECT_ID IN (" + marks + ") AND OBJECT_TYPE_ID IN (SELECT OBJECT_TYPE_ID FROM"
				+ " BG_CUSTOM_OBJECTS WHERE ID IN (" + marks + "))";
		List<Object> values = new ArrayList<>(objectIds);
		values.addAll(objectIds);
		BusinessObjectHelper.update("DELETE FROM KV_VALUES" + ofObjects, values.toArray());
		BusinessObjectHelper.update("DELETE FROM SDI_ASSOCIATIONS" + ofObjects, values.toArray());
		int count = BusinessObjectHelper.update("DELETE FROM BG_CUSTOM_OBJECTS WHERE ID IN (" + marks + ")",
				objectIds.toArray());
		return new RequestStatus(count > 0, count > 0 ? "Custom Object(s) deleted successfully" : "No such custom objects");
	}

	/** A workbook of the catalog's objects, in the layout that the import reads. */
	Workbook exportCustomObjects(String catalogsTypeId, String objectTypeId, String catalogId, String catalogTypeId,
			String entityTitle) {
		return CatalogDao.exportObjects("SELECT NAME, DEFINITION, DESCRIPTION FROM BG_CUSTOM_OBJECTS WHERE CATEGORY_ID = ?"
				+ " ORDER BY NAME", Integer.parseInt(catalogId), entityTitle);
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private void addHistory(CustomObjectForm form, String action) {
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, form.getName(), form.getId(), form.getObjectTypeId(), userId(),
				action, false);
	}

	private static CustomObject toCustomObject(CustomObjectForm form) {
		CustomObject object = new CustomObject();
		object.setId(form.getId());
		object.setCatalogId(form.getCatalogId());
		object.setObjectTypeId(form.getObjectTypeId());
		object.setName(form.getName());
		object.setDefinition(form.getDefinition());
		object.setDescription(form.getDescription());
		object.setRating(form.getRating());
		object.setPublish(form.isPublish() ? "Y" : "N");
		object.setWorkflowStatus(form.getWorkflowStatus());
		object.setDataValueScore(form.getDataValueScore());
		object.setSdiFlag(form.isSdiFlag());
		object.setSDIClassifications(BusinessObjectHelper.getSdiClassifications(form.getObjectTypeId(), form.getId()));
		object.setAuditHistory(AuditHistoryUtil.getAuditHistory(form.getId(), form.getObjectTypeId()));
		object.setAssetType(AssetTypeDao.toAssetTypes(AssetTypeDao.query("SELECT " + AssetTypeDao.COLUMNS
				+ " FROM BG_ASSET_TYPES WHERE OBJECT_TYPE_ID = ?", form.getObjectTypeId())).get(0));
		return object;
	}

	private static CustomObjectForm toForm(ResultSet rs) throws SQLException {
		CustomObjectForm form = new CustomObjectForm();
		form.setId(rs.getInt("ID"));
		form.setCatalogId(rs.getInt("CATEGORY_ID"));
		form.setObjectTypeId(rs.getInt("OBJECT_TYPE_ID"));
		form.setName(rs.getString("NAME"));
		form.setDefinition(rs.getString("DEFINITION"));
		form.setDescription(rs.getString("DESCRIPTION"));
		form.setRating(rs.getString("RATING") == null ? 0 : Double.parseDouble(rs.getString("RATING")));
		form.setPublish("Y".equals(rs.getString("PUBLISH")));
		form.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		form.setWorkflowStatus(rs.getString("WORKFLOW_STATUS"));
		form.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		form.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		form.setSdiAssociationsList(BusinessObjectHelper.getSdiAssociations(form.getObjectTypeId(), form.getId()));
		form.setAuditHistory(AuditHistoryUtil.getAuditHistory(form.getId(), form.getObjectTypeId()));
		return form;
	}
}
