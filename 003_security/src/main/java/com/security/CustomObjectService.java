package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.CustomObjectForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;

/**
 * Objects of custom asset types in the repository (BG_CUSTOM_OBJECTS), read and written for the
 * signed-in user.
 */
class CustomObjectService {

	private final UserDetails userDetails;

	CustomObjectService() {
		this(null);
	}

	CustomObjectService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The custom object of that id; a form with id 0 if there is none. */
	static CustomObjectForm getCustomObject(int objectId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT * FROM BG_CUSTOM_OBJECTS WHERE ID = ?")) {
			statement.setInt(1, objectId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? toForm(rs) : new CustomObjectForm();
			}
		} catch (SQLException e) {
			throw new DaoException("Cannot read custom object " + objectId + ": " + e.getMessage());
		}
	}

	private static CustomObjectForm toForm(ResultSet rs) throws SQLException {
		CustomObjectForm form = new CustomObjectForm();
		form.setId(rs.getInt("ID"));
		form.setCatalogId(rs.getInt("CATEGORY_ID"));
		form.setObjectTypeId(rs.getInt("OBJECT_TYPE_ID"));
		form.setName(rs.getString("NAME"));
		form.setDefinition(rs.getString("DEFINITION"));
		form.setDescription(rs.getString("DESCRIPTION"));
		form.setRating(rs.getString("RATING") == null ? 0 : Double.parseDouble(rs.getString("RATING")));
		form.setPublish("Y".equals(rs.getString("PUBLISH")));
		form.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		form.setWorkflowStatus(rs.getString("WORKFLOW_STATUS"));
		form.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		form.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		return form;
	}
}
