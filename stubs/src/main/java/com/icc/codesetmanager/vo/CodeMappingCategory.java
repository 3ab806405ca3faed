// Stand-in for the platform's code map category value object.
package com.icc.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodeMappingCategory {

	private int categoryId;
	private String categoryName;
	private String description;
	private int parentCategoryId;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
}
