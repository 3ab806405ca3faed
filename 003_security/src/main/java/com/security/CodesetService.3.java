package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.util.CodesetMapHelper;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.codesetmanager.vo.CodeMappingCategory;
import com.icc.codesetmanager.vo.CodesetVo;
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

        // the object permission is checked against the codeset category lookup for both category types
        CategoryHelper catHelper = new CategoryHelper();
        int categoryId = catHelper.getCategoryId(parentId, categoryName);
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
                case CODE_MAPS -> {
                    CodeMapCategoryDao cmCatDao = new CodeMapCategoryDao();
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
            case CODE_MAPS -> {
                // code map categories are taken from the permission-checked request list
                if (permittedCategoryIds.size() > 0) {
                    CodeMapCategoryDao cmCatDao = new CodeMapCategoryDao();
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
                        category = copyCategoryVoToCategory2(new Category(), categoryVo);
                        boolean isCodesetReq = APIConstants.isTypeFound(fillOptions, APIConstants.CSMFillOptions.CODE_SETS.toInt());
                        if (isCodesetReq) {
                            category.setCodesets(getCodesetsByCategoryId2(categoryId, fillOptions));
                        }
                    }
                    case CODE_MAPS -> {
                        CodeMapCategoryDao cmDao = new CodeMapCategoryDao();
                        CodeMappingCategory cmCategoryRequest = new CodeMappingCategory();
                        cmCategoryRequest.setCategoryId(categoryId);
                        CodeMappingCategory cmCategory = CodeMapCategoryDao.getCategory(cmCategoryRequest);
                        category = copyCodeMappingCategoryToCategory2(new Category(), cmCategory);
                    }
                }
                return category;
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable thrown) {
            // checked exceptions are passed on without being declared
            throw sneakyThrow(thrown);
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
                case CODE_MAPS -> {
                    CodeMapCategoryDao cmCatDao = new CodeMapCategoryDao();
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
                        category = copyCategoryVoToCategory2(new Category(), categoryVo);
                    }
                    case CODE_MAPS -> {
                        CodeMapCategoryDao cmCatDao = new CodeMapCategoryDao();
                        int cmCategoryId = CodeMapCategoryDao.getCategoryId(parentId, categoryName);
                        CodeMappingCategory cmCategoryRequest = new CodeMappingCategory();
                        cmCategoryRequest.setCategoryId(cmCategoryId);
                        CodeMappingCategory cmCategory = CodeMapCategoryDao.getCategory(cmCategoryRequest);
                        category = copyCodeMappingCategoryToCategory2(new Category(), cmCategory);
                    }
                }
                return category;
            } else {
                throw new Exception(codesetManagerUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final List<Category> getCategories2(Category.Type type, List<Integer> categoryIds, int fillOptions) {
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
                case CODE_MAPS -> {
                    CodeMapCategoryDao cmDao = new CodeMapCategoryDao();
                    categories = CodeMapCategoryDao.getCategories(validCategoryIds);
                }
            }
            if (categories != null && categories.isEmpty()) {
                throw new Exception("Given category ids are invalid.");
            }
            return categories;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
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
                case CODE_MAPS -> {
                    CodeMapCategoryDao cmCatDao = new CodeMapCategoryDao();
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
            throw sneakyThrow(thrown);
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
}
