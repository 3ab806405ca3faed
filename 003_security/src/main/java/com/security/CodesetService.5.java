package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.forms.CodesetManagerForm;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Codeset and publish environment operations, each guarded by the user's permissions.
public class CodesetService {

	private static final Logger logger = LogManager.getLogger(CodesetService.class);   

    /**
     * Supplies the current user and permission denial statuses. It must be set before any method
     * is called.
     */
    public CodesetManagerUtil codesetManagerUtil;

    private ObjectMapper objectMapper;


    private SimpleDateFormat dateFormat;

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
            int categoryTechieId = getCategoryTechieId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
            // A techie id of 0 means no category exists for the given id.
            if (categoryTechieId == 0) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Category id " + categoryId + " does not exist's");
                return requestStatus;
            }
            // The permission check comes after the existence check but before the names are
            // validated. A caller without permission is denied even when the names list is empty.
            if (!CodesetPermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.delete")) {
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
                } else if (!"0".equals(mappingHelper.getReleaseObjectUsageCount(String.valueOf(codesetVO.getId()), "CS"))) {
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
            List<Codeset> codesetsList = getCodesets2(codesetIds, 0);
            for (Iterator iterator = codesetsList.iterator(); iterator.hasNext();) {
                Codeset codeset = (Codeset) iterator.next();
                int categoryTechieId = getCategoryTechieId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
                // Permission is checked per codeset against its category, so one request can
                // delete some codesets and deny others. Denied entries are recorded by category
                // techie id, not by codeset id.
                if (CodesetPermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                        && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.delete")) {
                    if (codeset.isLocked()) {
                        lockedIds.add(codeset.getId() + " - You cannot delete locked codeset");
                    } else if (codeset.isPublished() || codeset.getStatus() == APIConstants.Status.PASSIVE
                            || codeset.getStatus() == APIConstants.Status.RETIRE) {
                        failedIds.add(codeset.getId() + " - You cannot delete the given codeset(s) as some of them are published/archive/retired");
                    } else if (!"0".equals(mappingHelper.getReleaseObjectUsageCount(String.valueOf(codeset.getId()), "CS"))) {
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
            int codesetTechieId = getCategoryTechieId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (codesetTechieId <= 0) {
                throw new Exception("Invalid Codeset Id");
            }
            if (!CodesetPermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + codesetTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
            }
            CodesetHelper codesetHelper = new CodesetHelper();
            ArrayList<Integer> idsTempLst = new ArrayList<>();
            idsTempLst.add(codesetId);
            boolean fillCodes = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
            boolean fillCodesProps = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
            // Without the code view permission, code values are quietly left out rather than
            // refused. Extended properties are still filled as requested.
            if (fillCodes && !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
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
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns all codesets of one category, with the same fill options as the single-codeset
     * lookup.
     */
    public final List<Codeset> getCodesetsByCategoryId2(int categoryId, int tabInformation) {
        try {
            if (categoryId <= 0) {
                throw new Exception("Invalid Category Id");
            }
            /**
             * VALIDATE TECHIEID
             */
            int categoryTechieId = getCategoryTechieId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
            if (categoryTechieId <= 0) {
                throw new Exception("Invalid Category Id");
            }
            if (!CodesetPermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", "" + categoryTechieId, codesetManagerUtil.getUserDetails().getUserId())
                    || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.view"));
            }
            List<Codeset> codesetsList = new ArrayList<>();
            ArrayList<Integer> categoryIds = new ArrayList<>();
            categoryIds.add(categoryId);
            boolean fillCodes = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUES.toInt());
            boolean fillCodesProps = APIConstants.isTypeFound(tabInformation, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
            if (fillCodes && !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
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
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a single publish environment after validation and a name duplicate check.
     */
    public final RequestStatus addEnvironment(CSMEnvironment environment) {
        if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.add")) {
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
            EnvironmentManager environmentManager = new EnvironmentManager();
            List<CSMEnvironment> publishEnvironments = new ArrayList<>();
            List<String> envNames = new ArrayList<>();
            List failedIds = new ArrayList();
            for (CSMEnvironment environment : environments) {
                // Permission is rechecked for each item. A denial returns at once and drops every
                // per-item failure collected so far, and nothing is added.
                if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.add")) {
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
    public final RequestStatus updateEnvironment2(CSMEnvironment environment) {
        if (CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.edit")) {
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
            EnvironmentManager environmentManager = new EnvironmentManager();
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
            if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (ApplicationUtil.isNullOrEmpty(environmentName)) {
                throw new Exception("Environmnet name cannot be empty or null");
            }
            EnvironmentManager environmentManager = new EnvironmentManager();
            int environmentId = EnvironmentManager.getEnvironmentId(environmentName);
            return environmentId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getEnvironmentName(int environmentId) {
        try {
            if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (environmentId <= 0) {
                throw new Exception("Invalid environment Id");
            }
            return getEnvironmentById(environmentId).getName();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Get environment by id
     */
    public final CSMEnvironment getEnvironmentById(int environmentId) {
        try {
            if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            if (environmentId <= 0) {
                throw new Exception("Environment id " + environmentId + " is Invalid");
            }
            EnvironmentManager environmentManager = new EnvironmentManager();
            CSMEnvironment environment = EnvironmentManager.getEnvironment(environmentId);
            return environment;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final List<CSMEnvironment> getEnvironments() {
        try {
            if (!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.pubenv.view")) {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.pubenv.view"));
            }
            EnvironmentManager environmentManager = new EnvironmentManager();
            List<CSMEnvironment> retList = copyPublishEnvironmentsToEnvironments(EnvironmentManager.getPublishEnvironments());
            return retList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    
}
