package com.security;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.util.DocumentUtil;
import com.ads.api.util.MappingManagerUtil;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.systemmanager.vo.ObjectDocumentVO;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

/** The documents of mappings and of projects, for the signed-in user of a mapping manager util. */
public class MappingDocumentService {

	final MappingManagerUtil mappingManagerUtil;

	public MappingDocumentService(MappingManagerUtil mappingManagerUtil) {
		this.mappingManagerUtil = mappingManagerUtil;
	}

	/**
	 * Adds a document to a mapping: the checks of DocumentService (licence, name, an active and
	 * unpublished mapping, the file), then the file is copied to the mapping's documents folder.
	 */
	public RequestStatus addDocument(int mappingId, Document document) {
		DocumentService documentService = new DocumentService(new DocumentUtil(mappingManagerUtil.getAccessToken()));
		RequestStatus valid = documentService.validateDocument(NodeType.MM_MAPPING, mappingId, "ADD", document);
		if (!valid.isRequestSuccess()) {
			return valid;
		}
		try {
			String folder = ApplicationUtil.getAbsolutePathByNode(NodeType.MM_MAPPING, mappingId, Boolean.TRUE);
			document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), folder));
		} catch (IOException e) {
			return new RequestStatus(false, "Uploading the document failed: " + e.getMessage());
		}
		if (document.getDocumentApprovedDate() == null) {
			document.setDocumentApprovedDate(new Date());
		}
		RequestStatus status = MappingHelper.addMappingDocuments(mappingId, Collections.singletonList(document));
		if (status.isRequestSuccess()) {
			status.setStatusMessage("Document added successfully");
		}
		return status;
	}

	/** The mapping, null when there is none with that id. */
	public Mapping getMapping(int mappingId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT MAPPING_ID, MAPPING_STATUS, PUBLISHED FROM MM_MAPPINGS WHERE MAPPING_ID = ?")) {
			statement.setInt(1, mappingId);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				Mapping mapping = new Mapping();
				mapping.setMappingId(rs.getInt("MAPPING_ID"));
				mapping.setMappingStatus(rs.getString("MAPPING_STATUS"));
				mapping.setPublished(ApplicationUtil.parseBoolean(rs.getString("PUBLISHED")));
				return mapping;
			}
		} catch (SQLException e) {
			throw new DaoException("Reading the mapping failed: " + e.getMessage());
		}
	}

	/** The mapping's documents, oldest first. */
	public ArrayList<Document> getMappingDocuments(int mappingId) {
		return documents(mappingId, AMMObjectTypes.MM_MAPPING_ID);
	}

	/** The project's documents, oldest first. */
	public ArrayList<Document> getProjectDocuments(int projectId) {
		return documents(projectId, AMMObjectTypes.MM_PROJECT_ID);
	}

	/** Deletes the document of that name from a mapping or project, or all of its documents when the name is empty. */
	public RequestStatus deleteDocument(NodeType nodeType, int nodeId, String documentName) {
		int objectTypeId = NodeType.getObjectTypeId(nodeType);
		DocumentDao documentDao = new DocumentDao();
		if (StringUtils.isBlank(documentName)) {
			return documentDao.deleteDocumentsByNode(String.valueOf(nodeId), objectTypeId);
		}
		ObjectDocumentVO document = DocumentDao.getDocumentByName(nodeId, objectTypeId, documentName);
		if (document == null) {
			return new RequestStatus(false, "Invalid Document name");
		}
		return documentDao.deleteDocuments(document.getObjectDocId());
	}

	private static ArrayList<Document> documents(int nodeId, String objectTypeId) {
		return DocumentDao.getDocuments(String.valueOf(nodeId), objectTypeId).stream()
				.map(row -> DocumentService.toDocument(row, new Document(), true))
				.collect(Collectors.toCollection(ArrayList::new));
	}
}
