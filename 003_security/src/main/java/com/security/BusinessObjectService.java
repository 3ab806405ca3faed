package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.BusinessRuleForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;

/**
 * Business rules in the repository (BG_BUSINESS_RULES), read for the signed-in user.
 */
class BusinessObjectService {

	private final UserDetails userDetails;

	BusinessObjectService() {
		this(null);
	}

	BusinessObjectService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The rule of that id; a form with id 0 if there is none. */
	BusinessRuleForm getBusinessRule(int ruleId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT * FROM BG_BUSINESS_RULES WHERE ID = ?")) {
			statement.setInt(1, ruleId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? toForm(rs) : new BusinessRuleForm();
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read business rule " + ruleId + ": " + e.getMessage());
		}
	}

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
		return form;
	}
}
