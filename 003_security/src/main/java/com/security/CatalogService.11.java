package com.security;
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
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.vo.BusinessTermVo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.util.ApplicationUtil;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import lombok.SneakyThrows;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes catalog queries, exports and deletes as JSON or XML strings, and converts between
 * glossary beans, forms and value objects. Every public method reports failure inside "Output" and
 * does not throw the exceptions it catches.
 */
public class CatalogService {

	/**
	 * Must be assigned before any term conversion runs, since toBusinessTerm reads user details
	 * from it.
	 */
	public BusinessGlossaryUtil glossaryUtil;
	
	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());

	/**
	 * A single shared service instance from getInstance is used by every CatalogService.
	 */
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

	/**
	 * Each CatalogService creates its own score service.
	 */
	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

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
			List<BusinessObject> node = this.getBusinessObjects(Node.NodeType.getNodeType(nodeType), nodeIds, 0, 0);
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
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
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
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
		} else {
			return json.toString();
		}
	}

	public final String getObjectsByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			List<BusinessObject> node = this.getObjectsByAssetList(objectType, objectName);
			String val = mapper.writeValueAsString(node);
			JSONArray arr = new JSONArray(val);
			json.put("Output", arr);
		} catch (Exception e) {
			logger.error("Exception Occured at getObjectsByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
		} else {
			return json.toString();
		}
	}

	/**
	 * The id is sent through ResponseBuilder with the requested response type. On failure the
	 * error object is returned as JSON even when XML was asked for.
	 */
	public final String getObjectId(String nodeType, int catalogId, String nodeName, String responseType) {

		JSONObject json = new JSONObject();
		String response;
		try {
			int objectId = this.getBusinessObjectIdByName(Node.NodeType.getNodeType(nodeType), catalogId, nodeName);
			response = ResponseBuilder.build("BusinessObject Id", "" + objectId, responseType);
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
			int objectId = this.getNodeId(objectType, assetName, objectName);
			response = ResponseBuilder.build("BusinessObject Id", "" + objectId, responseType);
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
			response = ResponseBuilder.build("BusinessObject Name", "" + objectName, responseType);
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
			String val = mapper.writeValueAsString(exportCatalogById(catalogId));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);

		} catch (Exception e) {
			logger.error("Exception Occured at exportCatalogAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
		} else {
			return json.toString();
		}
	}

	public final String exportCatalogByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(exportCatalogByAssetList(objectType, objectName));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);

		} catch (Exception e) {
			logger.error("Exception Occured at exportCatalogByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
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
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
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
			String val = mapper.writeValueAsString(deleteBusinessObjects(Node.NodeType.getNodeType(nodeType), nodeIds));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectsAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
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
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
		} else {
			return json.toString();
		}
	}

	public final String deleteObjectsByAsset(String objectType, String objectName, String responseType) {

		JSONObject json = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {
			String val = mapper.writeValueAsString(deleteObjectsByAssetList(objectType, objectName));
			JSONObject obj = new JSONObject(val);
			json.put("Output", obj);
		} catch (IOException | JSONException e) {
			logger.error("Exception Occured at deleteObjectsByAssetAs method : {}", e.getMessage());
			ApplicationUtil.putInJSONObject(json, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseType)) {
			String response = JsonXmlConverter.jsonToXml(json.toString());
			return response;
		} else {
			return json.toString();
		}
	}

	@SneakyThrows
	private static BusinessObject getObject(String nodeType, String nodeJson) {

		ObjectMapper mapper = new ObjectMapper();

		try {
			switch (Node.NodeType.getNodeType(nodeType)) {

			case TERM:
				return mapper.readValue(nodeJson, BusinessTerm.class);
			case RULE:
				return mapper.readValue(nodeJson, BusinessRule.class);
			case POLICY:
				return mapper.readValue(nodeJson, BusinessPolicy.class);
			case CUSTOM:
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

			case TERM:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessTerm.class));
			case RULE:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessRule.class));
			case POLICY:
				return mapper.readValue(nodeJson,
						mapper.getTypeFactory().constructCollectionType(ArrayList.class, BusinessPolicy.class));
			case CUSTOM:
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
		businesstermdata.setAuditHistory(AuditHistoryService.getAuditHistory(businessTermVo.getBusinessTermId(),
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
		// Both SDIenabled and SdiFlag are taken from the asset type's isSdiEnabled, not from the
		// term's own sdi flag as in toBusinessTermVo. With no asset type both keep the form's
		// defaults.
		if (businesstermdata.getAssetType() != null) {
			businessTermForm.setSDIenabled(businesstermdata.getAssetType().isSdiEnabled());
			businessTermForm.setSdiFlag(businesstermdata.getAssetType().isSdiEnabled());
		}
		businessTermForm.setSdiAssociationList(this.toSdiAssociations(businesstermdata.getSDIClassifications()));

		return businessTermForm;

	}

	/**
	 * Unlike toBusinessTermForm, the sdi flag here comes from the term's own flag. SDIenabled is
	 * set only when an asset type is present.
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

}
