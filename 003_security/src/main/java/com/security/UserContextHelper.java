/*
 * Reads the workflow status of a glossary object from the table of its type and answers it as a
 * JSON object, for the signed-in user's view.
 */
package com.security;

import java.util.List;

import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.icc.resourcemanager.vo.UserDetails;

/**
 * The signed-in user's view of an object's workflow.
 */
class UserContextHelper {

	UserContextHelper(UserDetails userDetails) {
	}

	/** The object's workflow status under "statusTitle"; empty when it has none. */
	static JSONObject getWorkflowDetails(String objectId, String objectTypeId) {
		// Any type id other than term, policy or rule is looked up in BG_CUSTOM_OBJECTS, so an
		// unknown type id gives an empty answer, not an error.
		String table = AMMObjectTypes.BGM_TERM_ID.equals(objectTypeId) ? "BUSINESS_TERMS WHERE BUS_TERM_ID = ?"
				: AMMObjectTypes.BGM_POLICY_ID.equals(objectTypeId) ? "BG_POLICIES WHERE ID = ?"
				: AMMObjectTypes.BGM_RULE_ID.equals(objectTypeId) ? "BG_BUSINESS_RULES WHERE ID = ?"
				: "BG_CUSTOM_OBJECTS WHERE ID = ?";
		// The objectId must be a decimal integer, or Integer.parseInt throws NumberFormatException
		// before the query runs.
		List<String> status = BusinessObjectHelper.query("SELECT WORKFLOW_STATUS FROM " + table, rs -> rs.getString(1),
				Integer.parseInt(objectId));
		JSONObject details = new JSONObject();
		// A row whose status is NULL is treated like a missing row, so the key is left out rather
		// than set to null.
		if (!status.isEmpty() && status.get(0) != null) {
			details.put("statusTitle", status.get(0));
		}
		return details;
	}
}
