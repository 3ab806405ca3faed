package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.forms.CodesetManagerForm;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodesetService {
	private static final Logger logger = LogManager.getLogger(CodesetService.class);
	public CodesetManagerUtil codesetManagerUtil;
	private ObjectMapper objectMapper;
	private SimpleDateFormat dateFormat;

	/**
	 * This method helps to delete the environment from the Codeset Manager
	 * 
	 * @param environmentId
	 * @return
	 */
	public final RequestStatus deleteEnvironment2(int environmentId ) {
		RequestStatus requestStatus = null;
		if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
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
				new EnvironmentManager();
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
		if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
			new EnvironmentManager();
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
		if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.delete")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.pubenv.delete");
		}
		RequestStatus requestStatus = new RequestStatus();
		if (environmentIdsList == null || environmentIdsList.isEmpty()) {
			return new RequestStatus(false, "Environment ids list cannot be empty or null");
		}
		EnvironmentManager envMgr = new EnvironmentManager();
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
	public final List<Codeset> getCodesets2(List<Integer> codesetIds, int fillOptions) {
		try {
			if (codesetIds == null || codesetIds.isEmpty()) {
				throw new Exception("codesetIds list cannot be empty or null");
			}
			List<Integer> accessibleCodesetIds = new ArrayList<>();
			codesetIds.forEach(codesetId -> {
				// Each id is resolved to its parent category, and the caller must hold both the
				// category assignment and the global codeset view permission. Ids that fail either
				// check are dropped silently rather than reported.
				int categoryId = getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
				if(CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryId,
								codesetManagerUtil.getUserDetails().getUserId()) && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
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
					&& CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			List<Codeset> codesets = codesetHelper.getCodesets(accessibleCodesetIds, showCodeValues, showExtProperties);
			if (codesets.isEmpty()) {
				throw new Exception("Invalid codesetIds");
			}
			return codesets;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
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
			parentId = getCodesetsByCategoryId2(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
		
			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			boolean showCodeValues = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
			boolean showExtProperties = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
			showCodeValues = showCodeValues
					&& CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getCodesets(categoryId, codesetName, showCodeValues, showExtProperties);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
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

			parentId = getCodesetsByCategoryId2(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}

			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			// A fillOptions of 0 loads no code values, because only the id is needed. The category
			// and view checks above run again inside getCodesetInCategory.
			Codeset codeset = getCodesetInCategory(categoryId, codesetName, 0);

			return codeset.getId() ;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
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

			parentId = getCodesetsByCategoryId2(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			boolean showCodeValues = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
			boolean showExtProperties = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
			showCodeValues = showCodeValues
					&& CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getCodeset(categoryId, codesetName, codesetVersion, showCodeValues, showExtProperties);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}

	}

	/**
	 * This method helps to get the published codesets using the environment ID
	 * 
	 * @param environmentId
	 * @return
	 */
	public final List<Codeset> getPublishedCodesets2(int environmentId) {
		try {
			if (environmentId <= 0) {
				throw new Exception("Invalid environment id");
			}
			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			CodesetHelper codesetHelper = new CodesetHelper();
			List<Codeset> codesetList = codesetHelper.getPublishedCodesets(environmentId);
			List<Codeset> authorizedCodesets = new ArrayList<>();
			if (codesetList != null) {
				codesetList.forEach(codeset -> {
					int codesetCategoryId = getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
					if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", ""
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
			throw rethrowUnchecked(undeclared);
		}

	}

	/**
	 * This method helps to retire codeset using the codeset ID as input
	 * 
	 * @param codesetId
	 * @return
	 */
	public final RequestStatus retireCodeset2(int codesetId) {
		if (codesetId <= 0){
			return new RequestStatus(false, "Invalid Codeset Id");
		}
			

		int parentId = 0;

		parentId = getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
		if (parentId <= 0){
			return new RequestStatus(false, "Invalid Codeset Id");
		}
			
		if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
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
				// getCodesets2 already drops ids whose category or view permission is missing.
				// Those ids never reach the loop below and so never appear in INVALID_IDS.
				codesets = getCodesets2(codesetIds, 0);
			} catch (Exception e) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(e.getMessage());
				return requestStatus;
			}
			codesets.forEach(codeset -> {
				int codesetCategoryId = getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
				if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", ""
						+ codesetCategoryId, codesetManagerUtil.getUserDetails().getUserId())) {
					
					boolean isCodesetUsedInCodeValid = ch.isCodesetUsedInValidValues(String.valueOf(codeset.getId()));
					boolean isCodesetPublished = codesetHelper.canCodesetPublish("" +codeset.getId());
					
					// This check and the one below are separate if statements, not an if/else
					// chain. The status checks on the next line still run after a message has been
					// added here.
					if (codeset.getStatus() == APIConstants.Status.RETIRE)
						errorCodesetids.add(codeset.getId() + " - given codeset is already retire");
					if (codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.isLocked())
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
			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}
			List<Codeset> codesets = fetchRetiredCodesets();
			List<Codeset> accessibleCodesets = new ArrayList<>();
			// Each codeset is kept only if the user is assigned to its parent category. An empty
			// result is reported as permission denied.
			codesets.forEach(codeset -> {
				int parentId = 0;

				parentId = getCodesetsByCategoryId2(codeset.getId(),AMMObjectTypes.CSM_CODESET_ID);
				
				if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
						codesetManagerUtil.getUserDetails().getUserId())) {
					accessibleCodesets.add(codeset);
				}
			});
			if (accessibleCodesets.isEmpty()) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}
			return accessibleCodesets;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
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
			parentId = getCodesetsByCategoryId2(organizationId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
			if (parentId <= 0) {
				throw new Exception("Invalid Category Id");
			}
			
				if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
					codesetManagerUtil.getUserDetails().getUserId())) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
				throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
			}

			CodesetHelper codesetHelper = new CodesetHelper();
			return codesetHelper.getRetireCodesets(organizationId);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}

	}

	/**
	 * This method helps to version the given codeset using the codeset details as
	 * input
	 * 
	 * @param codeset
	 * @return
	 */
	public final RequestStatus versionCodeset2(Codeset codeset) {
		int codesetId = codeset.getId();
		String codesetVersionLabel = codeset.getVersionLabel();
		String codesetVerchangedDesc = codeset.getChangedDescription();
		if (codesetId < 0) {
			return new RequestStatus(false, "Invalid Codeset Id");
		}

		// The version label may be empty. A non-empty label is limited to 50 characters.
		if (!"".equals(codesetVersionLabel.trim()) && codesetVersionLabel.length() > 50) {
			return new RequestStatus(false, "Version label will not allow more than 50 characters");
		}
		// A changed description is required and may be at most 4000 characters.
		if (ApplicationUtil.isNullOrEmpty(codesetVerchangedDesc) || codesetVerchangedDesc.length() > 4000) {
			return new RequestStatus(false, "Changed description should not be empty or should not allow more than 4000 characters");
		}
		int parentId = getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
		if (parentId < 0) {
			return new RequestStatus(false, "Invalid Codeset Id");
		}
		
		// Versioning needs both the category assignment and the global version permission. Both
		// denials return the same version-permission status.
		if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + parentId,
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.version")) {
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
					double nextVersion = (double) cur_version + 0.01;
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

}
