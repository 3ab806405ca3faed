// Stand-in for the platform's business policy bean.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Node;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessPolicy extends BusinessObject {

	private String notes;
	private String status;
	private String publish;
	private APIConstants.ExpiryType expiryType = APIConstants.ExpiryType.NONE;
	private String policyStartDate;
	private String policyEndDate;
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
		return Node.NodeType.BGM_POLICY;
	}
}
