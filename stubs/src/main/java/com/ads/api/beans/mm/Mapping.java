// Stand-in for the platform's mapping bean.
package com.ads.api.beans.mm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Mapping {

	private int mappingId;
	private String mappingStatus;
	private boolean published;
}
