// Stand-in for the platform's documents util: the signed-in user of an access token. Its document
// calls hand on to DocumentService, as the platform's do.
package com.ads.api.util;

import java.util.ArrayList;
import java.util.List;

import com.ads.api.beans.common.APIConstants.FilePathType;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.icc.util.RequestStatus;
import com.security.DocumentService;

public class DocumentUtil extends SignedInUtil {

	public DocumentUtil(String accessToken) {
		super(accessToken);
	}

	private DocumentService service() {
		return new DocumentService(this);
	}

	public RequestStatus addDocument(Node.NodeType nodeType, int nodeId, Document document) {
		return service().addDocument(nodeType, nodeId, document);
	}

	public RequestStatus addDocuments(Node.NodeType nodeType, int nodeId, List<Document> documents) {
		return service().addDocuments(nodeType, nodeId, documents);
	}

	public RequestStatus updateDocument(Document document) {
		return service().updateDocument(document);
	}

	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, Document document) {
		return service().updateDocumentByName(nodeType, nodeId, documentName, document);
	}

	/** Replaces the document's file with the one at the absolute path. */
	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, String documentObject) {
		return service().updateDocumentFileByPath(nodeType, nodeId, documentName, documentObject, FilePathType.ABSOLUTE);
	}

	public RequestStatus updateDocuments(List<Document> documents) {
		return service().updateDocuments(documents);
	}

	public Document getDocument(int documentId) {
		return service().getDocumentById(documentId);
	}

	public Document getDocument(Node.NodeType nodeType, int nodeId, String documentName) {
		return service().getDocumentByName(nodeType, nodeId, documentName);
	}

	public List<Document> getDocuments(Node.NodeType nodeType, int nodeId) {
		return service().getDocuments(nodeType, nodeId);
	}

	/** The documents with the ids of the given ones, each read as getDocument(id) reads it. */
	public List<Document> getDocuments(List<Document> documents) {
		DocumentService service = service();
		List<Document> found = new ArrayList<>();
		for (Document document : documents) {
			found.add(service.getDocumentById(document.getDocumentId()));
		}
		return found;
	}

	public RequestStatus deleteDocument(int documentId) {
		return service().deleteDocumentById(documentId);
	}

	public RequestStatus deleteDocument(Node.NodeType nodeType, int nodeId, String documentName) {
		return service().deleteDocument(nodeType, nodeId, documentName);
	}

	public RequestStatus deleteDocuments(Node.NodeType nodeType, int nodeId) {
		return service().deleteAllDocuments(nodeType, nodeId);
	}

	public RequestStatus deleteDocuments(List<Integer> documentIds) {
		return service().deleteDocuments(documentIds);
	}
}
