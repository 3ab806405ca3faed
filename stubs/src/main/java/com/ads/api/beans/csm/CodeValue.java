// Stand-in for the platform's code value bean: one code of a codeset.
package com.ads.api.beans.csm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodeValue {

	private int id;
	private String name;
	private String value;
	private String description = "";
	private int codesetId;
	private int systemId;
	private String systemName = "";
	private String systemEnvironmentName = "";
	private boolean active;
	private boolean deleteFlag;
	private Date startDate;
	private Date endDate;
	private String userDefinedField1 = "";
	private String userDefinedField2 = "";
	private String userDefinedField3 = "";
	private String userDefinedField4 = "";
	private String userDefinedField5 = "";
	private String userDefinedField6 = "";
	private String userDefinedField7 = "";
	private String userDefinedField8 = "";
	private String userDefinedField9 = "";
	private String userDefinedField10 = "";
	private List<KeyValue> extendedProperties = new ArrayList<>();
	private AuditHistory auditHistory;

	public void addExtendedProperty(KeyValue keyValue) {
		extendedProperties.add(keyValue);
	}
}
