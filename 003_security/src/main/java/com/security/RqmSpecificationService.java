/*
 * Reads requirement specifications from RQM_SPECIFICATIONS, each with a pooled connection of its
 * own. The service's user details are kept for its callers.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;

/** Requirement specifications of the repository, for a signed-in user. */
public class RqmSpecificationService {

	final UserDetails userDetails;

	public RqmSpecificationService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The specification with its status, null when there is none with that id. */
	public static RQMSpecificationForm getSpecification(int specificationId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT STATUS FROM RQM_SPECIFICATIONS WHERE SPECIFICATION_ID = ?")) {
			statement.setInt(1, specificationId);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					// Nothing was found, so null comes back rather than an empty form, and callers
					// must check for null before using the result.
					return null;
				}
				RQMSpecificationForm specification = new RQMSpecificationForm();
				// Only STATUS is read, so the rest of the form keeps whatever new
				// RQMSpecificationForm gives it.
				specification.setStatus(rs.getString("STATUS"));
				return specification;
			}
		} catch (SQLException e) {
			// Only the SQLException's message is carried into the DaoException, not the exception
			// itself.
			throw new DaoException("Reading the specification failed: " + e.getMessage());
		}
	}
}
