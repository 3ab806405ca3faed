// Stand-in for the platform's codeset publish environment value object, as the codeset manager stores it.
package com.icc.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CsmPublishEnvironments {

	private int environmentId;
	private String environmentName;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
}
