package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.vo.BusinessTermVo;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Business terms of the repository (BusinessTermCategoryService is this class too). */
class BusinessTermService {

	/** The term, null when there is none with that id. */
	static BusinessTermVo getBusinessTerm(int termId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT BUS_TERM_ID, BUS_TERM_NAME, CATEGORY_ID FROM BUSINESS_TERMS WHERE BUS_TERM_ID = ?")) {
			statement.setInt(1, termId);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				BusinessTermVo term = new BusinessTermVo();
				term.setBusinessTermId(rs.getInt("BUS_TERM_ID"));
				term.setBusinessTermName(rs.getString("BUS_TERM_NAME"));
				term.setCatalogId(rs.getInt("CATEGORY_ID"));
				return term;
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the business term failed: " + e.getMessage());
		}
	}
}
