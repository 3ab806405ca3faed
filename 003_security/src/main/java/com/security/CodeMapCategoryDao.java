/*
 * Reads and writes code-map category rows, either straight on a pooled connection (the insert, so
 * it can read the generated key) or through BusinessObjectHelper's update and query. The audit
 * user is the one from the UserDetails given at construction, or else the createdBy or modifiedBy
 * carried on the category itself. The list methods turn each Category bean into a
 * CodeMappingCategory and call the single-item methods one at a time. Every lookup goes through
 * the private query, which maps all columns and formats both timestamps as text. SQL failures come
 * out as DaoException with the SQL message.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.Category;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.codesetmanager.vo.CodeMappingCategory;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

/**
 * Code-map categories in the repository's CSM_MAP_CATEGORIES table. A parent id of 0 marks a
 * top-level category. Lookups of a missing category answer an empty category (no name).
 */
public class CodeMapCategoryDao {

	private final UserDetails userDetails;

	public CodeMapCategoryDao() {
		this(null);
	}

	public CodeMapCategoryDao(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Adds the category; the status carries its id. */
	public RequestStatus addCategory(CodeMappingCategory category) {
		// With no UserDetails, the category's own creator is written as both creator and last
		// modifier.
		String userId = userDetails == null ? category.getCreatedBy() : userDetails.getUserId();
		// One timestamp is used for both created and modified columns, so a new row starts with
		// equal times.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String sql = "INSERT INTO CSM_MAP_CATEGORIES (PARENT_CATEGORY_ID, CATEGORY_NAME, DESCRIPTION, CREATED_BY, CREATED_DATE_TIME,"
				+ " LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?)";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			statement.setInt(1, category.getParentCategoryId());
			// The name is trimmed here and in the lookups below, so stored names and compared
			// names agree; a null name throws NullPointerException before anything is written.
			statement.setString(2, category.getCategoryName().trim());
			statement.setString(3, category.getDescription());
			statement.setString(4, userId);
			statement.setTimestamp(5, now);
			statement.setString(6, userId);
			statement.setTimestamp(7, now);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				RequestStatus status = new RequestStatus(true);
				// The first generated key column is read as text and becomes the status id.
				status.setId(keys.getString(1));
				return status;
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}

	/** Adds the categories (beans); the connection the callers pass is null. */
	public RequestStatus addCategories(List<Category> categories, Connection connection, boolean commit) {
		for (Category category : categories) {
			// Each insert runs on its own connection; the returned status is true whenever no
			// insert threw.
			addCategory(toCodeMappingCategory(category));
		}
		return new RequestStatus(true);
	}

	/** Saves name, description and parent of the category. */
	public RequestStatus updateCategory(CodeMappingCategory category) {
		String userId = userDetails == null ? category.getModifiedBy() : userDetails.getUserId();
		// Success means at least one row had the CATEGORY_ID, so an unknown id gives a false
		// status rather than an exception.
		return new RequestStatus(BusinessObjectHelper.update("UPDATE CSM_MAP_CATEGORIES SET CATEGORY_NAME = ?, DESCRIPTION = ?, PARENT_CATEGORY_ID = ?,"
				+ " LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE CATEGORY_ID = ?", category.getCategoryName().trim(),
				category.getDescription(), category.getParentCategoryId(), userId, new Timestamp(System.currentTimeMillis()),
				category.getCategoryId()) > 0);
	}

	/** Saves the categories (beans); the connection the callers pass is null. */
	public RequestStatus updateCategories(List<Category> categories, Connection connection, boolean commit) {
		boolean updated = true;
		for (Category category : categories) {
			// The &= keeps going past a failed update, so later categories are still saved: with
			// three categories where the second id is missing, the result is true & false & true =
			// false.
			updated &= updateCategory(toCodeMappingCategory(category)).isRequestSuccess();
		}
		return new RequestStatus(updated);
	}

	public static RequestStatus deleteCategory(CodeMappingCategory category) {
		return new RequestStatus(BusinessObjectHelper.update("DELETE FROM CSM_MAP_CATEGORIES WHERE CATEGORY_ID = ?", category.getCategoryId()) > 0);
	}

	public static RequestStatus deleteCategories(List<Integer> categoryIds) {
		int rows = 0;
		for (Integer id : categoryIds) {
			// Row counts are summed and success needs only one match, so deleting ids 5 and 999
			// where only 5 exists still reports success.
			rows += BusinessObjectHelper.update("DELETE FROM CSM_MAP_CATEGORIES WHERE CATEGORY_ID = ?", id);
		}
		return new RequestStatus(rows > 0);
	}

	/** The id of the category of that name (in any case) under the parent, or 0. */
	public static int getCategoryId(int parentId, String categoryName) {
		// Both sides are upper-cased and the input trimmed, so "Sales " under parent 0 finds a
		// stored "SALES"; with several matches the first row's id is taken.
		List<CodeMappingCategory> found = query("SELECT * FROM CSM_MAP_CATEGORIES WHERE PARENT_CATEGORY_ID = ? AND UPPER(CATEGORY_NAME) = UPPER(?)",
				parentId, categoryName.trim());
		return found.isEmpty() ? 0 : found.get(0).getCategoryId();
	}

	/** The category of the request's id, or an empty one. */
	public static CodeMappingCategory getCategory(CodeMappingCategory request) {
		List<CodeMappingCategory> found = query("SELECT * FROM CSM_MAP_CATEGORIES WHERE CATEGORY_ID = ?", request.getCategoryId());
		// A missing id gives a new, empty category rather than null.
		return found.isEmpty() ? new CodeMappingCategory() : found.get(0);
	}

	public static CodeMappingCategory getCategoryDetails(CodeMappingCategory request) {
		return getCategory(request);
	}

	/** The categories of the given ids that exist. */
	public static List<Category> getCategories(List<Integer> categoryIds) {
		List<Category> categories = new ArrayList<>();
		for (Integer id : categoryIds) {
			// One query per id, so the result follows the input order, skips ids with no row, and
			// repeats a category whose id is listed twice.
			for (CodeMappingCategory found : query("SELECT * FROM CSM_MAP_CATEGORIES WHERE CATEGORY_ID = ?", id)) {
				Category category = new Category();
				category.setId(found.getCategoryId());
				category.setParentId(found.getParentCategoryId());
				category.setName(found.getCategoryName());
				category.setDescription(found.getDescription());
				category.setCategoryType(Category.Type.CODESET_MAPPINGS);
				// Only the user names go into the audit history; both dates are passed as null.
				category.setAuditHistory(new AuditHistory(found.getCreatedBy(), null, found.getModifiedBy(), null));
				categories.add(category);
			}
		}
		return categories;
	}

	/** True when another category of the same name (in any case) is under the same parent. */
	public static boolean categoryExists(CodeMappingCategory category, String mode) {
		// CATEGORY_ID <> ? leaves the category's own row out, so saving a category under its
		// current name is not a clash; with id 7 named "Finance" under parent 3 and row 9
		// "FINANCE" under parent 3, the answer is true.
		return query("SELECT * FROM CSM_MAP_CATEGORIES WHERE PARENT_CATEGORY_ID = ? AND UPPER(CATEGORY_NAME) = UPPER(?) AND CATEGORY_ID <> ?",
				category.getParentCategoryId(), category.getCategoryName().trim(), category.getCategoryId()).size() > 0;
	}

	private static CodeMappingCategory toCodeMappingCategory(Category category) {
		CodeMappingCategory codeMap = new CodeMappingCategory();
		codeMap.setCategoryId(category.getId());
		codeMap.setCategoryName(category.getName());
		codeMap.setDescription(category.getDescription());
		codeMap.setParentCategoryId(category.getParentId());
		// Without an audit history the creator and modifier stay as the new object's defaults.
		if (category.getAuditHistory() != null) {
			codeMap.setCreatedBy(category.getAuditHistory().getCreatedBy());
			codeMap.setModifiedBy(category.getAuditHistory().getLastModifiedBy());
		}
		return codeMap;
	}

	private static List<CodeMappingCategory> query(String sql, Object... params) {
		// A fresh SimpleDateFormat per call is captured by the row mapper, since that class is not
		// safe to share across threads.
		SimpleDateFormat format = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
		return BusinessObjectHelper.query(sql, rs -> {
			CodeMappingCategory category = new CodeMappingCategory();
			category.setCategoryId(rs.getInt("CATEGORY_ID"));
			category.setParentCategoryId(rs.getInt("PARENT_CATEGORY_ID"));
			category.setCategoryName(rs.getString("CATEGORY_NAME"));
			category.setDescription(rs.getString("DESCRIPTION"));
			category.setCreatedBy(rs.getString("CREATED_BY"));
			category.setCreatedDate(format.format(rs.getTimestamp("CREATED_DATE_TIME")));
			category.setModifiedBy(rs.getString("LAST_MODIFIED_BY"));
			category.setModifiedDate(format.format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
			return category;
		}, params);
	}
}
