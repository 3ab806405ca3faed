package com.security;

import com.ads.api.beans.common.APIConstants;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;

/**
 * Builds the permission keys of glossary objects and catalogs: the module, the object type's
 * permission name and the action, and for custom asset types also the asset type's object type id,
 * e.g. "com.ads.mm.permission.businessglossarymanager.bgmtermcatalog.view" or
 * "com.ads.mm.permission.businessglossarymanager.bgmcustomcatalog.create.1001".
 */
final class PermissionKeyBuilder {

	private PermissionKeyBuilder() {
	}

	static String buildPermissionKey(String objectType, PermissionServiceUtil.OBJECT_ACTION action,
			APIConstants.Module module) {
		return "com.ads.mm.permission." + token(String.valueOf(module)) + "." + token(objectType) + "."
				+ token(action.name());
	}

	static String buildPermissionKey(String objectType, PermissionServiceUtil.OBJECT_ACTION action,
			APIConstants.Module module, String objectTypeId) {
		return buildPermissionKey(objectType, action, module) + "." + objectTypeId;
	}

	private static String token(String name) {
		return name.replace("_", "").toLowerCase();
	}
}
