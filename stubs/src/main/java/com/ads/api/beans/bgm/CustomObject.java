// Stand-in for the platform's custom object bean: an object of a user-defined asset type.
package com.ads.api.beans.bgm;

import com.ads.api.beans.common.Node;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomObject extends BusinessObject {

	private String publish;
	private double rating;
	private String dataValueScore;

	@Override
	public Node.NodeType getNodeType() {
		return Node.NodeType.BGM_CUSTOM;
	}
}
