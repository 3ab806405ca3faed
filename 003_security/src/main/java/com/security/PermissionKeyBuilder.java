package com.security;

import com.ads.api.beans.common.APIConstants;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.util.ApplicationUtil;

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

	/** The key on the catalogs of the asset type whose objects have that object type id. */
	static String buildPermissionKey(int objectTypeId, PermissionServiceUtil.OBJECT_ACTION action,
			APIConstants.Module module) {
		CustomTypeForm assetType = new AssetTypeDao().getCustomTypeForm(objectTypeId);
		return buildPermissionKey(ApplicationUtil.getObjectTypeForPermissionsYMLReference(
				String.valueOf(assetType.getCatalogTypeId())), action, module);
	}

	private static String token(String name) {
		return name.replace("_", "").toLowerCase();
	}
}
