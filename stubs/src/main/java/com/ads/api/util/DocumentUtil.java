// Stand-in for the platform's documents util: the signed-in user of an access token.
package com.ads.api.util;

public class DocumentUtil extends SignedInUtil {

	public DocumentUtil(String accessToken) {
		super(accessToken);
	}
}
