package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.util.CodesetMapHelper;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.codesetmanager.vo.CodeMappingCategory;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.exceptions.DaoException;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service for code set categories: add, update and delete for both enterprise code set and code
 * map categories, plus code value checks. Every public call reads the current user from
 * codesetManagerUtil, so that field must be set before use.
 */
public class CodesetService {

	private static final Logger logger = LogManager.getLogger(CodesetService.class);

	public CodesetManagerUtil codesetManagerUtil;
	private ObjectMapper objectMapper;

	/**
	 * Checks one code value in a fixed order and returns at the first failure, so only one message
	 * is reported. Length limits apply to trimmed text, but the tilde checks run on the raw
	 * strings. When everything passes and no stored code value matches the id, the result is a
	 * success.
	 */
	private static RequestStatus validateCodeValue(CodeValue codeValue) {
		RequestStatus requestStatus = new RequestStatus(true);

		if (codeValue.getName() == null || "".equals(codeValue.getName().trim())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code name is mandatory");
			return requestStatus;
		}

		if (codeValue.getValue() == null || "".equals(codeValue.getValue().trim())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code value is mandatory");
			return requestStatus;
		}

		if (codeValue.getName().trim().length() > 255) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Name does not allow more than 255 characters");
			return requestStatus;
		}

		if (codeValue.getDescription().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Description does not allow more than 4000 characters");
			return requestStatus;
		}

		if (codeValue.getValue().trim().length() > 255) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Value does not allow more than 255 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField1().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 1 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField2().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 2 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField3().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 3 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField4().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 4 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField5().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 5 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField6().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 6 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField7().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 7 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField8().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 8 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField9().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 9 does not allow more than 4000 characters");
			return requestStatus;
		}
		if (codeValue.getUserDefinedField10().trim().length() > 4000) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("User defined field 10 does not allow more than 4000 characters");
			return requestStatus;
		}

		Pattern pattern = Pattern.compile("[~]");

		Matcher matcher1 = pattern.matcher(codeValue.getName());
		boolean matcher1Found = matcher1.find();
		if (matcher1Found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Name should not contain Tilde(~)");
			return requestStatus;
		}

		matcher1 = pattern.matcher(codeValue.getValue());
		matcher1Found = matcher1.find();
		if (matcher1Found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Value should not contain Tilde(~)");
			return requestStatus;
		}

		matcher1 = pattern.matcher(codeValue.getDescription());
		matcher1Found = matcher1.find();
		if (matcher1Found) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Code Description should not contain Tilde(~)");
			return requestStatus;
		}

		// An end date without a start date is rejected. An end date equal to the start date is
		// allowed, because before() is strict.
		if (codeValue.getStartDate() == null && codeValue.getEndDate() != null) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Start Date cannot be empty");
			return requestStatus;
		}

		if (codeValue.getStartDate() != null && codeValue.getEndDate() != null
				&& codeValue.getEndDate().before(codeValue.getStartDate())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("End Date should not be less than Start Date");
			return requestStatus;
		}

		CodeVo vo = null;

		new CodeValueHelper();
		try {
			// The id is turned into a string for the lookup. A missing row, or one with an empty
			// code set id, is treated as a new value and passes.
			vo = CodeValueHelper.getCodeValueById(codeValue.getId() + "");
			if (vo == null || "".equals(vo.getCodesetId())) {
				return requestStatus;
			}
			// Any case of "y" counts as logically deleted.
			if ("y".equalsIgnoreCase(vo.getDeleteFlag())) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage(
						"You cannot update the given codevalue(s) as some of them are logically deleted");
				return requestStatus;
			}
			List<Integer> list = new ArrayList<>();
			list.add(Integer.valueOf(vo.getCodesetId()));
			RequestStatus codesetStatus = CodeValueHelper.validateCodesets(list);
			if (!codesetStatus.isRequestSuccess()) {
				return requestStatus;
			}
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage(
					"You cannot update the given codevalue(s) as some of them are retired/archived/published");
			return requestStatus;
		} catch (DaoException e) {
			logger.error("Exception Occured validateCodeValue method: {}", e.getMessage());
			return requestStatus;
		}

	}

	/**
	 * Adds one category after two permission checks. The object-level check runs on the root of
	 * the parent's tree, and the functional check uses the permission string. Both run before
	 * validateCategory, so a denied user never sees validation messages.
	 */
	public final RequestStatus addCategory(Category category) {
		Category.Type type = category.getCategoryType();
		RequestStatus requestStatus = new RequestStatus();

		// A parent id of 0 means a top-level category, and negative ids are rejected. Top-level
		// adds need the ".add" permission, while sub-categories need ".subcat".
		if (category.getParentId() < 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid parent category id");
			return requestStatus;
		}
		String permission = "";

		if (type == Category.Type.ENTERPRISE_CODESETS) {
			if (category.getParentId() != 0) {
				permission = "com.ads.mm.permission.cm.entcds.cats.subcat";
			} else {
				permission = "com.ads.mm.permission.cm.entcds.cats.add";
			}
		} else {
			if (category.getParentId() != 0) {
				permission = "com.ads.mm.permission.cm.codemaps.cats.subcat";
			} else {
				permission = "com.ads.mm.permission.cm.codemaps.cats.add";
			}
		}
		String objectTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";
		// The root is found from the parent id, because the new category has no id yet. For a
		// top-level add it stays 0 and is never used.
		int rootCategoryId = category.getParentId() == 0 ? 0
				: getRootCategoryId(category.getParentId(), objectTypeId);
		// Top-level adds skip the object-level check, so only the functional permission applies to
		// them.
		if ((category.getParentId() == 0)
				|| (category.getParentId() != 0
						&& CodesetPermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
								codesetManagerUtil.getUserDetails().getUserId()))) {
			if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, permission)) {
				requestStatus = validateCategory(category);
				if (!requestStatus.isRequestSuccess()) {
					return requestStatus;
				}

				switch (type) {
				case ENTERPRISE_CODESETS:
					CategoryVo vo = new CategoryVo();
					vo = copyCategoryToVo(category, vo);
					CategoryHelper helper = new CategoryHelper(codesetManagerUtil.getUserDetails());
					requestStatus = helper.addCategory(vo);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category added successfully");
					}
					break;

				case CODESET_MAPPINGS:
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao(codesetManagerUtil.getUserDetails());
					CodeMappingCategory codeMap = copyCategoryToCodeMappingCategory(category,
							new CodeMappingCategory());
					requestStatus = codeMapCategoryDao.addCategory(codeMap);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category added successfully");
					}
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}

	/**
	 * Convenience wrapper that builds a category with an empty description and applies the same
	 * rules as addCategory.
	 */
	public final RequestStatus addNamedCategory(Category.Type categoryType, int parentId, String categoryName) {
		Category category = new Category();
		category.setParentId(parentId);
		category.setName(categoryName);
		category.setCategoryType(categoryType);
		category.setDescription("");
		return addCategory(category);
	}

	/**
	 * Adds a batch of categories. Each entry is checked on its own, and rejected ones are reported
	 * under "INVALID_IDS" as "name--message", while the rest are saved. Creator and last modifier
	 * are set to the current user before any checks.
	 */
	public final RequestStatus addCategories(List<Category> categories) {
		RequestStatus requestStatus = new RequestStatus();
		String currentUserId = codesetManagerUtil.getUserDetails().getUserId();
		categories.stream().forEach(e -> {
			AuditHistory auditHistory = new AuditHistory();
			auditHistory.setCreatedBy(currentUserId);
			auditHistory.setLastModifiedBy(currentUserId);
			e.setAuditHistory(auditHistory);
		});
		List<Category> validatedList = new ArrayList<Category>();
		List<Category> codeMapsCategory = null;
		List<Category> enterpriseCodesets = null;
		List<String> invalidList = new ArrayList<String>();
		List<String> validationList = new ArrayList<String>();
		// Keys are "name:parentId" taken from the whole input, so the same name under different
		// parents is not a duplicate.
		categories.forEach(e -> validationList.add(e.getName() + ":" + e.getParentId()));
		for (Category category : categories) {
			String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
					: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
			String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? "CSM_CODESET_CATEGORY"
					: "CSM_CODEMAP_CATEGORY";
			int rootCategoryId = category.getParentId() == 0 ? 0
					: getRootCategoryId(category.getParentId(), objectTypeId);
			String permission = "";
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				permission = category.getParentId() != 0 ? "com.ads.mm.permission.cm.entcds.cats.subcat"
						: "com.ads.mm.permission.cm.entcds.cats.add";
			} else {
				permission = category.getParentId() != 0 ? "com.ads.mm.permission.cm.codemaps.cats.subcat"
						: "com.ads.mm.permission.cm.codemaps.cats.add";
			}
			if ((category.getParentId() == 0)
					|| (category.getParentId() != 0 && CodesetPermissionChecker.checkPermission(codesetManagerUtil,
							objectType, rootCategoryId + "", codesetManagerUtil.getUserDetails().getUserId()))) {
				if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, permission)) {
					requestStatus = validateCategory(category);
					if (!requestStatus.isRequestSuccess()) {
						invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
					} else {
						validatedList.add(category);
					}
					// When a key occurs more than once, every occurrence is dropped, not just the
					// later ones. The check runs even after validation fails, so one entry can
					// appear twice in the invalid list.
					if (!ApplicationUtil.isNullOrEmpty(category.getName())
							&& Collections.frequency(validationList,
									(category.getName() + ":" + category.getParentId())) > 1) {
						invalidList.add(category.getName() + "--same category name found in the list");
						validatedList.remove(category);
					}
				} else {
					requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
					invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
				}
			} else {
				requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
				invalidList.add(category.getName() + "--" + requestStatus.getStatusMessage());
			}
		}

		codeMapsCategory = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.CODESET_MAPPINGS)
				.collect(Collectors.toList());
		enterpriseCodesets = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.ENTERPRISE_CODESETS)
				.collect(Collectors.toList());
		// This forces failure when no valid entry is left, since requestStatus may still hold the
		// last per-entry status at this point.
		requestStatus.setRequestSuccess(false);
		if (enterpriseCodesets != null && !enterpriseCodesets.isEmpty()) {
			CategoryHelper helper = new CategoryHelper(codesetManagerUtil.getUserDetails());
			List<CategoryVo> categoryVos = new ArrayList<CategoryVo>();
			enterpriseCodesets.stream().map(item -> {
				CategoryVo categoryVo = new CategoryVo();
				categoryVo.setCategoryName(item.getName());
				categoryVo.setDescription(item.getDescription());
				categoryVo.setParentCategoryId(item.getParentId() + "");
				return categoryVo;
			}).map(this::prepareCategoryVo).map(this::finishCategoryVo).forEach(e -> {
				categoryVos.add(e);
			});
			// Enterprise categories are saved first, then code map categories. When both kinds are
			// present, the returned status is the code map result.
			requestStatus = helper.addCategories(categoryVos, null, false);
		}
		if (codeMapsCategory != null && !codeMapsCategory.isEmpty()) {
			CodeMapCategoryDao dao = new CodeMapCategoryDao();
			requestStatus = dao.addCategories(codeMapsCategory, null, false);
		}
		if (!invalidList.isEmpty()) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("INVALID_IDS", invalidList);
			requestStatus.setUserObject(data);
		}
		if (requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Categories added successfully");
		} else {
			requestStatus.setStatusMessage("Failed to add categories");
		}
		return requestStatus;

	}

	/**
	 * Updates one category. It needs a positive id and a parent id of at least 0, then passes the
	 * object-level check on its root and the ".edit" permission before validation.
	 */
	public final RequestStatus updateCategory(Category category) {
		Category.Type type = category.getCategoryType();
		RequestStatus requestStatus = new RequestStatus();

		if (category.getId() <= 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Category id is mandatory");
			return requestStatus;
		}

		if (category.getParentId() < 0) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid parent category id");
			return requestStatus;
		}

		String permission = "";

		if (type == Category.Type.ENTERPRISE_CODESETS) {
			permission = "com.ads.mm.permission.cm.entcds.cats.edit";

		} else {
			permission = "com.ads.mm.permission.cm.codemaps.cats.edit";

		}
		String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
				? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
				? "CSM_CODESET_CATEGORY"
				: "CSM_CODEMAP_CATEGORY";
		// Unlike add, the root is resolved from the category's own id. A category with parent 0 is
		// its own root.
		int rootCategoryId = category.getParentId() == 0 ? category.getId()
				: getRootCategoryId(category.getId(), objectTypeId);
		if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, permission)) {
				requestStatus = validateCategory(category);
				if (!requestStatus.isRequestSuccess()) {
					return requestStatus;
				}

				CategoryHelper categoryHelper = new CategoryHelper();
				CategoryVo categoryDetails = categoryHelper.getCategoryDetails(category.getId()+"");
				// If the name is unchanged, ignoring case, the uniqueness check is skipped so a
				// category can be saved under its current name. Otherwise, a false result from
				// validateCategory on the helper means the name is already taken under that
				// parent.
				boolean isCategoryExists = categoryDetails.getCategoryName().equalsIgnoreCase(category.getName());
				if (!isCategoryExists) {
					isCategoryExists = new CategoryHelper().validateCategory(category.getName(), "show", null,
							category.getParentId());
					if (!isCategoryExists) {
						requestStatus = new RequestStatus(false, category.getName() + " already exists");
						return requestStatus;
					}
				}

				switch (type) {
				case ENTERPRISE_CODESETS:
					CategoryVo vo = new CategoryVo();
					vo = copyCategoryToVo(category, vo);
					categoryHelper = new CategoryHelper();
					if (categoryHelper.editCategory(vo)) {
						requestStatus.setRequestSuccess(true);

					} else {
						requestStatus.setRequestSuccess(false);

					}
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category updated successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to update category");
					break;

				case CODESET_MAPPINGS:
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao();
					CodeMappingCategory codeMap = copyCategoryToCodeMappingCategory(category,
							new CodeMappingCategory());
					requestStatus = codeMapCategoryDao.updateCategory(codeMap);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category updated successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to update category");
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}

	/**
	 * Updates a batch of categories. Only the last modifier is set. Rejected entries go to
	 * "INVALID_IDS", keyed by id, or by name when the id is missing.
	 */
	public final RequestStatus updateCategories(List<Category> categories) {

		RequestStatus requestStatus = new RequestStatus();
		String currentUserId = codesetManagerUtil.getUserDetails().getUserId();
		categories.stream().forEach(e -> {
			AuditHistory auditHistory = new AuditHistory();
			auditHistory.setLastModifiedBy(currentUserId);
			e.setAuditHistory(auditHistory);
		});
		List<Category> codeMapsCategory = null;
		List<Category> enterpriseCodesets = null;
		List<Category> validatedList = new ArrayList<>();
		List<String> invalidList = new ArrayList<String>();
		List<String> validationList = new ArrayList<String>();
		CategoryHelper categoryHelper = new CategoryHelper();
		for (Category category : categories) {
			String objectTypeId = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
					: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
			String objectType = category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS
					? "CSM_CODESET_CATEGORY"
					: "CSM_CODEMAP_CATEGORY";
			// Root lookup follows the same rule as updateCategory: a category with parent 0 is its
			// own root.
			int rootCategoryId = category.getParentId() == 0 ? category.getId()
					: getRootCategoryId(category.getId(), objectTypeId);
			String permission = "";
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				permission = "com.ads.mm.permission.cm.entcds.cats.edit";
			} else {
				permission = "com.ads.mm.permission.cm.codemaps.cats.edit";
			}
			if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
					codesetManagerUtil.getUserDetails().getUserId())) {
				if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, permission)) {
					if (category.getId() <= 0) {
						invalidList.add(category.getName() + "--Category id is mandatory");
					} else {
						requestStatus = validateCategory(category);
						if (!requestStatus.isRequestSuccess()) {
							invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
						} else if (validationList.contains(category.getName() + ":" + category.getParentId())) {
							invalidList.add(category.getName() + "--same category name found in the given list");
						} else {
							validationList.add(category.getName() + ":" + category.getParentId());
							validatedList.add(category);
						}
					}
				} else {
					requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
					invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
				}
			} else {
				requestStatus = codesetManagerUtil.permissionDeniedStatus(permission);
				invalidList.add(category.getId() + "--" + requestStatus.getStatusMessage());
			}

		}
		codeMapsCategory = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.CODESET_MAPPINGS)
				.collect(Collectors.toList());
		enterpriseCodesets = validatedList.stream()
				.filter(temp -> temp.getCategoryType() == Category.Type.ENTERPRISE_CODESETS)
				.collect(Collectors.toList());
		// This forces failure when neither batch runs. If both kinds are present, the code map
		// result decides the final status and message.
		requestStatus.setRequestSuccess(false);
		if (enterpriseCodesets != null && !enterpriseCodesets.isEmpty()) {
			requestStatus = categoryHelper.updateCategories(enterpriseCodesets, null, false);
		}
		if (codeMapsCategory != null && !codeMapsCategory.isEmpty()) {
			CodeMapCategoryDao dao = new CodeMapCategoryDao();
			requestStatus = dao.updateCategories(codeMapsCategory, null, false);
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Categories updated successfully");
			}
		}
		if (!invalidList.isEmpty()) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("INVALID_IDS", invalidList);
			requestStatus.setUserObject(data);

		}
		if (requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Categories updated successfully");

		}
		if (!requestStatus.isRequestSuccess()) {
			requestStatus.setStatusMessage("Failed to update categories");

		}
		return requestStatus;

	}

	/**
	 * Deletes a category after the object-level and ".delete" permission checks. The category must
	 * have no code sets or code maps and no subcategories.
	 */
	public final RequestStatus deleteCategory(Category.Type type, int categoryId) {
		RequestStatus requestStatus = new RequestStatus();

		String objectTypeId = type == Category.Type.ENTERPRISE_CODESETS ? AMMObjectTypes.CSM_CODESET_CATEGORY_ID
				: AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID;
		String objectType = type == Category.Type.ENTERPRISE_CODESETS ? "CSM_CODESET_CATEGORY" : "CSM_CODEMAP_CATEGORY";
		int rootCategoryId = 0;
		// For id 0, the existence check is skipped and the permission check runs against root "0".
		// For any other id, a lookup that returns no name is reported as an invalid id before any
		// permission check.
		if (categoryId != 0) {
			CategoryHelper categoryHelper = new CategoryHelper();
			CategoryVo categoryDetails = categoryHelper.getCategoryDetails(categoryId+"");
			if (ApplicationUtil.isNullOrEmpty(categoryDetails.getCategoryName())) {
				requestStatus = new RequestStatus(false, "Invalid category id");
				return requestStatus;
			}
			rootCategoryId = getRootCategoryId(categoryId, objectTypeId);
		}

		String permission = type == Category.Type.ENTERPRISE_CODESETS
				? "com.ads.mm.permission.cm.entcds.cats.delete"
				: "com.ads.mm.permission.cm.codemaps.cats.delete";
		if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, objectType, rootCategoryId + "",
				codesetManagerUtil.getUserDetails().getUserId())) {
			if (CodesetPermissionChecker.checkPermission(codesetManagerUtil, permission)) {

				switch (type) {

				case ENTERPRISE_CODESETS:
					CodesetHelper codesetHelper = new CodesetHelper();
					// The eligibility check runs before the delete, so a non-empty category is
					// never removed. Its refusal message differs from a failed delete.
					if (!codesetHelper.isCategoryEligibleForDelete(categoryId + "")) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage(
								"Category cannot be deleted as it contains codesets or subcategories");
						return requestStatus;
					}

					CategoryHelper categoryHelper = new CategoryHelper();
					if (categoryHelper.deleteCategory(categoryId + "")) {
						requestStatus.setRequestSuccess(true);
					} else {
						requestStatus.setRequestSuccess(false);
					}
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category deleted successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to delete category");
					break;

				case CODESET_MAPPINGS:
					CodesetMapHelper helper = new CodesetMapHelper();
					// Same eligibility rule for code map categories, checked through the code map
					// helper.
					if (!helper.isCategoryEligibleForDelete(categoryId + "")) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage(
								"Category cannot be deleted as it contains codemaps or subcategories");
						return requestStatus;
					}
					CodeMapCategoryDao codeMapCategoryDao = new CodeMapCategoryDao();
					CodeMappingCategory codeMapsCategory = new CodeMappingCategory();
					codeMapsCategory.setCategoryId(categoryId);
					requestStatus = codeMapCategoryDao.deleteCategory(codeMapsCategory);
					if (requestStatus.isRequestSuccess()) {
						requestStatus.setStatusMessage("Category deleted successfully");
						return requestStatus;
					}
					requestStatus.setStatusMessage("Failed to delete category");
					break;
				}
			} else {
				return codesetManagerUtil.permissionDeniedStatus(permission);
			}
		} else {
			return codesetManagerUtil.permissionDeniedStatus(permission);
		}
		return requestStatus;
	}

}
