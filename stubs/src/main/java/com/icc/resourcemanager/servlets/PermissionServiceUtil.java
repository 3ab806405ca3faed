// Stand-in for the platform's permission service: the actions that permission keys name.
package com.icc.resourcemanager.servlets;

public final class PermissionServiceUtil {

	public enum OBJECT_ACTION {
		CREATE, EDIT, DELETE, VIEW, LIST_CATALOGS
	}

	private PermissionServiceUtil() {
	}
}
