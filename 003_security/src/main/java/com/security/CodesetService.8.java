package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.keyvalue.KeyValueDao;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.exceptions.DaoException;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service for adding, listing and deleting code values of codesets. Each operation first resolves
 * the owning category and requires category access plus the matching permission.
 */
public class CodesetService {

    private static final Logger logger = LogManager.getLogger(CodesetService.class);
    /**
     * This must be set before any method is called, because every method reads the user details
     * from it.
     */
    public CodesetManagerUtil codesetManagerUtil;
    private ObjectMapper objectMapper;

    /**
     * Validates the given code values and adds the valid ones. Rejected entries are returned
     * under "INVALID_IDS" in the user object of the status.
     */
    public final RequestStatus addCodeValues(List<CodeValue> codeValues, final boolean addExtendedProperties) {

        RequestStatus status = new RequestStatus();
        List<CodeValue> codeValuesToInsert = new ArrayList<CodeValue>(codeValues == null ? 0 : codeValues.size());
        List<String> invalidIds = new ArrayList<String>();
        CodeHelper codeHelper = new CodeHelper(codesetManagerUtil.getUserDetails());
        new SystemNameHasher();

        // This check runs after the setup above, which already needs codesetManagerUtil but does
        // not read the list.
        if (codeValues == null || codeValues.isEmpty()) {
            return new RequestStatus(false, "Codevalue list cannot be empty or null");
        }

        for (CodeValue codeValue : codeValues) {
            //fetch category id 
            int categoryId = getCodesetsByCategoryId2(codeValue.getCodesetId(), AMMObjectTypes.CSM_CODESET_ID);
            if (categoryId <= 0) {
                invalidIds.add(codeValue.getCodesetId() + " - Codeset doesn't exists with given codeset id");
            } else {
                // Permission is checked for each entry, so one batch can add entries for some
                // codesets and reject others.
                if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.add")) {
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
                                                    && cv.getSystemEnvironmentName().equalsIgnoreCase(codeValue.getSystemEnvironmentName())
                                                    && cv.getSystemName().equalsIgnoreCase(codeValue.getSystemName()) && cv.getCodesetId() == codeValue.getCodesetId()) {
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
                codeValuesToInsert.stream().map(this::toCodeVo).forEachOrdered(cvo -> {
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
                        // result is compared as "".
                        for (CodeVo cvo : vResults) {
                            final String sysName = cvo.getSystemName() != null ? cvo.getSystemName() : "";
                            final String sysNameRes = cvo.getSystemEnvName() != null ? cvo.getSystemEnvName() : "";
                            if (cvo.getCodeName().equalsIgnoreCase(cv.getName())
                                    && cvo.getCodeStndValue().equalsIgnoreCase(cv.getValue())
                                    && sysName.equalsIgnoreCase(cv.getSystemName())
                                    && sysNameRes.equalsIgnoreCase(cv.getSystemEnvironmentName())
                                    && Integer.parseInt(cvo.getCodesetId()) == cv.getCodesetId()) {

                                Map<String, List<?>> listMap = validateKeyValues(cv.getExtendedProperties());
                                List<KeyValue> keyValueData = (List<KeyValue>) listMap.get("SUCCESS_IDS");
                                // Rejected key values are joined with commas into one entry of the
                                // invalid list.
                                invalidIds.add(((List<String>) listMap.get("INVALID_IDS")).stream().collect(Collectors.joining(",")));
                                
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

                                    BusinessObjectFieldSaver fieldSaver = new BusinessObjectFieldSaver(codesetManagerUtil.getUserDetails());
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
            List<CodeValue> codeValueList, codeValueList1 = null;
            // The codeset must exist, and the user needs category access plus the view permission,
            // before any codes are read.
            if (codesetId > 0) {
                int categoryId = getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
                if (categoryId <= 0) {
                    throw new Exception("Codeset doesn't exists with the given codesetId " + codesetId);
                }
                if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                    CodeHelper codeHelper = new CodeHelper();
                    // Extended properties are loaded only when fillOption includes
                    // CODE_VALUE_EXTENDED_PROPERTIES. Otherwise the plain list is returned as is.
                    boolean isEPNeeded = APIConstants.isTypeFound(fillOption, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt());
                    List<CodeVo> codes = codeHelper.getCodes(String.valueOf(codesetId), true);
                    // A codeset with no code values raises an exception rather than returning an
                    // empty list.
                    if (!codes.isEmpty()) {
                        List<CodeValue> collect = new ArrayList<>();
                        codes.stream().map(this::toCodeValue).forEachOrdered(cv -> {
                            collect.add(cv);
                        });
                        codeValueList = collect;
                        if (isEPNeeded) {
                            codeValueList1 = new ArrayList<>(codeValueList.size());
                            for (CodeValue codeValue : codeValueList) {
                                // The same object is added before its properties are attached, so
                                // the list entry still receives them.
                                codeValueList1.add(codeValue);
                                List<KeyValue> list = keyValueDao.exportAllKeyvalues(String.valueOf(codeValue.getId()), AMMObjectTypes.CSM_CODE_VALUE_ID);
                                // Keeps only key values whose object type is the code value type,
                                // and only when the code value has a nonzero id.
                                list.stream()
                                        .filter((kv) -> (!(!kv.getObjectTypeId().equals(AMMObjectTypes.CSM_CODE_VALUE_ID) || codeValue.getId() == 0)))
                                        .forEachOrdered(kv -> {
                                            codeValue.addExtendedProperty(kv);
                                        });
                            }
                        } else {
                            codeValueList1 = codeValueList;
                        }
                        return codeValueList1;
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
            throw sneakyThrow(thrown);
        }
    }

    public final RequestStatus deleteCodeValue(int codeValueId, APIConstants.DeleteMode deletemode) {
        int categoryId = getCodesetsByCategoryId2(codeValueId, AMMObjectTypes.CSM_CODE_VALUE_ID);
        if (categoryId <= 0) {
            return new RequestStatus(false, "Codevalue doesn't exists with the given codevalueId " + codeValueId);
        }
        if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId())
                && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
            RequestStatus status = new RequestStatus();
            CodeHelper codeHelper = new CodeHelper();
            new CodeMappingChecker();
            try {

                if (codeValueId > 0) {
                    new CodeValueHelper();
                    CodeVo data = CodeValueHelper.getCode("" + codeValueId);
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

    public final RequestStatus deleteCodeValues2(List<Integer> codeValueIds, APIConstants.DeleteMode deletemode) {
        RequestStatus status = new RequestStatus();
        try {
            CodeHelper codeHelper = new CodeHelper();
            new CodeValueHelper();
            new CodeMappingChecker();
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
                if (!CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODE_VALUE", codeId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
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
                }
            }
            if (!deletedValue.isEmpty()) {
                // Only codes that passed every check are deleted, and all of them go in one call.
                // The status is replaced by that call's result, together with any failure recorded
                // in the loop.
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
            int categoryId = getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (categoryId <= 0) {
                throw new Exception("Codeset doesn't exists with the given codesetId " + codesetId);
            }
            if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryId + "", codesetManagerUtil.getUserDetails().getUserId())
                    &&  CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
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
                        List<CodeValue> collect1 = new ArrayList<>();
                        cvos.stream().map(this::toPurgeableCodeValue).forEachOrdered(cv -> {
                            collect1.add(cv);
                        });
                        codevalues = collect1.stream().map(CodeValue::getId).collect(Collectors.toList());
                    }
                    List<CodeVo> cvos = new CodeHelper().getCodes(String.valueOf(codesetId), true);
                    List<CodeValue> collect1 = new ArrayList<>();

                    cvos.stream().map(this::toActiveCodeValue).forEachOrdered(cv -> {
                        collect1.add(cv);
                    });
                    List<Integer> codesValueIds = collect1.stream().map(CodeValue::getId).collect(Collectors.toList());
                    codevalues.addAll(codesValueIds);
                    if (codevalues.isEmpty()) {
                        throw new Exception("Given codeset doesn't contain any codevalues");
                    }
                    // Each collected id is checked again for access, lock, mapping, publish and
                    // status by deleteCodeValues2. Any rejection maps it returns are kept in the
                    // user object.
                    RequestStatus status = deleteCodeValues2(codevalues, deleteMode);
                    if (status.isRequestSuccess()) {
                        // This replaces the message set by deleteCodeValues2.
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
            throw sneakyThrow(thrown);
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
                int catId = getCodesetsByCategoryId2(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
                if (catId <= 0) {
                    throw new Exception("Category doesn't exists with the given categoryId " + categoryId);
                }
                if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", catId + "", codesetManagerUtil.getUserDetails().getUserId()) 
                        && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                    Codeset codeset = getCodesetInCategory(categoryId, codesetName, 0);
                    // getCodeValues checks existence and permissions again for the resolved
                    // codeset.
                    return getCodeValues(codeset.getId(), fillOption);
                } else {
                    throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.view"));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the logically deleted code values of an editable codeset.
     */
    public final List<CodeValue> getLogicalDeletedCodeValues(int codesetId) {
        try {
            List<CodeValue> codeValueList;
            int catId = getCodesetsByCategoryId2(codesetId, AMMObjectTypes.CSM_CODESET_ID);
            if (catId <= 0) {
                throw new Exception("Invalid codesetId");
            }
            if (CodesetPermissionChecker.hasObjectAccess(codesetManagerUtil, "CSM_CODESET_CATEGORY", catId + "", codesetManagerUtil.getUserDetails().getUserId())
                    && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.view")) {
                Codeset codeset = getCodesetById(codesetId, 0);
                // Logically deleted codes are listed only for codesets that are neither published,
                // passive nor retired.
                if (codeset.isPublished() || codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE) {
                    throw new Exception("Given codeset is published/archieved/retired.");
                }
                CodeHelper codeHelper = new CodeHelper();
                List<CodeVo> cvos = codeHelper.getLogicalDeletedCodes(String.valueOf(codesetId));
                codeValueList = new ArrayList<>();
                cvos.stream().map(this::toDeletedCodeValue).forEachOrdered(cv -> {
                    codeValueList.add(cv);
                });
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.view"));
            }
            return codeValueList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
