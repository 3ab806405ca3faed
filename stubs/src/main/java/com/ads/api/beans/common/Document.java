// Stand-in for the platform's document bean: a document attached to a node.
package com.ads.api.beans.common;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Document {

	private int documentId;
	private String documentName;
	private String documentType;
	private String documentStatus;
	private String documentIntendedPurpose;
	private String documentOwner;
	private String documentObject;
	private String documentReference;
	private String documentReferenceNumber;
	private String documentLink;
	private String documentApprovedBy;
	private Date documentApprovedDate;
	private boolean approvalRequired;
	private APIConstants.FilePathType filePathType;
	private AuditHistory auditHistory;

	public Document setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
		return this;
	}
}
