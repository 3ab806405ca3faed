// Stand-in for the platform's mapping manager helper: the documents of mappings (object type
// MM_MAPPING) in the repository, the removal of a document's old file, and the objects released
// with mapping releases.
package com.icc.mappingmanager.util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;

public class MappingHelper {

	private static final Logger logger = LogManager.getLogger(MappingHelper.class);
	private static final int MAPPING_TYPE = Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID);

	/** Adds the documents, whose files are already in the documents folder, to the mapping. */
	public static RequestStatus addMappingDocuments(int mappingId, List<Document> documents) {
		return CommonDao.insertDocuments(MAPPING_TYPE, mappingId, documents);
	}

	/** Rewrites a mapping document from the document, by its id; its type is its file's. */
	public static RequestStatus updateMappingDocument(Document document) {
		if (StringUtils.isNotBlank(document.getDocumentObject())) {
			document.setDocumentType(ApplicationUtil.getFileExtension(document.getDocumentObject()));
		}
		return CommonDao.updateDocument(document);
	}

	/** Fails when another document of the mapping (not documentId) has that name. */
	public static RequestStatus validateMappingDocumentName(int mappingId, String documentName, int documentId) {
		if (CommonDao.isDocumentNameTaken(MAPPING_TYPE, mappingId, documentName, documentId)) {
			return new RequestStatus(false, "Document name already exists");
		}
		return new RequestStatus(true);
	}

	/** Deletes a document's file; a missing file is no error. */
	public void removeDocumentFile(String path) {
		File file = SaferFile.getInstance(path);
		if (file.isFile() && !file.delete()) {
			logger.warn("Could not delete {}", file);
		}
	}

	/** How many releases hold the object (objectType as the releases name it, e.g. "CS" for a codeset), as text. */
	public static String getReleaseObjectCount(String objectId, String objectType) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT COUNT(*) FROM MM_RELEASE_OBJECTS WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?")) {
			statement.setInt(1, Integer.parseInt(objectId));
			statement.setString(2, objectType);
			try (ResultSet rs = statement.executeQuery()) {
				rs.next();
				return rs.getString(1);
			}
		} catch (SQLException e) {
			throw new DaoException("Reading release objects failed: " + e.getMessage());
		}
	}
}
