// Stand-in for the platform's custom object form.
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.erwin.sdi.model.SDIAssociation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomObjectForm {

	private int id;
	private String name;
	private int catalogId;
	private int objectTypeId;
	private String definition;
	private String description;
	private boolean publish;
	private double rating;
	private String workflowStatus;
	private String dataValueScore;
	private String maturityLevel;
	private boolean SDIenabled;
	private boolean sdiFlag;
	private List<SDIAssociation> sdiAssociationsList = new ArrayList<>();
	private AuditHistory auditHistory;
}
