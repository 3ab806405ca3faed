// Stand-in for the platform's system manager util: the signed-in user of an access token.
package com.ads.api.util;

public class SystemManagerUtil extends SignedInUtil {

	public SystemManagerUtil(String accessToken) {
		super(accessToken);
	}
}
