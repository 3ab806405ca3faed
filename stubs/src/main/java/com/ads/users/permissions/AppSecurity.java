// Stand-in for the platform's security checks: a permission key granted to the user for every object.
package com.ads.users.permissions;

import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationUtil;

public final class AppSecurity {

	private AppSecurity() {
	}

	public static boolean isPermitted(String permissionKey, UserDetails userDetails) {
		return ApplicationUtil.isRoleOrUserPermitted(null, null, permissionKey, userDetails);
	}
}
