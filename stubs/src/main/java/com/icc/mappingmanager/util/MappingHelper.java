// Stand-in for the platform's mapping manager helper: the documents of mappings (object type
// MM_MAPPING) in the repository, and the removal of a document's old file.
package com.icc.mappingmanager.util;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;

public class MappingHelper {

	private static final Logger logger = LogManager.getLogger(MappingHelper.class);
	private static final int MAPPING_TYPE = Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID);

	/** Adds the documents, whose files are already in the documents folder, to the mapping. */
	public static RequestStatus addMappingDocuments(int mappingId, List<Document> documents) {
		return CommonDao.insertDocuments(MAPPING_TYPE, mappingId, documents);
	}

	/** Rewrites a mapping document from the document, by its id. */
	public static RequestStatus updateMappingDocument(Document document) {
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
}
