// Stand-in for the platform's business rule bean.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.Node;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessRule extends BusinessObject {

	private String notes;
	private String status;
	private String objective;
	private String criticality;
	private String publish;

	@Override
	public Node.NodeType getNodeType() {
		return Node.NodeType.BGM_RULE;
	}
}
