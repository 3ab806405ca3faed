/*
 * Reads and writes rows of BG_POLICIES through BusinessObjectHelper. toForm maps rows to
 * BusinessPolicyForm and toPolicy maps forms to the API BusinessPolicy bean. Creation inserts a
 * minimal row to get the generated id, then runs the same write that updates use, which sets the
 * remaining columns, the user defined fields and the SDI classifications, and then logs the change
 * in AUDIT_HISTORY. Create and update report helper failures during the write as a RequestStatus
 * carrying the exception's message. Deletion also removes the policies' KV_VALUES and
 * SDI_ASSOCIATIONS rows.
 */
package com.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Business policies in the repository (BG_POLICIES), read and written for the signed-in user.
 */
class BusinessPolicyService {

	/**
	 * This is the SET clause for the ten user defined columns. Its placeholders are bound in order
	 * 1 to 10, and the id comes after them.
	 */
	private static final String UDF = "USER_DEFINED_FIELD_1 = ?, USER_DEFINED_FIELD_2 = ?, USER_DEFINED_FIELD_3 = ?,"
			+ " USER_DEFINED_FIELD_4 = ?, USER_DEFINED_FIELD_5 = ?, USER_DEFINED_FIELD_6 = ?, USER_DEFINED_FIELD_7 = ?,"
			+ " USER_DEFINED_FIELD_8 = ?, USER_DEFINED_FIELD_9 = ?, USER_DEFINED_FIELD_10 = ?";
	/**
	 * The object type id of policies, used for SDI rows, deleted KV_VALUES rows and audit history.
	 */
	private static final int POLICY_TYPE = Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID);

	/**
	 * This may be null; userId() then answers null for the created-by, modified-by and audit user.
	 */
	private final UserDetails userDetails;

	BusinessPolicyService() {
		this(null);
	}

	BusinessPolicyService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The policy of that id; a form with id 0 if there is none. */
	BusinessPolicyForm getBusinessPolicy(int policyId) {
		// SELECT * is used because toForm reads most columns by name.
		List<BusinessPolicyForm> forms = BusinessObjectHelper.query("SELECT * FROM BG_POLICIES WHERE ID = ?",
				BusinessPolicyService::toForm, policyId);
		// A missing policy gives a fresh form rather than null.
		return forms.isEmpty() ? new BusinessPolicyForm() : forms.get(0);
	}

	/** One page (page numbers from 0) of the policies in these catalogs; all of them without a page size. */
	List<BusinessPolicy> getBusinessPolicies(List<Integer> catalogIds, int pageNumber, int pageSize) {
		// An empty list would give IN (), so it is answered without a query.
		if (catalogIds.isEmpty()) {
			return new ArrayList<>();
		}
		// The offset is page times size, so page 1 of size 20 starts at row 20. queryPage clamps a
		// negative offset to 0 and drops paging when the size is 0 or less. toPolicy runs two more
		// queries per policy.
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_POLICIES WHERE CATALOG_ID IN (" + BusinessObjectHelper.marks(catalogIds)
				+ ") ORDER BY ID", BusinessPolicyService::toForm, pageNumber * pageSize, pageSize,
				catalogIds.toArray()).stream().map(BusinessPolicyService::toPolicy).collect(Collectors.toList());
	}

	/** The policies of these ids, from offset on, at most limit of them (all without a limit). */
	List<BusinessPolicyForm> getPolicies(List<String> policyIds, int limit, int offset) {
		if (policyIds.isEmpty()) {
			return new ArrayList<>();
		}
		// The ids are parsed to Integer before binding, so a non-numeric id throws
		// NumberFormatException. The parameters here are limit then offset, while queryPage takes
		// offset then limit.
		return BusinessObjectHelper.queryPage("SELECT * FROM BG_POLICIES WHERE ID IN (" + BusinessObjectHelper.marks(policyIds)
				+ ") ORDER BY ID", BusinessPolicyService::toForm, offset, limit,
				policyIds.stream().map(Integer::valueOf).toArray());
	}

	/** The id of the policy of that name in the catalog, 0 if none. */
	int getPolicyId(String catalogId, String name) {
		// The name is compared without case. If several rows match, the first one returned is
		// used.
		List<Integer> ids = BusinessObjectHelper.query("SELECT ID FROM BG_POLICIES WHERE CATALOG_ID = ? AND UPPER(NAME) = UPPER(?)",
				rs -> rs.getInt(1), Integer.parseInt(catalogId), name);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/** Success when another policy of the catalog has the name. */
	static RequestStatus checkNameExists(String catalogId, String name, String excludedId) {
		// Success means the name is taken, not that the check passed.
		return BusinessObjectHelper.checkNameExists("BG_POLICIES", "ID", "CATALOG_ID", "NAME", catalogId, name, excludedId);
	}

	/** Adds the policy; the status's user object is its id. */
	RequestStatus createBusinessPolicy(BusinessPolicyForm form) {
		try {
			// IllegalArgumentException covers a bad date from toDate and a non-numeric value,
			// since NumberFormatException is a subclass of it.
			insert(form);
			RequestStatus status = new RequestStatus(true, "Business Policy created successfully");
			// insert has already stored the generated id on the form.
			status.setUserObject(form.getId());
			return status;
		} catch (DaoException | IllegalArgumentException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Adds the policies and sets their new ids on the forms. */
	RequestStatus createBusinessPolicies(List<BusinessPolicyForm> forms, Object connection, boolean commitLater,
			boolean audit) {
		try {
			// Stops at the first failing form; policies inserted before it stay in the table.
			for (BusinessPolicyForm form : forms) {
				insert(form);
			}
			return new RequestStatus(true, "Business Policies created successfully");
		} catch (DaoException | IllegalArgumentException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	private void insert(BusinessPolicyForm form) {
		// Only the columns a new row needs are inserted here. write fills the rest by id, so it
		// must follow the insert.
		form.setId(BusinessObjectHelper.insert("INSERT INTO BG_POLICIES (CATALOG_ID, NAME, CREATED_BY, CREATED_DATE_TIME)"
				+ " VALUES (?, ?, ?, ?)", form.getCatalogId(), form.getName(), userId(), now()));
		write(form);
		// The history row carries the policy name as details.
		addHistory(form.getId(), "CREATE", form.getName());
	}

	/** Changes the policy of the form's id. */
	RequestStatus updateBusinessPolicy(BusinessPolicyForm form, boolean audit) {
		try {
			// write answers false when no row has the id, and in that case it saves nothing else.
			if (!write(form)) {
				return new RequestStatus(false, "No business policy " + form.getId());
			}
		} catch (DaoException | IllegalArgumentException e) {
			return new RequestStatus(false, e.getMessage());
		}
		// The change is logged only after a successful write.
		addHistory(form.getId(), "UPDATE", form.getName());
		return new RequestStatus(true, "Business Policy updated successfully");
	}

	/** Changes the policies; stops at the first that fails. */
	RequestStatus updateBusinessPolicies(List<BusinessPolicyForm> forms, Object connection, boolean commitLater,
			boolean validate, boolean audit) {
		for (BusinessPolicyForm form : forms) {
			// Forms updated before a failing one keep their changes.
			RequestStatus status = updateBusinessPolicy(form, audit);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, "Business Policies updated successfully");
	}

	private boolean write(BusinessPolicyForm form) {
		// Dates go through toDate, so a start or end date must be null, blank or in
		// Timestamp.valueOf's yyyy-mm-dd hh:mm:ss[.f...] form. Any other form throws
		// IllegalArgumentException.
		int count = BusinessObjectHelper.update("UPDATE BG_POLICIES SET NAME = ?, DEFINITION = ?, DESCRIPTION = ?, NOTES = ?,"
				+ " STATUS = ?, POLICY_VALIDITY = ?, POLICY_START_DATE = ?, POLICY_END_DATE = ?, SDI_FLAG = ?, LAST_MODIFIED_BY = ?,"
				+ " LAST_MODIFIED_DATE_TIME = ? WHERE ID = ?", form.getName(), form.getDefinition(), form.getDescription(),
				form.getNotes(), form.getStatus(), form.getPolicyValidity(), toDate(form.getPolicyStartDate()),
				toDate(form.getPolicyEndDate()), form.isSdiFlag() ? 1 : 0, userId(), now(), form.getId());
		// The user defined fields and SDI rows are saved only when exactly one policy row changed.
		if (count == 1) {
			updateUserDefinedFields(form);
			// This replaces the SDI rows: all existing ones are deleted and the form's list is
			// inserted.
			BusinessObjectHelper.saveSdiAssociations(POLICY_TYPE, form.getId(), form.getSdiAssociationsList());
		}
		return count == 1;
	}

	/** Saves the user defined fields of the form's policy. */
	static RequestStatus updateUserDefinedFields(BusinessPolicyForm form) {
		// A second UPDATE by id writes only the ten user defined columns.
		int count = BusinessObjectHelper.update("UPDATE BG_POLICIES SET " + UDF + " WHERE ID = ?", form.getUserDefinedField_1(),
				form.getUserDefinedField_2(), form.getUserDefinedField_3(), form.getUserDefinedField_4(),
				form.getUserDefinedField_5(), form.getUserDefinedField_6(), form.getUserDefinedField_7(),
				form.getUserDefinedField_8(), form.getUserDefinedField_9(), form.getUserDefinedField_10(), form.getId());
		return new RequestStatus(count == 1, count == 1 ? "User defined fields saved" : "No such business policy");
	}

	RequestStatus deletePolicy(int policyId) {
		List<Integer> ids = new ArrayList<>();
		ids.add(policyId);
		return deletePolicies(ids);
	}

	/** Deletes the policies with their extended property values and SDI classifications. */
	RequestStatus deletePolicies(List<Integer> policyIds) {
		// An empty list would give IN (), so it is refused as a failure.
		if (policyIds.isEmpty()) {
			return new RequestStatus(false, "No business policies to delete");
		}
		String marks = BusinessObjectHelper.marks(policyIds);
		// Dependent rows are deleted even when no policy row matched. Success needs at least one
		// deleted policy row.
		int count = BusinessObjectHelper.update("DELETE FROM BG_POLICIES WHERE ID IN (" + marks + ")", policyIds.toArray());
		BusinessObjectHelper.deleteOfObjects("KV_VALUES", POLICY_TYPE, policyIds);
		BusinessObjectHelper.deleteOfObjects("SDI_ASSOCIATIONS", POLICY_TYPE, policyIds);
		return new RequestStatus(count > 0, count > 0 ? "Business Policy(s) deleted successfully" : "No such business policies");
	}

	private static Timestamp toDate(String date) {
		// Blank text is treated as no date, and other text is trimmed before parsing.
		return date == null || date.trim().isEmpty() ? null : Timestamp.valueOf(date.trim());
	}

	private static String toText(Timestamp date) {
		// Timestamps are turned back into text in the default DB date format, which is what toDate
		// later parses again.
		return date == null ? null : new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).format(date);
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * The row is logged through DatabaseUtil.dataSource, while reads go through the connection
	 * pool.
	 */
	private void addHistory(int policyId, String action, String name) {
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, name, policyId, POLICY_TYPE, userId(), action, false);
	}

	private static BusinessPolicy toPolicy(BusinessPolicyForm form) {
		BusinessPolicy policy = new BusinessPolicy();
		policy.setId(form.getId());
		policy.setCatalogId(form.getCatalogId());
		policy.setObjectTypeId(POLICY_TYPE);
		policy.setName(form.getName());
		policy.setDefinition(form.getDefinition());
		policy.setDescription(form.getDescription());
		policy.setNotes(form.getNotes());
		policy.setStatus(form.getStatus());
		policy.setPublish(form.getPublish());
		policy.setWorkflowStatus(form.getWorkflowStatus());
		// The stored validity text is converted with ExpiryType.getExpiryType.
		policy.setExpiryType(APIConstants.ExpiryType.getExpiryType(form.getPolicyValidity()));
		policy.setPolicyStartDate(form.getPolicyStartDate());
		policy.setPolicyEndDate(form.getPolicyEndDate());
		policy.setSdiFlag(form.isSdiFlag());
		// This adds one query for the SDI classifications, and the audit history below adds
		// another.
		policy.setSDIClassifications(BusinessObjectHelper.getSdiClassifications(POLICY_TYPE, form.getId()));
		policy.setUserDefinedField1(form.getUserDefinedField_1());
		policy.setUserDefinedField2(form.getUserDefinedField_2());
		policy.setUserDefinedField3(form.getUserDefinedField_3());
		policy.setUserDefinedField4(form.getUserDefinedField_4());
		policy.setUserDefinedField5(form.getUserDefinedField_5());
		policy.setUserDefinedField6(form.getUserDefinedField_6());
		policy.setUserDefinedField7(form.getUserDefinedField_7());
		policy.setUserDefinedField8(form.getUserDefinedField_8());
		policy.setUserDefinedField9(form.getUserDefinedField_9());
		policy.setUserDefinedField10(form.getUserDefinedField_10());
		policy.setAuditHistory(AuditHistoryUtil.getAuditHistory(form.getId(), POLICY_TYPE));
		return policy;
	}

	private static BusinessPolicyForm toForm(ResultSet rs) throws SQLException {
		BusinessPolicyForm form = new BusinessPolicyForm();
		form.setId(rs.getInt("ID"));
		form.setCatalogId(rs.getInt("CATALOG_ID"));
		form.setName(rs.getString("NAME"));
		form.setDefinition(rs.getString("DEFINITION"));
		form.setDescription(rs.getString("DESCRIPTION"));
		form.setNotes(rs.getString("NOTES"));
		form.setStatus(rs.getString("STATUS"));
		form.setPolicyValidity(rs.getString("POLICY_VALIDITY"));
		form.setPolicyStartDate(toText(rs.getTimestamp("POLICY_START_DATE")));
		form.setPolicyEndDate(toText(rs.getTimestamp("POLICY_END_DATE")));
		form.setUserDefinedField_1(rs.getString("USER_DEFINED_FIELD_1"));
		form.setUserDefinedField_2(rs.getString("USER_DEFINED_FIELD_2"));
		form.setUserDefinedField_3(rs.getString("USER_DEFINED_FIELD_3"));
		form.setUserDefinedField_4(rs.getString("USER_DEFINED_FIELD_4"));
		form.setUserDefinedField_5(rs.getString("USER_DEFINED_FIELD_5"));
		form.setUserDefinedField_6(rs.getString("USER_DEFINED_FIELD_6"));
		form.setUserDefinedField_7(rs.getString("USER_DEFINED_FIELD_7"));
		form.setUserDefinedField_8(rs.getString("USER_DEFINED_FIELD_8"));
		form.setUserDefinedField_9(rs.getString("USER_DEFINED_FIELD_9"));
		form.setUserDefinedField_10(rs.getString("USER_DEFINED_FIELD_10"));
		form.setPublish(rs.getString("PUBLISH"));
		form.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		form.setWorkflowStatus(rs.getString("WORKFLOW_STATUS"));
		form.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		form.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		// Every row read also queries its SDI associations, so a page of n policies runs n more
		// queries.
		form.setSdiAssociationsList(BusinessObjectHelper.getSdiAssociations(POLICY_TYPE, form.getId()));
		return form;
	}
}
