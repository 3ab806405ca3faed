// Stand-in for the platform's business rule form.
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;

import com.erwin.sdi.model.SDIAssociation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessRuleForm {

	private int id;
	private String name;
	private int catalogId;
	private String definition;
	private String description;
	private String notes;
	private String objective;
	private String status;
	private String criticality;
	private String publish;
	private String workflowStatus;
	private String dataValueScore;
	private String maturityLevel;
	private boolean SDIenabled;
	private boolean sdiFlag;
	private List<SDIAssociation> sdiAssociationsList = new ArrayList<>();
}
