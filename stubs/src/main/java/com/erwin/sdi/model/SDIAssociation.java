// Stand-in for the platform's sensitive data association of an object with a classification.
package com.erwin.sdi.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SDIAssociation {

	private int objectId;
	private int objectTypeId;
	private int sdiClassId;
	private String sdiClassName;
	private String sdiDescription;
}
