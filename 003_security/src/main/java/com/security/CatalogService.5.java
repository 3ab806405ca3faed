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
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.businessglossary.vo.BusinessTermVo;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class CatalogService {

	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());

	/**
	 * Must be set before either method is called; it supplies user details and permission
	 * messages.
	 */
	public BusinessGlossaryUtil glossaryUtil;
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();
	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();
  

	public final RequestStatus createBusinessObject(Node.NodeType nodeType, BusinessObject businessObject) {
		RequestStatus status = null;

		// The raw catalog id must be positive; resolveCatalogId returning 0 then means the catalog
		// does not exist.
		if(businessObject.getCatalogId()<=0) {
			return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " is Invalid");
		}
		String ctalogId = String.valueOf(resolveCatalogId(businessObject.getCatalogId()));
		if("0".equals(ctalogId)) {
			return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " doesn't exists");
		}

		if("BGM_CUSTOM".equalsIgnoreCase(nodeType.toString())) {
			// The ids are compared as strings, so the resolved id must match the constant's text
			// exactly.
			if(ctalogId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)||ctalogId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)||ctalogId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
				return new RequestStatus(false, "Invalid Combination of NodeType and CatalogId");
			}
		}
		AssetTypeDao2 assetTypeDao =new AssetTypeDao2();
		CustomTypeForm customTypeForm = assetTypeDao.d(Integer.parseInt(ctalogId));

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
		RequestStatus statuss = validateBusinessObject(nodeType, businessObject, "ADD");
		if (!statuss.isRequestSuccess()) {
			return statuss;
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

			BusinessTermService term2=new BusinessTermService(glossaryUtil.getUserDetails());

			// The lookup reports success when the name already exists in the catalog, so success
			// here means a duplicate; null means no id is excluded from the match.
			RequestStatus chk = BusinessTermService.a(String.valueOf(term.getCatalogId()), term.getName(), null);

			if (chk.isRequestSuccess()) {
				return new RequestStatus(false, "BusinessTerm Name already exists");
			}
			status=term2.a(toBusinessTermForm(term));

			if(!status.isRequestSuccess()) {
				status.setRequestSuccess(false);
				status.setStatusMessage("Failed to Create Business Term");
			}else {
				// On success userObject holds the new object's id as an Integer; the score is
				// computed only after a successful create.
				DataValueScoreService.computeAndUpdateDataValueScore( ((Integer)status.getUserObject()).intValue(), Integer.valueOf(AMMObjectTypes.BGM_TERM_ID).intValue());   
			}

		}break;
		case BGM_RULE:
		{
			BusinessRule rule=(BusinessRule)businessObject;
			BusinessRuleService rule2=new BusinessRuleService(glossaryUtil.getUserDetails());

			RequestStatus statusss = BusinessRuleService.a(String.valueOf(rule.getCatalogId()),rule.getName(),null);

			if (statusss.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			status=rule2.a(toBusinessRuleForm(rule));
			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( ((Integer)status.getUserObject()).intValue(), Integer.valueOf(AMMObjectTypes.BGM_RULE_ID).intValue());				 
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

			BusinessPolicyService2 policy2=new BusinessPolicyService2(glossaryUtil.getUserDetails());

			RequestStatus statusss = BusinessPolicyService2.a(String.valueOf(policy.getCatalogId()),policy.getName(),null);

			if (statusss.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			BusinessPolicyForm form = toBusinessPolicyForm(policy);
			status=policy2.a(form);

			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( ((Integer)status.getUserObject()).intValue(), Integer.valueOf(AMMObjectTypes.BGM_POLICY_ID).intValue());
			}

		}break;
		case BGM_CUSTOM:
		{
			CustomObject obj=(CustomObject)businessObject;

			CustomObjectService2 obj2=new CustomObjectService2(glossaryUtil.getUserDetails());
			// For custom objects "-1" is passed as the id to exclude, where the other node types
			// pass null.
			RequestStatus statusss = CustomObjectService2.a(String.valueOf(obj.getCatalogId()),obj.getName(),"-1");
			if (statusss.isRequestSuccess()) {
				return new RequestStatus(false, "Name already exists");
			}

			CustomObjectForm form = toCustomObjectForm(obj);
			// The form's object type id is replaced with the resolved one, and that same value is
			// used for the score below.
			form.setObjectTypeId(resolveObjectTypeId(obj));

			status=obj2.a(null, false, form);

			if(status.isRequestSuccess()) {
				DataValueScoreService.computeAndUpdateDataValueScore( ((Integer)status.getUserObject()).intValue(), form.getObjectTypeId());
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
					keyValueSaver.b(""+((Integer)status.getUserObject()).intValue(), ""+(resolveObjectTypeId(businessObject)), keyValueJson, glossaryUtil.getUserDetails().getUserId());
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
			String ctalogId = String.valueOf(resolveCatalogId(businessObject.getCatalogId()));
			if("0".equals(ctalogId)) {
				return new RequestStatus(false, "CatalogId "+businessObject.getCatalogId()+ " doesn't exists");
			}
			AssetTypeDao2 assetTypeDao =new AssetTypeDao2();

			CustomTypeForm customTypeForm = assetTypeDao.d(Integer.parseInt(ctalogId));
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
				BusinessTermService term2=new BusinessTermService(glossaryUtil.getUserDetails());

				// The object's own id is excluded from the duplicate lookup, so saving it under
				// its unchanged name is not reported as a clash.
				status = BusinessTermService.a(String.valueOf(term.getCatalogId()), term.getName(), String.valueOf(term.getId()));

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
				Map<String, String> typeStatus = BusinessTermService.a(json);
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

				status = term2.a(vo,true);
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
					BusinessTermService.d(toBusinessTermForm(term));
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
				BusinessRuleService rule2=new BusinessRuleService(glossaryUtil.getUserDetails());

				status = BusinessRuleService.a(String.valueOf(rule.getCatalogId()),rule.getName(), String.valueOf(rule.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				status = rule2.a(toBusinessRuleForm(rule),true);

			}break;
			case BGM_POLICY: {
				BusinessPolicy policy=(BusinessPolicy)businessObject;
				BusinessPolicyService2 policy2=new BusinessPolicyService2(glossaryUtil.getUserDetails());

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
				status = BusinessPolicyService2.a(String.valueOf(policy.getCatalogId()),policy.getName(), String.valueOf(policy.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				BusinessPolicyForm form = toBusinessPolicyForm(policy);

				status = policy2.a(form,true);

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
					BusinessPolicyService2.b(form);
				}	

			}
			break;
			case BGM_CUSTOM: {
				CustomObject obj=(CustomObject)businessObject;
				CustomObjectService2 obj2=new CustomObjectService2(glossaryUtil.getUserDetails());

				status = CustomObjectService2.a(String.valueOf(obj.getCatalogId()),obj.getName(), String.valueOf(obj.getId()));

				if (status.isRequestSuccess()) {
					return new RequestStatus(false, "Name already exists");
				}

				CustomObjectForm form = toCustomObjectForm(obj);
				form.setObjectTypeId(resolveObjectTypeId(obj));
				status = obj2.a(form,true);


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
						keyValueSaver.b(""+businessObject.getId(), ""+resolveObjectTypeId(businessObject), keyValueJson, 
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


	
}
