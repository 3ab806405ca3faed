// Stand-in for the sign-in that the platform's util objects share: made with an access token, they
// find the signed-in user for it in the repository's USERS table and refuse an unknown token.
package com.ads.api.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ads.api.exceptions.PermissionDeniedException;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

public abstract class SignedInUtil {

	private final String accessToken;
	private final UserDetails userDetails;

	SignedInUtil(String accessToken) {
		this.accessToken = accessToken;
		this.userDetails = signIn(accessToken);
	}

	private static UserDetails signIn(String accessToken) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT USER_ID FROM USERS WHERE ACCESS_TOKEN = ?")) {
			statement.setString(1, accessToken);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					throw new PermissionDeniedException("Invalid access token");
				}
				return new UserDetails(rs.getString("USER_ID"));
			}
		} catch (SQLException e) {
			throw new DaoException("Sign-in failed: " + e.getMessage());
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public String permissionDeniedMessage(String permission) {
		return "User " + userDetails.getUserId() + " does not have the permission " + permission;
	}

	public RequestStatus permissionDeniedStatus(String permission) {
		return new RequestStatus(false, permissionDeniedMessage(permission));
	}
}
