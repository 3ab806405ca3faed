// Stand-in for the platform's system resource helper: the documents of systems (object type
// SM_SYSTEM) in the repository.
package com.icc.systemmanager.util;

import java.util.List;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.ads.api.exceptions.DAOException;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.util.RequestStatus;

public class SystemResourceHelper {

	private static final int SYSTEM_TYPE = Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID);

	/** Adds the documents, whose files are already in the documents folder, to the system. */
	public RequestStatus addSystemDocuments(int systemId, List<Document> documents) {
		return CommonDao.insertDocuments(SYSTEM_TYPE, systemId, documents);
	}

	/** The system's document of that name. */
	public Document getDocument(int systemId, String documentName) {
		List<Document> documents = CommonDao.findDocuments(SYSTEM_TYPE, systemId, documentName);
		if (documents.isEmpty()) {
			throw new DAOException("Invalid Document name");
		}
		return documents.get(0);
	}

	/** Fails when another document of the system (not documentId) has that name. */
	public RequestStatus isSystemDocumentExist(int systemId, String documentName, int documentId) {
		if (CommonDao.isDocumentNameTaken(SYSTEM_TYPE, systemId, documentName, documentId)) {
			return new RequestStatus(false, "Document name already exists");
		}
		return new RequestStatus(true);
	}
}
