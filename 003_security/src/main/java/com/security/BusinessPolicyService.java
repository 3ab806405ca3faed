package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.BusinessPolicyForm;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Business policies of the repository. */
public class BusinessPolicyService {

	/** The policy; an empty form (id 0) when there is none with that id or it is deleted. */
	public BusinessPolicyForm getBusinessPolicy(int policyId) {
		String sql = "SELECT ID, NAME, CATALOG_ID, DEFINITION, DESCRIPTION, STATUS FROM BG_POLICIES"
				+ " WHERE ID = ? AND DELETE_FLAG = 0";
		BusinessPolicyForm policy = new BusinessPolicyForm();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, policyId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					policy.setId(rs.getInt("ID"));
					policy.setName(rs.getString("NAME"));
					policy.setCatalogId(rs.getInt("CATALOG_ID"));
					policy.setDefinition(rs.getString("DEFINITION"));
					policy.setDescription(rs.getString("DESCRIPTION"));
					policy.setStatus(rs.getString("STATUS"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the business policy failed: " + e.getMessage());
		}
		return policy;
	}
}
