// Stand-in for the platform's code helper: the code values of codesets in the repository's
// CSM_CODE_VALUES table with their extended properties, the valid values of nodes, the systems and
// environments code values may name, and code value uploads from Excel rows.
package com.icc.codesetmanager.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.kv.KeyValue;
import com.ads.keyvalue.KeyValueDao;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.mappingmanager.vo.MessageVo;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.RequestStatus;

public class CodeHelper {

	private static final int CODE_VALUE_TYPE = Integer.parseInt(AMMObjectTypes.CSM_CODE_VALUE_ID);

	private final UserDetails userDetails;

	public CodeHelper() {
		this(null);
	}

	public CodeHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ---- reading ----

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

	/**
	 * The code values of a codeset that are not deleted, as value objects (which hold no extended
	 * properties, whatever withProperties asks: the service reads those itself).
	 */
	public List<CodeVo> getCodes(String codesetId, boolean withProperties) {
		return CodesetHelper.Repo.query("SELECT * FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'N'"
				+ " ORDER BY CODE_ID", CodeHelper::toCodeVo, Integer.parseInt(codesetId));
	}

	/** The code values of a codeset that are marked deleted. */
	public List<CodeVo> getLogicalDeletedCodes(String codesetId) {
		return CodesetHelper.Repo.query("SELECT * FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'Y' ORDER BY CODE_ID",
				CodeHelper::toCodeVo, Integer.parseInt(codesetId));
	}

	/** True when the codeset is assigned to some node as its valid values. */
	public boolean isCodesetUsedInValidValues(String codesetId) {
		return !CodesetHelper.Repo.query("SELECT 1 FROM CSM_CODESET_ASSIGNMENTS WHERE CODESET_ID = ?", rs -> 1,
				Integer.parseInt(codesetId)).isEmpty();
	}

	/** Each environment of each system, keyed "systemName:environmentName:systemId", to the environment id. */
	public Map<String, String> getSystemEnvironments() {
		Map<String, String> environments = new LinkedHashMap<>();
		CodesetHelper.Repo.query("SELECT S.SYSTEM_ID, S.SYSTEM_NAME, E.ENVIRONMENT_ID, E.ENVIRONMENT_NAME FROM SM_SYSTEMS S"
				+ " JOIN SM_ENVIRONMENTS E ON E.SYSTEM_ID = S.SYSTEM_ID ORDER BY E.ENVIRONMENT_ID", rs -> environments.put(
						rs.getString("SYSTEM_NAME") + ":" + rs.getString("ENVIRONMENT_NAME") + ":" + rs.getInt("SYSTEM_ID"),
						rs.getString("ENVIRONMENT_ID")));
		return environments;
	}

	/**
	 * True when no other code value (not deleted) of the codeset holds the same value for the same
	 * system ("systemName:environmentName:systemId", or "" for none) under another name; compared
	 * ignoring case. A code value keeps its own value under its name, so an update passes.
	 */
	public boolean validateCode(String codesetId, String value, String systemKey, String name) {
		String[] system = systemKey == null || systemKey.isEmpty() ? new String[] { "", "" } : systemKey.split(":", -1);
		return CodesetHelper.Repo.query("SELECT 1 FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'N'"
				+ " AND UPPER(CODE_NAME) <> UPPER(?) AND UPPER(COALESCE(CODE_VALUE, '')) = UPPER(?)"
				+ " AND UPPER(COALESCE(SYSTEM_NAME, '')) = UPPER(?) AND UPPER(COALESCE(SYSTEM_ENV_NAME, '')) = UPPER(?)", rs -> 1,
				Integer.parseInt(codesetId), name.trim(), value == null ? "" : value, system[0], system[1]).isEmpty();
	}

	// ---- writing ----

	/**
	 * Saves the code values' fields and, with withProperties, their extended properties (keys
	 * that the code values do not have yet are added).
	 */
	public RequestStatus updateCodeValues(List<CodeValue> codeValues, boolean withProperties) {
		int rows = 0;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (CodeValue c : codeValues) {
			String modifiedBy = c.getAuditHistory() != null ? c.getAuditHistory().getLastModifiedBy()
					: userDetails == null ? null : userDetails.getUserId();
			rows += CodesetHelper.Repo.update("UPDATE CSM_CODE_VALUES SET CODE_NAME = ?, CODE_VALUE = ?, DESCRIPTION = ?, SYSTEM_ID = ?,"
					+ " SYSTEM_NAME = ?, SYSTEM_ENV_NAME = ?, START_DATE = ?, END_DATE = ?, ACTIVE_FLAG = ?, USER_DEFINED_FIELD_1 = ?,"
					+ " USER_DEFINED_FIELD_2 = ?, USER_DEFINED_FIELD_3 = ?, USER_DEFINED_FIELD_4 = ?, USER_DEFINED_FIELD_5 = ?,"
					+ " USER_DEFINED_FIELD_6 = ?, USER_DEFINED_FIELD_7 = ?, USER_DEFINED_FIELD_8 = ?, USER_DEFINED_FIELD_9 = ?,"
					+ " USER_DEFINED_FIELD_10 = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE CODE_ID = ?",
					c.getName(), c.getValue(), c.getDescription(), c.getSystemId(), c.getSystemName(), c.getSystemEnvironmentName(),
					timestamp(c.getStartDate()), timestamp(c.getEndDate()), c.isActive() ? "Y" : "N", c.getUserDefinedField1(),
					c.getUserDefinedField2(), c.getUserDefinedField3(), c.getUserDefinedField4(), c.getUserDefinedField5(),
					c.getUserDefinedField6(), c.getUserDefinedField7(), c.getUserDefinedField8(), c.getUserDefinedField9(),
					c.getUserDefinedField10(), modifiedBy, now, c.getId());
			if (withProperties) {
				KeyValue parent = new KeyValue();
				parent.setObjectId(String.valueOf(c.getId()));
				parent.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
				new KeyValueDao().saveKeyValues(parent, c.getExtendedProperties());
			}
		}
		return new RequestStatus(rows > 0, rows > 0 ? "Codevalues updated successfully" : "Failed to update codevalues");
	}

	/** DELETE marks the code value deleted; PURGE removes it with its extended property values. */
	public RequestStatus deleteCode(int codeValueId, APIConstants.DeleteMode deleteMode) {
		List<Integer> ids = new ArrayList<>();
		ids.add(codeValueId);
		return deleteCodeValues(ids, deleteMode);
	}

	public RequestStatus deleteCodeValues(List<Integer> codeValueIds, APIConstants.DeleteMode deleteMode) {
		int rows = 0;
		for (Integer id : codeValueIds) {
			if (deleteMode == APIConstants.DeleteMode.PURGE) {
				CodesetHelper.Repo.update("DELETE FROM KV_VALUES WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID = ?", CODE_VALUE_TYPE, id);
				rows += CodesetHelper.Repo.update("DELETE FROM CSM_CODE_VALUES WHERE CODE_ID = ?", id);
			} else {
				rows += CodesetHelper.Repo.update("UPDATE CSM_CODE_VALUES SET DELETE_FLAG = 'Y' WHERE CODE_ID = ?", id);
			}
		}
		return new RequestStatus(rows > 0);
	}

	/**
	 * Uploads Excel rows (header to cell text) into the category: each row names a codeset, made
	 * when the category has none of that name, and one of its code values. Rows without codeset or
	 * code name are listed in the result as not uploaded. Without override a code value that the
	 * codeset already has (same code name) stays as it is.
	 */
	public MessageVo uploadCodesetsFromExcel(ArrayList<ArrayList<Map<String, String>>> rows, String createdBy, String categoryId,
			String parentPath, boolean override) {
		MessageVo result = new MessageVo();
		int rowNumber = 1;
		for (ArrayList<Map<String, String>> row : rows) {
			rowNumber++;
			Map<String, String> cells = cells(row);
			String codesetName = cells.getOrDefault("CODESET_NAME", "").trim();
			if (codesetName.isEmpty() || cells.getOrDefault("CODE_NAME", "").trim().isEmpty()) {
				result.getResultList().add("Row " + rowNumber + ": codeset name or code name is empty");
				continue;
			}
			List<Integer> ids = CodesetHelper.Repo.query("SELECT CODESET_ID FROM CSM_CODESETS WHERE CATEGORY_ID = ?"
					+ " AND UPPER(CODESET_NAME) = UPPER(?) ORDER BY CODESET_VERSION DESC", rs -> rs.getInt(1),
					Integer.parseInt(categoryId), codesetName);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			int codesetId = !ids.isEmpty() ? ids.get(0)
					: CodesetHelper.Repo.insert("INSERT INTO CSM_CODESETS (CATEGORY_ID, CODESET_NAME, CODESET_DESC, CREATED_BY,"
							+ " CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME) VALUES (?, ?, '', ?, ?, ?, ?)",
							Integer.parseInt(categoryId), codesetName, createdBy, now, createdBy, now);
			insertCode(codesetId, cells, createdBy, override);
		}
		result.setFlag(true);
		return result;
	}

	/**
	 * Uploads Excel rows (header to cell text) as code values of the codeset. Without override a
	 * code value that the codeset already has (same code name) stays as it is.
	 */
	public MessageVo uploadCodesFromExcel(ArrayList<ArrayList<Map<String, String>>> rows, String createdBy, String codesetId,
			boolean override) {
		MessageVo result = new MessageVo();
		int rowNumber = 1;
		for (ArrayList<Map<String, String>> row : rows) {
			rowNumber++;
			Map<String, String> cells = cells(row);
			if (cells.getOrDefault("CODE_NAME", "").trim().isEmpty()) {
				result.getResultList().add("Row " + rowNumber + ": code name is empty");
				continue;
			}
			insertCode(Integer.parseInt(codesetId), cells, createdBy, override);
		}
		result.setFlag(true);
		return result;
	}

	private static Map<String, String> cells(List<Map<String, String>> row) {
		Map<String, String> cells = new LinkedHashMap<>();
		row.forEach(cells::putAll);
		return cells;
	}

	private static void insertCode(int codesetId, Map<String, String> cells, String createdBy, boolean override) {
		if (!override && !CodesetHelper.Repo.query("SELECT 1 FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'N'"
				+ " AND UPPER(CODE_NAME) = UPPER(?)", rs -> 1, codesetId, cells.get("CODE_NAME").trim()).isEmpty()) {
			return;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String systemName = cells.getOrDefault("SYSTEM_NAME", "");
		List<Integer> systemIds = CodesetHelper.Repo.query("SELECT SYSTEM_ID FROM SM_SYSTEMS WHERE UPPER(SYSTEM_NAME) = UPPER(?)",
				rs -> rs.getInt(1), systemName);
		CodesetHelper.Repo.update("INSERT INTO CSM_CODE_VALUES (CODESET_ID, CODE_NAME, CODE_VALUE, DESCRIPTION, SYSTEM_ID, SYSTEM_NAME,"
				+ " SYSTEM_ENV_NAME, START_DATE, END_DATE, ACTIVE_FLAG, DELETE_FLAG, USER_DEFINED_FIELD_1, USER_DEFINED_FIELD_2,"
				+ " USER_DEFINED_FIELD_3, USER_DEFINED_FIELD_4, USER_DEFINED_FIELD_5, USER_DEFINED_FIELD_6, USER_DEFINED_FIELD_7,"
				+ " USER_DEFINED_FIELD_8, USER_DEFINED_FIELD_9, USER_DEFINED_FIELD_10, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY,"
				+ " LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				codesetId, cells.get("CODE_NAME").trim(), cells.getOrDefault("CODE_VALUE", ""), cells.getOrDefault("CODE_DESCRIPTION", ""),
				systemIds.isEmpty() ? 0 : systemIds.get(0), systemName, cells.getOrDefault("SYSTEM_ENV_NAME", ""),
				date(cells.get("START_DATE")), date(cells.get("END_DATE")), flag(cells.get("ACTIVE_FLAG"), "Y"),
				flag(cells.get("DELETE_FLAG"), "N"), cells.get("USER_DEFINED_FIELD1"), cells.get("USER_DEFINED_FIELD2"),
				cells.get("USER_DEFINED_FIELD3"), cells.get("USER_DEFINED_FIELD4"), cells.get("USER_DEFINED_FIELD5"),
				cells.get("USER_DEFINED_FIELD6"), cells.get("USER_DEFINED_FIELD7"), cells.get("USER_DEFINED_FIELD8"),
				cells.get("USER_DEFINED_FIELD9"), cells.get("USER_DEFINED_FIELD10"), createdBy, now, createdBy, now);
	}

	private static String flag(String text, String otherwise) {
		return text == null || text.trim().isEmpty() ? otherwise : text.trim().substring(0, 1).toUpperCase();
	}

	private static Timestamp date(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new Timestamp(new SimpleDateFormat(DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA))
					.parse(text.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Timestamp timestamp(java.util.Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	// ---- rows ----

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
				}, CODE_VALUE_TYPE, codeValue.getId()).forEach(codeValue::addExtendedProperty);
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

	private static CodeVo toCodeVo(ResultSet rs) throws SQLException {
		SimpleDateFormat date = new SimpleDateFormat(DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA));
		CodeVo vo = new CodeVo();
		vo.setCodeId(rs.getString("CODE_ID"));
		vo.setCodesetId(rs.getString("CODESET_ID"));
		vo.setCodeName(rs.getString("CODE_NAME"));
		vo.setCodeValue(rs.getString("CODE_VALUE"));
		vo.setCodeStndValue(rs.getString("CODE_VALUE"));
		vo.setDescription(rs.getString("DESCRIPTION"));
		vo.setSystemId(String.valueOf(rs.getInt("SYSTEM_ID")));
		vo.setSystemName(rs.getString("SYSTEM_NAME"));
		vo.setSystemEnvName(rs.getString("SYSTEM_ENV_NAME"));
		vo.setActiveFlag(rs.getString("ACTIVE_FLAG"));
		vo.setDeleteFlag(rs.getString("DELETE_FLAG"));
		vo.setStartDate(rs.getTimestamp("START_DATE") == null ? null : date.format(rs.getTimestamp("START_DATE")));
		vo.setEndDate(rs.getTimestamp("END_DATE") == null ? null : date.format(rs.getTimestamp("END_DATE")));
		vo.setCreatedBy(rs.getString("CREATED_BY"));
		vo.setCreatedDate(rs.getTimestamp("CREATED_DATE_TIME") == null ? null : date.format(rs.getTimestamp("CREATED_DATE_TIME")));
		vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		vo.setLastModifiedDate(rs.getTimestamp("LAST_MODIFIED_DATE_TIME") == null ? null
				: date.format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		vo.setUserDefinedField1(rs.getString("USER_DEFINED_FIELD_1"));
		vo.setUserDefinedField2(rs.getString("USER_DEFINED_FIELD_2"));
		vo.setUserDefinedField3(rs.getString("USER_DEFINED_FIELD_3"));
		vo.setUserDefinedField4(rs.getString("USER_DEFINED_FIELD_4"));
		vo.setUserDefinedField5(rs.getString("USER_DEFINED_FIELD_5"));
		vo.setUserDefinedField6(rs.getString("USER_DEFINED_FIELD_6"));
		vo.setUserDefinedField7(rs.getString("USER_DEFINED_FIELD_7"));
		vo.setUserDefinedField8(rs.getString("USER_DEFINED_FIELD_8"));
		vo.setUserDefinedField9(rs.getString("USER_DEFINED_FIELD_9"));
		vo.setUserDefinedField10(rs.getString("USER_DEFINED_FIELD_10"));
		return vo;
	}
}
