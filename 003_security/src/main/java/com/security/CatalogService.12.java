package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.keyvalue.KeyValueDao;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogService {

	/**
	 * Must be set before any method that reads user details or builds a permission-denied status
	 * is called.
	 */
	public BusinessGlossaryUtil glossaryUtil;
	private final static Logger logger = LogManager.getLogger(CatalogService.class.getName());
	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

	/**
	 * Applies the rules in order and returns at the first failure. Success means the name is
	 * unique among catalogs with the same parent and type.
	 */
	private RequestStatus validateCatalog(Catalog catalog, String operation) {
		int updatedCatalogId;

		RequestStatus status = new RequestStatus();
		if (catalog == null) {
			status.setRequestSuccess(false);
			status.setStatusMessage("InValid catalog");
			return status;
		}

		String catalogName = catalog.getCatalogName();
		if (StringUtils.isBlank(catalogName)) {
			status.setRequestSuccess(false);
			status.setStatusMessage("CatalogName is Mandatory");
			return status;
		} else if (!catalogName.matches("^([\\p{L}\\p{M}\\p{N}-_\\(\\)\\[\\].,:\u2013\u00d7\u00b0+='&<>\\s]+)$")) {
			return new RequestStatus(false,
					"Catalog Name supports only -_()[].,:\u2013\u00d7\u00b0+='&<> special characters");
		} else if (!(catalogName.length() <= 250)) {
			status.setRequestSuccess(false);
			status.setStatusMessage("Catalog Name does not allow more than 250 characters");
			return status;
		}
		if (catalog.getCatalogTypeId() <= 0) {
			status.setRequestSuccess(false);
			status.setStatusMessage("CatalogTypeId is Mandatory");
			return status;
		}
		CustomTypeLoader customTypeLoader = new CustomTypeLoader();
		CustomTypeForm objectType = customTypeLoader.getCustomType(catalog.getCatalogTypeId());
		if (objectType == null) {
			return new RequestStatus(false, "Invalid CatalogTypeId");
		}
		int objectId = objectType.getObjectTypeId();
		APIConstants.Module moduleFromId;
		if (String.valueOf(objectType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)) {
			moduleFromId = APIConstants.Module.BUSINESS_GLOSSARY_MANAGER;
		} else {
			moduleFromId = APIConstants.Module.DATA_MARKETPLACE;
		}
		// -1 and 0 are both accepted as a parent id; only values below -1 are rejected.
		if (catalog.getParentCatalogId() < -1) {
			status.setRequestSuccess(false);
			status.setStatusMessage("Invalid ParentCatalogId" + catalog.getParentCatalogId());
			return status;
		}
		String description = catalog.getDescription();
        // The length test uses the trimmed text, but the stored value is the first 4000 characters
        // of the untrimmed text. A 4500-character description keeps characters 0 to 3999.
        if (StringUtils.isNotBlank(description) && description.trim().length() > 4000) {
        	catalog.setDescription(description.substring(0,4000)) ;
        }
        // Id of the catalog being edited, excluded from the duplicate name check
        String existingCatalogId = null;
		if ("CREATE".equalsIgnoreCase(operation)) {
			// Zero is treated as "no parent" and mapped to -1 for the permission lookup only; the
			// duplicate-name check below still receives the raw parent id.
			int parentCatalogId = catalog.getParentCatalogId()== 0 ? -1 : catalog.getParentCatalogId();
			String catatype = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
			String permission;
			// Custom catalog types need a permission name that also carries the object type id.
			if (!(catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||catatype.equalsIgnoreCase("BGM_CUSTOM")||catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))) {
				permission = PermissionNameBuilder.buildPermission(catatype,
						PermissionServiceUtil.OBJECT_ACTION.CREATE, moduleFromId);
			} else {
				permission = PermissionNameBuilder.buildCustomPermission(catatype,
						PermissionServiceUtil.OBJECT_ACTION.CREATE, moduleFromId, String.valueOf(objectId));
			}
			if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(parentCatalogId), String.valueOf(catalog.getCatalogTypeId()),
					permission, glossaryUtil.getUserDetails())) {
				// Only the part before the first underscore is shown to the user; a permission
				// named "X_Y" is reported as "X".
				return glossaryUtil.permissionDeniedStatus(permission.contains("_") ? permission.substring(0, permission.indexOf('_')) : permission);
			}
		}

		if ("EDIT".equalsIgnoreCase(operation)) {
			if (catalog.getCatalogId() <= 0) {
				status.setRequestSuccess(false);
				status.setStatusMessage("CatalogId is Mandatory");
				return status;
			}
			// The resolved id is only checked for being positive; the permission check and the
			// duplicate check still use the id from the request.
			updatedCatalogId = resolveCatalogId(catalog.getCatalogId());
			if(updatedCatalogId<=0) {
				return new RequestStatus(false, "Invalid catalogId");
			}
			String catatype = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
			String permission;
			if (!(catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||catatype.equalsIgnoreCase("BGM_CUSTOM")||catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))) {
				permission = PermissionNameBuilder.buildPermission(catatype,
						PermissionServiceUtil.OBJECT_ACTION.EDIT, moduleFromId);
			} else {
				permission = PermissionNameBuilder.buildCustomPermission(catatype,
						PermissionServiceUtil.OBJECT_ACTION.EDIT, moduleFromId, String.valueOf(objectId));
			}
			// EDIT checks the permission on the catalog itself, while CREATE checks it on the
			// parent catalog.
			if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),
					String.valueOf(catalog.getCatalogTypeId()), permission, glossaryUtil.getUserDetails())) {
				return glossaryUtil.permissionDeniedStatus(permission.contains("_") ? permission.substring(0, permission.indexOf('_')) : permission);
			}
			// Passing the edited catalog's own id keeps it from counting as a duplicate of itself;
			// on CREATE this stays null, so every same-named sibling counts.
			existingCatalogId = "" + catalog.getCatalogId();
		}

		CatalogDao2 catalogDao=new CatalogDao2(glossaryUtil.getUserDetails());
		status = catalogDao.findCatalogByName(String.valueOf(catalog.getParentCatalogId()),
				catalog.getCatalogName(), existingCatalogId,
				String.valueOf(catalog.getCatalogTypeId()));
		
		// findCatalogByName reports success when a catalog with this name already exists, so its
		// result is inverted here: a match is a validation failure, no match is success.
		if (status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			status.setStatusMessage("Catalog Name already exists");
			return status;
		} else {
			status.setRequestSuccess(true);
		}
		return status;
	}
	
	/**
	 * Expects a JSON array of catalogs. A parse or JSON error puts the exception message under
	 * "Output" in place of the update status.
	 */
	public final String formatCatalogList(String catalogsJson, int isOrphan,
			String format) {
		String catalogList;
		ObjectMapper objectMapper = new ObjectMapper();
		JSONObject jsonObject = new JSONObject();

		try {
			TypeFactory typeFactory = objectMapper.getTypeFactory();
			CollectionType collectionType = typeFactory.constructCollectionType(ArrayList.class, Catalog.class);
			List<Catalog> catalogs = objectMapper.readValue(catalogsJson, collectionType);
			RequestStatus statusResult = this.updateCatalogs(catalogs, isOrphan);
			catalogList = objectMapper.writeValueAsString(statusResult);
			jsonObject.put("Output", new JSONObject(catalogList));

		} catch (IOException | JSONException ex) {
			logger.error(CatalogRequestHandler.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}

		if ("xml".equalsIgnoreCase(format)) {
			String jsonXml = JsonXmlConverter.jsonToXml(jsonObject.toString());
			// The converted output is unescaped, unlike in formatAssetType, which returns the raw
			// conversion.
			return StringEscapeUtils.unescapeXml(jsonXml);
		}
		return StringEscapeUtils.unescapeJson(jsonObject.toString());
	}

	public final String formatCatalogs(String catalogsJson, int isOrphan,
			String format) {
		String catalogList;
		ObjectMapper objectMapper = new ObjectMapper();
		JSONObject jsonObject = new JSONObject();

		try {
			TypeFactory typeFactory = objectMapper.getTypeFactory();
			CollectionType collectionType = typeFactory.constructCollectionType(ArrayList.class, Catalog.class);
			List<Catalog> catalogs = objectMapper.readValue(catalogsJson, collectionType);
			RequestStatus statusResult = this.createCatalogs(catalogs, isOrphan);
			catalogList = objectMapper.writeValueAsString(statusResult);
			jsonObject.put("Output", new JSONObject(catalogList));

		} catch (IOException | JSONException ex) {
			logger.error(CatalogRequestHandler.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}

		if ("xml".equalsIgnoreCase(format)) {
			String jsonXml = JsonXmlConverter.jsonToXml(jsonObject.toString());
			return StringEscapeUtils.unescapeXml(jsonXml);
		}
		return StringEscapeUtils.unescapeJson(jsonObject.toString());
	}

	public final String formatAssetType(String assetTypesJson,String format) {
		String assettype;
		ObjectMapper objectMapper = new ObjectMapper();
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the id of the parsed asset type is used, to delete it.
			AssetType assetTypes = objectMapper.readValue(assetTypesJson,AssetType.class);
			RequestStatus statusResult = this.deleteAssetType(assetTypes.getId());
			assettype = objectMapper.writeValueAsString(statusResult);
			jsonObject.put("Output", new JSONObject(assettype));
		} catch (IOException | JSONException ex) {
			logger.error(CatalogRequestHandler.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}
		if ("xml".equalsIgnoreCase(format)) {
			String jsonxml = JsonXmlConverter.jsonToXml(jsonObject.toString());
			return jsonxml;
		}
		return jsonObject.toString();
	}

	public final String getCatalogsAsString(int parentCatalogId, int objectTypeId, String format) {
		JSONObject object = new JSONObject();
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			List<Catalog> catalogs = this.listCatalogs(parentCatalogId, objectTypeId);
			String catalogList = objectMapper.writeValueAsString(catalogs);
			object.put("Output", new JSONArray(catalogList));
		} catch (DAOException | IOException | JSONException ex) {
			logger.error("Exception Occured at getCatalogsAs method : {}", ex.getMessage());
			ApplicationUtil.putInJSONObject(object, "Output", ex.getMessage());
		}
		if ("xml".equalsIgnoreCase(format)) {
			return JsonXmlConverter.jsonToXml(object.toString());
		}
		return object.toString();
	}

	public final String getCatalogHierarchyAs(String catalogId,int objectTypeId,String format) {
		JSONObject object = new JSONObject();
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			// catalogId holds a JSON array of integer ids, e.g. "[3,7]".
			List<Integer> list=objectMapper.readValue(catalogId, new CatalogListTypeRef(this));
			List<Catalog> catalogs = this.getCatalogsByIds(list,objectTypeId,0,0);
			String catalogList = objectMapper.writeValueAsString(catalogs);
			object.put("Output", new JSONArray(catalogList));
		} catch (DAOException | IOException | JSONException ex) {
			logger.error("Exception Occured at getCatalogsAs method : {}", ex.getMessage());
			ApplicationUtil.putInJSONObject(object, "Output", ex.getMessage());
		}
		if ("xml".equalsIgnoreCase(format)) {
			return JsonXmlConverter.jsonToXml(object.toString());
		}
		return object.toString();
	}

    /**
     * For BGM_CUSTOM nodes, the id is looked up by asset type name in the custom-node master data.
     * An unknown name makes parseInt throw NumberFormatException.
     */
    private static int resolveObjectTypeId(BusinessObject bo) {
        if (bo.getNodeType() == Node.NodeType.BGM_CUSTOM) {
            LinkedHashMap<String, String> cUSTOM_NODES = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_CUSTOM_NODES, "NAME");
            return Integer.parseInt(cUSTOM_NODES.get(bo.getAssetType().getName()));
        }
        return bo.getObjectTypeId();
    }

	/**
	 * Checks each id separately and deletes only the permitted ones. The returned user object
	 * splits ids into SUCCESS_IDS, INVALID_IDS and FAILED_IDS.
	 */
	public final RequestStatus deleteCatalogs(List<Integer> catalogIds, Node.NodeType nodeType) {
		CatalogDao2 catalogDao = new CatalogDao2(glossaryUtil.getUserDetails());
		RequestStatus requestStatus = new RequestStatus();
		List<String> failedCatalogIds = new ArrayList<>();
		List<String> successCatalogIds = new ArrayList<>();
		if (catalogIds == null || catalogIds.isEmpty()) {
			return new RequestStatus(false, "catalogIds list cannot be empty or null");
		} else {
			List<Catalog> catalogList;
			try {
				catalogList = this.getCatalogsByIds(catalogIds, 0, 0, 0);
			} catch (DAOException ex) {
				java.util.logging.Logger.getLogger(CatalogService.class.getName()).log(Level.SEVERE, null, ex);
				return new RequestStatus(false, ex.getMessage());
			}

			// Ids missing from the lookup are reported as invalid. The lookup returns only
			// catalogs the user can view, so an existing id the user cannot view lands here too.
			List<String> invalidCatalogIds = catalogIds.stream()
					.filter(catalogId -> catalogList.stream().noneMatch(catalog -> catalog.getCatalogId() == catalogId))
					.map(catalogId -> catalogId + "--Invalid catalog id or You Dont have permission(s) for: View or you not assigned")
					.collect(Collectors.toList());

			List<Catalog> catalogs = catalogList.stream()
					.filter(catalog -> catalogIds.contains(catalog.getCatalogId()))
					.collect(Collectors.toList());

			List<Integer> allCatalogTypeIds = catalogList.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
			AssetTypeDao assetTypeDao = new AssetTypeDao();
			List<AssetType> assetTypes = assetTypeDao.getAssetTypesByCatalogTypeIds(allCatalogTypeIds);

			// Convert assetTypes list to a map for quick lookup
			Map<Integer, AssetType> assetTypeMap = assetTypes.stream()
					.collect(Collectors.toMap(AssetType::getCatalogTypeId, assetType -> assetType));

			// The module is taken from the first asset type and used for every catalog in the
			// batch. An empty asset type list throws IndexOutOfBoundsException here.
			APIConstants.Module module = assetTypes.get(0).getModule();

			for (Catalog catalog : catalogs) {
				AssetType assetType = assetTypeMap.get(catalog.getCatalogTypeId());
				String catatype = ApplicationUtil
						.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
				String permission;
				
				if(!(catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||catatype.equalsIgnoreCase("BGM_CUSTOM")||catatype.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))) {
				 permission = PermissionNameBuilder.buildPermission(
						catatype, PermissionServiceUtil.OBJECT_ACTION.DELETE, module);
				}
				else {
					 permission = PermissionNameBuilder.buildCustomPermission(
							catatype, PermissionServiceUtil.OBJECT_ACTION.DELETE, module, String.valueOf(assetType.getObjectTypeId()));
				}
	            if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),
						String.valueOf(catalog.getCatalogTypeId()), permission, glossaryUtil.getUserDetails())) {
					successCatalogIds.add(String.valueOf(catalog.getCatalogId()));
				} else {
					failedCatalogIds.add(catalog.getCatalogId() + "--"
							+ glossaryUtil.permissionDeniedMessage(permission.contains("_") ? permission.substring(0, permission.indexOf('_')) : permission));
				}
			}

			// If no id passed the permission check, nothing is deleted and the default
			// RequestStatus is returned, with the id lists attached.
			if (!successCatalogIds.isEmpty()) {
				switch (nodeType) {
					case BGM_CUSTOM:
						// Every permitted id is deleted with the type ids of the first catalog, so
						// a BGM_CUSTOM batch is expected to hold a single catalog type.
						Catalog catalog = catalogs.get(0);
						requestStatus = catalogDao.deleteCustomCatalogs(successCatalogIds, catalog.getCatalogTypeId(), catalog.getObjectTypeId());
						break;
					default:
						requestStatus = catalogDao.deleteCatalogs(null, false, successCatalogIds);
				}
			}

			if (!invalidCatalogIds.isEmpty() || !failedCatalogIds.isEmpty() || !successCatalogIds.isEmpty()) {
				Map<String, List<String>> failedReasons = new HashMap<>();
				failedReasons.put("SUCCESS_IDS", successCatalogIds);
				failedReasons.put("INVALID_IDS", invalidCatalogIds);
				failedReasons.put("FAILED_IDS", failedCatalogIds);
				requestStatus.setUserObject(failedReasons);
			}
			// The final message reflects only the delete call, not whether some ids were invalid
			// or denied.
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Catalogs deleted Successfully");
			} else {
				requestStatus.setStatusMessage("Failed to delete Catalogs");
			}

			return requestStatus;
		}
	}

    private static List<BusinessObject> populateExtendedFields(List<BusinessObject> bos) {
        // Keyed by the string form of the id so that it matches getObjectId below. Duplicate ids
        // make toMap throw IllegalStateException.
        Map<Object, BusinessObject> boMap = bos.stream().collect(Collectors.toMap(businessObject -> "" + businessObject.getId(), businessObject -> businessObject));
        List<Integer> businessObjectIds = bos.stream().map(BusinessObject::getId).distinct().collect(Collectors.toList());
        // The catalog and object type ids come from the first object, so all objects in the list
        // are expected to share one asset type. An empty list throws here.
        int catalogsTypeId = bos.get(0).getAssetType().getCatalogsTypeId();
        String objectTypeIdText = "" + bos.get(0).getAssetType().getObjectTypeId();
        int objectTypeId = Integer.parseInt(objectTypeIdText);
        KeyValue filterToBeApplied = new KeyValue();
        filterToBeApplied.setPublished(true);
        KeyValueDao kvDao = new KeyValueDao();
        List<KeyValue> extendedProperties = kvDao.getBGMCatalogExtendedProperties(catalogsTypeId);
        HashMap<Integer, List<KeyValue>> keyVals = kvDao.getBGMKeyValues(null, false, objectTypeId, businessObjectIds, filterToBeApplied);
        // Only sub-properties that are published and have form property 1 are copied onto the
        // objects, and only for values of this object type.
        for (KeyValue property : extendedProperties) {
            property.getSubKeyValues().stream()
                    .filter(subProperty -> subProperty.isPublished() && subProperty.getFormProperty() == 1)
                    .forEach(subProperty -> {
                        keyVals.forEach((key, propertyValues) -> propertyValues.stream()
                                .filter(propertyValue -> subProperty.getKey().equals(propertyValue.getKey()) && propertyValue.getObjectTypeId().equals(objectTypeIdText))
                                .forEach(propertyValue -> {
                            BusinessObject businessObject = boMap.get(propertyValue.getObjectId());
                            if (businessObject != null) {
                                // LIST values are stored one per line and exposed comma-separated,
                                // e.g. "a\nb" becomes "a,b".
                                String value = propertyValue.getUIType().equals(ExtendedProperty.UIType.LIST) && propertyValue.getValue() != null ? propertyValue.getValue().replaceAll("\n", ",") : propertyValue.getValue();
                                businessObject.setFieldValue(propertyValue.getKey(), value);
                            }
                        }));
                    });
        }
        return bos;
    }
}
