// Stand-in for the platform's table value object of the system manager.
package com.icc.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TablesVo {

	/** Id of the environment the table belongs to. */
	private String sce_id;
}
