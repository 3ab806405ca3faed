package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.ImportHelper;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.api.util.SystemManagerUtil;
import com.ads.forms.CodesetManagerForm;
import com.ads.keyvalue.KeyValueDao;
import com.ads.users.permissions.AppSecurity;
import com.erwin.util.dateutil.DateFormatUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.util.CodesetMapHelper;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.codesetmanager.vo.CodeMappingCategory;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.codesetmanager.vo.CodesetVo;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.mappingmanager.vo.MessageVo;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationConstants;
import com.icc.util.ApplicationUtil;
import com.icc.util.Authorizer;
import com.icc.util.LanguageUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Lombok;
import lombok.SneakyThrows;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates code values one at a time or in batches, optionally with their extended properties as
 * key values. The JSON entry points wrap the same methods. Every path checks the edit permission
 * and the object permission per code id before anything is written.
 *
 * Service for code set categories: add, update and delete for both enterprise code set and code
 * map categories, plus code value checks. Every public call reads the current user from
 * codesetManagerUtil, so that field must be set before use.
 *
 * Adds, updates and deletes codesets. Every entry is checked for existence, category permission
 * plus the action permission, and lock or publish status. Batch methods collect per-entry failures
 * in the status user object instead of stopping.
 *
 * Codeset and publish environment operations, each guarded by the user's permissions.
 *
 * Each operation checks ids and root-category permissions, then checks the codeset's state, before
 * delegating to the helpers. Outcomes are returned as RequestStatus, with id lists in a map user
 * object.
 *
 * Service for adding, listing and deleting code values of codesets. Each operation first resolves
 * the owning category and requires category access plus the matching permission.
 *
 * Builds the codeset Excel exports and wraps the category add, update and delete calls in JSON or
 * XML replies. Each export writes an .xlsx file into CSM_EXPORTS under the documents base path. On
 * success the reply holds that file's path, relative to the documents base, under
 * OUTPUT_FILE_PATH. codesetManagerUtil must be set before any export runs, since every export
 * starts with a permission check through it.
 *
 * Turns string arguments into calls on the codeset and category operations and returns each answer
 * as text. Every result, and every caught failure, sits under the single key "Output". An
 * outputType of "xml" in any letter case gives XML; any other value, null included, gives JSON.
 *
 * Exposes codeset, code value and environment operations as string-in, string-out calls. Each
 * wrapper parses its input, delegates to the matching method, and returns an envelope with a
 * single "Output" key. The result is JSON, or XML when acceptType is "xml" in any letter case.
 *
 * Facade over codeset assignment for document and attribute nodes. Every path first checks that
 * the current user is assigned to the codeset's category, then hands off to a document or catalog
 * service built from the same access token.
 */
public class CodesetService {

	/* Static Variables */

	private static final Logger logger = LogManager.getLogger(CodesetService.class);

	private static final String PERMISSION_CSM_CODESET_CATEGORY = "CSM_CODESET_CATEGORY";
	private static final String RETURN = "Output";

	/* Instance Variables */

	/**
	 * Must be assigned before any method here is called. It is dereferenced for user details and
	 * permission checks without a null check.
	 *
	 * Supplies the current user and permission denial statuses. It must be set before any method
	 * is called.
	 *
	 * This must be set before any method is called, because every method reads the user details
	 * from it.
	 */
	public CodesetManagerUtil codesetManagerUtil;
	private SimpleDateFormat dateFormat;
	/**
	 * Made by the constructor with the date format below; every *As and JSON method reads and
	 * writes its JSON through it.
	 */
	private ObjectMapper objectMapper;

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
			CodeVo codeVo = CodeValueHelper.getCodeValueById(codeValue.getId() + "");
			// A code with an empty name is rejected the same way as an unknown id.
			if (codeVo == null || codeVo.getCodeName() == null || "".equals(codeVo.getCodeName())) {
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
			HashMap<List<String>, List<String>> map = (HashMap) updatedBy.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = map.get("LOCKED_CODESET_IDS");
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
		RequestStatus finalStatus;

		// Checking the edit permission
		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		List<CodeValue> codeValuesToUpdate = new ArrayList<>();

		List<String> failedIds = new ArrayList<>();

		// The edit permission is checked first, so a caller without it is denied even for an empty
		// list.
		if (codeValueList == null || codeValueList.isEmpty()) {
			finalStatus = new RequestStatus(false, "CodeValue List cannot be empty or null");
			return finalStatus;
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

				String systemName = codeValue.getSystemName();
				String environmentName = codeValue.getSystemEnvironmentName();

				if (systemName != null && !"".equals(systemName)) {
					String systemId = SystemNameHasher.getSystemId(systemName);
					// Entering System Environment map to check System details
					Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

					// The lookup key is system:environment:systemId, compared ignoring case, for
					// example "SYS1:DEV:42".
					String keyNameToCheck = systemName + ":" + environmentName + ":" + systemId;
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
				} else if (environmentName != null && !"".equals(environmentName)) {
					failedIds.add(codeValue.getId() + " - We Can't give environment name with out system name");

					continue;
				}
				codeValuesToUpdate.add(codeValue);

			} else {
				failedIds.add(codeValue.getId() + "--" + requestStatus.getStatusMessage());
			}
		}
		// Updating the valid code values through CodeHelper
		finalStatus = codeHelper.updateCodeValues(codeValuesToUpdate, false);
		// failedIds reach the caller only through the helper's user object, under INVALID_IDS.
		if (finalStatus.getUserObject() != null) {
			String failedIdsStr = "";

			HashMap<String, Object> map = (HashMap) finalStatus.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = (List<String>) map.get("LOCKED_CODESET_IDS");

				// Fewer locked codesets than submitted values counts as partial success. An equal
				// count is a failure. Both return before INVALID_IDS is merged.
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() < codeValuesToUpdate.size()) {
					finalStatus.setRequestSuccess(true);
					finalStatus.setStatusMessage("Code Values except the locked are updated.");
					return finalStatus;
				}
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() == codeValuesToUpdate.size()) {
					finalStatus.setRequestSuccess(false);
					finalStatus.setStatusMessage("Update failed as Codeset valid values are locked");
					return finalStatus;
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
		return finalStatus;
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
				existedKeyValues = new KeyValueDao().getKeyValues(keyValueBean);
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
		codeValue.setName(codeValue.getName().trim());
		if (codeValue.getValue() == null) {
			codeValue.setValue("");
		}

		if (codeValue.getSystemEnvironmentName() == null) {
			codeValue.setSystemEnvironmentName("");
		}


		try {
			// Checking that the code id exists
			CodeVo codeVo = CodeValueHelper.getCodeValueById(codeValue.getId() + "");
			if (codeVo == null || codeVo.getCodeName() == null || "".equals(codeVo.getCodeName())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Invalid Code Id");
				return requestStatus;
			}
			String systemName = codeValue.getSystemName();
			String environmentName = codeValue.getSystemEnvironmentName();
			// System key passed on to the duplicate check, empty without a system name
			String systemKey = "";
			if (systemName != null && !"".equals(systemName)) {

				String systemId = SystemNameHasher.getSystemId(systemName);

				// Entering System Environment map to check System details
				Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

				// Environment has been defaulted to "" above, so a missing environment gives a key
				// such as "SYS1::42".
				String keyNameToCheck = systemName + ":" + environmentName + ":" + systemId;
				systemKey = keyNameToCheck;
				boolean keyExists = systemEnvironments.entrySet().stream()
						.anyMatch(entry -> ((String) entry.getKey()).equalsIgnoreCase(keyNameToCheck));

				if (!keyExists) {
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage("Invalid System Name or Environment Name");
					return requestStatus;
				}
				codeValue.setSystemId(Integer.parseInt(systemId));

			} else if (environmentName != null && !"".equals(environmentName)) {
				return new RequestStatus(false,
						"We Can't give environment name with out system name");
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
			HashMap<List<String>, List<String>> map = (HashMap) updatedBy.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = map.get("LOCKED_CODESET_IDS");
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
	 * instead of stopping the batch. Only items in codeValuesToUpdate are sent to the helper.
	 */
	public final RequestStatus updateCodeValuesWithProperties(List<CodeValue> codeValueList, boolean withProperties) {

		CodeHelper codeHelper;
		// RequestStatus initialising for final status
		RequestStatus finalStatus;

		// Checking the edit permission
		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.edit");
		}

		List<CodeValue> codeValuesToUpdate = new ArrayList<>();

		List<String> failedIds = new ArrayList<>();

		KeyValueDao keyValueDao = new KeyValueDao();
		if (codeValueList == null || codeValueList.isEmpty()) {
			finalStatus = new RequestStatus(false, "CodeValue List cannot be empty or null");
			return finalStatus;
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

				String systemName = codeValue.getSystemName();
				String environmentName = codeValue.getSystemEnvironmentName();
				// System key passed on to the duplicate check, empty without a system name
				String systemKey = "";
				if (systemName != null && !"".equals(systemName)) {
					String systemId = SystemNameHasher.getSystemId(systemName);
					// Entering System Environment map to check System details
					Map<?, ?> systemEnvironments = codeHelper.getSystemEnvironments();

					String keyNameToCheck = systemName + ":" + environmentName + ":" + systemId;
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
				} else if (environmentName != null && !"".equals(environmentName)) {
					failedIds.add(codeValue.getCodesetId() + " - We Can't give environment name with out system name");

					continue;
				}
				boolean tempResult = codeHelper.validateCode(codeValue.getCodesetId() + "", codeValue.getValue(),
						systemKey, codeValue.getName());
				if (tempResult == false) {
					failedIds.add(codeValue.getCodesetId() + " - Duplicate codevalues found in the given codeset id");

					continue;
				}
				codeValuesToUpdate.add(codeValue);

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
					existedKeyValues = keyValueDao.getKeyValues(keyValueBean);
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
					codeValuesToUpdate.remove(codeValue);
					continue;
				}

				codeValue.setExtendedProperties(validKeyValuesList);
			}
		}
		// Updating the valid code values through CodeHelper
		finalStatus = codeHelper.updateCodeValues(codeValuesToUpdate, withProperties);
		if (finalStatus.getUserObject() != null) {
			String failedIdsStr = "";

			HashMap<String, Object> map = (HashMap) finalStatus.getUserObject();
			if (!map.isEmpty()) {
				List<String> codesetIDs = (List<String>) map.get("LOCKED_CODESET_IDS");

				// Fewer locked codesets than submitted values counts as partial success. An equal
				// count is a failure. Both return before INVALID_IDS is merged.
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() < codeValuesToUpdate.size()) {
					finalStatus.setRequestSuccess(true);
					finalStatus.setStatusMessage("Code Values except the locked are updated.");
					return finalStatus;
				}
				if (codesetIDs != null && !codesetIDs.isEmpty() && codesetIDs.size() == codeValuesToUpdate.size()) {
					finalStatus.setRequestSuccess(false);
					finalStatus.setStatusMessage("Update failed as Codeset valid values are locked");
					return finalStatus;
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
		return finalStatus;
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

	/**
	 * Checks one code value in a fixed order and returns at the first failure, so only one message
	 * is reported. Length limits apply to trimmed text, but the tilde checks run on the raw
	 * strings. When everything passes and no stored code value matches the id, the result is a
	 * success.
	 */
	private static RequestStatus validateCodeValue(CodeValue codeValue) {
		RequestStatus requestStatus = new RequestStatus(true);

		if (codeValue.getName() == null || "".equals(codeValue.getName().trim())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code name is mandatory");
			return requestStatus;
		}

		if (codeValue.getValue() == null || "".equals(codeValue.getValue().trim())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code value is mandatory");
			return requestStatus;
		}

		if (codeValue.getName().trim().length() > 255) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Name does not allow more than 255 characters");
			return requestStatus;
		}

		if (StringUtils.trimToEmpty(codeValue.getDescription()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Description does not allow more than 4000 characters");
			return requestStatus;
		}

		if (codeValue.getValue().trim().length() > 255) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Value does not allow more than 255 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField1()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 1 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField2()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 2 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField3()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 3 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField4()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 4 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField5()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 5 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField6()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 6 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField7()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 7 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField8()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 8 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField9()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 9 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (StringUtils.trimToEmpty(codeValue.getUserDefinedField10()).length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 10 does not allow more than 4000 characters");
			return requestStatus;
		}

		Pattern pattern = Pattern.compile("[~]");

		Matcher matcher = pattern.matcher(codeValue.getName());
		boolean found = matcher.find();
		if (found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Name should not contain Tilde(~)");
			return requestStatus;
		}

		matcher = pattern.matcher(codeValue.getValue());
		found = matcher.find();
		if (found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Value should not contain Tilde(~)");
			return requestStatus;
		}

		matcher = pattern.matcher(StringUtils.defaultString(codeValue.getDescription()));
		found = matcher.find();
		if (found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Description should not contain Tilde(~)");
			return requestStatus;
		}

		// An end date without a start date is rejected. An end date equal to the start date is
		// allowed, because before() is strict.
		if (codeValue.getStartDate() == null && codeValue.getEndDate() != null) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Start Date cannot be empty");
			return requestStatus;
		}

		if (codeValue.getStartDate() != null && codeValue.getEndDate() != null
				&& codeValue.getEndDate().before(codeValue.getStartDate())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("End Date should not be less than Start Date");
			return requestStatus;
		}

		CodeVo vo = null;

		try {
			// The id is turned into a string for the lookup. A missing row, or one with an empty
			// code set id, is treated as a new value and passes.
			vo = CodeValueHelper.getCodeValueById(codeValue.getId() + "");
			if (vo == null || "".equals(vo.getCodesetId())) {
				return requestStatus;
			}
			// Any case of "y" counts as logically deleted.
			if ("y".equalsIgnoreCase(vo.getDeleteFlag())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(
						"You cannot update the given codevalue(s) as some of them are logically deleted");
				return requestStatus;
			}
			List<Integer> list = new ArrayList<>();
			list.add(Integer.valueOf(vo.getCodesetId()));
			RequestStatus codesetStatus = CodeValueHelper.validateCodesets(list);
			if (!codesetStatus.isRequestSuccess()) {
				return requestStatus;
			}
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(
					"You cannot update the given codevalue(s) as some of them are retired/archived/published");
			return requestStatus;
		} catch (DaoException e) {
			logger.error("Exception Occured validateCodeValue method: {}", e.getMessage());
			return requestStatus;
		}

	}

	/**
	 * Adds one category after two permission checks. The object-level check runs on the root of
	 * the parent's tree, and the functional check uses the permission string. Both run before
	 * validateCategory, so a denied user never sees validation messages.
	 */
	public final RequestStatus addCategory(Category category) {
		Category.Type type = category.getCategoryType();
		RequestStatus requestStatus = new RequestStatus();

		// A parent id of 0 means a top-level category, and negative ids are rejected. Top-level
		// adds need the ".add" permission, while sub-categories need ".subcat".
		if (category.getParentId() < 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid parent category id");
			return requestStatus;
		}
		String permission = "";

		if (type == Category.Type.ENTERPRISE_CODESETS) {
			if (category.getParentId() != 0) {
				permission = "com.ads.mm.permission.cm.entcds.cats.subcat";
			} else {
				permission = "com.ads.mm.permission.cm.entcds.cats.add";
			}
		} else {
			if (category.getParentId() != 0) {
				permission = "com.ads.mm.permission.cm.codemaps.cats.subcat";
			} else {
				permission = "com.ads.mm.permission.cm.codemaps.cats.add";
			}
		}
		String objectTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";
		// The root is found from the parent id, because the new category has no id yet. For a
		// top-level add it stays 0 and is never used.
		int rootCategoryId = category.getParentId() == 0 ? 0
				: getRootCategoryId(category.getParentId(), objectTypeId);
		// Top-level adds skip the object-level check, so only the functional permission applies to
		// them.
		if ((category.getParentId() == 0)
				|| (category.getParentId() != 0
						&& PermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
								codesetManagerUtil.getUserDetails().getUserId()))) {
			if (PermissionChecker.checkPermission(codesetManagerUtil, permission)) {
				requestStatus = validateCategory(category);
				if (!requestStatus.isRequestSuccess()) {
					return requestStatus;
				}

				switch (type) {
				case ENTERPRISE_CODESETS:
					CategoryVo vo = new CategoryVo();
					vo = copyCategoryToVo(category, vo);
					CategoryHelper helper = new CategoryHelper(codesetManagerUtil.getUserDetails());
					requestStatus = helper.addCategory(vo);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category added successfully");
					}
					break;

				case CODESET_MAPPINGS:
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao(codesetManagerUtil.getUserDetails());
					CodeMappingCategory codeMap = copyCategoryToCodeMappingCategory(category,
							new CodeMappingCategory());
					requestStatus = codeMapCategoryDao.addCategory(codeMap);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category added successfully");
					}
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}

	/**
	 * Convenience wrapper that builds a category with an empty description and applies the same
	 * rules as addCategory.
	 */
	public final RequestStatus addNamedCategory(Category.Type categoryType, int parentId, String categoryName) {
		Category category = new Category();
		category.setParentId(parentId);
		category.setName(categoryName);
		category.setCategoryType(categoryType);
		category.setDescription("");
		return addCategory(category);
	}

	/**
	 * Adds a batch of categories. Each entry is checked on its own, and rejected ones are reported
	 * under "INVALID_IDS" as "name--message", while the rest are saved. Creator and last modifier
	 * are set to the current user before any checks.
	 */
	public final RequestStatus addCategories(List<Category> categories) {
		RequestStatus requestStatus = new RequestStatus();
		String currentUserId = codesetManagerUtil.getUserDetails().getUserId();
		categories.stream().forEach(e -> {
			AuditHistory auditHistory = new AuditHistory();
			auditHistory.setCreatedBy(currentUserId);
			auditHistory.setLastModifiedBy(currentUserId);
			e.setAuditHistory(auditHistory);
		});
		List<Category> validatedList = new ArrayList<Category>();
		List<Category> codeMapsCategory = null;
		List<Category> enterpriseCodesets = null;
		List<String> invalidList = new ArrayList<String>();
		List<String> validationList = new ArrayList<String>();
		// Keys are "name:parentId" taken from the whole input, so the same name under different
		// parents is not a duplicate.
		categories.forEach(e -> validationList.add(e.getName() + ":" + e.getParentId()));
		for (Category category : categories) {
			String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
					: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
			String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? "CSM_CODESET_CATEGORY"
					: "CSM_CODEMAP_CATEGORY";
			int rootCategoryId = category.getParentId() == 0 ? 0
					: getRootCategoryId(category.getParentId(), objectTypeId);
			String permission = "";
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				permission = category.getParentId() != 0 ? "com.ads.mm.permission.cm.entcds.cats.subcat"
						: "com.ads.mm.permission.cm.entcds.cats.add";
			} else {
				permission = category.getParentId() != 0 ? "com.ads.mm.permission.cm.codemaps.cats.subcat"
						: "com.ads.mm.permission.cm.codemaps.cats.add";
			}
			if ((category.getParentId() == 0)
					|| (category.getParentId() != 0 && PermissionChecker.checkPermission(codesetManagerUtil,
							objectType, rootCategoryId + "", codesetManagerUtil.getUserDetails().getUserId()))) {
				if (PermissionChecker.checkPermission(codesetManagerUtil, permission)) {
					requestStatus = validateCategory(category);
					if (!requestStatus.isRequestSuccess()) {
						invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
					} else {
						validatedList.add(category);
					}
					// When a key occurs more than once, every occurrence is dropped, not just the
					// later ones. The check runs even after validation fails, so one entry can
					// appear twice in the invalid list.
					if (!ApplicationUtil.isNullOrEmpty(category.getName())
							&& Collections.frequency(validationList,
									(category.getName() + ":" + category.getParentId())) > 1) {
						invalidList.add(category.getName() + "--same category name found in the list");
						validatedList.remove(category);
					}
				} else {
					requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
					invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
				}
			} else {
				requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
				invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
			}
		}

		codeMapsCategory = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.CODESET_MAPPINGS)
				.collect(Collectors.toList());
		enterpriseCodesets = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.ENTERPRISE_CODESETS)
				.collect(Collectors.toList());
		// This forces failure when no valid entry is left, since requestStatus may still hold the
		// last per-entry status at this point.
		requestStatus.setRequestSuccess(false);
		if (enterpriseCodesets != null && !enterpriseCodesets.isEmpty()) {
			CategoryHelper helper = new CategoryHelper(codesetManagerUtil.getUserDetails());
			List<CategoryVo> categoryVos = new ArrayList<CategoryVo>();
			enterpriseCodesets.stream().map(item -> {
				CategoryVo categoryVo = new CategoryVo();
				categoryVo.setCategoryName(item.getName());
				categoryVo.setDescription(item.getDescription());
				categoryVo.setParentCategoryId(item.getParentId() + "");
				return categoryVo;
			}).map(this::withCurrentUser).forEach(e -> {
				categoryVos.add(e);
			});
			// Enterprise categories are saved first, then code map categories. When both kinds are
			// present, the returned status is the code map result.
			requestStatus = helper.addCategories(categoryVos, null, false);
		}
		if (codeMapsCategory != null && !codeMapsCategory.isEmpty()) {
			CodeMapCategoryDao dao = new CodeMapCategoryDao();
			requestStatus = dao.addCategories(codeMapsCategory, null, false);
		}
		if (!invalidList.isEmpty()) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("INVALID_IDS", invalidList);
			requestStatus.setUserObject(data);
		}
		if (requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Categories added successfully");
		} else {
			requestStatus.setStatusMessage("Failed to add categories");
		}
		return requestStatus;

	}

	/**
	 * Updates one category. It needs a positive id and a parent id of at least 0, then passes the
	 * object-level check on its root and the ".edit" permission before validation.
	 */
	public final RequestStatus updateCategory(Category category) {
		Category.Type type = category.getCategoryType();
		RequestStatus requestStatus = new RequestStatus();

		if (category.getId() <= 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Category id is mandatory");
			return requestStatus;
		}

		if (category.getParentId() < 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid parent category id");
			return requestStatus;
		}

		String permission = "";

		if (type == Category.Type.ENTERPRISE_CODESETS) {
			permission = "com.ads.mm.permission.cm.entcds.cats.edit";

		} else {
			permission = "com.ads.mm.permission.cm.codemaps.cats.edit";

		}
		String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
				? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
				? "CSM_CODESET_CATEGORY"
				: "CSM_CODEMAP_CATEGORY";
		// Unlike add, the root is resolved from the category's own id. A category with parent 0 is
		// its own root.
		int rootCategoryId = category.getParentId() == 0 ? category.getId()
				: getRootCategoryId(category.getId(), objectTypeId);
		if (PermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (PermissionChecker.checkPermission(codesetManagerUtil, permission)) {
				requestStatus = validateCategory(category);
				if (!requestStatus.isRequestSuccess()) {
					return requestStatus;
				}

				CategoryHelper categoryHelper = new CategoryHelper();
				CategoryVo categoryDetails = categoryHelper.getCategoryDetails(category.getId()+"");
				// If the name is unchanged, ignoring case, the uniqueness check is skipped so a
				// category can be saved under its current name. Otherwise, a false result from
				// validateCategory on the helper means the name is already taken under that
				// parent.
				boolean isCategoryExists = categoryDetails.getCategoryName().equalsIgnoreCase(category.getName());
				if (!isCategoryExists) {
					isCategoryExists = new CategoryHelper().validateCategory(category.getName(), "show", null,
							category.getParentId());
					if (!isCategoryExists) {
						requestStatus = new RequestStatus(false, category.getName() + " already exists");
						return requestStatus;
					}
				}

				switch (type) {
				case ENTERPRISE_CODESETS:
					CategoryVo vo = new CategoryVo();
					vo = copyCategoryToVo(category, vo);
					categoryHelper = new CategoryHelper();
					if (categoryHelper.editCategory(vo)) {
						requestStatus.setRequestSuccess(true);

					} else {
						requestStatus.setRequestSuccess(false);

					}
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category updated successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to update category");
					break;

				case CODESET_MAPPINGS:
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao();
					CodeMappingCategory codeMap = copyCategoryToCodeMappingCategory(category,
							new CodeMappingCategory());
					requestStatus = codeMapCategoryDao.updateCategory(codeMap);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category updated successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to update category");
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}

	/**
	 * Updates a batch of categories. Only the last modifier is set. Rejected entries go to
	 * "INVALID_IDS", keyed by id, or by name when the id is missing.
	 */
	public final RequestStatus updateCategories(List<Category> categories) {

		RequestStatus requestStatus = new RequestStatus();
		String currentUserId = codesetManagerUtil.getUserDetails().getUserId();
		categories.stream().forEach(e -> {
			AuditHistory auditHistory = new AuditHistory();
			auditHistory.setLastModifiedBy(currentUserId);
			e.setAuditHistory(auditHistory);
		});
		List<Category> codeMapsCategory = null;
		List<Category> enterpriseCodesets = null;
		List<Category> validatedList = new ArrayList<>();
		List<String> invalidList = new ArrayList<String>();
		List<String> validationList = new ArrayList<String>();
		CategoryHelper categoryHelper = new CategoryHelper();
		for (Category category : categories) {
			String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
					: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
			String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? "CSM_CODESET_CATEGORY"
					: "CSM_CODEMAP_CATEGORY";
			// Root lookup follows the same rule as updateCategory: a category with parent 0 is its
			// own root.
			int rootCategoryId = category.getParentId() == 0 ? category.getId()
					: getRootCategoryId(category.getId(), objectTypeId);
			String permission = "";
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				permission = "com.ads.mm.permission.cm.entcds.cats.edit";
			} else {
				permission = "com.ads.mm.permission.cm.codemaps.cats.edit";
			}
			if (PermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
					codesetManagerUtil.getUserDetails().getUserId())) {
				if (PermissionChecker.checkPermission(codesetManagerUtil, permission)) {
					if (category.getId() <= 0) {
						invalidList.add(category.getName() + "--Category id is mandatory");
					} else {
						requestStatus = validateCategory(category);
						if (!requestStatus.isRequestSuccess()) {
							invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
						} else if (validationList.contains(category.getName() + ":" + category.getParentId())) {
							invalidList.add(category.getName() + "--same category name found in the given list");
						} else {
							validationList.add(category.getName() + ":" + category.getParentId());
							validatedList.add(category);
						}
					}
				} else {
					requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
					invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
				}
			} else {
				requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
				invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
			}

		}
		codeMapsCategory = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.CODESET_MAPPINGS)
				.collect(Collectors.toList());
		enterpriseCodesets = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.ENTERPRISE_CODESETS)
				.collect(Collectors.toList());
		// This forces failure when neither batch runs. If both kinds are present, the code map
		// result decides the final status and message.
		requestStatus.setRequestSuccess(false);
		if (enterpriseCodesets != null && !enterpriseCodesets.isEmpty()) {
			requestStatus = categoryHelper.updateCategories(enterpriseCodesets, null, false);
		}
		if (codeMapsCategory != null && !codeMapsCategory.isEmpty()) {
			CodeMapCategoryDao dao = new CodeMapCategoryDao();
			requestStatus = dao.updateCategories(codeMapsCategory, null, false);
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Categories updated successfully");
			}
		}
		if (!invalidList.isEmpty()) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("INVALID_IDS", invalidList);
			requestStatus.setUserObject(data);

		}
		if (requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Categories updated successfully");

		}
		if (!requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Failed to update categories");

		}
		return requestStatus;

	}

	/**
	 * Deletes a category after the object-level and ".delete" permission checks. The category must
	 * have no code sets or code maps and no subcategories.
	 */
	public final RequestStatus deleteCategory(Category.Type type, int categoryId) {
		RequestStatus requestStatus = new RequestStatus();

		String objectTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";
		int rootCategoryId = 0;
		// For id 0, the existence check is skipped and the permission check runs against root "0".
		// For any other id, a lookup that returns no name is reported as an invalid id before any
		// permission check.
		if (categoryId != 0) {
			CategoryHelper categoryHelper = new CategoryHelper();
			CategoryVo categoryDetails = categoryHelper.getCategoryDetails(categoryId+"");
			if (ApplicationUtil.isNullOrEmpty(categoryDetails.getCategoryName())) {
				requestStatus = new RequestStatus(false, "Invalid category id");
				return requestStatus;
			}
			rootCategoryId = getRootCategoryId(categoryId, objectTypeId);
		}

		String permission = type == Category.Type.ENTERPRISE_CODESETS
				? "com.ads.mm.permission.cm.entcds.cats.delete"
				: "com.ads.mm.permission.cm.codemaps.cats.delete";
		if (PermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (PermissionChecker.checkPermission(codesetManagerUtil, permission)) {

				switch (type) {

				case ENTERPRISE_CODESETS:
					CodesetHelper codesetHelper = new CodesetHelper();
					// The eligibility check runs before the delete, so a non-empty category is
					// never removed. Its refusal message differs from a failed delete.
					if (!codesetHelper.isCategoryEligibleForDelete(categoryId + "")) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage(
								"Category cannot be deleted as it contains codesets or subcategories");
						return requestStatus;
					}

					CategoryHelper categoryHelper = new CategoryHelper();
					if (categoryHelper.deleteCategory(categoryId + "")) {
						requestStatus.setRequestSuccess(true);
					} else {
						requestStatus.setRequestSuccess(false);
					}
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category deleted successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to delete category");
					break;

				case CODESET_MAPPINGS:
					CodesetMapHelper helper = new CodesetMapHelper();
					// Same eligibility rule for code map categories, checked through the code map
					// helper.
					if (!helper.isCategoryEligibleForDelete(categoryId + "")) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage(
								"Category cannot be deleted as it contains codemaps or subcategories");
						return requestStatus;
					}
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao();
					CodeMappingCategory codeMapsCategory = new CodeMappingCategory();
					codeMapsCategory.setCategoryId(categoryId);
					requestStatus = codeMapCategoryDao.deleteCategory(codeMapsCategory);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category deleted successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to delete category");
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}
    public final RequestStatus deleteCategoryByName(Category.Type type, int parentId, String categoryName) {
        RequestStatus status = new RequestStatus();

        if (ApplicationUtil.isNullOrEmpty(categoryName)) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Category name cannot be empty");
            return status;
        }

        if (parentId < 0) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Invalid parentCategoryId");
            return status;
        }

        String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
        String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

        // the object permission is checked against the category of the given type
        CategoryHelper catHelper = new CategoryHelper();
        int categoryId = type == Category.Type.ENTERPRISE_CODESETS ? catHelper.getCategoryId(parentId, categoryName) : CodeMapCategoryDao.getCategoryId(parentId, categoryName);
        int rootCategoryId = getRootCategoryId(categoryId, objTypeId);

        String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.delete" : "com.ads.mm.permission.cm.codemaps.cats.delete";

        if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCategoryId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
            switch (type) {
                case ENTERPRISE_CODESETS -> {
                    if (categoryId > 0) {
                        CodesetHelper ceHelper = new CodesetHelper();
                        boolean status1 = ceHelper.isCategoryEligibleForDelete(categoryId + "");
                        if (status1) {
                            status1 = catHelper.deleteCategory(categoryId + "");
                            if (status1) {
                                status.setRequestSuccess(true);
                                status.setStatusMessage("Category deleted successfully");
                            } else {
                                status.setRequestSuccess(false);
                                status.setStatusMessage("Failed to delete category");
                            }
                        } else {
                            status.setRequestSuccess(false);
                            status.setStatusMessage("Category cannot be deleted as it contains codesets or subcategories");
                        }
                    } else {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid parentCategoryId or categoryName");
                    }
                }
                case CODESET_MAPPINGS -> {
                    int catId = CodeMapCategoryDao.getCategoryId(parentId, categoryName);
                    if (catId > 0) {
                        CodesetMapHelper cmHelper = new CodesetMapHelper();
                        boolean status2 = cmHelper.isCategoryEligibleForDelete(catId + "");
                        if (status2) {
                            CodeMappingCategory cmCategory = new CodeMappingCategory();
                            cmCategory.setCategoryId(catId);

                            status = CodeMapCategoryDao.deleteCategory(cmCategory);
                            if (status.isRequestSuccess()) {
                                status.setStatusMessage("Category deleted successfully");
                            } else {
                                status.setStatusMessage("Failed to delete category");
                            }
                        } else {
                            status.setRequestSuccess(false);
                            status.setStatusMessage("Category cannot be deleted as it contains codemaps or subcategories");
                        }
                    } else {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid parentCategoryId or categoryName");
                    }
                }
            }
            return status;
        }

        return codesetManagerUtil.permissionDeniedStatus(permission);
    }

    public final RequestStatus deleteCategories(Category.Type type, List<Integer> categoryIds) {
        RequestStatus status = new RequestStatus();
        if (ApplicationUtil.isNullOrEmpty(type)) {
            status.setRequestSuccess(false);
            status.setStatusMessage("categoryType is mandatory");
            return status;
        }

        List<Integer> validCategoryIds = new ArrayList<>();
        List<Integer> permittedCategoryIds = new ArrayList<>();
        List<Integer> finalCategoryIds = new ArrayList<>();
        List<String> invalidCategoryIds = new ArrayList<>();
        List<String> failedToDeleteIds = new ArrayList<>();

        categoryIds.stream().filter(categoryId -> categoryId != 0).forEachOrdered(catId -> {
            String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
            String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

            int rootCatId = getRootCategoryId(catId, objTypeId);

            String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.delete" : "com.ads.mm.permission.cm.codemaps.cats.delete";

            if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCatId + "", codesetManagerUtil.getUserDetails().getUserId())) {
                if (PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
                    permittedCategoryIds.add(catId);
                    CategoryHelper categoryHelper = new CategoryHelper();
                    CategoryVo categoryFromDB = categoryHelper.getCategoryDetails(catId + "");
                    if (!ApplicationUtil.isNullOrEmpty(categoryFromDB.getCategoryName())) {
                        validCategoryIds.add(catId);
                    } else {
                        invalidCategoryIds.add(catId + "--Please Provide valid Id");
                    }
                } else {
                    invalidCategoryIds.add(catId + "--Don't have permission to delete");
                }
            } else {
                invalidCategoryIds.add(catId + "--Don't have permission to delete");
            }
        });

        switch (type) {
            case ENTERPRISE_CODESETS -> {
                if (validCategoryIds.size() > 0) {
                    CategoryHelper catHelper = new CategoryHelper();
                    CodesetHelper cesHelper = new CodesetHelper();

                    for (int catId : validCategoryIds) {
                        boolean status2 = cesHelper.isCategoryEligibleForDelete(catId + "");
                        if (status2) {
                            finalCategoryIds.add(catId);
                        } else {
                            failedToDeleteIds.add(catId + "--Category cannot be deleted either it contains code values or sub categories");
                        }
                    }
                    status = catHelper.deleteCategories(finalCategoryIds);
                }
            }
            case CODESET_MAPPINGS -> {
                // code map categories are taken from the permission-checked request list
                if (permittedCategoryIds.size() > 0) {
                    CodesetMapHelper cmHelper = new CodesetMapHelper();
                    for (int catId : permittedCategoryIds) {
                        boolean status2 = cmHelper.isCategoryEligibleForDelete(catId + "");
                        if (status2) {
                            finalCategoryIds.add(catId);
                        } else {
                            failedToDeleteIds.add(catId + "--Category cannot be deleted either it contains code maps or sub categories");
                        }
                    }
                    status = CodeMapCategoryDao.deleteCategories(finalCategoryIds);
                }
            }
        }
        if (!invalidCategoryIds.isEmpty() || !failedToDeleteIds.isEmpty()) {
            Map<String, List<String>> map = new HashMap<>();
            map.put("INVALID_IDS", invalidCategoryIds);
            map.put("FAILED_IDS", failedToDeleteIds);
            status.setUserObject(map);
        }
        if (status.isRequestSuccess()) {
            status.setStatusMessage("Categories deleted successfully");
        } else {
            status.setStatusMessage("Failed to delete categories");
        }
        return status;
    }

    public final Category getCategory(Category.Type type, int categoryId, int fillOptions) {
        try {
            if (categoryId <= 0) {
                throw new Exception("Category id is mandatory");
            }
            Category category = null;

            String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
            String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

            int rootCatId = getRootCategoryId(categoryId, objTypeId);
            if (rootCatId <= 0) {
                throw new Exception("Invalid Category Id");
            }
            String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.view" : "com.ads.mm.permission.cm.codemaps.cats.view";

            if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCatId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
                switch (type) {
                    case ENTERPRISE_CODESETS -> {
                        CategoryHelper catHelper = new CategoryHelper();
                        CategoryVo categoryVo = catHelper.getCategoryDetails(categoryId + "");
                        category = copyCategoryVoToCategory(new Category(), categoryVo);
                        boolean isCodesetReq = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_SETS.toInt());
                        if (isCodesetReq) {
                            category.setCodesets(getCodesetsByCategoryId(categoryId, fillOptions));
                        }
                    }
                    case CODESET_MAPPINGS -> {
                        CodeMappingCategory cmCategoryRequest = new CodeMappingCategory();
                        cmCategoryRequest.setCategoryId(categoryId);
                        CodeMappingCategory cmCategory = CodeMapCategoryDao.getCategory(cmCategoryRequest);
                        category = copyCodeMappingCategoryToCategory(new Category(), cmCategory);
                    }
                }
                return category;
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable thrown) {
            // checked exceptions are passed on without being declared
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final Category getCategoryByName(Category.Type type, int parentId, String categoryName) {
        try {
            if (ApplicationUtil.isNullOrEmpty(categoryName)) {
                throw new Exception("Category name is mandatory");
            }
            int categoryId = 0;

            switch (type) {
                case ENTERPRISE_CODESETS -> {
                    CategoryHelper catHelper = new CategoryHelper();
                    categoryId = catHelper.getCategoryId(parentId, categoryName);
                }
                case CODESET_MAPPINGS -> {
                    categoryId = CodeMapCategoryDao.getCategoryId(parentId, categoryName);
                }
            }
            if (categoryId == 0) {
                throw new Exception("Invalid ParentId or Category Name");
            }

            Category category = null;
            String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
            String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

            int rootCatId = getRootCategoryId(categoryId, objTypeId);
            String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.view" : "com.ads.mm.permission.cm.codemaps.cats.view";

            if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCatId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
                switch (type) {
                    case ENTERPRISE_CODESETS -> {
                        CategoryHelper catHelper = new CategoryHelper();
                        CategoryVo categoryVo = catHelper.getCategoryDetails(categoryId + "");
                        category = copyCategoryVoToCategory(new Category(), categoryVo);
                    }
                    case CODESET_MAPPINGS -> {
                        int cmCategoryId = CodeMapCategoryDao.getCategoryId(parentId, categoryName);
                        CodeMappingCategory cmCategoryRequest = new CodeMappingCategory();
                        cmCategoryRequest.setCategoryId(cmCategoryId);
                        CodeMappingCategory cmCategory = CodeMapCategoryDao.getCategory(cmCategoryRequest);
                        category = copyCodeMappingCategoryToCategory(new Category(), cmCategory);
                    }
                }
                return category;
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final List<Category> getCategories(Category.Type type, List<Integer> categoryIds, int fillOptions) {
        try {
            List<Category> categories = null;
            List<Integer> validCategoryIds = new ArrayList<>();
            categoryIds.forEach((categoryId) -> {
                String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
                String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

                int rootCatId = getRootCategoryId(categoryId, objTypeId);
                if (rootCatId > 0) {
                    String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.view" : "com.ads.mm.permission.cm.codemaps.cats.view";
                    if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCatId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
                        validCategoryIds.add(categoryId);
                    }
                }
            });

            if (validCategoryIds.isEmpty()) {
                throw new Exception("Given categoryIds don't have permission or invalid.");
            }

            switch (type) {
                case ENTERPRISE_CODESETS -> {
                    CategoryHelper catHelper = new CategoryHelper();
                    categories = catHelper.getCategories(validCategoryIds);

                    boolean isCodesetReq = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_SETS.toInt());
                    if (categories != null && !categories.isEmpty() && isCodesetReq) {
                        boolean isCodevalReq = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
                        boolean isCodevalExtPropReq = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
                        if (isCodevalReq && !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                            isCodevalReq = false;
                        }

                        CodesetHelper cesHelper = new CodesetHelper();
                        Map<Integer, List<Codeset>> categoryIdCodesetMap = cesHelper.getCodesetsByCategoryIds((ArrayList<Integer>) validCategoryIds, isCodevalReq, isCodevalExtPropReq);
                        if (categoryIdCodesetMap != null && !categoryIdCodesetMap.isEmpty()) {
                            categories.stream().forEach(category -> {
                                List<Codeset> codesets = categoryIdCodesetMap.get(category.getId());
                                if (codesets != null && !codesets.isEmpty()) {
                                    category.setCodesets(codesets);
                                }
                            });
                        }
                    }
                }
                case CODESET_MAPPINGS -> {
                    categories = CodeMapCategoryDao.getCategories(validCategoryIds);
                }
            }
            if (categories != null && categories.isEmpty()) {
                throw new Exception("Given category ids are invalid.");
            }
            return categories;
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final int findCategoryId(Category.Type type, int parentId, String categoryName) {
        try {
            if (ApplicationUtil.isNullOrEmpty(categoryName)) {
                throw new Exception("Category name is mandatory");
            }
            int categoryId = 0;

            switch (type) {
                case ENTERPRISE_CODESETS -> {
                    CategoryHelper catHelper = new CategoryHelper();
                    categoryId = catHelper.getCategoryId(parentId, categoryName);
                }
                case CODESET_MAPPINGS -> {
                    categoryId = CodeMapCategoryDao.getCategoryId(parentId, categoryName);
                }
            }
            if (categoryId == 0) {
                throw new Exception("Invalid ParentId or Category Name");
            }

            String objTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID : AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
            String objType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";

            int rootCatId = getRootCategoryId(categoryId, objTypeId);
            String permission = type == Category.Type.ENTERPRISE_CODESETS ? "com.ads.mm.permission.cm.entcds.cats.view" : "com.ads.mm.permission.cm.codemaps.cats.view";

            if (PermissionChecker.hasObjectPermission(codesetManagerUtil, objType, rootCatId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, permission)) {
                return categoryId;
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final RequestStatus addCodeset(Codeset codeset, boolean includeCodeValues) {
        RequestStatus status = validateCodeset(codeset, "ADD");
        if (!status.isRequestSuccess()) {
            return status;
        }
        int catId = getRootCategoryId(codeset.getCategoryId(), AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
        if (catId == 0) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Category id " + codeset.getCategoryId() + " does not exist's");
            return status;
        }
        if (PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", catId + "", codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.create")) {
            codeset.setName(codeset.getName().trim());
            CodesetVo cesVo = copyCodesetToVo(codeset, new CodesetVo(), true);
            CodesetHelper cesHelper = new CodesetHelper();

            status = cesHelper.checkForDuplicates(cesVo.getCodesetName(), cesVo.getCategoryId(), "show", "");
            if (!status.isRequestSuccess()) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Codeset name already exists in the current category");
                return status;
            }

            status = cesHelper.addCodeset(cesVo, codeset.getCategoryId() + "");
            if (status.isRequestSuccess()) {
                if (includeCodeValues) {
                    List<CodeValue> codeValues = codeset.getCodeValues();
                    if (codeValues != null && !codeValues.isEmpty()) {
                        // the new codeset id is returned as the user object
                        String codesetId = (String) status.getUserObject();
                        codeValues.forEach(codeValue -> {
                            codeValue.setCodesetId(Integer.parseInt(codesetId));
                        });
                        RequestStatus status1 = addCodeValues(codeValues, false);
                        if (status1.isRequestSuccess()) {
                            status.setStatusMessage("Codeset and codevalue added successfully");
                            status.setUserObject(status1.getUserObject());
                        } else {
                            status.setStatusMessage("Codeset added successfully and Failed to add codevalue");
                            status.setUserObject(status1.getUserObject());
                        }
                        return status;
                    }
                }
                status.setStatusMessage("Codeset added successfully");
            } else {
                status.setStatusMessage("Failed to add the codeset");
            }
        } else {
            status = codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.create");
        }
        return status;
    }

    //Add multiple codesets
    public final RequestStatus addCodesets(List<Codeset> codesets, boolean addCodeValues) {

        //Validation codesets

        if (codesets != null && !codesets.isEmpty()) {
        } else {
            // A null or empty list fails at once. Nothing is validated or added.
            return new RequestStatus(false, "Codeset list cannot be empty or null");
        }

        //If invalid codeset present then below code will proceed with current valid codeset
        List<CodesetVo> codesetVos = new ArrayList<>(codesets.size());
        List<Codeset> addedCodesets = new ArrayList<>(codesets.size());

        List<String> invalidIds = new ArrayList<>();
        int catId = 0;
        RequestStatus codesetStatus = new RequestStatus();
        RequestStatus codeValueReqStatus = new RequestStatus();
        CodesetHelper codesetHelper = new CodesetHelper();

        List<String> nameAndCatIdLst = new ArrayList<>(codesets.size());
        String oldCodesetName = "";

        for (Codeset cs : codesets) {

            Codeset currentCodeset = cs;
            // Each entry is validated in ADD mode. A failing entry is recorded by name with the
            // reason, and the rest of the batch goes on.
            codesetStatus = validateCodeset(currentCodeset, "ADD");
            if (!codesetStatus.isRequestSuccess()) {
                invalidIds.add(cs.getName() + " - " + codesetStatus.getStatusMessage());
                continue;
            }

            //Check if category id exist.
            catId = getRootCategoryId(cs.getCategoryId(), AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
            // A result of 0 means the category was not found. Otherwise the returned id is used
            // for the permission check.
            if (catId == 0) {
                invalidIds.add(cs.getCategoryId() + " - does not exist's");
                continue;
            }

            // The general create permission is checked only once category permission holds. Either
            // refusal records the entry and moves on.
            boolean isCategoryPermitted = PermissionChecker.hasCategoryPermission(codesetManagerUtil,
                    "CSM_CODESET_CATEGORY", "" + catId, codesetManagerUtil.getUserDetails().getUserId());
            boolean isPermitted = isCategoryPermitted && PermissionChecker.hasPermission(codesetManagerUtil,
                    "com.ads.mm.permission.cm.entcds.cats.codeset.create");
            if (!isCategoryPermitted || !isPermitted) {
                invalidIds.add(cs.getCategoryId() + " - "
                        + codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.create"));
                continue;
            }
            //Check for duplicate codeset name in DB and Payload

            /* Trim leading and trailing white space */
            cs.setName(cs.getName().trim());
            RequestStatus duplicateStatus = codesetHelper.checkForDuplicates(
                    cs.getName(), String.valueOf(cs.getCategoryId()), "show", oldCodesetName);

            //Duplicate codeset name validating
            if (!duplicateStatus.isRequestSuccess()) {
                invalidIds.add(cs.getName() + " - Codeset name already exists in the current category");
                continue;
            } else {
                // Duplicates inside the payload are matched case-insensitively on
                // "name:categoryId". The first entry wins and later ones are rejected. For
                // example, "Colors" then "colors" in category 5 both give "colors:5", so the
                // second is reported.
                if (nameAndCatIdLst.contains(
                        cs.getName().toLowerCase() + ":" + cs.getCategoryId())) {
                    invalidIds.add(cs.getName() + " - Same codeset name found in the category id" + cs.getCategoryId());
                    codesetVos.remove(copyCodesetToVo(cs, new CodesetVo(), true));
                    continue;
                }
                //CHECKING COMPLETED.
                codesetVos.add(copyCodesetToVo(cs, new CodesetVo(), true));
                addedCodesets.add(cs);
                nameAndCatIdLst.add(cs.getName().toLowerCase() + ":" + cs.getCategoryId());
            }
        }

        //Add all valid codesets (call CodesetHelper)
        if (codesetVos.size() > 0) {
            codesetStatus = codesetHelper.addCodeSets(codesetVos, null, false);
        } else {
            // With no valid entries the helper is not called and the result is a failure. The
            // message is set further down.
            codesetStatus.setRequestSuccess(false);
        }
        Map<String, List<String>> invalidReponseMap;

        // FAILED_IDS is attached whether or not the insert succeeded.
        if (invalidIds.size() > 0) {
            invalidReponseMap = new HashMap<>();
            invalidReponseMap.put("FAILED_IDS", invalidIds);
            codesetStatus.setUserObject(invalidReponseMap);
        }

        //Adding codeValues 
        if (codesetStatus.isRequestSuccess() && addCodeValues) {
            List<CodeValue> codevalueLst = new ArrayList<>();
            // Maps "name:categoryId" of each added codeset to the id it was given.
            Map<String, Integer> vlsetIdMap = codesetHelper.getCodesetIdsMap(addedCodesets);
            addedCodesets.forEach(codeset -> {
                List<CodeValue> codeValues = codeset.getCodeValues();
                if (codeValues == null || codeValues.isEmpty()) {
                    return;
                }
                List<CodeValue> codeValueList = new ArrayList<>();
                // The id map is keyed by name + ":" + categoryId without lowercasing. A codeset
                // whose key is not found keeps an empty list, so its code values are left out and
                // appear in no failure list.
                if (vlsetIdMap.get(codeset.getName() + ":" + codeset.getCategoryId()) != null) {
                    codeset.setId(vlsetIdMap.get(codeset.getName() + ":" + codeset.getCategoryId()));
                    codeValueList = codeValues.stream()
                            .map(codeValue -> {
                                // Each value is rebuilt rather than passed on, so it carries the
                                // id of the codeset just created. Only the fields copied here
                                // reach addCodeValues.
                                CodeValue cdv = new CodeValue();
                                cdv.setName(codeValue.getName());
                                cdv.setValue(codeValue.getValue());
                                cdv.setCodesetId(codeset.getId());
                                cdv.setDescription(codeValue.getDescription());
                                cdv.setAuditHistory(codeValue.getAuditHistory());
                                cdv.setSystemId(codeValue.getSystemId());
                                cdv.setSystemName(codeValue.getSystemName());
                                cdv.setSystemEnvironmentName(codeValue.getSystemEnvironmentName());
                                cdv.setDeleteFlag(codeValue.isDeleteFlag());
                                cdv.setActive(codeValue.isActive());
                                cdv.setStartDate(codeValue.getStartDate());
                                cdv.setEndDate(codeValue.getEndDate());
                                cdv.setUserDefinedField1(codeValue.getUserDefinedField1());
                                cdv.setUserDefinedField2(codeValue.getUserDefinedField2());
                                cdv.setUserDefinedField3(codeValue.getUserDefinedField3());
                                cdv.setUserDefinedField4(codeValue.getUserDefinedField4());
                                cdv.setUserDefinedField5(codeValue.getUserDefinedField5());
                                cdv.setUserDefinedField6(codeValue.getUserDefinedField6());
                                cdv.setUserDefinedField7(codeValue.getUserDefinedField7());
                                cdv.setUserDefinedField8(codeValue.getUserDefinedField8());
                                cdv.setUserDefinedField9(codeValue.getUserDefinedField9());
                                cdv.setUserDefinedField10(codeValue.getUserDefinedField10());
                                return cdv;
                            }).collect(Collectors.toList());
                }
                codevalueLst.addAll(codeValueList);
            });
            // With no code values to add, codeValueReqStatus stays as constructed at the start,
            // and its default state decides which message follows.
            if (!codevalueLst.isEmpty()) {
                codeValueReqStatus = addCodeValues(codevalueLst, false);
            }
            if (codeValueReqStatus.isRequestSuccess()) {
                codesetStatus.setStatusMessage("Codeset(s) and codevalue(s) added successfully");
                if ((codesetStatus.getUserObject() != null) && (codeValueReqStatus.getUserObject() instanceof Map)) {
                    // Both user objects are maps here. The code-value INVALID_IDS list is placed
                    // next to FAILED_IDS. When only the code-value side has a user object (its map,
                    // or the list of added code values), it replaces the codeset one; the codeset
                    // FAILED_IDS map is kept otherwise.
                    Map<String, List<String>> codesetMap = (HashMap<String, List<String>>) codesetStatus.getUserObject();
                    Map<String, List<String>> codeValueMap = (HashMap<String, List<String>>) codeValueReqStatus.getUserObject();
                    codesetMap.put("INVALID_IDS", codeValueMap.get("INVALID_IDS"));
                    codesetStatus.setUserObject(codesetMap);
                } else if (codesetStatus.getUserObject() == null && codeValueReqStatus.getUserObject() != null) {
                    codesetStatus.setUserObject(codeValueReqStatus.getUserObject());
                }
                return codesetStatus;
            } else {
                codesetStatus.setStatusMessage("Codeset(s) added successfully and Failed to add the codevalues");
                if ((codesetStatus.getUserObject() != null) && (codeValueReqStatus.getUserObject() != null)) {
                    Map<String, List<String>> codesetMap = (HashMap<String, List<String>>) codesetStatus.getUserObject();
                    Map<String, List<String>> codeValueMap = (HashMap<String, List<String>>) codeValueReqStatus.getUserObject();
                    codesetMap.put("INVALID_IDS", codeValueMap.get("INVALID_IDS"));
                    codesetStatus.setUserObject(codesetMap);
                } else if (codeValueReqStatus.getUserObject() != null) {
                    codesetStatus.setUserObject(codeValueReqStatus.getUserObject());
                }
                return codesetStatus;
            }
        } else {
            if (codesetStatus.isRequestSuccess()) {
                codesetStatus.setStatusMessage("Codeset(s) added successfully");
            } else {
                codesetStatus.setStatusMessage("Failed to add the codeset(s)");
            }
            return codesetStatus;
        }
    }

    //update codeset
    public final RequestStatus updateCodeset(Codeset codeset) {
        // Updates one codeset. The checks run in order: id, validation, existence, permission,
        // lock and status, duplicate name. The first failure is returned.
        RequestStatus reqStatus = new RequestStatus();

        // Ids must be positive. Zero and negatives are rejected before any lookup.
        if (codeset.getId() <= 0) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("Codeset id is mandatory");
            return reqStatus;
        }

        //Validation codesets
        RequestStatus codesetStatus = validateCodeset(codeset, "UPDATE");
        if (!codesetStatus.isRequestSuccess()) {
            return codesetStatus;
        }

        //Check if codeset exist.
        int catId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
        // For a codeset id lookup, the returned value is the owning category id. A value of 0
        // means the codeset does not exist.
        if (catId == 0) {
            codesetStatus.setRequestSuccess(false);
            codesetStatus.setStatusMessage("Codeset id " + codeset.getId() + " does not exist's");
            return codesetStatus;
        }

        boolean isCategoryPermitted = PermissionChecker.hasCategoryPermission(codesetManagerUtil,
                "CSM_CODESET_CATEGORY", "" + catId, codesetManagerUtil.getUserDetails().getUserId());
        boolean isPermitted = isCategoryPermitted && PermissionChecker.hasPermission(codesetManagerUtil,
                "com.ads.mm.permission.cm.entcds.cats.codeset.edit");
        if (!isCategoryPermitted || !isPermitted) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.edit");
        }
        //fetch code set from codeset id to get category id.

        CodesetHelper codesetUpdateHelper = null;
        Codeset codesetFromKey = null;

        /* Trim leading and trailing white space */
        codeset.setName(codeset.getName().trim());

        try {
            codesetFromKey = getCodesetById(codeset.getId(), 0);
            // The stored category replaces whatever category the caller sent. An update therefore
            // cannot move a codeset, and the duplicate check below runs in its current category.
            codeset.setCategoryId(codesetFromKey.getCategoryId());
        } catch (Exception e) {
            logger.error("Exception occured in updateCodeset() method: {}", e.getMessage());
            codesetStatus.setRequestSuccess(false);
            codesetStatus.setStatusMessage(e.getMessage());
            return codesetStatus;
        }

        // Locked is checked first, so a locked codeset that is also published gets the locked
        // message.
        if (codesetFromKey.isLocked()) {
            codesetStatus.setRequestSuccess(false);
            codesetStatus.setStatusMessage("You cannot update the locked codeset");
            return codesetStatus;
        } else if (codesetFromKey.isPublished() || codesetFromKey.getStatus() == APIConstants.Status.PASSIVE
                || codesetFromKey.getStatus() == APIConstants.Status.RETIRE) {
            codesetStatus.setRequestSuccess(false);
            codesetStatus.setStatusMessage("You cannot update the given codeset(s) as some of them are retired/archived/published");
            return codesetStatus;
        } else {
            CodesetVo codesetVO = copyCodesetToVo(codeset, new CodesetVo(), true);
            //check for duplicates
            codesetUpdateHelper = new CodesetHelper();

            // In EDIT mode the stored name is passed along with the new one.
            reqStatus = codesetUpdateHelper.checkForDuplicates(
                    codesetVO.getCodesetName(),
                    codesetVO.getCategoryId(),
                    "EDIT", codesetFromKey.getName());

            if (!reqStatus.isRequestSuccess()) {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Codeset name is already exists in the current category");
                return reqStatus;
            }
            // Code set Helper call
            reqStatus = codesetUpdateHelper.editCodeset(codesetVO);
            if (!reqStatus.isRequestSuccess()) {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Failed to update the codeset");
                return reqStatus;
            }
            return reqStatus;
        }
    }

    //Update multiple codesets
    public final RequestStatus updateCodesets(List<Codeset> codesets) {

        // Updates several codesets. Each entry gets the same checks as updateCodeset. Failures
        // are sorted into INVALID_IDS, FAILED_IDS and LOCKED_CODESET_IDS, and only passing entries
        // go to one updateCodesets call.
        if (codesets != null && !codesets.isEmpty()) {
            //continue
        } else {
            return new RequestStatus(false, "Codeset list cannot be empty or null");
        }

        RequestStatus codesetStatus = new RequestStatus();
        List<CodesetVo> codesetVos = new ArrayList<>(codesets.size());
        List<String> invalidIds = new ArrayList<>();
        List<String> failedIds = new ArrayList<>();
        List<String> lockedIds = new ArrayList<>();
        CodesetHelper codesetUpdateHelper = new CodesetHelper();
        Codeset codesetFromKey = null;
        Map<String, List<String>> invalidReponseMap;

        for(Codeset cs : codesets) {
            if (cs.getId() <= 0) {
                invalidIds.add(cs.getId() + " - Codeset id is mandatory");
                continue;
            }
            //Validation codesets
            codesetStatus = validateCodeset(cs, "UPDATE");

            if (!codesetStatus.isRequestSuccess()) {
                invalidIds.add(cs.getId() + " - " + codesetStatus.getStatusMessage());
                continue;
            }
            //Check if codeset exist.
            int catId = getRootCategoryId(cs.getId(), AMMObjectTypes.CSM_CODESET_ID);
            if (catId == 0) {
                invalidIds.add(cs.getId() + " - does not exist's");
                continue;
            }

            boolean isCategoryPermitted = PermissionChecker.hasCategoryPermission(codesetManagerUtil,
                    "CSM_CODESET_CATEGORY", "" + catId, codesetManagerUtil.getUserDetails().getUserId());
            boolean isPermitted = isCategoryPermitted && PermissionChecker.hasPermission(codesetManagerUtil,
                    "com.ads.mm.permission.cm.entcds.cats.codeset.edit");
            if (!isCategoryPermitted || !isPermitted) {
                failedIds.add(cs.getId() + " - "
                        + codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.edit"));
                continue;
            }
            //fetch code set from codeset id to get category id.
            //and convert to vo.
            /* Trim leading and trailing white space */
            cs.setName(cs.getName().trim());
            try {
                codesetFromKey = getCodesetById(cs.getId(), 0);
                // As in the single update, the stored category overrides the caller's before the
                // duplicate check.
                cs.setCategoryId(codesetFromKey.getCategoryId());
            } catch (Exception e) {
                logger.error("Exception occured in updateCodesets() method: {}", e.getMessage());
                invalidIds.add(e.getMessage());
                // Reset so the check below cannot act on a codeset fetched in an earlier
                // iteration.
                codesetFromKey = null;
            }
            // A failed lookup does not just skip this entry. It ends the whole call with a
            // RuntimeException, so no codeset in the list is updated and the message added to
            // invalidIds above is never returned.
            if (codesetFromKey == null) {
                throw new RuntimeException("Null pointer Exception thrown on "
                        + "existCodeset in method  updateCodesets");
            }

            if (codesetFromKey.isLocked()) {
                lockedIds.add(cs.getId() + " - You cannot update the locked codeset");
                continue;
            } else if (codesetFromKey.isPublished() || codesetFromKey.getStatus() == APIConstants.Status.PASSIVE
                    || codesetFromKey.getStatus() == APIConstants.Status.RETIRE) {
                failedIds.add(cs.getId() + " - You cannot update the given codeset(s) as some of them are retired/archived/published");
                continue;
            } else {
                CodesetVo codeSetVO = copyCodesetToVo(cs, new CodesetVo(), true);
                //check for duplicates
                codesetStatus = codesetUpdateHelper.checkForDuplicates(
                        codeSetVO.getCodesetName(), codeSetVO.getCategoryId(), "EDIT",
                        codesetFromKey.getName());

                if (!codesetStatus.isRequestSuccess()) {
                    failedIds.add(cs.getId() + " - Codeset name is already exists");
                    continue;
                }
                codesetVos.add(codeSetVO);
            }
        }

        if (!codesetVos.isEmpty()) {
            codesetStatus = codesetUpdateHelper.updateCodesets(codesetVos);
        } else {
            codesetStatus.setRequestSuccess(false);
        }

        // All three keys are present in the map even when some of their lists are empty.
        if (!lockedIds.isEmpty() || !failedIds.isEmpty() || !invalidIds.isEmpty()) {
            invalidReponseMap = new HashMap<>();
            invalidReponseMap.put("LOCKED_CODESET_IDS", lockedIds);
            invalidReponseMap.put("FAILED_IDS", failedIds);
            invalidReponseMap.put("INVALID_IDS", invalidIds);
            codesetStatus.setUserObject(invalidReponseMap);
        }
        if (codesetStatus.isRequestSuccess()) {
            codesetStatus.setRequestSuccess(true);
            codesetStatus.setStatusMessage("Codeset(s) updated successfully");
        } else {
            codesetStatus.setRequestSuccess(false);
            codesetStatus.setStatusMessage("Failed to update the codeset(s)");
        }
        return codesetStatus;
    }

    //Delete codeset of given id.
    public final RequestStatus deleteCodeset(int csId, APIConstants.VersionMode versionMode) {
        // Deletes one codeset when it exists and the caller may delete in its category. It must
        // also not be locked, published, archived, retired, a release object or used in a mapping
        // specification.
        RequestStatus reqStatus = new RequestStatus();
        boolean isCodeSetDeleted = false;
        if (csId <= 0) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("Codeset id " + csId + " is Invalid");
            return reqStatus;
        }

        //Check if codeset exist.
        int catId = getRootCategoryId(csId, AMMObjectTypes.CSM_CODESET_ID);
        if (catId == 0) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("Codeset id " + csId + " does not exist's");
            return reqStatus;
        }

        boolean isCategoryPermitted = PermissionChecker.hasCategoryPermission(codesetManagerUtil,
                "CSM_CODESET_CATEGORY", "" + catId, codesetManagerUtil.getUserDetails().getUserId());
        boolean isPermitted = isCategoryPermitted && PermissionChecker.hasPermission(codesetManagerUtil,
                "com.ads.mm.permission.cm.entcds.cats.codeset.delete");
        if (!isCategoryPermitted || !isPermitted) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.delete");
        }

        //fetch code set from codeset id to get category id.
        Codeset codesetFromKey = null;
        try {
            codesetFromKey = getCodesetById(csId, 0);
        } catch (Exception ex) {
            LogManager.getLogger(CodesetService.class.getName())
                    .error("Exception Occured: ", ex);
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage(ex.getMessage());
            return reqStatus;
        }

        if (codesetFromKey.isLocked()) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("You cannot delete locked codeset");
            return reqStatus;
        } else if (codesetFromKey.isPublished() || codesetFromKey.getStatus() == APIConstants.Status.PASSIVE
                || codesetFromKey.getStatus() == APIConstants.Status.RETIRE) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("You cannot delete the given codeset(s) as some of them are published/archive/retired");
            return reqStatus;
        } else {
            CodesetHelper codesetHelper = new CodesetHelper();

            //Check if codeset is used as release object.
            if (!"0".equals(MappingHelper.getReleaseObjectCount(String.valueOf(csId), "CS"))) {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Codeset can't be deleted as it is used as Release Object");
                return reqStatus;
            }

            // A true result blocks the deletion. Per the message, it means codes of this codeset
            // are used in a mapping specification.
            if (codesetHelper.isCodesetEligibleForDeletion(String.valueOf(csId))) {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Cannot delete codeset as codes are used in mapping specification");
                return reqStatus;
            }
            CategoryHelper categoryHelper = new CategoryHelper();
            //else-- > delete from category helper code.
            if (versionMode == APIConstants.VersionMode.ALL_VERSIONS) {
                /** *Check for published objects within the category** */
                boolean isDelCodeSetPossible
                        = codesetHelper.checkForPublishedCodesets(
                                String.valueOf(codesetFromKey.getCategoryId()), String.valueOf(csId));
                if (!isDelCodeSetPossible) {
                    reqStatus.setRequestSuccess(false);
                    reqStatus.setStatusMessage("Codeset contain published Codesets, You cannot delete published"
                            + " codesets");
                    return reqStatus;
                }

                isCodeSetDeleted
                        = categoryHelper.deleteCodeset(String.valueOf(csId),
                                String.valueOf(codesetFromKey.getCategoryId()));

                reqStatus.setRequestSuccess(isCodeSetDeleted);
            } else {
                //delete current version only.
                reqStatus = categoryHelper.deleteCodesetCurrentVer(String.valueOf(csId),
                        String.valueOf(codesetFromKey.getCategoryId()));
            }
            // The message is replaced in both branches, so a message from deleteCodesetCurrentVer
            // is not passed on.
            if (reqStatus.isRequestSuccess()) {
                reqStatus.setRequestSuccess(true);
                reqStatus.setStatusMessage("Codeset deleted successfully");
            } else {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Failed to delete the codeset");
            }
            return reqStatus;
        }
    }

    /**
     * Deletes every eligible codeset of a category in one helper call. Ineligible ones are listed
     * instead of stopping the rest.
     */
    public final RequestStatus deleteCodesetsByCategory(int catId, APIConstants.VersionMode versionMode) {
        List<Codeset> existCodeSets = null;
        List<String> lockedIds = new ArrayList<>();
        List<String> failedIds = new ArrayList<>();
        Map<String, List<String>> invalidReponseMap;
        CodesetHelper codesetHelper = new CodesetHelper();
        RequestStatus reqStatus = new RequestStatus();
        JSONObject jsonAllQueryObj = new JSONObject();
        JSONObject jsonQueryObj = new JSONObject();
        JSONArray jsonArrCaId = new JSONArray();
        JSONArray jsonAllArrCaId = new JSONArray();

        if (catId <= 0) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("Category id " + catId + " is Invalid");
            return reqStatus;
        }

        //Check if category id exist.
        int id = getRootCategoryId(catId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
        if (id == 0) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage("Category id " + catId + " does not exist's");
            return reqStatus;
        }
        boolean iscategoryPermitted = PermissionChecker.hasCategoryPermission(codesetManagerUtil,
                "CSM_CODESET_CATEGORY", "" + id, codesetManagerUtil.getUserDetails().getUserId());
        boolean isPermitted = iscategoryPermitted && PermissionChecker.hasPermission(codesetManagerUtil,
                "com.ads.mm.permission.cm.entcds.cats.codeset.delete");
        if (!iscategoryPermitted || !isPermitted) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.delete");
        }

        try {
            List<CodesetVo> existCodesetVos = codesetHelper.getCodesetsByCategoryId(String.valueOf(catId));
            // An existing category with no codesets is reported as a failure, not as an empty
            // success.
            if (existCodesetVos.isEmpty()) {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Codesets are not found in given category id");
                return reqStatus;
            }
            //copy codesetvos to codesets
            existCodeSets = this.copyCodesetVosToCodesets(existCodesetVos);

            for(Codeset cs : existCodeSets) {
                //check if any one codeset is locked or published.
                if (cs.isLocked()) {
                    lockedIds.add(cs.getId() + " - You cannot delete locked codeset");
                    continue;
                } else if (cs.isPublished() || cs.getStatus() == APIConstants.Status.RETIRE) {
                    failedIds.add(cs.getId() + " - You cannot delete the given codeset(s) as some of them are published/retired");
                    continue;
                } else if (versionMode != APIConstants.VersionMode.ALL_VERSIONS
                        && cs.getStatus() == APIConstants.Status.PASSIVE) {
                    failedIds.add(cs.getId() + " - You cannot delete the given codeset is archive");
                    continue;
                }

                //Check if codeset is used as release object.
                if (!"0".equals(MappingHelper.getReleaseObjectCount(String.valueOf(cs.getId()), "CS"))) {
                    failedIds.add(cs.getId() + " - Codeset can't be deleted as it is used as Release Object");
                    continue;
                }

                // Same rule as in deleteCodeset: a true result keeps the codeset.
                if (codesetHelper.isCodesetEligibleForDeletion(String.valueOf(cs.getId()))) {
                    failedIds.add(cs.getId() + " - Cannot delete codeset as codes are used in mapping specification");
                    continue;
                }

                if (versionMode == APIConstants.VersionMode.ALL_VERSIONS) {
                    /** *Check for published objects within the category** */
                    boolean isDelCodeSetPossible
                            = codesetHelper.checkForPublishedCodesets(
                                    String.valueOf(cs.getCategoryId()),
                                    String.valueOf(cs.getId()));
                    if (!isDelCodeSetPossible) {
                        failedIds.add(cs.getId() + " - Codeset contain published codesets, You cannot delete Published codesets");
                        continue;
                    }
                    // Names, not ids, are collected and grouped under the category id. versionMode
                    // is fixed per call, so only one of the two arrays fills. For example,
                    // category 7 with A and B under ALL_VERSIONS sends {"7":["A","B"]} as the
                    // first argument and "{}" as the second.
                    jsonAllArrCaId.put(cs.getName());

                } else {
                    jsonArrCaId.put(cs.getName());
                }
            }

            if (jsonArrCaId.length() > 0) {
                jsonQueryObj.put(String.valueOf(catId), jsonArrCaId);
            }
            if (jsonAllArrCaId.length() > 0) {
                jsonAllQueryObj.put(String.valueOf(catId), jsonAllArrCaId);
            }

            // When every codeset was rejected, no delete is issued and reqStatus stays the
            // instance created at the start.
            if (jsonQueryObj.length() > 0 || jsonAllQueryObj.length() > 0) {
                reqStatus = codesetHelper.deleteMultiCodesets(
                        jsonAllQueryObj.toString(), jsonQueryObj.toString());
            }

            // Attached before the success check, so the failure lists are returned on both the
            // success and the failure path.
            if (!lockedIds.isEmpty() || !failedIds.isEmpty()) {
                invalidReponseMap = new HashMap<>();
                invalidReponseMap.put("LOCKED_CODESET_IDS", lockedIds);
                invalidReponseMap.put("FAILED_IDS", failedIds);
                reqStatus.setUserObject(invalidReponseMap);
            }

            if (reqStatus.isRequestSuccess()) {
                reqStatus.setRequestSuccess(true);
                reqStatus.setStatusMessage("Codeset(s) deleted successfully");
            } else {
                reqStatus.setRequestSuccess(false);
                reqStatus.setStatusMessage("Failed to delete the codeset(s)");
                return reqStatus;
            }

        } catch (DaoException | JSONException e) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage(e.getMessage());
            LogManager.getLogger(CodesetService.class.getName())
                    .error("Exception occured in deleteCodesets() method: " + e.getMessage(), e);
        } catch (Exception e) {
            reqStatus.setRequestSuccess(false);
            reqStatus.setStatusMessage(e.getMessage());
            LogManager.getLogger(CodesetService.class.getName())
                    .error("Exception occured in deleteCodesets() method: " + e.getMessage(), e);
        }
        return reqStatus;
    }

    /**
     * Deletes the named codesets in one category. Names that fail a check are reported per codeset
     * in the user object instead of failing the whole request.
     */
    public final RequestStatus deleteCodesetsByCategoryId(int categoryId, List<String> codesetNames, APIConstants.VersionMode versionMode) {
        RequestStatus requestStatus = new RequestStatus();
        CodesetHelper codesetHelper = new CodesetHelper();
        MappingHelper mappingHelper = new MappingHelper();
        JSONObject inputJsonObject = new JSONObject();
        JSONObject inputJsonObjectOfVersions = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArrayOfVersions = new JSONArray();
        List lockedIds = new ArrayList();
        List failedIds = new ArrayList();

        try {
            // Ids start at 1, so zero and negative ids are rejected before any lookup.
            if (categoryId <= 0) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Category id " + categoryId + " is Invalid");
                return requestStatus;
            }
            /**
             * VALIDATE TECHIEID BY CODEESTECHIEID
             */
            int categoryTechieId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
            // A techie id of 0 means no category exists for the given id.
            if (categoryTechieId == 0) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Category id " + categoryId + " does not exist's");
                return requestStatus;
            }
            // The permission check comes after the existence check but before the names are
            // validated. A caller without permission is denied even when the names list is empty.
            if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.delete")) {
                return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.delete");
            }
            if (codesetNames == null || codesetNames.isEmpty()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Codeset names list cannot be empty or null");
                return requestStatus;
            }

            List<Codeset> codesetList;
            List codesetVOs = codesetHelper.getCodesetsByCategoryId(String.valueOf(categoryId));
            if (codesetVOs.isEmpty()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Codesets are not found in the given category id");
                return requestStatus;
            } else {
                codesetList = copyCodesetVosToCodesets(codesetVOs);
            }
            List<Codeset> codesetListByCodesetName = new ArrayList<>();
            codesetNames.stream().map((codesetName) -> {
                Codeset tempCodeset = new Codeset();
                tempCodeset.setName(codesetName);
                return tempCodeset;
            }).forEachOrdered((tempCodeset) -> {
                codesetListByCodesetName.add(tempCodeset);
            });
            //Checking the combination of categoryId and codesetname exists or not
            List<Codeset> commonCodesetList = codesetList.stream().filter(candidate -> codesetListByCodesetName.stream().map(Codeset::getName)
                    .anyMatch(name -> name.equalsIgnoreCase(candidate.getName())))
                    .collect(Collectors.toList());
            if (commonCodesetList.isEmpty()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Invalid Combinations of category id " + categoryId + " and "
                        + " codesetNames " + codesetNames);
                return requestStatus;
            }
            // These are the requested names that matched no codeset in the category. With only
            // some names matching, the call still goes on: the valid ones are processed and these
            // are reported under INVALID_CODESET_NAMES.
            List<Codeset> invalidCodesetNames = codesetListByCodesetName.stream()
                    .filter(candidate -> commonCodesetList.stream().map(Codeset::getName)
                            .noneMatch(name -> name.equalsIgnoreCase(candidate.getName())))
                    .collect(Collectors.toList());
            // distinct() compares exactly, so "Abc" and "abc", both unmatched, are each reported
            // once.
            List<String> distinctInvalidCodesetNames = invalidCodesetNames.stream()
                    .map(Codeset::getName)
                    .distinct()
                    .collect(Collectors.toList());

            Codeset codesetVO;
            // Checks run in a fixed order and the first that matches decides, so a locked codeset
            // is reported only as locked even if it is also published. A codeset passing every
            // check goes to one of two batches: plain deletion, or all-versions deletion when
            // versionMode is ALL_VERSIONS.
            for (Iterator iterator = commonCodesetList.iterator(); iterator.hasNext();) {
                codesetVO = (Codeset) iterator.next();
                if (codesetVO.isLocked()) {
                    lockedIds.add(codesetVO.getId() + " - You cannot delete locked codeset");
                } else if (codesetVO.isPublished() || codesetVO.getStatus() == APIConstants.Status.RETIRE) {
                    failedIds.add(codesetVO.getId() + " - You cannot delete the given codeset(s) as some of them are published/retired");
                } else if (versionMode != APIConstants.VersionMode.ALL_VERSIONS
                        && codesetVO.getStatus() == APIConstants.Status.PASSIVE) {
                    failedIds.add(codesetVO.getId() + " - You cannot delete the given codeset is archive");
                } else if (!"0".equals(mappingHelper.getReleaseObjectCount(String.valueOf(codesetVO.getId()), "CS"))) {
                    failedIds.add(codesetVO.getId() + " - Codeset can't be deleted as it is used as Release Object");
                } else {
                    // A true result here sends the codeset to the failed list; only false lets it
                    // go on to a batch.
                    boolean isUsed = codesetHelper.isCodesetEligibleForDeletion(String.valueOf(codesetVO.getId()));
                    if (isUsed) {
                        failedIds.add(codesetVO.getId() + " - Cannot delete codeset as codes are used in mapping specification");
                    } else if (versionMode != APIConstants.VersionMode.ALL_VERSIONS) {
                        jSONArray.put(codesetVO.getName());
                    } else {
                        // In ALL_VERSIONS mode a true result admits the codeset to the
                        // all-versions batch and false records it as failed.
                        boolean isAnyCodesetInCategoryPublished = codesetHelper.checkForPublishedCodesets(String.valueOf(codesetVO.getCategoryId()), String.valueOf(codesetVO.getId()));
                        if (isAnyCodesetInCategoryPublished) {
                            jSONArrayOfVersions.put(codesetVO.getName());
                        } else {
                            failedIds.add(codesetVO.getId() + " - Codeset contain Published Codesets, You cannot delete Published codesets");
                        }
                    }
                }
            }
            // Every name here belongs to categoryId, so one key holding the name array is enough.
            // For example, {"12":["A","B"]}.
            if (jSONArray.length() > 0) {
                inputJsonObject.put(String.valueOf(categoryId), jSONArray);
            }
            if (jSONArrayOfVersions.length() > 0) {
                inputJsonObjectOfVersions.put(String.valueOf(categoryId), jSONArrayOfVersions);
            }
            // deleteMultiCodesets is called only when at least one codeset qualified. Otherwise
            // the status created at the start of the method decides the message below. The
            // all-versions JSON is passed first and the plain-deletion JSON second.
            if (inputJsonObject.length() > 0 || inputJsonObjectOfVersions.length() > 0) {
                requestStatus = new CodesetHelper().deleteMultiCodesets(inputJsonObjectOfVersions.toString(), inputJsonObject.toString());
            }
            // Once any list is non-empty, all three keys are set, so callers may see some of them
            // empty.
            if (!lockedIds.isEmpty() || !failedIds.isEmpty() || !distinctInvalidCodesetNames.isEmpty()) {
                Map userObjectMap = new HashMap();
                userObjectMap.put("LOCKED_CODESET_IDS", lockedIds);
                userObjectMap.put("FAILED_IDS", failedIds);
                userObjectMap.put("INVALID_CODESET_NAMES", distinctInvalidCodesetNames);
                requestStatus.setUserObject(userObjectMap);
            }
            // The message is rewritten from the final success flag alone. A partly failed request
            // whose batch deletion succeeded still reads as deleted, and the per-codeset reasons
            // are only in the user object.
            if (requestStatus.isRequestSuccess()) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Codeset(s) deleted successfully");
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to delete the codeset(s)");
            }
        } catch (DaoException | JSONException e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            Logger logger = LogManager.getLogger(CodesetService.class.getName());
            logger.error("Exception occured in deleteCodesets() method: " + e.getMessage(), e);
        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            Logger logger = LogManager.getLogger(CodesetService.class.getName());
            logger.error("Exception occured in deleteCodesets() method: " + e.getMessage(), e);
        }
        return requestStatus;
    }

    /**
     * Deletes codesets by id across categories. Each codeset needs delete permission on its own
     * category.
     */
    public final RequestStatus deleteCodesetsByIds(List<Integer> codesetIds, APIConstants.VersionMode versionMode) {
        CodesetHelper codesetHelper = new CodesetHelper();
        MappingHelper mappingHelper = new MappingHelper();
        RequestStatus requestStatus = new RequestStatus();
        JSONObject categoryCodesetNames = new JSONObject();
        JSONObject categoryCodesetNamesForVersions = new JSONObject();
        List lockedIds = new ArrayList();
        List failedIds = new ArrayList();
        try {
            if (codesetIds == null || codesetIds.isEmpty()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Codeset ids list cannot be empty or null");
                return requestStatus;
            }
            List<Codeset> codesetsList = getCodesets(codesetIds, 0);
            for (Iterator iterator = codesetsList.iterator(); iterator.hasNext();) {
                Codeset codeset = (Codeset) iterator.next();
                int categoryTechieId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
                // Permission is checked per codeset against its category, so one request can
                // delete some codesets and deny others. Denied entries are recorded by category
                // techie id, not by codeset id.
                if (PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                        && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.delete")) {
                    if (codeset.isLocked()) {
                        lockedIds.add(codeset.getId() + " - You cannot delete locked codeset");
                    } else if (codeset.isPublished() || codeset.getStatus() == APIConstants.Status.PASSIVE
                            || codeset.getStatus() == APIConstants.Status.RETIRE) {
                        failedIds.add(codeset.getId() + " - You cannot delete the given codeset(s) as some of them are published/archive/retired");
                    } else if (!"0".equals(mappingHelper.getReleaseObjectCount(String.valueOf(codeset.getId()), "CS"))) {
                        failedIds.add(codeset.getId() + " - Codeset can't be deleted as it is used as Release Object");
                    } else {
                        boolean isUsed = codesetHelper.isCodesetEligibleForDeletion(String.valueOf(codeset.getId()));
                        if (isUsed) {
                            failedIds.add(codeset.getId() + " - Cannot delete codeset as codes are used in mapping specification");
                        } else if (versionMode == APIConstants.VersionMode.ALL_VERSIONS) {
                            boolean isAnyCodesetInCategoryPublished = codesetHelper.checkForPublishedCodesets(String.valueOf(codeset.getCategoryId()), String.valueOf(codeset.getId()));
                            if (isAnyCodesetInCategoryPublished) {
                                addNameToCategory(categoryCodesetNamesForVersions, codeset);
                            } else {
                                failedIds.add(codeset.getId() + " - Codeset contain Published Codesets, You cannot delete Published codesets");
                            }
                        } else {
                            // Names are grouped under each codeset's own category id, so one call
                            // can span several categories.
                            addNameToCategory(categoryCodesetNames, codeset);
                        }
                    }
                } else {
                    failedIds.add(categoryTechieId + " - " + codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.delete"));
                }
            }
            if (categoryCodesetNames.length() > 0 || categoryCodesetNamesForVersions.length() > 0) {
                requestStatus = codesetHelper.deleteMultiCodesets(categoryCodesetNamesForVersions.toString(), categoryCodesetNames.toString());
            }
            // Unlike deletion by category, there is no invalid-names list here. The user object
            // carries only the locked and failed lists.
            if (!lockedIds.isEmpty() || !failedIds.isEmpty()) {
                Map userObjectMap = new HashMap();
                userObjectMap.put("LOCKED_CODESET_IDS", lockedIds);
                userObjectMap.put("FAILED_IDS", failedIds);
                requestStatus.setUserObject(userObjectMap);
            }
            if (requestStatus.isRequestSuccess()) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Codeset(s) deleted successfully");
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to delete the codeset(s)");
            }
        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            Logger logger = LogManager.getLogger(CodesetService.class.getName());
            logger.error("Exception occured in deleteCodesets() method: " + e.getMessage(), e);
        }
        return requestStatus;
    }

    // Adds the codeset's name to the name list kept under its own category id.
    private static void addNameToCategory(JSONObject namesByCategory, Codeset codeset) {
        String categoryKey = String.valueOf(codeset.getCategoryId());
        JSONArray namesOfCategory = namesByCategory.optJSONArray(categoryKey);
        if (namesOfCategory == null) {
            namesOfCategory = new JSONArray();
            namesByCategory.put(categoryKey, namesOfCategory);
        }
        namesOfCategory.put(codeset.getName());
    }

    /**
     * Returns one codeset. tabInformation is a bit set of CSMFillOptions that selects which extra
     * data is loaded.
     */
    public final Codeset getCodesetById(int codesetId, int tabInformation) {
        try {
            if (codesetId <= 0) {
                throw new Exception("Invalid Codeset Id");
            }
            /**
             * VALIDATE TECHIEID BY CODEESTECHIEID
             */
            int codesetTechieId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (codesetTechieId <= 0) {
                throw new Exception("Invalid Codeset Id");
            }
            if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + codesetTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
            }
            CodesetHelper codesetHelper = new CodesetHelper();
            ArrayList<Integer> idsTempLst = new ArrayList<>();
            idsTempLst.add(codesetId);
            boolean fillCodes = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
            boolean fillCodesProps = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
            // Without the code view permission, code values are quietly left out rather than
            // refused. Extended properties are still filled as requested.
            if (fillCodes && !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                fillCodes = false;
            }
            List<Codeset> returningCodesets = codesetHelper.getCodesets(idsTempLst, fillCodes, fillCodesProps);
            // An id that passes the checks but returns nothing is reported as invalid, the same as
            // a non-positive id.
            if (!returningCodesets.isEmpty()) {
                return returningCodesets.get(0);
            } else {
                throw new Exception("Invalid Codeset Id");
            }
        } catch (Throwable thrown) {
            // Every failure here, including a permission denial, leaves as an exception rather
            // than a status.
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Returns all codesets of one category, with the same fill options as the single-codeset
     * lookup.
     */
    public final List<Codeset> getCodesetsByCategoryId(int categoryId, int tabInformation) {
        try {
            if (categoryId <= 0) {
                throw new Exception("Invalid Category Id");
            }
            /**
             * VALIDATE TECHIEID
             */
            int categoryTechieId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
            if (categoryTechieId <= 0) {
                throw new Exception("Invalid Category Id");
            }
            if (!PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
            }
            List<Codeset> codesetsList = new ArrayList<>();
            ArrayList<Integer> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            boolean fillCodes = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
            boolean fillCodesProps = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
            if (fillCodes && !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                fillCodes = false;
            }
            CodesetHelper codesetHelper = new CodesetHelper();
            // Only one category id is passed, so the map is expected to hold at most that
            // category.
            Map<?, List<Codeset>> codesetsByCategoryId = codesetHelper.getCodesetsByCategoryIds(categoryIds, fillCodes, fillCodesProps);
            // A null map is reported as an error. An empty map gives an empty list.
            if (codesetsByCategoryId == null) {
                throw new RuntimeException("Invalid codesetsByCategoryId");
            }
            // The map's entries are walked with a parallel stream, so the order of the returned
            // list is not fixed.
            codesetsByCategoryId.entrySet().parallelStream().forEach((entry) -> {
                List<Codeset> codesetList = entry.getValue();
                codesetList.forEach((codeset) -> {
                    codesetsList.add(codeset);
                });
            });
            return codesetsList;
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Adds a single publish environment after validation and a name duplicate check.
     */
    public final RequestStatus addEnvironment(CSMEnvironment environment) {
        if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.add")) {
            CodesetHelper codesetHelper = new CodesetHelper();
            RequestStatus requestStatus = validateEnvironment(environment);
            if (!requestStatus.isRequestSuccess()) {
                return requestStatus;
            }
            // Check for an existing environment with the same name
            String duplicateCodesetCheck = codesetHelper.chekForDuplicateEnv(environment.getName());
            // The helper answers "false" (any case) when the name is already taken.
            if ("false".equalsIgnoreCase(duplicateCodesetCheck)) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Environment name is already exists");
                return requestStatus;
            }
            CodesetManagerForm codesetManagerForm = new CodesetManagerForm();
            // Only the trimmed name is stored.
            codesetManagerForm.setEnvironmentName(environment.getName().trim());
            codesetManagerForm.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
            requestStatus = codesetHelper.addPublisheEnvironment(codesetManagerForm);
            if (requestStatus.isRequestSuccess()) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Environment added successfully");
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to add the environment");
            }
            return requestStatus;

        } else {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.add");
        }
    }

    /**
     * Adds several environments at once. Invalid or duplicate entries are skipped and reported,
     * while the rest are stored together.
     */
    public final RequestStatus addEnvironments(List<CSMEnvironment> environments) {
        if (environments != null && !environments.isEmpty()) {
            RequestStatus requestStatus = new RequestStatus();
            CodesetHelper codesetHelper = new CodesetHelper();
            List<CSMEnvironment> publishEnvironments = new ArrayList<>();
            List<String> envNames = new ArrayList<>();
            List failedIds = new ArrayList();
            for (CSMEnvironment environment : environments) {
                // Permission is rechecked for each item. A denial returns at once and drops every
                // per-item failure collected so far, and nothing is added.
                if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.add")) {
                    requestStatus = validateEnvironment(environment);
                    if (!requestStatus.isRequestSuccess()) {
                        failedIds.add(environment.getName() + " - " + requestStatus.getStatusMessage());
                        continue;
                    }
                    environment.setName(environment.getName().trim());
                    // Check for an existing environment with the same name
                    String duplicateCodesetCheck = codesetHelper.chekForDuplicateEnv(environment.getName());
                    if ("false".equalsIgnoreCase(duplicateCodesetCheck)) {
                        failedIds.add(environment.getName() + " - Environment name is already exists");
                        continue;
                    }
                    // Names are compared lowercased after trimming, so "Prod" and " prod " in one
                    // request count as the same. The first one wins and later ones fail. The store
                    // is checked before this in-list check, so a name taken in both places is
                    // reported as already existing.
                    if (envNames.contains(environment.getName().toLowerCase())) {
                        failedIds.add(environment.getName() + " - same Environment name found in given list");
                        continue;
                    }

                    AuditHistory auditHistory = new AuditHistory();
                    auditHistory.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
                    environment.setAuditHistory(auditHistory);
                    publishEnvironments.add(environment);
                    envNames.add(environment.getName().toLowerCase());
                } else {
                    return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.add");
                }
            }
            // When every item was rejected, nothing is stored and the result is a failure. The
            // reasons are listed under INVALID_IDS, keyed by name rather than id.
            if (!publishEnvironments.isEmpty()) {
                requestStatus = EnvironmentManager.addEnvironments(publishEnvironments);
            } else {
                requestStatus.setRequestSuccess(false);
            }
            if (failedIds.size() > 0) {
                Map userObjectMap = new HashMap();
                // Entries here are environment names with a reason, despite the key name.
                userObjectMap.put("INVALID_IDS", failedIds);
                requestStatus.setUserObject(userObjectMap);
            }
            if (requestStatus.isRequestSuccess()) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Environment(s) added successfully");
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to add the environment(s)");
            }
            return requestStatus;

        } else {
            return new RequestStatus(false, "Environment list cannot be empty or null");
        }
    }
    

    /**
     * Updates an existing environment, checking the name for duplicates only when it changes.
     */
    public final RequestStatus updateEnvironment(CSMEnvironment environment) {
        if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.edit")) {
            RequestStatus requestStatus = new RequestStatus();
            // The id is checked before the environment's fields are validated, so a bad id is
            // reported first.
            if (environment.getId() <= 0) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Environment id " + environment.getId() + " is Invalid");
                return requestStatus;
            }
            requestStatus = validateEnvironment(environment);
            if (!requestStatus.isRequestSuccess()) {
                return requestStatus;
            }
            CSMEnvironment environmentObject;
            // Lookup failures, including a missing view permission, are turned into a failed
            // status here instead of propagating.
            try {
                environmentObject = getEnvironmentById(environment.getId());
            } catch (Exception e) {
                Logger logger = LogManager.getLogger(CodesetService.class.getName());
                logger.error("Exception occured in updateEnvironment() method: " + e.getMessage(), e);
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(e.getMessage());
                return requestStatus;
            }
            environment.setName(environment.getName().trim());
            // The duplicate check runs only when the trimmed name differs exactly from the stored
            // one. A change in letter case alone therefore still goes through the duplicate check.
            if (!environment.getName().equals(environmentObject.getName())) {
                CodesetHelper codesetHelper = new CodesetHelper();
                String duplicateCodesetCheck = codesetHelper.chekForDuplicateEnv(environment.getName());
                if ("false".equalsIgnoreCase(duplicateCodesetCheck)) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Environment name is already exists");
                    return requestStatus;
                }
            }
            // The audit history is replaced with one that carries only the modifying user.
            AuditHistory auditHistory = new AuditHistory();
            auditHistory.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
            environment.setAuditHistory(auditHistory);
            CsmPublishEnvironments publishEnvironment = toPublishEnvironments(environment);
            Boolean isUpdated = EnvironmentManager.updateEnvironment(publishEnvironment);
            if (isUpdated) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Environment updated successfully");
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to update the environment");
            }
            return requestStatus;
        } else {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.edit");
        }
    }

    public final int getEnvironmentIdByName(String environmentName) {
        try {
            // Permission is checked before the name, so a caller without view permission never
            // learns whether the name was empty.
            if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (ApplicationUtil.isNullOrEmpty(environmentName)) {
                throw new Exception("Environmnet name cannot be empty or null");
            }
            return EnvironmentManager.getEnvironmentId(environmentName);
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final String getEnvironmentName(int environmentId) {
        try {
            if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (environmentId <= 0) {
                throw new Exception("Invalid environment Id");
            }
            return getEnvironmentById(environmentId).getName();
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Get environment by id
     */
    public final CSMEnvironment getEnvironmentById(int environmentId) {
        try {
            if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (environmentId <= 0) {
                throw new Exception("Environment id " + environmentId + " is Invalid");
            }
            return EnvironmentManager.getEnvironment(environmentId);
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final List<CSMEnvironment> getEnvironments() {
        try {
            if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            return copyPublishEnvironmentsToEnvironments(EnvironmentManager.getPublishEnvironments());
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

	/**
	 * This method helps to delete the environment from the Codeset Manager
	 * 
	 * @param environmentId
	 * @return
	 */
	public final RequestStatus deleteEnvironment(int environmentId ) {
		RequestStatus requestStatus = null;
		if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
			requestStatus = new RequestStatus();
			if (environmentId <= 0) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Environment id " + environmentId + " is Invalid");
				return requestStatus;
			} else {
				CSMEnvironment csmEnvironment;
				try {
					// The environment is loaded only to confirm that the id exists. A failed
					// lookup ends the request with the exception's message.
					csmEnvironment = getEnvironmentById(environmentId);
				} catch (Exception e) {
					LogManager.getLogger(CodesetService.class.getName()).error("Exception Occured: ", e);

					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage(e.getMessage());
					return requestStatus;
				}
				// The id is set again from the argument so the publish object carries exactly the
				// id the caller asked to delete.
				csmEnvironment.setId(environmentId);
				CsmPublishEnvironments csmPublishEnv = toPublishEnvironments(csmEnvironment);
				String isDeleted = EnvironmentManager.deleteEnvironment(csmPublishEnv);

				// Any result other than "true" is reported as blocked by published maps or
				// codesets, whatever the actual cause.
				if ("true".equalsIgnoreCase(isDeleted)) {
					requestStatus.setRequestSuccess(true);

					requestStatus.setStatusMessage("Environment deleted successfully");
				} else {
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage("Environment cannot be deleted as some maps or codesets have been published");
				}
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.delete");
		}
		return requestStatus;
	}

	/**
	 * This method helps to delete the environment in the Codeset Manager using
	 * environment name
	 * 
	 * @param environmentName
	 * @return
	 */
	public final RequestStatus deleteEnvironmentByName(String environmentName) {
		if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
			RequestStatus requestStatus = new RequestStatus();
			int environmentId = 0;
			// A name made only of whitespace counts as missing.
			if (environmentName == null || "".equals(environmentName.trim())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Environment name is mandatory");
				return requestStatus;
			} else {
				try {

					// The name is resolved to an id first, and a failed lookup returns the
					// exception message. Both the id and the name are then passed on for deletion.
					environmentId = getEnvironmentIdByName(environmentName);

				} catch (Exception e) {
					LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in deleteEnvironment() method: " + e.getMessage(), e);
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage(e.getMessage());
					return requestStatus;
				}
				CSMEnvironment csmEnvironment = new CSMEnvironment();
				csmEnvironment.setId(environmentId);
				csmEnvironment.setName(environmentName);
				CsmPublishEnvironments csmPublishEnv = toPublishEnvironments(csmEnvironment);
				String isDeleted = EnvironmentManager.deleteEnvironment(csmPublishEnv);

				if ("true".equalsIgnoreCase(isDeleted)) {
					requestStatus.setRequestSuccess(true);

					requestStatus.setStatusMessage("Environment deleted successfully");
				} else {
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage("Environment cannot be deleted as some maps or codesets have been published");
				}
				return requestStatus;
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.delete");
		}
	}

	/**
	 * This method helps to delete all the environments in the list using the ID
	 * 
	 * @param environmentIdsList
	 * @return
	 */
	public final RequestStatus deleteEnvironments(List<Integer> environmentIdsList) {
		if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.delete");
		}
		RequestStatus requestStatus = new RequestStatus();
		if (environmentIdsList == null || environmentIdsList.isEmpty()) {
			return new RequestStatus(false, "Environment ids list cannot be empty or null");
		}
		// One CsmPublishEnvironments object is reused for every id. Only its environment id is
		// overwritten on each pass, so any other field keeps whatever the earlier iterations left
		// in it.
		CsmPublishEnvironments csmPublishEnv = new CsmPublishEnvironments();
		List<Integer> deletedEnvironments = new ArrayList<>();
		List<String> failedEnvironments = new ArrayList<>();
		List<String> invalidEnvironments = new ArrayList<>();
		environmentIdsList.forEach(environmentId -> {
			try {

				final CSMEnvironment csmEnvironment = getEnvironmentById(environmentId);
				csmPublishEnv.setEnvironmentId(csmEnvironment.getId());
				String isDeleted = EnvironmentManager.deleteEnvironment(csmPublishEnv);
				// Only the result "true" and the exact published-objects message are recorded. Any
				// other value from deleteEnvironment puts the id in none of the three lists.
				if ("true".equalsIgnoreCase(isDeleted)) {
					deletedEnvironments.add(csmEnvironment.getId());
				}
				if ("Environment cannot be deleted as some maps or codesets have been published".equalsIgnoreCase(isDeleted)) {
					failedEnvironments.add(environmentId + " - Environment cannot be deleted as some maps or codesets have been published");
				}
			} catch (Exception e) {
				logger.error("Exception Occured in method deleteEnvironments : {}", e.getMessage());
				// For a lookup failure the exception message is stored, not the id. What
				// INVALID_IDS holds therefore depends on the message text.
				invalidEnvironments.add(e.getMessage());
			}

		});
		// The result map is attached when any list has entries. The request counts as successful
		// only if at least one environment was deleted, so a partial batch still reports success.
		if (!invalidEnvironments.isEmpty() || !failedEnvironments.isEmpty() || !deletedEnvironments.isEmpty()) {
			Map<Object, Object> result = new HashMap<>();
			result.put("SUCCESS_IDS", deletedEnvironments);
			result.put("INVALID_IDS", invalidEnvironments);
			result.put("FAILED_IDS", failedEnvironments);
			requestStatus.setUserObject(result);
		}
		if (deletedEnvironments.size() > 0) {
			requestStatus.setRequestSuccess(true);
			requestStatus.setStatusMessage("Environment(s) deleted successfully");
		} else {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Failed to delete the  environment(s)");
		}
		return requestStatus;
	}

	/**
	 * This method helps to get the codesets using the codeset IDs
	 * 
	 * @param codesetIds
	 * @param fillOptions
	 * @return
	 */
	public final List<Codeset> getCodesets(List<Integer> codesetIds, int fillOptions) {
		try {
			if (codesetIds == null || codesetIds.isEmpty()) {
				throw new Exception("codesetIds list cannot be empty or null");
			}
			List<Integer> accessibleCodesetIds = new ArrayList<>();
			codesetIds.forEach(codesetId -> {
				// Each id is resolved to its parent category, and the caller must hold both the
				// category assignment and the global codeset view permission. Ids that fail either
				// check are dropped silently rather than reported.
				int categoryId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
				if(PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryId,
								codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
					accessibleCodesetIds.add(codesetId);
				}
			});
			// An exception is thrown only when every id was filtered out. A partly accessible list
			// returns just the accessible codesets.
			if (accessibleCodesetIds.isEmpty()) {
				throw new Exception("Given codesetIds list is Invalid");
			}
			boolean showCodeValues = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
			boolean showExtProperties = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
			// Code values are loaded only when fillOptions requests them and the user also has the
			// code view permission. Without that permission the flag is cleared instead of the
			// call failing.
			showCodeValues = showCodeValues
					&& PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			List<Codeset> codesets = codesetHelper.getCodesets(accessibleCodesetIds, showCodeValues, showExtProperties);
			if (codesets.isEmpty()) {
				throw new Exception("Invalid codesetIds");
			}
			return codesets;
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method gets the codeset using the category ID and codeset name
	 * 
	 * @param categoryId
	 * @param codesetName
	 * @param fillOptions
	 * @return
	 */
	public final Codeset getCodesetInCategory(int categoryId, String codesetName, int fillOptions) {
		try {
			if (categoryId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			int parentId = 0;

			// The permission check below uses the parent id returned by this lookup, not the
			// category id the caller passed. The codeset itself is then fetched by the caller's
			// categoryId.
			parentId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
		
			if (!PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			boolean showCodeValues = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
			boolean showExtProperties = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
			showCodeValues = showCodeValues
					&& PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getCodesets(categoryId, codesetName, showCodeValues, showExtProperties);
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method gets the codeset ID using the category ID and codeset name
	 * 
	 * @param categoryId
	 * @param codesetName
	 * @return
	 */
	public final int getCodesetIdInCategory(int categoryId, String codesetName) {
		try {
			if (categoryId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			int parentId = 0;

			parentId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			if (!PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			// A fillOptions of 0 loads no code values, because only the id is needed. The category
			// and view checks above run again inside getCodesetInCategory.
			Codeset codeset = getCodesetInCategory(categoryId, codesetName, 0);

			return codeset.getId() ;
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}
	}

	/**
	 * This method gets the codeset by category ID, codeset name and version
	 * 
	 * @param categoryId
	 * @param codesetName
	 * @param codesetVersion
	 * @param fillOptions
	 * @return
	 */
	public final Codeset getCodesetByVersion(int categoryId, String codesetName, float codesetVersion, int fillOptions) {
		try {
			if (categoryId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			int parentId = 0;

			parentId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
			if (!PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			boolean showCodeValues = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
			boolean showExtProperties = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
			showCodeValues = showCodeValues
					&& PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getCodeset(categoryId, codesetName, codesetVersion, showCodeValues, showExtProperties);
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method helps to get the published codesets using the environment ID
	 * 
	 * @param environmentId
	 * @return
	 */
	public final List<Codeset> getPublishedCodesets(int environmentId) {
		try {
			if (environmentId <= 0) {
				throw new Exception("Invalid environment id");
			}
			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			CodesetHelper codesetHelper = new CodesetHelper();
			List<Codeset> codesetList = codesetHelper.getPublishedCodesets(environmentId);
			List<Codeset> authorizedCodesets = new ArrayList<>();
			if (codesetList != null) {
				codesetList.forEach(codeset -> {
					int codesetCategoryId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
					if (PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", ""
							+ codesetCategoryId, codesetManagerUtil.getUserDetails().getUserId())) {
						authorizedCodesets.add(codeset);
					}
				});
			}
			// An empty result is reported as permission denied. This also happens when the
			// environment has no published codesets at all, so callers cannot tell the two cases
			// apart.
			if (authorizedCodesets.isEmpty()) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			return authorizedCodesets;
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method helps to retire codeset using the codeset ID as input
	 * 
	 * @param codesetId
	 * @return
	 */
	public final RequestStatus retireCodeset(int codesetId) {
		if (codesetId <= 0){
			return new RequestStatus(false, "Invalid Codeset Id");
		}
			

		int parentId = 0;

		parentId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
		if (parentId <= 0){
			return new RequestStatus(false, "Invalid Codeset Id");
		}
			
		if (PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
				codesetManagerUtil.getUserDetails().getUserId())) {
			RequestStatus requestStatus = new RequestStatus();
			CodesetHelper codesetHelper = new CodesetHelper();
			CodeHelper ch =new CodeHelper() ;

			Codeset codeset = null;
			try {
				codeset = getCodesetById(codesetId, 0);
			} catch (Exception e) {
				LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in retireCodeset() method: " + e.getMessage(), e);
				requestStatus.setStatusMessage(e.getMessage());
				return requestStatus;
			}
			// A null or empty codeset is rejected with an invalid-id message before its status is
			// read.
			if (ApplicationUtil.isNullOrEmpty(codeset)) {
				requestStatus.setStatusMessage("Invalid Codeset Id");
				return requestStatus;
			}
			// Retired, archived (PASSIVE) and locked codesets are rejected before the usage checks
			// run.
			if (codeset.getStatus() == com.ads.api.beans.common.APIConstants.Status.RETIRE) {
				return new RequestStatus(false, "given codeset is already retire");
			} else if (codeset.getStatus() == com.ads.api.beans.common.APIConstants.Status.PASSIVE) {
				return new RequestStatus(false, "Cannot Retire Archieved Codeset");
			} else if (codeset.isLocked()) {
				return new RequestStatus(false, "Cannot Retire Locked Codeset");
			}

			boolean isCodesetUsedInCodeValid = ch.isCodesetUsedInValidValues(String.valueOf(codesetId));
			boolean isCodesetPublished = codesetHelper.canCodesetPublish("" +codesetId);

			// The release-object check applies only to codesets that are not used in valid values
			// and can be published. All other codesets skip straight to retirement.
			if (!isCodesetUsedInCodeValid && isCodesetPublished) {
				MappingHelper mappingHelper = new MappingHelper() ;

				String codesetMappings = mappingHelper.getReleaseObjectCount("" + codeset.getId(), "CS");
				// getReleaseObjectCount returns a string, so any value other than the exact text
				// "0" blocks retirement.
				if (!("0").equals(codesetMappings)) {
					requestStatus.setStatusMessage("Codeset cannot be retire as it is used as Release Object");
					return requestStatus;
				}

			}

			CodesetManagerForm codesetManagerForm = new CodesetManagerForm();
			// Retirement is keyed by category id and codeset name, not by codeset id.
			codesetManagerForm.setCategoryId("" + codeset.getCategoryId());
			codesetManagerForm.setCodesetName(codeset.getName());

			requestStatus = codesetHelper.retireCodesets(codesetManagerForm);
			if (requestStatus.isRequestSuccess()) {

				requestStatus.setStatusMessage("Codeset Retired Successfully");
				return requestStatus;
			}
			requestStatus.setStatusMessage("Failed to Retire Codeset");
			return requestStatus;
		} else {
			return new RequestStatus(false,
					"You Dont have permission(s) for: retireCodeset or you not assigned");
		}
	}

	/**
	 * This method helps to retire the codesets using the codeset ids as inputs
	 * 
	 * @param codesetIds
	 * @return
	 */
	public final RequestStatus retireCodesets(List<Integer> codesetIds) {
		RequestStatus requestStatus = new RequestStatus();
		CodesetHelper codesetHelper = new CodesetHelper();

		List<Integer> accessibleCodesetIds = new ArrayList<Integer>();
		List<String> errorCodesetids = new ArrayList<String>();
		MappingHelper mappingHelper = new MappingHelper() ;
		CodeHelper ch = new CodeHelper() ;

		if (codesetIds != null && !codesetIds.isEmpty()) {
			List<Codeset> codesets = null;
			try {
				// getCodesets already drops ids whose category or view permission is missing.
				// Those ids never reach the loop below and so never appear in INVALID_IDS.
				codesets = getCodesets(codesetIds, 0);
			} catch (Exception e) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(e.getMessage());
				return requestStatus;
			}
			codesets.forEach(codeset -> {
				int codesetCategoryId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
				if (PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", ""
						+ codesetCategoryId, codesetManagerUtil.getUserDetails().getUserId())) {
					
					boolean isCodesetUsedInCodeValid = ch.isCodesetUsedInValidValues(String.valueOf(codeset.getId()));
					boolean isCodesetPublished = codesetHelper.canCodesetPublish("" +codeset.getId());
					
					// An already retired codeset is only reported, and is not retired again.
					if (codeset.getStatus() == APIConstants.Status.RETIRE)
						errorCodesetids.add(codeset.getId() + " - given codeset is already retire");
					else if (codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.isLocked())
						errorCodesetids.add(codeset.getId() + " - Cannot Retire Locked Codeset or Archieved Codeset");
					else
					{
						// Codesets used in valid values, or not publishable, are retired without
						// consulting release-object usage.
						if (isCodesetUsedInCodeValid || !isCodesetPublished) {
							accessibleCodesetIds.add(codeset.getId());
						}
						else {
							String codesetMappings = mappingHelper.getReleaseObjectCount("" + codeset.getId(), "CS");
							if (!("0").equals(codesetMappings)) {
								errorCodesetids.add(codeset.getId() + " - Codeset cannot be retire as it is used as Release Object");	
							} 
							else 
							{
								accessibleCodesetIds.add(codeset.getId());
							}
						}
						
					}
					
				} else {
					errorCodesetids.add(codeset.getId() + " - You Dont have permission(s) for: retireCodeset or you not assigned");
				}
			});
			
			// If no id qualified, requestStatus is still the fresh instance created at the top of
			// the method. Its success flag then decides the message below.
			if (!accessibleCodesetIds.isEmpty())
				requestStatus = codesetHelper.retireCodesets(accessibleCodesetIds);
			
			if (!errorCodesetids.isEmpty()) {
				Map<Object, Object> hm = new HashMap<>();
				hm.put("INVALID_IDS", errorCodesetids);
				requestStatus.setUserObject(hm);
			}
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Codesets Retired Successfully");
			} else {
				requestStatus.setStatusMessage("Failed to Retire Codesets");
			}
			return requestStatus;
		} else {
			return new RequestStatus(false, "CodesetIds list cannot be empty or null");
		}
	}

	/**
	 * This method helps to get the accessible codesets list
	 * 
	 * @return
	 */
	public final List<Codeset> getAccessibleCodesets() {
		try {
			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}
			List<Codeset> codesets = fetchRetiredCodesets();
			List<Codeset> accessibleCodesets = new ArrayList<>();
			// Each codeset is kept only if the user is assigned to its parent category. An empty
			// result is reported as permission denied.
			codesets.forEach(codeset -> {
				int parentId = 0;

				parentId = getRootCategoryId(codeset.getId(),AMMObjectTypes.CSM_CODESET_ID);
				
				if (PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
						codesetManagerUtil.getUserDetails().getUserId())) {
					accessibleCodesets.add(codeset);
				}
			});
			if (accessibleCodesets.isEmpty()) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}
			return accessibleCodesets;
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method helps to get the retired codesets list
	 * 
	 * @param organizationId
	 * @return
	 */
	public final List<Codeset> getRetiredCodesets(int organizationId) {
		try {
			if (organizationId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			int parentId = 0;

			// organizationId is validated as a codeset category id, and the category permission is
			// checked on the parent id returned by this lookup.
			parentId = getRootCategoryId(organizationId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
			
				if (!PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getRetireCodesets(organizationId);
		} catch (Throwable undeclared) {
			throw Lombok.sneakyThrow(undeclared);
		}

	}

	/**
	 * This method helps to version the given codeset using the codeset details as
	 * input
	 * 
	 * @param codeset
	 * @return
	 */
	public final RequestStatus versionCodeset(Codeset codeset) {
		int codesetId = codeset.getId();
		String codesetVersionLabel = codeset.getVersionLabel();
		String codesetVerchangedDesc = codeset.getChangedDescription();
		if (codesetId < 0) {
			return new RequestStatus(false, "Invalid Codeset Id");
		}

		// The version label may be missing or empty. A non-empty label is limited to 50 characters.
		if (codesetVersionLabel != null && !"".equals(codesetVersionLabel.trim()) && codesetVersionLabel.length() > 50) {
			return new RequestStatus(false, "Version label will not allow more than 50 characters");
		}
		// A changed description is required and may be at most 4000 characters.
		if (ApplicationUtil.isNullOrEmpty(codesetVerchangedDesc) || codesetVerchangedDesc.length() > 4000) {
			return new RequestStatus(false, "Changed description should not be empty or should not allow more than 4000 characters");
		}
		int parentId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
		if (parentId < 0) {
			return new RequestStatus(false, "Invalid Codeset Id");
		}
		
		// Versioning needs both the category assignment and the global version permission. Both
		// denials return the same version-permission status.
		if (PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.version")) {
				RequestStatus requestStatus = new RequestStatus();
				CodesetHelper codesetHelper = new CodesetHelper();

				try {
					Codeset codesetInfo = getCodesetById(codesetId, 0);
					if (ApplicationUtil.isNullOrEmpty(codesetInfo)) {
						requestStatus.setStatusMessage("Invalid Codeset Id");
						return requestStatus;
					}
					if (codesetInfo.isLocked()) {
						return new RequestStatus(false, "You can not version locked codeset");
					}
					// Locked, archived (PASSIVE) and retired codesets cannot be versioned.
					if (codesetInfo.getStatus() == APIConstants.Status.PASSIVE || codesetInfo.getStatus() == APIConstants.Status.RETIRE) {
						return new RequestStatus(false, "Cannot version archieved or retired codeset");
					}

					CodesetManagerForm codesetManagerForm = new CodesetManagerForm();
					UserDetails userDetails = codesetManagerUtil.getUserDetails();
					String createdBy = userDetails.getUserId();
					// The helper receives the current user's details, and the same user id is
					// stored as createdBy on the new version.
					codesetHelper.setUserDetails(userDetails);

					
					// The float is turned into a string before parsing so the double gets the
					// float's shortest decimal form. Widening it directly would bring binary
					// noise, e.g. 1.1f becomes 1.100000023841858 rather than 1.1.
					double cur_version = Double.parseDouble(""+codesetInfo.getVersion());

					// Each new version goes up by a fixed 0.01, so 1.0 is followed by 1.01 and 1.1
					// by 1.11. There is no carry into the whole-number part.
					double nextVersion = cur_version + 0.01;
					// Math.pow(100, 2) is 10000, so this rounds to four decimal places. It clears
					// double drift such as 1.1 + 0.01 = 1.1100000000000001 back to 1.11 before the
					// value is narrowed to float.
					nextVersion = Math.round(nextVersion * Math.pow(100, 2)) / Math.pow(100, 2);
					
					// The old version is recorded next to the new one so the helper can link the
					// two versions of the same codeset.
					codesetManagerForm.setCodesetOldVersion(codesetInfo.getVersion());
					codesetManagerForm.setCodesetVersion((float) nextVersion);
					codesetManagerForm.setCategoryId("" + codesetInfo.getCategoryId());
					codesetManagerForm.setCodesetId("" + codesetId);
					codesetManagerForm.setCodesetName(codesetInfo.getName());
					codesetManagerForm.setCodesetVerchangedDesc(codesetVerchangedDesc);
					codesetManagerForm.setCreatedBy(createdBy);
					codesetManagerForm.setCodesetVersionLabel(codesetVersionLabel);

					requestStatus = codesetHelper.saveCodesetVersionDetails(codesetManagerForm);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Codeset versioned successfully");
					} else {
						requestStatus.setStatusMessage("Failed to version codeset");
					}
				} catch (Exception e) {
					LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in versionCodeset() method: " + e.getMessage(), e);
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage(e.getMessage());
				}
				return requestStatus;
			} else {
				return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.version");
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.version");
		}

	}

    /**
     * Versions each of the given codesets and collects the ids that succeeded and failed.
     * 
     * @param codesets Codesets to version.
     * @return Status of the last codeset with the succeeded and failed ids as user object.
     */
    public final RequestStatus versionCodesets( List<Codeset> codesets ) {
    	RequestStatus rs = new RequestStatus();
    	Map map = new HashMap();
        Map failedMap = new HashMap();
        if(codesets != null && !codesets.isEmpty()){
            for (Codeset codeset : codesets) {                
                rs = versionCodeset(codeset);
                if(rs.isRequestSuccess()){
                    map.put(codeset.getId(), rs.getStatusMessage());
                }else{
                    failedMap.put(codeset.getId(), rs.getStatusMessage());
                }
            }
            HashMap result = new HashMap();
            result.put("SUCCESS_IDS", map);
            result.put("FAILED_IDS", failedMap);
            rs.setUserObject( result );
            // The overall flag and message follow the last codeset only. The per-codeset outcomes
            // are in SUCCESS_IDS and FAILED_IDS, keyed by codeset id, so a repeated id keeps only
            // its last outcome.
            if(rs.isRequestSuccess()){
                rs.setStatusMessage("Codesets versioned successfully");
            }else{
                rs.setStatusMessage("Failed to version codesets");
            }
            return rs;
        }else{
             return new RequestStatus(false, "Codeset list cannot be empty or null");
        }    	
    }

    /**
     * Clones a codeset into the target category, either as a completely new codeset or,
     * when a codeset with the same name already exists there and the "createNewVersion"
     * flag is set, as a new version of that existing codeset.
     * 
     * @param srcCodesetId Source codeset id to clone.
     * @param createNewVersion Flag to create as new version if it is true at selected target location, otherwise create new codeset.
     * @param tgtCategoryId Cateogry id to paste the cloned new codeset to.
     * @return Status of the cloned codeset. Returns success on true and adds message accordingly, otherwise sets fail status and error message.
     */
    public final RequestStatus cloneCodeset( int srcCodesetId, boolean createNewVersion, int tgtCategoryId  ) {

        boolean isUserHasPermission = false;
    	
        Codeset codeset = null;
        RequestStatus rs = null;
        CodesetHelper helper = null;
        
        double codesetVersion;
        int srcRootCategoryId;
        int tgtRootCategoryId;

        if( srcCodesetId <= 0 || tgtCategoryId <=0 ) {
            return new RequestStatus(false, "Invalid srcCodesetId or tgtCategoryId");
        }

        // Permissions are granted per root category, so both ids are resolved to their root first.
        // A non-positive root means the id is unknown.
        srcRootCategoryId = getRootCategoryId( srcCodesetId, AMMObjectTypes.CSM_CODESET_ID );
        tgtRootCategoryId = getRootCategoryId( tgtCategoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID );
        if( srcRootCategoryId <= 0 || tgtRootCategoryId <= 0 ) {
            return new RequestStatus(false, "Invalid srcCodesetId or tgtCategoryId");
        }

        // both the source and the target category need the copy permission
        isUserHasPermission = PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", srcRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() )
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.copy")
                && PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", tgtRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() )
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.copy");
        if( !isUserHasPermission ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.copy");
        }
        
        rs = new RequestStatus();
        helper = new CodesetHelper();
        try {

            if( ApplicationUtil.isNullOrEmpty( codeset = getCodesetById( srcCodesetId, 1 ) ) ) {
                rs.setStatusMessage("Invalid srcCodeset Id");
                return rs;
            }
            
            if( codeset.getCodeValues().size() <= 0 ) {
                return new RequestStatus(false, "Cannot clone empty codeset");
            }
            else if(codeset.getStatus() == APIConstants.Status.RETIRE) {
                return new RequestStatus(false, "Cannot clone retired codeset");
            }

            // Success here means no codeset with this name exists under the target category, so a
            // plain paste is done.
            rs = helper.checkForDuplicates( codeset.getName(), tgtCategoryId+"", "show", "" );
            if( rs.isRequestSuccess() ) { 
            	
                CodesetVo vo = copyCodesetToVo( codeset, new CodesetVo(), true );
                vo.setCategoryId(tgtCategoryId+"");
                // A codeset cloned under a new name always starts at version 1.00.
                vo.setCodesetversion("1.00");

                helper.setUserDetails(this.codesetManagerUtil.getUserDetails());
                rs = helper.pasteCodeset( vo, srcCodesetId+"" );
            }
            else {
            	// When the duplicate check fails, its id is read as the id of the codeset already
            	// in the target category. A non-numeric id throws NumberFormatException, which the
            	// catch below turns into a failed status.
            	int s = Integer.parseInt(rs.getId());
            	Codeset oldCodeset = getCodesetById(s, 0); 
                if( oldCodeset.getStatus() == APIConstants.Status.RETIRE ) {
                    rs.setStatusMessage("Cannot clone the codeset " + oldCodeset.getName() + " as it already exists in retire codeset");
                    return rs;
                }
                else if( !ApplicationUtil.isNullOrEmpty(oldCodeset) && oldCodeset.getName() != null && !"".equals(oldCodeset.getName()) && oldCodeset.getName().equalsIgnoreCase( codeset.getName() ) ) {

                    // A clash with an existing name only becomes a new version when the caller
                    // asked for one. Otherwise the method fails and keeps the duplicate check's
                    // status message.
                    if( !createNewVersion ) {
                        rs.setRequestSuccess(false);
                        rs.setStatusDescription("New version cannot be created as codeset name already exists");
                        return rs;
                    }

                    // Creating a version needs the version permission on the target root category,
                    // in addition to the copy permissions already checked.
                    isUserHasPermission = PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", tgtRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() );
                    if( !isUserHasPermission || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.version") ) {
                        return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.version");
                    }

                    if( oldCodeset.isLocked() ) {
                        return new RequestStatus(false, "New version cannot be created as codeset is currently locked");
                    }

                    CodesetManagerForm cmForm = new CodesetManagerForm();
                    
                    UserDetails userDetails = codesetManagerUtil.getUserDetails();
                    
                    String userId = userDetails.getUserId();
                    helper.setUserDetails(userDetails);

                    // next version is the old one raised by 0.01, rounded to two decimals
                    codesetVersion = Double.parseDouble(oldCodeset.getVersion()+"");
                    codesetVersion += 0.01;
                    // Math.pow(100, 2) is 10000, so this rounds to four decimal places. For
                    // example, 1.05 + 0.01 gives 1.0600000000000001 in double arithmetic, and this
                    // step rounds it back to 1.06.
                    codesetVersion = Math.round(codesetVersion * Math.pow(100, 2))/Math.pow(100, 2);
                    
                    cmForm.setCodesetOldVersion( oldCodeset.getVersion() );
                    // The form takes a float, so the rounded double is narrowed to the nearest
                    // float value here.
                    cmForm.setCodesetVersion( (float)codesetVersion );
                    
                    cmForm.setCategoryId( oldCodeset.getCategoryId()+"");
                    cmForm.setCodesetId( oldCodeset.getId()+"" );
                    cmForm.setCodesetName( oldCodeset.getName() );

                    cmForm.setCodesetVerchangedDesc( codeset.getChangedDescription() );
                    cmForm.setCreatedBy(userId);
                    cmForm.setCodesetVersionLabel( codeset.getVersionLabel() );
                    // The new version is created on the existing target codeset, using its id,
                    // name and category. The content comes from srcCodesetId. The change
                    // description and version label come from the source codeset.
                    rs = helper.pasteCodesetandCreateVersion(cmForm, srcCodesetId+"");
                }
            	
            }
            
            // If a codeset was found but its name does not match ignoring case, rs is still the
            // failed duplicate-check status. In that case the clone is reported as "Failed to
            // clone codeset".
            if( rs.isRequestSuccess() ) {
                rs.setStatusMessage("Codeset cloned successfully");
            }
            else{
                rs.setStatusMessage("Failed to clone codeset");
            }
        }
        catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in cloneCodeset() method: " + e.getMessage(), e);
            rs.setRequestSuccess(false);
            rs.setStatusMessage(e.getMessage());
        }
        return rs;
    }
    
    /**
     * Unpublishes a published, non-retired codeset.
     * 
     * @param codesetId Id of the published codeset to unpublish.
     * @return true if unpublished successfully, false if fails and error message.
     */
    public final RequestStatus unpublishCodeset( int codesetId ) {
    	

    	if( codesetId <= 0 ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
    	
    	int rootCatId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID );
        if( rootCatId <= 0 ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        // Permission is checked on the root category and the publish action before the codeset is loaded.
        if(!PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootCatId + "",codesetManagerUtil.getUserDetails().getUserId())
                || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.publish")) {
        	return new RequestStatus(false, "You Dont have permission(s) for: unPublishCodeset or you not assigned");
        }
        
        Codeset codeset = null;
        RequestStatus rs = new RequestStatus();
        CodesetHelper helper = new CodesetHelper();
        try {
            codeset = getCodesetById(codesetId, 0);
        }
        catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in unPublishCodeset() method: " + e.getMessage(), e);
            rs.setStatusMessage(e.getMessage());
            return rs;
        }
            
        if( ApplicationUtil.isNullOrEmpty(codeset) ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        else if( !codeset.isPublished() ) {
            return new RequestStatus(false, "You can unpublish the published codesets only");
        }
        else if( codeset.getStatus() == APIConstants.Status.RETIRE ) {
            return new RequestStatus(false, "Cannot unpublish the retired codeset");
        }

        CodesetVo codesetVo = copyCodesetToVo( codeset, new CodesetVo(), true );
        rs = helper.unPublishCodeSet( codesetVo );

        if( rs.isRequestSuccess() ) {
            rs.setStatusMessage("Codeset unpublished successfully");
        }
        else{
            rs.setStatusMessage("Failed unpublish codeset");
        }
        return rs;
    }
    
    /**
     * Unpublishes the given codesets; codesets that cannot be unpublished are reported
     * with their reason under "INVALID_IDS".
     * 
     * @param codesetIds Ids of the published codesets to unpublish.
     * @return true if unpublished successfully, false if fails and error message.
     */
    public final RequestStatus unpublishCodesets( List<Integer> codesetIds ) {
        
        RequestStatus rs = new RequestStatus();
        CodesetHelper helper = new CodesetHelper();

        List<Codeset> codesets = null;
        List<Integer> ids = new ArrayList<Integer>();
        List<String> invalidIds = new ArrayList<String>();
        
        if(codesetIds != null && !codesetIds.isEmpty()){
            
            try {
            	codesets = getCodesets(codesetIds, 0);
            }
            catch (Exception e) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage(e.getMessage());
                return rs;
            }
            
        
            // Each codeset is checked in turn: root-category and publish permission first, then published,
            // then not retired. Only codesets passing all three are sent to the helper. The others
            // are reported as "id - reason".
            codesets.forEach(codeset -> {
            	
            	int rootId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
            	if(PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootId + "",codesetManagerUtil.getUserDetails().getUserId())
            			&& PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.publish")){
                    if( codeset.isPublished() ) {
                        if( !(codeset.getStatus() == APIConstants.Status.RETIRE) ) {
                            ids.add( codeset.getId() );
                        }
                        else{
                            invalidIds.add( codeset.getId() + " - Cannot unpublish the retired codeset" );
                        }
                    }
                    else {
                        invalidIds.add( codeset.getId() + " - You can unpublish the published codesets only");
                    }
                }else {
                	invalidIds.add( codeset.getId() + " - You Dont have permission(s) for: unPublishCodeset or you not assigned" );
                }
            });

            // The helper is called only when at least one codeset qualifies. Otherwise rs stays
            // the initial status.
            if( !ids.isEmpty() ) {
                rs = helper.unPublishCodesets( ids );
            }

            // Ensures the status is non-null before the invalid ids and messages are attached to
            // it.
            if( rs == null ) {
                rs = new RequestStatus( false );
            }

            if( !invalidIds.isEmpty() ) {
                HashMap result = new HashMap();
                result.put( "INVALID_IDS", invalidIds );
                rs.setUserObject( result );
            }

            if( rs.isRequestSuccess() ) {
                rs.setStatusMessage("Codesets unpublished successfully");
            }
            else{
                rs.setStatusMessage("Failed to unpublish codesets");
            }
        }
        else{
             return new RequestStatus(false, "CodesetIds list cannot be empty or null");
        }
        return rs;
    }

    /**
     * Publishes the codeset to its valid selected environments as a new version.
     * Selected environments that are not valid are reported under "INVALID_IDS".
     * 
     * @param codeset Codeset holding the id, changed description, version label and environments to publish to.
     * @return Status of the published codeset. Returns true on true and adds message accordingly, otherwise sets fail status and error message.
     */
    public final RequestStatus publishCodeset( Codeset codeset ) {

        int codesetId = codeset.getId();
        if( codesetId <= 0 ) {
            return new RequestStatus(false, "Invalid codeset id");
        }
        else if( ApplicationUtil.isNullOrEmpty(codeset.getChangedDescription()) || codeset.getChangedDescription().length() > 4000 ) {
    		return new RequestStatus(false, "Changed description should not be empty or should not allow more than 4000 characters");
    	}
    	else if(codeset.getVersionLabel() != null && codeset.getVersionLabel().length() > 50) {
    		return new RequestStatus(false, "Version label will not allow more than 50 characters");
    	}

        boolean isUserHasPermission;
        int rootId = getRootCategoryId( codesetId, AMMObjectTypes.CSM_CODESET_ID );
        if( rootId <= 0 ) {
            return new RequestStatus(false, "Invalid codeset id");
        }
        
        isUserHasPermission = PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootId+"", codesetManagerUtil.getUserDetails().getUserId() );
        if( !isUserHasPermission || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.publish") ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.publish");
        }
        
		RequestStatus rs = new RequestStatus();
		CodesetHelper helper = new CodesetHelper();
		Codeset oldCodeset;
        try {
        	oldCodeset = getCodesetById(codesetId, 0);
		}
		catch (Exception e) {
			LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in publishCodeset() method: " + e.getMessage() , e);
			rs.setStatusMessage(e.getMessage());
			return rs;
		}
		if(ApplicationUtil.isNullOrEmpty(oldCodeset)) {
            return new RequestStatus(false, "Invalid codeset id");
		}
		else if( oldCodeset.isLocked() ) {
            return new RequestStatus(false, "Cannot publish locked codeset");
		}
        else if( oldCodeset.getStatus() == APIConstants.Status.PASSIVE || oldCodeset.getStatus() == APIConstants.Status.RETIRE ) {
            return new RequestStatus(false, "Cannot publish Passive or retired Codeset");
        }
        else if( oldCodeset.isPublished() ) {
            return new RequestStatus(false, "Cannot publish already published codeset");
        }

        // A false result is reported as an empty codeset.
        boolean canPublish = helper.canCodesetPublish( ""+oldCodeset.getId() );
        if( !canPublish ) {
            return new RequestStatus(false, "Cannot publish empty codeset");
        }
		
		double codesetVersion;
        String versionId = oldCodeset.getVersion()+""; 
        UserDetails userDetails = codesetManagerUtil.getUserDetails();
        helper.setUserDetails(userDetails);
        String userId = userDetails.getUserId();
        
        List<CSMEnvironment> envIds = codeset.getEnvironments();
        // Returns without setting a success flag, so the result depends on RequestStatus defaults.
        if( envIds.isEmpty() ) {
            rs.setStatusMessage("Need atleast one publish environment to publish codeset");
            return rs;
        }
        else {
            // Only requested environments whose id matches a system publish environment are kept.
            // Duplicates in the request are kept as well.
            List<CsmPublishEnvironments> systemEnvs = EnvironmentManager.getPublishEnvironments();
            List<CSMEnvironment> publishEnvs = envIds
                .stream()
                .filter( env -> systemEnvs.stream()
                    .map( CsmPublishEnvironments::getEnvironmentId )
                    .anyMatch( (id) -> id.equals( env.getId() ) )
                )
                .collect(Collectors.toList());
            if( publishEnvs.isEmpty()  ) {
                rs.setStatusMessage("Please select valid environments to publish");
                return rs;
            }
            else {
                // These are the requested environments with no matching system publish
                // environment. Their ids are reported once each under "INVALID_IDS".
                List<CSMEnvironment> invalidList = envIds
                    .stream()
                    .filter( env -> publishEnvs.stream()
                        .map( CSMEnvironment::getId )
                        .noneMatch( (id) -> id.equals( env.getId() ) )
                    )
                    .collect(Collectors.toList());
                List<Integer> invalidIds = invalidList.stream().map(CSMEnvironment::getId).distinct().collect(Collectors.toList());                    
                // For example, environments 2 and 5 become "2,5".
                String publishEnvsStr = publishEnvs.stream()
                    .map( c -> String.valueOf(c.getId()) )
                    .collect( Collectors.joining(",") );
                
                // next version is the old one raised by 0.01, rounded to two decimals
                codesetVersion = Double.parseDouble(oldCodeset.getVersion()+"");
                codesetVersion += 0.01;
                // Math.pow(100, 2) is 10000, so this rounds to four decimal places. For example,
                // 2.10 + 0.01 gives 2.1100000000000003 in double arithmetic, and this step rounds
                // it back to 2.11.
                codesetVersion = Math.round(codesetVersion * Math.pow(100, 2))/Math.pow(100, 2);
                
                CodesetManagerForm cmForm = new CodesetManagerForm();                    
                cmForm.setCreatedBy(userId);
                cmForm.setCategoryId( oldCodeset.getCategoryId()+"");
                cmForm.setCodesetId( oldCodeset.getId()+"" );
                cmForm.setCodesetName( oldCodeset.getName() );
                cmForm.setCodesetOldVersion( oldCodeset.getVersion() );
                cmForm.setCodesetVersion((float)codesetVersion);

                cmForm.setCodesetVerchangedDesc( codeset.getChangedDescription() );
                cmForm.setCodesetVersionLabel( codeset.getVersionLabel() );
                // Published codesets were rejected above, so this flag is always "false" here.
                cmForm.setCodesetpublishflag( Boolean.toString(oldCodeset.isPublished()) );
                cmForm.setAssociatedEnvironemts(publishEnvsStr);
                
                // The old version string is passed together with the form carrying the raised
                // version.
                rs = helper.savePublishedCodeset(cmForm, versionId);
                
                // Invalid environments are reported whether or not the save succeeded.
                if( !invalidList.isEmpty() ) {
                    HashMap result = new HashMap();
                    result.put("INVALID_IDS", invalidIds);
                    rs.setUserObject(result);
                }
                
                if( rs.isRequestSuccess() ) {
                    rs.setStatusMessage("Codeset published successfully");
                }
                else{
                    rs.setStatusMessage("Failed to publish codeset");
                }
            }
        }
        
		return rs;
    }

    /**
     * Publishes each of the given codesets and collects the succeeded, failed and invalid environment ids.
     * 
     * @param codesets Codesets to publish.
     * @return Status of the last published codeset with the collected ids as user object.
     */
    public final RequestStatus publishCodesets( List<Codeset> codesets ) {
        
        RequestStatus rs = new RequestStatus();
        Map map = new HashMap();
        Map failedMap = new HashMap();
        Map invalidEnvIds = new HashMap();

        if(codesets != null && !codesets.isEmpty()){
            for (Codeset codeset : codesets) {

                rs = publishCodeset( codeset );
                if(rs.isRequestSuccess()){
                    map.put(codeset.getId(),rs.getStatusMessage());
                    // Only a status that carries a user object, such as one listing invalid
                    // environments, is read here.
                    if(rs.getUserObject() != null && !"".equals(rs.getUserObject())){
                        HashMap temp = (HashMap)rs.getUserObject();
                        invalidEnvIds.put(codeset.getId(),temp.get("INVALID_IDS"));
                    }
                }
                else{
                    failedMap.put(codeset.getId(),rs.getStatusMessage());
                    if(rs.getUserObject() != null && !"".equals(rs.getUserObject())){
                        HashMap temp = (HashMap)rs.getUserObject();
                        invalidEnvIds.put(codeset.getId(),temp.get("INVALID_IDS"));
                    }
                }
            }
            HashMap result = new HashMap();
            result.put("SUCCESS_IDS",map);
            result.put("FAILED_IDS",failedMap);
            // Callers must read this key exactly as spelled. It maps each codeset id to the
            // invalid environment ids reported for it.
            result.put("INVALIED_ENV_IDS",invalidEnvIds);
            rs.setUserObject(result);
            // The overall flag and message follow the last codeset only. The per-codeset outcomes
            // are in the maps.
            if(rs.isRequestSuccess()){
                rs.setStatusMessage("Codeset published successfully");
            }else{
                rs.setStatusMessage("Failed to publish codeset");
            }
            return rs;
        }else{
             return new RequestStatus(false, "Codeset list cannot be empty or null");
        }
    }
    
    /**
     * Adds a code value to an unpublished, active codeset. Optionally it also saves the value's
     * extended properties as key values. Key values that fail validation are reported under
     * "INVALID_IDS".
     */
    public final RequestStatus addCodeValue( CodeValue codeValue, boolean addKeyValues ) {

        boolean isUserHasPermission = false;
        List<String> invalidKeyValues = null;

        int rootCatId = getRootCategoryId(codeValue.getCodesetId(), AMMObjectTypes.CSM_CODESET_ID );
        if( rootCatId <= 0 ) {
            return new RequestStatus(false, "Codeset doesn't exists with given codeset id "+ codeValue.getCodesetId());
        }
        
        isUserHasPermission = PermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootCatId+"", codesetManagerUtil.getUserDetails().getUserId() );
        if( !isUserHasPermission || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.add") ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.add");
        }
        
        RequestStatus rs = new RequestStatus();
        CodeHelper helper = new CodeHelper(codesetManagerUtil.getUserDetails());
        
        try {
            // The code value is validated before the codeset is loaded. A failed validation is
            // returned as it is.
            if( !(rs = validateCodeValue(codeValue)).isRequestSuccess() ) {
                return rs;
            }
            
            Codeset codeset = getCodesetById(codeValue.getCodesetId(), 0);
            if(ApplicationUtil.isNullOrEmpty(codeset)){
                rs.setStatusMessage("Invalid codeset id");
                return rs;
            }
            else if( codeset.isPublished() ) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Codevalue cannot be added for published codesets");
                return rs;
            }
            else if( codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE ) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Codevalue cannot be added for passive or retired codeset");
                return rs;
            }

            String systemName = codeValue.getSystemName();
            String envName = codeValue.getSystemEnvironmentName();
            String sysEnvKey = "";
            if( systemName != null && !"".equals(systemName) ) {
                String sys_env_hash = SystemNameHasher.hash(systemName);
                
                Map<String, String> sysEnvMap = helper.getSystemEnvironments();
                
                // The key has the form systemName:envName:hash. It must match one of the system
                // environment keys, ignoring case.
                sysEnvKey = systemName+":"+envName+":"+sys_env_hash;
                 
                // the system environment keys are matched ignoring case
                boolean anyMatch = sysEnvMap.entrySet().stream().anyMatch(entries -> entries.getKey().equalsIgnoreCase(systemName+":"+envName+":"+sys_env_hash ));
                if( !anyMatch ) {
                    rs.setRequestSuccess(false);
            		rs.setStatusMessage("Invalid System Name or Environment Name");
            		return rs;                    
                }
                
                // The hash is stored as the system id, so it must parse as an integer. Otherwise
                // the catch below fails the request.
                codeValue.setSystemId(Integer.parseInt(sys_env_hash));
                
            }
            else{
                // An environment name is only accepted together with a system name.
                if( envName != null && !"".equals(envName) ) {
                    return new RequestStatus(false, "We Can't give environment name with out system name");
                }
            }
            // sysEnvKey is empty when no system name is given.
            boolean validateCode = helper.validateCode(codeset.getId()+"", codeValue.getValue(), sysEnvKey, codeValue.getName());
            
            if(validateCode){
                
            	CodeVo codeVo = copyCodeValueToCodeVo( codeValue );
            	codeVo.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
            	// The code value is saved first because its new id becomes the parent and object
            	// id of the key values.
            	rs = CodeValueHelper.saveCodeValue(codeVo);
                
            	if( addKeyValues ) {
            		
                	Map keyValueMap = validateKeyValues( codeValue.getExtendedProperties() );
                	List<KeyValue> keyValues = (List<KeyValue>)keyValueMap.get( "SUCCESS_IDS" );
                	invalidKeyValues = (List<String>)keyValueMap.get( "INVALID_IDS" );
                	
                	if( !keyValues.isEmpty() ) {
                		keyValues.stream().forEach(keyValue -> { 
                			// Nested key values are moved into the sub key values, and the type is
                			// taken from the UI type's string form.
                			keyValue.setSubKeyValues(keyValue.getKeyValues());
                			keyValue.setType(keyValue.getUIType().toString());
                		});
                		  
                        String codeValueId = rs.getId();
                        KeyValue parentKeyValue = new KeyValue();
                        parentKeyValue.setParentObjectTypeId("-1");
                        parentKeyValue.setParentObjectId( codeValueId );
                        parentKeyValue.setObjectTypeId( AMMObjectTypes.CSM_CODE_VALUE_ID );
                        parentKeyValue.setObjectId( codeValueId );
                        
                        KeyValueSaver keyValueSaver = new KeyValueSaver(codesetManagerUtil.getUserDetails());
                        // The result of saving key values is not merged into rs, so the reported
                        // status reflects the code value save only.
                        keyValueSaver.saveKeyValues(parentKeyValue, keyValues);
                   	}
            	}
                if( rs.isRequestSuccess() ) {
                    rs.setStatusMessage("Codevalue added successfully");
                }
                else{
                    rs.setStatusMessage("Failed to add Codevalue");
                }
            }
            else{
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Duplicate codevalue found");
            }
            
        } catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in addCodeValue() method: " + e.getMessage() , e );
            rs.setRequestSuccess(false);
            rs.setStatusMessage( e.getMessage() );
        }
        
        // Invalid key values are attached after the try, so they are reported even if a later step
        // threw.
        if( invalidKeyValues != null && !invalidKeyValues.isEmpty() ) {
            HashMap result = new HashMap();
            result.put( "INVALID_IDS", invalidKeyValues );
            rs.setUserObject( result );
        }

        return rs;
    }

    /**
     * Validates the given code values and adds the valid ones. Rejected entries are returned
     * under "INVALID_IDS" in the user object of the status.
     */
    public final RequestStatus addCodeValues(List<CodeValue> codeValues, final boolean addExtendedProperties) {

        RequestStatus status = new RequestStatus();
        List<CodeValue> codeValuesToInsert = new ArrayList<CodeValue>(codeValues == null ? 0 : codeValues.size());
        List<String> invalidIds = new ArrayList<String>();
        CodeHelper codeHelper = new CodeHelper(codesetManagerUtil.getUserDetails());

        // This check runs after the setup above, which already needs codesetManagerUtil but does
        // not read the list.
        if (codeValues == null || codeValues.isEmpty()) {
            return new RequestStatus(false, "Codevalue list cannot be empty or null");
        }

        for (CodeValue codeValue : codeValues) {
            //fetch category id 
            int categoryId = getRootCategoryId(codeValue.getCodesetId(), AMMObjectTypes.CSM_CODESET_ID);
            if (categoryId <= 0) {
                invalidIds.add(codeValue.getCodesetId() + " - Codeset doesn't exists with given codeset id");
            } else {
                // Permission is checked for each entry, so one batch can add entries for some
                // codesets and reject others.
                if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.add")) {
                    status = validateCodeValue(codeValue);

                    // A failed validation leaves its status in the status variable. That object is
                    // returned when no entry ends up queued, with its message replaced further
                    // down.
                    if (!status.isRequestSuccess()) {
                        invalidIds.add(codeValue.getCodesetId() + "-" + status.getStatusMessage());
                    } else {
                        Codeset codeset;
                        try {
                            codeset = getCodesetById(codeValue.getCodesetId(), 0);
                        } catch (Exception ex) {
                            logger.error("Exception Occured during getcodeset : {}", ex.getMessage());
                            invalidIds.add(codeValue.getCodesetId() + " - Codeset doesn't exists with given codeset id");
                            continue;
                        }
                        if (ApplicationUtil.isNullOrEmpty(codeset)) {
                            invalidIds.add(codeValue.getCodesetId() + " - Codeset doesn't exists with given codeset id");
                        } else if (codeset.isPublished()) {
                            invalidIds.add(codeValue.getCodesetId() + " - Codevalue cannot be added for published codesets");
                        } else if (codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE) {
                            invalidIds.add(codeValue.getCodesetId() + " - Codevalue cannot be added for passive or retired codeset");
                        } else {
                            String sysName = codeValue.getSystemName();

                            boolean isValidSysName;
                            String sysNameResp = "";
                            // A system name is optional. An environment name given without a
                            // system name is rejected below.
                            if (sysName != null && !"".equals(sysName)) {
                                String systemEnvironmentName = codeValue.getSystemEnvironmentName();

                                String hashValue = SystemNameHasher.getSystemId(sysName);
                                Map<String, ?> sysMap = codeHelper.getSystemEnvironments();
                                sysNameResp = sysName + ":" + systemEnvironmentName + ":" + hashValue;
                                // A system matches only when the whole key
                                // "systemName:environmentName:hash" is found, ignoring case; for
                                // example "HR", "PROD" and hash "42" must match a key such as
                                // "hr:prod:42". A missing environment name becomes the text "null"
                                // in the key.
                                isValidSysName = sysMap.entrySet().stream().anyMatch(sysnev -> sysnev.getKey().equalsIgnoreCase(sysName + ":" + systemEnvironmentName + ":" + hashValue));

                                if (!isValidSysName) {
                                    invalidIds.add(codeValue.getCodesetId() + " - Invalid system Name or environment Name found in the given codeset id");
                                    continue;
                                } else {
                                    // The hash must be a decimal integer string. Integer.parseInt
                                    // throws NumberFormatException otherwise, and nothing inside
                                    // this loop catches it.
                                    codeValue.setSystemId(Integer.parseInt(hashValue));
                                }
                            } else if (codeValue.getSystemEnvironmentName() != null && !"".equals(codeValue.getSystemEnvironmentName())) {
                                invalidIds.add(codeValue.getCodesetId() + " - We Can't give environment name with out system name");
                                continue;
                            }

                            // sysNameResp stays "" when no system name was given, so the duplicate
                            // check runs without a system. isValidSysName is reused here to hold
                            // the duplicate check result.
                            isValidSysName = codeHelper.validateCode("" + codeset.getId(), codeValue.getValue(), sysNameResp, codeValue.getName());
                            if (!isValidSysName) {
                                invalidIds.add(codeValue.getCodesetId() + " - Duplicate codevalues found in the given codeset id");
                            } else {
                                // Checks for duplicates within the same request, which
                                // codeHelper.validateCode cannot see because nothing is stored
                                // yet. Two entries match when name, value, system name and
                                // environment name are equal ignoring case and the codeset id is
                                // the same. Only the first such entry is queued.
                                List<Integer> filter = codeValuesToInsert.stream()
                                        .filter(cv -> {
                                            if (cv.getName().equalsIgnoreCase(codeValue.getName()) && cv.getValue().equalsIgnoreCase(codeValue.getValue())
                                                    && StringUtils.defaultString(cv.getSystemEnvironmentName()).equalsIgnoreCase(StringUtils.defaultString(codeValue.getSystemEnvironmentName()))
                                                    && StringUtils.defaultString(cv.getSystemName()).equalsIgnoreCase(StringUtils.defaultString(codeValue.getSystemName())) && cv.getCodesetId() == codeValue.getCodesetId()) {
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }).map(cv -> cv.getCodesetId()).collect(Collectors.toList());
                                if (!filter.isEmpty()) {
                                    //duplicate of a code value already queued for insert
                                    invalidIds.add(codeValue.getCodesetId() + " - Duplicate codevalues found in the given codeset id");
                                } else {
                                    codeValuesToInsert.add(codeValue);
                                }
                            }
                        }
                    }
                } else {
                    invalidIds.add(codeValue.getCodesetId() + " - You Dont have permission(s) to add codeValues for Given codeset id");
                }
            }
        }

        try {
            if (!codeValuesToInsert.isEmpty()) {
                List<CodeVo> vos = new ArrayList<>();
                // forEachOrdered keeps the CodeVo list in the same order as the queued code
                // values.
                codeValuesToInsert.stream().map(CodesetService::copyCodeValueToCodeVo).forEachOrdered(cvo -> {
                    vos.add(cvo);
                });
                CodeValueHelper helper = new CodeValueHelper(codesetManagerUtil.getUserDetails());
                status = helper.addCodes(vos, null, false);

                // The user object of a successful addCodes is read as the list of inserted codes.
                // The casts are unchecked, so any other type fails only when an element is used.
                List<CodeVo> vResults = (List<CodeVo>) status.getUserObject();
                //Add eXtended properties to the newly inserted codes
                if (status.isRequestSuccess() && addExtendedProperties) {
                    for (CodeValue cv : codeValuesToInsert) {
                        // Each inserted result is matched back to its input on the same five
                        // fields used for the batch duplicate check, so the extended properties
                        // reach the right new code id. A null system or environment name in the
                        // result or the input is compared as "".
                        for (CodeVo cvo : vResults) {
                            final String sysName = cvo.getSystemName() != null ? cvo.getSystemName() : "";
                            final String sysNameRes = cvo.getSystemEnvName() != null ? cvo.getSystemEnvName() : "";
                            if (cvo.getCodeName().equalsIgnoreCase(cv.getName())
                                    && cvo.getCodeStndValue().equalsIgnoreCase(cv.getValue())
                                    && sysName.equalsIgnoreCase(StringUtils.defaultString(cv.getSystemName()))
                                    && sysNameRes.equalsIgnoreCase(StringUtils.defaultString(cv.getSystemEnvironmentName()))
                                    && Integer.parseInt(cvo.getCodesetId()) == cv.getCodesetId()) {

                                Map<String, List<?>> listMap = validateKeyValues(cv.getExtendedProperties());
                                List<KeyValue> keyValueData = (List<KeyValue>) listMap.get("SUCCESS_IDS");
                                // Rejected key values, if any, are joined with commas into one entry
                                // of the invalid list.
                                if (!((List<String>) listMap.get("INVALID_IDS")).isEmpty()) {
                                    invalidIds.add(((List<String>) listMap.get("INVALID_IDS")).stream().collect(Collectors.joining(",")));
                                }
                                
                                if (!keyValueData.isEmpty()) {
                                    keyValueData.stream().forEach(x -> {
                                        // Sub key values are copied from the key values and the
                                        // type is set from the UI type before saving.
                                        x.setSubKeyValues(x.getKeyValues());
                                        x.setType(x.getUIType().toString());
                                    });
                                    String codeId = cvo.getCodeId();
                                    KeyValue keyValue = new KeyValue();
                                    // The new code id is used as both the parent object id and the
                                    // object id, with "-1" as the parent object type.
                                    keyValue.setParentObjectTypeId("-1");
                                    keyValue.setParentObjectId(codeId);
                                    keyValue.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
                                    keyValue.setObjectId(codeId);

                                    KeyValueSaver fieldSaver = new KeyValueSaver(codesetManagerUtil.getUserDetails());
                                    fieldSaver.saveKeyValues(keyValue, keyValueData);
                                    // Stops scanning results once properties are saved for this
                                    // input. When an input has no valid key values, scanning goes
                                    // on through the remaining results.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // With nothing to insert, the request fails, even if every entry was only a
                // duplicate.
                status.setRequestSuccess(false);
            }

        } catch (DaoException ex) {
            logger.error("Exception Occured during addCodeValues : {}", ex.getMessage());
            status.setRequestSuccess(false);
            status.setStatusMessage(ex.getMessage());
        }

        // The final message always replaces any message set earlier in this method.
        if (status.isRequestSuccess()) {
            status.setStatusMessage("CodeValue(s) added successfully");
        } else {
            status.setStatusMessage("Failed to add CodeValue(s)");
        }

        if (!invalidIds.isEmpty()) {
            Map<String, List<String>> invalidLists = new HashMap<>();
            invalidLists.put("INVALID_IDS", invalidIds);
            // Whenever any entry was rejected, this map replaces the user object set by addCodes,
            // so a caller gets either the list of inserted CodeVo objects or the "INVALID_IDS"
            // map, never both.
            status.setUserObject(invalidLists);
        }
        
        return status;
    }
    
    
    /**
     * It will return the list of code values that are available to specific codeset
     *
     * @param codesetId - contains the Code set ID
     * @param fillOption
     * @return - the list of code values
     */
    public final List<CodeValue> getCodeValues(int codesetId, int fillOption) {
        try {
            KeyValueDao keyValueDao = new KeyValueDao();
            List<CodeValue> codeValueList, codeValues = null;
            // The codeset must exist, and the user needs category access plus the view permission,
            // before any codes are read.
            if (codesetId > 0) {
                int categoryId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
                if (categoryId <= 0) {
                    throw new Exception("Codeset doesn't exists with the given codesetId " + codesetId);
                }
                if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                    CodeHelper codeHelper = new CodeHelper();
                    // Extended properties are loaded only when fillOption includes
                    // CODE_VALUE_EXTENDED_PROPERTIES. Otherwise the plain list is returned as is.
                    boolean isEPNeeded = APIConstants.isTypeFound(fillOption, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
                    List<CodeVo> codes = codeHelper.getCodes(String.valueOf(codesetId), true);
                    // A codeset with no code values raises an exception rather than returning an
                    // empty list.
                    if (!codes.isEmpty()) {
                        List<CodeValue> collect = new ArrayList<>();
                        codes.stream().map(CodesetService::copyCodeVoToCodeValue).forEachOrdered(cv -> {
                            collect.add(cv);
                        });
                        codeValueList = collect;
                        if (isEPNeeded) {
                            codeValues = new ArrayList<>(codeValueList.size());
                            for (CodeValue codeValue : codeValueList) {
                                // The same object is added before its properties are attached, so
                                // the list entry still receives them.
                                codeValues.add(codeValue);
                                List<KeyValue> list = keyValueDao.findKeyValues(String.valueOf(codeValue.getId()), AMMObjectTypes.CSM_CODE_VALUE_ID);
                                // Keeps only key values whose object type is the code value type,
                                // and only when the code value has a nonzero id.
                                list.stream()
                                        .filter((kv) -> (!(!kv.getObjectTypeId().equals(AMMObjectTypes.CSM_CODE_VALUE_ID) || codeValue.getId() == 0)))
                                        .forEachOrdered(kv -> {
                                            codeValue.addExtendedProperty(kv);
                                        });
                            }
                        } else {
                            codeValues = codeValueList;
                        }
                        return codeValues;
                    } else {
                        throw new Exception("Given codeset is empty");
                    }
                } else {
                    throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.view"));
                }
            } else {
                throw new Exception("Invalid codesetId");
            }

        } catch (Throwable thrown) {
            // Every failure, including the validation exceptions thrown above, leaves through
            // sneakyThrow. Callers therefore receive these messages as exceptions, not as a
            // RequestStatus.
            throw Lombok.sneakyThrow(thrown);
        }
    }

    public final RequestStatus deleteCodeValue(int codeValueId, APIConstants.DeleteMode deletemode) {
        int categoryId = getRootCategoryId(codeValueId, AMMObjectTypes.CSM_CODE_VALUE_ID);
        if (categoryId <= 0) {
            return new RequestStatus(false, "Codevalue doesn't exists with the given codevalueId " + codeValueId);
        }
        if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId())
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
            RequestStatus status = new RequestStatus();
            CodeHelper codeHelper = new CodeHelper();
            try {

                if (codeValueId > 0) {
                    CodeVo data = CodeValueHelper.getCodeValueById("" + codeValueId);
                    if (ApplicationUtil.isNullOrEmpty(data)) {
                        status.setStatusMessage("Codevalue doesn't exists with the given codevalueId " + codeValueId);
                        return status;
                    } else {
                        // The checks run in this order: existence, mapping, passive or retired,
                        // published, then locked. Only the first failing check is reported.
                        if (CodeMappingChecker.isCodeMapped("" + codeValueId)) {
                            status.setStatusMessage("Cannot delete a code being used in a codemapping, remove the code from the mapping to delete the code");
                            return status;
                        } else {
                            Codeset codeset = getCodesetById(Integer.parseInt(data.getCodesetId()), 0);
                            if (codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE) {
                                status.setStatusMessage("Passive or retired codeset codevalues cannot be deleted");
                                return status;
                            } else if (codeset.isPublished()) {
                                status.setStatusMessage("Published Codeset codevalues cannot be deleted");
                                return status;
                            } else if (codeset.isLocked()) {
                                status.setStatusMessage("You can not delete locked codeset codevalues");
                                return status;
                            } else {
                                // The codeset must be editable in every respect before deleteCode
                                // is called; the status it returns is kept and only its message is
                                // replaced.
                                status = codeHelper.deleteCode(codeValueId, deletemode);
                                if (status.isRequestSuccess()) {
                                    status.setStatusMessage("Codevalue deleted successfully");
                                } else {
                                    status.setStatusMessage("Failed to delete codevalue");
                                }
                            }
                        }
                    }
                } else {
                    return new RequestStatus(false, "Invalid codeValueId");
                }

            } catch (Exception ex) {
                logger.error("Exception Occured deleteCodevalue method: {}", ex.getMessage());
                status.setRequestSuccess(false);
                status.setStatusMessage(ex.getMessage());
            }

            return status;
        } else {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.restore");
        }
    }

    public final RequestStatus deleteCodeValues(List<Integer> codeValueIds, APIConstants.DeleteMode deletemode) {
        RequestStatus status = new RequestStatus();
        try {
            CodeHelper codeHelper = new CodeHelper();
            List<Integer> deletedValue = new ArrayList<>();
            Map<String, Map<String, Object>> invalidCodeSetMap = new HashMap<>();
            List<CodeVo> data;
            if (codeValueIds == null || codeValueIds.isEmpty()) {
                return new RequestStatus(false, "codeValueIds list cannot be empty or null");
            }
            // The ids are compared as strings from here on. Ids that fail the check are removed
            // from this same list, so getCodesByIds receives only the permitted ones.
            List<String> collect = codeValueIds.stream().map(Object::toString).collect(Collectors.toList());
            Iterator<String> iterator = collect.iterator();

            while (iterator.hasNext()) {
                final String codeId = iterator.next();
                // Access is checked on each code value itself (CSM_CODE_VALUE), whereas the single
                // delete checks access on the codeset's category.
                if (!PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODE_VALUE", codeId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        || !PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
                    Map<String, Object> invalidIdsMap = invalidCodeSetMap.get("INVALID_IDS");
                    if (invalidIdsMap == null) {
                        invalidIdsMap = new HashMap<>();
                    }

                    invalidIdsMap.put(codeId, codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.restore"));

                    iterator.remove();
                    invalidCodeSetMap.put("INVALID_IDS", invalidIdsMap);
                }
            }

            data = CodeValueHelper.getCodesByIds(collect);
            for (CodeVo codeobj : data) {
                try {
                    Codeset codeset = getCodesetById(Integer.parseInt(codeobj.getCodesetId()), 0);
                    // The checks run in this order: locked, mapped, published, then passive or
                    // retired. A code failing several checks is reported only under the first one.
                    if (codeset.isLocked()) {
                        Map<String, Object> lockedCodesetidMap = invalidCodeSetMap.get("LOCKED_CODESET_IDS");
                        if (lockedCodesetidMap == null) {
                            lockedCodesetidMap = new HashMap<>();
                        }
                        // Rejections are grouped by reason under fixed top-level keys. Inner keys
                        // are "codesetId:codeId", for example "12:345".
                        lockedCodesetidMap.put(codeobj.getCodesetId() + ":" + codeobj.getCodeId(), "You cannot delete codeValues,Codeset is locked");
                        invalidCodeSetMap.put("LOCKED_CODESET_IDS", lockedCodesetidMap);
                    } else if (CodeMappingChecker.isCodeMapped(codeobj.getCodeId() + "")) {
                        Map<String, Object> mapCodeIds = invalidCodeSetMap.get("MAP_CODE_IDS");
                        if (mapCodeIds == null) {
                            mapCodeIds = new HashMap<>();
                        }
                        mapCodeIds.put(codeobj.getCodesetId() + ":" + codeobj.getCodeId(), "cannot delete a code being used in a CodeMapping,Remove the Code from the mapping to delete the Code");
                        invalidCodeSetMap.put("MAP_CODE_IDS", mapCodeIds);
                    } else if (codeset.isPublished()) {
                        Map<String, Object> pubcodeMapIds = invalidCodeSetMap.get("PUBLISH_CODE_IDS");
                        if (pubcodeMapIds == null) {
                            pubcodeMapIds = new HashMap<>();
                        }
                        pubcodeMapIds.put(codeobj.getCodesetId() + ":" + codeobj.getCodeId(), "You can not delete publish codeset codevalues");
                        invalidCodeSetMap.put("PUBLISH_CODE_IDS", pubcodeMapIds);
                    } else if (codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE) {
                        Map<String, Object> pasiveCodeMapIds = invalidCodeSetMap.get("PASSIVE_CODE_IDS");
                        if (pasiveCodeMapIds == null) {
                            pasiveCodeMapIds = new HashMap<>();
                        }
                        pasiveCodeMapIds.put(codeobj.getCodesetId() + ":" + codeobj.getCodeId(), "Passive Codeset or Retire Codeset Codevalues are not Deleted");
                        invalidCodeSetMap.put("PASSIVE_CODE_IDS", pasiveCodeMapIds);
                    } else {
                        deletedValue.add(Integer.valueOf(codeobj.getCodeId()));
                    }
                } catch (Exception ex) {
                    logger.error("Exception Occured deleteCodeValues method: {}", ex.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage(ex.getMessage());
                    invalidCodeSetMap.computeIfAbsent("INVALID_IDS", key -> new HashMap<>()).put(codeobj.getCodeId(), ex.getMessage());
                }
            }
            if (!deletedValue.isEmpty()) {
                // Only codes that passed every check are deleted, and all of them go in one call.
                // The status is replaced by that call's result; the failures of the loop stay in
                // the user object.
                status = codeHelper.deleteCodeValues(deletedValue, deletemode);
            }

            if (!invalidCodeSetMap.isEmpty()) {
                status.setUserObject(invalidCodeSetMap);
            }

            if (status.isRequestSuccess()) {
                status.setStatusMessage("CodeValues deleted Successfully");
            } else {
                status.setStatusMessage("Failed to delete CodeValue");
            }

        } catch (DaoException ex) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in deleteCodeValues() method: " + ex.getMessage(), ex);
            status.setRequestSuccess(false);
            status.setStatusMessage(ex.getMessage());
        }
        return status;
    }
    public final RequestStatus deleteCodesetCodeValues(int codesetId, APIConstants.DeleteMode deleteMode) {
        try {
            int categoryId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (categoryId <= 0) {
                throw new Exception("Codeset doesn't exists with the given codesetId " + codesetId);
            }
            if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId())
                    &&  PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
                // The codeset id is checked for a positive value only after the category lookup
                // and the permission check.
                if (codesetId > 0) {
                    CodeHelper codeHelper = new CodeHelper();
                    List<Integer> codevalues = new ArrayList<>();
                    // PURGE also collects the logically deleted codes of the codeset, so those are
                    // removed together with the active ones. Other modes use the active codes
                    // only.
                    if (deleteMode == APIConstants.DeleteMode.PURGE) {
                        List<CodeVo> cvos = codeHelper.getLogicalDeletedCodes(String.valueOf(codesetId));
                        List<CodeValue> collect = new ArrayList<>();
                        cvos.stream().map(CodesetService::copyCodeVoToCodeValue).forEachOrdered(cv -> {
                            collect.add(cv);
                        });
                        codevalues = collect.stream().map(CodeValue::getId).collect(Collectors.toList());
                    }
                    List<CodeVo> cvos = new CodeHelper().getCodes(String.valueOf(codesetId), true);
                    List<CodeValue> collect = new ArrayList<>();

                    cvos.stream().map(CodesetService::copyCodeVoToCodeValue).forEachOrdered(cv -> {
                        collect.add(cv);
                    });
                    List<Integer> codesValueIds = collect.stream().map(CodeValue::getId).collect(Collectors.toList());
                    codevalues.addAll(codesValueIds);
                    if (codevalues.isEmpty()) {
                        throw new Exception("Given codeset doesn't contain any codevalues");
                    }
                    // Each collected id is checked again for access, lock, mapping, publish and
                    // status by deleteCodeValues. Any rejection maps it returns are kept in the
                    // user object.
                    RequestStatus status = deleteCodeValues(codevalues, deleteMode);
                    if (status.isRequestSuccess()) {
                        // This replaces the message set by deleteCodeValues.
                        status.setStatusMessage("Codevalues deleted successfully");
                    } else {
                        status.setStatusMessage("Failed to delete codevalues");
                    }
                    return status;
                } else {
                    return new RequestStatus(false, "Invalid CodesetId");
                }
            } else {
                return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.restore");
            }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }
    /**
     * It will return the list of code values that are available to specific codeset,
     * with ExtendedProperties when the fill option asks for them.
     *
     * @param categoryId - contains the Category ID
     * @param codesetName - contains the Code set name
     * @param fillOption
     * @return - the list of code values
     */
    public final List<CodeValue> getCodeValuesByCategory(int categoryId, String codesetName, int fillOption) {
        try {
            if (categoryId <= 0) {
                throw new Exception("Invalid category Id");
            } else if (ApplicationUtil.isNullOrEmpty(codesetName)) {
                throw new Exception("Codeset name cannot be empty or null");
            } else {
                // The category is looked up by its own object type, and the result is used for the
                // access check.
                int catId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
                if (catId <= 0) {
                    throw new Exception("Category doesn't exists with the given categoryId " + categoryId);
                }
                if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", catId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                    Codeset codeset = getCodesetInCategory(categoryId, codesetName, 0);
                    // getCodeValues checks existence and permissions again for the resolved
                    // codeset.
                    return getCodeValues(codeset.getId(), fillOption);
                } else {
                    throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.view"));
                }
            }
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

    /**
     * Returns the logically deleted code values of an editable codeset.
     */
    public final List<CodeValue> getLogicalDeletedCodeValues(int codesetId) {
        try {
            List<CodeValue> codeValueList;
            int catId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (catId <= 0) {
                throw new Exception("Invalid codesetId");
            }
            if (PermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", catId + "", codesetManagerUtil.getUserDetails().getUserId())
                    && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                Codeset codeset = getCodesetById(codesetId, 0);
                // Logically deleted codes are listed only for codesets that are neither published,
                // passive nor retired.
                if (codeset.isPublished() || codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE) {
                    throw new Exception("Given codeset is published/archieved/retired.");
                }
                CodeHelper codeHelper = new CodeHelper();
                List<CodeVo> cvos = codeHelper.getLogicalDeletedCodes(String.valueOf(codesetId));
                codeValueList = new ArrayList<>();
                cvos.stream().map(CodesetService::copyCodeVoToCodeValue).forEachOrdered(cv -> {
                    codeValueList.add(cv);
                });
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.view"));
            }
            return codeValueList;
        } catch (Throwable thrown) {
            throw Lombok.sneakyThrow(thrown);
        }
    }

	/**
	 * The method restoreCodeValues helps in restoring Deleted code
	 * values.
	 *
	 * @param codevalueids the code values ids need to be restored.
	 * @return the restored status of codevalue ids.
	 */
	public final RequestStatus restoreCodeValues(List<Integer> codevalueids) {
		RequestStatus status = new RequestStatus();
		List<String> invalidIds = new ArrayList<>();
		boolean success = false;
		try {
			// Returns before invalidIds is used, so this failure never carries an INVALID_IDS map.
			if (codevalueids == null || codevalueids.isEmpty()) {
				return new RequestStatus(false, "CodevalueIds cannot be empty or null");
			}
			List<String> codevalueIds = codevalueids.stream().map(Object::toString).collect(Collectors.toList());
			// check codevalues
			List<CodeVo> codeValues = CodeValueHelper.getCodesByIds(codevalueIds);
			// Thrown to reach the catch below, which turns the message into a failed status.
			if (codeValues.isEmpty()) {
				throw new Exception("Given codeValueIds are invalid");
			}
			HashMap<Integer, List<String>> codesetWithCodevaluesMap = new HashMap<>();
			// Holds one entry per code value, so the same codeset id can appear several times.
			List<Integer> codesetIds = codeValues.stream().map(codeVo -> Integer.valueOf(codeVo.getCodesetId()))
					.collect(Collectors.toList());
			// check codeset status
			List<Codeset> codesets = new CodesetHelper().getCodesets(codesetIds, false, false);
			String currentUser = codesetManagerUtil.getUserDetails().getUserId();
			for (CodeVo codevalue : codeValues) {
				int codesetId = Integer.parseInt(codevalue.getCodesetId());
				Optional<Codeset> givenCodeset = codesets.stream().filter(codeset -> {
					if (codeset.getId() == codesetId) {
						return true;
					} else {
						return false;
					}
				}).findFirst();
				// A value is restorable only when its codeset is neither passive, retired nor
				// published. If no fetched codeset has this id, get() throws and the catch below
				// reports the failure.
				if (givenCodeset.get().getStatus() != APIConstants.Status.PASSIVE
						&& givenCodeset.get().getStatus() != APIConstants.Status.RETIRE && !givenCodeset.get().isPublished()) {
					// Only logically deleted values (flag "Y", any case) are restored. Each is
					// encoded as codeId`systemName:envName:systemId`active, e.g. id 12, system S,
					// env E, system id 3, active "Y" gives "12`S:E:3`1".
					if ("Y".equalsIgnoreCase(codevalue.getDeleteFlag())) {
						// format codevalue id to be updated
						String codevalue_format = codevalue.getCodeId() + "`" + codevalue.getSystemName() + ":"
								+ codevalue.getSystemEnvName() + ":" + codevalue.getSystemId() + "`"
								+ ("Y".equalsIgnoreCase(codevalue.getActiveFlag()) ? "1" : "0");
						// Values are grouped by codeset so that the permission check and the
						// restore run once per codeset, not once per value.
						if (codesetWithCodevaluesMap.containsKey(codesetId)) {
							List<String> codevaluesList = codesetWithCodevaluesMap.get(codesetId);
							codevaluesList.add(codevalue_format);
							codesetWithCodevaluesMap.put(codesetId, codevaluesList);
						} else {
							ArrayList<String> codevalues = new ArrayList<>();
							codevalues.add(codevalue_format);
							codesetWithCodevaluesMap.put(codesetId, codevalues);
						}
					} else {
						invalidIds.add(codevalue.getCodeId() + " - given codevalue id are not logically deleted");
					}
				} else {
					invalidIds.add(
							codevalue.getCodeId() + " - some of given codevalue ids are passive or retire or publish ");
				}
			}
			if (!codesetWithCodevaluesMap.isEmpty()) {
				for (Map.Entry<Integer, List<String>> codesetWithCodevalues : codesetWithCodevaluesMap.entrySet()) {
					// Permission is checked against the category holding the codeset. A denied
					// codeset adds a message to invalidIds and the loop goes on with the rest.
					int codesetCategoryId = getRootCategoryId(codesetWithCodevalues.getKey(),
							AMMObjectTypes.CSM_CODESET_ID);
					//Validate permissions for CODESET_CATEGORY
					if (PermissionChecker.hasObjectPermission(codesetManagerUtil,
							"CSM_CODESET_CATEGORY", ""+codesetCategoryId, codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil,"com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
						// Each call overwrites success, so the returned status reflects only the
						// last codeset in this loop; earlier outcomes are not kept.
						success = CodeValueHelper.restoreCodeValues(codesetWithCodevalues.getValue(), "" + codesetWithCodevalues.getKey(),currentUser);
					} else {
						invalidIds.add(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.restore"));
					}	
				}
			}
			// When every value was rejected or denied, no restore ran and the request is reported
			// as failed.
			if (success) {
				status.setRequestSuccess(true);
				status.setStatusMessage("Codevalues restored successfully");
			} else {
				status.setRequestSuccess(false);
				status.setStatusMessage("Failed to restore codevalues");
			}
		} catch (Exception e) {
			status.setRequestSuccess(false);
			status.setStatusMessage(e.getMessage());
			logger.error("Exception occured in restoreCodeValues method: {}", e.getMessage());
		}
		// Ids rejected before an exception are still attached, so a caller gets INVALID_IDS on
		// success, on failure and after an error alike.
		if (!invalidIds.isEmpty()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("INVALID_IDS", invalidIds);
			status.setUserObject(map);
		}
		return status;
	}
	
	/**
	 * The method copyCodesetToVo helps in copying Codeset to CodesetVo.
	 *
	 * @param codeset     the codeset instance
	 * @param codesetVO   the codesetVO instance
	 * @param skipCodeVos code values flag; not read by this method
	 * @return CodesetVo the codesetVo instance.
	 */
	private CodesetVo copyCodesetToVo(Codeset codeset, CodesetVo codesetVO, boolean skipCodeVos) {
		codesetVO.setCodesetName(codeset.getName());
		codesetVO.setDescription(codeset.getDescription());
		codesetVO.setCategoryId(String.valueOf(codeset.getCategoryId()));
		codesetVO.setCodesetId(String.valueOf(codeset.getId()));
		codesetVO.setCodesetchangeddesc(codeset.getChangedDescription());
		codesetVO.setCodesetversionlabel(codeset.getVersionLabel());
		String date = CommonDao.formatDate(CommonDao.getDateTime());
		// Creator and modifier are both the current user, and both dates are the same current
		// timestamp, whatever the codeset's own audit history holds.
		codesetVO.setCreateBy(codesetManagerUtil.getUserDetails().getUserId());
		codesetVO.setCreatedDate(date);
		codesetVO.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		codesetVO.setLastModifiedDate(date);
		return codesetVO;
	}
	
	/**
	 * The method copyCategoryToVo helps in copying Category to CategoryVo.
	 *
	 * @param category   the category instance
	 * @param categoryVO the categoryVO instance
	 * @return CategoryVo the categoryVO instance.
	 */
	private CategoryVo copyCategoryToVo(Category category, CategoryVo categoryVO) {
		categoryVO.setCategoryId(""+category.getId());
		categoryVO.setCategoryName(category.getName());
		categoryVO.setDescription(category.getDescription());
		// A parent id of zero is copied as the string "0".
		categoryVO.setParentCategoryId(""+category.getParentId());
		categoryVO.setCreateBy(codesetManagerUtil.getUserDetails().getUserId());
		categoryVO.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		return categoryVO;
	}

	/**
	 * Sets the current user as creator and last modifier of a CategoryVo, as copyCategoryToVo does
	 * for a single category. Used by the batch add, which builds its CategoryVo objects itself.
	 */
	private CategoryVo withCurrentUser(CategoryVo categoryVO) {
		categoryVO.setCreateBy(codesetManagerUtil.getUserDetails().getUserId());
		categoryVO.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		return categoryVO;
	}
	
	/**
	 * The method validateCategory checks the requested category before insert and update.
	 *
	 * @param category the category instance
	 * @return RequestStatus requestStatus instance.
	 */
	private RequestStatus validateCategory(Category category) {
		// Letters, marks, digits, space, underscore and hyphen only. An empty name would match,
		// but the emptiness check comes first.
		String CATEGORYNAME_PATTERN = "^[\\p{L}\\p{M}\\p{N} _-]*$";
		CategoryHelper helper = new CategoryHelper();
		// A negative parent id is rejected; zero skips the parent lookup below.
		if(category.getParentId()<0){
			return new RequestStatus(false,"Invalid parent category id");
		} if (ApplicationUtil.isNullOrEmpty(category.getName())) {
			return new RequestStatus(false, "Category name is mandatory.");
		} else if (!category.getName().matches(CATEGORYNAME_PATTERN)) {
			return new RequestStatus(false, "Category name does not allow special characters except hyphen(-) and underscore(_).");
		} else if (category.getName().trim().length() > 255) {
			return new RequestStatus(false, "Category name cannot be more than 255 characters");
		} else if (!ApplicationUtil.isNullOrEmpty(category.getDescription())
				&& category.getDescription().trim().length() > 4000) {
			return new RequestStatus(false, "Category description cannot be more than 4000 characters");
		} else if (category.getParentId() > 0) {
			// The parent is looked up in the store matching the category type; an empty name means
			// it was not found.
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				CategoryVo categoryVo = helper.getCategoryDetails("" + category.getParentId());
				if (ApplicationUtil.isNullOrEmpty(categoryVo.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid parent category id.");
				}
			} else {
				CodeMappingCategory parentCategory = new CodeMappingCategory();
				parentCategory.setCategoryId(category.getParentId());
				parentCategory = CodeMapCategoryDao.getCategoryDetails(parentCategory);
				if (ApplicationUtil.isNullOrEmpty(parentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid parent category id.");
				}
			}
		}
		// Duplicate names are checked in "show" mode only for new enterprise categories (id zero
		// or less), within the given parent.
		if(category.getCategoryType()==Category.Type.ENTERPRISE_CODESETS && category.getId()<=0) {
			boolean validateCategory = helper.validateCategory(category.getName(), "show", null, category.getParentId());
			if (!validateCategory) {
				return new RequestStatus(false, category.getName() + " already exists");
			}
		}
		// Runs for both new and existing mapping categories, since it does not look at the id.
		if(category.getCategoryType()==Category.Type.CODESET_MAPPINGS) {
			CodeMappingCategory copyCodeMappingCategory = copyCategoryToCodeMappingCategory(category,new CodeMappingCategory());
			boolean isCategoryExists = CodeMapCategoryDao.categoryExists(copyCodeMappingCategory,"");
			if (isCategoryExists) {
				return new RequestStatus(false, category.getName() + " already exists");
			}
		}
		// Update path: the category being changed must already exist in the store matching its
		// type.
		if (category.getId() > 0) {
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				CategoryVo currentCategory = helper.getCategoryDetails("" + category.getId());
				if (ApplicationUtil.isNullOrEmpty(currentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid category id.");
				}
				// The edit check uses the stored name and stored parent id, not the parent in the
				// request.
				boolean validateCategory = helper.validateCategory(category.getName(), "edit",currentCategory.getCategoryName(),
						Integer.parseInt(currentCategory.getParentCategoryId()));
				if(!validateCategory) {
					return new RequestStatus(false, category.getName() + " already exists");					
				}
				return new RequestStatus(true);
			} else {
				CodeMappingCategory currentCategory = new CodeMappingCategory();
				currentCategory.setCategoryId(category.getId());
				currentCategory = CodeMapCategoryDao.getCategoryDetails(currentCategory);
				if (ApplicationUtil.isNullOrEmpty(currentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid category id.");
				}
			}
		}
		return new RequestStatus(true);
	}
	
	/**
	 * The method copyCategoryVoToCategory helps in copying CategoryVo to Category.
	 *
	 * @param category   the category instance
	 * @param categoryVo the categoryVo instance
	 * @return Category the category instance.
	 */
	private static Category copyCategoryVoToCategory(Category category,CategoryVo categoryVo) {
		try
		{
		category.setName(categoryVo.getCategoryName());
		category.setDescription(categoryVo.getDescription());
		category.setId(Integer.parseInt(categoryVo.getCategoryId()));
		category.setParentId(Integer.parseInt(categoryVo.getParentCategoryId()));
		category.setCategoryType(Category.Type.ENTERPRISE_CODESETS);
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(categoryVo.getCreateBy());
		auditHistory.setLastModifiedBy(categoryVo.getLastModifiedBy());
			// On a ParseException the audit history is never attached, but the name, ids and type
			// set above remain. A non-numeric id is not caught and reaches the caller.
			auditHistory.setCreatedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(categoryVo.getCreatedDate()));
			auditHistory.setLastModifiedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(categoryVo.getLastModifiedDate()));
		category.setAuditHistory(auditHistory);
		}
		catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCategoryVoToCategory() method: " + pe.getMessage(), pe);
		}
		return category;
	}
	
	/**
	 * The method copyCategoryToCodeMappingCategory helps in copying Category to CodeMappingCategory.
	 *
	 * @param category the category instance
	 * @param codeMapCategory the codeMappingCategory instance
	 * @return CodeMappingCategory the codeMappingCategory instance.
	 */
	private CodeMappingCategory copyCategoryToCodeMappingCategory(Category category,CodeMappingCategory codeMapCategory) {
		codeMapCategory.setCategoryId(category.getId());
		codeMapCategory.setCategoryName(category.getName());
		codeMapCategory.setDescription(category.getDescription());
		codeMapCategory.setParentCategoryId(category.getParentId());
		codeMapCategory.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
		codeMapCategory.setModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		return codeMapCategory;
	}
	
	/**
	 * The method copyCodeMappingCategoryToCategory helps in copying CodeMappingCategory to Category.
	 *
	 * @param category the category instance
	 * @param codeMapCategory the codeMappingCategory instance
	 * @return Category the category instance.
	 */
	private static Category copyCodeMappingCategoryToCategory(Category category,CodeMappingCategory codeMapCategory) {
		try
		{
		category.setName(codeMapCategory.getCategoryName());
		category.setDescription(codeMapCategory.getDescription());
		category.setId(codeMapCategory.getCategoryId());
		category.setParentId(codeMapCategory.getParentCategoryId());
		category.setCategoryType(Category.Type.CODESET_MAPPINGS);
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(codeMapCategory.getCreatedBy());
		auditHistory.setLastModifiedBy(codeMapCategory.getModifiedBy());
			// On a ParseException the audit history is never attached, while the fields set above
			// remain.
			auditHistory.setCreatedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(codeMapCategory.getCreatedDate()));
			auditHistory.setLastModifiedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(codeMapCategory.getModifiedDate()));
		category.setAuditHistory(auditHistory);
		}
		catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCodeMappingCategoryToCategory() method: " + pe.getMessage(), pe);
		}
		return category;
	}
	
	/**
	 * The method copyCodesetVoToCodeset helps in copying CodesetVO to Codeset.
	 *
	 * @param codesetVO		codesetVO	instance
	 * @param codeset		codeset	instance
	 * @return Codeset	codeset instance.
	 */
	private Codeset copyCodesetVoToCodeset(CodesetVo codesetVO, Codeset codeset) {
		try {
			codeset.setId(Integer.parseInt(codesetVO.getCodesetId()));
			codeset.setCategoryId(Integer.parseInt(codesetVO.getCategoryId()));
			codeset.setName(codesetVO.getCodesetName());
			codeset.setDescription(codesetVO.getDescription());
			codeset.setStatus(APIConstants.Status.getStatus(codesetVO.getCodesetstatus()));
			codeset.setVersion(Float.parseFloat(codesetVO.getCodesetversion()));
			codeset.setVersionLabel(codesetVO.getCodesetversionlabel());
			codeset.setChangedDescription(codesetVO.getCodesetchangeddesc());
			codeset.setPublished(ApplicationUtil.parseBoolean(codesetVO.getCodesetpublishflag()));
			codeset.setLocked("Y".equalsIgnoreCase(codesetVO.getCodesetLockStatus()));
			codeset.setLockedBy(codesetVO.getCodesetLockedBy());
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
			AuditHistory auditHistory = new AuditHistory();
			// A blank or null date is skipped and stays unset instead of failing the parse.
			if (codesetVO.getCreatedDate() != null && !"".equals(codesetVO.getCreatedDate().trim()))
				auditHistory.setCreatedDate(sdf.parse(codesetVO.getCreatedDate()));
			if (codesetVO.getLastModifiedDate() != null && !"".equals(codesetVO.getLastModifiedDate().trim()))
				auditHistory.setLastModifiedDate(sdf.parse(codesetVO.getLastModifiedDate()));
			auditHistory.setCreatedBy(codesetVO.getCreateBy());
			auditHistory.setLastModifiedBy(codesetVO.getLastModifiedBy());
			// A ParseException above skips this line and the code value copy, so the codeset comes
			// back without audit history or values.
			codeset.setAuditHistory(auditHistory);
			// codeVos must not be null, as forEach is called on it directly.
			List<CodeVo> codeVos = codesetVO.getCodeVos();
			ArrayList<CodeValue> codevalueList = new ArrayList<>();
			codeVos.forEach(codeVo -> codevalueList.add(copyCodeVoToCodeValue(codeVo)));
			codeset.addCodeValues(codevalueList);
		} catch (ParseException pe) {
			Logger logger = LogManager.getLogger(CodesetService.class.getName());
			logger.error("Exception occured in copyCodesetVoToCodeset() method: " + pe.getMessage(), pe);
		}
		return codeset;

	}
	
	/**
	 * The method validateCodeset checks the requested Codeset before insert and update.
	 * 
	 * @param codeset codeset	instance.
	 * @param operation operation.
	 * @return RequestStatus	requestStatus instance.
	 */
	private static RequestStatus validateCodeset(Codeset codeset,String operation) {
		RequestStatus status = new RequestStatus(true);
		// The category id is required only for "add"; other operations may pass zero.
		if (codeset.getCategoryId() <= 0 && "add".equalsIgnoreCase(operation)) {
			return new RequestStatus(false, "Category id is mandatory");
		} else if (ApplicationUtil.isNullOrEmpty(codeset.getName())) {
			return new RequestStatus(false, "Codeset name is mandatory");
		} else if (!codeset.getName().matches("^([\\p{L}\\p{M}\\p{N}-_\\s]+)")) {
			return new RequestStatus(false,"Codeset name will not allow special characters except hyphen(-) and underscore(_)");
		} else if (codeset.getName().length() > 100) {
			return new RequestStatus(false, "Codeset name will not allow more than 100 characters");
		} else if (codeset.getDescription() != null && codeset.getDescription().length() > 255) {
			return new RequestStatus(false,"Description will not allow more than 255 characters");
		}
		return status;
	}
	
	/**
	 * The method copyCodesetVos uses to get List of Codeset.
	 *
	 * @param codesetVOS 		codesetVOS	instance.
	 * @return List<Codeset>	codesetList	instance.
	 */
	private List<Codeset> copyCodesetVosToCodesets(List<CodesetVo> codesetVOS) {
		ArrayList<Codeset> codesets = new ArrayList<>();
		// Each codeset is copied into a new Codeset, so a failed date parse in one affects only
		// that entry.
		codesetVOS.forEach(codesetVO -> codesets.add(copyCodesetVoToCodeset(codesetVO, new Codeset())));
		return codesets;
	}
	
	/**
	 * The method copyCodeValueToCodeVo uses to map CodeValue to CodeVO.
	 *
	 * @param c			codeValue	instance.
	 * @return CodeVo	codevo	instance.
	 */
	private static CodeVo copyCodeValueToCodeVo(CodeValue c) {
		CodeVo codevo = new CodeVo();
		codevo.setCodeId(String.valueOf(c.getId()));
		codevo.setCodesetId(String.valueOf(c.getCodesetId()));
		codevo.setCodeName(c.getName());
		codevo.setCodeValue(c.getValue());
		codevo.setDescription(c.getDescription());
		codevo.setSystemName(c.getSystemName());
		codevo.setSystemEnvName(c.getSystemEnvironmentName());
		codevo.setActiveFlag(c.isActive() ? "Y" : "N");
		codevo.setDeleteFlag((c.isDeleteFlag()) ? "Y" : "N");
		codevo.setSystemId(String.valueOf(c.getSystemId()));
		// Start and end dates are written without a time part; a null date becomes an empty
		// string.
		String format = DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		final String startDate = (c.getStartDate() != null) ? sdf.format(c.getStartDate()) : "";
		final String endDate = (c.getEndDate() != null) ? sdf.format(c.getEndDate()) : "";
		codevo.setStartDate(startDate);
		codevo.setEndDate(endDate);
		codevo.setUserDefinedField1((c.getUserDefinedField1()));
		codevo.setUserDefinedField2((c.getUserDefinedField2()));
		codevo.setUserDefinedField3((c.getUserDefinedField3()));
		codevo.setUserDefinedField4((c.getUserDefinedField4()));
		codevo.setUserDefinedField5((c.getUserDefinedField5()));
		codevo.setUserDefinedField6((c.getUserDefinedField6()));
		codevo.setUserDefinedField7((c.getUserDefinedField7()));
		codevo.setUserDefinedField8((c.getUserDefinedField8()));
		codevo.setUserDefinedField9((c.getUserDefinedField9()));
		codevo.setUserDefinedField10((c.getUserDefinedField10()));
		// Without audit history the four audit fields stay unset; with it, null entries become
		// empty strings.
		if (c.getAuditHistory() != null) {
			codevo.setCreatedBy((c.getAuditHistory().getCreatedBy() == null) ? "" : c.getAuditHistory().getCreatedBy());
			codevo.setLastModifiedBy(
					(c.getAuditHistory().getLastModifiedBy() == null) ? "" : c.getAuditHistory().getLastModifiedBy());
			codevo.setCreatedDate(
					(c.getAuditHistory().getCreatedDate() == null) ? "" : c.getAuditHistory().getCreatedDate());
			codevo.setLastModifiedDate((c.getAuditHistory().getLastModifiedDate() == null) ? ""
					: c.getAuditHistory().getLastModifiedDate());
		}
		return codevo;
	}
	
	/**
	 * The method copyCodeVoToCodeValue uses to copyCodeVO to CodeValue.
	 *
	 * @param codeVO		codeVO	instance.
	 * @return CodeValue	codeValue	instance.
	 */
	public static CodeValue copyCodeVoToCodeValue(CodeVo codeVO) {
		CodeValue c = new CodeValue();
		c.setId(Integer.parseInt(codeVO.getCodeId()));
		c.setName(codeVO.getCodeName());
		c.setCodesetId(Integer.parseInt(codeVO.getCodesetId()));
		c.setValue(codeVO.getCodeValue());
		c.setDescription(codeVO.getDescription());
		c.setSystemName(codeVO.getSystemName());
		c.setActive("Y".equalsIgnoreCase(codeVO.getActiveFlag()));
		c.setDeleteFlag("Y".equalsIgnoreCase(codeVO.getDeleteFlag()));
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(codeVO.getCreatedBy());
		auditHistory.setLastModifiedBy(codeVO.getLastModifiedBy());
		String format = DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String startDate = codeVO.getStartDate();
		String endDate = codeVO.getEndDate();
		String createdDate = codeVO.getCreatedDate();
		String lastModifiedDate = codeVO.getLastModifiedDate();
		try {
			// Start and end dates are parsed only when both are present, using the same date-only
			// format as the audit dates below.
			if (startDate != null && endDate != null) {
				c.setStartDate(sdf.parse(startDate));
				c.setEndDate(sdf.parse(endDate));
			}
			if (createdDate != null && lastModifiedDate != null) {
				auditHistory.setCreatedDate(sdf.parse(createdDate));
				auditHistory.setLastModifiedDate(sdf.parse(lastModifiedDate));
			}
		} catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCodeVoToCodeValue() method: " + pe.getMessage(), pe);
		}

		c.setAuditHistory(auditHistory);
		c.setSystemEnvironmentName(codeVO.getSystemEnvName());
		// The system id must be numeric; a NumberFormatException is not caught here.
		c.setSystemId(Integer.parseInt(codeVO.getSystemId()));
		c.setUserDefinedField1((codeVO.getUserDefinedField1()));
		c.setUserDefinedField2((codeVO.getUserDefinedField2()));
		c.setUserDefinedField3((codeVO.getUserDefinedField3()));
		c.setUserDefinedField4((codeVO.getUserDefinedField4()));
		c.setUserDefinedField5((codeVO.getUserDefinedField5()));
		c.setUserDefinedField6((codeVO.getUserDefinedField6()));
		c.setUserDefinedField7((codeVO.getUserDefinedField7()));
		c.setUserDefinedField8((codeVO.getUserDefinedField8()));
		c.setUserDefinedField9((codeVO.getUserDefinedField9()));
		c.setUserDefinedField10((codeVO.getUserDefinedField10()));
		return c;
	}
	/**
	 * The method copyPublishEnvironmentsToEnvironments helps in copying csmPublishEnvironments to CSMEnvironment
	 *
	 * @param csmPublishEnvironments list of csmPublishEnvironments instance.
	 * @return List<CSMEnvironment> CSMEnvironment instances.
	 */
	private List<CSMEnvironment> copyPublishEnvironmentsToEnvironments(List<CsmPublishEnvironments> csmPublishEnvironments) {
		ArrayList<CSMEnvironment> csmEnvironments = new ArrayList<>();
		csmPublishEnvironments.forEach(env -> csmEnvironments.add(copyPublishEnvironmentToEnvironment(env, new CSMEnvironment())));
		return csmEnvironments;
	}

	/**
	 * The method copyPublishEnvironmentToEnvironment helps in copying csmPublishEnvironments to CSMEnvironment
	 *
	 * @param env           the environment instance
	 * @param csmEnvironment the csmEnvironment instance
	 * @return CSMEnvironment the csmEnvironment instance.
	 */
	private static CSMEnvironment copyPublishEnvironmentToEnvironment(CsmPublishEnvironments env, CSMEnvironment csmEnvironment) {
		try {
			csmEnvironment.setId(env.getEnvironmentId());
			csmEnvironment.setName(env.getEnvironmentName());
			AuditHistory auditHistory = new AuditHistory();
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
			// Blank or null dates are skipped, leaving them unset.
			if (env.getCreatedDate() != null && !"".equals(env.getCreatedDate().trim()))
				auditHistory.setCreatedDate(sdf.parse(env.getCreatedDate()));
			if (env.getModifiedDate() != null && !"".equals(env.getModifiedDate().trim()))
				auditHistory.setLastModifiedDate(sdf.parse(env.getModifiedDate()));
			auditHistory.setCreatedBy(env.getCreatedBy());
			auditHistory.setLastModifiedBy(env.getModifiedBy());
			csmEnvironment.setAuditHistory(auditHistory);
		} catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCsmPublishEnvironmentsToEnvironment() method: " + pe.getMessage(), pe);
		}
		return csmEnvironment;
	}

    private static RequestStatus validateEnvironment(CSMEnvironment environment) {
        RequestStatus result = new RequestStatus(true);
        if (environment.getName() == null || "".equals(environment.getName().trim())) {
            result = new RequestStatus(false, "Environment name is mandatory");
        } else if (!environment.getName().matches("^([\\p{L}\\p{M}\\p{N}-_\\s]+)")) {
            result = new RequestStatus(false, "Environment name will not allow special characters except hyphen(-) and underscore(_)");
        } else if(environment.getName().length() > 50){
            result = new RequestStatus(false, "Environment name will not allow more than 50 characters");
        }
        return result;
    }

    private static CsmPublishEnvironments toPublishEnvironments(CSMEnvironment environment) {
        CsmPublishEnvironments publishEnvironments = new CsmPublishEnvironments();
        try {
            publishEnvironments.setEnvironmentName(environment.getName());
            publishEnvironments.setEnvironmentId(environment.getId());
            publishEnvironments.setCreatedBy(environment.getAuditHistory()
                    .getCreatedBy());
            publishEnvironments.setModifiedBy(environment.getAuditHistory().getLastModifiedBy());
        } catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).
                    error("Exception occured in copyEnvironmentToCsmPublishEnvironments() method: " + e.getMessage(), e);
        }

        return publishEnvironments;
    }

    public static int getRootCategoryId(int objectId, String objectType) {
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        int categoryId = 0;
        try {
            connection = ADSConnectionPool.getConnection();
            if(objectType.equals(AMMObjectTypes.CSM_CODE_VALUE_ID)) {
                pStmt = QueryStatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbycodevalueid");
            } else if(objectType.equals(AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) {
                pStmt = QueryStatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbysubcatid");
            } else if (objectType.equals(AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID)) {
                pStmt = QueryStatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootmapcategoryidbysubcatid");
            } else {
                pStmt = QueryStatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbycodesetid");
            }
            pStmt.setInt(1, objectId);

            resultSet = pStmt.executeQuery();

            while (resultSet.next()) {
                categoryId = resultSet.getInt("root_id");
            }
        } catch (Exception e) {
            logger.error("Exception Occured in getRootCategoryId : {}", e.getMessage());
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return categoryId;
    }
    
    public static Map<Integer, List<Integer>> getRootCategoryIdsByCodeValueIds(List<Integer> codeValueIds) {
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        Map<Integer, List<Integer>> rootCategoryIdMap = new HashMap<>();
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = QueryStatementFactory.prepareStatement(connection,
                    "com.ads.api.util.codesetutilheper.getrootcategoryidbycodevalueids");
            pStmt.setString(1, StringUtils.join(codeValueIds, ","));
            pStmt.setString(2, StringUtils.join(codeValueIds, ","));
            resultSet = pStmt.executeQuery();
            while (resultSet.next()) {
                int categoryId = resultSet.getInt("root_id");
                int codeValueId = resultSet.getInt("code_id");
                List<Integer> codeValueIdList = rootCategoryIdMap.getOrDefault(categoryId, new ArrayList<>());
                codeValueIdList.add(codeValueId);
                rootCategoryIdMap.put(categoryId, codeValueIdList);
            }
        } catch (SQLException e) {
            logger.error("Exception Occured in getRootCategoryId : {}", e.getMessage());
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return rootCategoryIdMap;
    }

    public final RequestStatus importCodesetsFromExcel(final int categoryId, ImportHelper importHelper) {
        int rootId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
        boolean canCreateCodeSet = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canCreateCodeSet
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.import");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.import");
        RequestStatus requestStatus = new RequestStatus();
        CodeHelper codeHelper = new CodeHelper();
        String createdBy = codesetManagerUtil.getUserDetails().getUserId();
        if (importHelper== null) {
            return new RequestStatus(false,"Invalid importHelper object");
        }
        String filePath = importHelper.getFilePath();
        APIConstants.FilePathType filePathType = importHelper.getFilePathType();
        if(!ApplicationUtil.isNullOrEmpty(categoryId)){
            CategoryHelper categoryHelper = new CategoryHelper();
            CategoryVo category = categoryHelper.getCategoryDetails(categoryId+"");
            if(ApplicationUtil.isNullOrEmpty(category.getCategoryName()))
            {
                return new RequestStatus(false,"Invalid categoryId.");
            }
            if(ApplicationUtil.isNullOrEmpty(filePath))
                return new RequestStatus(false,"FilePath is mandatory");
            if((!"xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))) && (!"xls".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))))
            {
                return new RequestStatus(false,"Invalid file formats.xlsx or xls file formats allowed");
            }
            
            List<String> whitelist = ApplicationUtil.getWhitelistFileExtension();
            if ( whitelist != null && (!whitelist.contains(ApplicationUtil.getFileExtension(filePath) ))) 
            	return new RequestStatus(false, "Invalid file format.");
            if (filePathType == APIConstants.FilePathType.RELATIVE) {
                filePath = ApplicationUtil.getDocumentAbsolutePath(filePath);
            }
            File importFile = new File(FilenameUtils.normalize(filePath));
            if (!importFile.exists() || importFile.isDirectory()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Given file does not exists.");
                return requestStatus;
            }
            try {
                List<String> fileHeaders = Arrays.asList(
                    "CODESET_NAME,CODE_NAME,CODE_VALUE,CODE_DESCRIPTION,SYSTEM_NAME,SYSTEM_ENV_NAME,ACTIVE_FLAG,DELETE_FLAG,START_DATE,END_DATE,USER_DEFINED_FIELD1,USER_DEFINED_FIELD2,USER_DEFINED_FIELD3,USER_DEFINED_FIELD4,USER_DEFINED_FIELD5,USER_DEFINED_FIELD6,USER_DEFINED_FIELD7,USER_DEFINED_FIELD8,USER_DEFINED_FIELD9,USER_DEFINED_FIELD10"
                            .split(","));
                ExcelSheetReader excelSheetReader = new ExcelSheetReader(filePath, fileHeaders);
                ArrayList<ArrayList<Map<String, String>>> data = excelSheetReader.readRows(true);
                MessageVo messageVo = codeHelper.uploadCodesetsFromExcel(data, createdBy,categoryId+"", null, false);
                if (messageVo.getFlag()) {
                    if (messageVo.getResultList().isEmpty()){
                        requestStatus.setRequestSuccess(true);
                        requestStatus.setStatusMessage("CodeSets and codevalues are successfully uploaded");
                    }
                    else{
                        if(messageVo.getResultList().size() == data.size()){
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Codevalues import failed");}
                        else {
                            requestStatus.setRequestSuccess(true);
                            requestStatus.setStatusMessage("Codes uploaded with some errors as codeset name or codevalue name or system name are given empty.");
                        }
                    }

                } else {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage(messageVo.getErrorMessage());
                }
            } catch (InvalidFormatException e) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Codesets not uploaded");
            } catch (Exception e) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(  e.getMessage()+ " Codesets not uploaded");
            }
            return requestStatus;
        }
        else
            return new RequestStatus(false,"categoryId is mandatory");
    }


    public final RequestStatus importCodeValues(final int categoryId, ImportHelper importHelper) {
        if (categoryId <= 0) {
            return new RequestStatus(false, "Invalid codesetId");
        }
        if (importHelper== null) {
            return new RequestStatus(false,"Invalid importHelper object");
        }
        String filePath = importHelper.getFilePath();
        APIConstants.FilePathType filePathType = importHelper.getFilePathType();
        if (filePath == null || "".equals(filePath)) {
            return new RequestStatus(false, "File path is mandatory in importHelper object");
        }
        int rootId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_ID);
        if(rootId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        boolean canImportCodevalues = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canImportCodevalues
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.importexcel");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.importexcel");
        RequestStatus requestStatus = new RequestStatus();
        String createdBy = codesetManagerUtil.getUserDetails().getUserId();
        try {
            Codeset codeset = getCodesetById(categoryId, 0);
            if(ApplicationUtil.isNullOrEmpty(codeset)){
                return new RequestStatus(false, "Invalid Codeset Id");
            }
            if(codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE || codeset.isPublished()){
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Cannot import on archived codeset or retired codeset");
                return requestStatus;
            }
            List<String> whitelist = ApplicationUtil.getWhitelistFileExtension();
            if ( whitelist != null && (!whitelist.contains(ApplicationUtil.getFileExtension(filePath) ))) 
            	return new RequestStatus(false, "Invalid File Format.");
            if (filePathType == APIConstants.FilePathType.RELATIVE) {
                filePath = ApplicationUtil.getDocumentAbsolutePath(filePath);
            }
            File importFile = new File(FilenameUtils.normalize(filePath));
            if (!importFile.exists() || importFile.isDirectory()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Given file does not exists");
                return requestStatus;
            } else if ("xls".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath)) || "xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))) {
                List<String> fileHeaders = Arrays.asList(
                        "CODESET_NAME,CODE_NAME,CODE_VALUE,CODE_DESCRIPTION,SYSTEM_NAME,SYSTEM_ENV_NAME,ACTIVE_FLAG,DELETE_FLAG,START_DATE,END_DATE,USER_DEFINED_FIELD1,USER_DEFINED_FIELD2,USER_DEFINED_FIELD3,USER_DEFINED_FIELD4,USER_DEFINED_FIELD5,USER_DEFINED_FIELD6,USER_DEFINED_FIELD7,USER_DEFINED_FIELD8,USER_DEFINED_FIELD9,USER_DEFINED_FIELD10"
                                .split(","));
                ExcelSheetReader excelSheetReader = new ExcelSheetReader(filePath, fileHeaders);
                ArrayList<ArrayList<Map<String, String>>> data = excelSheetReader.readRows(true);
                CodeHelper codeHelper = new CodeHelper();
                MessageVo uploadResult = codeHelper.uploadCodesFromExcel(data, createdBy, categoryId + "", false);
                if (uploadResult == null) {
                    throw new NullPointerException("Invalid uploadResult");
                }
                if (uploadResult.getFlag()) {
                    if (uploadResult.getResultList().isEmpty()) {
                        requestStatus.setRequestSuccess(true);
                        requestStatus.setStatusMessage("Codevalues imported successfully");
                    } else {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Failed to import codevalues");
                    }
                } else {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusDescription(uploadResult.getErrorMessage());
                    requestStatus.setStatusMessage("Failed to import codevalues");
                }

            } else {
                return new RequestStatus(false, "Invalid template");
            }

        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            requestStatus.setStatusDescription(e.getMessage());
            logger.error("Exception occured in importCodeValues method: {}", e.getMessage());
        }
        return requestStatus;
    }

    public final RequestStatus exportCodeValues(final int codesetId) {
        if (codesetId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        int rootId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
        if(rootId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        boolean canExportCodevalues = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canExportCodevalues
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.export");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.export");
        StringBuilder stringBuilder = new StringBuilder();
        RequestStatus requestStatus = new RequestStatus();
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
        	String defaultLocale="English_en_US";
        	Codeset codeset = getCodesetById(codesetId, 0);
        	if(ApplicationUtil.isNullOrEmpty(codeset)){
        		return new RequestStatus(false, "Invalid Codeset Id");
        	}
        	File reportFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR +"reports" + ApplicationUtil.AMM_FILE_SEPERATOR + "CodeValuesExportExcel.jasper");
            if (!reportFile.exists()) {
                return new RequestStatus(false, "File CodeValuesExportExcel Jasper not found");
            }
            JasperReport reportSource = (JasperReport) JRLoader.loadObject(reportFile);
            //start report export logic
            connection = ADSConnectionPool.getConnection();
            pStmt = QueryStatementFactory.prepareStatement(connection, "com.icc.reports.module.codevaluesexportexcel.sltcodeswhrcid");
            pStmt.setFetchSize(1000);
            pStmt.setString(1, codesetId + "");
            resultSet = pStmt.executeQuery();
            HashMap<String, HashMap<String, String>> allLanguageProperties = LanguageUtil.getAllLanguageProperties();
            List<String> languageCodes= LanguageCodeList.getCodes();
            //Map all Language Labels 
            final HashMap<String, String> languageProperties = new HashMap<String, String>();
            languageCodes.forEach(languageCode ->{
                String property = allLanguageProperties.get(languageCode).get(defaultLocale);
                languageProperties.put(languageCode, property);
            });
            Map<String, Object> jasperParameter = new HashMap<>();
            jasperParameter.put("SUBREPORT_DIR", reportFile.getParentFile()+"/");
            jasperParameter.put("LICENSEDTO", Authorizer.getCompanyName());
            jasperParameter.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Software, Inc. All rights reserved");
            jasperParameter.put("IS_IGNORE_PAGINATION", true);
            jasperParameter.putAll(languageProperties);
            JasperPrint jPrint = JasperFillManager.fillReport(reportSource, jasperParameter, new JRResultSetDataSource(resultSet));
            String codevalueFilePathStr = FilenameUtils.normalize(ApplicationConstants.API_DOCUMENTS_BASE_PATH
                + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
            File codevalueFilePath = new File(codevalueFilePathStr);
            if (!codevalueFilePath.exists() && !codevalueFilePath.mkdirs()) {
                return new RequestStatus(false, "failed to create directory at" + codevalueFilePath.getPath());
            }
            stringBuilder.append(codevalueFilePathStr).append(ApplicationUtil.AMM_FILE_SEPERATOR);
            stringBuilder.append(codeset.getName()).append("_");
            stringBuilder.append("CodeValues").append(new Date().getTime()).append(".xlsx");
            String codeValuesFilePath = stringBuilder.toString();
            File codeValuesExcelFile = SaferFile.getInstance(FilenameUtils.normalize(codeValuesFilePath));
            if (!codeValuesExcelFile.exists() && !codeValuesExcelFile.createNewFile()) {
                return new RequestStatus(false, "failed to create file at" + codeValuesExcelFile.getPath());
            }

            final SimpleXlsxReportConfiguration exportParameters = new SimpleXlsxReportConfiguration();
            exportParameters.setOnePagePerSheet(Boolean.TRUE);
            exportParameters.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
            exportParameters.setDetectCellType(Boolean.FALSE);
            exportParameters.setWhitePageBackground(Boolean.FALSE);
            exportParameters.setIgnoreGraphics(Boolean.FALSE);
            try (ByteArrayOutputStream workBook = new ByteArrayOutputStream();
            		OutputStream fileOutputStream = Files.newOutputStream(codeValuesExcelFile.toPath())) {
                final JRAbstractExporter exporter = new JRXlsxExporter();
                exporter.setExporterInput(new SimpleExporterInput(jPrint));
                exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(workBook));
                exporter.setConfiguration(exportParameters);
                exporter.exportReport();
                workBook.writeTo(fileOutputStream);
            }
            if (!"".equals(codeValuesFilePath)) {
                String exportFilePath = ApplicationUtil.getDocumentRelativePath(codeValuesFilePath);
                HashMap<String, String> outputFilePathMap = new HashMap<>();
                outputFilePathMap.put("OUTPUT_FILE_PATH", exportFilePath);
                requestStatus.setUserObject(outputFilePathMap);
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("CodeValues Exported Successfully");
            }
        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            logger.error(ApplicationUtil.escapeJava("Exception Occured while exporting codeset code values to excel " +codesetId), e);
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return requestStatus;
    }

	/**
	 * Export codesets belonging to the provided category in Excel format
	 */
	public final RequestStatus exportCategoryCodesets(int categoryId) {
		// Zero and negative ids are rejected here, so they never reach the lookup or the database.
		if (categoryId <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}
		int categoryObjectId;
		// The value returned here is the object id used by the category permission check below. A
		// result of zero or less ends the export with the same message as a bad id.
		if ((categoryObjectId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}

		// permission check
		if ((!PermissionChecker.isPermitted(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryObjectId + "",
				codesetManagerUtil.getUserDetails().getUserId()))
				|| !PermissionChecker.isPermitted(codesetManagerUtil,
						"com.ads.mm.permission.cm.entcds.cats.codeset.export")) {
			// Both the category-level permission and the export permission must hold. The denial
			// always names the export permission, even when the category check was the one that
			// failed.
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.export");
		}

		StringBuilder excel = new StringBuilder();
		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt1 = null, pstmt2 = null;
		ResultSet rs = null;
		Connection con = null;
		Category categoryDetails = null;
		String filePath = "";
		Category.Type categoryType = Category.Type.ENTERPRISE_CODESETS;
		try {
			String defaultLanguage = "English_en_US";
			// The category is looked up before the template is loaded and before any connection is
			// taken, so an unknown category opens nothing. Its name is used later in the output
			// file name.
			if (ApplicationUtil.isNullOrEmpty(categoryDetails = getCategory(categoryType, categoryId,0))) {
				return new RequestStatus(false, "Invalid Codeset Id");
			}
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get connection and collect the category ids
			List<String> categoryIds = new ArrayList<String>();
			// The connection is assigned inline so that the finally block can release it even if
			// creating the statement throws.
			pstmt1 = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.codesetmanager.dao.codesetdao.sltcatidsfromcsmcat");
			pstmt1.setInt(1, categoryId);
			rs = pstmt1.executeQuery();
			while (rs.next()) {
				categoryIds.add(rs.getString("CATEGORY_ID"));
			}
			// The collected ids are joined into one string, for example 4, 7 and 12 become
			// "4,7,12". No rows gives an empty string.
			String categoriesStr = categoryIds.stream().collect(Collectors.joining(","));
			// The first result set and statement are closed before rs is reused for the second
			// query, which runs on the same open connection. pstmt1 is released again in finally
			// to cover a failure that happens before this line.
			ADSConnectionPool.release(rs, pstmt1);
			// get SQL query
			pstmt2 = QueryStatementFactory.createStatement(con,
					"com.icc.reports.module.categorysubcatexportexcel.sltcodesets");
			// set query param
			pstmt2.setString(1, categoriesStr);
			// setSettings
			pstmt2.setFetchSize(1000);
			// execute query
			rs = pstmt2.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			// Every code in the list must have an entry in the property map. A missing one throws
			// a NullPointerException, which the catch below turns into a failed status. Each label
			// is stored under its language code and takes its value from the English_en_US entry.
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			// With pagination ignored, the report fills as one continuous page. Together with one
			// page per sheet, this puts the whole export on a single worksheet.
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
			// The labels are added last, so a label whose code matches one of the fixed parameter
			// names above replaces that parameter.
			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path
			String outputFolder = FilenameUtils
					.normalize(ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
			// create the output file
			File directoryFile = new File(outputFolder);
			// exists() is checked first because mkdirs() returns false for a directory that is
			// already there. mkdirs() also creates any missing parent folders.
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			excel.append(outputFolder).append(ApplicationUtil.AMM_FILE_SEPERATOR);
			excel.append(categoryDetails.getName()).append('_');
			// The millisecond timestamp keeps repeated exports of the same category apart. For
			// example, category Gender gives Gender_Codesets1700000000000.xlsx. Two exports of the
			// same category in the same millisecond share one name.
			excel.append("Codesets").append(new Date().getTime()).append(".xlsx");
			final File jrxlsxFile;
			// An existing file with this name is reused. Files.newOutputStream below truncates it
			// before writing.
			if (!(jrxlsxFile = SaferFile.getInstance(filePath = FilenameUtils.normalize(excel.toString())))
					.exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			// Cell types are not inferred from content, so values keep the form they have in the
			// filled report.
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			// The target file is opened and truncated before the export runs. The workbook is
			// built in memory and copied to disk only after exportReport returns, so an export
			// that fails leaves an empty file behind.
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter xlsxExporter = new JRXlsxExporter();
				xlsxExporter.setExporterInput(new SimpleExporterInput(filledReport));
				xlsxExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				xlsxExporter.setConfiguration(xlsxReportConfiguration);
				xlsxExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				// The reply carries a path relative to the documents base, never the absolute path
				// on disk.
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			logger.error(ApplicationUtil.escapeJava("Exception Occured while exporting codesets to excel " + categoryId), e);
		} finally {
			// This one call releases the current result set, the second statement and the
			// connection together.
			ADSConnectionPool.release(rs, pstmt2, con);
			ADSConnectionPool.release(pstmt1);
		}
		return requestStatus;
	}

	/**
	 * Export codesets belonging to this category level in Excel format
	 */
	public final RequestStatus exportCategoryLevelCodesets(int categoryId) {
		if (categoryId <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}
		int categoryObjectId;
		// Same validation and permission rules as the category export, but this export checks the
		// category-level export permission instead of the codeset export permission.
		if ((categoryObjectId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}

		// permission check
		if ((!PermissionChecker.isPermitted(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryObjectId + "",
				codesetManagerUtil.getUserDetails().getUserId()))
				|| !PermissionChecker.isPermitted(codesetManagerUtil,
						"com.ads.mm.permission.cm.entcds.cats.export")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.export");
		}

		StringBuilder excel = new StringBuilder();
		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection con = null;
		Category categoryDetails = null;
		String filePath = "";
		
		Category.Type categoryType = Category.Type.ENTERPRISE_CODESETS;
		try {
			String defaultLanguage = "English_en_US";
			if (ApplicationUtil.isNullOrEmpty(categoryDetails = getCategory(categoryType, categoryId,0))) {
				return new RequestStatus(false, "Invalid Codeset Id");
			}
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get connection and create statement
			pstmt = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.reports.module.categorylevelcodesetexportexcel.sltcatlevelcodesets");
			// set query parameter
			pstmt.setInt(1, categoryId);
			// set setting
			pstmt.setFetchSize(1000);
			// execute query
			rs = pstmt.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);

			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path
			String outputFolder = ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS";
			// create the output file
			File directoryFile = new File(FilenameUtils.normalize(outputFolder));
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			excel.append(outputFolder).append(ApplicationUtil.AMM_FILE_SEPERATOR);
			excel.append(categoryDetails.getName()).append('_');
			excel.append("Codesets").append(new Date().getTime()).append(".xlsx");
			final File jrxlsxFile;
			// filePath keeps the string before normalization, and that string is what gets
			// converted to the relative path in the reply. Only the File object is built from the
			// normalized form.
			if (!(jrxlsxFile = SaferFile.getInstance(FilenameUtils.normalize(filePath = excel.toString())))
					.exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter xlsxExporter = new JRXlsxExporter();
				xlsxExporter.setExporterInput(new SimpleExporterInput(filledReport));
				xlsxExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				xlsxExporter.setConfiguration(xlsxReportConfiguration);
				xlsxExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			logger.error(ApplicationUtil
					.escapeJava("Exception Occured while exporting category codesets to excel " + categoryId), e);
		} finally {
			ADSConnectionPool.release(rs, pstmt, con);
		}
		return requestStatus;
	}

	/**
	 * Export All codesets <br>
	 * requires the logged in user to have 'com.ads.mm.permission.cm.entcds.exportall'
	 * permission
	 */
	public final RequestStatus exportAllCodesets() {
		// There is no category scope here, so the single export-all permission is the only check.
		if (!PermissionChecker.isPermitted(codesetManagerUtil,
				"com.ads.mm.permission.cm.entcds.exportall")) {
			return codesetManagerUtil
					.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.exportall");
		}

		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection con = null;

		try {
			String defaultLanguage = "English_en_US";
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get the user details
			UserDetails userDetails = this.codesetManagerUtil.getUserDetails();
			// create statement
			pstmt = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.report.modules.codesetmanagerexportallexcel.exportall");
			// set query parameters
			pstmt.setString(1, AppSecurity.isPermitted("com.ads.master", userDetails) ? "1" : "0");
			// These two values are the only inputs to the query: a "1" or "0" flag for the
			// com.ads.master permission, and the caller's user id. Different users can therefore
			// get different rows.
			pstmt.setString(2, userDetails.getUserId());
			// setSettings
			pstmt.setFetchSize(1000);
			// execute query
			rs = pstmt.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path

			String outputFolder = FilenameUtils.normalize(
					ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
			// create the output file
			File directoryFile = new File(outputFolder);
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			File  jrxlsxFile;
			// The name has no category part, for example Codesets_ALL1700000000000.xlsx. Each run
			// gets a new file unless two runs land in the same millisecond.
			String filePath = FilenameUtils.normalize(
					outputFolder + ApplicationUtil.AMM_FILE_SEPERATOR + "Codesets_ALL" + new Date().getTime() + ".xlsx");
			if (!(jrxlsxFile = SaferFile.getInstance(filePath)).exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter xlsxExporter = new JRXlsxExporter();
				xlsxExporter.setExporterInput(new SimpleExporterInput(filledReport));
				xlsxExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				xlsxExporter.setConfiguration(xlsxReportConfiguration);
				xlsxExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			// Only the message is logged here, not the stack trace, unlike the two category
			// exports.
			logger.error("Exception Occured while exporting all codesets to excel :{}", e.getMessage());
		} finally {
			ADSConnectionPool.release(rs, pstmt, con);
		}
		return requestStatus;
	}

	/**
	 * Adds a category given as JSON and returns the result as JSON or XML.
	 */
	public final String addCategoryAs(final String categoryStr, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			// Jackson parse errors are IOExceptions, so malformed input is caught below. Any other
			// runtime exception from the delegate propagates to the caller.
			final Category category = this.objectMapper.readValue(categoryStr, Category.class);
			final RequestStatus requestStatus = this.addCategory(category);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			// The RequestStatus is serialized and parsed again so that it sits under "Output" as a
			// nested JSON object rather than a quoted string.
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoryAs :{}", e.getMessage());
			// On failure, "Output" holds the exception message as plain text instead of a status
			// object, so callers must handle both shapes.
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		// Only "xml", in any letter case, switches to XML. Any other value, including null,
		// returns JSON.
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Adds a category of the given type under the given parent and returns the result as JSON or XML.
	 */
	public final String addCategoryAs(final int categoryId, final String objectType, final String categoryStr,
			final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.addNamedCategory(categoryType, categoryId, categoryStr);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Adds categories given as a JSON array and returns the result as JSON or XML.
	 */
	public final String addCategoriesAs(final String categories, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			// Building the collection type makes Jackson create Category elements. Without it, a
			// plain List would hold untyped maps.
			final List<Category> categoryList = this.objectMapper.readValue(categories,
					this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Category.class));
			final RequestStatus requestStatus = this.addCategories(categoryList);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Updates a category given as JSON and returns the result as JSON or XML.
	 */
	public final String updateCategoryAs(final String categoryStr, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category category = this.objectMapper.readValue(categoryStr, Category.class);
			final RequestStatus requestStatus = this.updateCategory(category);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Updates categories given as a JSON array and returns the result as JSON or XML.
	 */
	public final String updateCategoriesAs(final String categories, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final List<Category> categoryList = this.objectMapper.readValue(categories,
					this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Category.class));
			final RequestStatus requestStatus = this.updateCategories(categoryList);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Deletes the category of the given type and returns the result as JSON or XML.
	 */
	public final String deleteCategoryAs(final int categoryId, final String objectType, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.deleteCategory(categoryType, categoryId);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Deletes the named category of the given type and returns the result as JSON or XML.
	 */
	public final String deleteCategoryAs(final int categoryId, final String objectType, final String categoryName,
			final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.deleteCategoryByName(categoryType, categoryId, categoryName);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	public final String deleteCategoriesAs(final String categories, final String categoryTypeStr, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Category> categoryList = this.objectMapper.readValue(categories, new TypeReference<List<Category>>() {
            });
			RequestStatus response = this.deleteCategories(Category.Type.getCategoryType(categoryTypeStr),
					categoryList.stream().map(Category::getId).collect(Collectors.toList()));
			result = this.objectMapper.writeValueAsString(response);
			// The Jackson text is parsed back into a JSONObject so that "Output" holds a nested
			// object rather than a quoted string. A null status serializes to the text null, which
			// JSONObject rejects, so that case ends in the catch with the parse message as Output.
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			// Only the exception message is logged, without the stack trace.
			logger.error("Exception Occured at method deleteCategoriesAs :{}", e.getMessage());
			// On failure Output carries the exception message as a plain string. Callers must
			// therefore accept either an object, an array or a string under the same key.
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		// The check comes after the try so that the error response is converted to XML as well.
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryAs(final int id, final String categoryTypeStr, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// This overload passes depth 0; the next one takes the depth from the caller.
			Category category = this.getCategory(Category.Type.getCategoryType(categoryTypeStr), id, 0);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The overload is chosen by the third argument's type. An int selects this depth form, and a
	 * String selects the lookup by name below.
	 */
	public final String getCategoryAs(final int id, final String categoryTypeStr, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Category category = this.getCategory(Category.Type.getCategoryType(categoryTypeStr), id, depth);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryAs(final int index, final String categoryTypeStr, final String categoryName, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Category category = this.getCategoryByName(Category.Type.getCategoryType(categoryTypeStr), index, categoryName);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * catIds must be a JSON array of integers, such as "[3,7]". An empty or malformed string fails
	 * in readValue, and its message becomes Output.
	 */
	public final String getCategoriesAs(final String catIds, final String categoryTypeStr, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> categoryIdList = this.objectMapper.readValue(catIds, new TypeReference<List<Integer>>() {
			});
			List<Category> categories = this.getCategories(Category.Type.getCategoryType(categoryTypeStr), categoryIdList, depth);
			result = this.objectMapper.writeValueAsString(categories);
			// A list serializes to a JSON array, so it is wrapped in a JSONArray. Parsing "[...]"
			// as a JSONObject would throw and turn every list answer into an error message.
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryIdAs(final int index, final String categoryTypeStr, final String categoryName, final String outputType) {
		JSONObject responseObj = new JSONObject();
		try {
			// The id is turned into text by string concatenation before being formatted under the
			// key "Category Id".
			return XmlFormatter.build("Category Id",
                    "" + this.findCategoryId(Category.Type.getCategoryType(categoryTypeStr), index, categoryName), outputType);
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryIdAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
			// This error branch returns responseObj as JSON whatever outputType asked for. Only
			// the success branch passes outputType on to formatKeyValue.
			return responseObj.toString();
		}
	}

	public final String addCodesetAs(final String codesetObj, final boolean generateTaxonomyId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.addCodeset(codesetEntity, generateTaxonomyId);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String addCodesetsAs(final String codesetObj, final boolean generateTaxonomyId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The collection type is built explicitly because a plain Codeset.class cannot
			// describe the element type of a list. The input must be a JSON array of codeset
			// objects.
			List<Codeset> codesets = this.objectMapper.readValue(codesetObj,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.addCodesets(codesets, generateTaxonomyId);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String updateCodesetAs(final String codesetObj, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.updateCodeset(codesetEntity);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String updateCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesetList = this.objectMapper.readValue(codesets,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.updateCodesets(codesetList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * With no versionMode given, the delete applies to APIConstants.VersionMode.CURRENT_VERSION.
	 */
	public final String deleteCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodeset(index, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetAs(final int index, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The versionMode text is resolved by VersionMode.getVersionMode, and whatever it
			// yields is what the delete receives.
			RequestStatus response = this.deleteCodeset(index, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Here codesets is a JSON array of codeset ids, not codeset objects. With no versionMode
	 * given, the delete uses CURRENT_VERSION.
	 */
	public final String deleteCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.deleteCodesetsByIds(codesetIds, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetsAs(final String codesets, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.deleteCodesetsByIds(codesetIds, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * This shares its name with the String overloads above. An int first argument deletes the
	 * codesets of that category, while a String is parsed as a list of codeset ids.
	 */
	public final String deleteCodesetsAs(final int categoryId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodesetsByCategory(categoryId, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetsAs(final int categoryId, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodesetsByCategory(categoryId, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Deletes only the listed codeset names within the category given by index, using the given
	 * version mode.
	 */
	public final String deleteCodesetsAs(final int index, final String codesets, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<String> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<String>>() {
			});
			RequestStatus response = this.deleteCodesetsByCategoryId(index, codesetIds, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// Version 0 is passed when the caller gives none.
			Codeset codeset = this.getCodesetById(index, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final int version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetById(index, version);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String codeId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// codeId selects the codeset within category index, with version 0.
			Codeset codeset = this.getCodesetInCategory(index, codeId, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String codeId, final int version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetInCategory(index, codeId, version);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The float type of version is all that separates this overload from the int-version one
	 * above. A literal 2 selects getCodesetInCategory, while 2f selects this lookup through
	 * getCodesetByVersion.
	 */
	public final String getCodesetAs(final int index, final String codeId, final float version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetByVersion(index, codeId, version, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * version is the float version and version1 is the int argument of getCodesetByVersion; the
	 * overload above passes 0 for version1.
	 */
	public final String getCodesetAs(final int index, final String codeId, final float version, final int version1, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetByVersion(index, codeId, version, version1);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The codeset id is looked up within category index, and the error branch returns JSON in the
	 * same way as getCategoryIdAs.
	 */
	public final String getCodesetIdAs(final int index, final String codeId, final String outputType) {
		JSONObject responseObj = new JSONObject();

		try {
			return XmlFormatter.build("Codeset Id",
                    "" + this.getCodesetIdInCategory(index, codeId), outputType);
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetIdAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
			return responseObj.toString();
		}
	}

	public final String getCodesetsAs(final int categoryId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// Depth 0 is passed in this overload.
			List<Codeset> codesets = this.getCodesetsByCategoryId(categoryId, 0);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final int categoryId, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getCodesetsByCategoryId(categoryId, depth);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final String codesetIds, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// codesetIds is a JSON array of integers such as "[12,15]". "[]" passes an empty list
			// to getCodesets.
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			List<Codeset> codesets = this.getCodesets(codesetIdList, 0);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final String codesetIds, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			List<Codeset> codesets = this.getCodesets(codesetIdList, depth);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getPublishedCodesetsAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getPublishedCodesets(index);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getPublishedCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getRetiredCodesetsAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getRetiredCodesets(index);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getRetiredCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Takes a whole Codeset as JSON, whereas unPublishCodesetAs and retireCodesetAs take only an
	 * id.
	 */
	public final String publishCodesetAs(final String codesetObj, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.publishCodeset(codesetEntity);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method publishCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String publishCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The input must be a JSON array of codeset objects, read in the same way as in
			// addCodesetsAs.
			List<Codeset> codesetList = this.objectMapper.readValue(codesets,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.publishCodesets(codesetList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method publishCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String unPublishCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.unpublishCodeset(index);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method unPublishCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Takes a JSON array of ids, not codeset objects, unlike publishCodesetsAs.
	 */
	public final String unPublishCodesetsAs(final String codesetIds, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.unpublishCodesets(codesetIdList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method unPublishCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String retireCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.retireCodeset(index);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method retireCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return XmlFormatter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

    // Loads every retired codeset together with its audit history.
    private static List<Codeset> fetchRetiredCodesets() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<Codeset> codsets = new ArrayList<>();
        try {
            connection = ADSConnectionPool.getConnection();
            preparedStatement = QueryStatementFactory.createStatement(connection, "com.icc.codesetmanager.dao.codesetdao.getallretirecodesets");
            // The fetch size is only a hint for rows per round trip. It does not cap the result,
            // and every retired row is still read into memory.
            preparedStatement.setFetchSize(1000);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Codeset codeset = new Codeset();
                // parseInt on the string value throws NumberFormatException when the column is
                // NULL or not numeric. That exception is unchecked, so it escapes the SQLException
                // handler below, though the finally block still runs.
                codeset.setId(Integer.parseInt(resultSet.getString("CODESET_ID")));
                codeset.setCategoryId(Integer.parseInt(resultSet.getString("CATEGORY_ID")));
                codeset.setName(resultSet.getString("CODESET_NAME"));
                codeset.setDescription(resultSet.getString("CODESET_DESC"));
                codeset.setStatus(APIConstants.Status.getStatus(resultSet.getString("CODESET_STATUS")));
                // getFloat returns 0 for a SQL NULL, so a missing version reads as 0.0 instead of
                // failing.
                codeset.setVersion(resultSet.getFloat("CODESET_VERSION"));
                codeset.setVersionLabel(resultSet.getString("CODESET_VERSION_LABEL"));
                codeset.setChangedDescription(resultSet.getString("CODESET_CHANGED_DESC"));
                codeset.setPublished(ApplicationUtil.parseBoolean(resultSet.getString("CODESET_PUBLISH_FLAG")));
                // Only "y" or "Y" marks the codeset locked. NULL or any other value leaves it
                // unlocked, because equalsIgnoreCase(null) is false.
                codeset.setLocked("y".equalsIgnoreCase(resultSet.getString("CODESET_LOCK_STATUS")));
                AuditHistory historyDetails = new AuditHistory();
                historyDetails.setCreatedBy(resultSet.getString("CREATED_BY"));
                // getTimestamp returns null for a SQL NULL, so either audit date may be null.
                historyDetails.setCreatedDate(resultSet.getTimestamp("CREATED_DATE_TIME"));
                historyDetails.setLastModifiedBy(resultSet.getString("LAST_MODIFIED_BY"));
                historyDetails.setLastModifiedDate(resultSet.getTimestamp("LAST_MODIFIED_DATE_TIME"));
                codeset.setAuditHistory(historyDetails);
                codsets.add(codeset);
            }
        } catch (SQLException sqlException) {
            logger.error(ApplicationUtil.escapeJava("Exception Occured during in Method getRetireCodesets"), sqlException);
            // DaoException is thrown from a method with no throws clause, so it is unchecked.
            // Callers receive only the concatenated message text.
            throw new DaoException("Exception Occured in getRetireCodesets" + sqlException.getMessage());
        } finally {
            // Runs on success and on failure alike. If getConnection or createStatement failed,
            // some of the three arguments are still null here.
            ADSConnectionPool.release(resultSet, preparedStatement, connection);
        }
        return codsets;
    }

    /**
     * The body is a JSON array of codeset ids, for example [12, 15]. Only JSONException and
     * IOException become an "Output" message. Unchecked exceptions from retireCodesets, such as
     * DaoException, propagate to the caller.
     */
    public final String retireCodesetsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The anonymous TypeReference subclass keeps List<Integer> at runtime, so the elements
            // bind as Integer and not as untyped values.
            RequestStatus status = this.retireCodesets(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            // Jackson's output is parsed again with org.json so the status nests as an object;
            // putting the string directly would embed it as escaped text. A null status serializes
            // to "null", which makes the JSONObject constructor throw, and Output then becomes
            // that message.
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method retireCodesetsAs :{}", ex.getMessage());
            // On failure Output holds a plain message string instead of an object, so consumers
            // must accept both shapes.
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        // Only "xml", in any letter case, selects XML. A null or any other acceptType returns
        // JSON. The error envelope goes through the same conversion.
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Takes a single codeset as a JSON object, not an array.
     */
    public final String versionCodesetAs(String jsonObjectString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.versionCodeset(objectMapper.readValue(jsonObjectString, Codeset.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method versionCodesetAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String versionCodesetsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // constructCollectionType builds ArrayList<Codeset>, so each element deserializes as a
            // Codeset and not as a map.
            RequestStatus status = this.versionCodesets(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class)));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method versionCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * No request body is parsed here, so serializing the status is the only source of an
     * IOException.
     */
    public final String cloneCodesetAs(int codesetId, boolean isAdminCodeset,
            int destCategoryId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.cloneCodeset(codesetId, isAdminCodeset, destCategoryId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method cloneCodesetAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String addEnvironmentAs(String jsonObjectString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addEnvironment(objectMapper.readValue(jsonObjectString, CSMEnvironment.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String addEnvironmentsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addEnvironments(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, CSMEnvironment.class)));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Despite the parameter name, the text is read as one CSMEnvironment object, not as an array.
     */
    public final String updateEnvironmentAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.updateEnvironment(objectMapper.readValue(jsonArrayString, CSMEnvironment.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method updateEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Here buildResponse applies acceptType. The error path always returns JSON, even when
     * acceptType is "xml".
     */
    public final String getEnvironmentIdAs(String environmentName, String acceptType) {

        JSONObject jsonObject = new JSONObject();
        String responseOutput;
        try {
            responseOutput = XmlFormatter.build("Environment Id", "" + getEnvironmentIdByName(environmentName), acceptType);
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentIdAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
            responseOutput = jsonObject.toString();
        }
        return responseOutput;
    }

    public final String getEnvironmentNameAs(int environmentId, String acceptType) {

        JSONObject jsonObject = new JSONObject();
        String responseOutput;
        try {
            responseOutput = XmlFormatter.build("Environment Name", "" + getEnvironmentName(environmentId), acceptType);
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentNameAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
            responseOutput = jsonObject.toString();
        }
        return responseOutput;
    }

    /**
     * Catches every Exception, so lookup failures also come back as an Output message instead of
     * propagating.
     */
    public final String getEnvironmentAs(int environmentId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            CSMEnvironment csmenvironment = getEnvironmentById(environmentId);
            String responseString = objectMapper.writeValueAsString(csmenvironment);
            // If getEnvironmentById returns null, Jackson writes "null" and the JSONObject
            // constructor throws. Output then carries that error message.
            responseObject.put("Output", new JSONObject(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getEnvironmentsAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CSMEnvironment> csmenvironments = getEnvironments();
            String responseString = objectMapper.writeValueAsString(csmenvironments);
            // A list serializes to a JSON array, hence JSONArray here. An empty list gives Output
            // as [].
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteEnvironmentAs(int environmentId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironment(environmentId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteEnvironmentByNameAs(
            String environmentName,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironmentByName(environmentName);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is a JSON array of environment ids. Unchecked exceptions from deleteEnvironments
     * are not caught here.
     */
    public final String deleteEnvironmentsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironments(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * isChildCodeValueAdd is passed through unchanged. The single-value addCodeValueAs always
     * passes true instead.
     */
    public final String addCodeValuesWithExtendedPropertiesAs(
            String jsonArrayString,
            boolean isChildCodeValueAdd,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addCodeValues(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, CodeValue.class)), isChildCodeValueAdd);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addCodeValuesWithExtendedPropertiesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getCodeValuesByNameAs(int codesetId,
            String codeValue,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // Same lookup as getCodeValuesByNameRangeAs, with the version argument fixed at 0.
            List<CodeValue> codevalues = getCodeValuesByCategory(codesetId, codeValue, 0);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getCodeValuesByCodesetAs(int codesetId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // Same lookup as getCodeValuesRangeAs, with the version argument fixed at 0.
            List<CodeValue> codevalues = getCodeValues(codesetId, 0);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteCodeValueAs(int codsValueId,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The delete mode string is converted inside the try as an argument. Any exception
            // from that conversion therefore happens before deleteCodeValue is called.
            RequestStatus status = this.deleteCodeValue(codsValueId, APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteCodeValueAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteCodeValuesAs(String jsonArrayString,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The body is a JSON array of CodeValue objects. The TypeReference keeps the element
            // type so each entry binds as a CodeValue.
            RequestStatus status = this.deleteCodeValues(objectMapper.readValue(jsonArrayString, new TypeReference<List<CodeValue>>() {
            }).stream().map(CodeValue::getId).collect(Collectors.toList()), APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Unlike deleteCodeValueAs and deleteCodeValuesAs, this wrapper catches every Exception. A
     * failure in deleteCodesetCodeValues also becomes an Output message.
     */
    public final String deleteCodeValuesForCodesetAs(int codsetId,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteCodesetCodeValues(codsetId, APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method deleteCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is one ImportHelper JSON object.
     */
    public final String importCodesetsAs(int destCategoryId,
            String jsonString,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.importCodesetsFromExcel(destCategoryId, objectMapper.readValue(jsonString, ImportHelper.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method importCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is one ImportHelper JSON object, applied to destCodesetId.
     */
    public final String importCodeValuesAs(int destCodesetId,
            String jsonString,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.importCodeValues(destCodesetId, objectMapper.readValue(jsonString, ImportHelper.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method importCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportCodeValuesAs(int codesetId,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.exportCodeValues(codesetId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportCodesetsAs(int categoryId,
            boolean leafLevelCategory,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status;
            // A leaf-level category goes to exportCategoryCodesets. Any other category goes to
            // exportCategoryLevelCodesets.
            if (leafLevelCategory) {
                status = this.exportCategoryCodesets(categoryId);
            } else {
                status = this.exportCategoryLevelCodesets(categoryId);
            }
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportAllAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.exportAllCodesets();
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportAllAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }

    }

    /**
     * Catches every Exception, so a failed lookup returns an Output message instead of an array.
     */
    public final String getLogicallyDeletedCodeValuesAs(int codesetId,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getLogicalDeletedCodeValues(codesetId);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getLogicallyDeletedCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Reads a single CodeValue object despite the parameter name, and always passes true as the
     * second argument.
     */
    public final String addCodeValueAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addCodeValue(objectMapper.readValue(jsonArrayString, CodeValue.class), true);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addCodeValueAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is a JSON array of code value ids, for example [101, 102].
     */
    public final String restoreCodeValuesAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.restoreCodeValues(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method restoreCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The version is passed through unchanged; getCodeValuesByNameAs is the same call with 0.
     */
    public final String getCodeValuesByNameRangeAs(int codesetId,
            String codeValue,
            int version,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getCodeValuesByCategory(codesetId, codeValue, version);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The version is passed through unchanged; getCodeValuesByCodesetAs is the same call with 0.
     */
    public final String getCodeValuesRangeAs(int codesetId,
            int version,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getCodeValues(codesetId, version);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Output is a JSON array of codesets. Any exception, checked or not, becomes an Output
     * message.
     */
    public final String getAllRetiredCodesetsAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<Codeset> codesets = getAccessibleCodesets();
            String responseString = objectMapper.writeValueAsString(codesets);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getAllRetiredCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

	/**
	* This service is used to assign codeset to given node
	*/
	public final RequestStatus assignCodeset(Node.NodeType nodeType,int nodeId,Codeset codeset){
		RequestStatus status;
		// A zero or negative result means the codeset id did not resolve. Permission is granted
		// per category, not per codeset, so the category id is what gets checked below.
		int categoryId = this.getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
		if(categoryId <= 0){
			status = new RequestStatus(false, "Invalid codeset id");
			return status;
		}
		if(!PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
			status = new RequestStatus(false, "User is not assign to given codeset");
			return status;
		}
		switch(nodeType){
			case SM_COLUMN:
				// A new service and util are built on every call, carrying this caller's access
				// token.
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodeset(nodeId, codeset);
				break;
			case BGM_TERM:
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
			int categoryId = this.getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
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
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodesets(nodeId, filteredCodesets);
				break;
			case BGM_TERM:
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
			int categoryId = this.getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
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
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				status = systemEnvService.assignCodesetIds(nodeId, filteredCodesets, override);
				break;
			case BGM_TERM:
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
			int categoryId = this.getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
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
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				// The cast to ArrayList relies on filteredCodesets being created as an ArrayList
				// above. Changing that declaration would break this call at runtime.
				status = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.SM_COLUMN_ID,
						"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit",
						systemEnvService.systemManagerUtil.getUserDetails())
						? new CodesetHelper().unassignExistingCodesets(nodeType, nodeId, (ArrayList<Integer>) filteredCodesets)
						: systemEnvService.systemManagerUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit");
				break;
			case BGM_TERM:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
						"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit",
						catalogService.glossaryUtil.getUserDetails())){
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
					status = catalogService.glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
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
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = systemEnvService.getAssignedCodesets(nodeId);
				break;
			case BGM_TERM:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = catalogService.getAssignedCodesets(nodeType, nodeId);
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
			int categoryId = this.getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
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
			int categoryId = this.getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
			if(PermissionChecker.isUserAssigned(codesetManagerUtil, PERMISSION_CSM_CODESET_CATEGORY, categoryId + "", codesetManagerUtil.getUserDetails().getUserId())) {
				filteredCodesetIds.add(codeset.getId());
			}
		});
		switch(nodeType){
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				codesets = systemEnvService.getAssignedCodesetsWithOptions(nodeId, filteredCodesetIds, isManualDomainType);
				break;
			case BGM_TERM:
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
			case SM_COLUMN:
				SystemDocumentService systemEnvService = new SystemDocumentService(new SystemManagerUtil(this.codesetManagerUtil.getAccessToken()));
				return systemEnvService.getValidValues(nodeId, nodeDefaultId);
			case BGM_TERM:
				CatalogService catalogService = new CatalogService(new BusinessGlossaryUtil(this.codesetManagerUtil.getAccessToken()));
				return catalogService.getValidValues(nodeType, nodeId, nodeDefaultId);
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
			RequestStatus status = this.assignCodeset(Node.NodeType.getNodeType(nodeType), nodeId, codesetVal);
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
			RequestStatus status = this.unassignExistingCodesets(Node.NodeType.getNodeType(nodeType), nodeId);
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
