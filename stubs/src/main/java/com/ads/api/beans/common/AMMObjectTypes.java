// Stand-in for the platform's object type ids. The repository's AMM_OBJECT_TYPES table holds the
// same ids (schema.sql); asset types made at run time get ids from 1000 on.
package com.ads.api.beans.common;

public final class AMMObjectTypes {

	public static final String BUSINESS_GLOSSARY_MANAGER_ID = "1";
	public static final String DATA_MARKETPLACE_ID = "2";

	public static final String BGM_CATEGORY_ID = "10";
	public static final String BGM_TERM_ID = "11";
	public static final String BGM_TERM_CATALOG_ID = "41";
	public static final String BGM_POLICY_ID = "13";
	public static final String BGM_POLICY_CATALOG_ID = "42";
	public static final String BGM_RULE_ID = "15";
	public static final String BGM_RULE_CATALOG_ID = "43";
	public static final String BGM_CUSTOM_TYPES_ID = "17";
	public static final String BGM_DATA_CLASSIFICATION_TYPE_ID = "18";
	public static final String BGM_DATA_COLLECTION_TYPE_ID = "19";
	public static final String BGM_DATA_OBJECT_TYPE_ID = "20";
	public static final String BGM_MEANING_CATEGORY_TYPE_ID = "21";
	public static final String BGM_GLOSSARY_STATUS_ID = "22";

	public static final String CSM_CODESET_CATEGORY_ID = "30";
	public static final String CSM_CODEMAP_CATEGORY_ID = "31";
	public static final String CSM_CODESET_ID = "32";
	public static final String CSM_CODE_VALUE_ID = "33";

	public static final String RDM_OBJECT_VALUE_ID = "40";

	public static final String SM_SYSTEM_ID = "50";
	public static final String SM_ENVIRONMENT_ID = "51";
	public static final String SM_TABLE_ID = "52";
	public static final String SM_COLUMN_ID = "53";

	public static final String MM_PROJECT_ID = "60";
	public static final String MM_MAPPING_ID = "61";

	public static final String REQM_SPECIFICATION_ID = "70";

	private AMMObjectTypes() {
	}
}
