package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.CollectionUtils;

public class CatalogService {


    /**
     * This must be set before any method is called, because it supplies the user details for every
     * DAO and permission check.
     */
    public BusinessGlossaryUtil glossaryUtil;


    private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());

    private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

    /**
     * Checks run in this order: id, type, EDIT permission, existence, parent and type match, name
     * and description, then duplicate name. The first failure is returned as an unsuccessful
     * status, without throwing.
     */
    public final RequestStatus updateCatalog(Catalog catalog) {

        if (catalog.getCatalogId() <= 0)
            return new RequestStatus(false, "CatalogId is Mandatory");

        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());
        RequestStatus status = new RequestStatus();
        int catalogId;

        // A non-positive resolution rejects the request before any type or permission lookup.
        if ((catalogId = CatalogService.resolveCatalogId(catalog.getCatalogId())) <= 0){
            return new RequestStatus(false, "Invalid catalogId " + catalog.getCatalogId());
        }

        AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(catalog.getCatalogTypeId());
        if (assetType == null)
            return new RequestStatus(false, "Invalid CatalogTypeId");
        else if(!assetType.isEnabled())
            return new RequestStatus(false, "Cannot Update Catalog for Disabled AssetType..");

        int parentTypeId = assetType.getObjectTypeId();
        // The module id is compared as a string. Any module other than the business glossary
        // manager is treated as the data marketplace.
        APIConstants.Module parentModule =  String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
        String permissionKey = "";
        // Only these three object types, compared case-insensitively, build the key with the
        // parent object type id. Every other type uses the plain key.
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.EDIT, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.EDIT, parentModule);
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails())) {
            // Only the text before the first underscore is shown to the user. For example, a key
            // "ABC_EDIT" is reported as "ABC", and a key with no underscore is shown whole.
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey);
        }

        Catalog existingCatalog;
        try {
            // fetchCatalog runs its own VIEW check and disabled-type check, so an update needs
            // VIEW as well as EDIT. Any DAOException it throws, including a permission denial, is
            // reported here as a missing catalog.
            existingCatalog = fetchCatalog(catalog.getCatalogId(), true);
        }catch(DAOException ex){
            status.setRequestSuccess(false);
            status.setStatusMessage("Catalog does not exists with CatalogId " + catalog.getCatalogId());
            return status;
        }

        // Parent and type must match the stored catalog, so update can never move a catalog or
        // change its type.
        if (existingCatalog.getParentCatalogId() != catalog.getParentCatalogId())
            return new RequestStatus(false, "Invalid Combination of CatalogId and ParentCatalogId");

        if (existingCatalog.getCatalogTypeId() != catalog.getCatalogTypeId())
            return new RequestStatus(false, "Invalid Combination of CatalogId and CatalogTypeId");

        String catalogName = catalog.getCatalogName();
        String catalogdesc = catalog.getDescription();
        if (catalogName == null || "".equals(catalogName.trim())) {
            return new RequestStatus(false, "CatalogName is Mandatory");
        } else if (!catalogName.matches("^([\\p{L}\\p{M}\\p{N}-_\\(\\)\\[\\].,:–×°+='&<>\\s]+)$")) {
            return new RequestStatus(false, "Catalog Name supports only -_()[].,:–×°+='&<> special characters");
        } else if (catalogName.length() > 250) {
            return new RequestStatus(false, "Catalog Name does not allow more than 250 characters");
        } else if (catalogdesc.length() > 4000) {
            return new RequestStatus(false, "Catalog description does not allow more than 4000 characters");
        }

        int categoryTypeId = catalog.getCatalogTypeId();
        if (categoryTypeId <= 0) {
            return new RequestStatus(false, "CatalogTypeId is Mandatory");
        }

        //to check duplicate category
        RequestStatus duplicationStatus = CatalogDao2.checkCatalogNameExists(String.valueOf(catalog.getParentCatalogId()), catalog.getCatalogName(), String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()));
        // A successful existence check means another catalog already uses this name under the same
        // parent and type, so success is turned into a failure.
        if (duplicationStatus.isRequestSuccess()) {
            duplicationStatus.setRequestSuccess(false);
            duplicationStatus.setStatusMessage("CatalogName already exists");
            return duplicationStatus;
        } else {
            BGMCategoryForm categoryForm = toCategoryForm(catalog);
            status = dao.updateCategory(null, false, categoryForm);
            // Field values are saved only after the category row was updated. The success message
            // is set without looking at the result of the key-value save.
            if (status.isRequestSuccess()) {
                if (!catalog.getFields().isEmpty()) {
                    String fieldJSON = getKeyValueConfig(Integer.toString(catalog.getCatalogId()), Integer.toString(catalog.getCatalogTypeId()), catalog.getFields(), null);
                    // An empty result or an empty JSON array "[]" means there is nothing to store,
                    // so the key-value save is skipped.
                    if (!StringUtils.isEmpty(fieldJSON)
                            && !"[]".equals(fieldJSON)) {
                        KeyValueSaver dao2 = new KeyValueSaver(glossaryUtil.getUserDetails());
                        dao2.saveKeyValues(catalog.getCatalogId() + "", catalog.getCatalogTypeId() + "", fieldJSON, glossaryUtil.getUserDetails().getUserId());
                    }
                }
                status.setStatusMessage("Catalog Updated successfully");
            } else
                status.setStatusMessage("Failed to Update Catalog");
        }
        return status;

    }

    /**
     * Returns an unsuccessful status for a bad id, an unknown or disabled type, a denied DELETE,
     * or a missing catalog.
     */
    public final RequestStatus deleteCatalog(final int catalogId) {
        if (catalogId <= 0)
            return new RequestStatus(false, "Invalid CatalogId");

        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());
        RequestStatus status = new RequestStatus();

        // resolve catalogId
        int categoryId;
        if ((categoryId = CatalogService.resolveCatalogId(catalogId)) <= 0) {
            return new RequestStatus(false, "Catalog does not exists with CatalogId " + catalogId);
        }

        AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(categoryId);
        if (assetType == null)
            return new RequestStatus(false, "Catalog does not exists with CatalogId " + catalogId);
        else if (!assetType.isEnabled())
            return new RequestStatus(false, "Cannot Delete Catalog for Disabled AssetType..");

        int parentTypeId = assetType.getObjectTypeId();
        APIConstants.Module parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(categoryId));
        String permissionKey = "";
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.DELETE, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.DELETE, parentModule);
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalogId), String.valueOf(categoryId), permissionKey, glossaryUtil.getUserDetails())) {
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey);
        }

        Catalog existingCategory;
        try {
            // fetchCatalog also enforces VIEW, so deleting needs both DELETE and VIEW. It throws
            // rather than returning null.
            existingCategory = fetchCatalog(catalogId, true);
        } catch (DAOException ex) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Catalog does not exists with CatalogId " + catalogId);
            return status;
        }

        if (null != existingCategory) {

            List<String> catalogIdList = new ArrayList<>();
            catalogIdList.add(String.valueOf(catalogId));

            // Only this single id is passed to the bulk delete.
            status = dao.deleteCategories(null, false, catalogIdList);

            if (status.isRequestSuccess()) {
                status.setStatusMessage("Catalog deleted Successfully");
            } else
                status.setStatusMessage("Failed to delete Catalog");
        } else {
            status = new RequestStatus(false, "Invalid catalogId");
        }

        return status;
    }

    /**
     * Extended properties are always requested.
     */
    public final Catalog getCatalog(int categoryId) {
        return fetchCatalog(categoryId, true);
    }

    /**
     * Every failure is thrown as a DAOException: a bad id, an unknown type, a denied VIEW, a
     * disabled type, or a missing catalog.
     */
    public final Catalog fetchCatalog(int categoryId, boolean fetchExtendedProps) {
        if (categoryId <= 0)
            throw new DAOException("Invalid CatalogId");

        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());
        Catalog category;

        int catalogId = 0;
        // resolve catalogId
        if ((catalogId = CatalogService.resolveCatalogId(categoryId)) <= 0) {
            throw new DAOException("Invalid catalogId " + categoryId);
        }

        AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
        CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(catalogId);
        if (assetType == null)
            throw new DAOException("Invalid catalogId " + categoryId);

        int parentTypeId = assetType.getObjectTypeId();
        APIConstants.Module parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;

        // custom catalog types build their permission with the parent object type id
        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalogId));
        String permissionKey = "";
        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
            permissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule, String.valueOf(parentTypeId));
        else
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule);
        // The permission check comes before the disabled-type check, so a user without VIEW gets
        // the permission message even when the type is disabled.
        if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(categoryId), String.valueOf(catalogId), permissionKey, glossaryUtil.getUserDetails())) {
            throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
        }

        if (!assetType.isEnabled())
            throw new DAOException("Cannot View or Delete Catalog for Disabled AssetType..");

        // fetchExtendedProps only steers the query. Extended properties are loaded for every
        // catalog that is found.
        category = CatalogDao2.queryCatalog(categoryId, fetchExtendedProps);
        if (category != null) {
            category = loadExtendedProperties(category);
        } else {
            throw new DAOException("Catalog does not exists with CatalogId " + categoryId);
        }

        return category;
    }

    /**
     * Throws when the name is blank, when no catalog matches the type, name and parent, when VIEW
     * is denied, or when the type is disabled.
     */
    public final Catalog fetchCatalogByName(int catalogTypeId, String categoryNameStr, int parentCategoryId) {

        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());
        if (categoryNameStr == null || "".equals(categoryNameStr.trim())) {
            throw new DAOException("Catalog name is mandatory");
        }

        Catalog category = null;

        // Any non-positive parent is normalised to -1 before the lookup.
        if (parentCategoryId <= 0) {
            parentCategoryId = -1;
        }

        if ((category = CatalogDao2.queryCatalogByName(categoryNameStr, parentCategoryId, catalogTypeId)) != null) {

            AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
            CustomTypeForm assetType = assetTypeDao.getCustomTypeForm(category.getCatalogTypeId());
            int parentTypeId = 0;
            APIConstants.Module parentModule = null;
            // When no asset type is found, the key is built with a null module and parent type id
            // 0, and the disabled check is skipped.
            if (assetType != null) {
                parentTypeId = assetType.getObjectTypeId();
                parentModule = String.valueOf(assetType.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?
                        APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
            }

            // custom catalog types build their permission with the parent object type id
            String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(category.getCatalogTypeId()));
            String permissionKey = "";
            if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS"))
                permissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule, String.valueOf(parentTypeId));
            else
                permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, parentModule);
            if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(category.getCatalogId()), String.valueOf(category.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails())) {
                throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
            }

            if (assetType != null && !assetType.isEnabled())
                throw new DAOException("Cannot View Catalog for Disabled AssetType..");

            category = loadExtendedProperties(category);
        }else{
            throw new DAOException("Catalog does not exist with given objectTypeId, catalogName, and parentCatalogId combination");
        }
        return category;
    }

    /**
     * No permission or enabled checks are made here. The parent id is passed unchanged, and null
     * is returned when nothing matches.
     */
    public final Catalog findCatalogByName(String catalogName, int parentCatalogId, int catalogTypeId) {

        Catalog category = null;
        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());

        category = CatalogDao2.queryCatalogByName(catalogName, parentCatalogId, catalogTypeId);

        return category;
    }


    /**
     * The result keeps only the catalogs the user may view and list and whose asset type is
     * enabled. fillOptions controls whether extended properties and business objects are attached.
     */
    public final List<Catalog> listCatalogs(List<Integer> catalogIds, int fillOptions, int pageNumber, int batchSize) {

        CatalogDao2 dao = new CatalogDao2(glossaryUtil.getUserDetails());
        List<Catalog> categories = null;
        List<Catalog> filterCategoryList = new ArrayList<>();

        Connection conn = null;

        Boolean isIncludeBusinessTerms = false;

        // A null or empty id list is rejected, and so is a query that returns nothing.
        if (catalogIds == null || CollectionUtils.isEmpty(catalogIds)) {
            throw new DAOException("CatalogIds list cannot be empty or null");
        } else {
            categories = dao.queryCatalogs(catalogIds, fillOptions, pageNumber, batchSize);
            if (categories == null || categories.isEmpty())
                throw new DAOException("Given CatalogIds list is Invalid");

            //Filtering
            String permissionKey = "";
            List<Integer> catalogTypeIds = categories.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
            AssetTypeDao assetTypeDao = new AssetTypeDao();
            List<AssetType> assetTypes = assetTypeDao.getAssetTypes(catalogTypeIds);
            // Each catalog is matched only to the first asset type with the same catalog type id.
            // Catalogs with no matching asset type are silently left out of the result.
            for (Catalog catalog : categories)
                for (AssetType assetType : assetTypes)
                    if (catalog.getCatalogTypeId() == assetType.getCatalogTypeId()) {
                        String objectType = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                        String listCatalogPermissionKey = "";
                        if (objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOG") || objectType.equalsIgnoreCase("BGM_CUSTOM") || objectType.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
                            permissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                            listCatalogPermissionKey = PermissionKeyBuilder.buildCustomPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                        } else {
                            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectType, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
                            listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(assetType.getObjectTypeId(), PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                        }
                        // A catalog is listed only when the user holds both the VIEW and the
                        // LIST_CATALOGS permission for it.
                        if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), permissionKey, glossaryUtil.getUserDetails()) &&
                                ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), listCatalogPermissionKey, glossaryUtil.getUserDetails())) {
                            filterCategoryList.add(catalog);
                        }
                        break;
                    }

            // When nothing passes, the denied message is built from the VIEW key of the last
            // catalog checked.
            if (filterCategoryList.isEmpty())
                throw new DAOException(glossaryUtil.permissionDeniedMessage(permissionKey.contains("_")?permissionKey.substring(0, permissionKey.indexOf('_')):permissionKey));
            else
                categories = filterCategoryList;

            Map<Integer, List<Catalog>> catalogMap = categories.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));

            // Groups whose catalog type has no enabled asset type are dropped. The catalogs
            // returned afterwards come in the grouping map's order, not the order of catalogIds.
            catalogMap.entrySet().removeIf(catalogTypeId -> assetTypes.stream().noneMatch(assType -> (assType.getCatalogTypeId() == catalogTypeId.getKey()) && assType.isEnabled()));

            categories = catalogMap.values().stream()
                    .flatMap(List::stream)
                    .collect(Collectors.toList());

            if (categories.isEmpty())
                throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
            //Filtering End


            if (APIConstants.isTypeFound(fillOptions, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt())) {
                categories.forEach(category -> {
                    loadExtendedProperties(category);
                });
            }
            if (APIConstants.isTypeFound(fillOptions, APIConstants.BGMFillOptions.BUSINESSASSETS_EXTENDED_PROPERTIES.toInt())) {

                // Business objects are loaded per catalog type group, and paging is applied to
                // each group separately. An empty result for any group aborts the whole listing.
                for (Map.Entry<Integer, List<Catalog>> categoryEntry : catalogMap.entrySet()) {
                    List<Catalog> entrry = categoryEntry.getValue();
                    List<Integer> catalogList = entrry.stream()
                            .map(Catalog::getCatalogId)
                            .collect(Collectors.toList());
                    // get() cannot fail here, because removeIf above kept only the keys that have
                    // a matching asset type.
                    AssetType assetId = assetTypes.stream().filter(assetType -> assetType.getCatalogTypeId() == categoryEntry.getKey()).findFirst().get();
                    DataValueScoreService.getScoreConfiguration(String.valueOf(assetId.getObjectTypeId()));
                    String str1 = categoryEntry.getKey() + "";
                    // The group key is compared as a string with the term, rule and policy catalog
                    // ids. Any other type is loaded as custom objects.
                    if (AMMObjectTypes.BGM_TERM_CATALOG_ID.equals(str1)) {

                        BusinessTermCategoryService businessTermService = new BusinessTermCategoryService();

                        List<BusinessTermVo> businessTerms = businessTermService.getBusinessTerms(catalogList, isIncludeBusinessTerms, pageNumber, batchSize);
                        if (businessTerms.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        // Each catalog receives only the objects whose catalog id equals its own.
                        entrry.forEach(terms -> terms.setBusinessObjects(
                                businessTerms.stream()
                                        .filter(term -> terms.getCatalogId() == term.getCatalogId())
                                        .map(term -> {
                                            BusinessObject businessTerm = toBusinessTerm(term);
                                            businessTerm.setAssetType(assetId);
                                            populateFieldValues(businessTerm);
                                            return businessTerm; // Return the BusinessObject directly
                                        })
                                        .collect(Collectors.toList())));

                    } else if (AMMObjectTypes.BGM_RULE_CATALOG_ID.equals(str1)) {

                        BusinessObjectService businessObjectService = new BusinessObjectService(glossaryUtil.getUserDetails());

                        List<BusinessRuleForm> businessRules = businessObjectService.getBusinessRules(catalogList, conn, false, pageNumber, batchSize);
                        if (businessRules.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        entrry.forEach(rules -> rules.setBusinessObjects(
                                businessRules.stream()
                                        .filter(rule -> rules.getCatalogId() == rule.getCatalogId())
                                        .map(rule -> {
                                            BusinessObject businessRule = toBusinessRule(rule);
                                            businessRule.setAssetType(assetId);
                                            populateFieldValues(businessRule);
                                            return businessRule;
                                        })
                                        .collect(Collectors.toList())));
                    } else if (AMMObjectTypes.BGM_POLICY_CATALOG_ID.equals(str1)) {

                        BusinessPolicyService businessPolicyService = new BusinessPolicyService();

                        List<BusinessPolicyForm> businessPolicies = businessPolicyService.getBusinessPolicies(catalogList, pageNumber, batchSize);
                        if (businessPolicies.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        entrry.forEach(policies -> {
                            List<BusinessObject> businessPolicies1 = (businessPolicies.stream()
                                    .filter(policy -> policies.getCatalogId() == policy.getCatalogId())
                                    .map(policy -> {
                                        // Policies are already business objects, so the asset type
                                        // is set on them directly, without conversion.
                                        policy.setAssetType(assetId);
                                        return policy;
                                    })
                                    .collect(Collectors.toList()));
                            businessPolicies1.forEach(policy -> populateFieldValues(policy));
                            policies.setBusinessObjects(businessPolicies1);
                        });
                    } else {
                        CustomObjectService customObjectService = new CustomObjectService();
                        List<CustomObjectForm> customObjects = customObjectService.getCustomObjects(catalogList, isIncludeBusinessTerms, conn, false, pageNumber, batchSize);
                        if (customObjects.isEmpty())
                            throw new DAOException("Invalid categoryId");
                        entrry.forEach(customs -> customs.setBusinessObjects(customObjects.stream()
                                .filter(custom -> customs.getCatalogId() == custom.getCatalogId())
                                .map(custom -> {
                                    BusinessObject customObject = toCustomObject(custom);
                                    customObject.setAssetType(assetId);
                                    populateFieldValues(customObject);
                                    return customObject;
                                })
                                .collect(Collectors.toList())));
                    }
                }
            }
        }

        return categories;
    }

}
