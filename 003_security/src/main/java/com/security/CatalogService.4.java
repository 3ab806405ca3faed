package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogService  {


	/**
	 * Must be assigned before getCatalogPath or checkPermission runs, since both dereference it
	 * without a null check.
	 */
	public BusinessGlossaryUtil glossaryUtil;

	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
	
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();
	

	/**
	 * Copies the form's fields onto a new AssetType one by one. The form's docs-required flag
	 * becomes documentsRequired, and its entity title and colour become title and color.
	 */
	private static AssetType toAssetType(CustomTypeForm form) {
		AssetType atype = new AssetType();
		atype.setId(form.getId());
		atype.setName(form.getName());
		atype.setDescription(form.getDescription());
		atype.setEnabled(form.isEnabled());
		atype.setDefinitionEnabled(form.isDefinitionEnabled());
		atype.setSdiEnabled(form.isSdiEnabled());
		atype.setSystemBased(form.isSystemBased());
		atype.setDocumentsRequired(form.isDocsRequried());
		atype.setTitle(form.getEntityTitle());
		atype.setColor(form.getEntityColor());
		atype.setCatalogTypeId(form.getCatalogTypeId());
		atype.setCatalogsTypeId(form.getCatalogsTypeId());
        atype.setDisplayOrder(form.getDisplayOrder());
        atype.setObjectTypeId(form.getObjectTypeId());
        
        // The module id is compared by its text form against the two known module ids. Any other
        // value leaves the module unset on the returned AssetType.
        if (String.valueOf(form.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)) {
			atype.setModule(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
		} else if (String.valueOf(form.getModuleId()).equals(AMMObjectTypes.DATA_MARKETPLACE_ID)) {
			atype.setModule(APIConstants.Module.DATA_MARKETPLACE);
		}
        
        atype.setAuditHistory(form.getAuditHistory());
		return atype;
	}

	/**
	 * Maps only the id, parent id, name, description, type id and audit history. Other Catalog
	 * fields are not carried over.
	 */
	private static BGMCategoryForm toCategoryForm(Catalog catalog) {
		BGMCategoryForm form = new BGMCategoryForm();
		form.setCategoryId(catalog.getCatalogId());
		form.setParentCategoryId(catalog.getParentCatalogId());
		form.setCategoryName(catalog.getCatalogName());
		form.setCategoryDescription(catalog.getDescription());
		form.setCatalogTypeId(catalog.getCatalogTypeId());
		form.setAuditHistory(catalog.getAuditHistory());
		return form;
	}


	/**
	 * Builds the slash-joined name chain from the topmost reachable parent down to this catalog,
	 * e.g. parent "Finance" and catalog "Ledgers" give "Finance/Ledgers". Throws DAOException if
	 * the catalog or its asset type is missing, if the user lacks VIEW permission on the requested
	 * catalog, or if the type is disabled. Needs glossaryUtil set.
	 */
	public final String getCatalogPath(int catalogTypeId, int catalogId) {

		String catalogPath = "";
		Catalog catalog = null;
		new CatalogDao2(glossaryUtil.getUserDetails());
		if ((catalog = CatalogDao2.findCatalog(catalogTypeId, catalogId)) == null) {
			throw new DAOException("Catalog does not exist with given ObjectType and catalogId combination");
		}
		catalogPath = catalog.getCatalogName();
		int catalogParentId = catalog.getParentCatalogId();
		int assetTypeId = catalog.getCatalogTypeId();
		AssetTypeDao2 assetTypedao = new AssetTypeDao2();
		CustomTypeForm typeForm = assetTypedao.getCustomTypeForm(catalog.getCatalogTypeId());

		if (typeForm == null) {
			throw new DAOException("Invalid ObjectType");
		}
		int objectTypeId = typeForm.getObjectTypeId();
		
		 // Any module id other than the glossary manager's counts as the marketplace here, whereas
		 // toAssetType leaves the module unset for unmatched ids.
		 APIConstants.Module module = String.valueOf(typeForm.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)
		   ? APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

		String permissionKey = "";
		String objectType = "";
		objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(assetTypeId));
		// The three custom catalog object types get the object type id appended to the key, so
		// VIEW is granted per custom type. Every other object type uses the key shared by its
		// object type and module.
		if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM")
				|| objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
			permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, module, String.valueOf(objectTypeId));
		} else {
			permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, module);
		}
		boolean doesUserHavePermission = false;
		// Permission is checked only for the requested catalog; the parents read below are not
		// checked.
		doesUserHavePermission = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalogId),String.valueOf(catalogTypeId), permissionKey, glossaryUtil.getUserDetails());
		if (!(doesUserHavePermission)) {
			// The denial message names only the part of the key before its first underscore, so a
			// key "ABC_VIEW_7" reports "ABC". A key with no underscore is passed whole.
			throw new DAOException(glossaryUtil.permissionDeniedMessage((permissionKey.contains("_")) ? permissionKey.substring(0, permissionKey.indexOf('_')) : permissionKey));
		}
		// This runs after the permission check, so a caller without VIEW rights gets the
		// permission message even when the asset type is disabled.
		if (!typeForm.isEnabled()) {
			throw new DAOException("Cannot View CatalogPath for Disabled AssetType..");
		}
		// Walk up the parent chain, prefixing each parent's name to the path
		if (catalogParentId > 0) {
			boolean exitFlag = true;
			while (exitFlag) {
				// The walk stops at the first parent id that is zero or negative, or at a parent
				// that cannot be fetched. In the second case the partial path is returned without
				// an error.
				if ((catalog = fetchCatalog(catalogParentId, true)) != null) {
					catalogPath = catalog.getCatalogName() + "/" + catalogPath;
					catalogParentId = catalog.getParentCatalogId();
					if (catalogParentId > 0) {
						continue;
					}
					exitFlag = false;
				} else {
					exitFlag = false;
				}
			}
		}
		return catalogPath;
	}

	/**
	 * Each *As method returns a string for both success and failure. On success "Output" holds the
	 * serialised result; on any exception it holds the exception message instead.
	 */
	public final String createCatalogAs(String catalog, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			Catalog catalog2 = mapper.readValue(catalog, Catalog.class);
			RequestStatus requestStatus = createCatalog2(catalog2);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at createCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		// Any outputType other than "xml", including null, yields JSON.
		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
			// Unescaping turns entity references back into literal characters, so values
			// containing & or < appear raw in the returned XML. Only this method and
			// updateCatalogAs unescape their output.
			return StringEscapeUtils.unescapeXml(output);
		} else {
			return StringEscapeUtils.unescapeJson(jsonObject.toString());
		}
	}

	public final String updateCatalogAs(String catalog, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			Catalog catalog2 = mapper.readValue(catalog, Catalog.class);
			RequestStatus requestStatus = updateCatalog(catalog2);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at updateCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
			return StringEscapeUtils.unescapeXml(output);
		} else {
			return StringEscapeUtils.unescapeJson(jsonObject.toString());
		}
	}

	/**
	 * Unlike create and update, the result string here is returned without unescaping.
	 */
	public final String deleteCatalogAs(int catalogId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			RequestStatus requestStatus = deleteCatalog(catalogId);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at deleteCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getCatalogAs(int catalogId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			Catalog catalog = fetchCatalog(catalogId, true);
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.writeValueAsString(catalog);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getCatalogByObjectTypeAs(String objectTypeName, String catalogName, int modeId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		// A null or blank type name returns this plain text instead of JSON or XML, whatever
		// outputType asks for. The same holds for "Invalid ObjectType".
		if (objectTypeName != null && !"".equals(objectTypeName.trim())) {
			try {
				int catalogId = 0;
				// The type id is looked up under the given name plus "_CATALOG", e.g. "TERM" is
				// looked up as "TERM_CATALOG".
				String objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeName + "_CATALOG");

				if (objectTypeId == null || "".equals(objectTypeId.trim())) {
					return "Invalid ObjectType";
				}

				// A non-numeric id throws NumberFormatException, which the catch below reports
				// under "Output".
				catalogId = Integer.parseInt(objectTypeId);
				Catalog catalog = fetchCatalogByName(catalogId, catalogName, modeId);
				ObjectMapper mapper = new ObjectMapper();
				output = mapper.writeValueAsString(catalog);
				jsonObject.put("Output", new JSONObject(output));
			} catch (Exception e) {
				logger.error("Exception Occured at getCatalogAs method : {}", e.getMessage());
				ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
			}

			if ("xml".equalsIgnoreCase(outputType)) {
				output = XmlFormatter.toXml(jsonObject.toString());
			} else {
				output = jsonObject.toString();
			}
			return output;
		}
		return "ObjectType is Mandatory";
	}

	public final String getCatalogIdAs(String objectTypeName, String catalogName, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		if (objectTypeName != null && !"".equals(objectTypeName.trim())) {
			try {
				String objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeName + "_CATALOG");

				if (objectTypeId == null || "".equals(objectTypeId.trim())) {
					return "Invalid ObjectType";
				}

				int catalogId = getCatalogIdByName(Integer.parseInt(objectTypeId), catalogName);
				output = buildExtendedProperty("CatalogId", "" + catalogId, outputType);

			} catch (Exception e) {
				logger.error("Exception Occured at getCatalogIdAs method : {}", e.getMessage());
				ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
				// Errors are always returned as JSON here, even when XML was requested. Success
				// goes through buildExtendedProperty and honours outputType.
				output = jsonObject.toString();
			}
			return output;
		}
		return "ObjectType is Mandatory";
	}

	public final String getCatalogsAs(String catalogIds, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The input must be a JSON array of integers, e.g. "[3,7]". Anything else fails here
			// and is reported under "Output".
			List<Integer> idsList = mapper.readValue(catalogIds, new TypeReference<ArrayList<Integer>>() {
			});
			// The lookup result is written out as a JSON array, so "Output" holds an array rather
			// than an object.
			List<Catalog> catalogs = getCatalogsByIds(idsList, 0, 0, 0);
			output = mapper.writeValueAsString(catalogs);
			jsonObject.put("Output", new JSONArray(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getCatalogsAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getCatalogsByTypeAs(int catalogTypeId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The catalogs are returned under "Output" as a JSON array.
			List<Catalog> catalogs = listCatalogs(catalogTypeId, 0);
			output = mapper.writeValueAsString(catalogs);
			jsonObject.put("Output", new JSONArray(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getCatalogsAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getCatalogPathAs(String objectTypeName, int catalogId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		if (objectTypeName != null && !"".equals(objectTypeName.trim())) {
			try {
				String objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeName + "_CATALOG");

				if (objectTypeId == null || "".equals(objectTypeId.trim())) {
					return "Invalid ObjectType";
				}

				String catlogPath = getCatalogPath(Integer.parseInt(objectTypeId), catalogId);
				output = buildExtendedProperty("Path", catlogPath, outputType);

			} catch (Exception e) {
				logger.error("Exception Occured at getCatalogPathAs method : {}", e.getMessage());
				ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
				output = jsonObject.toString();
			}
			return output;
		}
		return "ObjectType is Mandatory";
	}

	public final String importCatalogAs(String objectTypeName, int catalogId, String catalogStruct, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The type name is not checked here. An unknown name gives a null id, and
			// Integer.parseInt(null) throws NumberFormatException, which ends up as the "Output"
			// message.
			String objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeName + "_CATALOG");
			CatalogImportHelper catalogImportHelper = mapper.readValue(catalogStruct, CatalogImportHelper.class);
			RequestStatus requestStatus = importCatalogWithHelper(catalogId, Integer.parseInt(objectTypeId),
					catalogImportHelper);
			
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at importCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String importCatalogAtPathAs(String objectTypeName, String catalogPath, String fileName, String catalogStruct, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Same lookup as importCatalogAs: an unknown type name fails in Integer.parseInt and
			// is reported under "Output".
			String objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeName + "_CATALOG");
			CatalogImportHelper catalogImportHelper = mapper.readValue(catalogStruct, CatalogImportHelper.class);
			RequestStatus requestStatus = importCatalogByPath(catalogPath, fileName, Integer.parseInt(objectTypeId),
					catalogImportHelper);
			
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at importCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String createAssetTypeAs(String assetType, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			AssetType type = mapper.readValue(assetType, AssetType.class);
			RequestStatus requestStatus = createAssetType(type);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at createAssetTypeAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String updateAssetTypeAs(String assetType, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			AssetType type = mapper.readValue(assetType, AssetType.class);
			RequestStatus requestStatus = updateAssetType(type);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at updateAssetTypeAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String deleteAssetTypeAs(int assetTypeId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			RequestStatus requestStatus = deleteAssetType(assetTypeId);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at deleteAssetTypeAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getAssetTypeAs(int assetTypeId, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			AssetType asssetType = getAssetType2(assetTypeId);
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.writeValueAsString(asssetType);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getAssetTypeAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getAssetTypeByNameAs(String assetTypeName, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			AssetType asssetType = getAssetTypeByName(assetTypeName);
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.writeValueAsString(asssetType);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getAssetTypeByNameAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getAssetTypesAs(String assetTypeIds, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The input must be a JSON array of integers, e.g. "[3,7]". A parse failure here is a
			// JsonProcessingException, which the catch below handles.
			List<Integer> idsList = mapper.readValue(assetTypeIds, new TypeReference<ArrayList<Integer>>() {
			});
			List<AssetType> assetTypes = getAssetTypesByIds(idsList, 0, 0);
			output = mapper.writeValueAsString(assetTypes);
			jsonObject.put("Output", new JSONArray(output));

		} catch (DAOException | JsonProcessingException | JSONException e) {
			logger.error("Exception Occured at getAssetTypesAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	public final String getAssetTypesByNamesAs(String assetTypeNames, String outputType) {
		JSONObject jsonObject = new JSONObject();
		String output = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The input must be a JSON array of strings, e.g. "[\"A\",\"B\"]".
			List<String> namesList = mapper.readValue(assetTypeNames, new TypeReference<ArrayList<String>>() {
			});
			List<AssetType> assetTypes = getAssetTypesByName(namesList);
			output = mapper.writeValueAsString(assetTypes);
			jsonObject.put("Output", new JSONArray(output));

		} catch (Exception e) {
			logger.error("Exception Occured at getAssetTypesByNamesAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		if ("xml".equalsIgnoreCase(outputType)) {
			output = XmlFormatter.toXml(jsonObject.toString());
		} else {
			output = jsonObject.toString();
		}
		return output;
	}

	/**
	 * Wraps a single key/value pair. The result is XML only when outputType is "xml" in any case,
	 * and JSON otherwise.
	 */
	private static String buildExtendedProperty(String key, String value, String outputType) {
		com.ads.api.util.helper.ExtendedProperty prop = new com.ads.api.util.helper.ExtendedProperty();
		prop.addProperty(key, value);
		if ("xml".equalsIgnoreCase(outputType)) {
			return com.ads.api.util.helper.ExtendedProperty.toXml(prop);
		} else {
			return com.ads.api.util.helper.ExtendedProperty.toJson(prop);
		}
	}

	/**
	 * Mode matching ignores case. Any mode other than EDIT, DELETE, CREATE or VIEW gives an empty
	 * permission name.
	 */
	private static String getPermissionName(String mode) {

		String permission = "";
		if ("EDIT".equalsIgnoreCase(mode))
			permission = "com.ads.mm.permission.settgs.bgm.assets.edit";
		else if ("DELETE".equalsIgnoreCase(mode))
			permission = "com.ads.mm.permission.settgs.bgm.assets.delete";
		else if ("CREATE".equalsIgnoreCase(mode))
			permission = "com.ads.mm.permission.settgs.bgm.assets.create";
		else if ("VIEW".equalsIgnoreCase(mode))
			permission = "com.ads.mm.permission.settgs.bgm.assets.view";
		return permission;
	}

	/**
	 * Takes a mode name such as "EDIT", not a permission key. On denial the status comes from
	 * glossaryUtil, which must be set.
	 */
	private RequestStatus checkPermission(String permission) {
		RequestStatus status = new RequestStatus();
		String requiredPermission = getPermissionName(permission);
		if (PermissionChecker.hasPermission(glossaryUtil, requiredPermission)) {
			status.setRequestSuccess(true);
		} else {
			status = glossaryUtil.permissionDeniedStatus(requiredPermission);
		}
		return status;
	}

	private static int resolveCatalogId(int resourceType) {

		CatalogDao2 dao = new CatalogDao2();
		return dao.resolveCatalogId(resourceType);
	}

}
