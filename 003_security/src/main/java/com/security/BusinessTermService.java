package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.vo.BusinessTermVo;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;

/**
 * Business terms in the repository (BUSINESS_TERMS), read and written for the signed-in user.
 */
class BusinessTermService {

	private final UserDetails userDetails;

	BusinessTermService() {
		this(null);
	}

	BusinessTermService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The term of that id, null if there is none. */
	static BusinessTermVo getBusinessTerm(int termId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT * FROM BUSINESS_TERMS WHERE BUS_TERM_ID = ?")) {
			statement.setInt(1, termId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? toVo(rs) : null;
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read business term " + termId + ": " + e.getMessage());
		}
	}

	private static BusinessTermVo toVo(ResultSet rs) throws SQLException {
		BusinessTermVo vo = new BusinessTermVo();
		vo.setBusinessTermId(rs.getInt("BUS_TERM_ID"));
		vo.setCatalogId(rs.getInt("CATEGORY_ID"));
		vo.setBusinessTermName(rs.getString("BUS_TERM_NAME"));
		vo.setDefinition(rs.getString("DEFINITION"));
		vo.setDescription(rs.getString("DESCRIPTION"));
		vo.setAcronym(rs.getString("ACRONYM"));
		vo.setNotes(rs.getString("NOTES"));
		vo.setStatusId(rs.getInt("STATUS_ID"));
		vo.setDataClassificationTypeId(rs.getInt("DATA_CLASSIFICATION_TYPE_ID"));
		vo.setDataCollectionTypeId(rs.getInt("DATA_COLLECTION_TYPE_ID"));
		vo.setDataObjectTypeId(rs.getInt("DATA_OBJECT_TYPE_ID"));
		vo.setMeaningCategoryTypeId(rs.getInt("MEANING_CATEGORY_TYPE_ID"));
		vo.setUserDefinedField_1(rs.getString("USER_DEFINED_FIELD_1"));
		vo.setUserDefinedField_2(rs.getString("USER_DEFINED_FIELD_2"));
		vo.setUserDefinedField_3(rs.getString("USER_DEFINED_FIELD_3"));
		vo.setUserDefinedField_4(rs.getString("USER_DEFINED_FIELD_4"));
		vo.setUserDefinedField_5(rs.getString("USER_DEFINED_FIELD_5"));
		vo.setUserDefinedField_6(rs.getString("USER_DEFINED_FIELD_6"));
		vo.setUserDefinedField_7(rs.getString("USER_DEFINED_FIELD_7"));
		vo.setUserDefinedField_8(rs.getString("USER_DEFINED_FIELD_8"));
		vo.setUserDefinedField_9(rs.getString("USER_DEFINED_FIELD_9"));
		vo.setUserDefinedField_10(rs.getString("USER_DEFINED_FIELD_10"));
		vo.setPublish(rs.getString("PUBLISH"));
		vo.setValid(rs.getInt("VALID") == 1);
		vo.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		vo.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		vo.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		return vo;
	}
}
