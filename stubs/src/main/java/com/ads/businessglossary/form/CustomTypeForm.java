// Stand-in for the platform's custom (asset) type form.
package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CustomTypeForm {

	private int id;
	private String name;
	private String description;
	private String entityTitle;
	private String entityColor;
	private float displayOrder;
	private int objectTypeId;
	private int catalogTypeId;
	private int catalogsTypeId;
	private int moduleId;
	private boolean enabled;
	private boolean definitionEnabled;
	private boolean docsRequried;
	private boolean sdiEnabled;
	private boolean systemBased;
	private String scoreConfig;
	private AuditHistory auditHistory;
}
