// Stand-in for the platform's catalog bean: a folder of business objects of one asset type.
package com.ads.api.beans.bgm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Catalog {

	private int catalogId;
	private String catalogName;
	private String description;
	private int parentCatalogId;
	private int catalogTypeId;
	private int objectTypeId;
	private String catalogPath;
	private List<BusinessObject> businessObjects;
	private AuditHistory auditHistory;
	/** Extended property values by key. */
	private Map<String, Object> fields = new LinkedHashMap<>();

	public void setFieldValue(String key, String value) {
		fields.put(key, value);
	}
}
