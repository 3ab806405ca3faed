// Stand-in for the platform's business term bean.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.Node;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessTerm extends BusinessObject {

	private String acronym;
	private String notes;
	private String status;
	private boolean published;
	private boolean valid;
	private String dataClassificationType;
	private String dataCollectionType;
	private String dataObjectType;
	private String meaningCategoryType;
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

	@Override
	public Node.NodeType getNodeType() {
		return Node.NodeType.BGM_TERM;
	}
}
