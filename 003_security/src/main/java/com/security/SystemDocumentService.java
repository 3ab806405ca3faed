package com.security;

import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.DocumentUtil;
import com.ads.api.util.SystemManagerUtil;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.systemmanager.util.SystemResourceHelper;
import com.icc.systemmanager.vo.ObjectDocumentVO;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

/**
 * The documents of systems, and the codesets assigned to table columns as their valid values, for
 * the signed-in user of a system manager util.
 */
public class SystemDocumentService {

	private static final int SYSTEM_TYPE = Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID);

	public final SystemManagerUtil systemManagerUtil;

	public SystemDocumentService(SystemManagerUtil systemManagerUtil) {
		this.systemManagerUtil = systemManagerUtil;
	}

	/**
	 * Adds a document to a system: the checks of DocumentService (licence, a known system, a name
	 * free on it, the file), then the file is copied to the system's documents folder.
	 */
	public RequestStatus addDocument(int systemId, NodeType nodeType, Document document) {
		DocumentService documentService = new DocumentService(new DocumentUtil(systemManagerUtil.getAccessToken()));
		RequestStatus valid = documentService.validateDocument(NodeType.SM_SYSTEM, systemId, "ADD", document);
		if (!valid.isRequestSuccess()) {
			return valid;
		}
		try {
			document.setDocumentObject(upload(systemId, document.getDocumentObject()));
		} catch (IOException e) {
			return new RequestStatus(false, "Uploading the document failed: " + e.getMessage());
		}
		if (document.getDocumentApprovedDate() == null) {
			document.setDocumentApprovedDate(new Date());
		}
		RequestStatus status = new SystemResourceHelper().addSystemDocuments(systemId, Collections.singletonList(document));
		if (status.isRequestSuccess()) {
			status.setStatusMessage("Document added successfully");
		}
		return status;
	}

	/**
	 * Rewrites a system document by its id. Its file is an absolute path, or a path relative to
	 * the documents folder; a file outside the system's documents folder is copied there. Its type
	 * is its file's.
	 */
	public RequestStatus updateDocument(NodeType nodeType, Document document) {
		Map<String, Integer> info = DocumentDao.getDocumentInfo(document.getDocumentId());
		if (info.isEmpty()) {
			return new RequestStatus(false, "Invalid document Id");
		}
		try {
			document.setDocumentObject(upload(info.get("OBJECT_ID"), document.getDocumentObject()));
		} catch (IOException e) {
			return new RequestStatus(false, "Uploading the document failed: " + e.getMessage());
		}
		if (StringUtils.isNotBlank(document.getDocumentObject())) {
			document.setDocumentType(ApplicationUtil.getFileExtension(document.getDocumentObject()));
		}
		AuditHistory audit = document.getAuditHistory() == null ? new AuditHistory() : document.getAuditHistory();
		audit.setLastModifiedBy(systemManagerUtil.getUserDetails().getUserId());
		audit.setLastModifiedDate(CommonDao.getDateTime());
		document.setAuditHistory(audit);
		return DocumentDao.updateDocument(document);
	}

	/** Deletes the system's document of that name, or all of its documents when the name is empty. */
	public RequestStatus deleteDocument(NodeType nodeType, int systemId, String documentName) {
		if (!systemExists(systemId)) {
			return new RequestStatus(false, "Invalid Node Id");
		}
		DocumentDao documentDao = new DocumentDao();
		if (StringUtils.isBlank(documentName)) {
			return documentDao.deleteDocumentsByNode(String.valueOf(systemId), SYSTEM_TYPE);
		}
		ObjectDocumentVO document = DocumentDao.getDocumentByName(systemId, SYSTEM_TYPE, documentName);
		if (document == null) {
			return new RequestStatus(false, "Invalid Document name");
		}
		return documentDao.deleteDocuments(document.getObjectDocId());
	}

	/** The system's documents, oldest first. */
	public static List<Document> getDocuments(String systemId) {
		if (!systemExists(ApplicationUtil.parseInt(systemId))) {
			throw new DaoException("Invalid Node Id");
		}
		return DocumentDao.getDocuments(systemId, String.valueOf(SYSTEM_TYPE)).stream()
				.map(row -> DocumentService.toDocument(row, new Document(), true)).collect(Collectors.toList());
	}

	/** The file's path relative to the documents folder, after copying it into the system's folder. */
	private static String upload(int systemId, String file) throws IOException {
		if (StringUtils.isBlank(file)) {
			return file;
		}
		String source = Paths.get(file).isAbsolute() ? file : ApplicationUtil.getDocumentAbsolutePath(file);
		String folder = ApplicationUtil.getAbsolutePathByNode(NodeType.SM_SYSTEM, systemId, Boolean.TRUE);
		return ApplicationUtil.uploadFileAndGetRelativePath(source, folder);
	}

	private static boolean systemExists(int systemId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM SM_SYSTEMS WHERE SYSTEM_ID = ?")) {
			statement.setInt(1, systemId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the system failed: " + e.getMessage());
		}
	}

	// ---- codesets on columns (the valid values of a system's table columns) ----

	private static final String VALID_VALUES_EDIT = "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit";
	private static final String VALID_VALUES_VIEW = "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.view";

	public RequestStatus assignCodeset(int columnId, Codeset codeset) {
		return assignCodesets(columnId, Collections.singletonList(codeset));
	}

	public RequestStatus assignCodesets(int columnId, List<Codeset> codesets) {
		return assignCodesetIds(columnId, codesets.stream().map(Codeset::getId).collect(Collectors.toList()), false);
	}

	/** Assigns the codesets to the column, or with remove true takes them off it. */
	public RequestStatus assignCodesetIds(int columnId, List<Integer> codesetIds, boolean remove) {
		if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(columnId), AMMObjectTypes.SM_COLUMN_ID, VALID_VALUES_EDIT,
				systemManagerUtil.getUserDetails())) {
			return systemManagerUtil.permissionDeniedStatus(VALID_VALUES_EDIT);
		}
		if (!columnExists(columnId)) {
			return new RequestStatus(false, "Invalid nodeId");
		}
		return new CodesetHelper().assignCodesets(NodeType.SM_COLUMN, columnId, codesetIds, remove);
	}

	public List<Codeset> getAssignedCodesets(int columnId) {
		return getAssignedCodesetsWithOptions(columnId, null, 0);
	}

	/** The column's codesets (only those among codesetIds when given), with code values as options ask. */
	public List<Codeset> getAssignedCodesetsWithOptions(int columnId, List<Integer> codesetIds, int options) {
		checkColumn(columnId, VALID_VALUES_VIEW);
		return new CodesetHelper().getAssignedCodesets(NodeType.SM_COLUMN, columnId, codesetIds,
				APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUES.toInt()),
				APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
	}

	/** The code values of the column's codesets. */
	public List<CodeValue> getValidValues(int columnId, int options) {
		checkColumn(columnId, VALID_VALUES_VIEW);
		return new CodeHelper().getValidValues(NodeType.SM_COLUMN, columnId,
				APIConstants.isTypeFound(options, APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt()));
	}

	private void checkColumn(int columnId, String permission) {
		if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(columnId), AMMObjectTypes.SM_COLUMN_ID, permission,
				systemManagerUtil.getUserDetails())) {
			throw new PermissionDeniedException(systemManagerUtil.permissionDeniedMessage(permission));
		}
		if (!columnExists(columnId)) {
			throw new DaoException("Invalid nodeId");
		}
	}

	private static boolean columnExists(int columnId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM SM_COLUMNS WHERE COLUMN_ID = ?")) {
			statement.setInt(1, columnId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new DaoException("Reading SM_COLUMNS failed: " + e.getMessage());
		}
	}
}
