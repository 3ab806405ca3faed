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
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.DBProperties;
import com.icc.util.RequestStatus;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entry point for business glossary catalogs (terms, policies, rules and custom objects). It
 * resolves a catalog type and path to ids, and it reads and edits the codesets and valid values
 * assigned to a glossary node.
 */
public class CatalogService {
    /**
     * Must be assigned before any codeset or valid-value method is called. Those methods read the
     * user details and the permission-denied status or message from it.
     */
    public BusinessGlossaryUtil glossaryUtil;
    private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

    /**
     * Accepts either a display name ("Business Terms", "Business Policies", "Business Rules",
     * case-insensitive) or a type key such as BGM_TERM. Checked exceptions are rethrown unchecked
     * through sneakyThrow, so callers see them without a throws clause.
     */
    public final int getObjectId(String objType, String catalogPath, String objectName) {
        try {
            // display names of the object types map to their master type keys
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            // The key gets the "_CATALOG" suffix before lookup. For example, "Business Terms"
            // becomes BGM_TERM and is looked up as BGM_TERM_CATALOG among the object types.
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            if (objectType != null && !"".equals(objectType)) {
                // The looked-up id must be numeric, because parseInt throws NumberFormatException
                // on anything else.
                int catalogId = resolveCatalogId(Integer.parseInt(objectType), catalogPath);
                Node.NodeType nodeType;
                // Any catalog type id other than the term, policy and rule ones is treated as a
                // custom object.
                if (objectType.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_TERM;
                } else if (objectType.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_POLICY;
                } else if (objectType.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
                    nodeType = Node.NodeType.BGM_RULE;
                } else {
                    nodeType = Node.NodeType.BGM_CUSTOM;
                }
                return getBusinessObjectId(nodeType, catalogId, objectName);
            }
            // Reached when the lookup returns null or an empty id.
            throw new Exception("Invalid assertName");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes every business object in the catalog at catalogPath. Only DAOException is caught:
     * the error is logged and the freshly constructed status is returned. Every other exception
     * reaches the caller.
     */
    public final RequestStatus deleteObjects(String objType, String catalogPath) {
        RequestStatus status = new RequestStatus();
        try {
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            // There is no null check here, so an unknown type makes parseInt fail with a
            // NumberFormatException that is not caught in this method.
            int imMHMCatalogId = resolveCatalogId(Integer.parseInt(objectType), catalogPath);
            Node.NodeType nodeType;
            if (objectType.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_TERM;
            } else if (objectType.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_POLICY;
            } else if (objectType.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
                nodeType = Node.NodeType.BGM_RULE;
            } else {
                nodeType = Node.NodeType.BGM_CUSTOM;
            }
            status = deleteBusinessObjectsByCategory(nodeType, imMHMCatalogId);
        } catch (DAOException e) {
            logger.error("Exception occured in deleteBusinessObjects() method: {}", e.getMessage());
        }
        return status;
    }

    /**
     * Any exception, including an unknown type, becomes a failed status carrying the exception
     * message. On success the result of exportCatalog(int) is returned unchanged.
     */
    public final RequestStatus exportCatalog(String objType, String catalogName) {
        RequestStatus status = new RequestStatus();
        try {
            if ("Business Terms".equalsIgnoreCase(objType)) {
                objType = "BGM_TERM";
            } else if ("Business Policies".equalsIgnoreCase(objType)) {
                objType = "BGM_POLICY";
            } else if ("Business Rules".equalsIgnoreCase(objType)) {
                objType = "BGM_RULE";
            }
            String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType + "_CATALOG");
            int objectCatalogId = resolveCatalogId(Integer.parseInt(objectType), catalogName);
            return exportCatalog(objectCatalogId);
        } catch (Exception e) {
            logger.error("Exception Occured in method exportCatalog", e);
            status.setRequestSuccess(false);
            status.setStatusMessage(e.getMessage());
        }
        return status;
    }

    /**
     * The permission check runs before nodeId is validated, and it always uses the business term
     * type id with the valid-values edit permission, whatever nodeType is passed.
     */
    public final RequestStatus assignCodesetsToNode(Node.NodeType nodeType, int nodeId, List<Codeset> codesetArray) {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit", glossaryUtil.getUserDetails());
        if (permitted) {
        RequestStatus requestStatus = new RequestStatus();
        if (nodeId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("NodeId is mandatory");
            return requestStatus;
        }
        // If the lookup throws, the status filled in the catch block is not returned. obj stays
        // null, so the caller receives "Invalid nodeId" instead of the exception message.
        BusinessObject obj = null;
        try {
            obj = getBusinessObject(nodeType, nodeId);
        } catch (Exception exception) {
            logger.error(
            "Exception Occured in method assignCodeset",
            exception);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(exception.getMessage());
        }
        if (obj == null) {
            return new RequestStatus(false, "Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Integer> codesetIds = new ArrayList();
        // Ids are added in list order and duplicates are kept. A null codesetArray throws
        // NullPointerException here.
        codesetArray.stream().forEach((codeset) -> {
            codesetIds.add(ApplicationUtil.parseInt(Integer.valueOf(codeset.getId())));
        });
        // false means assign, not remove.
        return codesetHelper.assignCodesets(nodeType, nodeId, codesetIds, false);
        } else {
            return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
        }
    }

    /**
     * remove true detaches the given codeset ids from the node, and false assigns them. Permission
     * and node checks are the same as in assignCodesetsToNode.
     */
    public final RequestStatus assignCodesetIds(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds,
                                                boolean remove) {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit", glossaryUtil.getUserDetails());
        if (permitted) {
        CodesetHelper codesetHelper = new CodesetHelper();
        RequestStatus requestStatus = new RequestStatus();
        if (nodeId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("NodeId is mandatory");
            return requestStatus;
        }
        BusinessObject obj = null;
        try {
            obj = getBusinessObject(nodeType, nodeId);
        } catch (Exception exception) {
            logger.error(
            "Exception Occured in method assignCodeset",
            exception);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(exception.getMessage());
        }
        if (obj == null) {
            return new RequestStatus(false, "Invalid nodeId");
        }
            return codesetHelper.assignCodesets(nodeType, nodeId, codesetIds, remove);
        } else {
            return glossaryUtil.permissionDeniedStatus("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit");
        }
    }

    /**
     * Never returns null; a node with no codesets yields an empty list. Denied permission, a
     * non-positive id and an unknown node are all thrown as exceptions.
     */
    public final List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Codeset> codesets = codesetHelper.getAssignedCodesets(nodeType, nodeId);
        if (codesets == null) {
            codesets = new ArrayList<>();
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * options is a bit mask. The CODE_VALUES flag decides whether code values are filled in, and
     * the CODE_VALUE_EXTENDED_PROPERTIES flag decides whether their extended properties are.
     * codeSetIds is passed through to the helper unchanged.
     */
    public final List<Codeset> getAssignedCodesetsWithOptions(Node.NodeType nodeType, int nodeId, List<Integer> codeSetIds, int options) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }
        CodesetHelper codesetHelper = new CodesetHelper();
        List<Codeset> codesets = codesetHelper.getAssignedCodesets(nodeType, nodeId, codeSetIds,APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUES.toInt()),APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
        if (codesets == null) {
            codesets = new ArrayList<>();
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlike the codeset getters, an empty or null result is not turned into an empty list; it is
     * thrown as "No records found". Only the extended-properties flag in options is used.
     */
    public final List<CodeValue> getValidValues(Node.NodeType nodeType, int nodeId, int options) {
        try {
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID,
        "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view", glossaryUtil.getUserDetails());
        if (permitted) {
        if (nodeId <= 0) {
            throw new Exception("Invalid nodeId");
        }
        BusinessObject obj;
        if ((obj = getBusinessObject(nodeType, nodeId)) == null) {
            throw new Exception("Invalid nodeId");
        }

        CodeHelper codeHelper = new CodeHelper();
        List<CodeValue> codesets = codeHelper.getValidValues(nodeType, nodeId, APIConstants.isTypeFound(
                                                             options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
        if (codesets == null || codesets.isEmpty()) {
            throw new Exception("No records found");
        }
        return codesets;
        } else {
          throw new Exception(glossaryUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.view"));
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the first failing rule as a failed status, or the initial success status when every
     * check passes. The object must be the bean class matching nodeType, or the cast throws
     * ClassCastException.
     */
    private RequestStatus validateBusinessObject(Node.NodeType nodeType, BusinessObject object, String operation) {
        String objectType;
        String objectName;
        String description;
        String definition;
        String notes = "", userDefinedField1 = null, userDefinedField2 = null, userDefinedField3 = null,
        userDefinedField4 = null, userDefinedField5 = null, userDefinedField6 = null, userDefinedField7 = null,
        userDefinedField8 = null,
        userDefinedField9 = null, userDefinedField10 = null, objective = null;
        String prefix = "";
        RequestStatus request = new RequestStatus(true);
        int maxLength;
        // Text fields may hold up to 4000 characters on Oracle and 8000 on other databases.
        boolean isOracle = ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE;
        if (isOracle) {
            maxLength = 4000;
        } else {
            maxLength = 8000;
        }
        switch (nodeType) {
        case BGM_TERM:
            BusinessTerm term = (BusinessTerm) object;
            objectName = term.getName();
            description = term.getDescription();
            definition = term.getDefinition();
            notes = term.getNotes();
            objectType = AMMObjectTypes.BGM_TERM_ID;
            prefix = "BusinessTerm ";
            userDefinedField1 = term.getUserDefinedField1();
            userDefinedField2 = term.getUserDefinedField2();
            userDefinedField3 = term.getUserDefinedField3();
            userDefinedField4 = term.getUserDefinedField4();
            userDefinedField5 = term.getUserDefinedField5();
            userDefinedField6 = term.getUserDefinedField6();
            userDefinedField7 = term.getUserDefinedField7();
            userDefinedField8 = term.getUserDefinedField8();
            userDefinedField9 = term.getUserDefinedField9();
            userDefinedField10 = term.getUserDefinedField10();
            break;
        case BGM_POLICY:
            BusinessPolicy policy = (BusinessPolicy) object;
            objectName = policy.getName();
            description = policy.getDescription();
            definition = policy.getDefinition();
            notes = policy.getNotes();
            objectType = AMMObjectTypes.BGM_POLICY_ID;
            prefix = "BusinessPolicy ";
            userDefinedField1 = policy.getUserDefinedField1();
            userDefinedField2 = policy.getUserDefinedField2();
            userDefinedField3 = policy.getUserDefinedField3();
            userDefinedField4 = policy.getUserDefinedField4();
            userDefinedField5 = policy.getUserDefinedField5();
            userDefinedField6 = policy.getUserDefinedField6();
            userDefinedField7 = policy.getUserDefinedField7();
            userDefinedField8 = policy.getUserDefinedField8();
            userDefinedField9 = policy.getUserDefinedField9();
            userDefinedField10 = policy.getUserDefinedField10();
            break;
        case BGM_RULE:
            BusinessRule rule = (BusinessRule) object;
            objectName = rule.getName();
            description = rule.getDescription();
            definition = rule.getDefinition();
            notes = rule.getNotes();
            objective = rule.getObjective();
            objectType = AMMObjectTypes.BGM_RULE_ID;
            prefix = "BusinessRule ";
            break;
        case BGM_CUSTOM:
            CustomObject customObject = (CustomObject) object;
            objectName = customObject.getName();
            // Custom objects take their type id from the object itself, not from a fixed constant.
            objectType = String.valueOf(resolveObjectTypeId(customObject));
            description = customObject.getDescription();
            definition = customObject.getDefinition();
            // Custom objects are capped at 4000 characters on every database.
            maxLength = 4000;
            prefix = "CustomObject ";
            break;
        default:
            // Any other node type is rejected before any field is examined.
            request.setStatusMessage("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
            request.setRequestSuccess(false);
            return request;
        }
        if (ApplicationUtil.isNullOrEmpty(objectName)) {
            return new RequestStatus(false, prefix + "Name is mandatory");
        }
        // The whole name must match. It may contain letters, combining marks and digits in any
        // script, whitespace, and the listed symbols, including the en dash, multiplication sign
        // and degree sign. "Net Sales (USD)" passes, while "a;b" fails because ';' is not listed.
        String specialCharacters = "^([&\\_\\[\\]\\p{L}\\p{M}\\p{N}@#$%*()+{}.,:\u2013\u00d7\u00b0=<>'\\s/-]+)$";

        if (!objectName.matches(specialCharacters)) {
            return new RequestStatus(false, prefix + objectName + " Name support only @#$%&*+()[]{}-_.,:\u2013\u00d7\u00b0=<>/' special characters");
        }

        // This runs after the pattern check, so an over-long name with a bad character reports the
        // character error. Length counts UTF-16 units.
        if (objectName.length() > 250) {
            return new RequestStatus(false, prefix + " name will not allow more than 250 characters");
        }
        if (!ApplicationUtil.isNullOrEmpty(definition)) {
            if (definition.length() > maxLength) {
                return new RequestStatus(false,
                                         prefix + objectName + " Definition field will not allow more than " + maxLength + " characters");
            }
        }
        if (!ApplicationUtil.isNullOrEmpty(description)) {
            if (description.length() > maxLength) {
                return new RequestStatus(false,
                                         prefix + objectName + " description field will not allow more than " + maxLength + " characters");
            }
        }
        // notes starts as "" and custom objects never set it, so this check only applies to terms,
        // policies and rules.
        if (!ApplicationUtil.isNullOrEmpty(notes)) {
            if (notes.length() > maxLength) {
                return new RequestStatus(false, prefix + objectName + " notes field will not allow more than " + maxLength + " characters");
            }
        }
        if (nodeType == Node.NodeType.BGM_RULE) {
            if (!ApplicationUtil.isNullOrEmpty(objective)) {
                if (objective.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " objective field will not allow more than " + maxLength + " characters");
                }
            }
        }
        // Only terms and policies carry the ten user-defined fields. Rules and custom objects
        // leave them null and skip these checks.
        if (nodeType == Node.NodeType.BGM_TERM || nodeType == Node.NodeType.BGM_POLICY) {
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField1)) {
                if (userDefinedField1.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined1 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField2)) {
                if (userDefinedField2.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined2 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField3)) {
                if (userDefinedField3.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined3 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField4)) {
                if (userDefinedField4.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined4 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField5)) {
                if (userDefinedField5.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined5 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField6)) {
                if (userDefinedField6.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined6 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField7)) {
                if (userDefinedField7.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined7 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField8)) {
                if (userDefinedField8.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined8 filed not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField9)) {
                if (userDefinedField9.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined9 field will not allow more than " + maxLength + " characters");
                }
            }
            if (!ApplicationUtil.isNullOrEmpty(userDefinedField10)) {
                if (userDefinedField10.length() > maxLength) {
                    return new RequestStatus(false,
                                             prefix + objectName + " UserDefined10 filed not allow more than " + maxLength + " characters");
                }
            }
        }
        // Only additions must resolve a positive type id for the object's catalog. Any other
        // operation skips this check.
        if ("ADD".equals(operation)) {
            int typeId = resolveTypeId(object.getCatalogId(), objectType);
            if (typeId <= 0) {
                return new RequestStatus(false, "Invalid Combination of NodeType and CatalogId");
            }
        }
        return request;
    }

}
