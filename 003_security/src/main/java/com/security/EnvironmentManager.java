package com.security;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.CSMEnvironment;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.exceptions.DaoException;
import com.icc.util.RequestStatus;

/**
 * The environments codesets are published to, in the repository's CSM_ENVIRONMENTS table; the
 * codesets published to each are in CSM_CODESET_ENVIRONMENTS.
 */
public class EnvironmentManager {

	/** Adds the environments, created by their audit history's user. */
	public static RequestStatus addEnvironments(List<CSMEnvironment> environments) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (CSMEnvironment environment : environments) {
			String userId = environment.getAuditHistory() == null ? null : environment.getAuditHistory().getCreatedBy();
			BusinessObjectHelper.update("INSERT INTO CSM_ENVIRONMENTS (ENVIRONMENT_NAME, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME)"
					+ " VALUES (?, ?, ?, ?, ?)", environment.getName().trim(), userId, now, userId, now);
		}
		return new RequestStatus(true, "Environments added successfully");
	}

	/** Renames the environment, modified by the value object's modifying user. */
	public static Boolean updateEnvironment(CsmPublishEnvironments environment) {
		return BusinessObjectHelper.update("UPDATE CSM_ENVIRONMENTS SET ENVIRONMENT_NAME = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE ENVIRONMENT_ID = ?",
				environment.getEnvironmentName().trim(), environment.getModifiedBy(), new Timestamp(System.currentTimeMillis()),
				environment.getEnvironmentId()) > 0;
	}

	/** The id of the environment of that name (in any case); an unknown name is an error. */
	public static int getEnvironmentId(String environmentName) {
		for (CsmPublishEnvironments environment : query("SELECT * FROM CSM_ENVIRONMENTS WHERE UPPER(ENVIRONMENT_NAME) = UPPER(?)",
				environmentName.trim())) {
			return environment.getEnvironmentId();
		}
		throw new DaoException("Environment " + environmentName + " does not exist");
	}

	/** The environment of that id; an unknown id is an error. */
	public static CSMEnvironment getEnvironment(int environmentId) {
		for (CsmPublishEnvironments found : query("SELECT * FROM CSM_ENVIRONMENTS WHERE ENVIRONMENT_ID = ?", environmentId)) {
			CSMEnvironment environment = new CSMEnvironment();
			environment.setId(found.getEnvironmentId());
			environment.setName(found.getEnvironmentName());
			environment.setAuditHistory(new AuditHistory(found.getCreatedBy(), null, found.getModifiedBy(), null));
			return environment;
		}
		throw new DaoException("Environment id " + environmentId + " does not exist");
	}

	public static List<CsmPublishEnvironments> getPublishEnvironments() {
		return query("SELECT * FROM CSM_ENVIRONMENTS ORDER BY ENVIRONMENT_ID");
	}

	/**
	 * "true" when the environment was deleted; the refusal that the service looks for when codesets
	 * are published to it; "false" when it does not exist.
	 */
	public static String deleteEnvironment(CsmPublishEnvironments environment) {
		if (!BusinessObjectHelper.query("SELECT 1 FROM CSM_CODESET_ENVIRONMENTS WHERE ENVIRONMENT_ID = ?", rs -> 1,
				environment.getEnvironmentId()).isEmpty()) {
			return "Environment cannot be deleted as some maps or codesets have been published";
		}
		return String.valueOf(BusinessObjectHelper.update("DELETE FROM CSM_ENVIRONMENTS WHERE ENVIRONMENT_ID = ?",
				environment.getEnvironmentId()) > 0);
	}

	private static List<CsmPublishEnvironments> query(String sql, Object... params) {
		SimpleDateFormat format = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
		return BusinessObjectHelper.query(sql, rs -> {
			CsmPublishEnvironments environment = new CsmPublishEnvironments();
			environment.setEnvironmentId(rs.getInt("ENVIRONMENT_ID"));
			environment.setEnvironmentName(rs.getString("ENVIRONMENT_NAME"));
			environment.setCreatedBy(rs.getString("CREATED_BY"));
			environment.setCreatedDate(format.format(rs.getTimestamp("CREATED_DATE_TIME")));
			environment.setModifiedBy(rs.getString("LAST_MODIFIED_BY"));
			environment.setModifiedDate(format.format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
			return environment;
		}, params);
	}
}
