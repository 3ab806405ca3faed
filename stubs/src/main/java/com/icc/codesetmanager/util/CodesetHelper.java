// Stand-in for the platform's codeset helper: codesets, their versions, publish environments and
// their assignment to nodes, read from and written to the repository's CSM_* tables.
package com.icc.codesetmanager.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Codeset;
import com.ads.forms.CodesetManagerForm;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.codesetmanager.vo.CodesetVo;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.RequestStatus;

public class CodesetHelper {

	private static final String CODESET_COLUMNS = "CATEGORY_ID, CODESET_NAME, CODESET_DESC, CODESET_VERSION,"
			+ " CODESET_VERSION_LABEL, CODESET_CHANGED_DESC, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY,"
			+ " LAST_MODIFIED_DATE_TIME";

	private UserDetails userDetails;

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ---- codesets ----

	/**
	 * Adds a codeset (version 1 unless the value object names one); the status carries its id, as
	 * its id and as its user object.
	 */
	public RequestStatus addCodeset(CodesetVo codesetVo, String categoryId) {
		codesetVo.setCategoryId(categoryId);
		RequestStatus status = new RequestStatus(true, "Codeset added successfully");
		status.setId(String.valueOf(insertCodeset(codesetVo)));
		status.setUserObject(status.getId());
		return status;
	}

	/** Adds the codesets in one go; the connection the callers pass is null, each insert opens its own. */
	public RequestStatus addCodeSets(List<CodesetVo> codesetVos, Connection connection, boolean commit) {
		codesetVos.forEach(this::insertCodeset);
		return new RequestStatus(true, "Codesets added successfully");
	}

	private int insertCodeset(CodesetVo vo) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		return Repo.insert("INSERT INTO CSM_CODESETS (" + CODESET_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				Integer.parseInt(vo.getCategoryId()), vo.getCodesetName(), vo.getDescription(),
				vo.getCodesetversion() == null || vo.getCodesetversion().isEmpty() ? 1f : Float.parseFloat(vo.getCodesetversion()),
				vo.getCodesetversionlabel(), vo.getCodesetchangeddesc(), vo.getCreateBy(), now, vo.getLastModifiedBy(), now);
	}

	/** Maps "name:categoryId" of each codeset to the id of its latest version. */
	public Map<String, Integer> getCodesetIdsMap(List<Codeset> codesets) {
		Map<String, Integer> ids = new LinkedHashMap<>();
		for (Codeset codeset : codesets) {
			Integer id = latestVersionId(codeset.getCategoryId(), codeset.getName());
			if (id != null) {
				ids.put(codeset.getName() + ":" + codeset.getCategoryId(), id);
			}
		}
		return ids;
	}

	private static Integer latestVersionId(int categoryId, String name) {
		List<Integer> ids = Repo.query("SELECT CODESET_ID FROM CSM_CODESETS WHERE CATEGORY_ID = ? AND UPPER(CODESET_NAME) = UPPER(?)"
				+ " ORDER BY CODESET_VERSION DESC, CODESET_ID DESC", rs -> rs.getInt(1), categoryId, name);
		return ids.isEmpty() ? null : ids.get(0);
	}

	/**
	 * Succeeds when no codeset of that name (in any case) is in the category. In EDIT mode the
	 * codeset's old name does not count. A failed status carries the id of the latest version found.
	 */
	public RequestStatus checkForDuplicates(String codesetName, String categoryId, String mode, String oldCodesetName) {
		if ("edit".equalsIgnoreCase(mode) && codesetName.equalsIgnoreCase(oldCodesetName)) {
			return new RequestStatus(true);
		}
		Integer id = latestVersionId(Integer.parseInt(categoryId), codesetName);
		if (id == null) {
			return new RequestStatus(true);
		}
		RequestStatus status = new RequestStatus(false, "Codeset name already exists in the current category");
		status.setId(String.valueOf(id));
		return status;
	}

	/** Saves name, description, label and changed description of the codeset. */
	public RequestStatus editCodeset(CodesetVo vo) {
		int rows = Repo.update("UPDATE CSM_CODESETS SET CODESET_NAME = ?, CODESET_DESC = ?, CODESET_VERSION_LABEL = COALESCE(?, CODESET_VERSION_LABEL),"
				+ " CODESET_CHANGED_DESC = COALESCE(?, CODESET_CHANGED_DESC), LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE CODESET_ID = ?",
				vo.getCodesetName(), vo.getDescription(), vo.getCodesetversionlabel(), vo.getCodesetchangeddesc(),
				vo.getLastModifiedBy(), new Timestamp(System.currentTimeMillis()), Integer.parseInt(vo.getCodesetId()));
		return new RequestStatus(rows > 0, rows > 0 ? "Codeset updated successfully" : "Failed to update the codeset");
	}

	public RequestStatus updateCodesets(List<CodesetVo> codesetVos) {
		boolean updated = true;
		for (CodesetVo vo : codesetVos) {
			updated &= editCodeset(vo).isRequestSuccess();
		}
		return new RequestStatus(updated, updated ? "Codesets updated successfully" : "Failed to update codesets");
	}

	/** True when some code value of the codeset is used in a code mapping, so it must not be deleted. */
	public boolean isCodesetEligibleForDeletion(String codesetId) {
		return !Repo.query("SELECT 1 FROM CSM_CODE_MAPPINGS M JOIN CSM_CODE_VALUES V"
				+ " ON V.CODE_ID IN (M.SOURCE_CODE_ID, M.TARGET_CODE_ID) WHERE V.CODESET_ID = ?", rs -> 1,
				Integer.parseInt(codesetId)).isEmpty();
	}

	/** True when no version of the codeset (same name in the category) is published. */
	public boolean checkForPublishedCodesets(String categoryId, String codesetId) {
		return Repo.query("SELECT 1 FROM CSM_CODESETS S JOIN CSM_CODESETS C ON C.CATEGORY_ID = S.CATEGORY_ID"
				+ " AND UPPER(C.CODESET_NAME) = UPPER(S.CODESET_NAME) WHERE S.CODESET_ID = ? AND S.CATEGORY_ID = ?"
				+ " AND C.CODESET_PUBLISH_FLAG = 'Y'", rs -> 1, Integer.parseInt(codesetId), Integer.parseInt(categoryId)).isEmpty();
	}

	/** True when the category holds no codesets and no subcategories. */
	public boolean isCategoryEligibleForDelete(String categoryId) {
		int id = Integer.parseInt(categoryId);
		return Repo.query("SELECT 1 FROM CSM_CODESETS WHERE CATEGORY_ID = ? UNION ALL"
				+ " SELECT 1 FROM CSM_CATEGORIES WHERE PARENT_CATEGORY_ID = ?", rs -> 1, id, id).isEmpty();
	}

	/**
	 * Deletes codesets by name, both given as JSON objects mapping a category id to codeset names:
	 * the first for every version of each codeset, the second for its latest version only.
	 */
	public RequestStatus deleteMultiCodesets(String allVersions, String currentVersion) {
		JSONObject all = new JSONObject(allVersions);
		for (String categoryId : all.keySet()) {
			JSONArray names = all.getJSONArray(categoryId);
			for (int i = 0; i < names.length(); i++) {
				for (Integer id : Repo.query("SELECT CODESET_ID FROM CSM_CODESETS WHERE CATEGORY_ID = ? AND UPPER(CODESET_NAME) = UPPER(?)",
						rs -> rs.getInt(1), Integer.parseInt(categoryId), names.getString(i))) {
					deleteCodesetRow(id);
				}
			}
		}
		JSONObject current = new JSONObject(currentVersion);
		for (String categoryId : current.keySet()) {
			JSONArray names = current.getJSONArray(categoryId);
			for (int i = 0; i < names.length(); i++) {
				Integer id = latestVersionId(Integer.parseInt(categoryId), names.getString(i));
				if (id != null) {
					deleteCodesetRow(id);
				}
			}
		}
		return new RequestStatus(true, "Codesets deleted successfully");
	}

	/** Deletes one codeset version with its code values, their extended properties, links and assignments. */
	static void deleteCodesetRow(int codesetId) {
		Repo.update("DELETE FROM KV_VALUES WHERE OBJECT_TYPE_ID = 33 AND OBJECT_ID IN (SELECT CODE_ID FROM CSM_CODE_VALUES WHERE CODESET_ID = ?)", codesetId);
		Repo.update("DELETE FROM CSM_CODE_VALUES WHERE CODESET_ID = ?", codesetId);
		Repo.update("DELETE FROM CSM_CODESET_ENVIRONMENTS WHERE CODESET_ID = ?", codesetId);
		Repo.update("DELETE FROM CSM_CODESET_ASSIGNMENTS WHERE CODESET_ID = ?", codesetId);
		Repo.update("DELETE FROM CSM_CODESETS WHERE CODESET_ID = ?", codesetId);
	}

	/** Every codeset version right in the category. */
	public List<CodesetVo> getCodesetsByCategoryId(String categoryId) {
		return Repo.query("SELECT * FROM CSM_CODESETS WHERE CATEGORY_ID = ? ORDER BY CODESET_ID", CodesetHelper::toCodesetVo,
				Integer.parseInt(categoryId));
	}

	/** The codesets of the given ids that exist, in id order. */
	public List<Codeset> getCodesets(List<Integer> codesetIds, boolean fillCodeValues, boolean fillExtendedProperties) {
		List<Codeset> codesets = new ArrayList<>();
		for (Integer id : codesetIds) {
			codesets.addAll(Repo.query("SELECT * FROM CSM_CODESETS WHERE CODESET_ID = ?", CodesetHelper::toCodeset, id));
		}
		return fill(codesets, fillCodeValues, fillExtendedProperties);
	}

	/** The latest version of the named codeset in the category, or null. */
	public Codeset getCodesets(int categoryId, String codesetName, boolean fillCodeValues, boolean fillExtendedProperties) {
		List<Codeset> codesets = fill(Repo.query("SELECT * FROM CSM_CODESETS WHERE CATEGORY_ID = ? AND UPPER(CODESET_NAME) = UPPER(?)"
				+ " ORDER BY CODESET_VERSION DESC, CODESET_ID DESC LIMIT 1", CodesetHelper::toCodeset, categoryId, codesetName),
				fillCodeValues, fillExtendedProperties);
		return codesets.isEmpty() ? null : codesets.get(0);
	}

	/** One version of the named codeset in the category, or null. */
	public Codeset getCodeset(int categoryId, String codesetName, float version, boolean fillCodeValues, boolean fillExtendedProperties) {
		List<Codeset> codesets = fill(Repo.query("SELECT * FROM CSM_CODESETS WHERE CATEGORY_ID = ? AND UPPER(CODESET_NAME) = UPPER(?)"
				+ " AND CODESET_VERSION = ?", CodesetHelper::toCodeset, categoryId, codesetName, version), fillCodeValues, fillExtendedProperties);
		return codesets.isEmpty() ? null : codesets.get(0);
	}

	/** The codesets right in each of the categories, by category id. */
	public Map<Integer, List<Codeset>> getCodesetsByCategoryIds(ArrayList<Integer> categoryIds, boolean fillCodeValues,
			boolean fillExtendedProperties) {
		Map<Integer, List<Codeset>> codesets = new LinkedHashMap<>();
		for (Integer categoryId : categoryIds) {
			codesets.put(categoryId, fill(Repo.query("SELECT * FROM CSM_CODESETS WHERE CATEGORY_ID = ? ORDER BY CODESET_ID",
					CodesetHelper::toCodeset, categoryId), fillCodeValues, fillExtendedProperties));
		}
		return codesets;
	}

	private static List<Codeset> fill(List<Codeset> codesets, boolean fillCodeValues, boolean fillExtendedProperties) {
		if (fillCodeValues) {
			CodeHelper codeHelper = new CodeHelper();
			codesets.forEach(codeset -> codeset.addCodeValues(codeHelper.getCodeValues(codeset.getId(), fillExtendedProperties)));
		}
		return codesets;
	}

	// ---- versions, publish, retire ----

	/** A codeset can be published when it holds code values that are not deleted. */
	public boolean canCodesetPublish(String codesetId) {
		return !Repo.query("SELECT 1 FROM CSM_CODE_VALUES WHERE CODESET_ID = ? AND DELETE_FLAG = 'N'", rs -> 1,
				Integer.parseInt(codesetId)).isEmpty();
	}

	/**
	 * Makes a new version of the form's codeset with a copy of its code values; the old version
	 * becomes PASSIVE. The status carries the new version's id.
	 */
	public RequestStatus saveCodesetVersionDetails(CodesetManagerForm form) {
		return newVersion(form, Integer.parseInt(form.getCodesetId()));
	}

	/** As saveCodesetVersionDetails, with the code values copied from another codeset. */
	public RequestStatus pasteCodesetandCreateVersion(CodesetManagerForm form, String sourceCodesetId) {
		return newVersion(form, Integer.parseInt(sourceCodesetId));
	}

	private RequestStatus newVersion(CodesetManagerForm form, int valuesFromCodesetId) {
		int oldId = Integer.parseInt(form.getCodesetId());
		Timestamp now = new Timestamp(System.currentTimeMillis());
		int newId = Repo.insert("INSERT INTO CSM_CODESETS (" + CODESET_COLUMNS + ") SELECT CATEGORY_ID, CODESET_NAME, CODESET_DESC, ?, ?, ?,"
				+ " ?, ?, ?, ? FROM CSM_CODESETS WHERE CODESET_ID = ?", form.getCodesetVersion(), form.getCodesetVersionLabel(),
				form.getCodesetVerchangedDesc(), form.getCreatedBy(), now, form.getCreatedBy(), now, oldId);
		copyCodeValues(valuesFromCodesetId, newId, form.getCreatedBy());
		Repo.update("UPDATE CSM_CODESETS SET CODESET_STATUS = 'PASSIVE' WHERE CODESET_ID = ?", oldId);
		RequestStatus status = new RequestStatus(true);
		status.setId(String.valueOf(newId));
		return status;
	}

	/** Adds the value object's codeset (into its category) with a copy of the source codeset's code values. */
	public RequestStatus pasteCodeset(CodesetVo codesetVo, String sourceCodesetId) {
		String userId = userDetails == null ? codesetVo.getCreateBy() : userDetails.getUserId();
		codesetVo.setCreateBy(userId);
		codesetVo.setLastModifiedBy(userId);
		int newId = insertCodeset(codesetVo);
		copyCodeValues(Integer.parseInt(sourceCodesetId), newId, userId);
		RequestStatus status = new RequestStatus(true);
		status.setId(String.valueOf(newId));
		return status;
	}

	private static void copyCodeValues(int fromCodesetId, int toCodesetId, String userId) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String columns = "CODE_NAME, CODE_VALUE, DESCRIPTION, SYSTEM_ID, SYSTEM_NAME, SYSTEM_ENV_NAME, START_DATE, END_DATE,"
				+ " ACTIVE_FLAG, USER_DEFINED_FIELD_1, USER_DEFINED_FIELD_2, USER_DEFINED_FIELD_3, USER_DEFINED_FIELD_4,"
				+ " USER_DEFINED_FIELD_5, USER_DEFINED_FIELD_6, USER_DEFINED_FIELD_7, USER_DEFINED_FIELD_8, USER_DEFINED_FIELD_9,"
				+ " USER_DEFINED_FIELD_10";
		Repo.update("INSERT INTO CSM_CODE_VALUES (CODESET_ID, " + columns + ", CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY,"
				+ " LAST_MODIFIED_DATE_TIME) SELECT ?, " + columns + ", ?, ?, ?, ? FROM CSM_CODE_VALUES WHERE CODESET_ID = ?"
				+ " AND DELETE_FLAG = 'N' ORDER BY CODE_ID", toCodesetId, userId, now, userId, now, fromCodesetId);
	}

	/**
	 * Publishes the form's codeset as its new version (form.codesetVersion) to the environments
	 * listed, comma separated, in associatedEnvironemts.
	 */
	public RequestStatus savePublishedCodeset(CodesetManagerForm form, String oldVersion) {
		int codesetId = Integer.parseInt(form.getCodesetId());
		int rows = Repo.update("UPDATE CSM_CODESETS SET CODESET_PUBLISH_FLAG = 'Y', CODESET_VERSION = ?, CODESET_CHANGED_DESC = ?,"
				+ " CODESET_VERSION_LABEL = COALESCE(?, CODESET_VERSION_LABEL), LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ?"
				+ " WHERE CODESET_ID = ? AND CODESET_VERSION = ?", form.getCodesetVersion(), form.getCodesetVerchangedDesc(),
				form.getCodesetVersionLabel(), form.getCreatedBy(), new Timestamp(System.currentTimeMillis()), codesetId,
				Float.parseFloat(oldVersion));
		for (String environmentId : form.getAssociatedEnvironemts().split(",")) {
			Repo.update("MERGE INTO CSM_CODESET_ENVIRONMENTS (CODESET_ID, ENVIRONMENT_ID) KEY (CODESET_ID, ENVIRONMENT_ID) VALUES (?, ?)",
					codesetId, Integer.parseInt(environmentId.trim()));
		}
		RequestStatus status = new RequestStatus(rows > 0);
		status.setId(String.valueOf(codesetId));
		return status;
	}

	public RequestStatus unPublishCodeSet(CodesetVo codesetVo) {
		List<Integer> ids = new ArrayList<>();
		ids.add(Integer.parseInt(codesetVo.getCodesetId()));
		return unPublishCodesets(ids);
	}

	/** Takes the codesets off their environments and clears their publish flag. */
	public RequestStatus unPublishCodesets(List<Integer> codesetIds) {
		int rows = 0;
		for (Integer id : codesetIds) {
			Repo.update("DELETE FROM CSM_CODESET_ENVIRONMENTS WHERE CODESET_ID = ?", id);
			rows += Repo.update("UPDATE CSM_CODESETS SET CODESET_PUBLISH_FLAG = 'N' WHERE CODESET_ID = ?", id);
		}
		return new RequestStatus(rows > 0);
	}

	/** The published codesets of an environment. */
	public List<Codeset> getPublishedCodesets(int environmentId) {
		return Repo.query("SELECT C.* FROM CSM_CODESETS C JOIN CSM_CODESET_ENVIRONMENTS E ON E.CODESET_ID = C.CODESET_ID"
				+ " WHERE E.ENVIRONMENT_ID = ? AND C.CODESET_PUBLISH_FLAG = 'Y' ORDER BY C.CODESET_ID", CodesetHelper::toCodeset, environmentId);
	}

	/** Retires every version of the form's codeset (by category id and name). */
	public RequestStatus retireCodesets(CodesetManagerForm form) {
		int rows = Repo.update("UPDATE CSM_CODESETS SET CODESET_STATUS = 'RETIRE' WHERE CATEGORY_ID = ? AND UPPER(CODESET_NAME) = UPPER(?)",
				Integer.parseInt(form.getCategoryId()), form.getCodesetName());
		return new RequestStatus(rows > 0);
	}

	/** Retires every version of each of the codesets. */
	public RequestStatus retireCodesets(List<Integer> codesetIds) {
		int rows = 0;
		for (Integer id : codesetIds) {
			rows += Repo.update("UPDATE CSM_CODESETS SET CODESET_STATUS = 'RETIRE' WHERE (CATEGORY_ID, UPPER(CODESET_NAME)) IN"
					+ " (SELECT CATEGORY_ID, UPPER(CODESET_NAME) FROM CSM_CODESETS WHERE CODESET_ID = ?)", id);
		}
		return new RequestStatus(rows > 0, rows > 0 ? "Codesets retired successfully" : "Failed to retire codesets");
	}

	/** The retired codesets in the category (the organization's) and the categories below it. */
	public List<Codeset> getRetireCodesets(int organizationId) {
		return Repo.query("WITH RECURSIVE DOWN(CATEGORY_ID) AS (SELECT CATEGORY_ID FROM CSM_CATEGORIES WHERE CATEGORY_ID = ?"
				+ " UNION ALL SELECT C.CATEGORY_ID FROM CSM_CATEGORIES C JOIN DOWN ON C.PARENT_CATEGORY_ID = DOWN.CATEGORY_ID)"
				+ " SELECT * FROM CSM_CODESETS WHERE CODESET_STATUS = 'RETIRE' AND CATEGORY_ID IN (SELECT CATEGORY_ID FROM DOWN)"
				+ " ORDER BY CODESET_ID", CodesetHelper::toCodeset, organizationId);
	}

	// ---- publish environments ----

	/** "false" when an environment of that name (in any case) exists, else "true". */
	public String chekForDuplicateEnv(String environmentName) {
		return String.valueOf(Repo.query("SELECT 1 FROM CSM_ENVIRONMENTS WHERE UPPER(ENVIRONMENT_NAME) = UPPER(?)", rs -> 1,
				environmentName.trim()).isEmpty());
	}

	/** Adds the form's environment; the status carries its id. */
	public RequestStatus addPublisheEnvironment(CodesetManagerForm form) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		RequestStatus status = new RequestStatus(true);
		status.setId(String.valueOf(Repo.insert("INSERT INTO CSM_ENVIRONMENTS (ENVIRONMENT_NAME, CREATED_BY, CREATED_DATE_TIME,"
				+ " LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?)", form.getEnvironmentName(), form.getCreatedBy(),
				now, form.getCreatedBy(), now)));
		return status;
	}

	// ---- codesets on nodes ----

	/** Assigns the codesets to the node, or with remove true takes them off it. */
	public RequestStatus assignCodesets(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds, boolean remove) {
		int objectTypeId = Node.NodeType.getObjectTypeId(nodeType);
		List<Integer> unknown = new ArrayList<>();
		for (Integer codesetId : codesetIds) {
			if (Repo.query("SELECT 1 FROM CSM_CODESETS WHERE CODESET_ID = ?", rs -> 1, codesetId).isEmpty()) {
				unknown.add(codesetId);
			}
		}
		if (!unknown.isEmpty()) {
			return new RequestStatus(false, "Invalid codesetIds " + unknown);
		}
		for (Integer codesetId : codesetIds) {
			Repo.update(remove
					? "DELETE FROM CSM_CODESET_ASSIGNMENTS WHERE CODESET_ID = ? AND OBJECT_TYPE_ID = ? AND OBJECT_ID = ?"
					: "MERGE INTO CSM_CODESET_ASSIGNMENTS (CODESET_ID, OBJECT_TYPE_ID, OBJECT_ID) KEY (CODESET_ID, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?)",
					codesetId, objectTypeId, nodeId);
		}
		return new RequestStatus(true, remove ? "Codesets unassigned successfully" : "Codesets assigned successfully");
	}

	/** Takes all the given codesets off the node. */
	public RequestStatus unassignExistingCodesets(Node.NodeType nodeType, int nodeId, ArrayList<Integer> codesetIds) {
		return assignCodesets(nodeType, nodeId, codesetIds, true);
	}

	/** The codesets assigned to the node, without their code values. */
	public List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId) {
		return getAssignedCodesets(nodeType, nodeId, null, false, false);
	}

	/**
	 * The codesets assigned to the node, only those among codesetIds when it is not null or empty,
	 * with their code values (and the values' extended properties) when asked.
	 */
	public List<Codeset> getAssignedCodesets(Node.NodeType nodeType, int nodeId, List<Integer> codesetIds,
			boolean fillCodeValues, boolean fillExtendedProperties) {
		List<Codeset> codesets = Repo.query("SELECT C.* FROM CSM_CODESETS C JOIN CSM_CODESET_ASSIGNMENTS A"
				+ " ON A.CODESET_ID = C.CODESET_ID WHERE A.OBJECT_TYPE_ID = ? AND A.OBJECT_ID = ? ORDER BY C.CODESET_ID",
				CodesetHelper::toCodeset, Node.NodeType.getObjectTypeId(nodeType), nodeId);
		if (codesetIds != null && !codesetIds.isEmpty()) {
			codesets.removeIf(codeset -> !codesetIds.contains(codeset.getId()));
		}
		return fill(codesets, fillCodeValues, fillExtendedProperties);
	}

	// ---- rows ----

	static Codeset toCodeset(ResultSet rs) throws SQLException {
		Codeset codeset = new Codeset();
		codeset.setId(rs.getInt("CODESET_ID"));
		codeset.setName(rs.getString("CODESET_NAME"));
		codeset.setDescription(rs.getString("CODESET_DESC"));
		codeset.setCategoryId(rs.getInt("CATEGORY_ID"));
		codeset.setVersion(rs.getFloat("CODESET_VERSION"));
		codeset.setVersionLabel(rs.getString("CODESET_VERSION_LABEL"));
		codeset.setChangedDescription(rs.getString("CODESET_CHANGED_DESC"));
		codeset.setStatus(APIConstants.Status.getStatus(rs.getString("CODESET_STATUS")));
		codeset.setPublished("Y".equals(rs.getString("CODESET_PUBLISH_FLAG")));
		codeset.setLocked("Y".equals(rs.getString("CODESET_LOCK_STATUS")));
		codeset.setLockedBy(rs.getString("CODESET_LOCKED_BY"));
		codeset.setAuditHistory(new AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
				rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		codeset.setEnvironments(Repo.query("SELECT E.ENVIRONMENT_ID, E.ENVIRONMENT_NAME FROM CSM_ENVIRONMENTS E JOIN CSM_CODESET_ENVIRONMENTS P"
				+ " ON P.ENVIRONMENT_ID = E.ENVIRONMENT_ID WHERE P.CODESET_ID = ? ORDER BY E.ENVIRONMENT_ID", env -> {
					CSMEnvironment environment = new CSMEnvironment();
					environment.setId(env.getInt(1));
					environment.setName(env.getString(2));
					return environment;
				}, codeset.getId()));
		return codeset;
	}

	private static CodesetVo toCodesetVo(ResultSet rs) throws SQLException {
		CodesetVo vo = new CodesetVo();
		vo.setCodesetId(rs.getString("CODESET_ID"));
		vo.setCategoryId(rs.getString("CATEGORY_ID"));
		vo.setCodesetName(rs.getString("CODESET_NAME"));
		vo.setDescription(rs.getString("CODESET_DESC"));
		vo.setCodesetversion(String.valueOf(rs.getFloat("CODESET_VERSION")));
		vo.setCodesetversionlabel(rs.getString("CODESET_VERSION_LABEL"));
		vo.setCodesetchangeddesc(rs.getString("CODESET_CHANGED_DESC"));
		vo.setCodesetstatus(rs.getString("CODESET_STATUS"));
		vo.setCodesetpublishflag(String.valueOf("Y".equals(rs.getString("CODESET_PUBLISH_FLAG"))));
		vo.setCodesetLockStatus(rs.getString("CODESET_LOCK_STATUS"));
		vo.setCodesetLockedBy(rs.getString("CODESET_LOCKED_BY"));
		vo.setCreateBy(rs.getString("CREATED_BY"));
		vo.setCreatedDate(format(rs.getTimestamp("CREATED_DATE_TIME")));
		vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		vo.setLastModifiedDate(format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return vo;
	}

	/** A repository time stamp in the platform's database date format, or "" for none. */
	static String format(Timestamp timestamp) {
		return timestamp == null ? "" : new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).format(timestamp);
	}

	/** Plain JDBC on the repository for the codeset helpers. */
	static final class Repo {

		interface RowMapper<T> {
			T map(ResultSet rs) throws SQLException;
		}

		private Repo() {
		}

		static <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = prepare(connection, sql, params);
					ResultSet rs = statement.executeQuery()) {
				List<T> rows = new ArrayList<>();
				while (rs.next()) {
					rows.add(mapper.map(rs));
				}
				return rows;
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		static int update(String sql, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = prepare(connection, sql, params)) {
				return statement.executeUpdate();
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		/** Runs an insert and answers the generated id. */
		static int insert(String sql, Object... params) {
			try (Connection connection = ADSConnectionPool.getConnection();
					PreparedStatement statement = connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
				bind(statement, params);
				statement.executeUpdate();
				try (ResultSet keys = statement.getGeneratedKeys()) {
					keys.next();
					return keys.getInt(1);
				}
			} catch (SQLException e) {
				throw new DaoException(e.getMessage());
			}
		}

		private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
			PreparedStatement statement = connection.prepareStatement(sql);
			bind(statement, params);
			return statement;
		}

		private static void bind(PreparedStatement statement, Object... params) throws SQLException {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
		}
	}
}
