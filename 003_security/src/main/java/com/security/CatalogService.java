package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.CustomTypeForm;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationUtil;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * API facade over the glossary services. It publishes terms, policies, rules and custom objects,
 * manages asset types, and lists catalogs. Every call acts as the user from glossaryUtil.
 */
public class CatalogService {

	public BusinessGlossaryUtil glossaryUtil;

	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();
	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

	public CatalogService(BusinessGlossaryUtil glossaryUtil) {
		this.glossaryUtil = glossaryUtil;
	}

	/**
	 * Publishes one term through the batch path, so it returns the same status shape as
	 * publishTerms.
	 */
	public final RequestStatus publishTerm(int termId) {
		List<Integer> termIds = new ArrayList<Integer>();
		termIds.add(termId);
		return publishTerms(termIds);
	}

	/**
	 * termIds must not be null. An empty list returns a failed status without calling the publish
	 * service.
	 */
	public final RequestStatus publishTerms(List<Integer> termIds) {
		if (termIds.isEmpty()) {
			return new RequestStatus(false, "Invalid business term id(s)");
		}
		TermPublishService termPublishService = new TermPublishService(glossaryUtil.getUserDetails());
		RequestStatus status = termPublishService.publishTerms(termIds, true);

		if (status.isRequestSuccess()) {
			status.setStatusMessage("Business Term(s) published successfully");
		} else {
			status.setStatusMessage("Failed to publish Business Term(s)");
		}

		// Every id gets the same message, because publishing reports one outcome for the whole
		// batch. Duplicate ids collapse to one map key.
		HashMap<Integer, String> successMap = new HashMap<Integer, String>();
		for (int i = 0; i < termIds.size(); i++) {
			successMap.put(termIds.get(i), status.getStatusMessage());
		}
		if (successMap.size() > 0) {
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			// The whole id map goes under SUCCESS_IDS or FAILED_IDS, never split between them.
			if (status.isRequestSuccess()) {
				resultMap.put("SUCCESS_IDS", successMap);
			} else {
				resultMap.put("FAILED_IDS", successMap);
			}
			status.setUserObject(resultMap);
		}
		return status;
	}

	public final String publishTermAs(int termId, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			RequestStatus requestStatus = publishTerm(termId);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishTermAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		// "xml" is matched case-insensitively and goes to toXml; any other format, including null,
		// is passed to format.
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final String publishTermsAs(String termIds, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			// termIds must be a JSON array of integers, e.g. "[3,7]". A parse error or publish
			// exception does not propagate; its message becomes the response and is formatted like
			// a normal result.
			List<Integer> termIdsList = om.readValue(termIds, new TypeReference<List<Integer>>() {
			});
			RequestStatus requestStatus = publishTerms(termIdsList);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishTermsAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final RequestStatus publishBusinessPolicy(int policyId) {
		List<Integer> policyIds = new ArrayList<Integer>();
		policyIds.add(policyId);
		return publishBusinessPolicies(policyIds);
	}

	/**
	 * Same contract as publishTerms: an empty list fails early, and all ids share one message
	 * under SUCCESS_IDS or FAILED_IDS.
	 */
	public final RequestStatus publishBusinessPolicies(List<Integer> policyIds) {
		if (policyIds.isEmpty()) {
			return new RequestStatus(false, "Invalid business policy id(s)");
		}
		ObjectPublishService dppService = new ObjectPublishService(glossaryUtil.getUserDetails());
		RequestStatus status = dppService.publishObjects(AMMObjectTypes.BGM_POLICY_ID, policyIds, true);

		if (status.isRequestSuccess()) {
			status.setStatusMessage("Business Policy(s) published successfully");
		} else {
			status.setStatusMessage("Failed to publish Business Policy(s)");
		}

		HashMap<Integer, String> successMap = new HashMap<Integer, String>();
		for (int i = 0; i < policyIds.size(); i++) {
			successMap.put(policyIds.get(i), status.getStatusMessage());
		}
		if (successMap.size() > 0) {
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			if (status.isRequestSuccess()) {
				resultMap.put("SUCCESS_IDS", successMap);
			} else {
				resultMap.put("FAILED_IDS", successMap);
			}
			status.setUserObject(resultMap);
		}
		return status;
	}

	public final RequestStatus publishBusinessRule(int ruleId) {
		List<Integer> ruleIds = new ArrayList<Integer>();
		ruleIds.add(ruleId);
		return publishBusinessRules(ruleIds);
	}

	/**
	 * Same contract as publishTerms, using the business rule object type.
	 */
	public final RequestStatus publishBusinessRules(List<Integer> ruleIds) {
		if (ruleIds.isEmpty()) {
			return new RequestStatus(false, "Invalid business rule id(s)");
		}

		ObjectPublishService dppService = new ObjectPublishService(glossaryUtil.getUserDetails());
		RequestStatus status = dppService.publishObjects(AMMObjectTypes.BGM_RULE_ID, ruleIds, true);

		if (status.isRequestSuccess()) {
			status.setStatusMessage("Business Rule(s) published successfully");
		} else {
			status.setStatusMessage("Failed to publish Business Rule(s)");
		}

		HashMap<Integer, String> successMap = new HashMap<Integer, String>();
		for (int i = 0; i < ruleIds.size(); i++) {
			successMap.put(ruleIds.get(i), status.getStatusMessage());
		}
		if (successMap.size() > 0) {
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			if (status.isRequestSuccess()) {
				resultMap.put("SUCCESS_IDS", successMap);
			} else {
				resultMap.put("FAILED_IDS", successMap);
			}
			status.setUserObject(resultMap);
		}
		return status;
	}

	public final RequestStatus publishCustomObject(int customObjectId) {
		List<Integer> customObjIds = new ArrayList<Integer>();
		customObjIds.add(customObjectId);
		return publishCustomObjects(customObjIds);
	}

	/**
	 * Same contract as publishTerms, using the custom types object type.
	 */
	public final RequestStatus publishCustomObjects(List<Integer> customObjectIds) {
		if (customObjectIds.isEmpty()) {
			return new RequestStatus(false, "Invalid custom object id(s)");
		}

		ObjectPublishService dppService = new ObjectPublishService(glossaryUtil.getUserDetails());
		RequestStatus status = dppService.publishObjects(AMMObjectTypes.BGM_CUSTOM_TYPES_ID, customObjectIds,
				true);

		if (status.isRequestSuccess()) {
			status.setStatusMessage("Custom Object(s) published successfully");
		} else {
			status.setStatusMessage("Failed to publish Custom Object(s)");
		}

		HashMap<Integer, String> successMap = new HashMap<Integer, String>();
		for (int i = 0; i < customObjectIds.size(); i++) {
			successMap.put(customObjectIds.get(i), status.getStatusMessage());
		}
		if (successMap.size() > 0) {
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			if (status.isRequestSuccess()) {
				resultMap.put("SUCCESS_IDS", successMap);
			} else {
				resultMap.put("FAILED_IDS", successMap);
			}
			status.setUserObject(resultMap);
		}
		return status;
	}

	/**
	 * Same error handling as publishTermAs: an exception message replaces the serialized status.
	 */
	public final String publishBusinessPolicyAs(int policyId, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			RequestStatus requestStatus = publishBusinessPolicy(policyId);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishBusinessPolicyAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	/**
	 * Same parsing and error handling as publishTermsAs: a JSON integer array in, a formatted
	 * status or exception message out.
	 */
	public final String publishBusinessPoliciesAs(String policyIds, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			List<Integer> policyIdsList = om.readValue(policyIds, new TypeReference<List<Integer>>() {
			});
			RequestStatus requestStatus = publishBusinessPolicies(policyIdsList);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishBusinessPoliciesAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final String publishBusinessRuleAs(int ruleId, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			RequestStatus requestStatus = publishBusinessRule(ruleId);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishBusinessRuleAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final String publishBusinessRulesAs(String ruleIds, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			List<Integer> ruleIdsList = om.readValue(ruleIds, new TypeReference<List<Integer>>() {
			});
			RequestStatus requestStatus = publishBusinessRules(ruleIdsList);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishBusinessRulesAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final String publishCustomObjectAs(int customObjectId, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			RequestStatus requestStatus = publishCustomObject(customObjectId);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishCustomObjectAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	public final String publishCustomObjectsAs(String customObjectIds, String outFormat) {
		String response = null;
		try {
			ObjectMapper om = new ObjectMapper();
			List<Integer> customObjectIdsList = om.readValue(customObjectIds,
					new TypeReference<List<Integer>>() {
					});
			RequestStatus requestStatus = publishCustomObjects(customObjectIdsList);
			response = om.writeValueAsString(requestStatus);
		} catch (Exception e) {
			logger.error("Exception occured in publishCustomObjectsAs() method: {}", e.getMessage());
			response = e.getMessage();
		}
		if ("xml".equalsIgnoreCase(outFormat)) {
			return ResponseFormatter.toXml(response);
		} else {
			return ResponseFormatter.format(response, outFormat);
		}
	}

	/**
	 * Creates an asset type after CREATE permission, field, module and unique-name checks; each
	 * failed check returns a status instead of throwing.
	 */
	public final RequestStatus createAssetType(AssetType assetType) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		// Permission is checked before the input is read, so a denied user gets the permission
		// status whatever the payload.
		status = checkPermission("CREATE");
		if (!status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			return status;
		}
		String assetTypeName = assetType.getName();
		String title = assetType.getTitle();

		if (StringUtils.isBlank(assetTypeName) || StringUtils.isBlank(title)) {
			return new RequestStatus(false, "AssetTypeName and Title are  Mandatory");
		}
		// letters, marks, digits, underscore, space and hyphen only
		String nonSplCharac = "^([\\p{L}\\p{M}\\p{N}_ \\-]+)$";
		if (!assetTypeName.matches(nonSplCharac)) {
			return new RequestStatus(false,
					"AssetType Name does not support special characters other than Hyphen(-) and Underscore(_)");
		}
		if (assetTypeName.length() > 50) {
			return new RequestStatus(false,
					"AssetType Name does not allow more than 50 characters");
		}
		if (!title.matches(nonSplCharac)) {
			return new RequestStatus(false,
					"Entity Title does not support special characters other than Hyphen(-) and Underscore(_)");
		}
		if (title.length() > 50) {
			return new RequestStatus(false,
					"Entity Title does not allow more than 50 characters");
		}

		// A blank description skips the length limit; otherwise at most 4000 characters are
		// allowed.
		if (StringUtils.isNotBlank(assetType.getDescription())
				&& assetType.getDescription().length() > 4000) {
			return new RequestStatus(false,
					"Description does not allow more than 4000 characters");
		}
		APIConstants.Module assetModule = assetType.getModule();

		// Only BUSINESS_GLOSSARY_MANAGER and DATA_MARKETPLACE asset types can be created here; any
		// other module, including null, is rejected.
		if (assetModule != APIConstants.Module.BUSINESS_GLOSSARY_MANAGER
				&& assetModule != APIConstants.Module.DATA_MARKETPLACE) {
			return new RequestStatus(false, "Invalid module selected");
		}
		// checkNameExists reports success when the name is already taken, so a failed check is the
		// only path that creates the type; a reused name returns "AssetType already exists"
		// instead.
		if (!(status = customTypeService.checkNameExists(assetType.getName(), -1)).isRequestSuccess()) {
			CustomTypeForm customType = toCustomTypeForm(assetType);
			status = customTypeService.createCustomType(customType, false);
			return status;
		} else {
			status.setRequestSuccess(false);
			status.setStatusMessage("AssetType already exists");
			return status;
		}
	}

	/**
	 * Update follows the create checks, but it needs EDIT permission and a positive id.
	 */
	public final RequestStatus updateAssetType(AssetType assetType) {

		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		status = checkPermission("EDIT");
		if (!status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			return status;
		}
		// Ids of zero or below are rejected before the stored type is loaded.
		if (assetType.getId() <= 0) {
			return new RequestStatus(false, "AssetTypeId is Mandatory");
		}
		String assetTypeName = assetType.getName();
		String title = assetType.getTitle();

		if (StringUtils.isBlank(assetTypeName) || StringUtils.isBlank(title)) {
			return new RequestStatus(false, "AssetTypeName and Title are  Mandatory");
		}
		// letters, marks, digits, underscore, space and hyphen only
		String nonSplCharac = "^([\\p{L}\\p{M}\\p{N}_ \\-]+)$";
		if (!assetTypeName.matches(nonSplCharac)) {
			return new RequestStatus(false,
					"AssetType Name does not support special characters other than Hyphen(-) and Underscore(_)");
		}
		if (assetTypeName.length() > 50) {
			return new RequestStatus(false,
					"AssetType Name does not allow more than 50 characters");
		}
		if (!title.matches(nonSplCharac)) {
			return new RequestStatus(false,
					"Entity Title does not support special characters other than Hyphen(-) and Underscore(_)");
		}
		if (title.length() > 50) {
			return new RequestStatus(false,
					"Entity Title does not allow more than 50 characters");
		}

		if (StringUtils.isNotBlank(assetType.getDescription())
				&& assetType.getDescription().length() > 4000) {
			return new RequestStatus(false,
					"Description does not allow more than 4000 characters");
		}
		APIConstants.Module assetModule = assetType.getModule();

		if (assetModule != APIConstants.Module.BUSINESS_GLOSSARY_MANAGER
				&& assetModule != APIConstants.Module.DATA_MARKETPLACE) {
			return new RequestStatus(false, "Invalid module selected");
		}

		try {

			AssetType assetTypeBean = getAssetType2(assetType.getId());
			// The caller's objectTypeId must equal the stored one, so an update cannot move an
			// asset type onto another object type.
			if (assetType.getObjectTypeId() != assetTypeBean.getObjectTypeId()) {
				return new RequestStatus(false, "Invalid Combination of AssetTypeId and ObjectTypeId");
			}

			// Unlike create, the name check is given the type's own object type id, and any
			// success from it blocks the update with "AssetTypeName already exists".
			status = customTypeService.checkNameExists(assetType.getName(), assetType.getObjectTypeId());
			if (status.isRequestSuccess()) {
				status.setRequestSuccess(false);
				status.setStatusMessage("AssetTypeName already exists");
				return status;
			}
			CustomTypeForm customType = toCustomTypeForm(assetType);
			// System-based types are saved through SystemCustomTypeService, and only that path
			// writes audit history here, with every "null" removed from the form's text first.
			if (assetTypeBean.isSystemBased()) {
				SystemCustomTypeService customTypeServiceDP = new SystemCustomTypeService(
						customTypeService.userDetails);
				status = customTypeServiceDP.updateCustomType(customType);
				if (status.isRequestSuccess()) {
					AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, customType.toString().replaceAll("null", ""),
							customType.getId(), Integer.parseInt(AMMObjectTypes.BGM_CUSTOM_TYPES_ID),
							customTypeService.userDetails.getUserId(), null, false);
				}

			} else {
				status = customTypeService.updateCustomType(customType);
			}

			if (status.isRequestSuccess()) {
				status.setStatusMessage("Business Asset Updated successfully");
			} else {
				status.setStatusMessage("Failed to Update Business Asset");
			}
		} catch (DAOException e) {
			status.setRequestSuccess(false);
			status.setStatusMessage("AssetType doesn't exists with given assetTypeId " + assetType.getId());
			return status;
		}
		return status;
	}

	public final RequestStatus deleteAssetType(int assetTypeId) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		status = checkPermission("DELETE");
		if (!status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			return status;
		}
		if (assetTypeId <= 0) {
			return new RequestStatus(false, "Invalid assetTypeId");
		}
		try {
			AssetType assetType = getAssetType2(assetTypeId);
			// System-based asset types cannot be deleted. Existence and VIEW permission are
			// checked through getAssetType2 before deleteCustomType runs.
			if (assetType.isSystemBased()) {
				return new RequestStatus(false, "Default AssetTypes Cannot be deleted");
			}

		} catch (DAOException e) {
			status.setRequestSuccess(false);
			status.setStatusMessage("AssetType doesn't exists with given assetTypeId " + assetTypeId);
			return status;
		}

		status = customTypeService.deleteCustomType(assetTypeId);
		if (status.isRequestSuccess()) {
			status.setStatusMessage("Business Asset deleted successfully");
		} else {
			status.setStatusMessage("Failed to delete Business Asset");
		}
		return status;
	}

	/**
	 * Needs VIEW permission and a positive id. Never returns null; every failure throws
	 * DAOException.
	 */
	public final AssetType getAssetType2(int assetTypeId) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		status = checkPermission("VIEW");
		if (!status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			throw new DAOException(status.getStatusMessage());
		}
		if (assetTypeId <= 0) {
			throw new DAOException("Invalid assetTypeId");
		}

		CustomTypeForm customTypeForm = customTypeService.getCustomType(assetTypeId);

		if (customTypeForm != null) {
			return toAssetType(customTypeForm);
		}
		throw new DAOException("AssetType does not exists with assetTypeId " + assetTypeId);
	}

	public final AssetType getAssetTypeByName(String assetTypeName) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		status = checkPermission("VIEW");
		if (!status.isRequestSuccess()) {
			status.setRequestSuccess(false);
			throw new DAOException(status.getStatusMessage());
		}
		if (assetTypeName == null || "".equals(assetTypeName.trim())) {
			throw new DAOException("AssetTypeName is Manadatory");
		}

		List<String> assetTypeNames = new ArrayList<String>();
		assetTypeNames.add(assetTypeName);

		List<AssetType> assetTypeList = customTypeService.getAssetTypesByNames(assetTypeNames);

		// Only the first match is returned, and a match with id 0 or below counts as not found.
		if (assetTypeList != null && !assetTypeList.isEmpty() && assetTypeList.get(0).getId() > 0) {
			return assetTypeList.get(0);
		} else {
			throw new DAOException("AssetType does not exists with given assetTypeName " + assetTypeName);
		}

	}

	public final List<AssetType> getAssetTypesByName(List<String> assetTypeNames) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		if (assetTypeNames == null || assetTypeNames.isEmpty()) {
			throw new DAOException("AssetTypeNames list cannot be empty or null");
		}
		List<AssetType> actualAssetTypes = customTypeService.getAssetTypesByNames(assetTypeNames);

		List<AssetType> assetTypeList = new ArrayList<AssetType>();
		// A type is kept only when the VIEW check succeeds. If none pass, the last check's status
		// message is thrown.
		for (AssetType assetType : actualAssetTypes) {
			status = checkPermission("VIEW");
			if (status.isRequestSuccess()) {
				assetTypeList.add(assetType);
			}

		}

		// An empty lookup result is reported as an invalid name list, ahead of any permission
		// message.
		if (actualAssetTypes.isEmpty()) {
			throw new DAOException("Given AssetTypeNames list is Invalid ");
		} else if (assetTypeList.size() > 0) {
			return assetTypeList;
		} else {
			throw new DAOException(status.getStatusMessage());
		}

	}

	/**
	 * The same per-type VIEW filtering applies as in getAssetTypesByName.
	 */
	public final List<AssetType> getAssetTypesByIds(List<Integer> assetTypeIds, int metaType,
			int isEnabled) {
		CustomTypeService customTypeService = new CustomTypeService(glossaryUtil.getUserDetails());
		RequestStatus status = new RequestStatus();

		if (assetTypeIds == null || assetTypeIds.isEmpty()) {
			throw new DAOException("AssetTypeIds list  cannot be empty or null");
		}
		List<AssetType> actualAssetTypes = customTypeService.getAssetTypesByIds(assetTypeIds, metaType,
				isEnabled);
		// A null or empty lookup result throws before any permission check runs.
		if (actualAssetTypes == null || actualAssetTypes.isEmpty()) {
			throw new DAOException("Given AssetIds list is Invalid");
		}

		List<AssetType> assetTypeList = new ArrayList<AssetType>();
		for (AssetType assetType : actualAssetTypes) {
			status = checkPermission("VIEW");
			if (status.isRequestSuccess()) {
				assetTypeList.add(assetType);
			}

		}
		if (!assetTypeList.isEmpty()) {
			return assetTypeList;
		} else {
			throw new DAOException(status.getStatusMessage());
		}

	}

	/**
	 * assetTypeId must be positive and the asset type enabled; a lookup with no catalogs throws
	 * "No records found" before any catalog permission check.
	 */
	public final List<Catalog> getCatalogs(int assetTypeId, int fillOption, int metaType, int isEnabled) {
		try {
			if (assetTypeId <= 0) {
				throw new Exception("Invalid assetTypeId");
			}
			String permVIEW = "";
			AssetType assetType = getAssetType2(assetTypeId);
			if (assetType == null) {
				throw new Exception("Invalid assetTypeId");
			}
			if (!assetType.isEnabled()) {
				throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
			}

			UserDetails userDetails = this.glossaryUtil.getUserDetails();
			AssetCatalogService catalogService = new AssetCatalogService(userDetails);
			List<Catalog> catalogList = catalogService.getCatalogs(assetTypeId, null, metaType, isEnabled);
			if (catalogList.size() <= 0) {
				throw new Exception("Invalid assetTypeId or No records found");
			}
			List<Catalog> finalCatlogList = new ArrayList<Catalog>();
			for (Catalog catalog : catalogList) {

				String objectType = ApplicationUtil
						.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
				String permLIST = "";
				boolean isAllowedCatalog = false;

				// custom catalog permissions are scoped to the asset type's object type id
				if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM")
						|| objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
					permVIEW = PermissionNameUtil.getPermissionName(objectType,
							PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule(),
							String.valueOf(assetType.getObjectTypeId()));
					permLIST = PermissionNameUtil.getPermissionName(objectType,
							PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(),
							String.valueOf(assetType.getObjectTypeId()));
				} else {
					permVIEW = PermissionNameUtil.getPermissionName(objectType,
							PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
					permLIST = PermissionNameUtil.getPermissionName(objectType,
							PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
				}

				// A catalog is kept only if the user holds both VIEW and LIST_CATALOGS on that
				// catalog; failing VIEW skips the LIST_CATALOGS lookup.
				isAllowedCatalog = ApplicationUtil
						.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permVIEW, glossaryUtil.getUserDetails());
				if (!isAllowedCatalog)
					continue;

				isAllowedCatalog = ApplicationUtil
						.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permLIST, glossaryUtil.getUserDetails());

				if (isAllowedCatalog)
					finalCatlogList.add(catalog);
			}
			if (finalCatlogList.size() <= 0) {
				String permName = permVIEW;
				// The denial message uses the last VIEW permission name computed in the loop, cut
				// before its first underscore, e.g. "ABC_DEF" becomes "ABC". It is reached only
				// when catalogs were found but none passed both checks.
				if (permVIEW.contains("_")) {
					permName = permName.substring(0, permName.indexOf('_'));
				}
				throw new Exception(glossaryUtil.permissionDeniedMessage(permName));
			}
			// Extended properties are loaded only when fillOption includes
			// CATALOG_EXTENDED_PROPERTIES, and only for catalogs that passed both permission
			// checks.
			boolean isFillExtProps = APIConstants.isTypeFound(fillOption,
					APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
			if (isFillExtProps) {
				finalCatlogList.forEach(catalog -> loadExtendedProperties(catalog));

			}

			return finalCatlogList;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

}
