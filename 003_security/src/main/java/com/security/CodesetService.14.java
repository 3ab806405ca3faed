package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.api.util.SystemManagerUtil;
import com.erwin.util.dateutil.DateFormatUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.exceptions.DaoException;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import lombok.SneakyThrows;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over codeset assignment for document and attribute nodes. Every path first checks that
 * the current user is assigned to the codeset's category, then hands off to a document or catalog
 * service built from the same access token.
 */
public class CodesetService{

	private static final Logger logger = LogManager.getLogger(CodesetService.class);

	private static final String PERMISSION_CSM_CODESET_CATEGORY = "CSM_CODESET_CATEGORY";
	private static final String RETURN = "Output";

	public CodesetManagerUtil codesetManagerUtil;
	private ObjectMapper objectMapper;

	/**
	* This service is used to assign codeset to given node
	*/
	public final RequestStatus assignCodeset(Node.NodeType nodeType,int nodeId,Codeset codeset){
		RequestStatus status;
		// A zero or negative result means the codeset id did not resolve. Permission is granted
		// per category, not per codeset, so the category id is what gets checked below.
		int categoryId = this.getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
		if(categoryId <= 0){
			status = new RequestStatus(false, "Invalid codeset id");
			return status;
		}
		if(!PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
			status = new RequestStatus(false, "User is not assign to given codeset");
			return status;
		}
		switch(nodeType){
			case DOCUMENT:
				// A new service and util are built on every call, carrying this caller's access
				// token.
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodeset(nodeId, codeset);
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				List<Codeset> codesetAsList = new ArrayList<>();
				codesetAsList.add(codeset);
				status = catalogService.assignCodesetsToNode(nodeType, nodeId, codesetAsList);
				break;
			default:
				status = new RequestStatus(false, "Invalid nodeType");
				break;
		}
		return status;
	}

	public final RequestStatus assignCodesets(Node.NodeType nodeType,int nodeId,List<Codeset> codesets){
		RequestStatus status;
		List<Codeset> filteredCodesets = new ArrayList<>();
		List<String> inValidIds = new ArrayList<>();
		// Each id lands in exactly one list. Unresolved ids get the "--Invalid codeset id" suffix,
		// while ids the user is not assigned to are listed bare. One bad id does not stop the
		// others.
		codesets.forEach(codeset->{
			int categoryId = this.getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
			if(categoryId <= 0){
				inValidIds.add(codeset.getId() + "--Invalid codeset id");
				return;
			}
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesets.add(codeset);
			}else{
				inValidIds.add(codeset.getId()+"");
			}
		});
		// If every codeset was rejected, the collected INVALID_IDS are dropped and only this
		// message is returned.
		if(filteredCodesets.isEmpty()) {
			status = new RequestStatus(false, "User is not assign to given codesets");
			return status;
		}
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodesets(nodeId, filteredCodesets);
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				status = catalogService.assignCodesetsToNode(nodeType, nodeId, filteredCodesets);
				break;
			default:
				// Returns before INVALID_IDS is attached, so an unknown nodeType hides the per-id
				// results.
				return new RequestStatus(false, "Invalid nodeType");
		}
		// INVALID_IDS rides on the downstream status only when at least one codeset was assigned.
		// Example: ids 5, 7 and 9, where 7 is unresolved, give INVALID_IDS ["7--Invalid codeset
		// id"] alongside the status for 5 and 9.
		if(!inValidIds.isEmpty()){
			Map<String, List<String>> userObject = new HashMap<>();
			userObject.put("INVALID_IDS", inValidIds);
			status.setUserObject(userObject);
		}
		return status;
	}

	/**
	 * Same filtering as assignCodesets, but on bare ids; override is passed through unchanged to
	 * the node service.
	 */
	public final RequestStatus assignCodesetIds(Node.NodeType nodeType,int nodeId,List<Integer> codesetIds,boolean override){
		RequestStatus status;
		List<Integer> filteredCodesets = new ArrayList<>();
		List<String> inValidIds = new ArrayList<>();
		codesetIds.forEach(codesetId->{
			int categoryId = this.getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
			if(categoryId <= 0l){
				inValidIds.add(codesetId + "--Invalid codeset id");
				return;
			}
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesets.add(codesetId);
			}else{
				inValidIds.add(codesetId + "");
			}
		});
		if(filteredCodesets.isEmpty()) {
			status = new RequestStatus(false, "User is not assign to given codesetIds");
			return status;
		}
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodesetIds(nodeId, filteredCodesets, override);
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				status = catalogService.assignCodesetIds(nodeType, nodeId, filteredCodesets, override);
				break;
			default:
				return new RequestStatus(false, "Invalid nodeType");
		}
		if(!inValidIds.isEmpty()){
			Map<String, List<String>> userObject = new HashMap<>();
			userObject.put("INVALID_IDS", inValidIds);
			status.setUserObject(userObject);
		}
		return status;
	}

	public final RequestStatus unassignExistingCodesets(Node.NodeType nodeType,int nodeId){
		CodesetHelper helper;
		RequestStatus status;
		List<Codeset> codesets = new ArrayList<>();
		List<Integer> filteredCodesets = new ArrayList<>();
		try{
			// If the lookup throws, the exception is only logged and codesets stays the empty list
			// from above. The method then ends with "User is not Assigned".
			helper = new CodesetHelper();
			codesets = helper.getAssignedCodesets(nodeType, nodeId);
			if(codesets == null || codesets.isEmpty()){
				status = new RequestStatus(false, "Assigned Codesets doesn't exists");
				return status;
			}
		}catch(DaoException ex){
			logger.error("Exception occured in unassignExistingCodesets() method: " + ex.getMessage(), ex);
		}
		codesets.forEach((codeset) -> {
			int categoryId = this.getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
			// Unlike the assign methods, there is no check for an unresolved category here;
			// whatever id comes back goes straight to the permission check.
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesets.add(codeset.getId());
			}
		});
		if(filteredCodesets.isEmpty()) {
			status = new RequestStatus(false, "User is not Assigned");
			return status;
		}
		// The category check alone is not enough to unassign. Each node type also needs its own
		// "validvalues.edit" permission on the node itself.
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				// The cast to ArrayList relies on filteredCodesets being created as an ArrayList
				// above. Changing that declaration would break this call at runtime.
				status = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.SM_COLUMN_ID,
						"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit",
						systemEnvService.systemManagerUtil.getUserDetails())
						? new CodesetHelper().unassignExistingCodesets(nodeType, nodeId, (ArrayList<Integer>) filteredCodesets)
						: systemEnvService.systemManagerUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit");
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
						"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit",
						catalogService.businessGlossaryUtil.getUserDetails())){
					helper = new CodesetHelper();
					RequestStatus nodeIdStatus = new RequestStatus();
					// The nodeId check happens only for attributes, and only after the permission
					// check has passed.
					if(nodeId <= 0){
						nodeIdStatus.setRequestSuccess(false);
						nodeIdStatus.setStatusMessage("NodeId is mandatory");
						status = nodeIdStatus;
					}else{
						status = helper.unassignExistingCodesets(nodeType, nodeId, (ArrayList<Integer>) filteredCodesets);
					}
				}else{
					status = catalogService.businessGlossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
				}
				break;
			default:
				return new RequestStatus(false, "Invalid nodeType");
		}
		return status;
	}

	@SneakyThrows
	public final List<Codeset> getCodesetsForUser(Node.NodeType nodeType,int nodeId){
		List<Codeset> codesets;
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = systemEnvService.getAssignedCodesets(nodeId);
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = catalogService.getAssignedCodesets2(nodeType, nodeId);
				break;
			default:
				throw new Exception("Invalid nodeType");
		}
		// Both an empty result and a fully filtered-out result are reported as exceptions, never
		// as an empty list.
		if(codesets == null || codesets.isEmpty()) {
			throw new Exception("Assigned Codesets doesn't exists");
		}
		List<Codeset> filteredCodesets = new ArrayList<>();
		codesets.forEach((codeset) -> {
			int categoryId = this.getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesets.add(codeset);
			}
		});
		if(filteredCodesets.isEmpty()){
			throw new Exception("User is not Assigned");
		}
		return filteredCodesets;
	}

	@SneakyThrows
	public final List<Codeset> getAssignedCodesetsForUser(Node.NodeType nodeType,int nodeId,int isManualDomainType){
		List<Codeset> codesets = new CodesetHelper().getAssignedCodesets(nodeType, nodeId);
		if(codesets == null || codesets.isEmpty()) {
			throw new Exception("Assigned Codesets doesn't exists");
		}
		// This list may end up empty. It is still passed downstream, and only an empty result from
		// the node service raises "User is not Assigned".
		ArrayList<Integer> filteredCodesetIds = new ArrayList<>();
		codesets.forEach((codeset) -> {
			int categoryId = this.getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesetIds.add(codeset.getId());
			}
		});
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = systemEnvService.getAssignedCodesetsWithOptions(nodeId, filteredCodesetIds, isManualDomainType);
				break;
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = catalogService.getAssignedCodesetsWithOptions(nodeType, nodeId, filteredCodesetIds, isManualDomainType);
				break;
			default:
				throw new Exception("Invalid nodeType");
		}
		if(codesets.isEmpty()){
			throw new Exception("User is not Assigned");
		}
		return codesets;
	}

	@SneakyThrows
	public final List<CodeValue> getValidValues(Node.NodeType nodeType,int nodeId,int nodeDefaultId){
		switch(nodeType){
			case DOCUMENT:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				return systemEnvService.getValidValues(nodeId, nodeDefaultId);
			case ATTRIBUTE:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				return catalogService.getValidValues2(nodeType, nodeId, nodeDefaultId);
			default:
				throw new Exception("Invalid nodeType");
		}
	}

	/**
	 * The JSON codeset is deserialized and assigned, and the result is wrapped as {"Output":
	 * status}. On a parse or serialization failure, Output holds the error message instead.
	 */
	public final String assignCodesetAs(String outputType,String nodeType,int nodeId,String codeset){
		JSONObject outputObj = new JSONObject();
		try{
			Codeset codesetVal = this.objectMapper.readValue(codeset, Codeset.class);
			RequestStatus status = this.codesetManagerUtil.assignCodeset(Node.NodeType.getNodeType(nodeType), nodeId, codesetVal);
			String json = this.objectMapper.writeValueAsString(status);
			outputObj.put(RETURN, new JSONObject(json));
		}catch(JSONException | IOException error){
			logger.error("Exception Occured at method assignCodesetAs :{}", error.getMessage());
			ApplicationUtil.putInJSONObject(outputObj, RETURN, error.getMessage());
		}
		// The JSON is always built first. "xml", in any letter case, converts the finished JSON;
		// any other value returns JSON.
		if("xml".equalsIgnoreCase(outputType)){
			return XmlFormatter.jsonToXml(outputObj.toString());
		}
		return outputObj.toString();
	}

	public final String assignCodesetsAs(String nodeType,int nodeId,String codesets,boolean override,String outputType){
		JSONObject outputObj = new JSONObject();
		try{
			List<Codeset> codesetList = this.objectMapper.readValue(codesets, new TypeReference<List<Codeset>>(){});
			RequestStatus status = this.codesetManagerUtil.assignCodesets(Node.NodeType.getNodeType(nodeType), nodeId, codesetList, override);
			String json = this.objectMapper.writeValueAsString(status);
			outputObj.put(RETURN, new JSONObject(json));
		}catch(JSONException | IOException error){
			logger.error("Exception Occured at method assignCodesetsAs :{}", error.getMessage());
			ApplicationUtil.putInJSONObject(outputObj, RETURN, error.getMessage());
		}
		if("xml".equalsIgnoreCase(outputType)){
			return XmlFormatter.jsonToXml(outputObj.toString());
		}
		return outputObj.toString();
	}

	public final String unassignExistingCodesetsAs(String nodeType,int nodeId,String outputType){
		JSONObject outputObj = new JSONObject();
		try{
			RequestStatus status = this.codesetManagerUtil.unassignExistingCodesets(Node.NodeType.getNodeType(nodeType), nodeId);
			String json = this.objectMapper.writeValueAsString(status);
			outputObj.put(RETURN, new JSONObject(json));
		}catch(JSONException | IOException error){
			logger.error("Exception Occured at method unassignExistingCodesetsAs :{}", error.getMessage());
			ApplicationUtil.putInJSONObject(outputObj, RETURN, error.getMessage());
		}
		if("xml".equalsIgnoreCase(outputType)){
			return XmlFormatter.jsonToXml(outputObj.toString());
		}
		return outputObj.toString();
	}

	public final String getAssignedCodesetsAs(String nodeType,int nodeId,int isManualDomain,String outputType){
		JSONObject outputObj = new JSONObject();
		try{
			List<Codeset> codesetList = this.getAssignedCodesetsForUser(Node.NodeType.getNodeType(nodeType), nodeId, isManualDomain);
			String json = this.objectMapper.writeValueAsString(codesetList);
			outputObj.put(RETURN, new JSONArray(json));
		}catch(Exception error){
			logger.error("Exception Occured at method getAssignedCodesetsAs :{}", error.getMessage());
			ApplicationUtil.putInJSONObject(outputObj, RETURN, error.getMessage());
		}
		if("xml".equalsIgnoreCase(outputType)){
			return XmlFormatter.jsonToXml(outputObj.toString());
		}
		return outputObj.toString();
	}

	public final String getValidValuesAs(String nodeType,int nodeId,int nodeDefaultId,String outputType){
		JSONObject outputObj = new JSONObject();
		try{
			List<CodeValue> validValues = this.getValidValues(Node.NodeType.getNodeType(nodeType), nodeId, nodeDefaultId);
			String json = this.objectMapper.writeValueAsString(validValues);
			outputObj.put(RETURN, new JSONArray(json));
		}catch(Exception error){
			logger.error("Exception Occured at method getValidValuesAs :{}", error.getMessage());
			ApplicationUtil.putInJSONObject(outputObj, RETURN, error.getMessage());
		}
		if("xml".equalsIgnoreCase(outputType)){
			return XmlFormatter.jsonToXml(outputObj.toString());
		}
		return outputObj.toString();
	}

	/**
	 * Validates the list in order and mutates each entry in place, so callers see trimmed keys and
	 * values and filled-in defaults. SUCCESS_IDS holds the accepted KeyValue objects. INVALID_IDS
	 * holds "<key>-reason" strings.
	 */
	public final Map validateKeyValues(List<KeyValue> keyValueList){
		Map resp = new HashMap();
		List<String> inValidKeyVals = new ArrayList<>();
		List<KeyValue> tempList = new ArrayList<>(keyValueList.size());
		for(KeyValue val:keyValueList){
			// Trimming comes first, so the length limits and the empty-key check apply to the
			// trimmed text. Example: "  " becomes "" and is rejected as empty.
			val.setKey(val.getKey().trim());
			val.setValue(val.getValue().trim());
			if(val.getKey().length() > 300){
				inValidKeyVals.add(val.getKey()+"-Key length should not allow more than 300");
				continue;
			}
			if(val.getValue().length() > 4000){
				inValidKeyVals.add(val.getKey()+"-Value length should not allow more than 4000");
				continue;
			}
			if(val.getKey().length() <= 0){
				inValidKeyVals.add(val.getKey()+"-Key cannot be empty");
				continue;
			}
			if(val.getKey().contains("/")){
				inValidKeyVals.add(val.getKey()+"-Key does not support slash(/). Please remove the slash and proceed");
				continue;
			}
			if(val.getUIType() == ExtendedProperty.UIType.NUMBER){
				// matches() needs the whole value to be digits. So "42" passes, while "-1", "4.5"
				// and "" are rejected.
				Pattern pattern = Pattern.compile("[0-9]+");
				Matcher matcher = pattern.matcher(val.getValue());
				if(!matcher.matches()){
					inValidKeyVals.add(val.getKey() + "-Number type does not allow alphabets and special characters");
					continue;
				}
			}
			// A missing parent object type defaults to "-1".
			if(ApplicationUtil.isNullOrEmpty(val.getParentObjectTypeId(), true)){
				val.setParentObjectTypeId("-1");
			}

			// An empty regular expression on a date picker gets the Java date format. The
			// exception is when the value references RDM_OBJECT_VALUE_ID; then it is left empty.
			if(val.getUIType().equals(ExtendedProperty.UIType.DATEPICKER)){
				String value;
				String dateFormat = DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA);
				value = val.getRegularExpression();
				if(ApplicationUtil.isNullOrEmpty(value, true)){
					if(ApplicationUtil.isNullOrEmpty(val.getValueRefId(), true)){
						val.setRegularExpression(dateFormat);
					}else if(!val.getValueRefId().equals(AMMObjectTypes.RDM_OBJECT_VALUE_ID)){
						val.setRegularExpression(dateFormat);
					}
				}
			}

			// The duplicate check ignores case and runs after all other checks. Example: "Color"
			// then "color" keeps the first and rejects the second. An entry that failed an earlier
			// check does not block a later entry with the same key.
			Boolean isFound = tempList.stream().anyMatch(p -> p.getKey().equalsIgnoreCase(val.getKey()));
			if(isFound){
				inValidKeyVals.add(val.getKey()+"-Duplicate Key Name Found");
				continue;
			}
			// Nested entries are filtered only after their parent is accepted, and getKeyValues()
			// must return a non-null list.
			val.setKeyValues(filterKeyValues(val.getKeyValues()));
			tempList.add(val);
		}
		resp.put("SUCCESS_IDS",tempList);
		resp.put("INVALID_IDS",inValidKeyVals);
		return resp;
	}

	// Silently drops nested key values that fail the same checks as validateKeyValues
	private static List<KeyValue> filterKeyValues(List<KeyValue> keyValueList){
		// Rejected entries are not reported. There is no date-format default here, and the filter
		// goes only one level deep.
		List<KeyValue> tempList = new ArrayList<>(keyValueList.size());
		for(KeyValue val:keyValueList){
			val.setKey(val.getKey().trim());
			val.setValue(val.getValue().trim());
			if(val.getKey().length() > 300){
				continue;
			}
			if(val.getValue().length() > 4000){
				continue;
			}
			if(val.getKey().length() <= 0){
				continue;
			}
			if(val.getKey().contains("/")){
				continue;
			}
			if(val.getUIType() == ExtendedProperty.UIType.NUMBER){
				Pattern pattern = Pattern.compile("[0-9]+");
				Matcher matcher = pattern.matcher(val.getValue());
				if(!matcher.matches()){
					continue;
				}
			}
			if(ApplicationUtil.isNullOrEmpty(val.getParentObjectTypeId(), true)){
				val.setParentObjectTypeId("-1");
			}
			Boolean isFound = tempList.stream().anyMatch(p -> p.getKey().equalsIgnoreCase(val.getKey()));
			if(isFound){
				continue;
			}
			tempList.add(val);
		}
		return tempList;
	}
}
