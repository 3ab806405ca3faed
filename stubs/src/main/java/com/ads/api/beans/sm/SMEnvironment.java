// Stand-in for the platform's system environment bean.
package com.ads.api.beans.sm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SMEnvironment {

	private String status;
}
