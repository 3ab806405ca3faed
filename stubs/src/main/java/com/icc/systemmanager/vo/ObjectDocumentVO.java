// Stand-in for the platform's object document value object, as the system manager stores a document.
package com.icc.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObjectDocumentVO {

	private String objectDocId;
	private String objectDocName;
	private String objectDocType;
	private String objecttDocStatus;
	private String objecttDocIntendedUseDesc;
	private String objectDocOwner;
	private String objectDocObject;
	private String objectDocAttachment;
	private String objectDocReference;
	private String objectDocReferenceNo;
	private String objectDocApprovalFlag;
	private String documentLink;
	private String approvedBy;
	private String approvedDate;
	private String objectId;
	private String objectTypeId;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
