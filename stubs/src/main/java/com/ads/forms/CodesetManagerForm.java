// Stand-in for the platform's codeset manager form: a codeset version to save or publish.
package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodesetManagerForm {

	private String codesetId;
	private String codesetName;
	private String categoryId;
	private float codesetVersion;
	private float codesetOldVersion;
	private String codesetVersionLabel;
	private String codesetVerchangedDesc;
	private String codesetpublishflag;
	private String associatedEnvironemts;
	private String environmentName;
	private String createdBy;
}
