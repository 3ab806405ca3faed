// Stand-in for the platform's code helper: code values of codesets and of the codesets assigned to a
// node, read from the repository's CSM_CODE_VALUES table with their extended properties.
package com.icc.codesetmanager.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.kv.KeyValue;

public class CodeHelper {

	/** The valid values of a node: the code values, not deleted, of the codesets assigned to it. */
	public List<CodeValue> getValidValues(Node.NodeType nodeType, int nodeId, boolean fillExtendedProperties) {
		List<CodeValue> codeValues = CodesetHelper.Repo.query("SELECT V.* FROM CSM_CODE_VALUES V"
				+ " JOIN CSM_CODESET_ASSIGNMENTS A ON A.CODESET_ID = V.CODESET_ID"
				+ " WHERE A.OBJECT_TYPE_ID = ? AND A.OBJECT_ID = ? AND V.DELETE_FLAG = 'N' ORDER BY V.CODESET_ID, V.CODE_ID",
				CodeHelper::toCodeValue, Node.NodeType.getObjectTypeId(nodeType), nodeId);
		if (fillExtendedProperties) {
			codeValues.forEach(CodeHelper::fillExtendedProperties);
		}
		return codeValues;
	}

	/** The code values of a codeset that are not deleted. */
	public List<CodeValue> getCodeValues(int codesetId, boolean fillExtendedProperties) {
		List<CodeValue> codeValues = CodesetHelper.Repo.query(
				"SELECT * FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'N' ORDER BY CODE_ID",
				CodeHelper::toCodeValue, codesetId);
		if (fillExtendedProperties) {
			codeValues.forEach(CodeHelper::fillExtendedProperties);
		}
		return codeValues;
	}

	private static void fillExtendedProperties(CodeValue codeValue) {
		CodesetHelper.Repo.query("SELECT K.ID, K.KEY_NAME, V.KEY_VALUE FROM KV_VALUES V JOIN KV_KEYS K ON K.ID = V.KEY_ID"
				+ " WHERE V.OBJECT_TYPE_ID = ? AND V.OBJECT_ID = ? ORDER BY K.DISPLAY_ORDER, K.ID", rs -> {
					KeyValue keyValue = new KeyValue();
					keyValue.setId(rs.getInt("ID"));
					keyValue.setKey(rs.getString("KEY_NAME"));
					keyValue.setValue(rs.getString("KEY_VALUE"));
					keyValue.setObjectId(String.valueOf(codeValue.getId()));
					keyValue.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
					return keyValue;
				}, Integer.parseInt(AMMObjectTypes.CSM_CODE_VALUE_ID), codeValue.getId()).forEach(codeValue::addExtendedProperty);
	}

	static CodeValue toCodeValue(ResultSet rs) throws SQLException {
		CodeValue codeValue = new CodeValue();
		codeValue.setId(rs.getInt("CODE_ID"));
		codeValue.setCodesetId(rs.getInt("CODESET_ID"));
		codeValue.setName(rs.getString("CODE_NAME"));
		codeValue.setValue(rs.getString("CODE_VALUE"));
		codeValue.setDescription(rs.getString("DESCRIPTION"));
		codeValue.setSystemId(rs.getInt("SYSTEM_ID"));
		codeValue.setSystemName(rs.getString("SYSTEM_NAME"));
		codeValue.setSystemEnvironmentName(rs.getString("SYSTEM_ENV_NAME"));
		codeValue.setStartDate(rs.getTimestamp("START_DATE"));
		codeValue.setEndDate(rs.getTimestamp("END_DATE"));
		codeValue.setActive("Y".equals(rs.getString("ACTIVE_FLAG")));
		codeValue.setDeleteFlag("Y".equals(rs.getString("DELETE_FLAG")));
		codeValue.setUserDefinedField1(rs.getString("USER_DEFINED_FIELD_1"));
		codeValue.setUserDefinedField2(rs.getString("USER_DEFINED_FIELD_2"));
		codeValue.setUserDefinedField3(rs.getString("USER_DEFINED_FIELD_3"));
		codeValue.setUserDefinedField4(rs.getString("USER_DEFINED_FIELD_4"));
		codeValue.setUserDefinedField5(rs.getString("USER_DEFINED_FIELD_5"));
		codeValue.setUserDefinedField6(rs.getString("USER_DEFINED_FIELD_6"));
		codeValue.setUserDefinedField7(rs.getString("USER_DEFINED_FIELD_7"));
		codeValue.setUserDefinedField8(rs.getString("USER_DEFINED_FIELD_8"));
		codeValue.setUserDefinedField9(rs.getString("USER_DEFINED_FIELD_9"));
		codeValue.setUserDefinedField10(rs.getString("USER_DEFINED_FIELD_10"));
		codeValue.setAuditHistory(new AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
				rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return codeValue;
	}
}
