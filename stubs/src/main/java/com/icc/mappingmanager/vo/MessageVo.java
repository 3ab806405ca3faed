// Stand-in for the platform's upload result: whether it ran, its error, and the rows that failed.
package com.icc.mappingmanager.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MessageVo {

	private boolean flag;
	private String errorMessage;
	private List<String> resultList = new ArrayList<>();

	public boolean getFlag() {
		return flag;
	}
}
