package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.BusinessTerm;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CatalogService {

	public BusinessGlossaryUtil glossaryUtil;
	
	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());

	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

	

	public final RequestStatus updateBusinessObjects2(Node.NodeType nodeType, List<BusinessObject> businessObjects) {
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
				AssetTypeDao2 typesDao = new AssetTypeDao2();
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
					BusinessPolicyService2 businessPolicyService = new BusinessPolicyService2(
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
						status = BusinessPolicyService2.checkNameExists(businessPolicy.getCatalogId() + "", businessPolicy.getName(),
								businessPolicy.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(businessPolicy.getName() + " : Name already exists");
						else
							businessPolicies.add(businessPolicy);
					}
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
					CustomObjectService2 customObjectService = new CustomObjectService2(glossaryUtil.getUserDetails());
					for (BusinessObject object : validBusinessObjects) {
						CustomObject customObject = ((CustomObject) object);
						status = CustomObjectService2.checkNameExists(customObject.getCatalogId() + "", customObject.getName(),
								customObject.getId() + "");
						if (status.isRequestSuccess())
							failedIds.add(customObject.getName() + " :  Name already exists");
						else
							customObjects.add(customObject);
					}
					List<CustomObjectForm> listVo = new ArrayList<>();
					customObjects.stream().map((obj) -> {
						CustomObjectForm form = toCustomObjectForm(obj);
						form.setObjectTypeId(resolveObjectTypeId(obj));
						return form;
					}).forEachOrdered((obj) -> {
						listVo.add(obj);
					});
					status = customObjectService.updateCustomObjects(listVo, null, false, false, true);
					// Every object in the batch is scored with the first form's object type id.
					// The empty check guards the get(0) call.
					if (status.isRequestSuccess() && !listVo.isEmpty()) {
						List<Integer> objectIds = listVo.stream().map(form -> form.getId()).collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(objectIds, listVo.get(0).getObjectTypeId(), null, false);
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
			// objects that sent fields.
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

	

}
