// Stand-in for the platform's codeset manager util: the signed-in user of an access token. Its
// codeset assignment hands on to CodesetService, as the platform's does.
package com.ads.api.util;

import java.util.List;
import java.util.stream.Collectors;

import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.Codeset;
import com.icc.util.RequestStatus;
import com.security.CodesetService;

public class CodesetManagerUtil extends SignedInUtil {

	public CodesetManagerUtil(String accessToken) {
		super(accessToken);
	}

	/** Assigns the codesets (by id) to the node; override means what it means in assignCodesetIds. */
	public RequestStatus assignCodesets(Node.NodeType nodeType, int nodeId, List<Codeset> codesets, boolean override) {
		return new CodesetService(this).assignCodesetIds(nodeType, nodeId,
				codesets.stream().map(Codeset::getId).collect(Collectors.toList()), override);
	}
}
