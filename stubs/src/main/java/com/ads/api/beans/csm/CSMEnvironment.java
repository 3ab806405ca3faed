// Stand-in for the platform's codeset publish environment bean.
package com.ads.api.beans.csm;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CSMEnvironment {

	private int id;
	private String name;
	private AuditHistory auditHistory;
}
