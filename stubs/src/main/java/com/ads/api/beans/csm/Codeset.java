// Stand-in for the platform's codeset bean: a versioned list of code values.
package com.ads.api.beans.csm;

import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Codeset {

	private int id;
	private String name;
	private String description;
	private int categoryId;
	private float version;
	private String versionLabel;
	private String changedDescription;
	private APIConstants.Status status;
	private boolean published;
	private boolean locked;
	private String lockedBy;
	private List<CodeValue> codeValues = new ArrayList<>();
	private List<CSMEnvironment> environments = new ArrayList<>();
	private AuditHistory auditHistory;

	public void addCodeValues(List<CodeValue> values) {
		codeValues.addAll(values);
	}
}
