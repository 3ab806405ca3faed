package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.BusinessRuleForm;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Business objects of the repository: here its business rules. */
public class BusinessObjectService {

	/** The rule; an empty form (id 0) when there is none with that id or it is deleted. */
	public BusinessRuleForm getBusinessRule(int ruleId) {
		String sql = "SELECT ID, NAME, CATALOG_ID, DEFINITION, DESCRIPTION, STATUS FROM BG_BUSINESS_RULES"
				+ " WHERE ID = ? AND DELETE_FLAG = 0";
		BusinessRuleForm rule = new BusinessRuleForm();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, ruleId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					rule.setId(rs.getInt("ID"));
					rule.setName(rs.getString("NAME"));
					rule.setCatalogId(rs.getInt("CATALOG_ID"));
					rule.setDefinition(rs.getString("DEFINITION"));
					rule.setDescription(rs.getString("DESCRIPTION"));
					rule.setStatus(rs.getString("STATUS"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the business rule failed: " + e.getMessage());
		}
		return rule;
	}
}
