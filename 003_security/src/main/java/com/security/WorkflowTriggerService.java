package com.security;

import java.util.List;

import com.ads.api.beans.common.AMMObjectTypes;
import com.analytix.mm.util.WorkflowNodesLoader;
import com.icc.util.DatabaseUtil;

/**
 * Starts the workflow of new or changed business objects: the objects enter the workflow step of
 * the event, which their workflow status shows.
 */
final class WorkflowTriggerService {

	private WorkflowTriggerService() {
	}

	static void triggerWorkflow(List<Integer> objectIds, int objectTypeId, WorkflowNodesLoader.TRIGGER_TYPE trigger,
			String userId) {
		String type = String.valueOf(objectTypeId);
		String table = AMMObjectTypes.BGM_POLICY_ID.equals(type) ? "BG_POLICIES"
				: AMMObjectTypes.BGM_RULE_ID.equals(type) ? "BG_BUSINESS_RULES" : "BG_CUSTOM_OBJECTS";
		for (int objectId : objectIds) {
			BusinessObjectHelper.update("UPDATE " + table + " SET WORKFLOW_STATUS = ? WHERE ID = ?", trigger.name(), objectId);
			AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, "workflow " + trigger.name(), objectId, objectTypeId, userId,
					"WORKFLOW", false);
		}
	}
}
