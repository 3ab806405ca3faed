// Stand-in for the platform's sensitive data classification bean of an object.
package com.ads.api.beans.common;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SDIClassification {

	private int id;
	private String name;
	private String description;
	private int objectId;
	private int objectTypeId;
}
