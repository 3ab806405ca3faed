// Stand-in for the platform's workflow node loader: the events that start a workflow.
package com.analytix.mm.util;

public final class WorkflowNodesLoader {

	public enum TRIGGER_TYPE {
		ON_CREATE, ON_UPDATE, ON_DELETE
	}

	private WorkflowNodesLoader() {
	}
}
