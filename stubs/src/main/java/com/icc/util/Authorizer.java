// Stand-in for the platform's licence holder: the company the installation is licensed to.
package com.icc.util;

public final class Authorizer {

	private Authorizer() {
	}

	public static String getCompanyName() {
		return ApplicationUtil.setting("licensed.to");
	}
}
