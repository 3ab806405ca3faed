/*
 * Maps CSM_CODE_VALUES rows to CodeVo objects and back. Reads go through the private query, which
 * binds one integer id and turns every timestamp into date-only text; the insert binds values in
 * the order of COLUMNS and turns date texts back into timestamps with the same date-only pattern.
 * addCodes chains saveCodeValue and getCodeValueById so callers get the stored rows with their
 * generated ids, and it is the only method that reads the UserDetails field. Each statement opens
 * its own pooled connection, and SQL failures become DaoException.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

/**
 * Code values in the repository's CSM_CODE_VALUES table, as the codeset manager's value objects:
 * looked up by id, saved, restored after a logical delete. Dates in the value objects are
 * date-only texts.
 */
public class CodeValueHelper {

	/**
	 * These 25 names must stay in the same order as the values array in saveCodeValue, which is
	 * bound position by position.
	 */
	private static final String COLUMNS = "CODESET_ID, CODE_NAME, CODE_VALUE, DESCRIPTION, SYSTEM_ID, SYSTEM_NAME, SYSTEM_ENV_NAME,"
			+ " START_DATE, END_DATE, ACTIVE_FLAG, DELETE_FLAG, USER_DEFINED_FIELD_1, USER_DEFINED_FIELD_2, USER_DEFINED_FIELD_3,"
			+ " USER_DEFINED_FIELD_4, USER_DEFINED_FIELD_5, USER_DEFINED_FIELD_6, USER_DEFINED_FIELD_7, USER_DEFINED_FIELD_8,"
			+ " USER_DEFINED_FIELD_9, USER_DEFINED_FIELD_10, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME";

	private final UserDetails userDetails;

	public CodeValueHelper() {
		this(null);
	}

	public CodeValueHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The code value of that id, deleted or not, or null. */
	public static CodeVo getCodeValueById(String codeValueId) {
		// There is no DELETE_FLAG filter, so logically deleted rows are returned too; a
		// non-numeric id throws NumberFormatException.
		List<CodeVo> found = query("SELECT * FROM CSM_CODE_VALUES WHERE CODE_ID = ?", Integer.parseInt(codeValueId));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The code values of the ids that exist. */
	public static List<CodeVo> getCodesByIds(List<String> codeValueIds) {
		List<CodeVo> found = new ArrayList<>();
		// One query per id: ids with no row are skipped and the result follows the input order.
		for (String id : codeValueIds) {
			found.addAll(query("SELECT * FROM CSM_CODE_VALUES WHERE CODE_ID = ?", Integer.parseInt(id)));
		}
		return found;
	}

	/** Succeeds when some of the codesets is published, archived (PASSIVE) or retired. */
	public static RequestStatus validateCodesets(List<Integer> codesetIds) {
		// The loop stops at the first matching codeset: for ids 4 and 8 with only 8 published,
		// both are queried and the status is true with a message naming 8.
		for (Integer id : codesetIds) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM CSM_CODESETS WHERE CODESET_ID = ?"
							+ " AND (CODESET_PUBLISH_FLAG = 'Y' OR CODESET_STATUS IN ('PASSIVE', 'RETIRE'))")) {
				statement.setInt(1, id);
				try (ResultSet rs = statement.executeQuery()) {
					if (rs.next()) {
						return new RequestStatus(true, "Codeset " + id + " is published, archived or retired");
					}
				}
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}
		// False when no codeset matched, and also for an empty list.
		return new RequestStatus(false);
	}

	/** Adds the code value; the status carries its id. */
	public static RequestStatus saveCodeValue(CodeVo code) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The creator is taken from the code itself; addCodes sets it from the signed-in user
		// before calling here.
		String userId = code.getCreatedBy();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("INSERT INTO CSM_CODE_VALUES (" + COLUMNS
						+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS)) {
			// The active flag defaults to "Y" when unset and the delete flag is "N" on every new
			// row; a null codeset id or code name throws before the insert.
			Object[] values = { Integer.parseInt(code.getCodesetId()), code.getCodeName().trim(), code.getCodeValue(),
					code.getDescription(), parseSystemId(code.getSystemId()), code.getSystemName(), code.getSystemEnvName(),
					date(code.getStartDate()), date(code.getEndDate()), code.getActiveFlag() == null ? "Y" : code.getActiveFlag(), "N",
					code.getUserDefinedField1(), code.getUserDefinedField2(), code.getUserDefinedField3(),
					code.getUserDefinedField4(), code.getUserDefinedField5(), code.getUserDefinedField6(),
					code.getUserDefinedField7(), code.getUserDefinedField8(), code.getUserDefinedField9(),
					code.getUserDefinedField10(), userId, now, userId, now };
			for (int i = 0; i < values.length; i++) {
				// setObject takes the SQL type from each value's Java type, which lets one array
				// mix Integer, String and Timestamp values.
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				RequestStatus status = new RequestStatus(true, "Codevalue added successfully");
				// The key is kept as text, which addCodes hands straight to getCodeValueById.
				status.setId(keys.getString(1));
				return status;
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage());
		}
	}

	/**
	 * Adds the code values as the signed-in user; the connection the callers pass is null. The
	 * status carries the added values, with their new ids, as its user object.
	 */
	public RequestStatus addCodes(List<CodeVo> codes, Connection connection, boolean commit) {
		List<CodeVo> added = new ArrayList<>();
		for (CodeVo code : codes) {
			// Without UserDetails each code keeps the creator it came with.
			if (userDetails != null) {
				// The caller's CodeVo is changed in place.
				code.setCreatedBy(userDetails.getUserId());
			}
			// Re-reading the row gives back the stored id, defaults and date texts; each code
			// costs one insert and one select.
			added.add(getCodeValueById(saveCodeValue(code).getId()));
		}
		RequestStatus status = new RequestStatus(true, "Codevalues added successfully");
		status.setUserObject(added);
		return status;
	}

	/**
	 * Clears the delete mark of the codeset's code values. Each entry reads
	 * "codeId`systemName:environmentName:systemId`active", active being 1 or 0.
	 */
	public static boolean restoreCodeValues(List<String> codeValues, String codesetId, String userId) {
		int rows = 0;
		for (String entry : codeValues) {
			// For "42`SYS:DEV:7`1" the parts are "42", "SYS:DEV:7" and "1": the code id is 42 and
			// the active flag becomes "Y"; only the first and last parts are read.
			String[] parts = entry.split("`");
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = connection.prepareStatement("UPDATE CSM_CODE_VALUES SET DELETE_FLAG = 'N', ACTIVE_FLAG = ?,"
							+ " LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE CODE_ID = ? AND CODESET_ID = ?")) {
				// Any last part other than "1" gives "N", so "0" or unexpected text leaves the
				// value inactive.
				statement.setString(1, "1".equals(parts[parts.length - 1]) ? "Y" : "N");
				statement.setString(2, userId);
				statement.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
				statement.setInt(4, Integer.parseInt(parts[0]));
				// Both the code id and the codeset must match, so an id from another codeset
				// changes nothing.
				statement.setInt(5, Integer.parseInt(codesetId));
				rows += statement.executeUpdate();
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}
		// True when at least one entry matched a row.
		return rows > 0;
	}

	private static int parseSystemId(String systemId) {
		// A null or empty system id is stored as 0, which query reads back as "0".
		return systemId == null || systemId.isEmpty() ? 0 : Integer.parseInt(systemId);
	}

	private static Timestamp date(String text) {
		// A missing date text is stored as SQL NULL.
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			return new Timestamp(dateFormat().parse(text).getTime());
		} catch (ParseException e) {
			// A text that fails the date-only pattern becomes a DaoException naming that text.
			throw new DaoException("Invalid date " + text);
		}
	}

	private static SimpleDateFormat dateFormat() {
		// A new format per call because SimpleDateFormat is not safe to share; the pattern has no
		// time, so a stored time of day is dropped on read and a parsed text gets time zero in the
		// default time zone.
		return new SimpleDateFormat(DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA));
	}

	private static String text(Timestamp timestamp) {
		return timestamp == null ? null : dateFormat().format(timestamp);
	}

	private static List<CodeVo> query(String sql, int id) {
		return BusinessObjectHelper.query(sql, rs -> {
			CodeVo vo = new CodeVo();
			vo.setCodeId(rs.getString("CODE_ID"));
			vo.setCodesetId(rs.getString("CODESET_ID"));
			vo.setCodeName(rs.getString("CODE_NAME"));
			vo.setCodeValue(rs.getString("CODE_VALUE"));
			// CODE_VALUE fills both the code value and the standard value.
			vo.setCodeStndValue(rs.getString("CODE_VALUE"));
			vo.setDescription(rs.getString("DESCRIPTION"));
			// getInt gives 0 for a SQL NULL, so a missing system id reads as "0".
			vo.setSystemId(String.valueOf(rs.getInt("SYSTEM_ID")));
			vo.setSystemName(rs.getString("SYSTEM_NAME"));
			vo.setSystemEnvName(rs.getString("SYSTEM_ENV_NAME"));
			vo.setStartDate(text(rs.getTimestamp("START_DATE")));
			vo.setEndDate(text(rs.getTimestamp("END_DATE")));
			vo.setActiveFlag(rs.getString("ACTIVE_FLAG"));
			vo.setDeleteFlag(rs.getString("DELETE_FLAG"));
			vo.setCreatedBy(rs.getString("CREATED_BY"));
			vo.setCreatedDate(text(rs.getTimestamp("CREATED_DATE_TIME")));
			vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
			vo.setLastModifiedDate(text(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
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
		}, id);
	}
}
