package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.vo.CodesetVo;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.util.RequestStatus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds, updates and deletes codesets. Every entry is checked for existence, category permission
 * plus the action permission, and lock or publish status. Batch methods collect per-entry failures
 * in the status user object instead of stopping.
 */
public class CodesetService {

    private static final Logger logger = LogManager.getLogger(CodesetService.class);
    /**
     * Must be assigned before any method here is called. It is dereferenced for user details and
     * permission checks without a null check.
     */
    public CodesetManagerUtil codesetManagerUtil;
    private ObjectMapper objectMapper;
    private SimpleDateFormat dateFormat;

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
            catId = getCodesetsByCategoryId2(cs.getCategoryId(), AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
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
                if ((codesetStatus.getUserObject() != null) && (codeValueReqStatus.getUserObject() != null)) {
                    // Both user objects are cast to HashMap. The code-value INVALID_IDS list is
                    // placed next to FAILED_IDS. When only the code-value side has a map, that map
                    // replaces the codeset one.
                    Map<String, List<String>> codesetMap = (HashMap<String, List<String>>) codesetStatus.getUserObject();
                    Map<String, List<String>> codeValueMap = (HashMap<String, List<String>>) codeValueReqStatus.getUserObject();
                    codesetMap.put("INVALID_IDS", codeValueMap.get("INVALID_IDS"));
                    codesetStatus.setUserObject(codesetMap);
                } else if (codeValueReqStatus.getUserObject() != null) {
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
    public final RequestStatus updateCodeset2(Codeset codeset) {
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
        int catId = getCodesetsByCategoryId2(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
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
    public final RequestStatus updateCodesets2(List<Codeset> codesets) {

        // Updates several codesets. Each entry gets the same checks as updateCodeset2. Failures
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
            int catId = getCodesetsByCategoryId2(cs.getId(), AMMObjectTypes.CSM_CODESET_ID);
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
        int catId = getCodesetsByCategoryId2(csId, AMMObjectTypes.CSM_CODESET_ID);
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
            new MappingHelper();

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
        new MappingHelper();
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
        int id = getCodesetsByCategoryId2(catId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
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

}
