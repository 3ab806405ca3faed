package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.businessglossary.form.CustomObjectForm;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;

/** Objects of custom asset types in the repository. */
class CustomObjectService {

	/** The object; an empty form (id 0) when there is none with that id. */
	static CustomObjectForm getCustomObject(int objectId) {
		CustomObjectForm object = new CustomObjectForm();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT ID, NAME, CATEGORY_ID, OBJECT_TYPE_ID FROM BG_CUSTOM_OBJECTS WHERE ID = ?")) {
			statement.setInt(1, objectId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					object.setId(rs.getInt("ID"));
					object.setName(rs.getString("NAME"));
					object.setCatalogId(rs.getInt("CATEGORY_ID"));
					object.setObjectTypeId(rs.getInt("OBJECT_TYPE_ID"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the custom object failed: " + e.getMessage());
		}
		return object;
	}
}
