// Stand-in for the platform's codeset category helper: enterprise codeset categories in the
// repository's CSM_CATEGORIES table (its details find code-map categories too), and deleting the
// codesets in them.
package com.icc.codesetmanager.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.Category;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.RequestStatus;

public class CategoryHelper {

	private final UserDetails userDetails;

	public CategoryHelper() {
		this(null);
	}

	public CategoryHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Adds the category; the status carries its id. */
	public RequestStatus addCategory(CategoryVo vo) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String userId = userDetails == null ? vo.getCreateBy() : userDetails.getUserId();
		RequestStatus status = new RequestStatus(true, "Category added successfully");
		status.setId(String.valueOf(CodesetHelper.Repo.insert("INSERT INTO CSM_CATEGORIES (PARENT_CATEGORY_ID, CATEGORY_NAME,"
				+ " DESCRIPTION, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?)",
				Integer.parseInt(vo.getParentCategoryId()), vo.getCategoryName().trim(), vo.getDescription(), userId, now, userId, now)));
		return status;
	}

	/** Adds the categories; the connection the callers pass is null, each insert opens its own. */
	public RequestStatus addCategories(List<CategoryVo> categoryVos, Connection connection, boolean commit) {
		categoryVos.forEach(this::addCategory);
		return new RequestStatus(true, "Categories added successfully");
	}

	/** Saves name, description and parent of the category. */
	public boolean editCategory(CategoryVo vo) {
		return CodesetHelper.Repo.update("UPDATE CSM_CATEGORIES SET CATEGORY_NAME = ?, DESCRIPTION = ?, PARENT_CATEGORY_ID = ?,"
				+ " LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE CATEGORY_ID = ?", vo.getCategoryName().trim(),
				vo.getDescription(), Integer.parseInt(vo.getParentCategoryId()), vo.getLastModifiedBy(),
				new Timestamp(System.currentTimeMillis()), Integer.parseInt(vo.getCategoryId())) > 0;
	}

	/** Saves the categories (beans); the connection the callers pass is null. */
	public RequestStatus updateCategories(List<Category> categories, Connection connection, boolean commit) {
		boolean updated = true;
		for (Category category : categories) {
			CategoryVo vo = new CategoryVo();
			vo.setCategoryId(String.valueOf(category.getId()));
			vo.setCategoryName(category.getName());
			vo.setDescription(category.getDescription());
			vo.setParentCategoryId(String.valueOf(category.getParentId()));
			vo.setLastModifiedBy(category.getAuditHistory() == null ? null : category.getAuditHistory().getLastModifiedBy());
			updated &= editCategory(vo);
		}
		return new RequestStatus(updated);
	}

	/**
	 * The category, a codeset or a code-map category (their ids never collide), or an empty value
	 * object when there is none of that id.
	 */
	public CategoryVo getCategoryDetails(String categoryId) {
		List<CategoryVo> categories = CodesetHelper.Repo.query("SELECT * FROM CSM_CATEGORIES WHERE CATEGORY_ID = ? UNION ALL"
				+ " SELECT * FROM CSM_MAP_CATEGORIES WHERE CATEGORY_ID = ?", CategoryHelper::toCategoryVo,
				Integer.parseInt(categoryId), Integer.parseInt(categoryId));
		return categories.isEmpty() ? new CategoryVo() : categories.get(0);
	}

	/** The categories of the given ids that exist. */
	public List<Category> getCategories(List<Integer> categoryIds) {
		List<Category> categories = new ArrayList<>();
		for (Integer id : categoryIds) {
			categories.addAll(CodesetHelper.Repo.query("SELECT * FROM CSM_CATEGORIES WHERE CATEGORY_ID = ?", rs -> {
				Category category = new Category();
				category.setId(rs.getInt("CATEGORY_ID"));
				category.setParentId(rs.getInt("PARENT_CATEGORY_ID"));
				category.setName(rs.getString("CATEGORY_NAME"));
				category.setDescription(rs.getString("DESCRIPTION"));
				category.setCategoryType(Category.Type.ENTERPRISE_CODESETS);
				category.setAuditHistory(new AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
						rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
				return category;
			}, id));
		}
		return categories;
	}

	/** The id of the category of that name (in any case) under the parent, or 0. */
	public int getCategoryId(int parentId, String categoryName) {
		List<Integer> ids = CodesetHelper.Repo.query("SELECT CATEGORY_ID FROM CSM_CATEGORIES WHERE PARENT_CATEGORY_ID = ?"
				+ " AND UPPER(CATEGORY_NAME) = UPPER(?)", rs -> rs.getInt(1), parentId, categoryName.trim());
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/**
	 * True when the name is free under the parent. In "edit" mode the category's current name
	 * (oldName) is free too.
	 */
	public boolean validateCategory(String categoryName, String mode, String oldName, int parentId) {
		if ("edit".equalsIgnoreCase(mode) && categoryName.trim().equalsIgnoreCase(oldName)) {
			return true;
		}
		return getCategoryId(parentId, categoryName) == 0;
	}

	public boolean deleteCategory(String categoryId) {
		return CodesetHelper.Repo.update("DELETE FROM CSM_CATEGORIES WHERE CATEGORY_ID = ?", Integer.parseInt(categoryId)) > 0;
	}

	public RequestStatus deleteCategories(List<Integer> categoryIds) {
		int rows = 0;
		for (Integer id : categoryIds) {
			rows += CodesetHelper.Repo.update("DELETE FROM CSM_CATEGORIES WHERE CATEGORY_ID = ?", id);
		}
		return new RequestStatus(rows > 0);
	}

	/** Deletes every version of the codeset (same name in the category). */
	public boolean deleteCodeset(String codesetId, String categoryId) {
		List<Integer> ids = CodesetHelper.Repo.query("SELECT C.CODESET_ID FROM CSM_CODESETS S JOIN CSM_CODESETS C"
				+ " ON C.CATEGORY_ID = S.CATEGORY_ID AND UPPER(C.CODESET_NAME) = UPPER(S.CODESET_NAME)"
				+ " WHERE S.CODESET_ID = ? AND S.CATEGORY_ID = ?", rs -> rs.getInt(1), Integer.parseInt(codesetId),
				Integer.parseInt(categoryId));
		ids.forEach(CodesetHelper::deleteCodesetRow);
		return !ids.isEmpty();
	}

	/** Deletes this version of the codeset only. */
	public RequestStatus deleteCodesetCurrentVer(String codesetId, String categoryId) {
		boolean found = !CodesetHelper.Repo.query("SELECT 1 FROM CSM_CODESETS WHERE CODESET_ID = ? AND CATEGORY_ID = ?", rs -> 1,
				Integer.parseInt(codesetId), Integer.parseInt(categoryId)).isEmpty();
		if (found) {
			CodesetHelper.deleteCodesetRow(Integer.parseInt(codesetId));
		}
		return new RequestStatus(found);
	}

	private static CategoryVo toCategoryVo(ResultSet rs) throws SQLException {
		CategoryVo vo = new CategoryVo();
		vo.setCategoryId(rs.getString("CATEGORY_ID"));
		vo.setParentCategoryId(rs.getString("PARENT_CATEGORY_ID"));
		vo.setCategoryName(rs.getString("CATEGORY_NAME"));
		vo.setDescription(rs.getString("DESCRIPTION"));
		vo.setCreateBy(rs.getString("CREATED_BY"));
		vo.setCreatedDate(CodesetHelper.format(rs.getTimestamp("CREATED_DATE_TIME")));
		vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		vo.setLastModifiedDate(CodesetHelper.format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return vo;
	}
}
