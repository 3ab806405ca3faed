// Stand-in for the platform's asset type bean: a kind of glossary object and the settings of its catalogs.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssetType {

	private int id;
	private String name;
	private String description;
	private String title;
	private String color;
	private float displayOrder;
	private int objectTypeId;
	private int catalogTypeId;
	private int catalogsTypeId;
	private APIConstants.Module module;
	private boolean enabled;
	private boolean definitionEnabled;
	private boolean documentsRequired;
	private boolean sdiEnabled;
	private boolean systemBased;
	private AuditHistory auditHistory;
}
