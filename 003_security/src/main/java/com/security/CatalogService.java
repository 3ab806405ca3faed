package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.BusinessTerm;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.common.SDIClassification;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.exceptions.DAOException;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.DocumentUtil;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.businessglossary.vo.BusinessTermVo;
import com.ads.keyvalue.KeyValueDao;
import com.analytix.mm.util.WorkflowNodesLoader;
import com.erwin.sdi.model.SDIAssociation;
import com.erwin.util.dateutil.DateFormatUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationConstants;
import com.icc.util.ApplicationUtil;
import com.icc.util.DBProperties;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import com.raldaro.datavaluescore.ScoreConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import lombok.Lombok;
import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.CollectionUtils;

/**
 * API facade over the glossary services. It publishes terms, policies, rules and custom objects,
 * manages asset types, and lists catalogs. Every call acts as the user from glossaryUtil.
 * <p>
 * Lists catalogs and asset types and creates catalogs. Every catalog returned to a caller is
 * filtered by per-catalog VIEW and LIST_CATALOGS permissions.
 * <p>
 * Creates glossary objects (terms, rules, policies, custom objects) in bulk and looks up their
 * names, checking catalog or node permissions first.
 * <p>
 * Reads, looks up, deletes and exports business glossary objects (terms, rules, policies and
 * custom objects). Every public operation checks the caller's permission first. glossaryUtil must
 * be set before any method is called, because every path dereferences it.
 * <p>
 * Entry point for business glossary catalogs (terms, policies, rules and custom objects). It
 * resolves a catalog type and path to ids, and it reads and edits the codesets and valid values
 * assigned to a glossary node.
 * <p>
 * Exposes catalog queries, exports and deletes as JSON or XML strings, and converts between
 * glossary beans, forms and value objects. Every public method reports failure inside "Output" and
 * does not throw the exceptions it catches.
 * <p>
 * Maps glossary rule and policy forms to API objects, removes or saves business objects by catalog
 * type, returns listings as JSON or XML, and creates or updates catalogs in batches. Each rejected
 * entry's reason is collected under INVALID_IDS.
 */
@SuppressWarnings("unchecked")
public class CatalogService {

	/**
	 * This must be assigned before getCatalogs, createCatalog or getCatalogsWithBusinessObjects
	 * is called, because each of them dereferences it without a null check.
	 * <p>
	 * This must be set before any method is called, because it supplies the user details for every
	 * DAO and permission check.
	 * <p>
	 * Must be assigned before getCatalogPath or checkPermission runs, since both dereference it
	 * without a null check.
	 * <p>
	 * Must be set before either method is called; it supplies user details and permission
	 * messages.
	 * <p>
	 * Must be set before either method is called; both use it for user details and
	 * permission-denied messages.
	 * <p>
	 * Must be assigned before any codeset or valid-value method is called. Those methods read the
	 * user details and the permission-denied status or message from it.
	 * <p>
	 * Must be assigned before any term conversion runs, since toBusinessTerm reads user details
	 * from it.
	 * <p>
	 * Must be set before any method that reads user details or builds a permission-denied status
	 * is called.
	 * <p>
	 * Must be set before createCatalogs reaches its insert, and before updateCatalogs saves
	 * fields, since both read its user details.
	 */
	public BusinessGlossaryUtil glossaryUtil;

	/** Logger for the class.*/
	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());

	/**
	 * A single shared service instance from getInstance is used by every CatalogService.
	 */
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

	/**
	 * Each CatalogService creates its own score service.
	 */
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
		TermPublishService dppService = new TermPublishService(glossaryUtil.getUserDetails());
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

		TermPublishService dppService = new TermPublishService(glossaryUtil.getUserDetails());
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

		TermPublishService dppService = new TermPublishService(glossaryUtil.getUserDetails());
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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
			return XmlFormatter.toXml(response);
		} else {
			return XmlFormatter.formatOutput(response, outFormat);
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

			AssetType assetTypeBean = getAssetType(assetType.getId());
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
			// System-based types are saved through CustomTypeService, and only that path
			// writes audit history here, with every "null" removed from the form's text first.
			if (assetTypeBean.isSystemBased()) {
				CustomTypeService customTypeServiceDP = new CustomTypeService(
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
			AssetType assetType = getAssetType(assetTypeId);
			// System-based asset types cannot be deleted. Existence and VIEW permission are
			// checked through getAssetType before deleteCustomType runs.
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
	public final AssetType getAssetType(int assetTypeId) {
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
			AssetType assetType = getAssetType(assetTypeId);
			if (assetType == null) {
				throw new Exception("Invalid assetTypeId");
			}
			if (!assetType.isEnabled()) {
				throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
			}

			UserDetails userDetails = this.glossaryUtil.getUserDetails();
			CatalogDao catalogDao = new CatalogDao(userDetails);
			List<Catalog> catalogList = catalogDao.getCatalogs(assetTypeId, null, metaType, isEnabled);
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
					permVIEW = PermissionKeyBuilder.buildPermissionKey(objectType,
							PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule(),
							String.valueOf(assetType.getObjectTypeId()));
					permLIST = PermissionKeyBuilder.buildPermissionKey(objectType,
							PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(),
							String.valueOf(assetType.getObjectTypeId()));
				} else {
					permVIEW = PermissionKeyBuilder.buildPermissionKey(objectType,
							PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
					permLIST = PermissionKeyBuilder.buildPermissionKey(objectType,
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
			throw Lombok.sneakyThrow(thrown);
		}
	}

    /**
     * Returns the permitted catalogs of one named asset type. A blank or unknown name, a disabled
     * type, no rows or no permitted rows all end in an exception rather than an empty list.
     */
    public final List<Catalog> getCatalogs(final String assetTypeName, final int fillOption) {
        try {
            if (StringUtils.isBlank(assetTypeName)) {
                throw new Exception("assetTypeName is Mandatory");
            }
            String permissionKey = "";
            UserDetails userDetails = glossaryUtil.getUserDetails();
            CatalogDao catalogDao = new CatalogDao(userDetails);
            AssetType assetType = getAssetTypeByName(assetTypeName);
            if (assetType == null) {
                throw new Exception("Invalid assetTypeName");
            }
            if (!assetType.isEnabled()) {
                throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
            }
            List<Catalog> catalogs = catalogDao.getCatalogs(0, assetTypeName, 0, 0);
            if (catalogs.size() <= 0) {
                throw new Exception("Invalid assetTypeName or No records found");
            }
            final List<Catalog> permittedCatalogs = new ArrayList<>();
            for (Catalog catalog : catalogs) {
                String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                String listCatalogPermissionKey;
                // Custom catalog object names get the asset type's object type id appended to the
                // key. Other object names use only the name, action and module.
                if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
                    permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                            assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                    listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                            PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                }
                else{
                    permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                            assetType.getModule());
                    listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                            PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                }
                // A catalog is kept only when the user holds both VIEW and LIST_CATALOGS on it,
                // each checked against the catalog id and its type id.
                if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        permissionKey, glossaryUtil.getUserDetails())
                        && ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        listCatalogPermissionKey, glossaryUtil.getUserDetails())) {
                    permittedCatalogs.add(catalog);
                }
            }
            // permissionKey still holds the key from the last catalog checked, and only the part
            // before its first underscore goes into the denial message. For example, "ABC_VIEW"
            // gives "ABC". The loop always runs at least once, because an empty result already
            // threw above.
            if (permittedCatalogs.size() <= 0) {
                throw new Exception(glossaryUtil.permissionDeniedMessage(
                        permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_')) : permissionKey));
            }
            boolean extendedProps = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
            if (extendedProps) {
                permittedCatalogs.forEach(category -> loadExtendedProperties(category));
            }
            return permittedCatalogs;
        } catch (Throwable thrown) {
            // Every failure, including the plain Exceptions thrown above, is handed to
            // sneakyThrow, so this method declares no checked exceptions.
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * The permission is checked once for the whole listing. A denial is thrown as a DAOException
     * carrying the status message.
     */
    public final List<AssetType> getAssetTypes(final int pageNumber, final int pageSize) {
        RequestStatus permission;
        if ((permission = checkPermission("VIEW")).isRequestSuccess()) {
            AssetTypeDao assetTypeDao = new AssetTypeDao();
            return assetTypeDao.listAssetTypes(pageNumber, pageSize);
        }
        throw new DAOException(permission.getStatusMessage());
    }

    /**
     * Reads catalogs straight from the database with no permission filtering. The paged query is
     * used only when pageNumber >= 0 and pageSize > 0; otherwise every catalog is read.
     */
    private static List<Catalog> queryCatalogs(final int pageNumber, final int pageSize) {

        final List<Catalog> categoriesList = new ArrayList<>();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
            connection = ADSConnectionPool.getConnection();
            if (pageNumber >= 0 && pageSize > 0) {
                statement = QueryStatementFactory.prepareStatement(connection,
                        "com.ads.businessglossary.dao.customtypedao.pagedgetAllCatalogs");
            } else {
                statement = QueryStatementFactory.prepareStatement(connection,
                        "com.ads.businessglossary.dao.customtypedao.getAllCatalogs");
            }
            if (pageNumber >= 0 && pageSize > 0) {
                statement.setInt(1, pageNumber);
                statement.setInt(2, pageSize);
            }
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                final Catalog category = new Catalog();
                category.setCatalogId(resultSet.getInt("CATEGORY_ID"));
                category.setParentCatalogId(resultSet.getInt("PARENT_CATEGORY_ID"));
                category.setCatalogName(resultSet.getString("CATEGORY_NAME"));
                category.setCatalogPath(resultSet.getString("PARENT_CATALOG_HIERARCHY"));
                category.setDescription(resultSet.getString("DESCRIPTION"));
                category.setCatalogTypeId(resultSet.getInt("OBJECT_TYPE_ID"));
                category.setObjectTypeId(resultSet.getInt("custom_object_type_id"));
                // The audit history is fetched separately for each row read.
                category.setAuditHistory(AuditHistoryUtil.getAuditHistory(resultSet.getInt("CATEGORY_ID"),
                        Integer.parseInt(AMMObjectTypes.BGM_CATEGORY_ID)));
                categoriesList.add(category);
            }
        } catch (final SQLException e) {
            logger.error("Exception occured in Method : getAllBGMCatalogs : {}", e.getMessage());
        } finally {
            // This runs on every path, so the connection goes back to the pool even after a failed
            // query.
            ADSConnectionPool.release(resultSet, statement, connection);
        }
        return categoriesList;
    }
	
    /**
     * Fills the catalog's field values in place from its extended properties and returns the same
     * object.
     */
    private Catalog loadExtendedProperties(final Catalog category) {
        KeyValue keyValue;
        final int objectId = category.getCatalogId();
        final int catalogTypeId = category.getCatalogTypeId();
        keyValue = new KeyValue();
        keyValue.setObjectId(objectId + "");
        keyValue.setObjectTypeId(catalogTypeId + "");
        // These fixed filters request properties from the parent, with form and grid flags set to
        // 1 and published set to true. The empty showUnpublished and pivoTable strings resolve to
        // 0.
        final String parentObjectTypeId = "-1";
        final String fromParent = "true";
        final String showUnpublished = "";
        final String formProperty = "1";
        final String gridProperty = "1";
        final String pivoTable = "";
        final String published = "1";
        keyValue.setParentObjectTypeId(parentObjectTypeId);
        keyValue.setFromParent(Boolean.parseBoolean(fromParent));
        keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(showUnpublished) ? 0 : Integer.parseInt(showUnpublished));
        keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(formProperty) ? 0 : Integer.parseInt(formProperty));
        keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(gridProperty) ? 0 : Integer.parseInt(gridProperty));
        keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(pivoTable) ? 0 : Integer.parseInt(pivoTable));
        keyValue.setPublished(ApplicationUtil.parseInt(published) == 1);
        final KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
        final List<KeyValue> extProps = keyValueSaver.getKeyValues(keyValue);
        extProps.forEach(obj -> {
            // Only published values are copied onto the catalog.
            if (obj.isPublished()) {
                String key = obj.getKey();
                String value = obj.getValue();
                if (obj.getUIType().equals(ExtendedProperty.UIType.LIST)) {
                    // LIST values are stored one item per line and exposed comma separated. For
                    // example, "a\nb" becomes "a,b".
                    value = value.replaceAll("\n", ",");
                }
                category.setFieldValue(key, value);
            }
        });
        return category;
    }
	
    /**
     * Validates the parent, the asset type, the permission and the name before creating anything.
     * Every rejection comes back as a failed RequestStatus rather than an exception.
     */
    public final RequestStatus createCatalog(final Catalog catalog) {
        CatalogDao  catalogDao = new  CatalogDao(glossaryUtil.getUserDetails());
        // -1 means root; anything below it is rejected.
        if (catalog.getParentCatalogId() < -1) {
            return new RequestStatus(false, "Invalid ParentCatalogId");
        }
        // 0 is accepted as another way of saying root and is stored as -1. A root catalog also
        // skips the parent lookup below.
        if (catalog.getParentCatalogId() == 0) {
            catalog.setParentCatalogId(-1);

        }
        AssetTypeDao assetTypeDao = new AssetTypeDao();
        final CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(catalog.getCatalogTypeId());
        if (customTypeForm == null) {
            return new RequestStatus(false, "Invalid CatalogTypeId");
        }
        if (!customTypeForm.isEnabled()) {
            return new RequestStatus(false, "Cannot Create Catalog for Disabled AssetType..");
        }
        final int objectTypeId = customTypeForm.getObjectTypeId();
        // Any module id other than the glossary manager's is treated as the data marketplace
        // module.
        final APIConstants.Module module = String.valueOf (customTypeForm.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)
                ? APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
        if (catalog.getParentCatalogId() != -1) {
            List<Catalog> catalogs;
            try {
                // The parent is checked against the unpaged, permission-filtered list with no fill
                // options. The parent must therefore be viewable and listable by the user, and its
                // asset type enabled. A DAOException from that call, such as when nothing is
                // permitted, comes back as a failed status carrying its message.
                catalogs = getCatalogsWithBusinessObjects(0, 0, 0);
            } catch (final Exception e) {
                logger.error("Exception occured in createCatalog() method: {}", e.getMessage());
                return new RequestStatus(false, e.getMessage());
            }
            boolean isValid = false;
            for (final Catalog cat : catalogs) {
                if (cat.getCatalogId() == catalog.getParentCatalogId()) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                return new RequestStatus(false,
                        "The parentCatalogId is invalid, or you are not assigned or permitted.");
            }
        }
        UserDetails userDetails = glossaryUtil.getUserDetails();
        catalogDao.userDetails = userDetails;
        String permissionKey = "";
        String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
        if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.CREATE,
                    module, String.valueOf(objectTypeId));
        }

        else{
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.CREATE,
                    module);
        }

        // Create permission is judged on the parent catalog id, or on -1 when creating at the
        // root, not on the catalog being created.
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getParentCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                permissionKey, glossaryUtil.getUserDetails());
        if (!permitted) {
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_'))
                    : permissionKey);
        }
        if (catalog.getParentCatalogId() == 0) {
            catalog.setParentCatalogId(-1);
        }
        final String catalogName = catalog.getCatalogName();
        final String description = catalog.getDescription();
        // The name must be non-blank, match the allowed character set, and be at most 250
        // characters. The description may be null, but when given it may be at most 4000
        // characters.
        if (catalogName != null && !"".equals(catalogName.trim())) {
            final boolean matches = catalogName
                    .matches("^([\\p{L}\\p{M}\\p{N}-_\\(\\)\\[\\].,:\u2013\u00d7\u00b0+='&<>\\s]+)$");
            if (matches) {
                if (catalogName.length() > 250) {
                    return new RequestStatus(false, "Catalog Name does not allow more than 250 characters");
                }
                if (description != null && description.length() > 4000) {
                    return new RequestStatus(false, "Catalog description does not allow more than 4000 characters");
                }
                // A successful status from this check means the name is already taken under this
                // parent and catalog type, so only a failed status lets creation go ahead; the
                // success branch is turned into "Catalog Name already exists".
                RequestStatus status = CatalogDao.checkCatalogNameExists(String.valueOf(catalog.getParentCatalogId()),
                        catalog.getCatalogName(), null,  catalog.getCatalogTypeId() + "");
                if (!status.isRequestSuccess()) {
                    // On failure the DAO's own message is replaced with "Failed to add category".
                    status = catalogDao.createCatalog(toCategoryForm(catalog));
                    if (status.isRequestSuccess()) {
                        if (!catalog.getFields().isEmpty()) {
                            String fields = "";
                            // Extended fields are saved only when the catalog was created, fields
                            // were supplied, and the derived configuration is neither empty nor
                            // "[]".
                            if (!StringUtils.isEmpty(fields
                                    = getKeyValueConfig(Integer.toString(catalog.getCatalogTypeId()), Integer.toString(customTypeForm.getCatalogsTypeId()),
                                    catalog.getFields(), "CREATE")) && !"[]".equals(fields)) {
                                final KeyValueSaver keyValSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
                                // The user object of the creation status is taken as the new
                                // catalog's id.
                                keyValSaver.saveKeyValues(((int) status.getUserObject()) + "", catalog.getCatalogTypeId() + "",
                                        fields, glossaryUtil.getUserDetails().getUserId());
                            }
                        }
                    } else {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add category");
                    }
                } else {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Catalog Name already exists");
                }
                return status;
            } else {
                return new RequestStatus(false,
                        "Catalog Name supports only -_()[].,:\u2013\u00d7\u00b0+='&<> special characters");
            }
        } else {
            return new RequestStatus(false, "CatalogName is Mandatory");
        }
    }

    /**
     * Returns the permitted catalogs of enabled asset types. With the matching fillOption flags,
     * it also attaches extended properties and each catalog's business objects.
     */
    public final List<Catalog> getCatalogsWithBusinessObjects(final int fillOption, final int pageNumber, final int pageSize) {
        final Connection connection = null;
        List<Catalog> catalogs = queryCatalogs(pageNumber, pageSize);
        final List<Catalog> permittedCatalogs = new ArrayList<>();
        String permissionKey = "";

/*
        Get Permitted Catalogs
* */
        final Boolean trash = Boolean.FALSE;
        List<Integer> assetTypeIds = catalogs.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
        AssetTypeDao assetTypeDao = new AssetTypeDao();
        List<AssetType> assetTypes = assetTypeDao.getAssetTypesByCatalogTypeIds(assetTypeIds);
        for (Catalog catalog:catalogs){

            for(AssetType assetType:assetTypes){
                // A catalog whose type id matches no looked-up asset type is silently left out.
                // Only the first matching asset type is used, because of the break below.
                if(catalog.getCatalogTypeId() == assetType.getCatalogTypeId()){
                    String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                    String listCatalogPermissionKey ="";
                    if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
                        permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                                assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                        listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                                PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                    }
                    else{
                        permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                                assetType.getModule());
                        listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                                PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                    }
                    boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        permissionKey, glossaryUtil.getUserDetails());
                    boolean listCatalogpermitted = permitted && ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                            listCatalogPermissionKey, glossaryUtil.getUserDetails());
                    if (permitted && listCatalogpermitted) {
                        permittedCatalogs.add(catalog);
                    }
                    break;
                }
            }
        }
        // If no catalog matched an asset type, permissionKey is still "" and the denial message is
        // built from an empty string.
        if (permittedCatalogs.isEmpty()) {
            throw new DAOException(glossaryUtil.permissionDeniedMessage(
                    permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_')) : permissionKey));
        }

        final Map<Integer, List<Catalog>> collect = permittedCatalogs.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));
        // Groups whose catalog type has no enabled asset type are dropped here. That guarantees
        // the findFirst().get() below always finds a match for every remaining key.
        collect.entrySet().removeIf(entry -> assetTypes.stream().noneMatch(assetType -> assetType.getCatalogTypeId() == entry.getKey() && assetType.isEnabled()));
        // The result is ordered by the grouping map, not by the query order, and catalogs of one
        // type stay together.
        final List<Catalog> filteredCatalogs = collect.values().stream().flatMap(List::stream).collect(Collectors.toList());
        if (!filteredCatalogs.isEmpty()) {

            boolean extendedProps = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
            if (extendedProps) {
                filteredCatalogs.forEach(category -> loadExtendedProperties(category));
            }

            boolean assets = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.BUSINESSASSETS_EXTENDED_PROPERTIES.toInt());
            if (assets) {
                for (Map.Entry<Integer, List<Catalog>> entry : collect.entrySet()) {
                    int catalogType = entry.getKey();
                    List<Catalog> filteredCat = entry.getValue();
                    List<Integer> catalogIds = filteredCat.stream().map(Catalog::getCatalogId).collect(Collectors.toList());
                    AssetType assetType = assetTypes.stream().filter( elem -> elem.getCatalogTypeId() == catalogType).findFirst().get();
                    // The catalog type id picks the loader: term catalogs load business terms, policy
                    // catalogs policies, rule catalogs business objects, any other id custom objects.
                    // Each loader receives the same pageNumber and pageSize as the catalog query.
                    switch (catalogType + "") {
                        case AMMObjectTypes.BGM_TERM_CATALOG_ID:
                            BusinessTermService businessTermService = new BusinessTermService();
                            List<BusinessTermVo> businessTerms = businessTermService.getBusinessTerms(catalogIds, trash, pageNumber, pageSize);
                            if(!businessTerms.isEmpty()) {
                                filteredCat.forEach( businessTermCategory -> {
                                    List<BusinessObject> businessObjects = businessTerms.stream()
                                            .filter(businessTerm -> businessTermCategory.getCatalogId() == businessTerm.getCatalogId())
                                            .map(term -> {
                                                final BusinessObject businessObject = toBusinessTerm(term);
                                                businessObject.setAssetType(assetType);
                                                this.populateFieldValues(businessObject);
                                                return businessObject;
                                            }
                                    ).collect(Collectors.toList());
                                    businessObjects.forEach(businessObject -> this.populateFieldValues(businessObject));
                                    businessTermCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                // An empty result for any single catalog type aborts the whole
                                // call, even if other types already had their objects attached.
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        case AMMObjectTypes.BGM_POLICY_CATALOG_ID:
                            BusinessPolicyService businessPolicyService = new BusinessPolicyService();
                            List<BusinessPolicy> businessPolicies = businessPolicyService.getBusinessPolicies(catalogIds, pageNumber, pageSize);
                            if(!businessPolicies.isEmpty()) {
                                filteredCat.forEach( businessPolicyCategory -> {
                                    List<BusinessObject> businessObjects = businessPolicies.stream()
                                            .filter(policy -> businessPolicyCategory.getCatalogId() == policy.getCatalogId())
                                            .map(policy -> {
                                        // Policies are returned as they are, not copied through
                                        // toBusinessObject, so the asset type is set on the
                                        // objects the service returned.
                                        policy.setAssetType(assetType);
                                        return policy; })
                                            .collect(Collectors.toList());
                                    businessObjects.forEach(businessObject -> this.populateFieldValues(businessObject));
                                    businessPolicyCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        case AMMObjectTypes.BGM_RULE_CATALOG_ID:
                            BusinessRuleService businessRuleService = new BusinessRuleService(glossaryUtil.getUserDetails());
                            List<BusinessObject> businessObjs = businessRuleService.getBusinessObjects(catalogIds, connection, false, pageNumber, pageSize);
                            if(!businessObjs.isEmpty()) {
                                filteredCat.forEach( businessObjectCategory -> {
                                    List<BusinessObject> businessObjects = businessObjs.stream()
                                            .filter(businessObject -> businessObjectCategory.getCatalogId() == businessObject.getCatalogId())
                                            .map(businessObj -> {
                                                        final BusinessObject businessObject = businessObj;
                                                        businessObject.setAssetType(assetType);
                                                        this.populateFieldValues(businessObject);
                                                        return businessObject;
                                                    }
                                            )
                                            .collect(Collectors.toList());
                                    businessObjectCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        default:
                            CustomObjectService customObjectService = new CustomObjectService();
                            List<CustomObjectForm> customObjects = customObjectService.getCustomObjects(catalogIds, trash, connection,
                                    false, pageNumber, pageSize);
                            if(!customObjects.isEmpty()) {
                                filteredCat.forEach( customObjectCategory -> {
                                    List<BusinessObject> businessObjects = customObjects.stream()
                                            .filter(customObject -> customObjectCategory.getCatalogId() == customObject.getCatalogId())
                                            .map(customObj -> {
                                                        final BusinessObject businessObject = toCustomObject(customObj);
                                                        businessObject.setAssetType(assetType);
                                                        this.populateFieldValues(businessObject);
                                                        return businessObject;
                                                    }
                                            )
                                            .collect(Collectors.toList());
                                    customObjectCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                    }
                }
            }

            // Only catalogs that passed both the permission check and the enabled-type filter are
            // returned.
            catalogs = filteredCatalogs;

            return catalogs;
        } else {
            // Catalogs were permitted, but every one of them belonged to a disabled asset type.
            throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
        }
    }

    /**
     * Checks run in this order: id, type, EDIT permission, existence, parent and type match, name
     * and description, then duplicate name. The first failure is returned as an unsuccessful
     * status, without throwing.
     */
    public final RequestStatus updateCatalog(Catalog catalog) {

        if (catalog.getCatalogId() <= 0)
            return new RequestStatus(false, "CatalogId is Mandatory");

        CatalogDao dao = new CatalogDao(glossaryUtil.getUserDetails());
        RequestStatus status = new RequestStatus();
        int catalogId;

        // A non-positive resolution rejects the request before any type or permission lookup.
        if ((catalogId = CatalogService.resolveCatalogId(catalog.getCatalogId())) <= 0){
            return new RequestStatus(false, "Invalid catalogId " + catalog.getCatalogId());
        }

        AssetTypeDao assetTypeDao = new AssetTypeDao();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(catalog.getCatalogTypeId());
        if (assetType == null)
            return new RequestStatus(false, "Invalid CatalogTypeId");
        else if(!assetType.isEnabled())
            return new RequestStatus(false, "Cannot Update Catalog for Disabled AssetType..");

        int parentTypeId = assetType.getObjectTypeId();
        // The module id is compared as a string. Any module other than the business glossary
        // manager is treated as the data marketplace.
        APIConstants.Module parentModule =  String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
        String permissionKey = "";
        // Only these three object types, compared case-insensitively, build the key with the
        // parent object type id. Every other type uses the plain key.
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.EDIT, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.EDIT, parentModule);
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails())) {
            // Only the text before the first underscore is shown to the user. For example, a key
            // "ABC_EDIT" is reported as "ABC", and a key with no underscore is shown whole.
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey);
        }

        Catalog existingCatalog;
        try {
            // fetchCatalog runs its own VIEW check and disabled-type check, so an update needs
            // VIEW as well as EDIT. Any DAOException it throws, including a permission denial, is
            // reported here as a missing catalog.
            existingCatalog = fetchCatalog(catalog.getCatalogId(), true);
        }catch(DAOException ex){
            status.setRequestSuccess(false);
            status.setStatusMessage("Catalog does not exists with CatalogId " + catalog.getCatalogId());
            return status;
        }

        // Parent and type must match the stored catalog, so update can never move a catalog or
        // change its type.
        if (existingCatalog.getParentCatalogId() != catalog.getParentCatalogId())
            return new RequestStatus(false, "Invalid Combination of CatalogId and ParentCatalogId");

        if (existingCatalog.getCatalogTypeId() != catalog.getCatalogTypeId())
            return new RequestStatus(false, "Invalid Combination of CatalogId and CatalogTypeId");

        String catalogName = catalog.getCatalogName();
        String catalogdesc = catalog.getDescription();
        if (catalogName == null || "".equals(catalogName.trim())) {
            return new RequestStatus(false, "CatalogName is Mandatory");
        } else if (!catalogName.matches("^([\\p{L}\\p{M}\\p{N}-_\\(\\)\\[\\].,:–×°+='&<>\\s]+)$")) {
            return new RequestStatus(false, "Catalog Name supports only -_()[].,:–×°+='&<> special characters");
        } else if (catalogName.length() > 250) {
            return new RequestStatus(false, "Catalog Name does not allow more than 250 characters");
        } else if (catalogdesc != null && catalogdesc.length() > 4000) {
            return new RequestStatus(false, "Catalog description does not allow more than 4000 characters");
        }

        int categoryTypeId = catalog.getCatalogTypeId();
        if (categoryTypeId <= 0) {
            return new RequestStatus(false, "CatalogTypeId is Mandatory");
        }

        //to check duplicate category
        RequestStatus duplicationStatus = CatalogDao.checkCatalogNameExists(String.valueOf(catalog.getParentCatalogId()), catalog.getCatalogName(), String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()));
        // A successful existence check means another catalog already uses this name under the same
        // parent and type, so success is turned into a failure.
        if (duplicationStatus.isRequestSuccess()) {
            duplicationStatus.setRequestSuccess(false);
            duplicationStatus.setStatusMessage("CatalogName already exists");
            return duplicationStatus;
        } else {
            BGMCategoryForm categoryForm = toCategoryForm(catalog);
            status = dao.updateCategory(null, false, categoryForm);
            // Field values are saved only after the category row was updated. The success message
            // is set without looking at the result of the key-value save.
            if (status.isRequestSuccess()) {
                if (!catalog.getFields().isEmpty()) {
                    String fieldJSON = getKeyValueConfig(Integer.toString(catalog.getCatalogId()), Integer.toString(catalog.getCatalogTypeId()), catalog.getFields(), null);
                    // An empty result or an empty JSON array "[]" means there is nothing to store,
                    // so the key-value save is skipped.
                    if (!StringUtils.isEmpty(fieldJSON)
                            && !"[]".equals(fieldJSON)) {
                        KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
                        keyValueSaver.saveKeyValues(catalog.getCatalogId() + "", catalog.getCatalogTypeId() + "", fieldJSON, glossaryUtil.getUserDetails().getUserId());
                    }
                }
                status.setStatusMessage("Catalog Updated successfully");
            } else
                status.setStatusMessage("Failed to Update Catalog");
        }
        return status;

    }

    /**
     * Returns an unsuccessful status for a bad id, an unknown or disabled type, a denied DELETE,
     * or a missing catalog.
     */
    public final RequestStatus deleteCatalog(final int catalogId) {
        if (catalogId <= 0)
            return new RequestStatus(false, "Invalid CatalogId");

        CatalogDao dao = new CatalogDao(glossaryUtil.getUserDetails());
        RequestStatus status = new RequestStatus();

        // resolve catalogId
        int categoryId;
        if ((categoryId = CatalogService.resolveCatalogId(catalogId)) <= 0) {
            return new RequestStatus(false, "Catalog does not exists with CatalogId " + catalogId);
        }

        AssetTypeDao assetTypeDao = new AssetTypeDao();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(categoryId);
        if (assetType == null)
            return new RequestStatus(false, "Catalog does not exists with CatalogId " + catalogId);
        else if (!assetType.isEnabled())
            return new RequestStatus(false, "Cannot Delete Catalog for Disabled AssetType..");

        int parentTypeId = assetType.getObjectTypeId();
        APIConstants.Module parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(categoryId));
        String permissionKey = "";
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.DELETE, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.DELETE, parentModule);
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalogId), String.valueOf(categoryId), permissionKey, glossaryUtil.getUserDetails())) {
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey);
        }

        Catalog existingCategory;
        try {
            // fetchCatalog also enforces VIEW, so deleting needs both DELETE and VIEW. It throws
            // rather than returning null.
            existingCategory = fetchCatalog(catalogId, true);
        } catch (DAOException ex) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Catalog does not exists with CatalogId " + catalogId);
            return status;
        }

        if (null != existingCategory) {

            List<String> catalogIdList = new ArrayList<>();
            catalogIdList.add(String.valueOf(catalogId));

            // Only this single id is passed to the bulk delete.
            status = dao.deleteCategories(null, false, catalogIdList);

            if (status.isRequestSuccess()) {
                status.setStatusMessage("Catalog deleted Successfully");
            } else
                status.setStatusMessage("Failed to delete Catalog");
        } else {
            status = new RequestStatus(false, "Invalid catalogId");
        }

        return status;
    }

    /**
     * Extended properties are always requested.
     */
    public final Catalog getCatalog(int categoryId) {
        return fetchCatalog(categoryId, true);
    }

    /**
     * Every failure is thrown as a DAOException: a bad id, an unknown type, a denied VIEW, a
     * disabled type, or a missing catalog.
     */
    public final Catalog fetchCatalog(int categoryId, boolean fetchExtendedProps) {
        if (categoryId <= 0)
            throw new DAOException("Invalid CatalogId");

        Catalog category;

        int catalogId = 0;
        // resolve catalogId
        if ((catalogId = CatalogService.resolveCatalogId(categoryId)) <= 0) {
            throw new DAOException("Invalid catalogId " + categoryId);
        }

        AssetTypeDao assetTypeDao = new AssetTypeDao();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(catalogId);
        if (assetType == null)
            throw new DAOException("Invalid catalogId " + categoryId);

        int parentTypeId = assetType.getObjectTypeId();
        APIConstants.Module parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalogId));
        String permissionKey = "";
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule);
        // The permission check comes before the disabled-type check, so a user without VIEW gets
        // the permission message even when the type is disabled.
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(categoryId), String.valueOf(catalogId), permissionKey, glossaryUtil.getUserDetails())) {
            throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
        }

        if (!assetType.isEnabled())
            throw new DAOException("Cannot View or Delete Catalog for Disabled AssetType..");

        // fetchExtendedProps only steers the query. Extended properties are loaded for every
        // catalog that is found.
        category = CatalogDao.queryCatalog(categoryId, fetchExtendedProps);
        if (category != null) {
            category = loadExtendedProperties(category);
        } else {
            throw new DAOException("Catalog does not exists with CatalogId " + categoryId);
        }

        return category;
    }

    /**
     * Throws when the name is blank, when no catalog matches the type, name and parent, when VIEW
     * is denied, or when the type is disabled.
     */
    public final Catalog fetchCatalogByName(int catalogTypeId, String categoryNameStr, int parentCategoryId) {

        if (categoryNameStr == null || "".equals(categoryNameStr.trim())) {
            throw new DAOException("Catalog name is mandatory");
        }

        Catalog category = null;

        // Any non-positive parent is normalised to -1 before the lookup.
        if (parentCategoryId <= 0) {
            parentCategoryId = -1;
        }

        if ((category = CatalogDao.queryCatalogByName(categoryNameStr, parentCategoryId, catalogTypeId)) != null) {

            AssetTypeDao assetTypeDao = new AssetTypeDao();
            CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(category.getCatalogTypeId());
            int parentTypeId = 0;
            APIConstants.Module parentModule = null;
            // When no asset type is found, the key is built with a null module and parent type id
            // 0, and the disabled check is skipped.
            if (assetType != null) {
                parentTypeId = assetType.getObjectTypeId();
                parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                        APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
            }

            // custom catalog types build their permission with the parent object type id
            String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(category.getCatalogTypeId()));
            String permissionKey = "";
            if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
                permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule, String.valueOf(parentTypeId));
            else
                permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule);
            if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(category.getCatalogId()), String.valueOf(category.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails())) {
                throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
            }

            if (assetType != null && !assetType.isEnabled())
                throw new DAOException("Cannot View Catalog for Disabled AssetType..");

            category = loadExtendedProperties(category);
        }else{
            throw new DAOException("Catalog does not exist with given objectTypeId, catalogName, and parentCatalogId combination");
        }
        return category;
    }

    /**
     * No permission or enabled checks are made here. The parent id is passed unchanged, and null
     * is returned when nothing matches.
     */
    public final Catalog findCatalogByName(String catalogName, int parentCatalogId, int catalogTypeId) {

        Catalog category = null;

        category = CatalogDao.queryCatalogByName(catalogName, parentCatalogId, catalogTypeId);

        return category;
    }


    /**
     * The result keeps only the catalogs the user may view and list and whose asset type is
     * enabled. fillOptions controls whether extended properties and business objects are attached.
     */
    public final List<Catalog> listCatalogs(List<Integer> catalogIds, int fillOptions, int pageNumber, int batchSize) {

        CatalogDao dao = new CatalogDao(glossaryUtil.getUserDetails());
        List<Catalog> categories = null;
        List<Catalog> filterCategoryList = new ArrayList<>();

        Connection conn = null;

        Boolean isIncludeBusinessTerms = false;

        // A null or empty id list is rejected, and so is a query that returns nothing.
        if (catalogIds == null || CollectionUtils.isEmpty(catalogIds)) {
            throw new DAOException("CatalogIds list cannot be empty or null");
        } else {
            categories = dao.queryCatalogs(catalogIds, fillOptions, pageNumber, batchSize);
            if (categories == null || categories.isEmpty())
                throw new DAOException("Given CatalogIds list is Invalid");

            //Filtering
            String permissionKey = "";
            List<Integer> catalogTypeIds = categories.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            AssetTypeDao assetTypeDao = new AssetTypeDao();
            List<AssetType> assetTypes = assetTypeDao.getAssetTypesByCatalogTypeIds(catalogTypeIds);
            // Each catalog is matched only to the first asset type with the same catalog type id.
            // Catalogs with no matching asset type are silently left out of the result.
            for (Catalog catalog : categories)
                for (AssetType assetType : assetTypes)
                    if (catalog.getCatalogTypeId() == assetType.getCatalogTypeId()) {
                        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                        String listCatalogPermissionKey = "";
                        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
                            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                            listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                        } else {
                            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
                            listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(assetType.getObjectTypeId(), PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                        }
                        // A catalog is listed only when the user holds both the VIEW and the
                        // LIST_CATALOGS permission for it.
                        if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails()) &&
                                ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), listCatalogPermissionKey, glossaryUtil.getUserDetails())) {
                            filterCategoryList.add(catalog);
                        }
                        break;
                    }

            // When nothing passes, the denied message is built from the VIEW key of the last
            // catalog checked.
            if (filterCategoryList.isEmpty())
                throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
            else
                categories = filterCategoryList;

            Map<Integer, List<Catalog>> catalogMap = categories.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));

            // Groups whose catalog type has no enabled asset type are dropped. The catalogs
            // returned afterwards come in the grouping map's order, not the order of catalogIds.
            catalogMap.entrySet().removeIf(catalogTypeId -> assetTypes.stream().noneMatch(assType -> (assType.getCatalogTypeId() == catalogTypeId.getKey()) && assType.isEnabled()));

            categories = catalogMap.values().stream()
                    .flatMap(List::stream)
                    .collect(Collectors.toList());

            if (categories.isEmpty())
                throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
            //Filtering End


            if (APIConstants.isTypeFound(fillOptions, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt())) {
                categories.forEach(category -> {
                    loadExtendedProperties(category);
                });
            }
            if (APIConstants.isTypeFound(fillOptions, APIConstants.BGMFillOptions.BUSINESSASSETS_EXTENDED_PROPERTIES.toInt())) {

                // Business objects are loaded per catalog type group, and paging is applied to
                // each group separately. An empty result for any group aborts the whole listing.
                for (Map.Entry<Integer, List<Catalog>> categoryEntry : catalogMap.entrySet()) {
                    List<Catalog> catalogs = categoryEntry.getValue();
                    List<Integer> catalogList = catalogs.stream()
                            .map(Catalog::getCatalogId)
                            .collect(Collectors.toList());
                    // get() cannot fail here, because removeIf above kept only the keys that have
                    // a matching asset type.
                    AssetType assetId = assetTypes.stream().filter(assetType -> assetType.getCatalogTypeId() == categoryEntry.getKey()).findFirst().get();
                    DataValueScoreService.getScoreConfiguration(String.valueOf(assetId.getObjectTypeId()));
                    String catalogTypeId = categoryEntry.getKey() + "";
                    // The group key is compared as a string with the term, rule and policy catalog
                    // ids. Any other type is loaded as custom objects.
                    if (AMMObjectTypes.BGM_TERM_CATALOG_ID.equals(catalogTypeId)) {

                        BusinessTermService businessTermService = new BusinessTermService();

                        List<BusinessTermVo> businessTerms = businessTermService.getBusinessTerms(catalogList, isIncludeBusinessTerms, pageNumber, batchSize);
                        if (businessTerms.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        // Each catalog receives only the objects whose catalog id equals its own.
                        catalogs.forEach(terms -> terms.setBusinessObjects(
                                businessTerms.stream()
                                        .filter(term -> terms.getCatalogId() == term.getCatalogId())
                                        .map(term -> {
                                            BusinessObject businessTerm = toBusinessTerm(term);
                                            businessTerm.setAssetType(assetId);
                                            populateFieldValues(businessTerm);
                                            return businessTerm; // Return the BusinessObject directly
                                        })
                                        .collect(Collectors.toList())));

                    } else if (AMMObjectTypes.BGM_RULE_CATALOG_ID.equals(catalogTypeId)) {

                        BusinessRuleService businessRuleService = new BusinessRuleService(glossaryUtil.getUserDetails());

                        List<BusinessRuleForm> businessRules = businessRuleService.getBusinessRules(catalogList, conn, false, pageNumber, batchSize);
                        if (businessRules.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        catalogs.forEach(rules -> rules.setBusinessObjects(
                                businessRules.stream()
                                        .filter(rule -> rules.getCatalogId() == rule.getCatalogId())
                                        .map(rule -> {
                                            BusinessObject businessRule = toBusinessRule(rule);
                                            businessRule.setAssetType(assetId);
                                            populateFieldValues(businessRule);
                                            return businessRule;
                                        })
                                        .collect(Collectors.toList())));
                    } else if (AMMObjectTypes.BGM_POLICY_CATALOG_ID.equals(catalogTypeId)) {

                        BusinessPolicyService businessPolicyService = new BusinessPolicyService();

                        List<BusinessPolicy> businessPolicies = businessPolicyService.getBusinessPolicies(catalogList, pageNumber, batchSize);
                        if (businessPolicies.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        catalogs.forEach(policies -> {
                            List<BusinessObject> policyObjects = (businessPolicies.stream()
                                    .filter(policy -> policies.getCatalogId() == policy.getCatalogId())
                                    .map(policy -> {
                                        // Policies are already business objects, so the asset type
                                        // is set on them directly, without conversion.
                                        policy.setAssetType(assetId);
                                        return policy;
                                    })
                                    .collect(Collectors.toList()));
                            policyObjects.forEach(policy -> populateFieldValues(policy));
                            policies.setBusinessObjects(policyObjects);
                        });
                    } else {
                        CustomObjectService customObjectService = new CustomObjectService();
                        List<CustomObjectForm> customObjects = customObjectService.getCustomObjects(catalogList, isIncludeBusinessTerms, conn, false, pageNumber, batchSize);
                        if (customObjects.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        catalogs.forEach(customs -> customs.setBusinessObjects(customObjects.stream()
                                .filter(custom -> customs.getCatalogId() == custom.getCatalogId())
                                .map(custom -> {
                                    BusinessObject customObject = toCustomObject(custom);
                                    customObject.setAssetType(assetId);
                                    populateFieldValues(customObject);
                                    return customObject;
                                })
                                .collect(Collectors.toList())));
                    }
                }
            }
        }

        return categories;
    }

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
		if ((catalog = CatalogDao.findCatalog(catalogTypeId, catalogId)) == null) {
			throw new DAOException("Catalog does not exist with given ObjectType and catalogId combination");
		}
		catalogPath = catalog.getCatalogName();
		int catalogParentId = catalog.getParentCatalogId();
		int assetTypeId = catalog.getCatalogTypeId();
		AssetTypeDao assetTypeDao = new AssetTypeDao();
		CustomTypeForm typeForm = assetTypeDao.getCustomTypeForm(catalog.getCatalogTypeId());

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
			RequestStatus requestStatus = createCatalog(catalog2);
			output = mapper.writeValueAsString(requestStatus);
			jsonObject.put("Output", new JSONObject(output));

		} catch (Exception e) {
			logger.error("Exception Occured at createCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", e.getMessage());
		}

		// Any outputType other than "xml", including null, yields JSON.
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(jsonObject.toString());
		} else {
			return jsonObject.toString();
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
			return XmlFormatter.toXml(jsonObject.toString());
		} else {
			return jsonObject.toString();
		}
	}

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

				int catalogId = resolveCatalogId(Integer.parseInt(objectTypeId), catalogName);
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
			List<Catalog> catalogs = listCatalogs(idsList, 0, 0, 0);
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
			RequestStatus requestStatus = importCatalog(catalogId, Integer.parseInt(objectTypeId),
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
			AssetType assetType = getAssetType(assetTypeId);
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.writeValueAsString(assetType);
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
			AssetType assetType = getAssetTypeByName(assetTypeName);
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.writeValueAsString(assetType);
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

		CatalogDao dao = new CatalogDao();
		return dao.resolveCatalogId(resourceType);
	}

	public final RequestStatus createBusinessObject(Node.NodeType nodeType, BusinessObject businessObject) {
		RequestStatus status = null;

		// The raw catalog id must be positive; resolveCatalogId returning 0 then means the catalog
		// does not exist.
		if(businessObject.getCatalogId()<=0) {
			return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " is Invalid");
		}
		String catalogTypeId = String.valueOf(resolveCatalogId(businessObject.getCatalogId()));
		if("0".equals(catalogTypeId)) {
			return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " doesn't exists");
		}

		if("BGM_CUSTOM".equalsIgnoreCase(nodeType.toString())) {
			// The ids are compared as strings, so the resolved id must match the constant's text
			// exactly.
			if(catalogTypeId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)||catalogTypeId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)||catalogTypeId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
				return new RequestStatus(false, "Invalid Combination of NodeType and CatalogId");
			}
		}
		AssetTypeDao assetTypeDao =new AssetTypeDao();
		CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(Integer.parseInt(catalogTypeId));

		// A missing type form throws instead of returning a failed status, and this method has no
		// catch block, so the exception reaches the caller.
		if(customTypeForm==null) {
			throw new RuntimeException("Invalid customTypeForm");
		}
		if(!customTypeForm.isEnabled()) {
			return new RequestStatus(false, "You can't create businessObject as Enable Asset is disabled");
		}
		// Requires a non-null classification list; any classification at all is rejected when the
		// asset type has sensitivity fields disabled.
		if( !businessObject.getSDIClassifications().isEmpty() && !customTypeForm.isSdiEnabled() ) {
			return new RequestStatus(false, "You can't add SDIClassifications as Enable Sensitivity Fileds is disabled");
		}

		// The asset type must be set before validation and is read again after the switch for its
		// catalogs type id.
		AssetType assetType=new AssetType();
		assetType.setCatalogsTypeId(customTypeForm.getCatalogsTypeId());
		assetType.setSdiEnabled(customTypeForm.isSdiEnabled());
		assetType.setName(customTypeForm.getName());
		assetType.setObjectTypeId(customTypeForm.getObjectTypeId());
		businessObject.setAssetType(assetType);
		businessObject.setObjectTypeId(customTypeForm.getObjectTypeId());

		// Validation runs before classification names are filtered, so it sees every record the
		// caller sent.
		RequestStatus validateStatus = validateBusinessObject(nodeType, businessObject, "ADD");
		if (!validateStatus.isRequestSuccess()) {
			return validateStatus;
		}

		// keep only classifications whose name resolves to a known master id
		ArrayList sdiClassificationsArray = new ArrayList<>();
		// Records with a null name are dropped, names are trimmed before lookup, and only ids
		// above zero are kept; a master id that is not numeric throws NumberFormatException here.
		businessObject.getSDIClassifications().stream()
		.filter(curRec -> curRec.getName()!=null?true:false)
		.forEach(curRec -> { 
			String id =MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, curRec.getName().trim());
			if(!ApplicationUtil.isNullOrEmpty(id) && Integer.parseInt(id)>0) {
				curRec.setId(ApplicationUtil.parseInt(id));
				sdiClassificationsArray.add(curRec);
			}
		});
		// Clearing empties the list the caller passed in before the filtered list replaces it, so
		// the caller sees the same filtered result.
		businessObject.getSDIClassifications().clear();
		businessObject.setSDIClassifications(sdiClassificationsArray);

		// Creation access is checked against the catalog id from the request, whereas update
		// checks the object id.
		RequestStatus accessRequest = checkNodeExportAccess(nodeType, businessObject.getCatalogId(),"ADD");
		if (!accessRequest.isRequestSuccess()) {
			return new RequestStatus(false, glossaryUtil.permissionDeniedMessage(accessRequest.getStatusMessage()));
		}

		switch (nodeType) {
		case BGM_TERM:
		{
			BusinessTerm term=(BusinessTerm)businessObject;

			BusinessTermService termService=new BusinessTermService(glossaryUtil.getUserDetails());

			// The lookup reports success when the name already exists in the catalog, so success
			// here means a duplicate; null means no id is excluded from the match.
			RequestStatus nameCheck = BusinessTermService.checkNameExists(String.valueOf(term.getCatalogId()), term.getName(), null);

			if (nameCheck.isRequestSuccess()) {
				return new RequestStatus(false, "BusinessTerm Name already exists");
			}
			status=termService.createBusinessTerm(toBusinessTermForm(term));

			if(!status.isRequestSuccess()) {
				status.setRequestSuccess(false);
				status.setStatusMessage("Failed to Create Business Term");
			}else {
				// On success userObject holds the new object's id as an Integer; the score is
				// computed only after a successful create.
				DataValueScoreService.computeAndUpdateDataValueScore( (Integer) status.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));   
			}

		}break;
		case BGM_RULE:
		{
			BusinessRule rule=(BusinessRule)businessObject;
			BusinessRuleService ruleService=new BusinessRuleService(glossaryUtil.getUserDetails());

			RequestStatus nameCheck = BusinessRuleService.checkNameExists(String.valueOf(rule.getCatalogId()),rule.getName(),null);

			if (nameCheck.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			status=ruleService.createBusinessRule(toBusinessRuleForm(rule));
			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( (Integer) status.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID));				 
			}
		}break;
		case BGM_POLICY:
		{
			BusinessPolicy policy=(BusinessPolicy)businessObject;
			// Both NO_EXPIRY and LIMITED_DURATION need a valid start date, and only
			// LIMITED_DURATION also needs an end date; a null expiry type throws here.
			if (policy.getExpiryType().equals(APIConstants.ExpiryType.NO_EXPIRY) || policy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
				if (StringUtils.isBlank(policy.getPolicyStartDate()))
					return new RequestStatus(false, "Policy start date is mandatory");
				if (!DateFormatUtil.isValidDateWithTime(policy.getPolicyStartDate()))
					return new RequestStatus(false, "Invalid date format for start date");
			}

			if (policy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
				if (StringUtils.isBlank(policy.getPolicyEndDate()))
					return new RequestStatus(false, "Policy end date is mandatory");
				if (!DateFormatUtil.isValidDateWithTime(policy.getPolicyEndDate()))
					return new RequestStatus(false, "Invalid date format for end date");
			}

			BusinessPolicyService policyService=new BusinessPolicyService(glossaryUtil.getUserDetails());

			RequestStatus nameCheck = BusinessPolicyService.checkNameExists(String.valueOf(policy.getCatalogId()),policy.getName(),null);

			if (nameCheck.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			BusinessPolicyForm form = toBusinessPolicyForm(policy);
			status=policyService.createBusinessPolicy(form);

			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( (Integer) status.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID));
			}

		}break;
		case BGM_CUSTOM:
		{
			CustomObject obj=(CustomObject)businessObject;

			CustomObjectService customObjectService=new CustomObjectService(glossaryUtil.getUserDetails());
			// For custom objects "-1" is passed as the id to exclude, where the other node types
			// pass null.
			RequestStatus nameCheck = CustomObjectService.checkNameExists(String.valueOf(obj.getCatalogId()),obj.getName(),"-1");
			if (nameCheck.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			CustomObjectForm form = toCustomObjectForm(obj);
			// The form's object type id is replaced with the resolved one, and that same value is
			// used for the score below.
			form.setObjectTypeId(resolveObjectTypeId(obj));

			status=customObjectService.createCustomObject(null, false, form);

			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( (Integer) status.getUserObject(), form.getObjectTypeId());
			}

		}break;
		default:
			// The default branch reuses the access status object and returns it as a failure.
			accessRequest.setStatusMessage("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
			accessRequest.setRequestSuccess(false);
			return accessRequest;

		}
		if(status.isRequestSuccess()){
			// Key-value fields are saved only after a successful create and are skipped when the
			// built JSON is empty or "[]".
			if(!businessObject.getFields().isEmpty()) {
				String keyValueJson = getKeyValueConfig(Integer.toString(resolveObjectTypeId(businessObject)), Integer.toString(businessObject.getAssetType().getCatalogsTypeId()), businessObject.getFields(), "CREATE");
				if(!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
					KeyValueSaver keyValueSaver =new KeyValueSaver(glossaryUtil.getUserDetails());
					keyValueSaver.saveKeyValues(""+(Integer) status.getUserObject(), ""+(resolveObjectTypeId(businessObject)), keyValueJson, glossaryUtil.getUserDetails().getUserId());
				}
			}
		}
		return status;
	}

	public final RequestStatus updateBusinessObject(Node.NodeType nodeType, BusinessObject businessObject) {
		RequestStatus status = new RequestStatus();
		try {
			// Update checks the object id rather than the catalog id; a missing id is reported
			// only after fetching the stored object.
			if(businessObject.getId()<=0) {
				return new RequestStatus(false, "Id "+businessObject.getId()+ " is Invalid");
			}   
			String catalogTypeId = String.valueOf(resolveCatalogId(businessObject.getCatalogId()));
			if("0".equals(catalogTypeId)) {
				return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " doesn't exists");
			}
			AssetTypeDao assetTypeDao =new AssetTypeDao();

			CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(Integer.parseInt(catalogTypeId));
			AssetType assetType=new AssetType();
			assetType.setCatalogsTypeId(customTypeForm.getCatalogsTypeId());
			assetType.setSdiEnabled(customTypeForm.isSdiEnabled());
			assetType.setName(customTypeForm.getName());
			businessObject.setAssetType(assetType);
			businessObject.setObjectTypeId(customTypeForm.getObjectTypeId());

			// An empty mode string selects update validation, as opposed to "ADD".
			status = validateBusinessObject(nodeType, businessObject, "");
			if (!status.isRequestSuccess()) {
				return status;
			}
			// keep only classifications whose name resolves to a known master id
			ArrayList sdiClassificationsArray = new ArrayList<>();
			businessObject.getSDIClassifications().stream()
			.filter(curRec -> curRec.getName()!=null?true:false)
			.forEach(curRec -> { 
				String id =MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, curRec.getName().trim());
				if(!ApplicationUtil.isNullOrEmpty(id) && Integer.parseInt(id)>0) {
					curRec.setId(ApplicationUtil.parseInt(id));
					sdiClassificationsArray.add(curRec);
				}
			});
			businessObject.getSDIClassifications().clear();
			businessObject.setSDIClassifications(sdiClassificationsArray);

			BusinessObject existingObject = getBusinessObject(nodeType, businessObject.getId());
			if (existingObject == null) {
				return new RequestStatus(false, "Id " + businessObject.getId() + " doesn't exists");
			}
			// catalog, object type and asset type come from the stored object
			businessObject.setCatalogId(existingObject.getCatalogId());
			businessObject.setObjectTypeId(existingObject.getObjectTypeId());
			businessObject.setAssetType(existingObject.getAssetType());
			status = checkNodeAccess(nodeType, businessObject.getId(), "UPDATE");
			if (!status.isRequestSuccess()) {
				return new RequestStatus(false, glossaryUtil.permissionDeniedMessage(status.getStatusMessage()));
			}
			switch (nodeType) {
			case BGM_TERM: {
				BusinessTerm term=(BusinessTerm)businessObject;
				BusinessTermService termService=new BusinessTermService(glossaryUtil.getUserDetails());

				// The object's own id is excluded from the duplicate lookup, so saving it under
				// its unchanged name is not reported as a clash.
				status = BusinessTermService.checkNameExists(String.valueOf(term.getCatalogId()), term.getName(), String.valueOf(term.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "BusinessTerm Name already exists");
				}

				BusinessTermVo vo = toBusinessTermVo(term);
				JSONObject json = new JSONObject();
				json.put("dataClassificationTypeId", AMMObjectTypes.BGM_DATA_CLASSIFICATION_TYPE_ID); 
				json.put("dataObjectTypeId", AMMObjectTypes.BGM_DATA_OBJECT_TYPE_ID); 
				json.put("dataCollectionTypeId", AMMObjectTypes.BGM_DATA_COLLECTION_TYPE_ID); 
				json.put("meaningCategoryTypeId", AMMObjectTypes.BGM_MEANING_CATEGORY_TYPE_ID); 
				json.put("glossaryStatus", AMMObjectTypes.BGM_GLOSSARY_STATUS_ID); 
				// Each returned key maps to one enabled flag, compared case-insensitively to
				// "true"; unknown keys are ignored and absent keys leave the flag unchanged.
				Map<String, String> typeStatus = BusinessTermService.getTypeStatus(json);
				for(Map.Entry<String, String> curRec : typeStatus.entrySet()) {
					switch (curRec.getKey()) {
					case "BGM_DATA_CLASSIFICATION_TYPE":
						vo.setIsDataClassificationTypeEnabled("true".equalsIgnoreCase(curRec.getValue()));
						break;

					case "BGM_DATA_OBJECT_TYPE":
						vo.setIsDataObjectTypeEnabled("true".equalsIgnoreCase(curRec.getValue()));
						break;

					case "BGM_DATA_COLLECTION_TYPE":
						vo.setIsDataCollectionTypeEnabled("true".equalsIgnoreCase(curRec.getValue()));
						break;
					case "BGM_MEANING_CATEGORY_TYPE":
						vo.setIsMeaningCategoryTypeEnabled("true".equalsIgnoreCase(curRec.getValue()));
						break;
					default: {
					}
					break;
					}
				}

				status = termService.updateBusinessTerm(vo,true);
				// The ten user-defined fields are written by a separate call, made only after the
				// main update succeeds and only when at least one of them is non-empty.
				if(status.isRequestSuccess() && (
						!ApplicationUtil.isNullOrEmpty(term.getUserDefinedField1())
						||  ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField2()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField3())  
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField4()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField5()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField6()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField7()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField8()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField9()) 
						|| ! ApplicationUtil.isNullOrEmpty(term.getUserDefinedField10()))) {
					BusinessTermService.updateUserDefinedFields(toBusinessTermForm(term));
				}
				// On failure the service's own message is replaced by a fixed one.
				if(!status.isRequestSuccess()) {
					status.setRequestSuccess(false);
					status.setStatusMessage("Failed to Update Business Term");
				}
			}
			break;
			case BGM_RULE: {

				BusinessRule rule=(BusinessRule)businessObject;
				BusinessRuleService ruleService=new BusinessRuleService(glossaryUtil.getUserDetails());

				status = BusinessRuleService.checkNameExists(String.valueOf(rule.getCatalogId()),rule.getName(), String.valueOf(rule.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				status = ruleService.updateBusinessRule(toBusinessRuleForm(rule),true);

			}break;
			case BGM_POLICY: {
				BusinessPolicy policy=(BusinessPolicy)businessObject;
				BusinessPolicyService policyService=new BusinessPolicyService(glossaryUtil.getUserDetails());

				if (policy.getExpiryType().equals(APIConstants.ExpiryType.NO_EXPIRY) || policy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
					if (StringUtils.isBlank(policy.getPolicyStartDate()))
						return new RequestStatus(false, "Policy start date is mandatory");
					if (!DateFormatUtil.isValidDateWithTime(policy.getPolicyStartDate()))
						return new RequestStatus(false, "Invalid date format for start date");
				}

				if (policy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
					if (StringUtils.isBlank(policy.getPolicyEndDate()))
						return new RequestStatus(false, "Policy end date is mandatory");
					if (!DateFormatUtil.isValidDateWithTime(policy.getPolicyEndDate()))
						return new RequestStatus(false, "Invalid date format for end date");
				}
				status = BusinessPolicyService.checkNameExists(String.valueOf(policy.getCatalogId()),policy.getName(), String.valueOf(policy.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				BusinessPolicyForm form = toBusinessPolicyForm(policy);

				status = policyService.updateBusinessPolicy(form,true);

				if(status.isRequestSuccess() && (!ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField1())
						||! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField2()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField3())  
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField4()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField5()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField6()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField7()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField8()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField9()) 
						|| ! ApplicationUtil.isNullOrEmpty(policy.getUserDefinedField10()))) {
					// The same form built for the main update is reused to store the user-defined
					// fields.
					BusinessPolicyService.updateUserDefinedFields(form);
				}	

			}
			break;
			case BGM_CUSTOM: {
				CustomObject obj=(CustomObject)businessObject;
				CustomObjectService customObjectService=new CustomObjectService(glossaryUtil.getUserDetails());

				status = CustomObjectService.checkNameExists(String.valueOf(obj.getCatalogId()),obj.getName(), String.valueOf(obj.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				CustomObjectForm form = toCustomObjectForm(obj);
				form.setObjectTypeId(resolveObjectTypeId(obj));
				status = customObjectService.updateCustomObject(form,true);


			}break;
			default:
				status.setStatusMessage("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
				status.setRequestSuccess(false);
				return status;
			}

			if (status.isRequestSuccess()) {
				// The score is recomputed with the stored id and object type after any successful
				// update.
				DataValueScoreService.computeAndUpdateDataValueScore( businessObject.getId(), resolveObjectTypeId(businessObject));
				if(!businessObject.getFields().isEmpty()) {
					// This call passes the object id first, while create passes the object type id
					// and catalogs type id.
					String keyValueJson = getKeyValueConfig(Integer.toString(businessObject.getId()), Integer.toString(resolveObjectTypeId(businessObject)), businessObject.getFields(), null);
					if(!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
						KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
						keyValueSaver.saveKeyValues(""+businessObject.getId(), ""+resolveObjectTypeId(businessObject), keyValueJson, 
								glossaryUtil.getUserDetails().getUserId());
					}
				}
			}
		}catch(Exception e) {
			logger.error("Exception occured in updateBusinessObject() method: {}",e.getMessage());
			status.setRequestSuccess(false);
			status.setStatusMessage(e.getMessage());
		}
		return status;
	}

	public final RequestStatus updateBusinessObjects(Node.NodeType nodeType, List<BusinessObject> businessObjects) {
		if (businessObjects.isEmpty())
			return new RequestStatus(false, "BusinessObjects list can't be empty or null");
		RequestStatus status = new RequestStatus();
		List<BusinessObject> validBusinessObjects = new ArrayList<>();
		List<Object> failedIds = new ArrayList<>();
		List<Object> invalidIds = new ArrayList<>();
		try {
			for (BusinessObject businessObject : businessObjects) {
				if (businessObject.getId() <= 0) {
					invalidIds.add("Id " + businessObject.getId() + " is Invalid");
					continue;
				}
				int catalogId = resolveCatalogId(businessObject.getCatalogId());
				// A resolved catalog id of 0 means the catalog was not found, so the object is
				// listed as invalid and skipped.
				if ("0".equals(String.valueOf(catalogId))) {
					invalidIds.add("CatalogId " + businessObject.getCatalogId() + "  doesn't exists");
					continue;
				}
				AssetTypeDao typesDao = new AssetTypeDao();
				// The asset type built from the catalog's type form is used only for validation
				// below. For objects that exist, it is replaced by the stored values further down.
				CustomTypeForm customTypeForms = typesDao.getCustomTypeForm(Integer.parseInt(String.valueOf(catalogId)));
				AssetType assetType = new AssetType();
				assetType.setCatalogsTypeId(customTypeForms.getCatalogsTypeId());
				assetType.setSdiEnabled(customTypeForms.isSdiEnabled());
				assetType.setName(customTypeForms.getName());
				businessObject.setAssetType(assetType);
				businessObject.setObjectTypeId(customTypeForms.getObjectTypeId());
				// status is reassigned for each object and again in later steps, so the returned
				// status reflects the last step that ran, not the whole batch.
				status = validateBusinessObject(nodeType, businessObject, "");
				if (!status.isRequestSuccess()) {
					invalidIds.add(status.getStatusMessage());
					continue;
				}
				BusinessObject savedObject = null;
				// A failed lookup marks only this id as invalid, and the rest of the batch still
				// runs.
				try {
					savedObject = getBusinessObject(nodeType, businessObject.getId());
				} catch (Exception e) {
					invalidIds.add("Id " + businessObject.getId() + "  " + e.getMessage());
					continue;
				}
				if (savedObject != null) {
					// Catalog, object type and asset type always come from the stored object, so
					// values sent in the request for these fields are ignored.
					businessObject.setCatalogId(savedObject.getCatalogId());
					businessObject.setObjectTypeId(savedObject.getObjectTypeId());
					businessObject.setAssetType(savedObject.getAssetType());
					// Only classifications whose trimmed name maps to a positive master id are
					// kept. Unknown names are dropped without being reported.
					ArrayList classifications = new ArrayList<>();
					businessObject.getSDIClassifications().stream().filter((handler) -> (handler.getName() != null))
						.forEach((classification) -> {
							String masterId = MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, classification.getName().trim());
							if (!ApplicationUtil.isNullOrEmpty(masterId) && (Integer.parseInt(masterId) > 0)) {
								classification.setId(ApplicationUtil.parseInt(masterId));
								classifications.add(classification);
							}
						});
					businessObject.getSDIClassifications().clear();
					businessObject.setSDIClassifications(classifications);
					// The SDI flag stays true if the stored object already had classifications,
					// even when every incoming classification was dropped.
					businessObject.setSdiFlag(!savedObject.getSDIClassifications().isEmpty() ? true
							: !businessObject.getSDIClassifications().isEmpty());
					status = checkNodeAccess(nodeType, businessObject.getId(), "UPDATE");
					if (status.isRequestSuccess())
						validBusinessObjects.add(businessObject);
					else {
						failedIds.add(businessObject.getId() + " : "
								+ glossaryUtil.permissionDeniedMessage(status.getStatusMessage()));
						// The permission-denied status is used only when every input object failed
						// the access check. Invalid ids are not counted in failedIds.
						if (businessObjects.size() == failedIds.size())
							status = glossaryUtil.permissionDeniedStatus(status.getStatusMessage());
					}
				} else
					invalidIds.add("Id " + businessObject.getId() + " doesn't exists");
			}
			if (!validBusinessObjects.isEmpty()) {
				// For the name checks below, a successful status means the name is already taken
				switch (nodeType) {
				// Objects whose name is taken are only reported in failedIds. The update still
				// runs for the remaining list, which may be empty.
				case BGM_TERM: {
					List<BusinessTermVo> list = new ArrayList<>();
					BusinessTermService businessTermService = new BusinessTermService(glossaryUtil.getUserDetails());
					for (BusinessObject object : validBusinessObjects) {
						BusinessTerm businessTerm = ((BusinessTerm) object);
						status = BusinessTermService.checkNameExists(businessTerm.getCatalogId() + "", businessTerm.getName(),
								businessTerm.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(businessTerm.getName() + " : BusinessTerm Name already exists");
						else {
							list.add(toBusinessTermVo(businessTerm));
						}
					}
					validBusinessObjects.removeIf(object -> list.stream().noneMatch(vo -> vo.getBusinessTermId() == object.getId()));
					status = businessTermService.updateBusinessTerms(list, false, true);
					if (status.isRequestSuccess()) {
						List<Integer> businessTermIds = list.stream().map(vo -> vo.getBusinessTermId()).collect(Collectors.toList());
						// Data value scores are recomputed only for terms that went through the
						// update, and only when the update succeeds.
						DataValueScoreService.computeAndUpdateDataValueScores(businessTermIds, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), null, false);
					} else {
						status.setRequestSuccess(false);
						status.setStatusMessage("Failed to Update Business Term");
					}
					break;
				}
				case BGM_RULE: {
					List<BusinessRule> rules = new ArrayList<>();
					BusinessRuleService businessRuleService = new BusinessRuleService(glossaryUtil.getUserDetails());
					for (BusinessObject object : validBusinessObjects) {
						BusinessRule businessRule = ((BusinessRule) object);
						status = BusinessRuleService.checkNameExists(businessRule.getCatalogId() + "", businessRule.getName(),
								businessRule.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(businessRule.getName() + " : Name already exists");
						else
							rules.add(businessRule);
					}
					validBusinessObjects.retainAll(rules);
					List<BusinessRuleForm> listVo = new ArrayList<>();
					rules.stream().map(CatalogService.this::toBusinessRuleForm).forEachOrdered(obj -> {
						listVo.add(obj);
					});
					status = businessRuleService.updateBusinessRules(listVo, null, false, false, true);
					if (status.isRequestSuccess()) {
						List<Integer> ruleIds = listVo.stream().map(form -> form.getId()).collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(ruleIds, Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), null, false);
					}
					break;
				}
				case BGM_POLICY: {
					List<BusinessPolicy> businessPolicies = new ArrayList<>();
					BusinessPolicyService businessPolicyService = new BusinessPolicyService(
							glossaryUtil.getUserDetails());
					for (BusinessObject object : validBusinessObjects) {
						BusinessPolicy businessPolicy = ((BusinessPolicy) object);
						// A start date is required for NO_EXPIRY and LIMITED_DURATION. An end date
						// is required only for LIMITED_DURATION. Dates must pass
						// isValidDateWithTime.
						if (businessPolicy.getExpiryType().equals(APIConstants.ExpiryType.NO_EXPIRY)
								|| businessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(businessPolicy.getPolicyStartDate())) {
								failedIds.add(businessPolicy.getId() + " Policy start date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(businessPolicy.getPolicyStartDate())) {
								failedIds.add(businessPolicy.getId() + " Invalid date format for start date");
								continue;
							}
						}
						if (businessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(businessPolicy.getPolicyEndDate())) {
								failedIds.add(businessPolicy.getId() + " Policy end date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(businessPolicy.getPolicyEndDate())) {
								failedIds.add(businessPolicy.getId() + " Invalid date format for end date");
								continue;
							}
						}
						status = BusinessPolicyService.checkNameExists(businessPolicy.getCatalogId() + "", businessPolicy.getName(),
								businessPolicy.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(businessPolicy.getName() + " : Name already exists");
						else
							businessPolicies.add(businessPolicy);
					}
					validBusinessObjects.retainAll(businessPolicies);
					List<BusinessPolicyForm> listVo = new ArrayList<>();
					businessPolicies.stream().map(CatalogService.this::toBusinessPolicyForm).forEachOrdered(obj -> {
						listVo.add(obj);
					});
					status = businessPolicyService.updateBusinessPolicies(listVo, null, false, false, true);
					if (status.isRequestSuccess()) {
						List<Integer> policyIds = listVo.stream().map(form -> form.getId())
								.collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(policyIds, Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), null,
								false);
					}
					break;
				}
				case BGM_CUSTOM: {
					List<CustomObject> customObjects = new ArrayList<>();
					CustomObjectService customObjectService = new CustomObjectService(glossaryUtil.getUserDetails());
					for (BusinessObject object : validBusinessObjects) {
						CustomObject customObject = ((CustomObject) object);
						status = CustomObjectService.checkNameExists(customObject.getCatalogId() + "", customObject.getName(),
								customObject.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(customObject.getName() + " :  Name already exists");
						else
							customObjects.add(customObject);
					}
					validBusinessObjects.retainAll(customObjects);
					List<CustomObjectForm> listVo = new ArrayList<>();
					customObjects.stream().map((obj) -> {
						CustomObjectForm form = toCustomObjectForm(obj);
						form.setObjectTypeId(resolveObjectTypeId(obj));
						return form;
					}).forEachOrdered((obj) -> {
						listVo.add(obj);
					});
					status = customObjectService.updateCustomObjects(listVo, null, false, false, true);
					// Each object is scored with its own form's object type id.
					if (status.isRequestSuccess() && !listVo.isEmpty()) {
						DataValueScoreService.computeAndUpdateDataValueScoresByObjectType(listVo.stream().collect(Collectors.groupingBy(
								form -> form.getObjectTypeId(), Collectors.mapping(form -> form.getId(), Collectors.toList()))), null, false);
					}
					break;
				}
				default:
					// This returns before the FAILED_IDS/INVALID_IDS map is attached, so ids
					// collected in the loop are not reported for an unsupported node type.
					status.setStatusMessage("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
					status.setRequestSuccess(false);
					return status;
				}
			}
			// Key-value fields are saved only when the final status is a success, and only for
			// updated objects that sent fields.
			if (status.isRequestSuccess()) {
				validBusinessObjects.stream().filter((obj) -> !(obj.getFields().isEmpty()))
						.forEachOrdered((obj) -> {
							String jsonElement = getKeyValueConfig(Integer.toString(obj.getId()), Integer.toString(resolveObjectTypeId(obj)), obj.getFields(), null);
							// A blank result or an empty JSON array means there is nothing to
							// save.
							if (!StringUtils.isEmpty(jsonElement) && !"[]".equals(jsonElement)) {
								KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
								keyValueSaver.saveKeyValues(obj.getId() + "",
										resolveObjectTypeId(obj) + "", jsonElement,
										glossaryUtil.getUserDetails().getUserId());
							}
						});

			}
		} catch (Exception exception) {
			// Only the message is logged. Ids collected before the exception are still attached
			// below.
			logger.error("Exception occured in updateBusinessObjects() method: {}", exception.getMessage());
			status.setRequestSuccess(false);
			status.setStatusMessage(exception.getMessage());
		}
		// The map is attached only when something failed, for example FAILED_IDS = ["12 : Name
		// already exists"] with an empty INVALID_IDS list.
		if (!failedIds.isEmpty() || !invalidIds.isEmpty()) {
			Map map = new HashMap();
			map.put("FAILED_IDS", failedIds);
			map.put("INVALID_IDS", invalidIds);
			status.setUserObject(map);
		}
		return status;
	}

	/**
	 * Validates each object on its own, so a bad entry is reported and skipped instead of failing
	 * the whole batch. The returned status is whichever was assigned last, so it can report
	 * success even when some entries were rejected.
	 */
	public final RequestStatus createBusinessObjects(Node.NodeType nodeType, List<BusinessObject> businessObjects) {
		// An empty list is rejected before anything is resolved or created.
		if (businessObjects.isEmpty()) {
			return new RequestStatus(false, "Business Objects list can't be empty or null");
		}

		RequestStatus requestStatus = new RequestStatus();
		AssetTypeDao assetTypeDao = new AssetTypeDao();
		List<BusinessObject> verifiedBusinessObjects = new ArrayList<>(businessObjects.size());
		List<String> serverSideResponseMessageList = new ArrayList<>();
		List<String> invalidIdMessageList = new ArrayList<>();
		// entries of the form "catalogId:lowercased name" to detect duplicates within the request
		List<String> businessObjectNames = new ArrayList<>(businessObjects.size());
		BusinessObject businessObject = null;
		for (BusinessObject businessObjectTemp : businessObjects) {
			businessObject = businessObjectTemp;
			// Non-positive catalog ids are rejected here, before any lookup.
			if (businessObject.getCatalogId() <= 0) {
				invalidIdMessageList.add("CatalogId " + businessObject.getCatalogId() + " is Invalid");
				continue;
			}
			String resolvedCatalogId = String.valueOf(CatalogService.resolveCatalogId(businessObject.getCatalogId()));
			// A resolved value of 0 means the catalog id did not resolve, so the entry is reported
			// as nonexistent.
			if ("0".equals(resolvedCatalogId)) {
				invalidIdMessageList.add("CatalogId " + businessObject.getCatalogId() + "  doesn't exists");
				continue;
			}
			// Custom objects may not be created in the term, rule or policy catalogs.
			if ("BGM_CUSTOM".equalsIgnoreCase(nodeType.toString())) {
				if (resolvedCatalogId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)
						|| resolvedCatalogId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)
						|| resolvedCatalogId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
					invalidIdMessageList.add("Invalid Combination of NodeType and CatalogId");
					continue;
				}
			}
			CustomTypeForm customTypeForm = assetTypeDao
					.getCustomTypeForm(Integer.parseInt(resolvedCatalogId));
			// Unlike the other checks, a missing form aborts the whole batch rather than skipping
			// one entry.
			if (customTypeForm == null) {
				throw new RuntimeException("Invalid customTypeForm");
			} else if (!customTypeForm.isEnabled()) {
				invalidIdMessageList.add("You can't create businessObject as Enable Asset is disabled");
				continue;
			} else if (!businessObject.getSDIClassifications().isEmpty() && !customTypeForm.isSdiEnabled()) {
				invalidIdMessageList.add("You can't add SDIClassifications as Enable Sensitivity Fileds is disabled");
				continue;
			}

			// imposing/setting assetType argument to businessObject
			AssetType assetType = new AssetType();
			assetType.setCatalogsTypeId(customTypeForm.getCatalogsTypeId());
			assetType.setSdiEnabled(customTypeForm.isSdiEnabled());
			assetType.setName(customTypeForm.getName());
			assetType.setObjectTypeId(customTypeForm.getObjectTypeId());
			businessObject.setAssetType(assetType);
			businessObject.setObjectTypeId(customTypeForm.getObjectTypeId());

			// The key is the catalog id plus the lowercased name. For example, "Revenue" in
			// catalog 12 gives "12:revenue", so a later "REVENUE" in catalog 12 is reported. Keys
			// are added only after validation and access pass, so a rejected entry does not block
			// a later one with the same name.
			if (businessObjectNames.contains(businessObject.getCatalogId() + ":" + businessObject.getName().toLowerCase())) {
				serverSideResponseMessageList.add(
						businessObject.getName() + " - Same name found in the given business Object list by catalog id "
								+ businessObject.getCatalogId());
			} else if ((requestStatus = validateBusinessObject(nodeType, businessObject,
					"ADD")).isRequestSuccess()) {
				if ((requestStatus = checkNodeExportAccess(nodeType, businessObject.getCatalogId(), "ADD")).isRequestSuccess()) {
					// Null names are dropped. The rest are trimmed and looked up, and only those
					// resolving to a positive id are kept, with that id set on them.
					ArrayList sdiClassifications = new ArrayList<>();
					businessObject.getSDIClassifications().stream().filter(x -> x.getName() != null).forEach(x -> {
						String sensitivityId = MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
								x.getName().trim());
						if (!ApplicationUtil.isNullOrEmpty(sensitivityId)
								&& Integer.parseInt(sensitivityId) > 0) {
							x.setId(ApplicationUtil.parseInt(sensitivityId));
							sdiClassifications.add(x);
						}
					});
					businessObject.getSDIClassifications().clear();
					businessObject.setSDIClassifications(sdiClassifications);
					verifiedBusinessObjects.add(businessObject);
					businessObjectNames
							.add(businessObject.getCatalogId() + ":" + businessObject.getName().toLowerCase());
				} else {
					serverSideResponseMessageList.add(businessObject.getCatalogId() + " : "
							+ glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
					// Counts every server-side message, including duplicate-name ones. The
					// permission-denied status is set only when that count equals the input size.
					if (businessObjects.size() == serverSideResponseMessageList.size()) {
						requestStatus = glossaryUtil.permissionDeniedStatus(requestStatus.getStatusMessage());
					}
				}
			} else {
				invalidIdMessageList.add(requestStatus.getStatusMessage());
			}
		}
		if (!verifiedBusinessObjects.isEmpty()) {
			// The default branch returns at once, without the FAILED_IDS and INVALID_IDS details.
			switch (nodeType) {
				case BGM_TERM:
					BusinessTerm createdBusinessTerm;
					List<BusinessTermForm> businessTermForms = new ArrayList<>();
					List<BusinessTerm> verifiedBusinessTerms = new ArrayList<>();
					BusinessTermService businessTermService = new BusinessTermService(glossaryUtil.getUserDetails());
					for (BusinessObject businessTerm : verifiedBusinessObjects) {
						createdBusinessTerm = (BusinessTerm) businessTerm;
						// Names that already exist in the catalog are skipped. Passing null means
						// no existing node is excluded from the check.
						if (BusinessTermService.checkNameExists("" + createdBusinessTerm.getCatalogId(),
								createdBusinessTerm.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessTerm.getName() + " BusinessTerm Name already exists");
							continue;
						}
						businessTermForms.add(toBusinessTermForm(createdBusinessTerm));
						verifiedBusinessTerms.add(createdBusinessTerm);
					}
					// The create call runs even if every entry was skipped above and the form list
					// is empty.
					requestStatus = businessTermService.createBusinessTerms(businessTermForms,false);
					if (!requestStatus.isRequestSuccess()) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage("Failed to Create Business Terms");
					}
					if (requestStatus.isRequestSuccess()) {

						// Ids are read from the forms after the create call, so the forms must
						// already carry the new ids at this point.
						List<Integer> createdTerms = businessTermForms.stream().map(x -> x.getBusinessTermId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdTerms, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), null, false);
						// Each created form is matched back to its source object by catalog id and
						// case-insensitive name. The duplicate check above keeps that match to a
						// single object. Objects without fields are skipped.
						businessTermForms.forEach(businessTermForm -> verifiedBusinessTerms.stream()
								.filter(businessTerm -> !businessTerm.getFields().isEmpty())
								.filter(businessTerm -> businessTermForm.getCatalogId() == businessTerm.getCatalogId()
										&& businessTermForm.getBusinessTermName()
												.equalsIgnoreCase(businessTerm.getName()))
								.map(businessTerm -> businessTerm).forEachOrdered(businessTerm -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(resolveObjectTypeId(businessTerm)),
											Integer.toString(businessTerm.getAssetType().getCatalogsTypeId()),
											businessTerm.getFields(), "CREATE");
									// An empty string or "[]" means there is nothing to save.
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessTermForm.getBusinessTermId(), "" + businessTerm.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_RULE:
					BusinessRule createdBusinessRule;
					List<BusinessRuleForm> businessRuleForms = new ArrayList<>();
					List<BusinessRule> verifiedBusinessRules = new ArrayList<>();
					BusinessRuleService businessRuleService = new BusinessRuleService(glossaryUtil.getUserDetails());
					for (BusinessObject businessRule : verifiedBusinessObjects) {
						createdBusinessRule = (BusinessRule) businessRule;
						if (BusinessRuleService.checkNameExists("" + createdBusinessRule.getCatalogId(),
								createdBusinessRule.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessRule.getName() + " Name already exists");
							continue;
						}
						businessRuleForms.add(toBusinessRuleForm(createdBusinessRule));
						verifiedBusinessRules.add(createdBusinessRule);
					}
					requestStatus = businessRuleService.createBusinessRules(businessRuleForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						List<Integer> createdRules = businessRuleForms.stream().map(x -> x.getId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdRules, Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), null, false);
						WorkflowTriggerService.triggerWorkflow(createdRules,
								ApplicationUtil.parseInt(AMMObjectTypes.BGM_RULE_ID),
								WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());

						businessRuleForms.forEach(businessRuleForm -> verifiedBusinessRules.stream()
								.filter(businessRule -> !businessRule.getFields().isEmpty())
								.filter(businessRule -> businessRuleForm.getCatalogId() == businessRule.getCatalogId()
										&& businessRuleForm.getName().equalsIgnoreCase(businessRule.getName()))
								.map(businessRule -> businessRule).forEachOrdered(businessRule -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(businessRule.getObjectTypeId()),
											Integer.toString(businessRule.getAssetType().getCatalogsTypeId()),
											businessRule.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessRuleForm.getId(), "" + businessRule.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_POLICY:
					BusinessPolicy createdBusinessPolicy;
					List<BusinessPolicyForm> businessPolicyForms = new ArrayList<>();
					List<BusinessPolicy> verifiedBusinessPolicies = new ArrayList<>();
					BusinessPolicyService businessPolicyService = new BusinessPolicyService(
							glossaryUtil.getUserDetails());
					for (BusinessObject businessPolicy : verifiedBusinessObjects) {
						createdBusinessPolicy = (BusinessPolicy) businessPolicy;
						// Both NO_EXPIRY and LIMITED_DURATION need a valid start date, and
						// LIMITED_DURATION also needs an end date. Other expiry types skip the
						// date checks.
						if (createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.NO_EXPIRY)
								|| createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(createdBusinessPolicy.getPolicyStartDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Policy start date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(createdBusinessPolicy.getPolicyStartDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Invalid date format for start date");
								continue;
							}
						}
						if (createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(createdBusinessPolicy.getPolicyEndDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Policy end date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(createdBusinessPolicy.getPolicyEndDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Invalid date format for end date");
								continue;
							}
						}
						if (BusinessPolicyService.checkNameExists("" + createdBusinessPolicy.getCatalogId(),
								createdBusinessPolicy.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessPolicy.getName() + " Name already exists");
							continue;
						}
						businessPolicyForms.add(toBusinessPolicyForm(createdBusinessPolicy));
						verifiedBusinessPolicies.add(createdBusinessPolicy);
					}
					requestStatus = businessPolicyService.createBusinessPolicies(businessPolicyForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						List<Integer> createdPolicies = businessPolicyForms.stream().map(x -> x.getId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdPolicies, Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), null, false);
						WorkflowTriggerService.triggerWorkflow(createdPolicies,
								ApplicationUtil.parseInt(AMMObjectTypes.BGM_POLICY_ID),
								WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());

						businessPolicyForms.forEach(businessPolicyForm -> verifiedBusinessPolicies.stream()
								.filter(businessPolicy -> !businessPolicy.getFields().isEmpty())
								.filter(businessPolicy -> businessPolicyForm.getCatalogId() == businessPolicy
										.getCatalogId()
										&& businessPolicyForm.getName().equalsIgnoreCase(businessPolicy.getName()))
								.map(businessPolicy -> businessPolicy).forEachOrdered(businessPolicy -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(businessPolicy.getObjectTypeId()),
											Integer.toString(businessPolicy.getAssetType().getCatalogsTypeId()),
											businessPolicy.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessPolicyForm.getId(), "" + businessPolicy.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_CUSTOM:
					CustomObject createdCustomObject;
					List<CustomObjectForm> customObjectForms = new ArrayList<>();
					List<CustomObject> verifiedCustomObjects = new ArrayList<>();
					CustomObjectService customObjectService = new CustomObjectService(glossaryUtil.getUserDetails());
					for (BusinessObject customObject : verifiedBusinessObjects) {
						createdCustomObject = (CustomObject) customObject;
						// Custom objects pass "-1" as the excluded id, where the other node types
						// pass null.
						if (CustomObjectService.checkNameExists("" + createdCustomObject.getCatalogId(),
								createdCustomObject.getName(), "-1").isRequestSuccess()) {
							serverSideResponseMessageList.add(createdCustomObject.getName() + " Name already exists");
							continue;
						}
						CustomObjectForm customObjectForm = toCustomObjectForm(createdCustomObject);
						// The form takes its object type from resolveObjectTypeId, and the same
						// value is used for the key-value save below.
						customObjectForm.setObjectTypeId(resolveObjectTypeId(createdCustomObject));
						customObjectForms.add(customObjectForm);
						verifiedCustomObjects.add(createdCustomObject);
					}
					requestStatus = customObjectService.createCustomObjects(customObjectForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						// Custom objects can span several object types, so the new ids are grouped
						// by type for scoring and workflow triggers. For example, ids 101 and 102
						// of type 5 and id 103 of type 7 give {5:[101,102], 7:[103]}.
						Map<Integer, List<Integer>> objectTypeIdListMap = new HashMap<>();
						customObjectForms.stream().forEach(customObjectForm -> {
							List<Integer> nodeIdList = objectTypeIdListMap
									.getOrDefault(customObjectForm.getObjectTypeId(), new ArrayList<>());
							// Keeps each id list free of repeats.
							if (!nodeIdList.contains(customObjectForm.getId())) {
								nodeIdList.add(customObjectForm.getId());
							}
							// Required because getOrDefault does not store a newly created default
							// list in the map.
							objectTypeIdListMap.put(customObjectForm.getObjectTypeId(), nodeIdList);
						});

						DataValueScoreService.computeAndUpdateDataValueScoresByObjectType(objectTypeIdListMap, null, false);
						// map key is the objectTypeId, value is the list of created node ids
						for (Integer objectTypeId : objectTypeIdListMap.keySet()) {
							WorkflowTriggerService.triggerWorkflow(objectTypeIdListMap.get(objectTypeId),
									objectTypeId, WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());
						}
					} else {
						requestStatus.setStatusMessage("Failed to Create Custom Objects");
					}
					if (requestStatus.isRequestSuccess()) {
						customObjectForms.forEach(customObjectForm -> verifiedCustomObjects.stream()
								.filter(customObject -> !customObject.getFields().isEmpty())
								.filter(customObject -> customObjectForm.getCatalogId() == customObject.getCatalogId()
										&& customObjectForm.getName().equalsIgnoreCase(customObject.getName()))
								.map(customObject -> customObject).forEachOrdered(customObject -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(resolveObjectTypeId(customObject)),
											Integer.toString(
													customObject.getAssetType().getCatalogsTypeId()),
											customObject.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + customObjectForm.getId(),
												"" + resolveObjectTypeId(customObject), keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				default:
					requestStatus.setStatusMessage(
							"Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
					requestStatus.setRequestSuccess(false);
					return requestStatus;
			}
		}

		// Details are attached only when there are messages. FAILED_IDS holds permission,
		// duplicate, existing-name and policy-date failures. INVALID_IDS holds catalog, asset-type
		// and validation failures.
		if (!serverSideResponseMessageList.isEmpty() || !invalidIdMessageList.isEmpty()) {
			Map<String, Object> userobject = new HashMap<>();
			userobject.put("FAILED_IDS", serverSideResponseMessageList);
			userobject.put("INVALID_IDS", invalidIdMessageList);
			requestStatus.setUserObject(userobject);
		}
		return requestStatus;
	}
	
	/**
	 * Returns the name of one node after a VIEW access check. Invalid input, no access, an unknown
	 * node type or a blank name all end in an unchecked exception.
	 */
	public final String getBusinessObjectName(Node.NodeType nodetype, int nodeId) {
        String name = "";
        RequestStatus requestStatus = null;
        try {
            if (ApplicationUtil.isNullOrEmpty(nodetype)) {
                throw new Exception("Invalid NodeType");
            }
            if (nodeId <= 0) {
                throw new Exception("Invalid BusinessObjectId");
            }
            if ((requestStatus = checkNodeAccess(nodetype, nodeId, "VIEW")).isRequestSuccess()) {
				Connection connection = null;
				PreparedStatement pStmt = null;
				ResultSet rs = null;
				try {
					connection = ADSConnectionPool.getConnection();
					switch (nodetype) {
                        case BGM_TERM:
                            pStmt = QueryStatementFactory.prepareStatement(connection,
									"com.ads.businessglossary.dao.businesstermsdao.getBusinessTermNameByCatIdAndId");
                            // Only the node id is bound as a statement parameter.
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("BUS_TERM_NAME");
                            }
                            break;
                        case BGM_RULE:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.businessRuledao.getBusinessRuleNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        case BGM_POLICY:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.businesspolicydao.getBusinessPolicyNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        case BGM_CUSTOM:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.customtypedao.getCustObjNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        default:
                            throw new Exception("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
                    }
                    // A missing row leaves the name empty, which is treated the same as an invalid
                    // id or node type.
                    if (ApplicationUtil.isNullOrEmpty(name)) {
                        throw new Exception("Invalid BusinessObjectId Or NodeType");
                    }
                } catch (SQLException sqlex) {
					// An SQLException is only logged, so the method then returns the empty string.
					logger.error("Exception Occured in method getting getBusinessObjectName", sqlex);
                } finally {
					// Runs on every path, including the exceptions thrown inside this try.
					ADSConnectionPool.release(rs, pStmt, connection);
                }
            } else {
                throw new PermissionDeniedException(
                        glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
            }
        } catch (Throwable th) {
            // The checked exceptions thrown above leave the method unchecked. The throw keyword
            // marks this path as terminating for the compiler.
            throw Lombok.sneakyThrow(th);
        }
        return name;
    }

	public final RequestStatus exportCatalog(int categoryId) {
		RequestStatus req = new RequestStatus();
		 // The workbook stays null unless an exporter returns one. A null workbook yields a failed
		 // status with no message and no file.
		 org.apache.poi.ss.usermodel.Workbook workBook = null;
		try {
			Catalog catalog = fetchCatalog(categoryId, true);
			int catalogTypeId = catalog.getCatalogTypeId();
			// The permission is checked against the catalog type read from the fetched catalog, so
			// fetchCatalog runs before the access decision.
			boolean isPermitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(categoryId),
					String.valueOf(catalogTypeId), "com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog",
					glossaryUtil.getUserDetails());
			if (!isPermitted)
				return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog");

			int customCatalogID = BusinessObjectHelper.getCatalogObjectTypeId(catalogTypeId);
			// Terms, policies and rules are exported by CatalogDao. Any other object type is
			// treated as a custom type and exported through its CustomTypeForm.
			if (customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)
					|| customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)
					|| customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)) {
				CatalogDao catalogDao = new CatalogDao(glossaryUtil.getUserDetails());
				workBook = catalogDao.exportCatalog(String.valueOf(categoryId), catalogTypeId, "-1");
			} else {
				AssetTypeDao assetTypeDao = new AssetTypeDao();
				CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(customCatalogID);
				CustomObjectService objectService = new CustomObjectService(glossaryUtil.getUserDetails());
				 workBook = objectService.exportCustomObjects(String.valueOf(customTypeForm.getCatalogsTypeId()),
						String.valueOf(customCatalogID), String.valueOf(categoryId),
						String.valueOf(customTypeForm.getCatalogTypeId()), customTypeForm.getEntityTitle());
			}

		} catch (Exception e) {
			logger.error("Exception Occured in method exportCatalog", e);
			req.setRequestSuccess(false);
			req.setStatusMessage(e.getMessage());
			return req;
		}

		String dir = null;
		if (workBook != null) {
			dir = FilenameUtils.normalize(ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "APIEXPORTS"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "BGM_API_EXPORTS" + ApplicationUtil.AMM_FILE_SEPERATOR);
			File saferFile = SaferFile.getInstance(dir);
			// A failed mkdirs is only logged at debug level. The later write then fails and is
			// reported through the IOException catch.
			if (!saferFile.exists())
				if (!saferFile.mkdirs())
					logger.debug("Failed to create directory");
			// The category id and the epoch milliseconds are joined with no separator. For
			// example, category 12 at time 5000 gives "Business_Glossary_Report_125000.xlsx".
			String fileName = (new StringBuilder()).append("Business_Glossary_Report_").append(categoryId)
					.append((new Date()).getTime()).append(".xlsx").toString();
			String filefullPath = (new StringBuilder()).append(saferFile).append(ApplicationUtil.AMM_FILE_SEPERATOR).append(fileName)
					.toString();
			// FileNotFoundException is a subclass of IOException, so its catch has to come before
			// the IOException catch or the code will not compile. Both write failures return a
			// failed status without a message, while failures in the first block carry the
			// exception message.
			try (OutputStream fileOutpStat = Files.newOutputStream(Paths.get(filefullPath))) {
				workBook.write(fileOutpStat);
			} catch (FileNotFoundException e) {
				logger.error("Exception Occured in method exportCatalog", e);
				req.setRequestSuccess(false);
				return req;
			} catch (IOException ie) {
				logger.error("Exception Occured in method exportCatalog", ie);
				req.setRequestSuccess(false);
				return req;
			}

			// The caller receives the relative document path under OUTPUT_FILE_PATH, not the
			// absolute file path.
			Map output = new HashMap();
			output.put("OUTPUT_FILE_PATH", ApplicationUtil.getDocumentRelativePath(filefullPath));
			req.setRequestSuccess(true);
			req.setUserObject(output);
		} else {
			req.setRequestSuccess(false);
		}
		return req;
	}

	/**
	 * Order matters here. The id is validated, then VIEW access is checked, then the asset type is
	 * resolved. populateFieldValues runs last because it reads the asset type set just before it.
	 */
	public final BusinessObject getBusinessObject(Node.NodeType objectType, int businessObjectId) {
		try {
			DocumentService service;
			AssetType assetType;
			BusinessObject businessObject;
			if (businessObjectId <= 0)
				throw new Exception(businessObjectId + " Invalid businessObjectId");
			/** Validate user permission to VIEW application resource. */
			RequestStatus requestStatus = checkNodeAccess(objectType, businessObjectId, "VIEW");
			if (!requestStatus.isRequestSuccess())
				throw new PermissionDeniedException(glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
			service = new DocumentService(new DocumentUtil(glossaryUtil.getAccessToken()));
			assetType = service.getAssetType(businessObjectId, objectType);
			if (assetType == null)
				throw new Exception(businessObjectId + " Invalid businessObjectId");

			switch (objectType) {
			case BGM_TERM:
				BusinessTermService termService = new BusinessTermService();
				BusinessTermVo vo = termService.getBusinessTerm(businessObjectId);
				businessObject = toBusinessTerm(vo);
				break;
			case BGM_RULE:
				BusinessRuleService ruleService = new BusinessRuleService();
				BusinessRuleForm ruleVo = ruleService.getBusinessRule(businessObjectId);
				businessObject = toBusinessRule(ruleVo);
				break;
			case BGM_POLICY:
				BusinessPolicyService policyService = new BusinessPolicyService();
				BusinessPolicyForm policyForm = policyService.getBusinessPolicy(businessObjectId);
				businessObject = toBusinessPolicy(policyForm);
				break;
			case BGM_CUSTOM:
				CustomObjectService customService = new CustomObjectService();
				CustomObjectForm customObject = customService.getCustomObject(businessObjectId);
				businessObject = toCustomObject(customObject);
				// Only custom objects get their object type id and audit history here. The other
				// types keep whatever their converters set.
				businessObject.setObjectTypeId(assetType.getObjectTypeId());
				/** Get auditHistory of BusinessObject **/
				AuditHistory auditLogVos = AuditHistoryUtil.getAuditHistory(businessObjectId,
						assetType.getObjectTypeId());
				businessObject.setAuditHistory(auditLogVos);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			businessObject.setAssetType(assetType);

			/** SDI classification check when flags are disabled or enabled **/
			List<SDIClassification> classificationVOs = businessObject.getSDIClassifications();
			// When SDI is disabled for the asset type, existing classifications are dropped and
			// sdiFlag is inverted. Objects with no classifications are left untouched.
			if (!assetType.isSdiEnabled() && !classificationVOs.isEmpty()) {
				businessObject.setSDIClassifications(new ArrayList<>());
				businessObject.setSdiFlag(!businessObject.isSdiFlag());
			}
			return businessObject = populateFieldValues(businessObject);
		} catch (Throwable thrown) {
			throw Lombok.sneakyThrow(thrown);
		}
	}

	/**
	 * The KeyValue filter is fixed. It uses parent type -1, fromParent true, form and grid
	 * property 1, and published true. The empty visibility and pivotTable strings become 0.
	 */
	private BusinessObject populateFieldValues(BusinessObject object) {
		int businessObjectId = object.getId();
		String objectTypeId = "" + object.getAssetType().getObjectTypeId();
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId("" + businessObjectId);
		keyValue.setObjectTypeId(objectTypeId);
		String parentObjectTypeId = "-1";
		String fromParent =  "true";
		String visibility = "";
		String formProperty = "1";
		String gridProperty = "1";
		String pivotTable = "";
		String published = "1";
		keyValue.setParentObjectTypeId(parentObjectTypeId);
		keyValue.setFromParent(Boolean.parseBoolean(fromParent));
		keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(visibility)?0:Integer.parseInt( visibility));
		keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(formProperty)?0:Integer.parseInt( formProperty));
		keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(gridProperty)?0:Integer.parseInt( gridProperty));
		keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(pivotTable)?0:Integer.parseInt( pivotTable));
		keyValue.setPublished(ApplicationUtil.parseInt(published) == 1 ? true : false);
		
		UserDetails resource = glossaryUtil.getUserDetails();
		KeyValueSaver saver = new KeyValueSaver(resource);
		List<KeyValue> entityFieldVOs = saver.getKeyValues(keyValue);
		entityFieldVOs.forEach(f -> {
			// Only published fields are copied onto the object. Fields that are not published are
			// skipped, even if they have a value.
			if(f.isPublished()) {
			String fieldName = f.getKey();
			String fieldValue = f.getValue();
			if(f.getUIType().equals(ExtendedProperty.UIType.LIST)) {
				// LIST values are stored one per line and are returned comma-joined, so "a\nb"
				// becomes "a,b". In "a\r\nb" the carriage return is kept, giving "a\r,b".
				fieldValue = fieldValue.replaceAll("\n", ",");
			}
			object.setFieldValue(fieldName, fieldValue);
			}
	});
		return object;
	}

	/**
	 * Ids the caller cannot VIEW are silently left out. The call fails only when none remain, and
	 * the message then comes from the last id checked.
	 */
	public final List<BusinessObject> getBusinessObjects(Node.NodeType objectType, List<Integer> businessObjectIds, int limit, int offset) {
		try {
			List<BusinessObject> ruleBusinessObjects = new ArrayList<BusinessObject>();
			if (businessObjectIds.isEmpty())
				throw new Exception("businessObjectIds list cannot be empty or null");
			AssetType assetType = null;
			/** Validate user permission to VIEW application resource. */
			RequestStatus requestStatus = new RequestStatus();
			List<Integer> validObjectIds = new ArrayList<Integer>();
			for (int businessObjectId : businessObjectIds) {
				requestStatus = checkNodeAccess(objectType, businessObjectId, "VIEW");
				if (requestStatus.isRequestSuccess())
					validObjectIds.add(businessObjectId);
			}
			if (validObjectIds.isEmpty())
				throw new PermissionDeniedException(glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));

			// For non-custom types, one asset type is resolved from the first permitted id and
			// applied to every returned object. For custom objects it stays null here.
			if (!objectType.toString().equals("BGM_CUSTOM")) {
				DocumentService service = new DocumentService(new DocumentUtil(glossaryUtil.getAccessToken()));
				assetType = service.getAssetType(validObjectIds.get(0), objectType);
				if (assetType == null)
					throw new Exception("Invalid businessObjectIds");
			}
			AssetType finalAssetType = assetType;
			List<String> businessObjectIdStrings = validObjectIds.stream().map(String::valueOf).collect(Collectors.toList());
			switch (objectType) {
			case BGM_TERM:
				BusinessTermService termService = new BusinessTermService();
				List<BusinessTermVo> vos = termService.getTerms(businessObjectIdStrings,limit,offset);
				vos.stream().map(this::toBusinessTerm).map(businessTerm -> {
					businessTerm.setAssetType(finalAssetType);
					return businessTerm;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;
			case BGM_RULE:
				BusinessRuleService ruleService = new BusinessRuleService();
				// Rules are fetched by Integer ids, while terms and policies use the String copies
				// built above.
				List<BusinessRule> rules = ruleService.getRules(validObjectIds,limit,offset);
				rules.stream().forEach(businessRule -> {
					businessRule.setAssetType(finalAssetType);
				});
				rules.forEach(ruleBusinessObjects::add);
				break;
			case BGM_POLICY:
				BusinessPolicyService policyService = new BusinessPolicyService();
				List<BusinessPolicyForm> policyForms = policyService.getPolicies(businessObjectIdStrings,limit,offset);
				policyForms.stream().map(this::toBusinessPolicy).map(businessPolicy -> {
					businessPolicy.setAssetType(finalAssetType);
					return businessPolicy;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;
			case BGM_CUSTOM:
				CustomObjectService customService = new CustomObjectService();
				List<CustomObject> customObjects = customService.getCustomObjects(validObjectIds,limit,offset);
				// Only the custom branch treats an empty result as an error. The other types
				// return an empty list.
				if (customObjects.isEmpty())
					throw new Exception("Invalid businessObjectIds");

				customObjects.forEach(ruleBusinessObjects::add);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}

			if (!ruleBusinessObjects.isEmpty()) {
			/*** SDI classification check when flags are disabled or enabled ***/
				List<SDIClassification> classificationVOs = new ArrayList<>();
				ruleBusinessObjects.forEach(businessObject -> {
				if (!businessObject.getAssetType().isSdiEnabled() && !businessObject.getSDIClassifications().isEmpty()) {
					businessObject.setSDIClassifications(classificationVOs);// empty the classification vo
					businessObject.setSdiFlag(!businessObject.isSdiFlag());
				}
			});
				populateExtendedFields(ruleBusinessObjects);  
			}
			return ruleBusinessObjects;
		} catch (Throwable thrown) {
			throw Lombok.sneakyThrow(thrown);
		}
	}

	/**
	 * Get BusinessObject against a given category id and apply pagination.
	 */

	public final List<BusinessObject> getBusinessObjectsByCategory(Node.NodeType objectType, int categoryId, int limit, int offset) {
		try {
			if(categoryId <= 0)
				throw new Exception("Invalid categoryId");
				   
			int catalogId = resolveCatalogId(categoryId);
			if (catalogId == 0)
				throw new Exception("Invalid categoryId");
			/** Validate user permission to VIEW application resource. */
			RequestStatus requestStatus = checkNodeExportAccess(objectType, categoryId, "VIEW");
			if (!requestStatus.isRequestSuccess())
				throw new PermissionDeniedException(glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));

			List<BusinessObject> ruleBusinessObjects = new ArrayList<BusinessObject>();
			List<Integer> categoryIds = new ArrayList<Integer>();
			categoryIds.add(categoryId);
			Connection con = null;
			Boolean isPaginationRequired = false;
			AssetTypeDao dao = new AssetTypeDao();
			CustomTypeForm customTypeForm = dao.getCustomTypeForm(catalogId);
			if (customTypeForm == null)
				throw new Exception("Invalid customTypeForm");

			// All objects in the category share the asset type built from the catalog's custom
			// type form.
			AssetType finalAssetType = toAssetType(customTypeForm);
			
			switch (objectType) {
			case BGM_TERM:
				BusinessTermService termService = new BusinessTermService();
				// An empty category is reported as "Invalid categoryId", the same as a bad id.
				List<BusinessTermVo> vos = termService.getBusinessTerms(categoryIds, isPaginationRequired,limit,offset);
				if (vos.isEmpty())
					throw new Exception("Invalid categoryId");
				vos.stream().map(this::toBusinessTerm).map(businessTerm -> {
					businessTerm.setAssetType(finalAssetType);
					return businessTerm;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;
			case BGM_RULE:
				BusinessRuleService ruleService = new BusinessRuleService(glossaryUtil.getUserDetails());
				List<BusinessRuleForm> rules = ruleService.getBusinessRules(categoryIds, con, false, limit, offset);
				if (rules.isEmpty())
					throw new Exception("Invalid categoryId");
				rules.stream().map(this::toBusinessRule).map(businessRule -> {
					businessRule.setAssetType(finalAssetType);
					return businessRule;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;

			case BGM_POLICY:
				BusinessPolicyService policyService = new BusinessPolicyService();
				List<BusinessPolicy> policies = policyService.getBusinessPolicies(Arrays.asList(categoryId),limit,offset);
				if (policies.isEmpty())
					throw new Exception("Invalid categoryId");
				policies.stream().forEach(p -> p.setAssetType(finalAssetType));
				policies.forEach(ruleBusinessObjects::add);
				break;
			case BGM_CUSTOM:
				CustomObjectService customService = new CustomObjectService();
				List<CustomObjectForm> customObjectForms = customService.getCustomObjects(categoryIds, isPaginationRequired, con, false, limit, offset);
				if (customObjectForms.isEmpty())
					throw new Exception("Invalid categoryId");
				customObjectForms.stream().map(customObjectForm -> {
					BusinessObject customObject = toCustomObject(customObjectForm);
					customObject.setAssetType(finalAssetType);
					/** Get auditHistory of BusinessObject **/
					AuditHistory auditLogVos = AuditHistoryUtil.getAuditHistory(customObjectForm.getId(), finalAssetType.getObjectTypeId());
					customObject.setAuditHistory(auditLogVos);
					return customObject;
				}).forEach(ruleBusinessObjects::add);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			if (!ruleBusinessObjects.isEmpty()) {
			/** SDI classification check when flags are disabled or enabled **/
				List<SDIClassification> classificationVOs = new ArrayList<SDIClassification>();
				ruleBusinessObjects.forEach(businessObject -> {
				// Here only the classifications are cleared; sdiFlag is left as it is.
				if (!businessObject.getAssetType().isSdiEnabled() && !businessObject.getSDIClassifications().isEmpty()) {
					businessObject.setSDIClassifications(classificationVOs);// empty the classification vo
				}
			});
				populateExtendedFields(ruleBusinessObjects);
			}
			return ruleBusinessObjects;
		} catch (Throwable thrown) {
			throw Lombok.sneakyThrow(thrown);
		}
	}

	/**
	 * Get businessObject id from name
	 */

	public final int getBusinessObjectIdByName(Node.NodeType objectType, int categoryId, String businessObjectName) {
		try {
			if(categoryId <= 0)
				throw new Exception("Invalid categoryId");
			if(businessObjectName == null || "".equals(businessObjectName))
				throw new Exception("businessObject name is mandatory");
			
			int catalogId = resolveCatalogId(categoryId);
			if (catalogId == 0)
				throw new Exception("Invalid categoryId");
			/** Validate user permission to VIEW application resource. */
			RequestStatus requestStatus = checkNodeExportAccess(objectType, categoryId, "VIEW");
			if (!requestStatus.isRequestSuccess())
				throw new PermissionDeniedException(glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));

			int businessObjectId = 0;
			switch (objectType) {
			case BGM_TERM:
				BusinessTermService termService = new BusinessTermService();
				businessObjectId = termService.getTermId("" + categoryId, businessObjectName);
				break;
			case BGM_RULE:
				BusinessRuleService ruleService = new BusinessRuleService();
				businessObjectId = ruleService.getRuleId("" + categoryId, businessObjectName);
				break;
			case BGM_POLICY:
				BusinessPolicyService policyService = new BusinessPolicyService();
				businessObjectId = policyService.getPolicyId("" + categoryId, businessObjectName);
				break;
			case BGM_CUSTOM:
				CustomObjectService customService = new CustomObjectService();
				businessObjectId = customService.getCustomObjectId("" + categoryId, businessObjectName);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			return businessObjectId;
		} catch (Throwable thrown) {
			throw Lombok.sneakyThrow(thrown);
		}
	}

	/**
	 * getBusinessObject runs first to prove the object exists and that the caller may VIEW it. Any
	 * failure becomes a failed status instead of an exception, and only then is DELETE access
	 * checked.
	 */
	public final RequestStatus deleteBusinessObject(Node.NodeType objectType, int businessObjectId) {
		if(businessObjectId <= 0) {
			return new RequestStatus(false, "Invalid businessObjectId");
		}
		RequestStatus requestStatus = new RequestStatus();
		try {
			getBusinessObject(objectType, businessObjectId);
		} catch (Exception e) {
			logger.error("Exception occured in deleteBusinessObject() method: {}", e.getMessage());
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(e.getMessage());
			return requestStatus;
		}
		requestStatus = checkNodeAccess(objectType, businessObjectId, "DELETE");

		if (!requestStatus.isRequestSuccess()) {
			return new RequestStatus(false,
					glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
		}

		RequestStatus req = null;
		switch (objectType) {
		case BGM_TERM:
			BusinessTermService termService = new BusinessTermService(glossaryUtil.getUserDetails());
			List<Integer> businessObjectIds = new ArrayList<Integer>();
			businessObjectIds.add(businessObjectId);
			req = termService.deleteTerms(businessObjectIds);
			break;

		case BGM_RULE:
			BusinessRuleService ruleService = new BusinessRuleService(glossaryUtil.getUserDetails());
			req = ruleService.deleteRule(businessObjectId);

			break;

		case BGM_POLICY:
			BusinessPolicyService policyService = new BusinessPolicyService(glossaryUtil.getUserDetails());
			req = policyService.deletePolicy(businessObjectId);
			break;
		case BGM_CUSTOM:
			CustomObjectService customService = new CustomObjectService(glossaryUtil.getUserDetails());
			req = customService.deleteCustomObject(businessObjectId);
			break;
		default:
			return new RequestStatus(false, "Invalid nodeType");
		}
		return req;

	}

	public final RequestStatus deleteBusinessObjects(Node.NodeType objectType, List<Integer> businessObjectIds) {
		if(businessObjectIds == null || businessObjectIds.isEmpty()) {
			return new RequestStatus(false, "businessObjectIds list cannot be empty or null");
		}
		RequestStatus requestStatus = new RequestStatus();
		List<Integer> validIds = new ArrayList<>();
		List<String> idsWithNoPermission = new ArrayList<>();
		try {
			// The fetch passes limit 0 and offset 0. Ids the caller cannot VIEW are dropped there,
			// and they do not appear in FAILED_IDS.
			List<BusinessObject> businessObjects = getBusinessObjects(objectType,businessObjectIds,0,0);
			for(BusinessObject businessObject:businessObjects) {
					requestStatus = checkNodeAccess(objectType, businessObject.getId(), "DELETE");
					if(!requestStatus.isRequestSuccess()) {
						// Each entry has the form "id : message". Ids that fail the DELETE check
						// are left out of the delete call, while the remaining ids are deleted.
						idsWithNoPermission.add(businessObject.getId()+" : "+glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
					}else
						validIds.add(businessObject.getId());
			}
		} catch (Exception e) {
			logger.error("Exception occured in deleteBusinessObjects() method: {}", e.getMessage());
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(e.getMessage());
			return requestStatus;
		}

		RequestStatus req = null;
		switch (objectType) {
		case BGM_TERM:
			BusinessTermService termService = new BusinessTermService(glossaryUtil.getUserDetails());
			// validIds may be empty if every object failed the DELETE check, and it is still
			// passed on.
			req = termService.deleteTerms(validIds);
			break;

		case BGM_RULE:
			BusinessRuleService ruleService = new BusinessRuleService(glossaryUtil.getUserDetails());
			req = ruleService.deleteRules(validIds);
			break;

		case BGM_POLICY:
			BusinessPolicyService policyService = new BusinessPolicyService(glossaryUtil.getUserDetails());
			req = policyService.deletePolicies(validIds);
			break;

		case BGM_CUSTOM:
			CustomObjectService customService = new CustomObjectService(glossaryUtil.getUserDetails());
			req = customService.deleteCustomObjects(validIds);
			break;

		default:
			return new RequestStatus(false, "Invalid nodeType");
			}
		// FAILED_IDS replaces any user object set by the delete service's status.
		if(idsWithNoPermission.size()>0) {
			Map outputAttributes = new HashMap<>();
			outputAttributes.put("FAILED_IDS", idsWithNoPermission);
			req.setUserObject(outputAttributes);
		}
			
		return req;
	}

	/**
	 * this is a convenient method to deleteBusinessObjects by categoryId not use pagination, delete all objects by given
	 * categoryId then return
	 */
	public final RequestStatus deleteBusinessObjectsByCategory(Node.NodeType objectType, int categoryId) {
		RequestStatus req = new RequestStatus();
		if(categoryId <= 0) {
			return new RequestStatus(false, "Invalid categoryId");	
		}
		int catalogId = resolveCatalogId(categoryId);
		if (catalogId == 0) {
			req.setRequestSuccess(false);
			req.setStatusMessage("Invalid categoryId");
			return req;
		}
		List<BusinessObject> businessObjects = null;
		try {
			// limit and offset 0
			businessObjects = getBusinessObjectsByCategory(objectType, categoryId,0,0);
			if(businessObjects.isEmpty()) {
				req.setRequestSuccess(false);
				req.setStatusMessage("BusinessObjects are not found in the given categoryId");
				return req;
			}
		} catch (Exception e) {
			logger.error("Exception Occured at deleteBusinessObjects method : {}", e.getMessage());
			req.setRequestSuccess(false);
			req.setStatusMessage("BusinessObjects are not found in the given categoryId or " + e.getMessage());
			return req;
		}
		/** Validate user permission to DELETE application resource. */
		RequestStatus requestStatus = checkNodeExportAccess(objectType, categoryId, "DELETE");
		if (!requestStatus.isRequestSuccess())
			return new RequestStatus(false,
					glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));

		// Everything returned for the category is deleted in one call.
		List<Integer> customIds = businessObjects.stream().map(BusinessObject::getId).collect(Collectors.toList());

		switch (objectType) {
		case BGM_TERM:
			BusinessTermService termService = new BusinessTermService(glossaryUtil.getUserDetails());
			req = termService.deleteTerms(customIds);
			break;
		case BGM_RULE:
			BusinessRuleService ruleService = new BusinessRuleService(glossaryUtil.getUserDetails());
			req = ruleService.deleteRules(customIds);
			break;
		case BGM_POLICY:
			BusinessPolicyService policyService = new BusinessPolicyService(glossaryUtil.getUserDetails());
			req = policyService.deletePolicies(customIds);
			break;
		case BGM_CUSTOM:
			CustomObjectService customService = new CustomObjectService(glossaryUtil.getUserDetails());
			req = customService.deleteCustomObjects(customIds);
			break;
		default:
			return new RequestStatus(false, "Invalid nodeType");
		}
		return req;

	}

	/**
	 * Get businessObjects by catalog name, cluster wise.
	 * 
	 * Accepts data node names such as "Business Terms", "Business Policies", "Business Rules" or
	 * BGM_CUSTOM types.
	 */

	public final List<BusinessObject> getBusinessObjectsByCatalogName(String datanodeName, String clusterName) {
		try {
			List<BusinessObject> boObjects = null;
			// The three display names are matched case-insensitively and mapped to type names. Any
			// other name is used as given. "_CATALOG" is then appended for the master lookup, so
			// "Business Terms" becomes "BGM_TERM_CATALOG".
			if ("Business Terms".equalsIgnoreCase(datanodeName))
				datanodeName = "BGM_TERM";
			else if ("Business Policies".equalsIgnoreCase(datanodeName))
				datanodeName = "BGM_POLICY";
			else if ("Business Rules".equalsIgnoreCase(datanodeName))
				datanodeName = "BGM_RULE";

			String id = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, (datanodeName + "_CATALOG"));
			// A null or empty id means the name matched no catalog type.
			if (id != null && !"".equals(id)) {
				// The category resolved for the cluster is what getBusinessObjectsByCategory
				// receives as its categoryId.
				int catalogId = resolveCatalogId(Integer.parseInt(id), clusterName);
				Node.NodeType objectType;
				// Any catalog id other than the term, policy or rule catalog ids is treated as a
				// custom type.
				if (id.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID))
					objectType = Node.NodeType.BGM_TERM;
				else if (id.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID))
					objectType = Node.NodeType.BGM_POLICY;
				else if (id.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID))
					objectType = Node.NodeType.BGM_RULE;
				else
					objectType = Node.NodeType.BGM_CUSTOM;
				
				boObjects = getBusinessObjectsByCategory(objectType, catalogId, 0, 0);
			} else
				throw new Exception("Invalid assertName");
			return boObjects;
		} catch (Throwable thrown) {
			throw Lombok.sneakyThrow(thrown);
		}
	}

    /**
     * Accepts either a display name ("Business Terms", "Business Policies", "Business Rules",
     * case-insensitive) or a type key such as BGM_TERM. Checked exceptions are rethrown unchecked
     * through sneakyThrow, so callers see them without a throws clause.
     */
    public final int getObjectId(String objType, String catalogPath, String objectName) {
        try {
            // display names of the object types map to their master type keys
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            // The key gets the "_CATALOG" suffix before lookup. For example, "Business Terms"
            // becomes BGM_TERM and is looked up as BGM_TERM_CATALOG among the object types.
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            if (objectType != null && !"".equals(objectType)) {
                // The looked-up id must be numeric, because parseInt throws NumberFormatException
                // on anything else.
                int catalogId = resolveCatalogId(Integer.parseInt(objectType), catalogPath);
                Node.NodeType nodeType;
                // Any catalog type id other than the term, policy and rule ones is treated as a
                // custom object.
                if (objectType.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_TERM;
                } else if (objectType.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_POLICY;
                } else if (objectType.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_RULE;
                } else {
                    nodeType = Node.NodeType.BGM_CUSTOM;
                }
                return getBusinessObjectIdByName(nodeType, catalogId, objectName);
            }
            // Reached when the lookup returns null or an empty id.
            throw new Exception("Invalid assertName");
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Removes every business object in the catalog at catalogPath. Only DAOException is caught:
     * the error is logged and the freshly constructed status is returned. Every other exception
     * reaches the caller.
     */
    public final RequestStatus deleteObjects(String objType, String catalogPath) {
        RequestStatus status = new RequestStatus();
        try {
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            // There is no null check here, so an unknown type makes parseInt fail with a
            // NumberFormatException that is not caught in this method.
            int imMHMCatalogId = resolveCatalogId(Integer.parseInt(objectType), catalogPath);
            Node.NodeType nodeType;
            if (objectType.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_TERM;
            } else if (objectType.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_POLICY;
            } else if (objectType.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_RULE;
            } else {
                nodeType = Node.NodeType.BGM_CUSTOM;
            }
            status = deleteBusinessObjectsByCategory(nodeType, imMHMCatalogId);
        } catch (DAOException e) {
            logger.error("Exception occured in deleteBusinessObjects() method: {}", e.getMessage());
        }
        return status;
    }

    /**
     * Any exception, including an unknown type, becomes a failed status carrying the exception
     * message. On success the result of exportCatalog(int) is returned unchanged.
     */
    public final RequestStatus exportCatalog(String objType, String catalogName) {
        RequestStatus status = new RequestStatus();
        try {
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            int objectCatalogId = resolveCatalogId(Integer.parseInt(objectType), catalogName);
            return exportCatalog(objectCatalogId);
        } catch (Exception e) {
            logger.error("Exception Occured in method exportCatalog", e);
            status.setRequestSuccess(false);
            status.setStatusMessage(e.getMessage());
        }
        return status;
    }

    /**
     * The permission check runs before nodeId is validated, and it always uses the business term
     * type id with the valid-values edit permission, whatever nodeType is passed.
     */
    public final RequestStatus assignCodesetsToNode(Node.NodeType nodeType, int nodeId, List<Codeset> codesetArray) {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit", glossaryUtil.getUserDetails());
        if (permitted) {
        RequestStatus requestStatus = new RequestStatus();
        if (nodeId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("NodeId is mandatory");
            return requestStatus;
        }
        // If the lookup throws, the status filled in the catch block is not returned. obj stays
        // null, so the caller receives "Invalid nodeId" instead of the exception message.
        BusinessObject obj = null;
        try {
            obj = getBusinessObject(nodeType, nodeId);
        } catch (Exception exception) {
            logger.error(
            "Exception Occured in method assignCodeset",
            exception);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(exception.getMessage());
        }
        if (obj == null) {
            return new RequestStatus(false, "Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Integer> codesetIds = new ArrayList();
        // Ids are added in list order and duplicates are kept. A null codesetArray throws
        // NullPointerException here.
        codesetArray.stream().forEach((codeset) -> {
            codesetIds.add(ApplicationUtil.parseInt(Integer.valueOf(codeset.getId())));
        });
        // false means assign, not remove.
        return codesetHelper.assignCodesets(nodeType, nodeId, codesetIds, false);
        } else {
            return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
        }
    }

    /**
     * remove true detaches the given codeset ids from the node, and false assigns them. Permission
     * and node checks are the same as in assignCodesetsToNode.
     */
    public final RequestStatus assignCodesetIds(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds,
                                                boolean remove) {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit", glossaryUtil.getUserDetails());
        if (permitted) {
        CodesetHelper codesetHelper = new CodesetHelper();
        RequestStatus requestStatus = new RequestStatus();
        if (nodeId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("NodeId is mandatory");
            return requestStatus;
        }
        BusinessObject obj = null;
        try {
            obj = getBusinessObject(nodeType, nodeId);
        } catch (Exception exception) {
            logger.error(
            "Exception Occured in method assignCodeset",
            exception);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(exception.getMessage());
        }
        if (obj == null) {
            return new RequestStatus(false, "Invalid nodeId");
        }
            return codesetHelper.assignCodesets(nodeType, nodeId, codesetIds, remove);
        } else {
            return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
        }
    }

    /**
     * Never returns null; a node with no codesets yields an empty list. Denied permission, a
     * non-positive id and an unknown node are all thrown as exceptions.
     */
    public final List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Codeset> codesets = codesetHelper.getAssignedCodesets(nodeType, nodeId);
        if (codesets == null) {
            codesets = new ArrayList<>();
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * options is a bit mask. The CODE_VALUES flag decides whether code values are filled in, and
     * the CODE_VALUE_EXTENDED_PROPERTIES flag decides whether their extended properties are.
     * codeSetIds is passed through to the helper unchanged.
     */
    public final List<Codeset> getAssignedCodesetsWithOptions(Node.NodeType nodeType, int nodeId, List<Integer> codeSetIds, int options) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Codeset> codesets = codesetHelper.getAssignedCodesets(nodeType, nodeId, codeSetIds,APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUES.toInt()),APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
        if (codesets == null) {
            codesets = new ArrayList<>();
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Unlike the codeset getters, an empty or null result is not turned into an empty list; it is
     * thrown as "No records found". Only the extended-properties flag in options is used.
     */
    public final List<CodeValue> getValidValues(Node.NodeType nodeType, int nodeId, int options) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }

        CodeHelper codeHelper = new CodeHelper();
        List<CodeValue> codesets = codeHelper.getValidValues(nodeType, nodeId, APIConstants.isTypeFound(
                                                             options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
        if (codesets == null || codesets.isEmpty()) {
            throw new Exception("No records found");
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Returns the first failing rule as a failed status, or the initial success status when every
     * check passes. The object must be the bean class matching nodeType, or the cast throws
     * ClassCastException.
     */
    private RequestStatus validateBusinessObject(Node.NodeType nodeType, BusinessObject object, String operation) {
        String objectType;
        String objectName;
        String description;
        String definition;
        String notes = "", userDefinedField1 = null, userDefinedField2 = null, userDefinedField3 = null,
        userDefinedField4 = null, userDefinedField5 = null, userDefinedField6 = null, userDefinedField7 = null,
        userDefinedField8 = null,
        userDefinedField9 = null, userDefinedField10 = null, objective = null;
        String prefix = "";
        RequestStatus request = new RequestStatus(true);
        int maxLength;
        // Text fields may hold up to 4000 characters on Oracle and 8000 on other databases.
        boolean isOracle = ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE;
        if (isOracle) {
            maxLength = 4000;
        } else {
            maxLength = 8000;
        }
        switch (nodeType) {
        case BGM_TERM:
            BusinessTerm term = (BusinessTerm) object;
            objectName = term.getName();
            description = term.getDescription();
            definition = term.getDefinition();
            notes = term.getNotes();
            objectType = AMMObjectTypes.BGM_TERM_ID;
            prefix = "BusinessTerm ";
            userDefinedField1 = term.getUserDefinedField1();
            userDefinedField2 = term.getUserDefinedField2();
            userDefinedField3 = term.getUserDefinedField3();
            userDefinedField4 = term.getUserDefinedField4();
            userDefinedField5 = term.getUserDefinedField5();
            userDefinedField6 = term.getUserDefinedField6();
            userDefinedField7 = term.getUserDefinedField7();
            userDefinedField8 = term.getUserDefinedField8();
            userDefinedField9 = term.getUserDefinedField9();
            userDefinedField10 = term.getUserDefinedField10();
            break;
        case BGM_POLICY:
            BusinessPolicy policy = (BusinessPolicy) object;
            objectName = policy.getName();
            description = policy.getDescription();
            definition = policy.getDefinition();
            notes = policy.getNotes();
            objectType = AMMObjectTypes.BGM_POLICY_ID;
            prefix = "BusinessPolicy ";
            userDefinedField1 = policy.getUserDefinedField1();
            userDefinedField2 = policy.getUserDefinedField2();
            userDefinedField3 = policy.getUserDefinedField3();
            userDefinedField4 = policy.getUserDefinedField4();
            userDefinedField5 = policy.getUserDefinedField5();
            userDefinedField6 = policy.getUserDefinedField6();
            userDefinedField7 = policy.getUserDefinedField7();
            userDefinedField8 = policy.getUserDefinedField8();
            userDefinedField9 = policy.getUserDefinedField9();
            userDefinedField10 = policy.getUserDefinedField10();
            break;
        case BGM_RULE:
            BusinessRule rule = (BusinessRule) object;
            objectName = rule.getName();
            description = rule.getDescription();
            definition = rule.getDefinition();
            notes = rule.getNotes();
            objective = rule.getObjective();
            objectType = AMMObjectTypes.BGM_RULE_ID;
            prefix = "BusinessRule ";
            break;
        case BGM_CUSTOM:
            CustomObject customObject = (CustomObject) object;
            objectName = customObject.getName();
            // Custom objects take their type id from the object itself, not from a fixed constant.
            objectType = String.valueOf(resolveObjectTypeId(customObject));
            description = customObject.getDescription();
            definition = customObject.getDefinition();
            // Custom objects are capped at 4000 characters on every database.
            maxLength = 4000;
            prefix = "CustomObject ";
            break;
        default:
            // Any other node type is rejected before any field is examined.
            request.setStatusMessage("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
            request.setRequestSuccess(false);
            return request;
        }
        if (ApplicationUtil.isNullOrEmpty(objectName)) {
            return new RequestStatus(false, prefix + "Name is mandatory");
        }
        // The whole name must match. It may contain letters, combining marks and digits in any
        // script, whitespace, and the listed symbols, including the en dash, multiplication sign
        // and degree sign. "Net Sales (USD)" passes, while "a;b" fails because ';' is not listed.
        String specialCharacters = "^([&\\_\\[\\]\\p{L}\\p{M}\\p{N}@#$%*()+{}.,:\u2013\u00d7\u00b0=<>'\\s/-]+)$";

        if (!objectName.matches(specialCharacters)) {
            return new RequestStatus(false, prefix + objectName + " Name support only @#$%&*+()[]{}-_.,:\u2013\u00d7\u00b0=<>/' special characters");
        }

        // This runs after the pattern check, so an over-long name with a bad character reports the
        // character error. Length counts UTF-16 units.
        if (objectName.length() > 250) {
            return new RequestStatus(false, prefix + " name will not allow more than 250 characters");
        }
        if (!ApplicationUtil.isNullOrEmpty(definition)) {
            if (definition.length() > maxLength) {
                return new RequestStatus(false,
                                         prefix + objectName + " Definition field will not allow more than " + maxLength + " characters");
            }
        }
        if (!ApplicationUtil.isNullOrEmpty(description)) {
            if (description.length() > maxLength) {
                return new RequestStatus(false,
                                         prefix + objectName + " description field will not allow more than " + maxLength + " characters");
            }
        }
        // notes starts as "" and custom objects never set it, so this check only applies to terms,
        // policies and rules.
        if (!ApplicationUtil.isNullOrEmpty(notes)) {
            if (notes.length() > maxLength) {
                return new RequestStatus(false, prefix + objectName + " notes field will not allow more than " + maxLength + " characters");
            }
        }
        if (nodeType == Node.NodeType.BGM_RULE) {
            if (!ApplicationUtil.isNullOrEmpty(objective)) {
                if (objective.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " objective field will not allow more than " + maxLength + " characters");
                }
            }
        }
        // Only terms and policies carry the ten user-defined fields. Rules and custom objects
        // leave them null and skip these checks.
        if (nodeType == Node.NodeType.BGM_TERM || nodeType == Node.NodeType.BGM_POLICY) {
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField1)) {
                if (userDefinedField1.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined1 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField2)) {
                if (userDefinedField2.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined2 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField3)) {
                if (userDefinedField3.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined3 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField4)) {
                if (userDefinedField4.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined4 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField5)) {
                if (userDefinedField5.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined5 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField6)) {
                if (userDefinedField6.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined6 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField7)) {
                if (userDefinedField7.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined7 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField8)) {
                if (userDefinedField8.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined8 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField9)) {
                if (userDefinedField9.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined9 field will not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField10)) {
                if (userDefinedField10.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined10 filed not allow more than " + maxLength + " characters");
                }
            }
        }
        // Only additions must resolve a positive type id for the object's catalog. Any other
        // operation skips this check.
        if ("ADD".equals(operation)) {
            int typeId = resolveTypeId(object.getCatalogId(), objectType);
            if (typeId <= 0) {
                return new RequestStatus(false, "Invalid Combination of NodeType and CatalogId");
            }
        }
        return request;
    }

    /**
     * Matches the request's input map against the configured key-value fields of an object type
     * and returns a JSON array string, one entry per accepted input. CREATE (any case) uses a
     * fresh published template. Any other action, or null, reads the stored values for catalogId.
     * Inputs with no matching published key are ignored.
     */
    private static String getKeyValueConfig(String catalogId, String objectTypeId, Map<String, Object> inputMap, String action) {
        String objectId = catalogId;
        boolean fromParent = true;
        String parentObjectTypeId = "-1";
        String visibility = "";
        String formProperty = "1";
        String grid = "";
        String pivoTable = "";
        String isPublished = null;
        List<KeyValue> keyValuesList = null;
        if (null == action || !action.equalsIgnoreCase("CREATE")) {
            objectId = catalogId;
            try {
                // If findKeyValues throws, keyValuesList stays this empty list, so existingKeys is
                // empty rather than null.
                keyValuesList = new ArrayList<>();
                keyValuesList = new KeyValueSaver().findKeyValues(objectId, objectTypeId);
               } catch (DaoException ex) {
                java.util.logging.Logger.getLogger(CatalogService.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            // CREATE builds a template for a new object under catalogId. existingKeys stays null
            // here, but it is only read when action is null, which this branch excludes.
            objectId = "-1";
            fromParent = false;
             parentObjectTypeId = catalogId;
             isPublished = "1";
        }
        // The lambda below can only capture a final variable.
        final List<KeyValue> existingKeys = keyValuesList;
        KeyValue keyValue = new KeyValue();
        keyValue.setObjectId(objectId);
        keyValue.setObjectTypeId(objectTypeId);
        keyValue.setParentObjectTypeId(parentObjectTypeId);
        keyValue.setFromParent(Boolean.parseBoolean(fromParent + ""));
        // Empty strings map to 0. visibility, grid and pivoTable are never set above, so they
        // always give 0, while formProperty gives 1.
        keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(visibility) ? 0 : Integer.parseInt(visibility));
        keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(formProperty) ? 0 : Integer.parseInt(formProperty));
        keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(grid) ? 0 : Integer.parseInt(grid));
        keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(pivoTable) ? 0 : Integer.parseInt(pivoTable));
        // Only the CREATE branch sets isPublished, so only there is the template marked published.
        keyValue.setPublished(ApplicationUtil.parseInt(isPublished) == 1);
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        final List<KeyValue> fKeyValues = keyValueSaver.getKeyValues(keyValue);
        JSONObject output;
        JSONArray out = new JSONArray();
        List<String> combosList = new ArrayList<>();
        try {
            for (KeyValue kv : fKeyValues) {
                if (kv.isPublished()) {
                    output = new JSONObject();
                    String value = null;
                    for (Map.Entry<String, Object> each : inputMap.entrySet()) {
                        // Keys match case-insensitively. A key whose valueRefId is "50" never
                        // produces output, whatever the input holds.
                        if (kv.getKey().equalsIgnoreCase(each.getKey()) && !"50".equalsIgnoreCase(kv.getValueRefId())) {
                            boolean isExist = true;
                            // The existence check runs only when action is null. Other non-CREATE
                            // actions keep isExist true, so they always send the configured id.
                            if (null == action) {
                                isExist = existingKeys.stream().anyMatch((key) -> {
                                    if (key.getId() == kv.getId()) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                });
                            }
                            List<KeyValue> vals = kv.getKeyValues(); //If key is from multi dropdown type
                            if (kv.getUIType() == ExtendedProperty.UIType.LIST
                                    || kv.getUIType() == ExtendedProperty.UIType.RADIO
                                    || kv.getUIType() == ExtendedProperty.UIType.COMBOBOX) {
                                // A choice-type key with no configured options is left out of the
                                // output.
                                if (vals.isEmpty()) {
                                    continue; // This will exclude this key from being added in to the inputs.
                                }
                                // The input value is cast to String and split on commas. Each
                                // token must equal an option key exactly. With options A=Red and
                                // B=Blue and input "A,B", a LIST gives "Red\nBlue". RADIO and
                                // COMBOBOX keep the last matching option in option order, here
                                // "Blue".
                                String[] listValues = ((String) each.getValue()).split(",");
                                StringBuilder sb = new StringBuilder();

                                for (KeyValue val : vals) {
                                    for (String listValue : listValues) {
                                        if (val.getKey().equals(listValue)) {
                                            if (kv.getUIType() == ExtendedProperty.UIType.LIST) {
                                                sb.append(val.getValue()).append('\n');
                                            } else {
                                                value = val.getValue();
                                            }
                                        }
                                    }
                                }
                                if(kv.getUIType() == ExtendedProperty.UIType.LIST) {
                                    value = StringUtils.chop(sb.toString());
                                }
                                // No token matched an option, so the key is left out rather than
                                // sent with an empty value.
                                if(StringUtils.isBlank(value)) {
                                    continue;
                                }
                            } else if (!ApplicationUtil.isNullOrEmpty((String) each.getValue())) {
                                String stringToMatch = null;
                                Pattern pattern;
                                switch (kv.getUIType()) {
                                    case DATETIME:
                                    case TIME:
                                    case DATE:
                                        value = (String) each.getValue();
                                        break;
                                    case INTEGER:
                                        stringToMatch = (String) each.getValue();
                                        // matches() needs the whole string to be ASCII digits, so
                                        // "-5", "1.0" and " 7" are all dropped.
                                        String regex = "[0-9]+";
                                        pattern = Pattern.compile(regex);
                                        Matcher matcherVal = pattern.matcher(stringToMatch);
                                        if (matcherVal.matches()) {
                                            value = (String) each.getValue();
                                        } else {
                                            continue;
                                        }
                                        break;
                                    case TEXT:
                                    case TEXTAREA:
                                        Matcher matcher;
                                        stringToMatch = (String) each.getValue();
                                        value = stringToMatch;
                                        // Values over 4000 characters are dropped. The configured
                                        // expression uses find(), not matches(), so a value passes
                                        // when any part of it matches. The expression is compiled
                                        // on each call, and an invalid one throws
                                        // PatternSyntaxException, which the JSONException handler
                                        // does not catch.
                                        if (stringToMatch.length() > 4000 || (StringUtils.isNotBlank(kv.getRegularExpression())
                                            && (!(matcher = Pattern.compile(kv.getRegularExpression()).matcher(stringToMatch)).find()))) {
                                            continue; 
                                        }
                                        break;
                                    case FILE:
                                        value = (String) each.getValue(); //No validation for file type
                                        break;
                                    case LOOKUP:
                                        value = (String) each.getValue();
                                        break;
                                    // Other UI types leave value null. org.json's put drops the
                                    // "value" field for a null value, so the entry is sent without
                                    // it.
                                    default:
                                        break;
                                }
                            } else {
                                // An empty or missing value drops a mandatory key. An optional key
                                // is still sent with the empty value as given.
                                if (kv.getMandatory()) {
                                    continue; // Mandatory Field But Null / Empty String Value is given
                                }
                                value = (String) each.getValue();
                            }
                            output.put("key", kv.getKey());
                            output.put("name", kv.getKey());
                            // CREATE requests and keys not found among the stored values get id
                            // "0". Otherwise the configured id is kept.
                            if ((action != null && "CREATE".equalsIgnoreCase(action)) || !isExist) {
                                output.put("id", "0");
                            } else {
                            // Preserve the ID from config for existing keys.
                                output.put("id", String.valueOf(kv.getId()));
                            }
                            output.put("value", value);
                            output.put("readonly", false);
                            output.put("type", kv.getType());
                            output.put("regularExpression", kv.getRegularExpression());
                            output.put("valueRefId", String.valueOf(kv.getValueRefId()));
                            output.put("fromParent", kv.isFromParent());
                            output.put("fromChild", kv.isFromChild());
                            // combosList is never filled, so combovalues is always an empty array.
                            output.put("combovalues", combosList);
                            output.put("pref_type", kv.getPrefType());
                            output.put("visibility", String.valueOf(kv.getVisibility()));
                            output.put("formProperty", String.valueOf(kv.getFormProperty()));
                            output.put("gridProperty", String.valueOf(kv.getGridProperty()));
                            output.put("discoverAssetProperty", String.valueOf(kv.getDiscoverAssetProperty()));
                            // This sends the local pivoTable string, which is always empty, not
                            // the value stored on kv.
                            output.put("pivoTable", pivoTable);
                            out.put(output);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Entries collected before the exception are still returned.
            logger.error("Exception occurred in getKeyValueConfig", e);
        }
        return out.toString();
    }
    
	/**
	 * Maps a node type and access level to a permission name and checks it for the given node. On
	 * denial, the status carries the permission name. An unrecognised access level leaves the name
	 * empty, and the check still runs with it.
	 */
	private RequestStatus checkNodeAccess(Node.NodeType nodeType, int nodeId, String accessLevel) {
        String permissionValue = "";
        switch(nodeType) {
            case BGM_TERM:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.createbterm";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.editbterm";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.deletebterm";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                // Terms, rules and policies are checked against the node id under their own object
                // type.
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_RULE:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.view";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_RULE_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_POLICY:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.view";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_POLICY_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_CUSTOM:
                if ("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.createcobject";
                } else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.editcobject";
                } else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.deletecobject";
                } else if ("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.viewcobject";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                // For custom objects, the permission is suffixed with the asset's object type id,
                // e.g. "...editcobject_" followed by that id. A node with no asset type fails with
                // "Invalid nodeId" before any permission check.
                DocumentUtil docUtil = new DocumentUtil(glossaryUtil.getAccessToken());
                new DocumentService(docUtil);
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (null == assetType) {
                    return new RequestStatus(false, "Invalid nodeId");
                } else {
                    if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), "" + assetType.getObjectTypeId(), permissionValue + "_" + assetType.getObjectTypeId(), glossaryUtil.getUserDetails())) {
                        return new RequestStatus(true);
                    } else {
                        return new RequestStatus(false, permissionValue);
                    }
                }
            // Other node types only need the permission through the codeset checker.
            default:
                if (PermissionChecker.isPermitted(glossaryUtil, permissionValue)) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
        }
    }
    
    /**
     * Like checkNodeAccess, but checked against the catalog identified by typeId under the catalog
     * object types. Supports EXPORT instead of SHARELINK.
     */
    private RequestStatus checkNodeExportAccess(Node.NodeType nodeType, int typeId, String accessLevel) {
        String permissionValue = "";
        switch(nodeType) {
            case BGM_TERM:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.createbterm";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.editbterm";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.deletebterm";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_TERM_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_RULE:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.view";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_RULE_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_POLICY:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.edit/kl";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.view";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_POLICY_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BGM_CUSTOM:
                if ("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.createcobject";
                } else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.editcobject";
                } else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.deletecobject";
                } else if ("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.viewcobject";
                } else if ("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.exportcatalog";
                }
                // The catalog's object type name is looked up by id, and everything from its last
                // "_CATALOG" is cut off. "X_CATALOG" becomes "X", whose NAME entry forms the
                // permission suffix. A name without "_CATALOG" makes substring throw, because
                // lastIndexOf returns -1.
                int objectTypeId = resolveCatalogId(typeId);
                String amm = (String) MastersBag.getTypeDetails(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "ID").get(objectTypeId + "");
                amm = amm.substring(0, amm.lastIndexOf("_CATALOG"));
                String assetGroup = (String) MastersBag.getTypeDetails(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "NAME").get(amm);
                if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), objectTypeId + "", permissionValue + "_" + assetGroup, glossaryUtil.getUserDetails())) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
            default:
                if (PermissionChecker.isPermitted(glossaryUtil, permissionValue)) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
        }
    }
    
    private static int resolveTypeId(int nodeId, String nodeType) {

        CatalogDao catalogDao = new CatalogDao();
        return catalogDao.getTypeId(nodeId, nodeType);
    }
    
    /**
     * Reads one business object from jsonString, creates it, and returns the result under
     * "Output". Any failure puts the exception message there instead, so callers always get a
     * body. Only "xml" (any case) gives XML. Any other format gives JSON.
     */
    public final String createObjectAs(String objectTypeId, String jsonString, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        try {
            ObjectMapper object = new ObjectMapper();
            BusinessObject businessObject = getObject(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(createBusinessObject(Node.NodeType.getNodeType(objectTypeId),
                    businessObject));
            // The serialized result must be a JSON object. Anything else throws and is reported as
            // the Output message.
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at createObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * List form of createObjectAs, with the same error and format rules.
     */
    public final String createObjectsAs(String objectTypeId, String jsonString, String format) {
        //Can be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
            List<BusinessObject> businessObjects = getObjectList(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(createBusinessObjects(Node.NodeType.getNodeType(objectTypeId),
                    businessObjects));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at createObjectsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Single-object update through updateBusinessObject2, with the same error and format rules
     * as createObjectAs.
     */
    public final String updateObjectAs(String objectTypeId, String jsonString, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        try {
            ObjectMapper object = new ObjectMapper();
            BusinessObject businessObject = getObject(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(updateBusinessObject(Node.NodeType.getNodeType(objectTypeId),
                    businessObject));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at updateObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    public final String getObjectAs(String objectTypeId, int objId, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
            String inputSting = object.writeValueAsString(getBusinessObject(Node.NodeType.getNodeType(objectTypeId), objId));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at getObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }
    
    /**
     * List form of updateObjectAs, using updateBusinessObjects.
     */
    public final String updateObjectsAs(String objectTypeId, String jsonString, String format) {
        //Can be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
             List<BusinessObject> businessObjects = getObjectList(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(updateBusinessObjects(Node.NodeType.getNodeType(objectTypeId),
                    businessObjects));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at updateObjectsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

	/**
	 * nodeJson must be a JSON array of id strings, e.g. ["12","15"]. On success "Output" holds an
	 * array of serialized objects. On any failure it holds the exception message as a string
	 * instead, so callers must check the type of "Output".
	 */
	public final String getObjects(String nodeType, String nodeJson, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			List<String> nodeIds = mapper.readValue(nodeJson, new TypeReference<List<String>>() {
			});
			List<BusinessObject> node = this.getBusinessObjects(Node.NodeType.getNodeType(nodeType), nodeIds.stream().map(Integer::valueOf).collect(Collectors.toList()), 0, 0);
			String val = mapper.writeValueAsString(node);
			JSONArray arr = new JSONArray(val);
			json.put("Output", arr);
		} catch (Exception e) {
			logger.error("Exception Occured at getObjectsAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		// XML is produced only when responseType equals "xml" ignoring case. Any other value,
		// including null, gives JSON.
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	public final String getObjectsByCatalog(String nodeType, int catalogId, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			List<BusinessObject> node = this.getBusinessObjectsByCategory(Node.NodeType.getNodeType(nodeType),
					catalogId, 0, 0);
			String val = mapper.writeValueAsString(node);
			JSONArray arr = new JSONArray(val);
			json.put("Output", arr);
		} catch (Exception e) {
			logger.error("Exception Occured at getObjectsByCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	public final String getObjectsByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			List<BusinessObject> node = this.getBusinessObjectsByCatalogName(objectType, objectName);
			String val = mapper.writeValueAsString(node);
			JSONArray arr = new JSONArray(val);
			json.put("Output", arr);
		} catch (Exception e) {
			logger.error("Exception Occured at getObjectsByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	/**
	 * The id is sent through XmlFormatter with the requested response type. On failure the
	 * error object is returned as JSON even when XML was asked for.
	 */
	public final String getObjectId(String nodeType, int catalogId, String nodeName, String responseType) {

		JSONObject json = new JSONObject();
		String response;
		try {
			int objectId = this.getBusinessObjectIdByName(Node.NodeType.getNodeType(nodeType), catalogId, nodeName);
			response = XmlFormatter.build("BusinessObject Id", "" + objectId, responseType);
		} catch (Exception e) {

			logger.error("Exception Occured at geObjectIdAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
			response = json.toString();
		}
		return response;
	}

	public final String getObjectIdByAsset(String objectType, String assetName, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		String response;
		try {
			int objectId = this.getObjectId(objectType, assetName, objectName);
			response = XmlFormatter.build("BusinessObject Id", "" + objectId, responseType);
		} catch (Exception e) {
			logger.error("Exception Occured at geObjectIdByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
			response = json.toString();
		}
		return response;
	}

	public final String getObjectName(String nodeType, int objectId, String responseType) {

		JSONObject json = new JSONObject();
		String response;
		try {
			String objectName = this.getBusinessObjectName(Node.NodeType.getNodeType(nodeType), objectId);
			// Concatenating with "" turns a null name into the text "null" rather than failing.
			response = XmlFormatter.build("BusinessObject Name", "" + objectName, responseType);
		} catch (Exception e) {
			logger.error("Exception Occured at getObjectNameAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
			response = json.toString();
		}
		return response;
	}

	/**
	 * The exported catalog is serialized as a single JSON object, not an array. If the result
	 * serializes to an array or to null, the JSONObject constructor throws, and the message is
	 * reported through "Output".
	 */
	public final String exportCatalog(int catalogId, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(exportCatalog(catalogId));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);

		} catch (Exception e) {
			logger.error("Exception Occured at exportCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	public final String exportCatalogByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(exportCatalog(objectType, objectName));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);

		} catch (Exception e) {
			logger.error("Exception Occured at exportCatalogByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	/**
	 * Only IOException and JSONException are caught here. Any other runtime exception from the
	 * delete propagates to the caller with no "Output" response.
	 */
	public final String deleteObject(String nodeType, int objectId, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(deleteBusinessObject(Node.NodeType.getNodeType(nodeType), objectId));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	/**
	 * idsJson must be a JSON array of id strings, e.g. ["4","9"]. A malformed array is reported
	 * through "Output" as an IOException message.
	 */
	public final String deleteObjects(String nodeType, String idsJson, String responseType) {
		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			List<String> nodeIds = mapper.readValue(idsJson, new TypeReference<List<String>>() {
			});
			String val = mapper.writeValueAsString(deleteBusinessObjects(Node.NodeType.getNodeType(nodeType), nodeIds.stream().map(Integer::valueOf).collect(Collectors.toList())));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectsAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	public final String deleteObjectsByCatalog(String nodeType, int catalogId, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper
					.writeValueAsString(deleteBusinessObjectsByCategory(Node.NodeType.getNodeType(nodeType), catalogId));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectsByCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	public final String deleteObjectsByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(deleteObjects(objectType, objectName));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectsByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			return XmlFormatter.jsonToXml(json.toString());
		} else {
			return json.toString();
		}
	}

	@SneakyThrows
	private static BusinessObject getObject(String nodeType, String nodeJson) {

		ObjectMapper mapper = new ObjectMapper();

		try {
			switch (Node.NodeType.getNodeType(nodeType)) {

			case BGM_TERM:
				return mapper.readValue(nodeJson, BusinessTerm.class);
			case BGM_RULE:
				return mapper.readValue(nodeJson, BusinessRule.class);
			case BGM_POLICY:
				return mapper.readValue(nodeJson, BusinessPolicy.class);
			case BGM_CUSTOM:
				return mapper.readValue(nodeJson, CustomObject.class);
			default:
				// This is also thrown for any node type other than TERM, RULE, POLICY or CUSTOM.
				// The catch below logs it and rethrows it with the same message.
				throw new Exception("Invalid Node Type");
			}
		} catch (Exception e) {
			logger.error("Exception Occured at getObject method : {}", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Same as getObject, but for a JSON array. The list holds elements of the concrete subclass
	 * for the node type and is returned as a List of BusinessObject.
	 */
	@SneakyThrows
	private static List<BusinessObject> getObjectList(String nodeType, String nodeJson) {

		ObjectMapper mapper = new ObjectMapper();
		try {
			switch (Node.NodeType.getNodeType(nodeType)) {

			case BGM_TERM:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessTerm.class));
			case BGM_RULE:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessRule.class));
			case BGM_POLICY:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessPolicy.class));
			case BGM_CUSTOM:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, CustomObject.class));
			default:
				throw new Exception("Invalid Node Type");
			}
		} catch (Exception e) {
			logger.error("Exception Occured at getObjects method : {}", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Builds the API bean for a term from its value object. It reads the public glossaryUtil
	 * field, so that field must be set before this runs or the user lookup fails. Each call also
	 * loads audit history, score and maturity data for the term.
	 */
	private BusinessObject toBusinessTerm(BusinessTermVo businessTermVo) {
		BusinessTerm businesstermdata = new BusinessTerm();
		String classificationType = null;
		String collectionType = null;
		String meaningCategoryType = null;
		String objectType = null;
		String businesstermstatus = null;
		// The numeric master id is turned into a string key for the MastersBag lookup, e.g.
		// classification type id 3 becomes "3".
		classificationType = MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, businessTermVo.getDataClassificationTypeId() + "");

		collectionType = MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, businessTermVo.getDataCollectionTypeId() + "");

		meaningCategoryType = MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, businessTermVo.getMeaningCategoryTypeId() + "");

		objectType = MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, businessTermVo.getDataObjectTypeId() + "");

		businesstermstatus = MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_STATUS, businessTermVo.getStatusId() + "");

		// the instance is created only for its constructor's side effect
		new UserContextHelper(glossaryUtil.getUserDetails());
		// Keep this lookup after the UserContextHelper construction above. The static call is
		// placed to run only once that constructor's side effect has happened.
		JSONObject jsonObject = UserContextHelper.getWorkflowDetails(businessTermVo.getBusinessTermId() + "",
				AMMObjectTypes.BGM_TERM_ID);
		String businessStatus = "";

		businesstermdata.setId(businessTermVo.getBusinessTermId());
		// The term object type id is held as a string constant and parsed here. A non-numeric
		// value would throw NumberFormatException.
		businesstermdata.setObjectTypeId(Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));
		businesstermdata.setCatalogId(businessTermVo.getCatalogId());
		businesstermdata.setName(businessTermVo.getBusinessTermName());
		businesstermdata.setDefinition(businessTermVo.getDefinition());
		businesstermdata.setDescription(businessTermVo.getDescription());
		businesstermdata.setAcronym(businessTermVo.getAcronym());
		businesstermdata.setValid(businessTermVo.isValid());
		businesstermdata.setNotes(businessTermVo.getNotes());
		businesstermdata.setPublished(Boolean.parseBoolean(businessTermVo.getPublish()));
		businesstermdata.setUserDefinedField1(businessTermVo.getUserDefinedField_1());
		businesstermdata.setUserDefinedField2(businessTermVo.getUserDefinedField_2());
		businesstermdata.setUserDefinedField3(businessTermVo.getUserDefinedField_3());
		businesstermdata.setUserDefinedField4(businessTermVo.getUserDefinedField_4());
		businesstermdata.setUserDefinedField5(businessTermVo.getUserDefinedField_5());
		businesstermdata.setUserDefinedField6(businessTermVo.getUserDefinedField_6());
		businesstermdata.setUserDefinedField7(businessTermVo.getUserDefinedField_7());
		businesstermdata.setUserDefinedField8(businessTermVo.getUserDefinedField_8());
		businesstermdata.setUserDefinedField9(businessTermVo.getUserDefinedField_9());
		businesstermdata.setUserDefinedField10(businessTermVo.getUserDefinedField_10());
		// Audit history is looked up by term id and the numeric term object type id for every
		// conversion.
		businesstermdata.setAuditHistory(AuditHistoryUtil.getAuditHistory(businessTermVo.getBusinessTermId(),
				Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)));
		businesstermdata.setDataCollectionType(collectionType);
		businesstermdata.setDataClassificationType(classificationType);
		businesstermdata.setDataObjectType(objectType);
		businesstermdata.setMeaningCategoryType(meaningCategoryType);
		businesstermdata.setStatus(businesstermstatus);
		businesstermdata.setSdiFlag(businessTermVo.isSdiFlag());
		businesstermdata
				.setScoreConfig(dataValueScoreService.getDataValueScoreJsonForApi(businessTermVo.getDataValueScore(), AMMObjectTypes.BGM_TERM_ID));
		businesstermdata.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(
				businessTermVo.getMaturityLevel(), Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)));
		businesstermdata.setSDIClassifications(this.toSdiClassifications(businessTermVo.getSdiAssociationList()));
		// Only "Y" in any case counts as published here, and this replaces the value set from
		// Boolean.parseBoolean above, which gives false for "Y". getPublish() must not be null, or
		// equalsIgnoreCase throws before the workflow status is set.
		boolean isPublished=false;
		if(businessTermVo.getPublish().equalsIgnoreCase("Y"))
			isPublished=true;
	businesstermdata.setPublished(isPublished);
		try {
			// If the workflow details have no "statusTitle", the workflow status stays the empty
			// string. A JSONException is only logged, so the term is still returned with an empty
			// status.
			if (jsonObject.has("statusTitle")) {
				businessStatus = String.valueOf(jsonObject.get("statusTitle"));

			}
		} catch (JSONException e) {
			logger.error("Exception occured in copyBusinessTermVoToBusinessTerm() method: {}", e.getMessage());
		}

		businesstermdata.setWorkflowStatus(businessStatus);

		return businesstermdata;

	}

	private BusinessTermForm toBusinessTermForm(BusinessTerm businesstermdata) {
		BusinessTermForm businessTermForm = new BusinessTermForm();

		businessTermForm.setBusinessTermName(businesstermdata.getName());

		businessTermForm.setCatalogId(businesstermdata.getCatalogId());

		businessTermForm.setDescription(businesstermdata.getDescription());

		businessTermForm.setDefinition(businesstermdata.getDefinition());

		businessTermForm.setBusinessTermId(businesstermdata.getId());

		businessTermForm.setNotes(businesstermdata.getNotes());

		businessTermForm.setDataCollectionType(businesstermdata.getDataCollectionType());
		businessTermForm.setDataObjectType(businesstermdata.getDataObjectType());
		businessTermForm.setDataClassificationType(businesstermdata.getDataClassificationType());
		businessTermForm.setMeaningCategoryType(businesstermdata.getMeaningCategoryType());
		businessTermForm.setAcronym(businesstermdata.getAcronym());

		businessTermForm.setUserDefinedField_1(businesstermdata.getUserDefinedField1());
		businessTermForm.setUserDefinedField_2(businesstermdata.getUserDefinedField2());
		businessTermForm.setUserDefinedField_3(businesstermdata.getUserDefinedField3());
		businessTermForm.setUserDefinedField_4(businesstermdata.getUserDefinedField4());
		businessTermForm.setUserDefinedField_5(businesstermdata.getUserDefinedField5());
		businessTermForm.setUserDefinedField_6(businesstermdata.getUserDefinedField6());
		businessTermForm.setUserDefinedField_7(businesstermdata.getUserDefinedField7());
		businessTermForm.setUserDefinedField_8(businesstermdata.getUserDefinedField8());
		businessTermForm.setUserDefinedField_9(businesstermdata.getUserDefinedField9());
		businessTermForm.setUserDefinedField_10(businesstermdata.getUserDefinedField10());
		if (businesstermdata.getAssetType() != null) {
			businessTermForm.setSDIenabled(businesstermdata.getAssetType().isSdiEnabled());
		}
		businessTermForm.setSdiFlag(businesstermdata.isSdiFlag());
		businessTermForm.setSdiAssociationList(this.toSdiAssociations(businesstermdata.getSDIClassifications()));

		return businessTermForm;

	}

	/**
	 * As in toBusinessTermForm, the sdi flag comes from the term's own flag. SDIenabled is set
	 * only when an asset type is present.
	 */
	private BusinessTermVo toBusinessTermVo(BusinessTerm businesstermdata) {
		BusinessTermVo businessTermVo = new BusinessTermVo();

		businessTermVo.setBusinessTermName(businesstermdata.getName());

		businessTermVo.setCatalogId(businesstermdata.getCatalogId());

		businessTermVo.setDescription(businesstermdata.getDescription());

		businessTermVo.setDefinition(businesstermdata.getDefinition());

		businessTermVo.setBusinessTermId(businesstermdata.getId());

		businessTermVo.setNotes(businesstermdata.getNotes());

		businessTermVo.setDataCollectionType(businesstermdata.getDataCollectionType());
		businessTermVo.setDataObjectType(businesstermdata.getDataObjectType());
		businessTermVo.setDataClassificationType(businesstermdata.getDataClassificationType());
		businessTermVo.setMeaningCategoryType(businesstermdata.getMeaningCategoryType());
		businessTermVo.setAcronym(businesstermdata.getAcronym());

		businessTermVo.setUserDefinedField_1(businesstermdata.getUserDefinedField1());
		businessTermVo.setUserDefinedField_2(businesstermdata.getUserDefinedField2());
		businessTermVo.setUserDefinedField_3(businesstermdata.getUserDefinedField3());
		businessTermVo.setUserDefinedField_4(businesstermdata.getUserDefinedField4());
		businessTermVo.setUserDefinedField_5(businesstermdata.getUserDefinedField5());
		businessTermVo.setUserDefinedField_6(businesstermdata.getUserDefinedField6());
		businessTermVo.setUserDefinedField_7(businesstermdata.getUserDefinedField7());
		businessTermVo.setUserDefinedField_8(businesstermdata.getUserDefinedField8());
		businessTermVo.setUserDefinedField_9(businesstermdata.getUserDefinedField9());
		businessTermVo.setUserDefinedField_10(businesstermdata.getUserDefinedField10());
		if (businesstermdata.getAssetType() != null) {
			businessTermVo.setSDIenabled(businesstermdata.getAssetType().isSdiEnabled());
		}
		businessTermVo.setSdiFlag(businesstermdata.isSdiFlag());
		businessTermVo.setSdiAssociationList(this.toSdiAssociations(businesstermdata.getSDIClassifications()));

		return businessTermVo;

	}

	private BusinessRuleForm toBusinessRuleForm(BusinessRule businessruledata) {
		BusinessRuleForm businessruleform = new BusinessRuleForm();

		businessruleform.setCatalogId(businessruledata.getCatalogId());
		businessruleform.setId(businessruledata.getId());
		businessruleform.setName(businessruledata.getName());
		businessruleform.setDescription(businessruledata.getDescription());
		businessruleform.setDefinition(businessruledata.getDefinition());
		businessruleform.setNotes(businessruledata.getNotes());
		businessruleform.setObjective(businessruledata.getObjective());
		businessruleform.setStatus(businessruledata.getStatus());
		if (businessruledata.getAssetType() != null) {
			businessruleform.setSDIenabled(businessruledata.getAssetType().isSdiEnabled());
		}
		businessruleform.setSdiFlag(businessruledata.isSdiFlag());
		businessruleform.setSdiAssociationsList(this.toSdiAssociations(businessruledata.getSDIClassifications()));
		businessruleform.setCriticality(businessruledata.getCriticality());
		return businessruleform;

	}

	private BusinessPolicyForm toBusinessPolicyForm(BusinessPolicy businesspolicydata) {
		BusinessPolicyForm businesspolicyform = new BusinessPolicyForm();

		businesspolicyform.setCatalogId(businesspolicydata.getCatalogId());

		businesspolicyform.setId(businesspolicydata.getId());

		businesspolicyform.setName(businesspolicydata.getName());

		businesspolicyform.setDescription(businesspolicydata.getDescription());

		businesspolicyform.setDefinition(businesspolicydata.getDefinition());
		businesspolicyform.setNotes(businesspolicydata.getNotes());
		businesspolicyform.setStatus(businesspolicydata.getStatus());
		// A null expiry type is not equal to NONE, so it reaches toString and throws. Expiry type
		// must be non-null before calling. With NONE, policy validity is left unset on the form.
		if (businesspolicydata.getExpiryType() != APIConstants.ExpiryType.NONE) {
			businesspolicyform.setPolicyValidity(businesspolicydata.getExpiryType().toString());

		}

		businesspolicyform.setUserDefinedField_1(businesspolicydata.getUserDefinedField1());
		businesspolicyform.setUserDefinedField_2(businesspolicydata.getUserDefinedField2());
		businesspolicyform.setUserDefinedField_3(businesspolicydata.getUserDefinedField3());
		businesspolicyform.setUserDefinedField_4(businesspolicydata.getUserDefinedField4());
		businesspolicyform.setUserDefinedField_5(businesspolicydata.getUserDefinedField5());
		businesspolicyform.setUserDefinedField_6(businesspolicydata.getUserDefinedField6());
		businesspolicyform.setUserDefinedField_7(businesspolicydata.getUserDefinedField7());
		businesspolicyform.setUserDefinedField_8(businesspolicydata.getUserDefinedField8());
		businesspolicyform.setUserDefinedField_9(businesspolicydata.getUserDefinedField9());
		businesspolicyform.setUserDefinedField_10(businesspolicydata.getUserDefinedField10());
		// Start and end dates are copied only when present, so a null leaves the form's existing
		// value in place.
		if (businesspolicydata.getPolicyStartDate() != null)
			businesspolicyform.setPolicyStartDate(businesspolicydata.getPolicyStartDate());

		if (businesspolicydata.getPolicyEndDate() != null) {

			businesspolicyform.setPolicyEndDate(businesspolicydata.getPolicyEndDate());

		}
		if (businesspolicydata.getAssetType() != null) {
			businesspolicyform.setSDIenabled(businesspolicydata.getAssetType().isSdiEnabled());
		}
		businesspolicyform.setSdiFlag(businesspolicydata.isSdiFlag());
		businesspolicyform.setSdiAssociationsList(this.toSdiAssociations(businesspolicydata.getSDIClassifications()));
		return businesspolicyform;
	}

	private CustomObjectForm toCustomObjectForm(CustomObject customobjectdata) {
		CustomObjectForm customobjectform = new CustomObjectForm();

		customobjectform.setObjectTypeId(customobjectdata.getObjectTypeId());
		customobjectform.setCatalogId(customobjectdata.getCatalogId());
		customobjectform.setName(customobjectdata.getName());
		customobjectform.setDescription(customobjectdata.getDescription());
		customobjectform.setDefinition(customobjectdata.getDefinition());
		if (customobjectdata.getAssetType() != null) {

			customobjectform.setSDIenabled(customobjectdata.getAssetType().isSdiEnabled());
		}
		customobjectform.setSdiFlag(customobjectdata.isSdiFlag());
		customobjectform.setId(customobjectdata.getId());
		// Boolean.parseBoolean is true only for "true" in any case. A publish value of "Y" or null
		// gives false. toCustomObject writes String.valueOf(boolean), so values made there
		// round-trip as "true" or "false".
		customobjectform.setPublish(Boolean.parseBoolean(customobjectdata.getPublish()));
		customobjectform.setAuditHistory(customobjectdata.getAuditHistory());
		customobjectform.setRating(customobjectdata.getRating());
		customobjectform.setWorkflowStatus(customobjectdata.getWorkflowStatus());
		customobjectform.setSdiAssociationsList(this.toSdiAssociations(customobjectdata.getSDIClassifications()));
		return customobjectform;
	}

	/**
	 * Builds a custom object from its form. Score and maturity data are keyed by the form's object
	 * type id, so that id must be set before calling.
	 */
	private BusinessObject toCustomObject(CustomObjectForm customobjectform) {
		CustomObject customobjectdata = new CustomObject();

		customobjectdata.setId(customobjectform.getId());
		customobjectdata.setObjectTypeId(customobjectform.getObjectTypeId());
		customobjectdata.setName(customobjectform.getName());
		customobjectdata.setCatalogId(customobjectform.getCatalogId());
		customobjectdata.setDefinition(customobjectform.getDefinition());
		customobjectdata.setDescription(customobjectform.getDescription());
		customobjectdata.setWorkflowStatus(customobjectform.getWorkflowStatus());
		customobjectdata.setPublish(String.valueOf(customobjectform.isPublish()));
		customobjectdata.setRating(customobjectform.getRating());
		customobjectdata.setDataValueScore(customobjectform.getDataValueScore());
		customobjectdata.setAuditHistory(customobjectform.getAuditHistory());
		customobjectdata.setSdiFlag(customobjectform.isSdiFlag());
		// The score service takes the object type id as a string, e.g. 105 becomes "105". The
		// maturity call below takes the int as it is.
		customobjectdata.setScoreConfig(dataValueScoreService
				.getDataValueScoreJsonForApi(customobjectform.getDataValueScore(), "" + customobjectform.getObjectTypeId()));
		customobjectdata.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(customobjectform.getMaturityLevel(), customobjectform.getObjectTypeId()));
		customobjectdata.setSDIClassifications(this.toSdiClassifications(customobjectform.getSdiAssociationsList()));
		return customobjectdata;
	}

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
		CustomTypeService customTypeService = new CustomTypeService();
		CustomTypeForm objectType = customTypeService.getCustomType(catalog.getCatalogTypeId());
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
				permission = PermissionKeyBuilder.buildPermissionKey(catatype,
						PermissionServiceUtil.OBJECT_ACTION.CREATE, moduleFromId);
			} else {
				permission = PermissionKeyBuilder.buildPermissionKey(catatype,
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
				permission = PermissionKeyBuilder.buildPermissionKey(catatype,
						PermissionServiceUtil.OBJECT_ACTION.EDIT, moduleFromId);
			} else {
				permission = PermissionKeyBuilder.buildPermissionKey(catatype,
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

		status = CatalogDao.checkCatalogNameExists(String.valueOf(catalog.getParentCatalogId()),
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
			logger.error(CatalogService.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}

		if ("xml".equalsIgnoreCase(format)) {
			return XmlFormatter.jsonToXml(jsonObject.toString());
		}
		return jsonObject.toString();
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
			logger.error(CatalogService.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}

		if ("xml".equalsIgnoreCase(format)) {
			return XmlFormatter.jsonToXml(jsonObject.toString());
		}
		return jsonObject.toString();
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
			logger.error(CatalogService.class.getName(), ex.getMessage());
			ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
		}
		if ("xml".equalsIgnoreCase(format)) {
			return XmlFormatter.jsonToXml(jsonObject.toString());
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
			return XmlFormatter.jsonToXml(object.toString());
		}
		return object.toString();
	}

	public final String getCatalogHierarchyAs(String catalogId,int objectTypeId,String format) {
		JSONObject object = new JSONObject();
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			// catalogId holds a JSON array of integer ids, e.g. "[3,7]".
			List<Integer> list=objectMapper.readValue(catalogId, new TypeReference<List<Integer>>() {});
			List<Catalog> catalogs = this.listCatalogs(list,objectTypeId,0,0);
			String catalogList = objectMapper.writeValueAsString(catalogs);
			object.put("Output", new JSONArray(catalogList));
		} catch (DAOException | IOException | JSONException ex) {
			logger.error("Exception Occured at getCatalogsAs method : {}", ex.getMessage());
			ApplicationUtil.putInJSONObject(object, "Output", ex.getMessage());
		}
		if ("xml".equalsIgnoreCase(format)) {
			return XmlFormatter.jsonToXml(object.toString());
		}
		return object.toString();
	}

    /**
     * For BGM_CUSTOM nodes, the id is looked up by asset type name in the custom-node master data.
     * An unknown name makes parseInt throw NumberFormatException.
     */
    private static int resolveObjectTypeId(BusinessObject bo) {
        if (bo.getNodeType() == Node.NodeType.BGM_CUSTOM) {
            LinkedHashMap<String, String> customNodes = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_CUSTOM_NODES, "NAME");
            return Integer.parseInt(customNodes.get(bo.getAssetType().getName()));
        }
        return bo.getObjectTypeId();
    }

	/**
	 * Checks each id separately and deletes only the permitted ones. The returned user object
	 * splits ids into SUCCESS_IDS, INVALID_IDS and FAILED_IDS.
	 */
	public final RequestStatus deleteCatalogs(List<Integer> catalogIds, Node.NodeType nodeType) {
		CatalogDao catalogDao = new CatalogDao(glossaryUtil.getUserDetails());
		RequestStatus requestStatus = new RequestStatus();
		List<String> failedCatalogIds = new ArrayList<>();
		List<String> successCatalogIds = new ArrayList<>();
		if (catalogIds == null || catalogIds.isEmpty()) {
			return new RequestStatus(false, "catalogIds list cannot be empty or null");
		} else {
			List<Catalog> catalogList;
			try {
				catalogList = this.listCatalogs(catalogIds, 0, 0, 0);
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
				 permission = PermissionKeyBuilder.buildPermissionKey(
						catatype, PermissionServiceUtil.OBJECT_ACTION.DELETE, module);
				}
				else {
					 permission = PermissionKeyBuilder.buildPermissionKey(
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
						requestStatus = catalogDao.deleteCategories(null, false, successCatalogIds);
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

	public final List<Catalog> listCatalogs(int parentCatalogId, int fillOptions) {
		CatalogDao c = new CatalogDao(glossaryUtil.getUserDetails());
		List<Catalog> catalogList = new CatalogDao(c.userDetails).getChildCatalogs(parentCatalogId, fillOptions);

		if (catalogList == null || catalogList.isEmpty()) throw new DAOException("Catalogs does not exists with ParentCatalogId " + parentCatalogId);

		List<Catalog> finalCatalogList = new ArrayList<>();
		String requiredPermission = "";

		final List<Integer> catTypeIds = catalogList.stream().map(Catalog::getCatalogTypeId)
				.collect(Collectors.toList());
				List<AssetType> assetTypes = new AssetTypeDao().getAssetTypesByCatalogTypeIds(catTypeIds);

		for (Catalog catalog : catalogList) {
			for (AssetType assetType : assetTypes) {
				if (catalog.getCatalogTypeId() == assetType.getCatalogTypeId()){
					String permissionsKey = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
					if(permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOG")
							|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM")
									|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
						requiredPermission = PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW,
								assetType.getModule(),String.valueOf(assetType.getObjectTypeId()));
						String requiredPermissionForListCat=PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS,
								assetType.getModule(),String.valueOf(assetType.getObjectTypeId()));
						if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),String.valueOf(catalog.getCatalogTypeId()),requiredPermission,glossaryUtil.getUserDetails())
								&& ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),String.valueOf(catalog.getCatalogTypeId()),requiredPermissionForListCat,glossaryUtil.getUserDetails())) {
							finalCatalogList.add(catalog);
						}
					}
					else {
						requiredPermission = PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
						String requiredPermissionForListCat = PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
						//for Permission check. if user don't have permission on that Catalogtype the user should not able to view others
						if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), requiredPermission, glossaryUtil.getUserDetails())) {
							if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), requiredPermissionForListCat, glossaryUtil.getUserDetails()))
								finalCatalogList.add(catalog);
						}
					}
					break;
				}
			}
		}
		if (finalCatalogList.isEmpty()) {
			if(requiredPermission.contains("_")){
				requiredPermission=requiredPermission.substring(0,requiredPermission.indexOf('_'));
			}
			throw new DAOException(glossaryUtil.permissionDeniedMessage(requiredPermission));
		}
		Map<Integer, List<Catalog>> catalogMap = finalCatalogList.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));
		catalogMap.entrySet().removeIf(k -> assetTypes.stream().noneMatch(at -> at.getCatalogTypeId() == k.getKey() && at.isEnabled()));
		
		List<Catalog> catalogsList = catalogMap.values().stream().flatMap(List::stream).collect(Collectors.toList());
		
		if (catalogsList.isEmpty()) throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
		
		if (APIConstants.isTypeFound(fillOptions,APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt())) catalogsList.forEach(this::loadExtendedProperties);
		
		return catalogsList;
	}

	public final RequestStatus importCatalog(int catalogId, int objectCatalogTypeId,CatalogImportHelper catalogImportHelper) {
		RequestStatus requestStatus = new RequestStatus();
		BusinessObjectPublisher bop = new BusinessObjectPublisher(glossaryUtil.getUserDetails());

		JSONObject data = null;
		int fileParser = BusinessObjectHelper.getCatalogObjectTypeId(objectCatalogTypeId);
		String strfileParser = "" + fileParser;
		String filepath = catalogImportHelper.getFilePath();
		if(StringUtils.isBlank(filepath) || "?".equals(filepath)) return new RequestStatus(false, "FilePath is Mandatory");
		
		String fileExtension = ApplicationUtil.getFileExtension(filepath);
		if(!"xlsx".equalsIgnoreCase(fileExtension)) return new RequestStatus(false, "Invalid File Template");
		
		//here get the existing list of white listed extension and compare the uploaded file extension is there or not
		List<String> whitelistFileExtension = ApplicationUtil.getWhitelistFileExtension();
		if(whitelistFileExtension!=null && !whitelistFileExtension.contains(ApplicationUtil.getFileExtension(filepath))) 
			return new RequestStatus(false, "Invalid File Format.");

		LinkedHashMap<String, Object> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");

		//here get the existing list of black listed file extension and compare the uploaded file extension is there or not
		if(fileExtensionMap!=null && fileExtensionMap.containsKey(ApplicationUtil.getFileExtension(filepath))) 
			return new RequestStatus(false, "Invalid File Format.");

		APIConstants.FilePathType filePathType = catalogImportHelper.getFilePathType();;
		// check filepath type is RELATIVE Or not
		if (filePathType == APIConstants.FilePathType.RELATIVE) { // filePath type as RELATIVE filePath is relative filepath
			filepath = ApplicationUtil.getDocumentAbsolutePath(filepath);
		}

		if (objectCatalogTypeId <= 0) return new RequestStatus(false, "Invalid ObjectCatalogTypeId");

		try {

			if (catalogId != -1) this.fetchCatalog(catalogId, true);

			int catTypeId = Integer.parseInt(strfileParser);

			if (catTypeId <= 0) return new RequestStatus(false, "Invalid ObjectCatalogTypeId");

			// ********* catalog must be enabled. ****************//
			AssetTypeDao assetTypeDao = new AssetTypeDao();
			CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(objectCatalogTypeId);
			if (customTypeForm != null && !customTypeForm.isEnabled()) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Cannot Import Catalog for Disabled AssetType..");
				return requestStatus;
			}

			Node.NodeType nodeType = null;
			UserDetails userDetails = glossaryUtil.getUserDetails();

			if (customTypeForm != null)
				nodeType = Node.NodeType.getNodeType(customTypeForm.getObjectTypeId());

			String uploadFileToTempPath = ApplicationUtil.uploadFileToTempPath(nodeType, catalogId, filepath);
			data = bop.importFile(catalogId, objectCatalogTypeId,catTypeId, uploadFileToTempPath, userDetails, null, null);
			if("Excel Header Does Not Match With Default Template, Use The Correct Template".equalsIgnoreCase(String.valueOf(data.get("List")))) {
				requestStatus.setStatusMessage("Excel Header Does Not Match With Default Template, Use The Correct Template");
				requestStatus.setRequestSuccess(false);
				return requestStatus;
			}
			requestStatus.setStatusMessage(String.valueOf(data.get("List")));
			requestStatus.setRequestSuccess(data.getBoolean("isSuccess"));
		} catch (DAOException e) {
			logger.error("Exception occured in importCatalog() method: {}",e.getMessage());
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Catalog does not exists with given catalogId " + catalogId);
		}catch(Exception e) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid file format... ");
			logger.error("Exception occured in importCatalog() method: {}",e.getMessage());
		}
		return requestStatus;
	}

	public final RequestStatus importCatalogByPath(String path, String catalogName, int objectCatalogTypeId,CatalogImportHelper catalogImportHelper) {
		RequestStatus requestStatus = new RequestStatus();
		String filepath = catalogImportHelper.getFilePath();
		if(filepath== null || "".equals(filepath.trim())) return new RequestStatus(false, "FilePath is Mandatory");
		
		String fileExtension = catalogImportHelper.getFilePath();
		if(!"xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(fileExtension))) return new RequestStatus(false, "Invalid File Template");
		
		APIConstants.FilePathType  filePathType = catalogImportHelper.getFilePathType();
		// check filepath type is RELATIVE Or not
		if (filePathType == APIConstants.FilePathType.RELATIVE) { // filePath type as RELATIVE filePath is relative filepath
			filepath = ApplicationUtil.getDocumentAbsolutePath(filepath);
		}
		
		//here get the existing list of white listed extension and compare the uploaded file extension is there or not
		List<String> whitelistFileExtension = ApplicationUtil.getWhitelistFileExtension();
		if(whitelistFileExtension!=null && !whitelistFileExtension.contains(ApplicationUtil.getFileExtension(fileExtension))) 
			return new RequestStatus(false, "Invalid File Format.");

		LinkedHashMap<String, Object> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");

		//here get the existing list of black listed file extension and compare the uploaded file extension is there or not
		if(fileExtensionMap!=null && fileExtensionMap.containsKey(ApplicationUtil.getFileExtension(fileExtension))) 
			return new RequestStatus(false, "Invalid File Format.");
		
		if ((path == null || path.trim().isEmpty()) && (catalogName == null || catalogName.trim().isEmpty())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Path or CatalogName Any One is Mandatory");
			return requestStatus;
		}
		
		if (path == null || path.trim().isEmpty()) {
			if (catalogName != null)
				path = catalogName.trim();
		} 
		String[] catsPath = null;
		catsPath = path.trim().split("/");
		if (catsPath != null) {
			if (path.charAt(0) == '/' || path.charAt(0) == '\\') {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("please give a valid path..");
				return requestStatus;
			}

			// Check only Once While Passing path that Last Catalog and CatalogName(Input): If both not matches then Log Catalog(Input).

			String actualcatalogName = catsPath[catsPath.length - 1];
			if (StringUtils.isEmpty(catalogName))
				catalogName = actualcatalogName;

			if (!actualcatalogName.equalsIgnoreCase(catalogName)) {
				if (catalogName != null && !StringUtils.isEmpty(catalogName)) {
					path = path +"/" + StringUtils.trimToEmpty(catalogName); // Assume passed Path is Correct and Catalog Name is New
				}
			}
		}
		RequestStatus status = createWorkBookAndAddColumns(path, catalogName, objectCatalogTypeId, filepath);
		
		if(status.isRequestSuccess()) {
			CatalogImportHelper _catalogImportHelper = new CatalogImportHelper();
			_catalogImportHelper.setFilePath(status.getStatusMessage());
			_catalogImportHelper.setFilePathType(APIConstants.FilePathType.ABSOLUTE);
			return this.importCatalog(-1,objectCatalogTypeId, _catalogImportHelper);
		}else {
			return status;
		}
	}

	private static void writeToFile(Workbook workbook, String outputLocation) {
		File newFile = new File(FilenameUtils.normalize(outputLocation));
		// write the workbook to the loc
		try (OutputStream output = Files.newOutputStream(newFile.toPath())) {
			workbook.write(output);
		} catch (FileNotFoundException e) {
			logger.error("Exception occured in writeToFile() method: {}",e.getMessage());
		} catch (IOException e) {
			logger.error("Exception occured in writeToFile() method: {}",e.getMessage());
		}

	}
	private static void styleHeaderCells(Cell excelPathHeader, Cell nameHeader,Workbook workbook) {
		CellStyle cs = workbook.createCellStyle();
		cs.setWrapText(true);
		XSSFCellStyle headerStyle = (XSSFCellStyle) workbook.createCellStyle(); 
		headerStyle.setWrapText(true);
		headerStyle.setLocked(true);
		headerStyle.setFillForegroundColor(new XSSFColor(new byte[] { (byte) 39, (byte) 170, (byte) 225 }));
		headerStyle.setAlignment(HorizontalAlignment.CENTER);
		headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		Font font = workbook.createFont();
		font.setBold(true);
		font.setColor(IndexedColors.WHITE.getIndex());
		headerStyle.setFont(font);

		excelPathHeader.setCellStyle(headerStyle);
		if (nameHeader != null)
			nameHeader.setCellStyle(headerStyle);
	}
	// Copies the uploaded workbook into the import folder and fills in the path and catalog name columns
	private static RequestStatus createWorkBookAndAddColumns(String path, String catalogName, int objectType,
			String filePath) {
		
		int pathIndex = 0;
		int nameIndex = 0;
		String pathHeader = "Path";
		String hierarchyHeader = "Catalog Hierarchy";
		String defaultHeader = "Catalog Name";
		String dirName = "importCatalog";
		
		Cell pathCell = null, nameCell = null;

		RequestStatus requestStatus = new RequestStatus(); 
		File file = new File(FilenameUtils.normalize(filePath));
		String dirPath = ApplicationUtil.DOC_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + dirName;
		File dir = new File(FilenameUtils.normalize(dirPath));
		if (!dir.exists()) {
			boolean result = dir.mkdir();
			if (!result) {
				logger.debug("Failed to create directory");
			}
		}
		String outputLocation = dirPath + ApplicationUtil.AMM_FILE_SEPERATOR + file.getName();

		try (InputStream inStream = Files.newInputStream(file.toPath()); Workbook uploadedWorkbook = WorkbookFactory.create(inStream)) {
			writeToFile(uploadedWorkbook, outputLocation);
			// Now we can reread them 
			try (InputStream rereadStream = Files.newInputStream(Paths.get(FilenameUtils.normalize(outputLocation)));
					Workbook wb = new XSSFWorkbook(rereadStream)) {
			Sheet sheet = wb.getSheetAt(0);

			Row headerRow = sheet.getRow(0);
			ExcelSheetReader excelSheetReader = new ExcelSheetReader();
			LinkedList<String> headerNames = excelSheetReader.getHeaderNames(headerRow);
			LinkedList<String> headerColName=new LinkedList<String>(headerNames);
			headerColName.replaceAll(String::toUpperCase);

			AssetTypeDao assetTypeDao = new AssetTypeDao();
			CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(objectType);
			if (customTypeForm != null && !customTypeForm.isEnabled()) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Cannot Import Catalog for Disabled AssetType.");
				return requestStatus;
			}

			int lastRow = sheet.getLastRowNum() + 1;
			for(int i=0;i<lastRow;i++) {
				Row rowone = sheet.getRow(i);	
				if (rowone != null) {
					int cellStartIndex=	rowone.getPhysicalNumberOfCells()-1;
					for(int j=cellStartIndex;j>=0;j--) {

						Cell cellone=rowone.getCell(j); 
						if (cellone!=null) { 
							String cellData = new DataFormatter().formatCellValue(cellone).trim();
							if(!cellData.trim().isEmpty()) {
								if ((pathHeader.equalsIgnoreCase(cellData) || hierarchyHeader.equalsIgnoreCase(cellData)) && i == 0) {
									pathIndex = cellone.getColumnIndex();
									pathCell = rowone.getCell(pathIndex);

									if (!hierarchyHeader.equalsIgnoreCase(cellData)) {
										pathCell.setCellValue("Path");
									} else {
										pathCell.setCellValue("Catalog Hierarchy");
									}
								}
								if (defaultHeader.equalsIgnoreCase(cellData) && i == 0) {
									nameIndex = cellone.getColumnIndex();
									nameCell = rowone.getCell(nameIndex);
									nameCell.setCellValue("Catalog Name");
								}

								if (i > 0 && (headerNames.contains(hierarchyHeader) || headerNames.contains(pathHeader))
										&& headerNames.contains(defaultHeader)) {
									pathCell = rowone.getCell(pathIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
									pathCell.setCellValue(path);
									nameCell = rowone.getCell(nameIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
									nameCell.setCellValue(catalogName);
								} 
								if (!headerNames.contains(hierarchyHeader) && !headerNames.contains(pathHeader) && !headerNames.contains(defaultHeader)){
									if (i > 0) {
										pathCell = rowone.createCell(headerNames.size());
										pathCell.setCellValue(path);
										
										nameCell = rowone.createCell(headerNames.size() + 1);
										nameCell.setCellValue(catalogName);
										
									}else {
										pathCell = rowone.createCell(headerNames.size());
										if (headerNames.contains(hierarchyHeader)) {
											pathCell.setCellValue(hierarchyHeader);
											
										} else if (headerColName.contains("RULE NAME") || headerColName.contains("POLICY NAME"))
											pathCell.setCellValue(hierarchyHeader);
										else
											pathCell.setCellValue(pathHeader);
										nameCell = rowone.createCell(headerNames.size() + 1);
										nameCell.setCellValue(defaultHeader);
										styleHeaderCells(pathCell, nameCell, wb);
									}
								}
							}
						}

						if (rowone.getRowNum() == lastRow) {
							styleHeaderCells(pathCell, nameCell, wb);
						}
					}
				}
			}
			writeToFile(wb, outputLocation);
			}


		} catch (FileNotFoundException e2) {
			logger.error("Exception occured in createWorkBookAndAddColumns() method: {}",e2.getMessage());
		} catch (IOException e2) {
			logger.error("Exception occured in createWorkBookAndAddColumns() method: {}",e2.getMessage());
		}

		requestStatus.setRequestSuccess(true);
		requestStatus.setStatusMessage(outputLocation);

		return requestStatus;
	}

	public final int resolveCatalogId(int objectCatalogTypeId, String catalogPath){
		if(catalogPath == null || "".equals(catalogPath.trim())) throw new DAOException("Catalog Path is Mandatory");
		
		if (objectCatalogTypeId <= 0) throw new DAOException("Invalid objectCatalogTypeId");

		// ********* catalog must be enabled. ****************//
		AssetTypeDao assetTypeDao = new AssetTypeDao();
		CustomTypeForm customTypeForm = assetTypeDao.getCustomTypeForm(objectCatalogTypeId);
		if (customTypeForm == null) throw new DAOException("Invalid objectCatalogTypeId");
		if (!customTypeForm.isEnabled()) throw new DAOException("Cannot View CatalogId for Disabled AssetType..");

		String[] catsPath = null;
		int parentCatId = 0, catId = 0, catTypeID = 0;
		if (!"".equals(catalogPath)) catsPath = catalogPath.split("/");
		
		if (catsPath != null) {
			for (String catalogName : catsPath) {
				Catalog catalog = findCatalogByName(catalogName, (parentCatId == 0) ? -1 : parentCatId, objectCatalogTypeId);
				if (catalog != null) {
					catId = catalog.getCatalogId();
					parentCatId = catId;
					catTypeID = catalog.getCatalogTypeId();
				}
				else throw new DAOException("Invalid Catalog path Or ObjectType");
			}
		}
		APIConstants.Module module = String.valueOf(customTypeForm.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?  APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
		String requiredPermission = "";
		if(catId > 0){
			String permissionsKey = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catTypeID));
			if(permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOG")
					|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM")
					|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
				requiredPermission = PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW,
						module,String.valueOf(customTypeForm.getObjectTypeId()));
			}
			else {
				requiredPermission = PermissionKeyBuilder.buildPermissionKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW, module);
			}
			//for Permission check. if user don't have permission on that Catalogtype the user should not able to view others
			if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catId),String.valueOf(objectCatalogTypeId),requiredPermission,glossaryUtil.getUserDetails())){
				if(requiredPermission.contains("_")){
					requiredPermission=requiredPermission.substring(0,requiredPermission.indexOf('_'));
				}
				throw new DAOException(glossaryUtil.permissionDeniedMessage(requiredPermission));
			}
		}

		return catId;
	}
	
	private static CustomTypeForm toCustomTypeForm(AssetType e){
		CustomTypeForm t = new CustomTypeForm();

		t.setId(e.getId());
		t.setName(e.getName());
		t.setDescription(e.getDescription());
		t.setEnabled(e.isEnabled());
		t.setDefinitionEnabled(e.isDefinitionEnabled());
		t.setSdiEnabled(e.isSdiEnabled());
		t.setSystemBased(e.isSystemBased());
		t.setDocsRequried(e.isDocumentsRequired());
		t.setEntityTitle(e.getTitle());
		t.setEntityColor(e.getColor());
		t.setCatalogTypeId(e.getCatalogTypeId());
		t.setCatalogsTypeId(e.getCatalogsTypeId());
		t.setDisplayOrder(e.getDisplayOrder());
		t.setObjectTypeId(e.getObjectTypeId());
		t.setScoreConfig(DataValueScoreService.buildScoreConfigJSON(new ScoreConfiguration()).toString());
		
		if (e.getModule() == APIConstants.Module.BUSINESS_GLOSSARY_MANAGER) {
			t.setModuleId(Integer.parseInt(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID));
		} else {
			t.setModuleId(Integer.parseInt(AMMObjectTypes.DATA_MARKETPLACE_ID));
		}
		return t;
	}	

    /**
     * The rule type id is parsed from its string constant; audit history, score config and
     * maturity are all keyed by it.
     */
    private BusinessObject toBusinessRule(BusinessRuleForm businessRule) {
        BusinessRule rule = new BusinessRule();
        rule.setId(businessRule.getId());
        rule.setCatalogId(businessRule.getCatalogId());
        rule.setName(businessRule.getName());
        rule.setDefinition(businessRule.getDefinition());
        rule.setDescription(businessRule.getDescription());
        rule.setNotes(businessRule.getNotes());
        rule.setWorkflowStatus(businessRule.getWorkflowStatus());
        rule.setObjective(businessRule.getObjective());
        rule.setStatus(businessRule.getStatus());
        rule.setCriticality(businessRule.getCriticality());
        rule.setPublish(businessRule.getPublish());
        rule.setObjectTypeId(Integer.parseInt(AMMObjectTypes.BGM_RULE_ID));
        rule.setAuditHistory(AuditHistoryUtil.getAuditHistory(businessRule.getId(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)));
        rule.setSdiFlag(businessRule.isSdiFlag());
        // The form's association list must be non-null, since it is streamed.
        rule.setSDIClassifications(toSdiClassifications(businessRule.getSdiAssociationsList()));
        rule.setScoreConfig(dataValueScoreService.getDataValueScoreJsonForApi(businessRule.getDataValueScore(), AMMObjectTypes.BGM_RULE_ID));
        rule.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(businessRule.getMaturityLevel(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)));
        return rule;
    }

    private BusinessObject toBusinessPolicy(BusinessPolicyForm businessPolicy) {
        BusinessPolicy policy = new BusinessPolicy();
        policy.setId(businessPolicy.getId());
        policy.setCatalogId(businessPolicy.getCatalogId());
        policy.setName(businessPolicy.getName());
        policy.setDefinition(businessPolicy.getDefinition());
        policy.setDescription(businessPolicy.getDescription());
        policy.setNotes(businessPolicy.getNotes());
        policy.setWorkflowStatus(businessPolicy.getWorkflowStatus());
        policy.setStatus(businessPolicy.getStatus());
        // The expiry type is set only for a non-empty validity; otherwise it keeps
        // BusinessPolicy's default.
        if (!ApplicationUtil.isNullOrEmpty(businessPolicy.getPolicyValidity())) {
            policy.setExpiryType(APIConstants.ExpiryType.getExpiryType(businessPolicy.getPolicyValidity()));
        }
        policy.setPolicyStartDate(businessPolicy.getPolicyStartDate());
        policy.setPolicyEndDate(businessPolicy.getPolicyEndDate());
        policy.setPublish(businessPolicy.getPublish());
        policy.setObjectTypeId(Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID));
        policy.setAuditHistory(AuditHistoryUtil.getAuditHistory(businessPolicy.getId(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)));
        policy.setUserDefinedField1(businessPolicy.getUserDefinedField_1());
        policy.setUserDefinedField2(businessPolicy.getUserDefinedField_2());
        policy.setUserDefinedField3(businessPolicy.getUserDefinedField_3());
        policy.setUserDefinedField4(businessPolicy.getUserDefinedField_4());
        policy.setUserDefinedField5(businessPolicy.getUserDefinedField_5());
        policy.setUserDefinedField6(businessPolicy.getUserDefinedField_6());
        policy.setUserDefinedField7(businessPolicy.getUserDefinedField_7());
        policy.setUserDefinedField8(businessPolicy.getUserDefinedField_8());
        policy.setUserDefinedField9(businessPolicy.getUserDefinedField_9());
        policy.setUserDefinedField10(businessPolicy.getUserDefinedField_10());
        policy.setSdiFlag(businessPolicy.isSdiFlag());
        policy.setScoreConfig(dataValueScoreService.getDataValueScoreJsonForApi(businessPolicy.getDataValueScore(), AMMObjectTypes.BGM_POLICY_ID));
        policy.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(businessPolicy.getMaturityLevel(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)));
        policy.setSDIClassifications(toSdiClassifications(businessPolicy.getSdiAssociationsList()));
        return policy;
    }
    /**
     * The list must be non-null and every name non-null for the sort. Empty input gives an empty
     * list; otherwise the result is ordered by name.
     */
    private static List<SDIAssociation> toSdiAssociations(List<SDIClassification> sdiClassifications) {
        List<SDIAssociation> sdiClasses = new ArrayList<>();
        List<SDIClassification> sortedClassifications = new ArrayList<>();
        String description = null;
        // every association gets the description of the last classification by name, cut to 500 characters
        if (!sdiClassifications.isEmpty()) {
            sortedClassifications = sdiClassifications.stream()
                .sorted((SDIClassification o1, SDIClassification o2) -> o1.getName().compareTo(o2.getName()))
                .collect(Collectors.toList());
            description = sortedClassifications.get(sdiClassifications.size() - 1).getDescription();
            if (description != null && description.length() > 500) {
                // E.g. a 620-character description keeps its first 500 characters.
                description = description.substring(0, 500);
            }
        }
        for (SDIClassification sdiClass : sortedClassifications) {
            SDIAssociation sdiAssociation = new SDIAssociation();
            sdiAssociation.setObjectId(sdiClass.getObjectId());
            sdiAssociation.setObjectTypeId(sdiClass.getObjectTypeId());
            sdiAssociation.setSdiClassId(sdiClass.getId());
            sdiAssociation.setSdiClassName(sdiClass.getName());
            sdiAssociation.setSdiDescription(description);
            sdiClasses.add(sdiAssociation);
        }
        return sdiClasses;
    }
    /**
     * Input order is kept, and a null description becomes "", so results never carry a null
     * description. The list itself must be non-null.
     */
    public static List<SDIClassification> toSdiClassifications(List<SDIAssociation> sdiAssociations) {
        ArrayList<SDIClassification> sdiClasses = new ArrayList<>();
        sdiAssociations.stream().map((sdiAssociation) -> {
            SDIClassification sdiClassification = new SDIClassification();
            sdiClassification.setObjectId(sdiAssociation.getObjectId());
            sdiClassification.setObjectTypeId(sdiAssociation.getObjectTypeId());
            sdiClassification.setId(sdiAssociation.getSdiClassId());
            sdiClassification.setName(sdiAssociation.getSdiClassName());
            sdiClassification.setDescription(sdiAssociation.getSdiDescription() == null ? "" : sdiAssociation.getSdiDescription());
            return sdiClassification;
        }).forEachOrdered((sdiClassification) -> {
            sdiClasses.add(sdiClassification);
        });
        return sdiClasses;
    }
    public final RequestStatus removeBusinessObject(BusinessObject bo) {
        // Ids of 0 or below are rejected before the type lookup.
        if (bo.getId() <= 0) {
            return new RequestStatus(false, "businessObjectId is mandatory");
        }
        Node.NodeType type;
        // The catalog type id is turned into a string to compare with the string constants; any id
        // matching none maps to BGM_CUSTOM.
        String objTypeId = bo.getAssetType().getCatalogTypeId() + "";
        if (objTypeId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
            type = Node.NodeType.BGM_TERM;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
            type = Node.NodeType.BGM_POLICY;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
            type = Node.NodeType.BGM_RULE;
        } else {
            type = Node.NodeType.BGM_CUSTOM;
        }
        return deleteBusinessObject(type, bo.getId());
    }
    /**
     * Same type mapping as removeBusinessObject, but with no id check, so an id of 0 passes
     * through.
     */
    public final RequestStatus saveBusinessObject(BusinessObject bo) {
        Node.NodeType type;
        String objTypeId = bo.getAssetType().getCatalogTypeId() + "";
        if (objTypeId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
            type = Node.NodeType.BGM_TERM;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
            type = Node.NodeType.BGM_POLICY;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
            type = Node.NodeType.BGM_RULE;
        } else {
            type = Node.NodeType.BGM_CUSTOM;
        }
        return createBusinessObject(type, bo);
    }
    public final String getAssetTypesAs(String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Jackson writes the list, which is parsed back as a JSONArray to nest under "Output".
            // On any failure "Output" holds the exception message instead, so callers must accept
            // both shapes.
            String assetTypes = new ObjectMapper().writeValueAsString(getAssetTypes(0,0));
            jsonResponse.put("Output", new JSONArray(assetTypes));
        } catch (Exception e) {
            logger.error("Exception Occured at getAssetTypesAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        // Only "xml", in any case, gives XML; null or any other value gives JSON.
        if ("xml".equalsIgnoreCase(responseType)) {
            return XmlFormatter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getCatalogsByAssetTypeAs(String name, int id, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String CatalogS = new ObjectMapper().writeValueAsString(getCatalogs(name, id));
            jsonResponse.put("Output", new JSONArray(CatalogS));
        } catch (Exception e) {
            logger.error("Exception Occured at getCatalogsByAssetTypeAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return XmlFormatter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getCatalogsByAssetTypeIdAs(int assetTypeId, int options, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String CatalogS = new ObjectMapper().writeValueAsString(getCatalogs(assetTypeId, options,0,0));
            jsonResponse.put("Output", new JSONArray(CatalogS));
        } catch (Exception e) {
            logger.error("Exception Occured at getCatalogsByAssetTypeIdAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return XmlFormatter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getAllCatalogsAs(int options, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String res = new ObjectMapper().writeValueAsString(getCatalogsWithBusinessObjects(options, 0,0));
            jsonResponse.put("Output", new JSONArray(res));
        } catch (Exception e) {
            logger.error("Exception Occured at getAllCatalogsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return XmlFormatter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
   public final RequestStatus createCatalogs(final List<Catalog> catalogs, int options) {
        List<Catalog> validCatalogListForCreation = new ArrayList<>();
        List<Object> invalidCatalogIdsAndCauseList = new ArrayList<>();
        List<String> uniqueKeyList = new ArrayList<>();
        RequestStatus requestStatus = new RequestStatus();
        List<Catalog> existingCatalogs;
        try {
            // Failing to read the existing catalogs ends the call before any entry is checked.
            existingCatalogs = getCatalogsWithBusinessObjects(0, 0, 0);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(CatalogService.class.getName()).log(Level.SEVERE, null, ex);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(ex.getMessage());
            return requestStatus;
        }
        List<Catalog> catalogsWithKnownParent = catalogs.stream().filter(c -> existingCatalogs.stream().anyMatch(cl -> {
            // An entry passes when its parent id is 0 or -1, meaning no parent, or names an
            // existing catalog id. Only the parent id is tested, so every entry sharing a parent
            // id lands on the same side.
            if (cl.getCatalogId() == c.getParentCatalogId() || c.getParentCatalogId() == -1 || c.getParentCatalogId() == 0) {
                return true;
            }
            return false;
        })).collect(Collectors.toList());
        List<Catalog> catalogsWithUnknownParent = catalogs.stream().filter((catalog) -> {
            // These are the entries whose parent id matches no accepted entry's parent id, i.e.
            // exactly the entries rejected above.
            return catalogsWithKnownParent.stream().noneMatch((c) -> {
                if (catalog.getParentCatalogId() == c.getParentCatalogId()) {
                    return true;
                }
                return false;
            });
        }).collect(Collectors.toList());
        for (Catalog catalog : catalogsWithUnknownParent) {
            // A rejected entry with parent -1 is dropped without a reason in INVALID_IDS; every
            // other rejected entry is reported by its parent id.
            if (catalog.getParentCatalogId() != -1) {
                invalidCatalogIdsAndCauseList.add(catalog.getParentCatalogId() + " -- Please provide valid ParentCatalogId");
            }
        }
        for (Catalog catalog : catalogsWithKnownParent) {
            // requestStatus is replaced by every validation, so after the loop it holds the last
            // entry's result until the insert overwrites it.
            requestStatus = validateCatalog(catalog, "CREATE");
            if (requestStatus.isRequestSuccess()) {
                // The key is parent id, type id and name joined by "--", e.g. "12--3--Sales". The
                // first entry with a key is kept and later ones are reported by name.
                if (uniqueKeyList.contains(catalog.getParentCatalogId() + "--" + catalog.getCatalogTypeId() + "--" + catalog.getCatalogName())) {
                    invalidCatalogIdsAndCauseList.add(catalog.getCatalogName() + " -- same catalog name found in given list");
                } else {
                    uniqueKeyList.add(catalog.getParentCatalogId() + "--" + catalog.getCatalogTypeId() + "--" + catalog.getCatalogName());
                    // 0 and -1 both mean no parent; everything past this point sees -1 for a root.
                    if (catalog.getParentCatalogId() == 0) {
                        catalog.setParentCatalogId(-1);
                    }
                    validCatalogListForCreation.add(catalog);
                }
            } else {
                invalidCatalogIdsAndCauseList.add(catalog.getCatalogName() + " -- " + requestStatus.getStatusMessage());
            }
        }

        if (!validCatalogListForCreation.isEmpty()) {
            AssetTypeDao assetTypeDao = new AssetTypeDao();
            List<Integer> catalogsTypeIdList = validCatalogListForCreation.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            List<AssetType> existingCatalogType = assetTypeDao.getAssetTypesByCatalogTypeIds(catalogsTypeIdList);
            // A disabled asset type is reported once by its type id, however many catalogs use it.
            existingCatalogType.stream().forEach(catalogType -> {
		if(false == catalogType.isEnabled()){
                  invalidCatalogIdsAndCauseList.add(catalogType.getCatalogTypeId()+" -- Cannot Create Catalog for Disabled AssetType..");
                }
            });
            // Type ids the lookup did not return are reported once per catalog.
            List<Catalog> inValidCatalogsAgainstCatalogTypeIds = validCatalogListForCreation.stream().filter(c -> {
                return existingCatalogType.stream().noneMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogsAgainstCatalogTypeIds.forEach((catalog) -> {
                 invalidCatalogIdsAndCauseList.add(catalog.getCatalogTypeId() + " -- InValid catalogType Id");
            });
             // Only catalogs whose type exists and is enabled go on to insert; the rest already
             // have a reason in the list.
             List<Catalog> activeCatalogs = validCatalogListForCreation.stream().filter(c -> {
                return existingCatalogType.stream().anyMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()&& ac.isEnabled()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            if (!activeCatalogs.isEmpty()) {
		CatalogDao catalogCreator = new CatalogDao(glossaryUtil.getUserDetails());
                catalogCreator.userDetails = glossaryUtil.getUserDetails();
                requestStatus = catalogCreator.insertCatalogs(activeCatalogs);
                // Extended properties are saved only when the insert succeeded and the options
                // carry the catalog extended properties flag.
                boolean extendedProperty = APIConstants.isTypeFound(options, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
                if (requestStatus.isRequestSuccess() && extendedProperty) {
                    existingCatalogType.forEach(catalogType -> {
                        activeCatalogs.stream().filter(c -> {
                            return !c.getFields().isEmpty() && catalogType.getCatalogTypeId()==c.getCatalogTypeId();
                        }).forEach(c -> {
                            String boFields;
                             // Nothing is saved when the resolved field JSON is empty or the empty
                             // array "[]". Here the first argument is the catalog type id and the
                             // mode is "CREATE"; updateCatalogs passes the catalog id and null.
                             if (!StringUtils.isEmpty(boFields = getKeyValueConfig(c.getCatalogTypeId()+"", catalogType.getCatalogsTypeId()+"", c.getFields(), "CREATE")) && !"[]".equals(boFields)) {
                                KeyValueSaver fieldSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
                                fieldSaver.saveKeyValues(c.getCatalogId()+"", c.getCatalogTypeId()+"", boFields, glossaryUtil.getUserDetails().getUserId());
                            }
                        });
                    });
                }
               
            }
            else{
                // With nothing to insert the call fails, but the reasons gathered above are still
                // attached below.
                requestStatus.setRequestSuccess(false);
            }
        
        }
        // INVALID_IDS is attached on success too, so a successful status can still carry rejected
        // entries.
        if (!invalidCatalogIdsAndCauseList.isEmpty()) {
            HashMap userObject = new HashMap();
            userObject.put("INVALID_IDS", invalidCatalogIdsAndCauseList);
            requestStatus.setUserObject(userObject);
        }
        // The DAO's own message is replaced by fixed text; only the success flag carries over.
        if (requestStatus.isRequestSuccess()) {
            requestStatus.setStatusMessage("Catalogs created successfully");
        } else {
            requestStatus.setStatusMessage("Failed to create catalogs");
        }
        return requestStatus;
    }

    /**
     * Updates the given catalogs.
     *
     * @param catalogs catalogs to update.
     * @param options fill options; extended properties are saved when they
     * include the catalog extended properties option.
     * @return Request status of the update operation.
     */
    public final RequestStatus updateCatalogs(final List<Catalog> catalogs, int options) {
        List<Catalog> validCatalogListForUpdation = new ArrayList<>();
        List<Object> invalidCatalogIdsAndCauseList = new ArrayList<>();
        List<String> uniqueKeyList = new ArrayList<>();
        RequestStatus requestStatus = new RequestStatus();
        AssetTypeDao assetTypeDao = new AssetTypeDao();

        for (Catalog catalog : catalogs) {
            requestStatus = validateCatalog(catalog, "EDIT");
            if (requestStatus.isRequestSuccess()) {
               if (uniqueKeyList.contains(catalog.getParentCatalogId() + "--" + catalog.getCatalogTypeId() + "--" + catalog.getCatalogName())) {
                    invalidCatalogIdsAndCauseList.add(catalog.getCatalogName() + " -- same catalog name found in given list");
                } else {
                    uniqueKeyList.add(catalog.getParentCatalogId() + "--" + catalog.getCatalogTypeId() + "--" + catalog.getCatalogName());
                    if (catalog.getParentCatalogId() == 0) {
                        catalog.setParentCatalogId(-1);
                    }
                    validCatalogListForUpdation.add(catalog);
                }
            } else {
                // Rejected entries are reported by catalog id here, where createCatalogs reports
                // them by name.
                invalidCatalogIdsAndCauseList.add(catalog.getCatalogId() + " -- " + requestStatus.getStatusMessage());
            }
        }

        if (!validCatalogListForUpdation.isEmpty()) {
            List<Integer> catalogsTypeIdList = validCatalogListForUpdation.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            List<AssetType> existingCatalogType = assetTypeDao.getAssetTypesByCatalogTypeIds(catalogsTypeIdList);
            existingCatalogType.forEach((catalogType) -> {
                 if(false == catalogType.isEnabled()){
                    invalidCatalogIdsAndCauseList.add(catalogType.getCatalogTypeId()+" -- Cannot update Catalog for Disabled AssetType..");
                }
            });
            List<Catalog> inValidCatalogsAgainstCatalogTypeIds = validCatalogListForUpdation.stream().filter(c -> {
                return existingCatalogType.stream().noneMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogsAgainstCatalogTypeIds.forEach((catalog) -> {
                 invalidCatalogIdsAndCauseList.add(catalog.getCatalogTypeId() + " -- InValid catalogType id.");
            });
            List<Catalog> activeCatalogs = validCatalogListForUpdation.stream().filter(c -> {
                return existingCatalogType.stream().anyMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()&& ac.isEnabled()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());

            // Only catalogs of existing, enabled types are looked up; the rest were already
            // reported.
            List<Integer> catalogIdList = activeCatalogs.stream().map(Catalog::getCatalogId).collect(Collectors.toList());
            List<Catalog> existingCatalogs;
            try {
                existingCatalogs = listCatalogs(catalogIdList, 0, 0, 0);
            } catch (DAOException ex) {
                java.util.logging.Logger.getLogger(CatalogService.class.getName()).log(Level.SEVERE, null, ex);
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(ex.getMessage());
                return requestStatus;
            }
            List<Integer> inValidCatalogAndParentId = new ArrayList<>();
            for (Catalog c : activeCatalogs) {
                for (Catalog ec : existingCatalogs) {
                    if (c.getCatalogId() == ec.getCatalogId()) {
                        
                        // The incoming parent id has already had 0 rewritten to -1, so a root is
                        // compared as -1. A catalog may not change parent or type here; an entry
                        // failing both checks is listed twice, which the id filter below
                        // tolerates.
                        if (ec.getParentCatalogId() != c.getParentCatalogId()) {
                            invalidCatalogIdsAndCauseList.add(c.getCatalogId() + " -- Invalid Combination of CatalogId and ParentCatalogId");
                            inValidCatalogAndParentId.add(c.getCatalogId());
                        } 
                        if (ec.getCatalogTypeId() != c.getCatalogTypeId()) {
                            invalidCatalogIdsAndCauseList.add(c.getCatalogId() + " -- Invalid Combination of CatalogId and CatalogTypeId");
                            inValidCatalogAndParentId.add(c.getCatalogId());
                        } 

                    }
                }
            }
            // Ids the lookup did not return are reported; they also drop out of byCatalogIds
            // below.
            List<Catalog> inValidCatalogIds = activeCatalogs.stream().filter(c -> {
                return !existingCatalogs.stream().anyMatch(ec -> {
                    if (ec.getCatalogId() == c.getCatalogId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogIds.forEach((catalog) -> {
                invalidCatalogIdsAndCauseList.add(catalog.getCatalogId() + " -- InValid catalog id.");
            });

            // Only catalogs found in the store whose parent and type both match are modified.
            List<Catalog> byCatalogIds = activeCatalogs.stream().filter(ac -> existingCatalogs.stream().anyMatch(ec -> {
                if (ec.getCatalogId() == ac.getCatalogId()) {

                    return true;
                }
                return false;
            })).filter(c -> {
                return inValidCatalogAndParentId.stream().noneMatch(i -> {
                    if (c.getCatalogId() == i) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            if (!byCatalogIds.isEmpty()) {
                CatalogDao catalogUpdator = new CatalogDao();
                CatalogDao catalogDao = new CatalogDao(catalogUpdator.userDetails);
                requestStatus = catalogDao.modifyCatalogs(byCatalogIds);
                boolean extendedProperty = APIConstants.isTypeFound(options, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
                // As in createCatalogs, fields are saved only after a successful modify with the
                // extended properties flag set.
                if (requestStatus.isRequestSuccess() && extendedProperty) {
                    existingCatalogType.forEach(catalogType -> {
                        byCatalogIds.stream().filter(c -> {
                            return !c.getFields().isEmpty() && catalogType.getCatalogTypeId()==c.getCatalogTypeId();
                        }).forEach(c -> {
                            String boFields;
                             // Field JSON is resolved by catalog id with no mode; an empty result
                             // or "[]" skips the save.
                             if (!StringUtils.isEmpty(boFields = getKeyValueConfig(c.getCatalogId()+"", c.getCatalogTypeId()+"", c.getFields(), null)) && !"[]".equals(boFields)) {
                                KeyValueSaver fieldSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
                                fieldSaver.saveKeyValues(c.getCatalogId()+"", c.getCatalogTypeId()+"", boFields, glossaryUtil.getUserDetails().getUserId());
                            }
                        });
                    });
                }
            }
            else{
                // With nothing left to modify the call fails, keeping the reasons list.
                requestStatus.setRequestSuccess(false);
            }
        }

        if (!invalidCatalogIdsAndCauseList.isEmpty()) {
            HashMap userObject = new HashMap();
            userObject.put("INVALID_IDS", invalidCatalogIdsAndCauseList);
            requestStatus.setUserObject(userObject);
        }
        if (requestStatus.isRequestSuccess()) {
            requestStatus.setStatusMessage("Catalogs updated successfully");
        } else {
            requestStatus.setStatusMessage("Failed to update Catalogs");
        }
        return requestStatus;
    }

}
