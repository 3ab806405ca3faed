// Stand-in for the platform's business glossary util: the signed-in user of an access token.
package com.ads.api.util;

public class BusinessGlossaryUtil extends SignedInUtil {

	public BusinessGlossaryUtil(String accessToken) {
		super(accessToken);
	}
}
