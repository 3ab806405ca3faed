// Stand-in for the platform's node: the kinds of node that documents and codesets attach to, each
// with its object type id.
package com.ads.api.beans.common;

public class Node {

	public enum NodeType {
		BGM_TERM(AMMObjectTypes.BGM_TERM_ID),
		BGM_POLICY(AMMObjectTypes.BGM_POLICY_ID),
		BGM_RULE(AMMObjectTypes.BGM_RULE_ID),
		BGM_CUSTOM(AMMObjectTypes.BGM_CUSTOM_TYPES_ID),
		SM_SYSTEM(AMMObjectTypes.SM_SYSTEM_ID),
		SM_ENVIRONMENT(AMMObjectTypes.SM_ENVIRONMENT_ID),
		SM_TABLE(AMMObjectTypes.SM_TABLE_ID),
		SM_COLUMN(AMMObjectTypes.SM_COLUMN_ID),
		MM_PROJECT(AMMObjectTypes.MM_PROJECT_ID),
		MM_MAPPING(AMMObjectTypes.MM_MAPPING_ID),
		REQM_SPECIFICATION(AMMObjectTypes.REQM_SPECIFICATION_ID);

		private final String objectTypeId;

		NodeType(String objectTypeId) {
			this.objectTypeId = objectTypeId;
		}

		public static int getObjectTypeId(NodeType nodeType) {
			return Integer.parseInt(nodeType.objectTypeId);
		}

		/**
		 * The node type of that name or, given a number, of that object type id; an unknown one is
		 * refused with an IllegalArgumentException, as Enum.valueOf refuses it.
		 */
		public static NodeType getNodeType(String value) {
			for (NodeType nodeType : values()) {
				if (nodeType.name().equalsIgnoreCase(value)) {
					return nodeType;
				}
			}
			NodeType nodeType = value != null && value.trim().matches("\\d+") ? getNodeType(Integer.parseInt(value.trim())) : null;
			if (nodeType == null) {
				throw new IllegalArgumentException("Invalid node type " + value);
			}
			return nodeType;
		}

		/** The node type of an object type id; the ids of custom asset types give BGM_CUSTOM. */
		public static NodeType getNodeType(int objectTypeId) {
			for (NodeType nodeType : values()) {
				if (nodeType.objectTypeId.equals(String.valueOf(objectTypeId))) {
					return nodeType;
				}
			}
			return MastersBag.getName(MastersBag.MasterTypes.BGM_CUSTOM_NODES, String.valueOf(objectTypeId)) != null
					? BGM_CUSTOM
					: null;
		}
	}
}
