// Stand-in for the platform's codeset category value object, as the codeset manager stores it.
package com.icc.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryVo {

	private String categoryId;
	private String categoryName;
	private String description;
	private String parentCategoryId;
	private String createBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
