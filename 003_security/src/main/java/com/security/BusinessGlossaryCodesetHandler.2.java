package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.common.SDIClassification;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.erwin.sdi.model.SDIAssociation;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps glossary rule and policy forms to API objects, removes or saves business objects by catalog
 * type, returns listings as JSON or XML, and creates or updates catalogs in batches. Each rejected
 * entry's reason is collected under INVALID_IDS.
 */
public class BusinessGlossaryCodesetHandler {
      /** Logger for the class.*/
    private final static Logger logger = LogManager.getLogger(BusinessGlossaryCodesetHandler.class.getName());
    /**
     * Must be set before createCatalogs reaches its insert, and before updateCatalogs saves
     * fields, since both read its user details.
     */
    public BusinessGlossaryUtil glossaryUtil;
    private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();
    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();
    /**
     * The rule type id is parsed from its string constant; audit history, score config and
     * maturity are all keyed by it.
     */
    private BusinessObject toBusinessRule(BusinessRuleForm businessRule) {
        BusinessRule rule = new BusinessRule();
        rule.setId(businessRule.getId());
        rule.setCatalogId(businessRule.getCatalogId());
        rule.setName(businessRule.getName());
        rule.setDefinition(businessRule.getDefinition());
        rule.setDescription(businessRule.getDescription());
        rule.setNotes(businessRule.getNotes());
        rule.setWorkflowStatus(businessRule.getWorkflowStatus());
        rule.setObjective(businessRule.getObjective());
        rule.setStatus(businessRule.getStatus());
        rule.setCriticality(businessRule.getCriticality());
        rule.setPublish(businessRule.getPublish());
        rule.setObjectTypeId(Integer.parseInt(AMMObjectTypes.BGM_RULE_ID));
        rule.setAuditHistory(AuditHistoryService.getAuditHistory(businessRule.getId(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)));
        rule.setSdiFlag(businessRule.isSdiFlag());
        // The form's association list must be non-null, since it is streamed.
        rule.setSDIClassifications(toSdiClassifications(businessRule.getSdiAssociationsList()));
        rule.setScoreConfig(dataValueScoreService.getDataValueScoreJsonForApi(businessRule.getDataValueScore(), AMMObjectTypes.BGM_RULE_ID));
        rule.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(businessRule.getMaturityLevel(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)));
        return rule;
    }

    private BusinessObject toBusinessPolicy(BusinessPolicyForm businessPolicy) {
        BusinessPolicy policy = new BusinessPolicy();
        policy.setId(businessPolicy.getId());
        policy.setCatalogId(businessPolicy.getCatalogId());
        policy.setName(businessPolicy.getName());
        policy.setDefinition(businessPolicy.getDefinition());
        policy.setDescription(businessPolicy.getDescription());
        policy.setNotes(businessPolicy.getNotes());
        policy.setWorkflowStatus(businessPolicy.getWorkflowStatus());
        policy.setStatus(businessPolicy.getStatus());
        // The expiry type is set only for a non-empty validity; otherwise it keeps
        // BusinessPolicy's default.
        if (!ApplicationUtil.isNullOrEmpty(businessPolicy.getPolicyValidity())) {
            policy.setExpiryType(APIConstants.ExpiryType.getExpiryType(businessPolicy.getPolicyValidity()));
        }
        policy.setPolicyStartDate(businessPolicy.getPolicyStartDate());
        policy.setPolicyEndDate(businessPolicy.getPolicyEndDate());
        policy.setPublish(businessPolicy.getPublish());
        policy.setObjectTypeId(Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID));
        policy.setAuditHistory(AuditHistoryService.getAuditHistory(businessPolicy.getId(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)));
        policy.setUserDefinedField1(businessPolicy.getUserDefinedField_1());
        policy.setUserDefinedField2(businessPolicy.getUserDefinedField_2());
        policy.setUserDefinedField3(businessPolicy.getUserDefinedField_3());
        policy.setUserDefinedField4(businessPolicy.getUserDefinedField_4());
        policy.setUserDefinedField5(businessPolicy.getUserDefinedField_5());
        policy.setUserDefinedField6(businessPolicy.getUserDefinedField_6());
        policy.setUserDefinedField7(businessPolicy.getUserDefinedField_7());
        policy.setUserDefinedField8(businessPolicy.getUserDefinedField_8());
        policy.setUserDefinedField9(businessPolicy.getUserDefinedField_9());
        policy.setUserDefinedField10(businessPolicy.getUserDefinedField_10());
        policy.setSdiFlag(businessPolicy.isSdiFlag());
        policy.setScoreConfig(dataValueScoreService.getDataValueScoreJsonForApi(businessPolicy.getDataValueScore(), AMMObjectTypes.BGM_POLICY_ID));
        policy.setMaturityLevel(maturityCertificationService.formatAssetMaturityJsonForApi(businessPolicy.getMaturityLevel(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)));
        policy.setSDIClassifications(toSdiClassifications(businessPolicy.getSdiAssociationsList()));
        return policy;
    }
    /**
     * The list must be non-null and every name non-null for the sort. Empty input gives an empty
     * list; otherwise the result is ordered by name.
     */
    private static List<SDIAssociation> toSdiAssociations(List<SDIClassification> sdiClassifications) {
        List<SDIAssociation> sdiClasses = new ArrayList<>();
        List<SDIClassification> sortedClassifications = new ArrayList<>();
        String description = null;
        // every association gets the description of the last classification by name, cut to 500 characters
        if (!sdiClassifications.isEmpty()) {
            sortedClassifications = sdiClassifications.stream()
                .sorted((SDIClassification o1, SDIClassification o2) -> o1.getName().compareTo(o2.getName()))
                .collect(Collectors.toList());
            description = sortedClassifications.get(sdiClassifications.size() - 1).getDescription();
            if (description != null && description.length() > 500) {
                // E.g. a 620-character description keeps its first 500 characters.
                description = description.substring(0, 500);
            }
        }
        for (SDIClassification sdiClass : sortedClassifications) {
            SDIAssociation sdiAssociation = new SDIAssociation();
            sdiAssociation.setObjectId(sdiClass.getObjectId());
            sdiAssociation.setObjectTypeId(sdiClass.getObjectTypeId());
            sdiAssociation.setSdiClassId(sdiClass.getId());
            sdiAssociation.setSdiClassName(sdiClass.getName());
            sdiAssociation.setSdiDescription(description);
            sdiClasses.add(sdiAssociation);
        }
        return sdiClasses;
    }
    /**
     * Input order is kept, and a null description becomes "", so results never carry a null
     * description. The list itself must be non-null.
     */
    public static List<SDIClassification> toSdiClassifications(List<SDIAssociation> sdiAssociations) {
        ArrayList<SDIClassification> sdiClasses = new ArrayList<>();
        sdiAssociations.stream().map((sdiAssociation) -> {
            SDIClassification sdiClassification = new SDIClassification();
            sdiClassification.setObjectId(sdiAssociation.getObjectId());
            sdiClassification.setObjectTypeId(sdiAssociation.getObjectTypeId());
            sdiClassification.setId(sdiAssociation.getSdiClassId());
            sdiClassification.setName(sdiAssociation.getSdiClassName());
            sdiClassification.setDescription(sdiAssociation.getSdiDescription() == null ? "" : sdiAssociation.getSdiDescription());
            return sdiClassification;
        }).forEachOrdered((sdiClassification) -> {
            sdiClasses.add(sdiClassification);
        });
        return sdiClasses;
    }
    public final RequestStatus removeBusinessObject(BusinessObject bo) {
        // Ids of 0 or below are rejected before the type lookup.
        if (bo.getId() <= 0) {
            return new RequestStatus(false, "businessObjectId is mandatory");
        }
        Node.NodeType type;
        // The catalog type id is turned into a string to compare with the string constants; any id
        // matching none maps to BGM_CUSTOM.
        String objTypeId = bo.getAssetType().getCatalogTypeId() + "";
        if (objTypeId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
            type = Node.NodeType.BGM_TERM;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
            type = Node.NodeType.BGM_POLICY;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
            type = Node.NodeType.BGM_RULE;
        } else {
            type = Node.NodeType.BGM_CUSTOM;
        }
        return deleteBusinessObject2(type, bo.getId());
    }
    /**
     * Same type mapping as removeBusinessObject, but with no id check, so an id of 0 passes
     * through.
     */
    public final RequestStatus saveBusinessObject(BusinessObject bo) {
        Node.NodeType type;
        String objTypeId = bo.getAssetType().getCatalogTypeId() + "";
        if (objTypeId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
            type = Node.NodeType.BGM_TERM;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
            type = Node.NodeType.BGM_POLICY;
        } else if (objTypeId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)) {
            type = Node.NodeType.BGM_RULE;
        } else {
            type = Node.NodeType.BGM_CUSTOM;
        }
        return createBusinessObject(type, bo);
    }
    public final String getAssetTypesAs(String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Jackson writes the list, which is parsed back as a JSONArray to nest under "Output".
            // On any failure "Output" holds the exception message instead, so callers must accept
            // both shapes.
            String assetTypes = new ObjectMapper().writeValueAsString(getAssetTypes(0,0));
            jsonResponse.put("Output", new JSONArray(assetTypes));
        } catch (Exception e) {
            logger.error("Exception Occured at getAssetTypesAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        // Only "xml", in any case, gives XML; null or any other value gives JSON.
        if ("xml".equalsIgnoreCase(responseType)) {
            return JsonXmlConverter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getCatalogsByAssetTypeAs(String name, int id, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String CatalogS = new ObjectMapper().writeValueAsString(getCatalogsByAssetType(name, id));
            jsonResponse.put("Output", new JSONArray(CatalogS));
        } catch (Exception e) {
            logger.error("Exception Occured at getCatalogsByAssetTypeAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return JsonXmlConverter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getCatalogsByAssetTypeIdAs(int assetTypeId, int options, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String CatalogS = new ObjectMapper().writeValueAsString(getCatalogs(assetTypeId, options,0,0));
            jsonResponse.put("Output", new JSONArray(CatalogS));
        } catch (Exception e) {
            logger.error("Exception Occured at getCatalogsByAssetTypeIdAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return JsonXmlConverter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
    public final String getAllCatalogsAs(int options, String responseType) {
        JSONObject jsonResponse = new JSONObject();
        try {
            // Same envelope and error shape as getAssetTypesAs.
            String res = new ObjectMapper().writeValueAsString(getCatalogsWithBusinessObjects(options, 0,0));
            jsonResponse.put("Output", new JSONArray(res));
        } catch (Exception e) {
            logger.error("Exception Occured at getAllCatalogsAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(jsonResponse,"Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(responseType)) {
            return JsonXmlConverter.toXml(jsonResponse.toString());
        }
        return jsonResponse.toString();
    }
   public final RequestStatus createCatalogs(final List<Catalog> catalogs, int options) {
        List<Catalog> validCatalogListForCreation = new ArrayList<>();
        List<Object> invalidCatalogIdsAndCauseList = new ArrayList<>();
        List<String> uniqueKeyList = new ArrayList<>();
        RequestStatus requestStatus = new RequestStatus();
        List<Catalog> existingCatalogs;
        try {
            // Failing to read the existing catalogs ends the call before any entry is checked.
            existingCatalogs = getCatalogsWithBusinessObjects(0, 0, 0);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(BusinessGlossaryCodesetHandler.class.getName()).log(Level.SEVERE, null, ex);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(ex.getMessage());
            return requestStatus;
        }
        List<Catalog> existingbusinessObject = catalogs.stream().filter(c -> existingCatalogs.stream().anyMatch(cl -> {
            // An entry passes when its parent id is 0 or -1, meaning no parent, or names an
            // existing catalog id. Only the parent id is tested, so every entry sharing a parent
            // id lands on the same side.
            if (cl.getCatalogId() == c.getParentCatalogId() || c.getParentCatalogId() == -1 || c.getParentCatalogId() == 0) {
                return true;
            }
            return false;
        })).collect(Collectors.toList());
        List<Catalog> filteredCwbo = catalogs.stream().filter((catalog) -> {
            // These are the entries whose parent id matches no accepted entry's parent id, i.e.
            // exactly the entries rejected above.
            return existingbusinessObject.stream().noneMatch((c) -> {
                if (catalog.getParentCatalogId() == c.getParentCatalogId()) {
                    return true;
                }
                return false;
            });
        }).collect(Collectors.toList());
        for (Catalog catalog : filteredCwbo) {
            Catalog c = (Catalog) catalog;
            // A rejected entry with parent -1 is dropped without a reason in INVALID_IDS; every
            // other rejected entry is reported by its parent id.
            if (c.getParentCatalogId() != -1) {
                invalidCatalogIdsAndCauseList.add(c.getParentCatalogId() + " -- Please provide valid ParentCatalogId");
            }
        }
        for (Catalog catalog : existingbusinessObject) {
            // requestStatus is replaced by every validation, so after the loop it holds the last
            // entry's result until the insert overwrites it.
            requestStatus = validateCatalog(catalog, "CREATE");
            if (requestStatus.isRequestSuccess()) {
                // The key is parent id, type id and name joined by "--", e.g. "12--3--Sales". The
                // first entry with a key is kept and later ones are reported by name.
                if (uniqueKeyList.contains((catalog).getParentCatalogId() + "--" + (catalog).getCatalogTypeId() + "--" + (catalog).getCatalogName())) {
                    invalidCatalogIdsAndCauseList.add((catalog).getCatalogName() + " -- same catalog name found in given list");
                } else {
                    uniqueKeyList.add((catalog).getParentCatalogId() + "--" + (catalog).getCatalogTypeId() + "--" + (catalog).getCatalogName());
                    // 0 and -1 both mean no parent; everything past this point sees -1 for a root.
                    if (catalog.getParentCatalogId() == 0) {
                        catalog.setParentCatalogId(-1);
                    }
                    validCatalogListForCreation.add(catalog);
                }
            } else {
                invalidCatalogIdsAndCauseList.add((catalog).getCatalogName() + " -- " + requestStatus.getStatusMessage());
            }
        }

        if (!validCatalogListForCreation.isEmpty()) {
            AssetTypeDao assetTypeDao = new AssetTypeDao();
            List<Integer> catalogsTypeIdList = validCatalogListForCreation.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            List<AssetType> existingCatalogType = assetTypeDao.findAssetTypes(catalogsTypeIdList);
            // A disabled asset type is reported once by its type id, however many catalogs use it.
            existingCatalogType.stream().forEach(catalogType -> {
		if(false == catalogType.isEnabled()){
                  invalidCatalogIdsAndCauseList.add(catalogType.getCatalogTypeId()+" -- Cannot Create Catalog for Disabled AssetType..");
                }
            });
            // Type ids the lookup did not return are reported once per catalog.
            List<Catalog> inValidCatalogsAgainstCatalogTypeIds = validCatalogListForCreation.stream().filter(c -> {
                return existingCatalogType.stream().noneMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogsAgainstCatalogTypeIds.forEach((catalog) -> {
                 invalidCatalogIdsAndCauseList.add((catalog).getCatalogTypeId() + " -- InValid catalogType Id");
            });
             // Only catalogs whose type exists and is enabled go on to insert; the rest already
             // have a reason in the list.
             List<Catalog> activeCatalogs = validCatalogListForCreation.stream().filter(c -> {
                return existingCatalogType.stream().anyMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()&& ac.isEnabled()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            if (!activeCatalogs.isEmpty()) {
		CatalogDao2 catalogCreator = new CatalogDao2(glossaryUtil.getUserDetails());
                catalogCreator.userDetails = glossaryUtil.getUserDetails();
                requestStatus = catalogCreator.insertCatalogs(activeCatalogs);
                // Extended properties are saved only when the insert succeeded and the options
                // carry the catalog extended properties flag.
                boolean extendedProperty = APIConstants.isTypeFound(options, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
                if (requestStatus.isRequestSuccess() && extendedProperty) {
                    existingCatalogType.forEach(catalogType -> {
                        activeCatalogs.stream().filter(c -> {
                            return !c.getFields().isEmpty() && catalogType.getCatalogTypeId()==c.getCatalogTypeId();
                        }).forEach(c -> {
                            String boFields;
                             // Nothing is saved when the resolved field JSON is empty or the empty
                             // array "[]". Here the first argument is the catalog type id and the
                             // mode is "CREATE"; updateCatalogs passes the catalog id and null.
                             if (!StringUtils.isEmpty(boFields = getObjectIdByAsset(c.getCatalogTypeId()+"", catalogType.getCatalogsTypeId()+"", c.getFields(), "CREATE")) && !"[]".equals(boFields)) {
                                BusinessObjectFieldSaver fieldSaver = new BusinessObjectFieldSaver(glossaryUtil.getUserDetails());
                                fieldSaver.saveFields(c.getCatalogId()+"", c.getCatalogTypeId()+"", boFields, glossaryUtil.getUserDetails().getUserId());
                            }
                        });
                    });
                }
               
            }
            else{
                // With nothing to insert the call fails, but the reasons gathered above are still
                // attached below.
                requestStatus.setRequestSuccess(false);
            }
        
        }
        // INVALID_IDS is attached on success too, so a successful status can still carry rejected
        // entries.
        if (!invalidCatalogIdsAndCauseList.isEmpty()) {
            HashMap userObject = new HashMap();
            userObject.put("INVALID_IDS", invalidCatalogIdsAndCauseList);
            requestStatus.setUserObject(userObject);
        }
        // The DAO's own message is replaced by fixed text; only the success flag carries over.
        if (requestStatus.isRequestSuccess()) {
            requestStatus.setStatusMessage("Catalogs created successfully");
        } else {
            requestStatus.setStatusMessage("Failed to create catalogs");
        }
        return requestStatus;
    }

    /**
     * Updates the given catalogs.
     *
     * @param catalogs catalogs to update.
     * @param options fill options; extended properties are saved when they
     * include the catalog extended properties option.
     * @return Request status of the update operation.
     */
    public final RequestStatus updateCatalogs(final List<Catalog> catalogs, int options) {
        List<Catalog> validCatalogListForUpdation = new ArrayList<>();
        List<Object> invalidCatalogIdsAndCauseList = new ArrayList<>();
        List<String> uniqueKeyList = new ArrayList<>();
        RequestStatus requestStatus = new RequestStatus();
        AssetTypeDao assetTypeDao = new AssetTypeDao();

        for (Catalog catalog : catalogs) {
            requestStatus = validateCatalog(catalog, "EDIT");
            if (requestStatus.isRequestSuccess()) {
               if (uniqueKeyList.contains((catalog).getParentCatalogId() + "--" + (catalog).getCatalogTypeId() + "--" + (catalog).getCatalogName())) {
                    invalidCatalogIdsAndCauseList.add((catalog).getCatalogName() + " -- same catalog name found in given list");
                } else {
                    uniqueKeyList.add((catalog).getParentCatalogId() + "--" + (catalog).getCatalogTypeId() + "--" + (catalog).getCatalogName());
                    if (catalog.getParentCatalogId() == 0) {
                        catalog.setParentCatalogId(-1);
                    }
                    validCatalogListForUpdation.add(catalog);
                }
            } else {
                // Rejected entries are reported by catalog id here, where createCatalogs reports
                // them by name.
                invalidCatalogIdsAndCauseList.add(catalog.getCatalogId() + " -- " + requestStatus.getStatusMessage());
            }
        }

        if (!validCatalogListForUpdation.isEmpty()) {
            List<Integer> catalogsTypeIdList = validCatalogListForUpdation.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            List<AssetType> existingCatalogType = assetTypeDao.findAssetTypes(catalogsTypeIdList);
            existingCatalogType.forEach((catalogType) -> {
                 if(false == catalogType.isEnabled()){
                    invalidCatalogIdsAndCauseList.add(catalogType.getCatalogTypeId()+" -- Cannot update Catalog for Disabled AssetType..");
                }
            });
            List<Catalog> inValidCatalogsAgainstCatalogTypeIds = validCatalogListForUpdation.stream().filter(c -> {
                return existingCatalogType.stream().noneMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogsAgainstCatalogTypeIds.forEach((catalog) -> {
                 invalidCatalogIdsAndCauseList.add((catalog).getCatalogTypeId() + " -- InValid catalogType id.");
            });
            List<Catalog> activeCatalogs = validCatalogListForUpdation.stream().filter(c -> {
                return existingCatalogType.stream().anyMatch(ac -> {
                    if (ac.getCatalogTypeId() == c.getCatalogTypeId()&& ac.isEnabled()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());

            // Only catalogs of existing, enabled types are looked up; the rest were already
            // reported.
            List<Integer> catalogIdList = activeCatalogs.stream().map(Catalog::getCatalogId).collect(Collectors.toList());
            List<Catalog> exitingCatalogs;
            try {
                exitingCatalogs = listCatalogs(catalogIdList, 0, 0, 0);
            } catch (DAOException ex) {
                java.util.logging.Logger.getLogger(BusinessGlossaryCodesetHandler.class.getName()).log(Level.SEVERE, null, ex);
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(ex.getMessage());
                return requestStatus;
            }
            List<Integer> inValidCatalogAndParentId = new ArrayList<>();
            for (Catalog c : activeCatalogs) {
                for (Catalog ec : exitingCatalogs) {
                    if (c.getCatalogId() == ec.getCatalogId()) {
                        
                        // The incoming parent id has already had 0 rewritten to -1, so a root is
                        // compared as -1. A catalog may not change parent or type here; an entry
                        // failing both checks is listed twice, which the id filter below
                        // tolerates.
                        if (ec.getParentCatalogId() != c.getParentCatalogId()) {
                            invalidCatalogIdsAndCauseList.add(c.getCatalogId() + " -- Invalid Combination of CatalogId and ParentCatalogId");
                            inValidCatalogAndParentId.add(c.getCatalogId());
                        } 
                        if (ec.getCatalogTypeId() != c.getCatalogTypeId()) {
                            invalidCatalogIdsAndCauseList.add(c.getCatalogId() + " -- Invalid Combination of CatalogId and CatalogTypeId");
                            inValidCatalogAndParentId.add(c.getCatalogId());
                        } 

                    }
                }
            }
            // Ids the lookup did not return are reported; they also drop out of byCatalogIds
            // below.
            List<Catalog> inValidCatalogIds = activeCatalogs.stream().filter(c -> {
                return !exitingCatalogs.stream().anyMatch(ec -> {
                    if (ec.getCatalogId() == c.getCatalogId()) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            inValidCatalogIds.forEach((catalog) -> {
                invalidCatalogIdsAndCauseList.add((catalog).getCatalogId() + " -- InValid catalog id.");
            });

            // Only catalogs found in the store whose parent and type both match are modified.
            List<Catalog> byCatalogIds = activeCatalogs.stream().filter(ac -> exitingCatalogs.stream().anyMatch(ec -> {
                if (ec.getCatalogId() == ac.getCatalogId()) {

                    return true;
                }
                return false;
            })).filter(c -> {
                return inValidCatalogAndParentId.stream().noneMatch(i -> {
                    if (c.getCatalogId() == i) {
                        return true;
                    }
                    return false;
                });
            }).collect(Collectors.toList());
            if (!byCatalogIds.isEmpty()) {
                CatalogDao2 catalogUpdator = new CatalogDao2();
                CatalogDao catalogDao = new CatalogDao(catalogUpdator.userDetails);
                requestStatus = catalogDao.modifyCatalogs(byCatalogIds);
                boolean extendedProperty = APIConstants.isTypeFound(options, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
                // As in createCatalogs, fields are saved only after a successful modify with the
                // extended properties flag set.
                if (requestStatus.isRequestSuccess() && extendedProperty) {
                    existingCatalogType.forEach(catalogType -> {
                        byCatalogIds.stream().filter(c -> {
                            return !c.getFields().isEmpty() && catalogType.getCatalogTypeId()==c.getCatalogTypeId();
                        }).forEach(c -> {
                            String boFields;
                             // Field JSON is resolved by catalog id with no mode; an empty result
                             // or "[]" skips the save.
                             if (!StringUtils.isEmpty(boFields = getObjectIdByAsset(c.getCatalogId()+"", c.getCatalogTypeId()+"", c.getFields(), null)) && !"[]".equals(boFields)) {
                                BusinessObjectFieldSaver fieldSaver = new BusinessObjectFieldSaver(glossaryUtil.getUserDetails());
                                fieldSaver.saveFields(c.getCatalogId()+"", c.getCatalogTypeId()+"", boFields, glossaryUtil.getUserDetails().getUserId());
                            }
                        });
                    });
                }
            }
            else{
                // With nothing left to modify the call fails, keeping the reasons list.
                requestStatus.setRequestSuccess(false);
            }
        }

        if (!invalidCatalogIdsAndCauseList.isEmpty()) {
            HashMap userObject = new HashMap();
            userObject.put("INVALID_IDS", invalidCatalogIdsAndCauseList);
            requestStatus.setUserObject(userObject);
        }
        if (requestStatus.isRequestSuccess()) {
            requestStatus.setStatusMessage("Catalogs updated successfully");
        } else {
            requestStatus.setStatusMessage("Failed to update Catalogs");
        }
        return requestStatus;
    }



}
