// Stand-in for the platform's codeset manager util: the signed-in user of an access token.
package com.ads.api.util;

public class CodesetManagerUtil extends SignedInUtil {

	public CodesetManagerUtil(String accessToken) {
		super(accessToken);
	}
}
