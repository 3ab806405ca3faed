// Stand-in for the platform's codeset value object, as the codeset manager stores it.
package com.icc.codesetmanager.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodesetVo {

	private String codesetId;
	private String codesetName;
	private String description;
	private String categoryId;
	private String codesetversion;
	private String codesetversionlabel;
	private String codesetchangeddesc;
	private String codesetstatus;
	private String codesetpublishflag;
	private String codesetLockStatus;
	private String codesetLockedBy;
	private String createBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private List<CodeVo> codeVos = new ArrayList<>();
}
