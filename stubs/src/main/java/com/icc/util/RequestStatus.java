// Stand-in for the platform's request status: the outcome that the services return.
package com.icc.util;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class RequestStatus {

	/** The id of the object that the request made or found. */
	private String id;
	private boolean requestSuccess;
	private String statusMessage;
	private String statusDescription;
	private int statusNumber;
	private Object userObject;

	public RequestStatus(boolean requestSuccess) {
		this.requestSuccess = requestSuccess;
	}

	public RequestStatus(boolean requestSuccess, String statusMessage) {
		this.requestSuccess = requestSuccess;
		this.statusMessage = statusMessage;
	}
}
