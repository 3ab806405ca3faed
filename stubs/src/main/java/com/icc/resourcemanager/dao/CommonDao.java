// Stand-in for the platform's common DAO: the repository's clock, and the rows of the DOCUMENTS table
// that the system and mapping helpers share (a document's file is its path relative to the documents
// folder).
package com.icc.resourcemanager.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.ads.api.beans.common.APIConstants.FilePathType;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Document;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

public class CommonDao {

	private static final String COLUMNS = "DOCUMENT_ID, OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME, DOCUMENT_TYPE,"
			+ " DOCUMENT_OBJECT, DOCUMENT_LINK, DOCUMENT_OWNER, DOCUMENT_REFERENCE, DOCUMENT_REFERENCE_NO,"
			+ " INTENDED_PURPOSE, DOCUMENT_STATUS, APPROVAL_REQUIRED, APPROVED_BY, APPROVED_DATE, CREATED_BY,"
			+ " CREATED_DATE_TIME, LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME";

	/** The repository's current time. */
	public static Timestamp getDateTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** A time in the platform's database date format. */
	public static String formatDate(Timestamp timestamp) {
		return new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).format(timestamp);
	}

	/** Inserts the documents of one object; the audit history of each gives who made it. */
	public static RequestStatus insertDocuments(int objectTypeId, int objectId, List<Document> documents) {
		String sql = "INSERT INTO DOCUMENTS (OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME, DOCUMENT_TYPE, DOCUMENT_OBJECT,"
				+ " DOCUMENT_LINK, DOCUMENT_OWNER, DOCUMENT_REFERENCE, DOCUMENT_REFERENCE_NO, INTENDED_PURPOSE,"
				+ " DOCUMENT_STATUS, APPROVAL_REQUIRED, APPROVED_BY, APPROVED_DATE, CREATED_BY, CREATED_DATE_TIME,"
				+ " LAST_MODIFIED_BY, LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		List<String> ids = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql, new String[] { "DOCUMENT_ID" })) {
			for (Document document : documents) {
				AuditHistory audit = document.getAuditHistory();
				String user = audit == null ? null : audit.getCreatedBy();
				Timestamp now = getDateTime();
				statement.setInt(1, objectTypeId);
				statement.setInt(2, objectId);
				statement.setString(3, document.getDocumentName().trim());
				statement.setString(4, typeOf(document));
				statement.setString(5, document.getDocumentObject());
				statement.setString(6, document.getDocumentLink());
				statement.setString(7, document.getDocumentOwner());
				statement.setString(8, document.getDocumentReference());
				statement.setString(9, document.getDocumentReferenceNumber());
				statement.setString(10, document.getDocumentIntendedPurpose());
				statement.setString(11, document.getDocumentStatus());
				statement.setString(12, document.isApprovalRequired() ? "Y" : "N");
				statement.setString(13, document.getDocumentApprovedBy());
				statement.setTimestamp(14, toTimestamp(document.getDocumentApprovedDate()));
				statement.setString(15, user);
				statement.setTimestamp(16, now);
				statement.setString(17, user);
				statement.setTimestamp(18, now);
				statement.executeUpdate();
				try (ResultSet keys = statement.getGeneratedKeys()) {
					if (keys.next()) {
						ids.add(keys.getString(1));
					}
				}
			}
		} catch (SQLException e) {
			return new RequestStatus(false, "Adding documents failed: " + e.getMessage());
		}
		RequestStatus status = new RequestStatus(true, "Documents added successfully");
		status.setId(String.join(",", ids));
		return status;
	}

	/** Rewrites a document's row from the document, by its id. */
	public static RequestStatus updateDocument(Document document) {
		String sql = "UPDATE DOCUMENTS SET DOCUMENT_NAME = ?, DOCUMENT_TYPE = ?, DOCUMENT_OBJECT = ?, DOCUMENT_LINK = ?,"
				+ " DOCUMENT_OWNER = ?, DOCUMENT_REFERENCE = ?, DOCUMENT_REFERENCE_NO = ?, INTENDED_PURPOSE = ?,"
				+ " DOCUMENT_STATUS = ?, APPROVAL_REQUIRED = ?, APPROVED_BY = ?, APPROVED_DATE = ?,"
				+ " LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ? WHERE DOCUMENT_ID = ?";
		AuditHistory audit = document.getAuditHistory();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, StringUtils.trim(document.getDocumentName()));
			statement.setString(2, typeOf(document));
			statement.setString(3, document.getDocumentObject());
			statement.setString(4, document.getDocumentLink());
			statement.setString(5, document.getDocumentOwner());
			statement.setString(6, document.getDocumentReference());
			statement.setString(7, document.getDocumentReferenceNumber());
			statement.setString(8, document.getDocumentIntendedPurpose());
			statement.setString(9, document.getDocumentStatus());
			statement.setString(10, document.isApprovalRequired() ? "Y" : "N");
			statement.setString(11, document.getDocumentApprovedBy());
			statement.setTimestamp(12, toTimestamp(document.getDocumentApprovedDate()));
			statement.setString(13, audit == null ? null : audit.getLastModifiedBy());
			statement.setTimestamp(14, getDateTime());
			statement.setInt(15, document.getDocumentId());
			if (statement.executeUpdate() == 0) {
				return new RequestStatus(false, "Invalid document Id");
			}
		} catch (SQLException e) {
			return new RequestStatus(false, "Updating the document failed: " + e.getMessage());
		}
		RequestStatus status = new RequestStatus(true, "Document updated successfully");
		status.setId(String.valueOf(document.getDocumentId()));
		return status;
	}

	/** The documents of one object, all of them or the one of that name (in any case). */
	public static List<Document> findDocuments(int objectTypeId, int objectId, String documentName) {
		String sql = "SELECT " + COLUMNS + " FROM DOCUMENTS WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID = ?"
				+ (documentName == null ? "" : " AND UPPER(DOCUMENT_NAME) = UPPER(?)") + " ORDER BY DOCUMENT_ID";
		List<Document> documents = new ArrayList<>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectId);
			if (documentName != null) {
				statement.setString(3, documentName.trim());
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					documents.add(toDocument(rs));
				}
			}
		} catch (SQLException e) {
			throw new DaoException("Reading documents failed: " + e.getMessage());
		}
		return documents;
	}

	/** True when another document of the object (not documentId) has that name, in any case. */
	public static boolean isDocumentNameTaken(int objectTypeId, int objectId, String documentName, int documentId) {
		String sql = "SELECT 1 FROM DOCUMENTS WHERE OBJECT_TYPE_ID = ? AND OBJECT_ID = ?"
				+ " AND UPPER(DOCUMENT_NAME) = UPPER(?) AND DOCUMENT_ID <> ?";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectId);
			statement.setString(3, StringUtils.trimToEmpty(documentName));
			statement.setInt(4, documentId);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new DaoException("Reading documents failed: " + e.getMessage());
		}
	}

	private static Document toDocument(ResultSet rs) throws SQLException {
		Document document = new Document();
		document.setDocumentId(rs.getInt("DOCUMENT_ID"));
		document.setDocumentName(rs.getString("DOCUMENT_NAME"));
		document.setDocumentType(rs.getString("DOCUMENT_TYPE"));
		document.setDocumentObject(rs.getString("DOCUMENT_OBJECT"));
		document.setFilePathType(FilePathType.RELATIVE);
		document.setDocumentLink(rs.getString("DOCUMENT_LINK"));
		document.setDocumentOwner(rs.getString("DOCUMENT_OWNER"));
		document.setDocumentReference(rs.getString("DOCUMENT_REFERENCE"));
		document.setDocumentReferenceNumber(rs.getString("DOCUMENT_REFERENCE_NO"));
		document.setDocumentIntendedPurpose(rs.getString("INTENDED_PURPOSE"));
		document.setDocumentStatus(rs.getString("DOCUMENT_STATUS"));
		document.setApprovalRequired("Y".equals(rs.getString("APPROVAL_REQUIRED")));
		document.setDocumentApprovedBy(rs.getString("APPROVED_BY"));
		document.setDocumentApprovedDate(rs.getTimestamp("APPROVED_DATE"));
		document.setAuditHistory(new AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
				rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return document;
	}

	/** The document's type, else the extension of its file. */
	private static String typeOf(Document document) {
		return StringUtils.isNotBlank(document.getDocumentType()) ? document.getDocumentType()
				: ApplicationUtil.getFileExtension(document.getDocumentObject());
	}

	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}
}
