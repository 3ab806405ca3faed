package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.DocumentUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.exceptions.DaoException;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogService {

    public BusinessGlossaryUtil glossaryUtil;
    private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
    private final AssetMaturityCertificationService certificationService = AssetMaturityCertificationService.getInstance();
    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();
        
    /**
     * Matches the request's input map against the configured key-value fields of an object type
     * and returns a JSON array string, one entry per accepted input. CREATE (any case) uses a
     * fresh published template. Any other action, or null, reads the stored values for catalogId.
     * Inputs with no matching published key are ignored.
     */
    private static String getKeyValueConfig(String catalogId, String objectTypeId, Map<String, Object> inputMap, String action) {
        String objectId = catalogId;
        boolean fromParent = true;
        String parentObjectTypeId = "-1";
        String visibility = "";
        String formProperty = "1";
        String grid = "";
        String pivoTable = "";
        String isPublished = null;
        List<KeyValue> keyValuesList = null;
        if (null == action || !action.equalsIgnoreCase("CREATE")) {
            objectId = catalogId;
            try {
                // If findKeyValues throws, keyValuesList stays this empty list, so existingKeys is
                // empty rather than null.
                keyValuesList = new ArrayList<>();
                keyValuesList = new KeyValueRepository().findKeyValues(objectId, objectTypeId);
               } catch (DaoException ex) {
                java.util.logging.Logger.getLogger(CatalogService.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            // CREATE builds a template for a new object under catalogId. existingKeys stays null
            // here, but it is only read when action is null, which this branch excludes.
            objectId = "-1";
            fromParent = false;
             parentObjectTypeId = catalogId;
             isPublished = "1";
        }
        // The lambda below can only capture a final variable.
        final List<KeyValue> existingKeys = keyValuesList;
        KeyValue keyValue = new KeyValue();
        keyValue.setObjectId(objectId);
        keyValue.setObjectTypeId(objectTypeId);
        keyValue.setParentObjectTypeId(parentObjectTypeId);
        keyValue.setFromParent(Boolean.parseBoolean(fromParent + ""));
        // Empty strings map to 0. visibility, grid and pivoTable are never set above, so they
        // always give 0, while formProperty gives 1.
        keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(visibility) ? 0 : Integer.parseInt(visibility));
        keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(formProperty) ? 0 : Integer.parseInt(formProperty));
        keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(grid) ? 0 : Integer.parseInt(grid));
        keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(pivoTable) ? 0 : Integer.parseInt(pivoTable));
        // Only the CREATE branch sets isPublished, so only there is the template marked published.
        keyValue.setPublished(ApplicationUtil.parseInt(isPublished) == 1);
        BusinessObjectFieldSaver businessObjectFieldSaver = new BusinessObjectFieldSaver();
        final List<KeyValue> fKeyValues = businessObjectFieldSaver.saveKeyValues(keyValue, null, false);
        JSONObject output;
        JSONArray out = new JSONArray();
        List<String> combosList = new ArrayList<>();
        try {
            for (KeyValue kv : fKeyValues) {
                if (kv.isPublished()) {
                    output = new JSONObject();
                    String value = null;
                    for (Map.Entry<String, Object> each : inputMap.entrySet()) {
                        // Keys match case-insensitively. A key whose valueRefId is "50" never
                        // produces output, whatever the input holds.
                        if (kv.getKey().equalsIgnoreCase(each.getKey()) && !"50".equalsIgnoreCase(kv.getValueRefId())) {
                            boolean isExist = true;
                            // The existence check runs only when action is null. Other non-CREATE
                            // actions keep isExist true, so they always send the configured id.
                            if (null == action) {
                                isExist = existingKeys.stream().anyMatch((key) -> {
                                    if (key.getId() == kv.getId()) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                });
                            }
                            List<KeyValue> vals = kv.getKeyValues(); //If key is from multi dropdown type
                            if (kv.getUIType() == ExtendedProperty.UIType.LIST
                                    || kv.getUIType() == ExtendedProperty.UIType.RADIO
                                    || kv.getUIType() == ExtendedProperty.UIType.COMBOBOX) {
                                // A choice-type key with no configured options is left out of the
                                // output.
                                if (vals.isEmpty()) {
                                    continue; // This will exclude this key from being added in to the inputs.
                                }
                                // The input value is cast to String and split on commas. Each
                                // token must equal an option key exactly. With options A=Red and
                                // B=Blue and input "A,B", a LIST gives "Red\nBlue". RADIO and
                                // COMBOBOX keep the last matching option in option order, here
                                // "Blue".
                                String[] listValues = ((String) each.getValue()).split(",");
                                StringBuilder sb = new StringBuilder();

                                for (KeyValue val : vals) {
                                    for (String val1 : listValues) {
                                        if (val.getKey().equals(val1)) {
                                            if (kv.getUIType() == ExtendedProperty.UIType.LIST) {
                                                sb.append(val.getValue()).append('\n');
                                            } else {
                                                value = val.getValue();
                                            }
                                        }
                                    }
                                }
                                if(kv.getUIType() == ExtendedProperty.UIType.LIST) {
                                    value = StringUtils.chop(sb.toString());
                                }
                                // No token matched an option, so the key is left out rather than
                                // sent with an empty value.
                                if(StringUtils.isBlank(value)) {
                                    continue;
                                }
                            } else if (!ApplicationUtil.isNullOrEmpty((String) each.getValue())) {
                                String stringToMatch = null;
                                Pattern pattern;
                                switch (kv.getUIType()) {
                                    case DATETIME:
                                    case TIME:
                                    case DATE:
                                        value = (String) each.getValue();
                                        break;
                                    case INTEGER:
                                        stringToMatch = (String) each.getValue();
                                        // matches() needs the whole string to be ASCII digits, so
                                        // "-5", "1.0" and " 7" are all dropped.
                                        String regex = "[0-9]+";
                                        pattern = Pattern.compile(regex);
                                        Matcher matcherVal = pattern.matcher(stringToMatch);
                                        if (matcherVal.matches()) {
                                            value = (String) each.getValue();
                                        } else {
                                            continue;
                                        }
                                        break;
                                    case TEXT:
                                    case TEXTAREA:
                                        Matcher matcher;
                                        stringToMatch = (String) each.getValue();
                                        value = stringToMatch;
                                        // Values over 4000 characters are dropped. The configured
                                        // expression uses find(), not matches(), so a value passes
                                        // when any part of it matches. The expression is compiled
                                        // on each call, and an invalid one throws
                                        // PatternSyntaxException, which the JSONException handler
                                        // does not catch.
                                        if (stringToMatch.length() > 4000 || (StringUtils.isNotBlank(kv.getRegularExpression())
                                            && (!(matcher = Pattern.compile(kv.getRegularExpression()).matcher(stringToMatch)).find()))) {
                                            continue; 
                                        }
                                        break;
                                    case FILE:
                                        value = (String) each.getValue(); //No validation for file type
                                        break;
                                    case LOOKUP:
                                        value = (String) each.getValue();
                                        break;
                                    // Other UI types leave value null. org.json's put drops the
                                    // "value" field for a null value, so the entry is sent without
                                    // it.
                                    default:
                                        break;
                                }
                            } else {
                                // An empty or missing value drops a mandatory key. An optional key
                                // is still sent with the empty value as given.
                                if (kv.getMandatory()) {
                                    continue; // Mandatory Field But Null / Empty String Value is given
                                }
                                value = (String) each.getValue();
                            }
                            output.put("key", kv.getKey());
                            output.put("name", kv.getKey());
                            // CREATE requests and keys not found among the stored values get id
                            // "0". Otherwise the configured id is kept.
                            if ((action != null && "CREATE".equalsIgnoreCase(action)) || !isExist) {
                                output.put("id", "0");
                            } else {
                            // Preserve the ID from config for existing keys.
                                output.put("id", String.valueOf(kv.getId()));
                            }
                            output.put("value", value);
                            output.put("readonly", false);
                            output.put("type", kv.getType());
                            output.put("regularExpression", kv.getRegularExpression());
                            output.put("valueRefId", String.valueOf(kv.getValueRefId()));
                            output.put("fromParent", kv.isFromParent());
                            output.put("fromChild", kv.isFromChild());
                            // combosList is never filled, so combovalues is always an empty array.
                            output.put("combovalues", combosList);
                            output.put("pref_type", kv.getPrefType());
                            output.put("visibility", String.valueOf(kv.getVisibility()));
                            output.put("formProperty", String.valueOf(kv.getFormProperty()));
                            output.put("gridProperty", String.valueOf(kv.getGridProperty()));
                            output.put("discoverAssetProperty", String.valueOf(kv.getDiscoverAssetProperty()));
                            // This sends the local pivoTable string, which is always empty, not
                            // the value stored on kv.
                            output.put("pivoTable", pivoTable);
                            out.put(output);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Entries collected before the exception are still returned.
            logger.error("Exception occurred in getKeyValueConfig", e);
        }
        return out.toString();
    }
    
	/**
	 * Maps a node type and access level to a permission name and checks it for the given node. On
	 * denial, the status carries the permission name. An unrecognised access level leaves the name
	 * empty, and the check still runs with it.
	 */
	private RequestStatus checkNodeAccess(Node.NodeType nodeType, int nodeId, String accessLevel) {
        String permissionValue = "";
        switch(nodeType) {
            case BTERM:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.createbterm";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.editbterm";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.deletebterm";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                // Terms, rules and policies are checked against the node id under their own object
                // type.
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_TERM_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BRULE:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.view";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_RULE_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BPOLICY:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.view";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), AMMObjectTypes.BGM_POLICY_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case COBJECT:
                if ("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.createcobject";
                } else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.editcobject";
                } else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.deletecobject";
                } else if ("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.viewcobject";
                } else if ("SHARELINK".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.sharelink";
                }
                // For custom objects, the permission is suffixed with the asset's object type id,
                // e.g. "...editcobject_" followed by that id. A node with no asset type fails with
                // "Invalid nodeId" before any permission check.
                DocumentUtil docUtil = new DocumentUtil(glossaryUtil.getAccessToken());
                new DocumentService(docUtil);
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (null == assetType) {
                    return new RequestStatus(false, "Invalid nodeId");
                } else {
                    if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), "" + assetType.getObjectTypeId(), permissionValue + "_" + assetType.getObjectTypeId(), glossaryUtil.getUserDetails())) {
                        return new RequestStatus(true);
                    } else {
                        return new RequestStatus(false, permissionValue);
                    }
                }
            // Other node types only need the permission through the codeset checker.
            default:
                if (CodesetPermissionChecker.isPermitted(glossaryUtil, permissionValue)) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
        }
    }
    
    /**
     * Like checkNodeAccess, but checked against the catalog identified by typeId under the catalog
     * object types. Supports EXPORT instead of SHARELINK.
     */
    private RequestStatus checkNodeExportAccess(Node.NodeType nodeType, int typeId, String accessLevel) {
        String permissionValue = "";
        switch(nodeType) {
            case BTERM:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.createbterm";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.editbterm";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.deletebterm";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_TERM_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BRULE:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.edit";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.view";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businessrules.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_RULE_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case BPOLICY:
                if("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.create";
                }else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.edit/kl";
                }else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.delete";
                }else if("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.view";
                }else if("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.businesspolicies.catalog.exportcatalog";
                }
                if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), AMMObjectTypes.BGM_POLICY_CATALOG_ID, permissionValue, glossaryUtil.getUserDetails()))
                    return new RequestStatus(true);
                else return new RequestStatus(false, permissionValue);
            case COBJECT:
                if ("ADD".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.createcobject";
                } else if ("UPDATE".equalsIgnoreCase(accessLevel)) { //Update
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.editcobject";
                } else if ("DELETE".equalsIgnoreCase(accessLevel)) { //Delete
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.deletecobject";
                } else if ("VIEW".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.viewcobject";
                } else if ("EXPORT".equalsIgnoreCase(accessLevel)) {
                    permissionValue = "com.ads.mm.permission.bgm.customobjects.catalog.exportcatalog";
                }
                // The catalog's object type name is looked up by id, and everything from its last
                // "_CATALOG" is cut off. "X_CATALOG" becomes "X", whose NAME entry forms the
                // permission suffix. A name without "_CATALOG" makes substring throw, because
                // lastIndexOf returns -1.
                int objectTypeId = resolveCatalogId(typeId);
                String amm = (String) MastersBag.getTypeDetails(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "ID").get(objectTypeId + "");
                amm = amm.substring(0, amm.lastIndexOf("_CATALOG"));
                String assetGroup = (String) MastersBag.getTypeDetails(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "NAME").get(amm);
                if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(typeId), objectTypeId + "", permissionValue + "_" + assetGroup, glossaryUtil.getUserDetails())) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
            default:
                if (CodesetPermissionChecker.isPermitted(glossaryUtil, permissionValue)) {
                    return new RequestStatus(true);
                } else {
                    return new RequestStatus(false, permissionValue);
                }
        }
    }
    
    private static int resolveTypeId(int nodeId, String nodeType) {

        CatalogDao2 catalogDao = new CatalogDao2();
        return catalogDao.getTypeId(nodeId, nodeType);
    }
    
    /**
     * Reads one business object from jsonString, creates it, and returns the result under
     * "Output". Any failure puts the exception message there instead, so callers always get a
     * body. Only "xml" (any case) gives XML. Any other format gives JSON.
     */
    public final String createObjectAs(String objectTypeId, String jsonString, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        try {
            ObjectMapper object = new ObjectMapper();
            BusinessObject businessObject = getObject(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(createBusinessObject(Node.NodeType.getNodeType(objectTypeId),
                    businessObject));
            // The serialized result must be a JSON object. Anything else throws and is reported as
            // the Output message.
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at createObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            String xmlString = JsonXmlConverter.convertToXml(output.toString());
            // Entities are unescaped after conversion, so markup characters in values come back
            // raw.
            return StringEscapeUtils.unescapeXml(xmlString);
        }
        // JSON escapes are undone, so the returned text may no longer parse as JSON when values
        // hold quotes or backslashes.
        return StringEscapeUtils.unescapeJson(output.toString());
    }

    /**
     * List form of createObjectAs, with the same error, format and unescaping rules.
     */
    public final String createObjectsAs(String objectTypeId, String jsonString, String format) {
        //Can be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
            List<BusinessObject> businessObjects = getObjectList(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(createBusinessObjects(Node.NodeType.getNodeType(objectTypeId),
                    businessObjects));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at createObjectsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            String xmlString = JsonXmlConverter.convertToXml(output.toString());
            return StringEscapeUtils.unescapeXml(xmlString);          
        }
        return StringEscapeUtils.unescapeJson(output.toString());
    }

    /**
     * Single-object update through updateBusinessObject2, with the same error, format and
     * unescaping rules as createObjectAs.
     */
    public final String updateObjectAs(String objectTypeId, String jsonString, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        try {
            ObjectMapper object = new ObjectMapper();
            BusinessObject businessObject = getObject(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(updateBusinessObject2(Node.NodeType.getNodeType(objectTypeId),
                    businessObject));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at updateObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            String xmlString = JsonXmlConverter.convertToXml(output.toString());
            return StringEscapeUtils.unescapeXml(xmlString);
        }
        return StringEscapeUtils.unescapeJson(output.toString());
    }

    /**
     * Unlike the create and update methods, this returns the converted text as is, without
     * unescaping.
     */
    public final String getObjectAs(String objectTypeId, int objId, String format) {
        //Can Be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
            String inputSting = object.writeValueAsString(getBusinessObject(Node.NodeType.getNodeType(objectTypeId), objId));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at getObjectAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            String xmlString = JsonXmlConverter.convertToXml(output.toString());
            return xmlString;
        }
        return output.toString();
    }
    
    /**
     * List form of updateObjectAs, using updateBusinessObjects2.
     */
    public final String updateObjectsAs(String objectTypeId, String jsonString, String format) {
        //Can be JSON or XML
        JSONObject output = new JSONObject();
        ObjectMapper object = new ObjectMapper();
        try {
             List<BusinessObject> businessObjects = getObjectList(objectTypeId, jsonString);
            String inputSting = object.writeValueAsString(updateBusinessObjects2(Node.NodeType.getNodeType(objectTypeId),
                    businessObjects));
            output.put("Output", new JSONObject(inputSting));
        } catch (Exception e) {
            logger.error("Exception Occured at updateObjectsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            String xmlString = JsonXmlConverter.convertToXml(output.toString());
            return StringEscapeUtils.unescapeXml(xmlString);            
        }
        return StringEscapeUtils.unescapeJson(output.toString());
    }
    
}
