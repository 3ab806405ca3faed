package com.security;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.ads.api.beans.common.AMMObjectTypes;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Publishes business objects: marks terms, policies, rules or custom objects as published.
 */
class TermPublishService {

	private final UserDetails userDetails;

	TermPublishService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	RequestStatus publishTerms(List<Integer> termIds, boolean audit) {
		return publishObjects(AMMObjectTypes.BGM_TERM_ID, termIds, audit);
	}

	/**
	 * Publishes the objects of the type (a term, policy or rule type id, or the custom types id for
	 * custom objects); succeeds when every id was found.
	 */
	RequestStatus publishObjects(String objectTypeId, List<Integer> objectIds, boolean audit) {
		String table;
		String idColumn = "ID";
		if (AMMObjectTypes.BGM_TERM_ID.equals(objectTypeId)) {
			table = "BUSINESS_TERMS";
			idColumn = "BUS_TERM_ID";
		} else if (AMMObjectTypes.BGM_POLICY_ID.equals(objectTypeId)) {
			table = "BG_POLICIES";
		} else if (AMMObjectTypes.BGM_RULE_ID.equals(objectTypeId)) {
			table = "BG_BUSINESS_RULES";
		} else {
			table = "BG_CUSTOM_OBJECTS";
		}
		List<Integer> ids = new ArrayList<>(new LinkedHashSet<>(objectIds));
		int count = BusinessObjectHelper.update("UPDATE " + table + " SET PUBLISH = 'Y' WHERE " + idColumn + " IN ("
				+ BusinessObjectHelper.marks(ids) + ")", ids.toArray());
		if (audit && count > 0 && !AMMObjectTypes.BGM_CUSTOM_TYPES_ID.equals(objectTypeId)) {
			for (int id : ids) {
				AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, "published", id, Integer.parseInt(objectTypeId),
						userDetails.getUserId(), "PUBLISH", false);
			}
		}
		return new RequestStatus(count == ids.size(), count + " object(s) published");
	}
}
