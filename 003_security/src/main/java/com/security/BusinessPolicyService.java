package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import com.ads.businessglossary.form.BusinessPolicyForm;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;

/**
 * Business policies in the repository (BG_POLICIES), read and written for the signed-in user.
 */
class BusinessPolicyService {

	private final UserDetails userDetails;

	BusinessPolicyService() {
		this(null);
	}

	BusinessPolicyService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The policy of that id; a form with id 0 if there is none. */
	BusinessPolicyForm getBusinessPolicy(int policyId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT * FROM BG_POLICIES WHERE ID = ?")) {
			statement.setInt(1, policyId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? toForm(rs) : new BusinessPolicyForm();
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read business policy " + policyId + ": " + e.getMessage());
		}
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
		return form;
	}

	private static String toText(Timestamp date) {
		return date == null ? null : new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).format(date);
	}
}
