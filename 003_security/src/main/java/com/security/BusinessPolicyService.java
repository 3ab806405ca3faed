package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.BusinessPolicyForm;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Business policies of the repository. */
class BusinessPolicyService {

	/** The policy; an empty form (id 0) when there is none with that id. */
	BusinessPolicyForm getBusinessPolicy(int policyId) {
		BusinessPolicyForm policy = new BusinessPolicyForm();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT ID, NAME, CATALOG_ID FROM BG_POLICIES WHERE ID = ?")) {
			statement.setInt(1, policyId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					policy.setId(rs.getInt("ID"));
					policy.setName(rs.getString("NAME"));
					policy.setCatalogId(rs.getInt("CATALOG_ID"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the business policy failed: " + e.getMessage());
		}
		return policy;
	}
}
