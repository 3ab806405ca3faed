// Stand-in for the platform's code value object, as the codeset manager stores it.
package com.icc.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodeVo {

	private String codeId;
	private String codeName;
	private String codeValue;
	private String codeStndValue;
	private String description;
	private String codesetId;
	private String systemId;
	private String systemName;
	private String systemEnvName;
	private String activeFlag;
	private String deleteFlag;
	private String startDate;
	private String endDate;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private String userDefinedField1;
	private String userDefinedField2;
	private String userDefinedField3;
	private String userDefinedField4;
	private String userDefinedField5;
	private String userDefinedField6;
	private String userDefinedField7;
	private String userDefinedField8;
	private String userDefinedField9;
	private String userDefinedField10;
}
