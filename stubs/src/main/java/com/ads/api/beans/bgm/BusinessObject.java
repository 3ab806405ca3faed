// Stand-in for the platform's business object bean: what terms, rules, policies and custom objects share.
package com.ads.api.beans.bgm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.common.SDIClassification;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class BusinessObject {

	private int id;
	private String name;
	private int catalogId;
	private int objectTypeId;
	private String definition;
	private String description;
	private String workflowStatus;
	private AssetType assetType;
	private boolean sdiFlag;
	private List<SDIClassification> sdiClassifications = new ArrayList<>();
	private String scoreConfig;
	private String maturityLevel;
	private AuditHistory auditHistory;
	/** Extended property values by key. */
	private Map<String, Object> fields = new LinkedHashMap<>();

	/** The node type of this kind of object. */
	@JsonIgnore
	public abstract Node.NodeType getNodeType();

	public List<SDIClassification> getSDIClassifications() {
		return sdiClassifications;
	}

	public void setSDIClassifications(List<SDIClassification> sdiClassifications) {
		this.sdiClassifications = sdiClassifications;
	}

	public void setFieldValue(String key, String value) {
		fields.put(key, value);
	}
}
