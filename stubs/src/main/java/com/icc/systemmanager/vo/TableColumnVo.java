// Stand-in for the platform's table column value object of the system manager.
package com.icc.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TableColumnVo {

	/** Id of the environment the column's table belongs to. */
	private String sceId;
}
