package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists catalogs and asset types and creates catalogs. Every catalog returned to a caller is
 * filtered by per-catalog VIEW and LIST_CATALOGS permissions.
 */
public class CatalogService {
    private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
    /**
     * This must be assigned before getCatalogs, createCatalog2 or getCatalogsWithBusinessObjects
     * is called, because each of them dereferences it without a null check.
     */
    public BusinessGlossaryUtil glossaryUtil;
    private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();
    private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

    /**
     * Returns the permitted catalogs of one named asset type. A blank or unknown name, a disabled
     * type, no rows or no permitted rows all end in an exception rather than an empty list.
     */
    public final List<Catalog> getCatalogs(final String assetTypeName, final int fillOption) {
        try {
            if (StringUtils.isBlank(assetTypeName)) {
                throw new Exception("assetTypeName is Mandatory");
            }
            String permissionKey = "";
            UserDetails userDetails = glossaryUtil.getUserDetails();
            CatalogDao2 catalogDao = new CatalogDao2(userDetails);
            AssetType assetType = getAssetTypeByName(assetTypeName);
            if (assetType == null) {
                throw new Exception("Invalid assetTypeName");
            }
            if (!assetType.isEnabled()) {
                throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
            }
            List<Catalog> catalogs = catalogDao.getCatalogs(0, assetTypeName, 0, 0);
            if (catalogs.size() <= 0) {
                throw new Exception("Invalid assetTypeName or No records found");
            }
            final List<Catalog> permittedCatalogs = new ArrayList<>();
            for (Catalog catalog : catalogs) {
                String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                String listCatalogPermissionKey;
                // Custom catalog object names get the asset type's object type id appended to the
                // key. Other object names use only the name, action and module.
                if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
                    permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                            assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                    listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                            PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                }
                else{
                    permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                            assetType.getModule());
                    listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                            PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                }
                // A catalog is kept only when the user holds both VIEW and LIST_CATALOGS on it,
                // each checked against the catalog id and its type id.
                if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        permissionKey, glossaryUtil.getUserDetails())
                        && ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        listCatalogPermissionKey, glossaryUtil.getUserDetails())) {
                    permittedCatalogs.add(catalog);
                }
            }
            // permissionKey still holds the key from the last catalog checked, and only the part
            // before its first underscore goes into the denial message. For example, "ABC_VIEW"
            // gives "ABC". The loop always runs at least once, because an empty result already
            // threw above.
            if (permittedCatalogs.size() <= 0) {
                throw new Exception(glossaryUtil.permissionDeniedMessage(
                        permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_')) : permissionKey));
            }
            boolean extendedProps = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
            if (extendedProps) {
                permittedCatalogs.forEach(category -> loadExtendedProperties(category));
            }
            return permittedCatalogs;
        } catch (Throwable thrown) {
            // Every failure, including the plain Exceptions thrown above, is handed to
            // sneakyThrow, so this method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The permission is checked once for the whole listing. A denial is thrown as a DAOException
     * carrying the status message.
     */
    public final List<AssetType> getAssetTypes(final int pageNumber, final int pageSize) {
        RequestStatus permission;
        if ((permission = checkPermission("VIEW")).isRequestSuccess()) {
            AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
            return assetTypeDao.listAssetTypes(pageNumber, pageSize);
        }
        throw new DAOException(permission.getStatusMessage());
    }

    /**
     * Reads catalogs straight from the database with no permission filtering. The paged query is
     * used only when pageNumber >= 0 and pageSize > 0; otherwise every catalog is read.
     */
    private static List<Catalog> queryCatalogs(final int pageNumber, final int pageSize) {

        final List<Catalog> categoriesList = new ArrayList<>();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
            connection = ADSConnectionPool.getConnection();
            if (pageNumber >= 0 && pageSize > 0) {
                statement = QueryStatementFactory.prepareStatement(connection,
                        "com.ads.businessglossary.dao.customtypedao.pagedgetAllCatalogs");
            } else {
                statement = QueryStatementFactory.prepareStatement(connection,
                        "com.ads.businessglossary.dao.customtypedao.getAllCatalogs");
            }
            if (pageNumber >= 0 && pageSize > 0) {
                statement.setInt(1, pageNumber);
                statement.setInt(2, pageSize);
            }
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                final Catalog category = new Catalog();
                category.setCatalogId(resultSet.getInt("CATEGORY_ID"));
                category.setParentCatalogId(resultSet.getInt("PARENT_CATEGORY_ID"));
                category.setCatalogName(resultSet.getString("CATEGORY_NAME"));
                category.setCatalogPath(resultSet.getString("PARENT_CATALOG_HIERARCHY"));
                category.setDescription(resultSet.getString("DESCRIPTION"));
                category.setCatalogTypeId(resultSet.getInt("OBJECT_TYPE_ID"));
                category.setObjectTypeId(resultSet.getInt("custom_object_type_id"));
                // The audit history is fetched separately for each row read.
                category.setAuditHistory(AuditHistoryUtil.getAuditHistory(resultSet.getInt("CATEGORY_ID"),
                        Integer.parseInt(AMMObjectTypes.BGM_CATEGORY_ID)));
                categoriesList.add(category);
            }
        } catch (final SQLException e) {
            logger.error("Exception occured in Method : getAllBGMCatalogs : {}", e.getMessage());
        } finally {
            // This runs on every path, so the connection goes back to the pool even after a failed
            // query.
            ADSConnectionPool.release(resultSet, statement, connection);
        }
        return categoriesList;
    }
	
    /**
     * Fills the catalog's field values in place from its extended properties and returns the same
     * object.
     */
    private Catalog loadExtendedProperties(final Catalog category) {
        KeyValue keyValue;
        final int objectId = category.getCatalogId();
        final int catalogTypeId = category.getCatalogTypeId();
        keyValue = new KeyValue();
        keyValue.setObjectId(objectId + "");
        keyValue.setObjectTypeId(catalogTypeId + "");
        // These fixed filters request properties from the parent, with form and grid flags set to
        // 1 and published set to true. The empty showUnpublished and pivoTable strings resolve to
        // 0.
        final String parentObjectTypeId = "-1";
        final String fromParent = "true";
        final String showUnpublished = "";
        final String formProperty = "1";
        final String gridProperty = "1";
        final String pivoTable = "";
        final String published = "1";
        keyValue.setParentObjectTypeId(parentObjectTypeId);
        keyValue.setFromParent(Boolean.parseBoolean(fromParent));
        keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(showUnpublished) ? 0 : Integer.parseInt(showUnpublished));
        keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(formProperty) ? 0 : Integer.parseInt(formProperty));
        keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(gridProperty) ? 0 : Integer.parseInt(gridProperty));
        keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(pivoTable) ? 0 : Integer.parseInt(pivoTable));
        keyValue.setPublished(ApplicationUtil.parseInt(published) == 1);
        final KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
        final List<KeyValue> extProps = keyValueSaver.getKeyValues(keyValue);
        extProps.forEach(obj -> {
            // Only published values are copied onto the catalog.
            if (obj.isPublished()) {
                String key = obj.getKey();
                String value = obj.getValue();
                if (obj.getUIType().equals(ExtendedProperty.UIType.LIST)) {
                    // LIST values are stored one item per line and exposed comma separated. For
                    // example, "a\nb" becomes "a,b".
                    value = value.replaceAll("\n", ",");
                }
                category.setFieldValue(key, value);
            }
        });
        return category;
    }
	
    /**
     * Validates the parent, the asset type, the permission and the name before creating anything.
     * Every rejection comes back as a failed RequestStatus rather than an exception.
     */
    public final RequestStatus createCatalog2(final Catalog catalog) {
        CatalogDao2  catalogDao = new  CatalogDao2(glossaryUtil.getUserDetails());
        // -1 means root; anything below it is rejected.
        if (catalog.getParentCatalogId() < -1) {
            return new RequestStatus(false, "Invalid ParentCatalogId");
        }
        // 0 is accepted as another way of saying root and is stored as -1. A root catalog also
        // skips the parent lookup below.
        if (catalog.getParentCatalogId() == 0) {
            catalog.setParentCatalogId(-1);

        }
        AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
        final CustomTypeForm customTypeForm = assetTypeDao.getAssetTypeForm(catalog.getCatalogTypeId());
        if (customTypeForm == null) {
            return new RequestStatus(false, "Invalid CatalogTypeId");
        }
        if (!customTypeForm.isEnabled()) {
            return new RequestStatus(false, "Cannot Create Catalog for Disabled AssetType..");
        }
        final int objectTypeId = customTypeForm.getObjectTypeId();
        // Any module id other than the glossary manager's is treated as the data marketplace
        // module.
        final APIConstants.Module module = String.valueOf (customTypeForm.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)
                ? APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
        if (catalog.getParentCatalogId() != -1) {
            List<Catalog> catalogs;
            try {
                // The parent is checked against the unpaged, permission-filtered list with no fill
                // options. The parent must therefore be viewable and listable by the user, and its
                // asset type enabled. A DAOException from that call, such as when nothing is
                // permitted, comes back as a failed status carrying its message.
                catalogs = getCatalogsWithBusinessObjects(0, 0, 0);
            } catch (final Exception e) {
                logger.error("Exception occured in createCatalog() method: {}", e.getMessage());
                return new RequestStatus(false, e.getMessage());
            }
            boolean isValid = false;
            for (final Catalog cat : catalogs) {
                if (cat.getCatalogId() == catalog.getParentCatalogId()) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                return new RequestStatus(false,
                        "The parentCatalogId is invalid, or you are not assigned or permitted.");
            }
        }
        UserDetails userDetails = glossaryUtil.getUserDetails();
        catalogDao.userDetails = userDetails;
        String permissionKey = "";
        String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
        if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.CREATE,
                    module, String.valueOf(objectTypeId));
        }

        else{
            permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.CREATE,
                    module);
        }

        // Create permission is judged on the parent catalog id, or on -1 when creating at the
        // root, not on the catalog being created.
        boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getParentCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                permissionKey, glossaryUtil.getUserDetails());
        if (!permitted) {
            return glossaryUtil.permissionDeniedStatus(permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_'))
                    : permissionKey);
        }
        if (catalog.getParentCatalogId() == 0) {
            catalog.setParentCatalogId(-1);
        }
        final String catalogName = catalog.getCatalogName();
        final String description = catalog.getDescription();
        // The name must be non-blank, match the allowed character set, and be at most 250
        // characters. The description may be null, but when given it may be at most 4000
        // characters.
        if (catalogName != null && !"".equals(catalogName.trim())) {
            final boolean matches = catalogName
                    .matches("^([\\p{L}\\p{M}\\p{N}-_\\(\\)\\[\\].,:\u2013\u00d7\u00b0+='&<>\\s]+)$");
            if (matches) {
                if (catalogName.length() > 250) {
                    return new RequestStatus(false, "Catalog Name does not allow more than 250 characters");
                }
                if (description != null && description.length() > 4000) {
                    return new RequestStatus(false, "Catalog description does not allow more than 4000 characters");
                }
                // A successful status from this check means the name is already taken under this
                // parent and catalog type, so only a failed status lets creation go ahead; the
                // success branch is turned into "Catalog Name already exists".
                RequestStatus status = CatalogDao2.validateCatalogName(String.valueOf(catalog.getParentCatalogId()),
                        catalog.getCatalogName(), null,  catalog.getCatalogTypeId() + "");
                if (!status.isRequestSuccess()) {
                    // On failure the DAO's own message is replaced with "Failed to add category".
                    status = catalogDao.createCatalog(toCategoryForm(catalog));
                    if (status.isRequestSuccess()) {
                        if (!catalog.getFields().isEmpty()) {
                            String fields = "";
                            // Extended fields are saved only when the catalog was created, fields
                            // were supplied, and the derived configuration is neither empty nor
                            // "[]".
                            if (!StringUtils.isEmpty(fields
                                    = getKeyValueConfig(Integer.toString(catalog.getCatalogTypeId()), Integer.toString(customTypeForm.getCatalogsTypeId()),
                                    catalog.getFields(), "CREATE")) && !"[]".equals(fields)) {
                                final KeyValueSaver keyValSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
                                // The user object of the creation status is taken as the new
                                // catalog's id.
                                keyValSaver.saveKeyValues(((int) status.getUserObject()) + "", catalog.getCatalogTypeId() + "",
                                        fields, glossaryUtil.getUserDetails().getUserId());
                            }
                        }
                    } else {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add category");
                    }
                } else {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Catalog Name already exists");
                }
                return status;
            } else {
                return new RequestStatus(false,
                        "Catalog Name supports only -_()[].,:\u2013\u00d7\u00b0+='&<> special characters");
            }
        } else {
            return new RequestStatus(false, "CatalogName is Mandatory");
        }
    }

    /**
     * Returns the permitted catalogs of enabled asset types. With the matching fillOption flags,
     * it also attaches extended properties and each catalog's business objects.
     */
    public final List<Catalog> getCatalogsWithBusinessObjects(final int fillOption, final int pageNumber, final int pageSize) {
        final Connection connection = null;
        List<Catalog> catalogs = queryCatalogs(pageNumber, pageSize);
        final List<Catalog> permittedCatalogs = new ArrayList<>();
        String permissionKey = "";

/*
        Get Permitted Catalogs
* */
        final Boolean trash = Boolean.FALSE;
        List<Integer> assetTypeIds = catalogs.stream().map(Catalog::getCatalogTypeId).collect(Collectors.toList());
        AssetTypeLookup assetTypeLookup = new AssetTypeLookup();
        List<AssetType> assetTypes = assetTypeLookup.findAssetTypes(assetTypeIds);
        for (Catalog catalog:catalogs){

            for(AssetType assetType:assetTypes){
                // A catalog whose type id matches no looked-up asset type is silently left out.
                // Only the first matching asset type is used, because of the break below.
                if(catalog.getCatalogTypeId() == assetType.getCatalogTypeId()){
                    String objectName = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
                    String listCatalogPermissionKey ="";
                    if(objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOG")||objectName.equalsIgnoreCase("BGM_CUSTOM")||objectName.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")){
                        permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                                assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                        listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                                PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule(), String.valueOf(assetType.getObjectTypeId()));
                    }
                    else{
                        permissionKey = PermissionKeyBuilder.buildPermissionKey(objectName, PermissionServiceUtil.OBJECT_ACTION.VIEW,
                                assetType.getModule());
                        listCatalogPermissionKey = PermissionKeyBuilder.buildPermissionKey(objectName,
                                PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
                    }
                    boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                        permissionKey, glossaryUtil.getUserDetails());
                    boolean listCatalogpermitted = permitted && ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()),
                            listCatalogPermissionKey, glossaryUtil.getUserDetails());
                    if (permitted && listCatalogpermitted) {
                        permittedCatalogs.add(catalog);
                    }
                    break;
                }
            }
        }
        // If no catalog matched an asset type, permissionKey is still "" and the denial message is
        // built from an empty string.
        if (permittedCatalogs.isEmpty()) {
            throw new DAOException(glossaryUtil.permissionDeniedMessage(
                    permissionKey.contains("_") ? permissionKey.substring(0, permissionKey.indexOf('_')) : permissionKey));
        }

        final Map<Integer, List<Catalog>> collect = permittedCatalogs.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));
        // Groups whose catalog type has no enabled asset type are dropped here. That guarantees
        // the findFirst().get() below always finds a match for every remaining key.
        collect.entrySet().removeIf(entry -> assetTypes.stream().noneMatch(assetType -> assetType.getCatalogTypeId() == entry.getKey() && assetType.isEnabled()));
        // The result is ordered by the grouping map, not by the query order, and catalogs of one
        // type stay together.
        final List<Catalog> filteredCatalogs = collect.values().stream().flatMap(List::stream).collect(Collectors.toList());
        if (!filteredCatalogs.isEmpty()) {

            boolean extendedProps = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt());
            if (extendedProps) {
                filteredCatalogs.forEach(category -> loadExtendedProperties(category));
            }

            boolean assets = APIConstants.isTypeFound(fillOption, APIConstants.BGMFillOptions.BUSINESSASSETS_EXTENDED_PROPERTIES.toInt());
            if (assets) {
                for (Map.Entry<Integer, List<Catalog>> entry : collect.entrySet()) {
                    int catalogType = entry.getKey();
                    List<Catalog> filteredCat = entry.getValue();
                    List<Integer> catalogIds = filteredCat.stream().map(Catalog::getCatalogId).collect(Collectors.toList());
                    AssetType assetType = assetTypes.stream().filter( elem -> elem.getCatalogTypeId() == catalogType).findFirst().get();
                    // The catalog type id picks the loader: 41 loads business terms, 42 policies,
                    // 43 business objects, and any other id custom objects. Each loader receives
                    // the same pageNumber and pageSize as the catalog query.
                    switch (catalogType + "") {
                        case "41":
                            BusinessTermCategoryService businessTermCategoryService = new BusinessTermCategoryService();
                            List<BusinessTerm> businessTerms = businessTermCategoryService.getBusinessTerms(catalogIds, trash, pageNumber, pageSize);
                            if(!businessTerms.isEmpty()) {
                                filteredCat.forEach( businessTermCategory -> {
                                    List<BusinessObject> businessObjects = businessTerms.stream()
                                            .filter(businessTerm -> businessTermCategory.getCatalogId() == businessTerm.getCatalogId())
                                            .map(term -> {
                                                final BusinessObject businessObject = toBusinessObject(term);
                                                businessObject.setAssetType(assetType);
                                                this.populateFieldValues(businessObject);
                                                return businessObject;
                                            }
                                    ).collect(Collectors.toList());
                                    businessObjects.forEach(businessObject -> this.populateFieldValues(businessObject));
                                    businessTermCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                // An empty result for any single catalog type aborts the whole
                                // call, even if other types already had their objects attached.
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        case "42":
                            BusinessPolicyService businessPolicyService = new BusinessPolicyService();
                            List<BusinessPolicy> businessPolicies = businessPolicyService.getBusinessPolicies(catalogIds, pageNumber, pageSize);
                            if(!businessPolicies.isEmpty()) {
                                filteredCat.forEach( businessPolicyCategory -> {
                                    List<BusinessObject> businessObjects = businessPolicies.stream()
                                            .filter(policy -> businessPolicyCategory.getCatalogId() == policy.getCatalogId())
                                            .map(policy -> {
                                        // Policies are returned as they are, not copied through
                                        // toBusinessObject, so the asset type is set on the
                                        // objects the service returned.
                                        policy.setAssetType(assetType);
                                        return policy; })
                                            .collect(Collectors.toList());
                                    businessObjects.forEach(businessObject -> this.populateFieldValues(businessObject));
                                    businessPolicyCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        case "43":
                            BusinessObjectService businessObjectService = new BusinessObjectService(glossaryUtil.getUserDetails());
                            List<BusinessObject> businessObjs = businessObjectService.getBusinessObjects(catalogIds, connection, false, pageNumber, pageSize);
                            if(!businessObjs.isEmpty()) {
                                filteredCat.forEach( businessObjectCategory -> {
                                    List<BusinessObject> businessObjects = businessObjs.stream()
                                            .filter(businessObject -> businessObjectCategory.getCatalogId() == businessObject.getCatalogId())
                                            .map(businessObj -> {
                                                        final BusinessObject businessObject = toBusinessObject(businessObj);
                                                        businessObject.setAssetType(assetType);
                                                        this.populateFieldValues(businessObject);
                                                        return businessObject;
                                                    }
                                            )
                                            .collect(Collectors.toList());
                                    businessObjectCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                        default:
                            CustomObjectService customObjectService = new CustomObjectService();
                            List<CustomObject> customObjects = customObjectService.getCustomObjects(catalogIds, trash, connection,
                                    false, pageNumber, pageSize);
                            if(!customObjects.isEmpty()) {
                                filteredCat.forEach( customObjectCategory -> {
                                    List<BusinessObject> businessObjects = customObjects.stream()
                                            .filter(customObject -> customObjectCategory.getCatalogId() == customObject.getCatalogId())
                                            .map(customObj -> {
                                                        final BusinessObject businessObject = toBusinessObject(customObj);
                                                        businessObject.setAssetType(assetType);
                                                        this.populateFieldValues(businessObject);
                                                        return businessObject;
                                                    }
                                            )
                                            .collect(Collectors.toList());
                                    customObjectCategory.setBusinessObjects(businessObjects);
                                });
                            } else {
                                throw new DAOException("Invalid categoryId");
                            }
                            break;
                    }
                }
            }

            // Only catalogs that passed both the permission check and the enabled-type filter are
            // returned.
            catalogs = filteredCatalogs;

            return catalogs;
        } else {
            // Catalogs were permitted, but every one of them belonged to a disabled asset type.
            throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
        }
    }
	
}
