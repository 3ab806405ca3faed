package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.BusinessRuleForm;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Business rules of the repository (the rule calls on BusinessObjectService are this class's). */
class BusinessRuleService {

	/** The rule; an empty form (id 0) when there is none with that id. */
	BusinessRuleForm getBusinessRule(int ruleId) {
		BusinessRuleForm rule = new BusinessRuleForm();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT ID, NAME, CATALOG_ID FROM BG_BUSINESS_RULES WHERE ID = ?")) {
			statement.setInt(1, ruleId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					rule.setId(rs.getInt("ID"));
					rule.setName(rs.getString("NAME"));
					rule.setCatalogId(rs.getInt("CATALOG_ID"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the business rule failed: " + e.getMessage());
		}
		return rule;
	}
}
