// Stand-in for the platform's business policy form.
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;

import com.erwin.sdi.model.SDIAssociation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessPolicyForm {

	private int id;
	private String name;
	private int catalogId;
	private String definition;
	private String description;
	private String notes;
	private String status;
	private String publish;
	private String workflowStatus;
	private String policyValidity;
	private String policyStartDate;
	private String policyEndDate;
	private String dataValueScore;
	private String maturityLevel;
	private boolean SDIenabled;
	private boolean sdiFlag;
	private List<SDIAssociation> sdiAssociationsList = new ArrayList<>();
	private String userDefinedField_1;
	private String userDefinedField_2;
	private String userDefinedField_3;
	private String userDefinedField_4;
	private String userDefinedField_5;
	private String userDefinedField_6;
	private String userDefinedField_7;
	private String userDefinedField_8;
	private String userDefinedField_9;
	private String userDefinedField_10;
}
