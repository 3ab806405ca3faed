/*
 * Answers the permission questions of the services, both for plain permission keys and for one
 * object of a named type. Key checks pass the key and the util's user details to AppSecurity.
 * Object checks read the type's id from AMM_OBJECT_TYPES and then ask ApplicationUtil about the
 * user named by userId. Every public method is one of these two checks under another name, so a
 * change to either one reaches all of its aliases.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ads.api.util.SignedInUtil;
import com.ads.users.permissions.AppSecurity;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;

/**
 * The services' permission checks. A permission key is checked for the signed-in user of the util object.
 * An object check asks whether a user is assigned to one object (a category, a code value): the user holds
 * the object type's name as a permission for that object, or for every object of the type.
 */
public final class PermissionChecker {

	private static final Logger logger = LogManager.getLogger(PermissionChecker.class);

	private PermissionChecker() {
	}

	/**
	 * The key is passed as given, with no prefix or lowercasing, so it must already be the full
	 * key that PermissionKeyBuilder or the callers build.
	 */
	public static boolean hasPermission(SignedInUtil util, String permission) {
		return AppSecurity.isPermitted(permission, util.getUserDetails());
	}

	public static boolean isPermitted(SignedInUtil util, String permission) {
		return hasPermission(util, permission);
	}

	public static boolean checkPermission(SignedInUtil util, String permission) {
		return hasPermission(util, permission);
	}

	public static boolean hasObjectPermission(SignedInUtil util, String objectType, String objectId, String userId) {
		// The type is looked up by its exact name, and this row's id is what ApplicationUtil is
		// handed as the object type.
		String sql = "SELECT OBJECT_TYPE_ID FROM AMM_OBJECT_TYPES WHERE OBJECT_TYPE_NAME = ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, objectType);
			try (ResultSet rs = statement.executeQuery()) {
				// When no type has that name, rs.next() is false and the && stops, so the answer
				// is false without any permission lookup. Only the first row is used if several
				// share the name. The type's name doubles as the permission key, and the user
				// checked is a fresh UserDetails built from userId alone.
				return rs.next() && ApplicationUtil.isRoleOrUserPermitted(objectId, rs.getString(1), objectType,
						new UserDetails(userId));
			}
		} catch (SQLException e) {
			logger.error("Object permission check failed for {} {}: {}", objectType, objectId, e.getMessage());
			// A failed connection or query counts as not permitted, so a callee never sees the
			// SQLException and cannot tell a refusal from a database error.
			return false;
		}
	}

	public static boolean hasPermission(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}

	public static boolean isPermitted(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}

	public static boolean checkPermission(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}

	public static boolean hasObjectAccess(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}

	public static boolean hasCategoryPermission(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}

	public static boolean isUserAssigned(SignedInUtil util, String objectType, String objectId, String userId) {
		return hasObjectPermission(util, objectType, objectId, userId);
	}
}
