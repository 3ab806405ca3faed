package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.keyvalue.KeyValueDao;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Updates code values one at a time or in batches, optionally with their extended properties as
 * key values. The JSON entry points wrap the same methods. Every path checks the edit permission
 * and the object permission per code id before anything is written.
 */
public class CodesetService {

	private static final Logger logger = LogManager.getLogger(CodesetService.class);
	public CodesetManagerUtil codesetManagerUtil;
	private ObjectMapper objectMapper;
	private SimpleDateFormat dateFormat;

	public CodesetService(CodesetManagerUtil codesetManagerUtil) {
		this.codesetManagerUtil = codesetManagerUtil;
		objectMapper = new ObjectMapper();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		objectMapper.setDateFormat(dateFormat);
	}

	/**
	 * Single update without properties. It hands the value to updateCodeValuesWithProperties(list,
	 * false), which checks permissions and validation again and also runs the system and duplicate
	 * checks this method skips.
	 */
	public final RequestStatus updateCodeValue(CodeValue codeValue) {
		// Checking permission on the code value and the edit permission
		if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODE_VALUE", codeValue.getId() + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			// A denied object permission is reported under the edit permission key, the same as a
			// missing edit permission.
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		// CodeValue Validations
		RequestStatus requestStatus = validateCodeValue(codeValue);

		if (!requestStatus.isRequestSuccess()) {
			return requestStatus;
		}
		// Trimming and the null-to-empty defaults happen after validateCodeValue, so validation
		// sees the raw name.
		codeValue.setName(codeValue.getName().trim());
		if (codeValue.getValue() == null) {
			codeValue.setValue("");
		}

		if (codeValue.getSystemEnvironmentName() == null) {
			codeValue.setSystemEnvironmentName("");
		}

		try {
			// Checking that the code id exists
			new CodeValueHelper();
			CodeVo codeVo = CodeValueHelper.getCodeVo(codeValue.getId() + "");
			// A code with an empty name is rejected the same way as an unknown id.
			if (codeVo == null || codeVo.getCodeName() == null || ("").equals(codeVo.getCodeName())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Invalid Code Id");
				return requestStatus;
			}

		} catch (Exception e) {
			// Any lookup failure turns into a failed status carrying the exception message.
			// Nothing is updated.
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(e.getMessage());
			return requestStatus;
		}

		List<CodeValue> codeValueList = new ArrayList<>();
		codeValueList.add(codeValue);

		AuditHistory auditHistory = codeValue.getAuditHistory();
		if (auditHistory == null) {
			auditHistory = new AuditHistory();
		}
		auditHistory.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		codeValue.setAuditHistory(auditHistory);
		// Updating the single code value through the list update without properties
		RequestStatus updatedBy = updateCodeValuesWithProperties(codeValueList, false);

		if (updatedBy.getUserObject() != null) {
			// A user object holding LOCKED_CODESET_IDS means the helper refused the write because
			// of a lock, so success is overridden to false.
			HashMap<List<String>, List<String>> map1 = (HashMap) updatedBy.getUserObject();
			if (!map1.isEmpty()) {
				List<String> codesetIDs = map1.get("LOCKED_CODESET_IDS");
				if (codesetIDs != null && !codesetIDs.isEmpty()) {
					// The lock entry is expected to read id:name. For a list printing as
					// "[12:u1]", the split gives "[12" and "u1]", so arr[1] is "u1]", ']' sits at
					// index 2 and lValue is "u1".
					String[] arr = codesetIDs.toString().split(":");
					int index = arr[1].indexOf(']');
					String lValue = arr[1].substring(0, index);
					updatedBy.setRequestSuccess(false);
					updatedBy.setStatusMessage("Update failed as Codeset valid value is locked by " + lValue);
					return updatedBy;
				}
			}
		}

		return updatedBy;

	}

	/**
	 * Batch update without properties and without the validateCode duplicate check. Items that
	 * fail are collected in failedIds and left out. Valid ones are still sent.
	 */
	public final RequestStatus updateCodeValues(List<CodeValue> codeValueList) {

		CodeHelper codeHelper;
		// RequestStatus initialising for final status
		RequestStatus requestStatus1;

		// Checking the edit permission
		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		List<CodeValue> codeValueList1 = new ArrayList<>();

		List<String> failedIds = new ArrayList<>();

		new SystemNameHasher();
		// The edit permission is checked first, so a caller without it is denied even for an empty
		// list.
		if (codeValueList == null || codeValueList.isEmpty()) {
			requestStatus1 = new RequestStatus(false, "CodeValue List cannot be empty or null");
			return requestStatus1;
		}
		// Initializing CodeHelper before entering the loop
		codeHelper = new CodeHelper(codesetManagerUtil.getUserDetails());
		// Object permissions are all checked before any validation. One denied id rejects the
		// whole batch and nothing is written.
		for (CodeValue codeValue : codeValueList) {
			if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODE_VALUE", codeValue.getId() + "",
					codesetManagerUtil.getUserDetails().getUserId())) {
				return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
			}
		}

		// Iterating through each CodeValue objects in the list
		for (CodeValue codeValue : codeValueList) {
			// CodeValue Validations
			RequestStatus requestStatus = validateCodeValue(codeValue);
			if (requestStatus.isRequestSuccess()) {

				AuditHistory auditHistory = codeValue.getAuditHistory();
				if (auditHistory == null) {
					auditHistory = new AuditHistory();
				}
				auditHistory.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
				codeValue.setAuditHistory(auditHistory);

				String paramSystemName = codeValue.getSystemName();
				String paramEnvironmentName = codeValue.getSystemEnvironmentName();

				if (paramSystemName != null && !("").equals(paramSystemName)) {
					String systemId = SystemNameHasher.getSystemId(paramSystemName);
					// Entering System Environment map to check System details
					Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

					// The lookup key is system:environment:systemId, compared ignoring case, for
					// example "SYS1:DEV:42".
					String keyNameToCheck = paramSystemName + ":" + paramEnvironmentName + ":" + systemId;
					boolean keyExists = systemEnvironments.entrySet().stream()
							.anyMatch(entry -> ((String) entry.getKey()).equalsIgnoreCase(keyNameToCheck));
					if (!keyExists) {
						failedIds.add(codeValue.getId()
								+ " - Invalid system Name or environment Name found in the given code id");
						continue;
					}
					// systemId must parse as an int. Otherwise the exception leaves this method,
					// and the JSON wrappers return it as an Output message.
					codeValue.setSystemId(Integer.parseInt(systemId));
				} else if (paramEnvironmentName != null && !("").equals(paramEnvironmentName)) {
					failedIds.add(codeValue.getId() + " - We Can't give environment name with out system name");

					continue;
				}
				codeValueList1.add(codeValue);

			} else {
				failedIds.add(codeValue.getId() + "--" + requestStatus.getStatusMessage());
			}
		}
		// Updating the valid code values through CodeHelper
		requestStatus1 = codeHelper.updateCodeValues(codeValueList1, false);
		// failedIds reach the caller only through the helper's user object, under INVALID_IDS.
		if (requestStatus1.getUserObject() != null) {
			String failedIdsStr = "";

			HashMap<String, Object> map = (HashMap) requestStatus1.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = (List<String>) map.get("LOCKED_CODESET_IDS");

				// Fewer locked codesets than submitted values counts as partial success. An equal
				// count is a failure. Both return before INVALID_IDS is merged.
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() < codeValueList1.size()) {
					requestStatus1.setRequestSuccess(true);
					requestStatus1.setStatusMessage("Code Values except the locked are updated.");
					return requestStatus1;
				}
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() == codeValueList1.size()) {
					requestStatus1.setRequestSuccess(false);
					requestStatus1.setStatusMessage("Update failed as Codeset valid values are locked");
					return requestStatus1;
				}
				failedIdsStr = (String) map.get("INVALID_IDS");
			}

			if (!failedIds.isEmpty()) {

				if (failedIdsStr == null || "".equals(failedIdsStr)) {
					// The brackets of the list text are stripped. ["5--Name empty", "7 -
					// Invalid..."] becomes "5--Name empty, 7 - Invalid...", and it is appended
					// after a comma to any ids the helper already reported.
					failedIdsStr = failedIds.toString().replace("[", "").replace("]", "");
				}
				else {
					failedIdsStr = failedIdsStr + "," + failedIds.toString().replace("[", "").replace("]", "");
				}
			}
			map.put("INVALID_IDS", failedIdsStr);
		}
		return requestStatus1;
	}

	/**
	 * Order: permissions, validation, key values (only when withProperties), name and null
	 * defaults, code id existence, system lookup, duplicate check, update. Any failed step returns
	 * at once with nothing written.
	 */
	public final RequestStatus updateCodeValueWithProperties(CodeValue codeValue, boolean withProperties) {
		CodeHelper codeHelper;
		// Checking permission on the code value and the edit permission
		if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODE_VALUE", codeValue.getId() + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		// CodeValue Validations
		RequestStatus requestStatus = validateCodeValue(codeValue);

		if (!requestStatus.isRequestSuccess()) {
			return requestStatus;
		}
		// Validating Key Values
		List<String> failedIds = new ArrayList<>();
		if (withProperties) {
			// SUCCESS_IDS holds the key values that passed and INVALID_IDS the ones that did not.
			Map<String, List> validOwningIDsAndFailedIds = this.validateKeyValues(codeValue.getExtendedProperties());

			List<KeyValue> validKeyValuesList = validOwningIDsAndFailedIds.get("SUCCESS_IDS");

			failedIds = validOwningIDsAndFailedIds.get("INVALID_IDS");


			List<KeyValue> existedKeyValues = null;
			try {
				KeyValue keyValueBean = new KeyValue();
				keyValueBean.setObjectId("" + codeValue.getId());
				keyValueBean.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
				keyValueBean.setFromParent(true);
				keyValueBean.setHtml(false);
				existedKeyValues = (List<KeyValue>) new KeyValueDao().getAllKeyValues(keyValueBean);
			} catch (Exception e) {
				// A failed read leaves existedKeyValues null, and the duplicate check still runs
				// with it.
				logger.error("Exception Occured in getAllKeyValuesAsList {}", e.getMessage());
			}

			boolean duplicateKey = new KeyValueDao().checkDuplicateKeyWithDataBaseForUpdate(validKeyValuesList,
					existedKeyValues, requestStatus);
			if (duplicateKey) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(codeValue.getId() + "--some of given keys are already existed");
				HashMap<String, String> fValues = new HashMap<>();
				// Invalid keys are reported under FAILED_IDS even when the duplicate check fails.
				fValues.put("FAILED_IDS", failedIds.toString());
				requestStatus.setUserObject(fValues);
				return requestStatus;
			}

			// Only the valid key values are written. The invalid ones are dropped and reported
			// under FAILED_IDS after the update.
			codeValue.setExtendedProperties(validKeyValuesList);
		}
		codeHelper = new CodeHelper(codesetManagerUtil.getUserDetails());
		new SystemNameHasher();
		codeValue.setName(codeValue.getName().trim());
		if (codeValue.getValue() == null) {
			codeValue.setValue("");
		}

		if (codeValue.getSystemEnvironmentName() == null) {
			codeValue.setSystemEnvironmentName("");
		}


		try {
			// Checking that the code id exists
			new CodeValueHelper();
			CodeVo codeVo = CodeValueHelper.getCodeVo(codeValue.getId() + "");
			if (codeVo == null || codeVo.getCodeName() == null || ("").equals(codeVo.getCodeName())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Invalid Code Id");
				return requestStatus;
			}
			String paramSystemName = codeValue.getSystemName();
			String paramEnvironmentName = codeValue.getSystemEnvironmentName();
			// System key passed on to the duplicate check, empty without a system name
			String systemKey = "";
			if (paramSystemName != null && !("").equals(paramSystemName)) {

				String systemId = SystemNameHasher.getSystemId(paramSystemName);

				// Entering System Environment map to check System details
				Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

				// Environment has been defaulted to "" above, so a missing environment gives a key
				// such as "SYS1::42".
				String keyNameToCheck = paramSystemName + ":" + paramEnvironmentName + ":" + systemId;
				systemKey = keyNameToCheck;
				boolean keyExists = systemEnvironments.entrySet().stream()
						.anyMatch(entry -> ((String) entry.getKey()).equalsIgnoreCase(keyNameToCheck));

				if (!keyExists) {
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage("Invalid System Name or Environment Name");
					return requestStatus;
				}
				codeValue.setSystemId(Integer.parseInt(systemId));

			} else if (paramEnvironmentName != null && !("").equals(paramEnvironmentName)) {
				RequestStatus requestStatus1 = new RequestStatus(false,
						"We Can't give environment name with out system name");
				return requestStatus1;
			}
			// A false result means the codeset already holds a matching value. Without a system
			// name, systemKey stays empty.
			boolean tempResult = codeHelper.validateCode(codeValue.getCodesetId() + "", codeValue.getValue(), systemKey,
					codeValue.getName());
			if (tempResult == false) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Duplicate codevalue found");
				return requestStatus;
			}

		} catch (Exception e) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(e.getMessage());
			return requestStatus;
		}

		List<CodeValue> codeValueList = new ArrayList<>();
		codeValueList.add(codeValue);

		AuditHistory auditHistory = codeValue.getAuditHistory();
		if (auditHistory == null) {
			auditHistory = new AuditHistory();
		}
		auditHistory.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		codeValue.setAuditHistory(auditHistory);
		// Updating the single code value through CodeHelper
		RequestStatus updatedBy = codeHelper.updateCodeValues(codeValueList, withProperties);

		if (!failedIds.isEmpty()) {
			HashMap<String, String> fValues;
			// FAILED_IDS is added to the helper's own result map when it has one, so the helper's
			// entries are kept.
			if (updatedBy.getUserObject() != null) {
				fValues = (HashMap<String, String>) updatedBy.getUserObject();
			} else {
				fValues = new HashMap<>();
			}
			fValues.put("FAILED_IDS", failedIds.toString());
			updatedBy.setUserObject(fValues);
		}
		if (updatedBy.getUserObject() != null) {
			HashMap<List<String>, List<String>> map1 = (HashMap) updatedBy.getUserObject();
			if (!map1.isEmpty()) {
				List<String> codesetIDs = map1.get("LOCKED_CODESET_IDS");
				if (codesetIDs != null && !codesetIDs.isEmpty()) {
					String[] arr = codesetIDs.toString().split(":");
					int index = arr[1].indexOf(']');
					String lValue = arr[1].substring(0, index);
					updatedBy.setRequestSuccess(false);
					updatedBy.setStatusMessage("Update failed as Codeset valid value is locked by " + lValue);
					return updatedBy;
				}
			}
		}
		return updatedBy;

	}

	/**
	 * Batch counterpart of updateCodeValueWithProperties. Invalid items are collected in failedIds
	 * instead of stopping the batch. Only items in codeValueList1 are sent to the helper.
	 */
	public final RequestStatus updateCodeValuesWithProperties(List<CodeValue> codeValueList, boolean withProperties) {

		CodeHelper codeHelper;
		// RequestStatus initialising for final status
		RequestStatus requestStatus1;

		// Checking the edit permission
		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		List<CodeValue> codeValueList1 = new ArrayList<>();

		List<String> failedIds = new ArrayList<>();

		KeyValueDao keyValueDao = new KeyValueDao();
		new SystemNameHasher();
		if (codeValueList == null || codeValueList.isEmpty()) {
			requestStatus1 = new RequestStatus(false, "CodeValue List cannot be empty or null");
			return requestStatus1;
		}
		// Initializing CodeHelper before entering the loop
		codeHelper = new CodeHelper(codesetManagerUtil.getUserDetails());
		for (CodeValue codeValue : codeValueList) {
			if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODE_VALUE", codeValue.getId() + "",
					codesetManagerUtil.getUserDetails().getUserId())) {
				return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
			}
		}

		// Iterating through each CodeValue objects in the list
		for (CodeValue codeValue : codeValueList) {
			// CodeValue Validations
			RequestStatus requestStatus = validateCodeValue(codeValue);
			if (requestStatus.isRequestSuccess()) {

				AuditHistory auditHistory = codeValue.getAuditHistory();
				if (auditHistory == null) {
					auditHistory = new AuditHistory();
				}
				auditHistory.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
				codeValue.setAuditHistory(auditHistory);

				String paramSystemName = codeValue.getSystemName();
				String paramEnvironmentName = codeValue.getSystemEnvironmentName();
				// System key passed on to the duplicate check, empty without a system name
				String systemKey = "";
				if (paramSystemName != null && !("").equals(paramSystemName)) {
					String systemId = SystemNameHasher.getSystemId(paramSystemName);
					// Entering System Environment map to check System details
					Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

					String keyNameToCheck = paramSystemName + ":" + paramEnvironmentName + ":" + systemId;
					systemKey = keyNameToCheck;
					boolean keyExists = systemEnvironments.entrySet().stream()
							.anyMatch(entry -> ((String) entry.getKey()).equalsIgnoreCase(keyNameToCheck));
					if (!keyExists) {
						// These entries are keyed by codeset id. Validation failures use the code
						// id.
						failedIds.add(codeValue.getCodesetId()
								+ " - Invalid system Name or environment Name found in the given codeset id");
						continue;
					}
					codeValue.setSystemId(Integer.parseInt(systemId));
				} else if (paramEnvironmentName != null && !("").equals(paramEnvironmentName)) {
					failedIds.add(codeValue.getCodesetId() + " - We Can't give environment name with out system name");

					continue;
				}
				boolean tempResult = codeHelper.validateCode(codeValue.getCodesetId() + "", codeValue.getValue(),
						systemKey, codeValue.getName());
				if (tempResult == false) {
					failedIds.add(codeValue.getCodesetId() + " - Duplicate codevalues found in the given codeset id");

					continue;
				}
				codeValueList1.add(codeValue);

			} else {
				failedIds.add(codeValue.getId() + "--" + requestStatus.getStatusMessage());
			}

			// Validating key values
			if (withProperties) {
				Map<String, List> validOwningIDsAndFailedIds = this.validateKeyValues(codeValue.getExtendedProperties());

				List<KeyValue> validKeyValuesList = validOwningIDsAndFailedIds.get("SUCCESS_IDS");

				List<String> failedKeys = validOwningIDsAndFailedIds.get("INVALID_IDS");

				List<KeyValue> existedKeyValues = null;
				try {
					KeyValue keyValueBean = new KeyValue();
					keyValueBean.setObjectId("" + codeValue.getId());
					keyValueBean.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
					keyValueBean.setFromParent(true);
					keyValueBean.setHtml(false);
					existedKeyValues = (List<KeyValue>) keyValueDao.getAllKeyValues(keyValueBean);
				} catch (Exception e) {
					logger.error("Exception Occured in getAllKeyValuesAsList {}", e.getMessage());
				}

				boolean duplicateKey = keyValueDao.checkDuplicateKeyWithDataBaseForUpdate(validKeyValuesList,
						existedKeyValues, new RequestStatus());

				if (!failedKeys.isEmpty()) {

					StringBuilder temp = new StringBuilder();
					// Invalid keys for id 7 read "7--[k1]" here. The bracket stripping at the end
					// turns this into "7--k1".
					temp.append(codeValue.getId()).append("--").append(failedKeys);
					failedIds.add(temp.toString());

				}
				if (duplicateKey) {
					failedIds.add(codeValue.getId() + "--some of given keys are already existed");
					continue;
				}

				codeValue.setExtendedProperties(validKeyValuesList);
			}
		}
		// Updating the valid code values through CodeHelper
		requestStatus1 = codeHelper.updateCodeValues(codeValueList1, withProperties);
		if (requestStatus1.getUserObject() != null) {
			String failedIdsStr = "";

			HashMap<String, Object> map = (HashMap) requestStatus1.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = (List<String>) map.get("LOCKED_CODESET_IDS");

				// Fewer locked codesets than submitted values counts as partial success. An equal
				// count is a failure. Both return before INVALID_IDS is merged.
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() < codeValueList1.size()) {
					requestStatus1.setRequestSuccess(true);
					requestStatus1.setStatusMessage("Code Values except the locked are updated.");
					return requestStatus1;
				}
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() == codeValueList1.size()) {
					requestStatus1.setRequestSuccess(false);
					requestStatus1.setStatusMessage("Update failed as Codeset valid values are locked");
					return requestStatus1;
				}
				failedIdsStr = (String) map.get("INVALID_IDS");
			}

			if (!failedIds.isEmpty()) {

				if (failedIdsStr == null || "".equals(failedIdsStr)) {
					// The brackets of the list text are stripped and the result is appended after
					// any ids the helper already reported.
					failedIdsStr = failedIds.toString().replace("[", "").replace("]", "");
				}
				else {
					failedIdsStr = failedIdsStr + "," + failedIds.toString().replace("[", "").replace("]", "");
				}
			}
			map.put("INVALID_IDS", failedIdsStr);
		}
		return requestStatus1;
	}

	/**
	 * Parses one CodeValue and formats the resulting RequestStatus through XmlFormatter with fmt.
	 * Dates are serialized as yyyy-MM-dd HH:mm:ss.SSS.
	 */
	public final String updateCodeValueJson(String json, boolean withProperties, String fmt) {
		try {
			RequestStatus requestStatus = null;
			CodeValue codeValue = objectMapper.readValue(json, CodeValue.class);
			requestStatus = updateCodeValueWithProperties(codeValue, withProperties);
			String jsonString = objectMapper.writeValueAsString(requestStatus);
			JSONObject jsonobject = new JSONObject(jsonString);
			return XmlFormatter.formatOutput(jsonobject, fmt);

		} catch (Exception ex) {

			logger.error("Exception Occured updateCodeValueAs method: {}" , ex.getMessage());
			JSONObject jsonObj = new JSONObject();
			// On any parse, update or format error, the reply is always a JSON object with the
			// message under "Output", whatever fmt asked for.
			ApplicationUtil.putInJSONObject(jsonObj, "Output", ex.getMessage());
			return jsonObj.toString();
		}
	}

	/**
	 * Same as updateCodeValueJson, but the input must be a JSON array of code values.
	 */
	public final String updateCodeValuesJson(String json, boolean withProperties, String fmt) {
		try {
			RequestStatus requestStatus = null;
			List<CodeValue> codeValueList = objectMapper.readValue(json,
					objectMapper.getTypeFactory().constructCollectionType(List.class, CodeValue.class));
			requestStatus = updateCodeValuesWithProperties(codeValueList, withProperties);
			String jsonString = objectMapper.writeValueAsString(requestStatus);
			JSONObject jsonobject = new JSONObject(jsonString);
			return XmlFormatter.formatOutput(jsonobject, fmt);

		} catch (Exception ex) {

			logger.error("Exception Occured updateCodeValueAs method: {}" , ex.getMessage());
			JSONObject jsonObj = new JSONObject();
			ApplicationUtil.putInJSONObject(jsonObj, "Output", ex.getMessage());
			return jsonObj.toString();
		}
	}

}
