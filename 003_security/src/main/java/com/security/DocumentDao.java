/*
 * Reads and writes rows of the DOCUMENTS table, each tied to a node by OBJECT_ID and
 * OBJECT_TYPE_ID, and removes files from the documents folder when their last row goes. Writes
 * share setContent, which binds the twelve content columns in the order INSERT and UPDATE list
 * them and returns the next index for the caller to continue. Reads share query and toVo, which
 * turn each row into an ObjectDocumentVO with dates as text. Project entry points map a Document
 * to a row with toRow and call the general methods with PROJECT_TYPE. Multi-row adds and updates
 * run in one transaction that commits only when every row succeeds.
 */
package com.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Document;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.systemmanager.vo.ObjectDocumentVO;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

/**
 * The documents of any node in the repository's DOCUMENTS table (ArtifactDocumentDao, for the
 * documents of projects, is this class too). A document's file is kept as its path relative to the
 * documents folder; dates come and go as text in DateFormatUtil's format.
 */
public class DocumentDao {

	private static final Logger logger = LogManager.getLogger(DocumentDao.class);
	/**
	 * The object type id used for project documents, parsed once when the class loads.
	 */
	private static final int PROJECT_TYPE = Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID);
	/**
	 * toVo reads these columns by name, so their order here does not matter for reading.
	 */
	private static final String COLUMNS = "DOCUMENT_ID, OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME, DOCUMENT_TYPE,"
			+ " DOCUMENT_OBJECT, DOCUMENT_LINK, DOCUMENT_OWNER, DOCUMENT_REFERENCE, DOCUMENT_REFERENCE_NO,"
			+ " INTENDED_PURPOSE, DOCUMENT_STATUS, APPROVAL_REQUIRED, APPROVED_BY, APPROVED_DATE, CREATED_BY,"
			+ " CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME";
	/**
	 * Eighteen placeholders: OBJECT_TYPE_ID and OBJECT_ID at 1 and 2, the twelve content columns
	 * set by setContent at 3 to 14, then CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY and
	 * LAST_MODIFIED_DATE_TIME at 15 to 18.
	 */
	private static final String INSERT = "INSERT INTO DOCUMENTS (OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME,"
			+ " DOCUMENT_TYPE, DOCUMENT_OBJECT, DOCUMENT_LINK, DOCUMENT_OWNER, DOCUMENT_REFERENCE, DOCUMENT_REFERENCE_NO,"
			+ " INTENDED_PURPOSE, DOCUMENT_STATUS, APPROVAL_REQUIRED, APPROVED_BY, APPROVED_DATE, CREATED_BY,"
			+ " CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The same twelve content columns at 1 to 12, LAST_MODIFIED_BY at 13, its time at 14 and
	 * DOCUMENT_ID at 15; the CREATED columns are absent, so the creator and creation time never
	 * change on update.
	 */
	private static final String UPDATE = "UPDATE DOCUMENTS SET DOCUMENT_NAME = ?, DOCUMENT_TYPE = ?,"
			+ " DOCUMENT_OBJECT = ?, DOCUMENT_LINK = ?, DOCUMENT_OWNER = ?, DOCUMENT_REFERENCE = ?,"
			+ " DOCUMENT_REFERENCE_NO = ?, INTENDED_PURPOSE = ?, DOCUMENT_STATUS = ?, APPROVAL_REQUIRED = ?,"
			+ " APPROVED_BY = ?, APPROVED_DATE = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ?"
			+ " WHERE DOCUMENT_ID = ?";

	// ---- checks ----

	/** Fails when another document of the object (not documentId) already has that name, in any case. */
	public static RequestStatus validateDocumentName(int objectId, String documentName, int objectTypeId, int documentId) {
		// Excluding documentId lets a renamed document keep its own name; names are trimmed here
		// and when stored, so " Spec " matches "Spec".
		String sql = "SELECT 1 FROM DOCUMENTS WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = ?"
				+ " AND UPPER(DOCUMENT_NAME) = UPPER(?) AND DOCUMENT_ID <> ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			statement.setString(3, StringUtils.trimToEmpty(documentName));
			statement.setInt(4, documentId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					return new RequestStatus(false, "Document name already exists");
				}
			}
		} catch (SQLException e) {
			// Read failures throw DaoException, unlike the write methods, which return a failed
			// status.
			throw new DaoException("Reading documents failed: " + e.getMessage());
		}
		return new RequestStatus(true);
	}

	/** The same for the documents of a project; fails too for an unknown project. */
	public static RequestStatus validateDocumentName(int projectId, String documentName, int documentId) {
		// The mapper ignores the row; only whether the list is empty is used.
		if (BusinessObjectHelper.query("SELECT PROJECT_ID FROM MM_PROJECTS WHERE PROJECT_ID = ?", rs -> 1, projectId).isEmpty()) {
			return new RequestStatus(false, "Invalid Node Id");
		}
		return validateDocumentName(projectId, documentName, PROJECT_TYPE, documentId);
	}

	/** True when no document of the object has that name. */
	public boolean isDocumentNameUnique(String documentName, String objectId, String objectTypeId) {
		// Passing -1 as the document to exclude compares the name against the object's documents
		// as a whole.
		return validateDocumentName(ApplicationUtil.parseInt(objectId), documentName,
				ApplicationUtil.parseInt(objectTypeId), -1).isRequestSuccess();
	}

	// ---- adding ----

	/** Adds one document; the status's id is the new document's id. */
	public static RequestStatus addDocument(ObjectDocumentVO document) {
		// The id stays a single number, because joining one id adds no comma.
		RequestStatus status = addDocuments(Collections.singletonList(document));
		if (status.isRequestSuccess()) {
			status.setStatusMessage("Document added successfully");
		}
		return status;
	}

	/** Adds the documents together; the status's id lists the new ids, comma-separated. */
	public static RequestStatus addDocuments(List<ObjectDocumentVO> documents) {
		List<String> ids = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			// Auto-commit is off so every insert commits together; the inner catch rolls back and
			// rethrows to the outer catch, which logs and returns a failed status.
			connection.setAutoCommit(false);
			// Naming DOCUMENT_ID asks the driver to return that generated column after each
			// insert.
			try (PreparedStatement statement = connection.prepareStatement(INSERT, new String[] { "DOCUMENT_ID" })) {
				for (ObjectDocumentVO document : documents) {
					// Taken per document and used for whichever of the created or modified dates
					// is blank.
					Timestamp now = new Timestamp(System.currentTimeMillis());
					int i = 1;
					statement.setInt(i++, ApplicationUtil.parseInt(document.getObjectTypeId()));
					statement.setInt(i++, ApplicationUtil.parseInt(document.getObjectId()));
					// Starting at 3, setContent fills indexes 3 to 14 and returns 15 for
					// CREATED_BY.
					i = setContent(statement, i, document);
					statement.setString(i++, document.getCreatedBy());
					statement.setTimestamp(i++, orNow(document.getCreatedDate(), now));
					statement.setString(i++, document.getLastModifiedBy());
					statement.setTimestamp(i, orNow(document.getLastModifiedDate(), now));
					statement.executeUpdate();
					try (ResultSet keys = statement.getGeneratedKeys()) {
						// An id is recorded only when the driver returns a key, so the id list can
						// be shorter than the document list.
						if (keys.next()) {
							ids.add(keys.getString(1));
						}
					}
				}
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				throw e;
			}
		} catch (SQLException e) {
			logger.error("Adding documents failed: {}", e.getMessage());
			return new RequestStatus(false, "Adding documents failed");
		}
		RequestStatus status = new RequestStatus(true, "Documents added successfully");
		// Example: three documents given ids 41, 42 and 43 produce "41,42,43".
		status.setId(String.join(",", ids));
		return status;
	}

	/** Adds documents, whose files are already in the documents folder, to a project. */
	public static RequestStatus addDocuments(int projectId, List<Document> documents) {
		// projectId and PROJECT_TYPE are stored as text on the row and parsed back to ints when
		// the insert binds them.
		List<ObjectDocumentVO> rows = documents.stream().map(document -> {
			ObjectDocumentVO row = toRow(document);
			row.setObjectId(String.valueOf(projectId));
			row.setObjectTypeId(String.valueOf(PROJECT_TYPE));
			return row;
		}).collect(Collectors.toList());
		// A single document goes through addDocument for its own message; an empty list reaches
		// addDocuments, which commits nothing and returns success with an empty id.
		return documents.size() == 1 ? addDocument(rows.get(0)) : addDocuments(rows);
	}

	// ---- reading ----

	/** OBJECT_ID and OBJECT_TYPE_ID of the document; empty when there is none with that id. */
	public static Map<String, Integer> getDocumentInfo(int documentId) {
		// Stays empty when no row matches; the keys are the column names.
		Map<String, Integer> info = new HashMap<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT OBJECT_ID, OBJECT_TYPE_ID FROM DOCUMENTS WHERE DOCUMENT_ID = ?")) {
			statement.setInt(1, documentId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					info.put("OBJECT_ID", rs.getInt("OBJECT_ID"));
					info.put("OBJECT_TYPE_ID", rs.getInt("OBJECT_TYPE_ID"));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading documents failed: " + e.getMessage());
		}
		return info;
	}

	/** The document, null when there is none with that id. */
	public static ObjectDocumentVO getDocumentById(String documentId) {
		List<ObjectDocumentVO> found = query("SELECT " + COLUMNS + " FROM DOCUMENTS WHERE DOCUMENT_ID = ?",
				ApplicationUtil.parseInt(documentId));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The object's document of that name (in any case), null when there is none. */
	public static ObjectDocumentVO getDocumentByName(int objectId, int objectTypeId, String documentName) {
		List<ObjectDocumentVO> found = query("SELECT " + COLUMNS + " FROM DOCUMENTS WHERE OBJECT_ID = ?"
				+ " AND OBJECT_TYPE_ID = ? AND UPPER(DOCUMENT_NAME) = UPPER(?)", objectId, objectTypeId,
				StringUtils.trimToEmpty(documentName));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The object's documents, oldest first. */
	public static List<ObjectDocumentVO> getDocuments(String objectId, String objectTypeId) {
		return query("SELECT " + COLUMNS + " FROM DOCUMENTS WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = ?"
				+ " ORDER BY DOCUMENT_ID", ApplicationUtil.parseInt(objectId), ApplicationUtil.parseInt(objectTypeId));
	}

	/** The documents with those ids that exist. */
	public static List<ObjectDocumentVO> getDocumentsByIds(List<Integer> documentIds) {
		List<ObjectDocumentVO> found = new ArrayList<>();
		// One query per id in the given order; null ids are skipped, unknown ids add nothing and a
		// repeated id returns its row twice.
		for (Integer documentId : documentIds) {
			if (documentId != null) {
				found.addAll(query("SELECT " + COLUMNS + " FROM DOCUMENTS WHERE DOCUMENT_ID = ?", documentId));
			}
		}
		return found;
	}

	// ---- updating ----

	/** Rewrites the document's details and file by its id; who made it and when stay. */
	public static RequestStatus updateDocument(ObjectDocumentVO document) {
		RequestStatus status = updateDocuments(Collections.singletonList(document));
		if (status.isRequestSuccess()) {
			status.setStatusMessage("Document updated successfully");
			// The id is set from the input only on success.
			status.setId(document.getObjectDocId());
		}
		return status;
	}

	/** The same for a project document. */
	public static RequestStatus updateDocument(Document document) {
		ObjectDocumentVO row = toRow(document);
		// toRow sets no document id, so it is copied here; the audit history's creator that toRow
		// copies is ignored by UPDATE, while its last modifier is written.
		row.setObjectDocId(String.valueOf(document.getDocumentId()));
		return updateDocument(row);
	}

	/** Rewrites the documents together; fails, changing none, when one of the ids is unknown. */
	public static RequestStatus updateDocuments(List<ObjectDocumentVO> documents) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			connection.setAutoCommit(false);
			try (PreparedStatement statement = connection.prepareStatement(UPDATE)) {
				for (ObjectDocumentVO document : documents) {
					// setContent fills 1 to 12 and returns 13 for LAST_MODIFIED_BY, leaving 14 for
					// the time and 15 for DOCUMENT_ID.
					int i = setContent(statement, 1, document);
					statement.setString(i++, document.getLastModifiedBy());
					// The modified time is always the current time, not the document's own last
					// modified date.
					statement.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
					statement.setInt(i, ApplicationUtil.parseInt(document.getObjectDocId()));
					// An unknown id rolls back the rows already updated in this call and returns
					// before commit.
					if (statement.executeUpdate() == 0) {
						connection.rollback();
						return new RequestStatus(false, "Invalid document Id " + document.getObjectDocId());
					}
				}
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				throw e;
			}
		} catch (SQLException e) {
			logger.error("Updating documents failed: {}", e.getMessage());
			return new RequestStatus(false, "Updating documents failed");
		}
		return new RequestStatus(true, "Documents updated successfully");
	}

	/** Puts another file (objectDocAttachment, of type objectDocType) in the document. */
	public static RequestStatus updateDocumentFile(ObjectDocumentVO document) {
		// Only the file, type and modifier columns change; the type is written as given, not
		// derived from the file's extension as setContent does when it is blank.
		String sql = "UPDATE DOCUMENTS SET DOCUMENT_OBJECT = ?, DOCUMENT_TYPE = ?, LAST_MODIFIED_BY = ?,"
				+ " LAST_MODIFIED_DATE_TIME = ? WHERE DOCUMENT_ID = ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, document.getObjectDocAttachment());
			statement.setString(2, document.getObjectDocType());
			statement.setString(3, document.getLastModifiedBy());
			statement.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			statement.setInt(5, ApplicationUtil.parseInt(document.getObjectDocId()));
			if (statement.executeUpdate() == 0) {
				return new RequestStatus(false, "Invalid document Id");
			}
		} catch (SQLException e) {
			logger.error("Updating the document file failed: {}", e.getMessage());
			return new RequestStatus(false, "Updating the document file failed");
		}
		RequestStatus status = new RequestStatus(true, "Document file updated successfully");
		status.setId(document.getObjectDocId());
		return status;
	}

	// ---- deleting ----

	/** Deletes the documents whose ids the text holds ("7" or "[7, 8]"). */
	public RequestStatus deleteDocuments(String documentIds) {
		List<Integer> ids = new ArrayList<>();
		// Every run of digits is an id, so "[7, 8]" gives 7 and 8; a null argument becomes the
		// text "null", which has no digits, and a digit run too large for an int throws
		// NumberFormatException.
		Matcher matcher = Pattern.compile("\\d+").matcher(String.valueOf(documentIds));
		while (matcher.find()) {
			ids.add(Integer.parseInt(matcher.group()));
		}
		// The rows are read first so their file paths are still known after the rows are deleted.
		List<ObjectDocumentVO> documents = getDocumentsByIds(ids);
		return delete(documents);
	}

	/** Deletes all documents of the object. */
	public RequestStatus deleteDocumentsByNode(String objectId, int objectTypeId) {
		return delete(getDocuments(objectId, String.valueOf(objectTypeId)));
	}

	/** Deletes the documents' rows, then each one's file that no other document uses. */
	private static RequestStatus delete(List<ObjectDocumentVO> documents) {
		// An empty list fails before any connection is opened.
		if (documents.isEmpty()) {
			return new RequestStatus(false, "documents does not exists");
		}
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("DELETE FROM DOCUMENTS WHERE DOCUMENT_ID = ?")) {
			for (ObjectDocumentVO document : documents) {
				statement.setInt(1, ApplicationUtil.parseInt(document.getObjectDocId()));
				statement.addBatch();
			}
			statement.executeBatch();
		} catch (SQLException e) {
			logger.error("Deleting documents failed: {}", e.getMessage());
			return new RequestStatus(false, "Deleting documents failed");
		}
		// Files are checked only after the rows are gone, so a file still named by another row in
		// DOCUMENTS stays on disk.
		for (ObjectDocumentVO document : documents) {
			String file = document.getObjectDocObject();
			if (StringUtils.isNotBlank(file) && BusinessObjectHelper.query("SELECT DOCUMENT_ID FROM DOCUMENTS WHERE DOCUMENT_OBJECT = ?", rs -> 1, file).isEmpty()) {
				// The full path is the documents base path followed by the stored relative path.
				new MappingHelper().removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + file);
			}
		}
		RequestStatus status = new RequestStatus(true,
				documents.size() == 1 ? "Document deleted successfully" : documents.size() + " documents deleted successfully");
		status.setId(documents.stream().map(ObjectDocumentVO::getObjectDocId).collect(Collectors.joining(",")));
		return status;
	}

	// ---- rows ----

	/** Sets the content columns of INSERT/UPDATE from DOCUMENT_NAME to APPROVED_DATE; the next index. */
	private static int setContent(PreparedStatement statement, int i, ObjectDocumentVO document) throws SQLException {
		// A non-blank attachment replaces the stored file; otherwise the stored file is kept, and
		// a blank type falls back to that file's extension.
		String file = StringUtils.defaultIfBlank(document.getObjectDocAttachment(), document.getObjectDocObject());
		statement.setString(i++, StringUtils.trim(document.getObjectDocName()));
		statement.setString(i++, StringUtils.isNotBlank(document.getObjectDocType()) ? document.getObjectDocType()
				: ApplicationUtil.getFileExtension(file));
		statement.setString(i++, file);
		statement.setString(i++, document.getDocumentLink());
		statement.setString(i++, document.getObjectDocOwner());
		statement.setString(i++, document.getObjectDocReference());
		statement.setString(i++, document.getObjectDocReferenceNo());
		statement.setString(i++, document.getObjecttDocIntendedUseDesc());
		statement.setString(i++, document.getObjecttDocStatus());
		// Stored as "Y" or "N"; toVo turns "Y" back into "true" and anything else into "false".
		statement.setString(i++, ApplicationUtil.parseBoolean(document.getObjectDocApprovalFlag()) ? "Y" : "N");
		statement.setString(i++, document.getApprovedBy());
		// Blank text binds null; text that does not match the date format throws DaoException.
		statement.setTimestamp(i++, toTimestamp(document.getApprovedDate()));
		return i;
	}

	private static List<ObjectDocumentVO> query(String sql, Object... values) {
		return BusinessObjectHelper.query(sql, DocumentDao::toVo, values);
	}

	private static ObjectDocumentVO toVo(ResultSet rs) throws SQLException {
		ObjectDocumentVO vo = new ObjectDocumentVO();
		vo.setObjectDocId(rs.getString("DOCUMENT_ID"));
		vo.setObjectTypeId(rs.getString("OBJECT_TYPE_ID"));
		vo.setObjectId(rs.getString("OBJECT_ID"));
		vo.setObjectDocName(rs.getString("DOCUMENT_NAME"));
		vo.setObjectDocType(rs.getString("DOCUMENT_TYPE"));
		vo.setObjectDocObject(rs.getString("DOCUMENT_OBJECT"));
		// DOCUMENT_OBJECT fills both fields, so a document read and written back keeps its file
		// through setContent.
		vo.setObjectDocAttachment(rs.getString("DOCUMENT_OBJECT"));
		vo.setDocumentLink(rs.getString("DOCUMENT_LINK"));
		vo.setObjectDocOwner(rs.getString("DOCUMENT_OWNER"));
		vo.setObjectDocReference(rs.getString("DOCUMENT_REFERENCE"));
		vo.setObjectDocReferenceNo(rs.getString("DOCUMENT_REFERENCE_NO"));
		vo.setObjecttDocIntendedUseDesc(rs.getString("INTENDED_PURPOSE"));
		vo.setObjecttDocStatus(rs.getString("DOCUMENT_STATUS"));
		// Any value other than "Y", including null, reads as "false".
		vo.setObjectDocApprovalFlag(String.valueOf("Y".equals(rs.getString("APPROVAL_REQUIRED"))));
		vo.setApprovedBy(rs.getString("APPROVED_BY"));
		vo.setApprovedDate(format(rs.getTimestamp("APPROVED_DATE")));
		vo.setCreatedBy(rs.getString("CREATED_BY"));
		vo.setCreatedDate(format(rs.getTimestamp("CREATED_DATE_TIME")));
		vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		vo.setLastModifiedDate(format(rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return vo;
	}

	/** A project document as a row (its audit history gives who made and changed it). */
	private static ObjectDocumentVO toRow(Document document) {
		// No document, object or object type id is set here; each caller fills the ones it needs.
		ObjectDocumentVO row = new ObjectDocumentVO();
		row.setObjectDocName(document.getDocumentName());
		row.setObjectDocType(document.getDocumentType());
		row.setObjectDocObject(document.getDocumentObject());
		row.setObjectDocAttachment(document.getDocumentObject());
		row.setDocumentLink(document.getDocumentLink());
		row.setObjectDocOwner(document.getDocumentOwner());
		row.setObjectDocReference(document.getDocumentReference());
		row.setObjectDocReferenceNo(document.getDocumentReferenceNumber());
		row.setObjecttDocIntendedUseDesc(document.getDocumentIntendedPurpose());
		row.setObjecttDocStatus(document.getDocumentStatus());
		row.setObjectDocApprovalFlag(String.valueOf(document.isApprovalRequired()));
		row.setApprovedBy(document.getDocumentApprovedBy());
		// Dates become text in the same format toTimestamp parses, so they can be bound again when
		// the row is written.
		row.setApprovedDate(format(document.getDocumentApprovedDate()));
		AuditHistory audit = document.getAuditHistory();
		if (audit != null) {
			row.setCreatedBy(audit.getCreatedBy());
			row.setCreatedDate(format(audit.getCreatedDate(true)));
			row.setLastModifiedBy(audit.getLastModifiedBy());
			row.setLastModifiedDate(format(audit.getLastModifiedDate(true)));
		}
		return row;
	}

	/**
	 * A new SimpleDateFormat per call means no formatter instance is shared between threads
	 * calling these static methods.
	 */
	private static String format(Date date) {
		return date == null ? null
				: new SimpleDateFormat(DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)).format(date);
	}

	private static Timestamp toTimestamp(String date) {
		if (StringUtils.isBlank(date)) {
			return null;
		}
		try {
			return new Timestamp(
					new SimpleDateFormat(DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)).parse(date).getTime());
		} catch (ParseException e) {
			// The message includes the text that failed to parse.
			throw new DaoException("Invalid date " + date);
		}
	}

	private static Timestamp orNow(String date, Timestamp now) {
		// Example: a blank created date gives null here, so the row gets the batch's current time
		// instead.
		Timestamp timestamp = toTimestamp(date);
		return timestamp == null ? now : timestamp;
	}
}
