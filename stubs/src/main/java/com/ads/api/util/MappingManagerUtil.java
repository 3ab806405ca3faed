// Stand-in for the platform's mapping manager util: the signed-in user of an access token.
package com.ads.api.util;

public class MappingManagerUtil extends SignedInUtil {

	public MappingManagerUtil(String accessToken) {
		super(accessToken);
	}
}
