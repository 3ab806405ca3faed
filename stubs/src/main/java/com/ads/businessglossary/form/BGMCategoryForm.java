// Stand-in for the platform's glossary catalog (category) form.
package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BGMCategoryForm {

	private int categoryId;
	private int parentCategoryId;
	private String categoryName;
	private String categoryDescription;
	private int catalogTypeId;
	private AuditHistory auditHistory;
}
