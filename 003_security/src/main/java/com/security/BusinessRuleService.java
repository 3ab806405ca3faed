/*
 * Reads and writes rows of BG_BUSINESS_RULES through BusinessObjectHelper. Each row becomes a
 * BusinessRuleForm through toForm, and API callers get it as a BusinessRule through toRule.
 * Creating a rule takes two steps: insert stores the catalog, name and creator and takes the new
 * id, then write fills the other columns by that id and saves the SDI associations. An audit
 * history entry follows both steps. Updates reuse write, and the bulk create, update and delete
 * calls run the single-rule steps over a list. The user details given at construction supply the
 * user id stamped on rows and history entries.
 */
package com.security;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Business rules in the repository (BG_BUSINESS_RULES), read and written for the signed-in user.
 */
class BusinessRuleService {

	/**
	 * Object type id of rules, parsed once when the class loads; it keys the SDI associations,
	 * extended property values and audit history of rules.
	 */
	private static final int RULE_TYPE = Integer.parseInt(AMMObjectTypes.BGM_RULE_ID);

	/**
	 * Null when built with the no-argument constructor, and then userId returns null for every row
	 * and history entry written.
	 */
	private final UserDetails userDetails;

	BusinessRuleService() {
		this(null);
	}

	BusinessRuleService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The rule of that id; a form with id 0 if there is none. */
	BusinessRuleForm getBusinessRule(int ruleId) {
		// Each row found becomes a form through toForm, which also loads that rule's SDI
		// associations; only the first form is returned.
		List<BusinessRuleForm> forms = BusinessObjectHelper.query("SELECT * FROM BG_BUSINESS_RULES WHERE ID = ?",
				BusinessRuleService::toForm, ruleId);
		return forms.isEmpty() ? new BusinessRuleForm() : forms.get(0);
	}

	/** One page (page numbers from 0) of the rules in these catalogs; all of them without a page size. */
	List<BusinessRuleForm> getBusinessRules(List<Integer> catalogIds, Connection connection, boolean trash, int pageNumber,
			int pageSize) {
		// An IN list needs at least one value, so an empty catalog list returns an empty result
		// before any SQL is built.
		if (catalogIds.isEmpty()) {
			return new ArrayList<>();
		}
		// The offset is page times size, so page 2 with 25 per page starts at row 50. ORDER BY ID
		// keeps the pages in the same order between calls, and each catalog id fills its own bind
		// mark.
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_BUSINESS_RULES WHERE CATALOG_ID IN ("
				+ BusinessObjectHelper.marks(catalogIds) + ") ORDER BY ID", BusinessRuleService::toForm, pageNumber * pageSize, pageSize,
				catalogIds.toArray());
	}

	/** The same rules as business objects. */
	List<BusinessObject> getBusinessObjects(List<Integer> catalogIds, Connection connection, boolean trash, int pageNumber,
			int pageSize) {
		// Each form goes through toRule, which runs two more lookups per rule, one for SDI
		// classifications and one for audit history.
		return getBusinessRules(catalogIds, connection, trash, pageNumber, pageSize).stream()
				.map(BusinessRuleService::toRule).collect(Collectors.toList());
	}

	/** The rules of these ids, from offset on, at most limit of them (all without a limit). */
	List<BusinessRule> getRules(List<Integer> ruleIds, int limit, int offset) {
		if (ruleIds.isEmpty()) {
			return new ArrayList<>();
		}
		// Unlike getBusinessRules, the caller gives the row offset directly rather than a page
		// number.
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_BUSINESS_RULES WHERE ID IN (" + BusinessObjectHelper.marks(ruleIds)
				+ ") ORDER BY ID", BusinessRuleService::toForm, offset, limit, ruleIds.toArray())
				.stream().map(BusinessRuleService::toRule).collect(Collectors.toList());
	}

	/** The id of the rule of that name in the catalog, 0 if none. */
	int getRuleId(String catalogId, String name) {
		// Names compare case-insensitively, so "Check" and "CHECK" match. A catalogId that is not
		// a number throws NumberFormatException from parseInt. With no ORDER BY, the database
		// decides which of several matching rows comes first.
		List<Integer> ids = BusinessObjectHelper.query(
				"SELECT ID FROM BG_BUSINESS_RULES WHERE CATALOG_ID = ? AND UPPER(NAME) = UPPER(?)", rs -> rs.getInt(1),
				Integer.parseInt(catalogId), name);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/** Success when another rule of the catalog has the name. */
	static RequestStatus checkNameExists(String catalogId, String name, String excludedId) {
		// The table and column names tell the shared helper where rules keep their id, catalog and
		// name, and excludedId lets the rule being edited be left out of the check.
		return BusinessObjectHelper.checkNameExists("BG_BUSINESS_RULES", "ID", "CATALOG_ID", "NAME", catalogId, name,
				excludedId);
	}

	/** Adds the rule; the status's user object is its id. */
	RequestStatus createBusinessRule(BusinessRuleForm form) {
		// A DaoException from insert or its later steps becomes a failed status carrying the
		// exception's message; other exceptions reach the caller.
		try {
			insert(form);
			RequestStatus status = new RequestStatus(true, "Business Rule created successfully");
			// insert has already put the generated id on the form, so it is read back from there.
			status.setUserObject(form.getId());
			return status;
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Adds the rules and sets their new ids on the forms. */
	RequestStatus createBusinessRules(List<BusinessRuleForm> forms, Connection connection, boolean commitLater,
			boolean audit) {
		try {
			// The first failure ends the loop. Rules inserted before it are not removed here, and
			// the returned status does not say how many succeeded.
			for (BusinessRuleForm form : forms) {
				insert(form);
			}
			return new RequestStatus(true, "Business Rules created successfully");
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	private void insert(BusinessRuleForm form) {
		// Only the columns needed to create the row go in here. The returned id is set on the form
		// first because write updates by that id.
		form.setId(BusinessObjectHelper.insert("INSERT INTO BG_BUSINESS_RULES (CATALOG_ID, NAME, CREATED_BY, CREATED_DATE_TIME)"
				+ " VALUES (?, ?, ?, ?)", form.getCatalogId(), form.getName(), userId(), now()));
		// write fills the remaining columns and saves the SDI associations; its result is not
		// checked because the row was just added.
		write(form);
		addHistory(form.getId(), "CREATE", form.getName());
	}

	/** Changes the rule of the form's id. */
	RequestStatus updateBusinessRule(BusinessRuleForm form, boolean audit) {
		// write returns false unless exactly one row changed, as when no rule has that id, and
		// then no history entry is added.
		if (!write(form)) {
			return new RequestStatus(false, "No business rule " + form.getId());
		}
		addHistory(form.getId(), "UPDATE", form.getName());
		return new RequestStatus(true, "Business Rule updated successfully");
	}

	/** Changes the rules; stops at the first that fails. */
	RequestStatus updateBusinessRules(List<BusinessRuleForm> forms, Connection connection, boolean commitLater,
			boolean validate, boolean audit) {
		for (BusinessRuleForm form : forms) {
			RequestStatus status = updateBusinessRule(form, audit);
			// Forms before the failing one stay updated, and the failing form's own status goes
			// back unchanged.
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, "Business Rules updated successfully");
	}

	private boolean write(BusinessRuleForm form) {
		// The SDI flag is stored as 1 or 0 to match toForm, which reads only 1 as true. The
		// modifier and time are set on every write, creation included.
		int count = BusinessObjectHelper.update("UPDATE BG_BUSINESS_RULES SET NAME = ?, DEFINITION = ?, DESCRIPTION = ?,"
				+ " NOTES = ?, OBJECTIVE = ?, CRITICALITY = ?, STATUS = ?, SDI_FLAG = ?, LAST_MODIFIED_BY = ?,"
				+ " LAST_MODIFIED_DATE_TIME = ? WHERE ID = ?", form.getName(), form.getDefinition(), form.getDescription(),
				form.getNotes(), form.getObjective(), form.getCriticality(), form.getStatus(), form.isSdiFlag() ? 1 : 0,
				userId(), now(), form.getId());
		// Associations are saved only when exactly one row was updated, so a missing id leaves
		// them untouched.
		if (count == 1) {
			BusinessObjectHelper.saveSdiAssociations(RULE_TYPE, form.getId(), form.getSdiAssociationsList());
		}
		return count == 1;
	}

	RequestStatus deleteRule(int ruleId) {
		List<Integer> ids = new ArrayList<>();
		ids.add(ruleId);
		return deleteRules(ids);
	}

	/** Deletes the rules with their extended property values and SDI classifications. */
	RequestStatus deleteRules(List<Integer> ruleIds) {
		// An empty list is reported as a failure, not as a successful no-op.
		if (ruleIds.isEmpty()) {
			return new RequestStatus(false, "No business rules to delete");
		}
		String marks = BusinessObjectHelper.marks(ruleIds);
		int count = BusinessObjectHelper.update("DELETE FROM BG_BUSINESS_RULES WHERE ID IN (" + marks + ")", ruleIds.toArray());
		// Extended property values and SDI rows for the ids are removed whatever the count is,
		// even for ids that had no rule row.
		BusinessObjectHelper.deleteOfObjects("KV_VALUES", RULE_TYPE, ruleIds);
		BusinessObjectHelper.deleteOfObjects("SDI_ASSOCIATIONS", RULE_TYPE, ruleIds);
		// Success needs at least one rule row removed: for ids [5, 9] where only 5 exists, count
		// is 1 and the call succeeds.
		return new RequestStatus(count > 0, count > 0 ? "Business Rule(s) deleted successfully" : "No such business rules");
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private void addHistory(int ruleId, String action, String name) {
		// Each entry records the rule name, its id, the rule object type and the current user id,
		// written through DatabaseUtil.dataSource.
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, name, ruleId, RULE_TYPE, userId(), action, false);
	}

	/**
	 * Copies the form's fields and adds the rule object type, SDI classifications and audit
	 * history. Publish, maturity level and data value score are not copied.
	 */
	private static BusinessRule toRule(BusinessRuleForm form) {
		BusinessRule rule = new BusinessRule();
		rule.setId(form.getId());
		rule.setCatalogId(form.getCatalogId());
		rule.setObjectTypeId(RULE_TYPE);
		rule.setName(form.getName());
		rule.setDefinition(form.getDefinition());
		rule.setDescription(form.getDescription());
		rule.setNotes(form.getNotes());
		rule.setObjective(form.getObjective());
		rule.setCriticality(form.getCriticality());
		rule.setStatus(form.getStatus());
		rule.setWorkflowStatus(form.getWorkflowStatus());
		rule.setSdiFlag(form.isSdiFlag());
		rule.setSDIClassifications(BusinessObjectHelper.getSdiClassifications(RULE_TYPE, form.getId()));
		rule.setAuditHistory(AuditHistoryUtil.getAuditHistory(form.getId(), RULE_TYPE));
		return rule;
	}

	/**
	 * Maps one row. An SDI_FLAG other than 1 reads as false, and getInt gives 0 for a NULL ID or
	 * CATALOG_ID. Each row costs one more lookup for its SDI associations.
	 */
	private static BusinessRuleForm toForm(ResultSet rs) throws SQLException {
		BusinessRuleForm form = new BusinessRuleForm();
		form.setId(rs.getInt("ID"));
		form.setCatalogId(rs.getInt("CATALOG_ID"));
		form.setName(rs.getString("NAME"));
		form.setDefinition(rs.getString("DEFINITION"));
		form.setDescription(rs.getString("DESCRIPTION"));
		form.setNotes(rs.getString("NOTES"));
		form.setObjective(rs.getString("OBJECTIVE"));
		form.setCriticality(rs.getString("CRITICALITY"));
		form.setStatus(rs.getString("STATUS"));
		form.setPublish(rs.getString("PUBLISH"));
		form.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		form.setWorkflowStatus(rs.getString("WORKFLOW_STATUS"));
		form.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		form.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		form.setSdiAssociationsList(BusinessObjectHelper.getSdiAssociations(RULE_TYPE, form.getId()));
		return form;
	}
}
