package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.DocumentUtil;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationConstants;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads, looks up, deletes and exports business glossary objects (terms, rules, policies and
 * custom objects). Every public operation checks the caller's permission first. glossaryUtil must
 * be set before any method is called, because every path dereferences it.
 */
@SuppressWarnings("unchecked")
public class CatalogService {
	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
	public BusinessGlossaryUtil glossaryUtil;
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

	public final RequestStatus exportCatalog(int categoryId) {
		RequestStatus req = new RequestStatus();
		 // The workbook stays null unless an exporter returns one. A null workbook yields a failed
		 // status with no message and no file.
		 org.apache.poi.ss.usermodel.Workbook workBook = null;
		try {
			Catalog catalog = fetchCatalog(categoryId, true);
			int catalogTypeId = catalog.getCatalogTypeId();
			BusinessObjectHelper helper = new BusinessObjectHelper();
			// The permission is checked against the catalog type read from the fetched catalog, so
			// fetchCatalog runs before the access decision.
			boolean isPermitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(categoryId),
					String.valueOf(catalogTypeId), "com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog",
					glossaryUtil.getUserDetails());
			if (!isPermitted)
				return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog");

			int customCatalogID = BusinessObjectHelper.getCatalogObjectTypeId(catalogTypeId);
			// Terms, policies and rules are exported by CatalogDao2. Any other object type is
			// treated as a custom type and exported through its CustomTypeForm.
			if (customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)
					|| customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)
					|| customCatalogID == Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)) {
				CatalogDao2 catalogDao = new CatalogDao2(glossaryUtil.getUserDetails());
				workBook = catalogDao.exportCatalog(String.valueOf(categoryId), catalogTypeId, "-1");
			} else {
				AssetTypeDao2 assetDAO = new AssetTypeDao2();
				CustomTypeForm customTypeForm = assetDAO.getCustomTypeForm(customCatalogID);
				CustomObjectService2 objectService = new CustomObjectService2(glossaryUtil.getUserDetails());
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
				BusinessTermCategoryService termService = new BusinessTermCategoryService();
				TermVo vo = termService.getTerm(businessObjectId);
				businessObject = toBusinessTerm(vo);
				break;
			case BGM_RULE:
				BusinessRuleService ruleService = new BusinessRuleService();
				BusinessRuleVo ruleVo = ruleService.getRule(businessObjectId);
				businessObject = toBusinessRule(ruleVo);
				break;
			case BGM_POLICY:
				BusinessPolicyService2 policyService = new BusinessPolicyService2();
				BusinessPolicyForm policyForm = policyService.getPolicy(businessObjectId);
				businessObject = toBusinessPolicy(policyForm);
				break;
			case BGM_CUSTOM:
				CustomObjectService2 customService = new CustomObjectService2();
				CustomObject customObject = customService.getCustomObject(businessObjectId);
				businessObject = toCustomObject(customObject);
				// Only custom objects get their object type id and audit history here. The other
				// types keep whatever their converters set.
				businessObject.setObjectTypeId(assetType.getObjectTypeId());
				/** Get auditHistory of BusinessObject **/
				List<AuditLogVo2> auditLogVos = BusinessObjectHelper.getAuditHistory(businessObjectId,
						assetType.getObjectTypeId());
				businessObject.setAuditHistory(auditLogVos);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			businessObject.setAssetType(assetType);

			/** SDI classification check when flags are disabled or enabled **/
			List<SdiClassificationVO> classificationVOs = businessObject.getSDIClassifications();
			// When SDI is disabled for the asset type, existing classifications are dropped and
			// sdiFlag is inverted. Objects with no classifications are left untouched.
			if (!assetType.isSdiEnabled() && !classificationVOs.isEmpty()) {
				businessObject.setSDIClassifications(new ArrayList<>());
				businessObject.setSdiFlag(!businessObject.isSdiFlag());
			}
			return businessObject = populateFieldValues(businessObject);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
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
		BusinessObjectFieldSaver saver = new BusinessObjectFieldSaver(resource);
		List<EntityFieldVO> entityFieldVOs = saver.getFields(keyValue);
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
			List<String> businessObjectIds2 = validObjectIds.stream().map(String::valueOf).collect(Collectors.toList());
			switch (objectType) {
			case BGM_TERM:
				BusinessTermService termService = new BusinessTermService();
				List<TermVo> vos = termService.getTerms(businessObjectIds2,limit,offset);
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
				BusinessPolicyService2 policyService = new BusinessPolicyService2();
				List<BusinessPolicyForm> policyForms = policyService.getPolicies(businessObjectIds2,limit,offset);
				policyForms.stream().map(this::toBusinessPolicy).map(businessPolicy -> {
					businessPolicy.setAssetType(finalAssetType);
					return businessPolicy;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;
			case BGM_CUSTOM:
				CustomObjectService2 customService = new CustomObjectService2();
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
				List<SdiClassificationVO> classificationVOs = new ArrayList<>();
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
			throw rethrow$(thrown);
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
			AssetTypeDao2 dao = new AssetTypeDao2();
			CustomTypeForm customTypeForm = dao.getCustomTypeFormByCatalogId(catalogId);
			if (customTypeForm == null)
				throw new Exception("Invalid customTypeForm");

			// All objects in the category share the asset type built from the catalog's custom
			// type form.
			AssetType finalAssetType = toAssetType(customTypeForm);
			
			switch (objectType) {
			case BGM_TERM:
				BusinessTermCategoryService termService = new BusinessTermCategoryService();
				// An empty category is reported as "Invalid categoryId", the same as a bad id.
				List<TermVo> vos = termService.getTermsByCategories(categoryIds, isPaginationRequired,limit,offset);
				if (vos.isEmpty())
					throw new Exception("Invalid categoryId");
				vos.stream().map(this::toBusinessTerm).map(businessTerm -> {
					businessTerm.setAssetType(finalAssetType);
					return businessTerm;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;
			case BGM_RULE:
				BusinessObjectService objectService = new BusinessObjectService(glossaryUtil.getUserDetails());
				List<BusinessRuleForm> rules = objectService.getRulesByCategories(categoryIds, con, false, limit, offset);
				if (rules.isEmpty())
					throw new Exception("Invalid categoryId");
				rules.stream().map(this::toBusinessRule).map(businessRule -> {
					businessRule.setAssetType(finalAssetType);
					return businessRule;
				}).forEachOrdered(ruleBusinessObjects::add);
				break;

			case BGM_POLICY:
				BusinessPolicyService policyService = new BusinessPolicyService();
				List<BusinessPolicy> policies = policyService.getPoliciesByCategories(Arrays.asList(categoryId),limit,offset);
				if (policies.isEmpty())
					throw new Exception("Invalid categoryId");
				policies.stream().forEach(p -> p.setAssetType(finalAssetType));
				policies.forEach(ruleBusinessObjects::add);
				break;
			case BGM_CUSTOM:
				CustomObjectService customService = new CustomObjectService();
				List<CustomObjectForm> customObjectForms = customService.getCustomObjectsByCategories(categoryIds, isPaginationRequired, con, false, limit, offset);
				if (customObjectForms.isEmpty())
					throw new Exception("Invalid categoryId");
				customObjectForms.stream().map(customObjectForm -> {
					BusinessObject customObject = toCustomObject(customObjectForm);
					customObject.setAssetType(finalAssetType);
					/** Get auditHistory of BusinessObject **/
					List<AuditLogVo2> auditLogVos = BusinessObjectHelper.getAuditHistory(customObjectForm.getId(), finalAssetType.getObjectTypeId());
					customObject.setAuditHistory(auditLogVos);
					return customObject;
				}).forEach(ruleBusinessObjects::add);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			if (!ruleBusinessObjects.isEmpty()) {
			/** SDI classification check when flags are disabled or enabled **/
				List<SdiClassificationVO> classificationVOs = new ArrayList<SdiClassificationVO>();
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
			throw rethrow$(thrown);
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
				BusinessPolicyService2 policyService = new BusinessPolicyService2();
				businessObjectId = policyService.getPolicyId("" + categoryId, businessObjectName);
				break;
			case BGM_CUSTOM:
				CustomObjectService2 customService = new CustomObjectService2();
				businessObjectId = customService.getCustomObjectId("" + categoryId, businessObjectName);
				break;
			default:
				throw new Exception("Invalid Node Type");
			}
			return businessObjectId;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * getBusinessObject runs first to prove the object exists and that the caller may VIEW it. Any
	 * failure becomes a failed status instead of an exception, and only then is DELETE access
	 * checked.
	 */
	public final RequestStatus deleteBusinessObject2(Node.NodeType objectType, int businessObjectId) {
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
			BusinessPolicyService2 policyService = new BusinessPolicyService2(glossaryUtil.getUserDetails());
			req = policyService.deletePolicy(businessObjectId);
			break;
		case BGM_CUSTOM:
			CustomObjectService2 customService = new CustomObjectService2(glossaryUtil.getUserDetails());
			req = customService.deleteCustomObject(businessObjectId);
			break;
		default:
			return new RequestStatus(false, "Invalid nodeType");
		}
		return req;

	}

	public final RequestStatus deleteBusinessObjects2(Node.NodeType objectType, List<Integer> businessObjectIds) {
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
			BusinessPolicyService2 policyService = new BusinessPolicyService2(glossaryUtil.getUserDetails());
			req = policyService.deletePolicies(validIds);
			break;

		case BGM_CUSTOM:
			CustomObjectService2 customService = new CustomObjectService2(glossaryUtil.getUserDetails());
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
			BusinessPolicyService2 policyService = new BusinessPolicyService2(glossaryUtil.getUserDetails());
			req = policyService.deletePolicies(customIds);
			break;
		case BGM_CUSTOM:
			CustomObjectService2 customService = new CustomObjectService2(glossaryUtil.getUserDetails());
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
				int catalogId = resolveCategoryId(Integer.parseInt(id), clusterName);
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
			throw rethrow$(thrown);
		}
	}

}
