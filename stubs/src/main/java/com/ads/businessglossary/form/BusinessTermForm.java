// Stand-in for the platform's business term form.
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;

import com.erwin.sdi.model.SDIAssociation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessTermForm {

	private int businessTermId;
	private String businessTermName;
	private int catalogId;
	private String definition;
	private String description;
	private String notes;
	private String acronym;
	private String dataClassificationType;
	private String dataCollectionType;
	private String dataObjectType;
	private String meaningCategoryType;
	private boolean SDIenabled;
	private boolean sdiFlag;
	private List<SDIAssociation> sdiAssociationList = new ArrayList<>();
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
