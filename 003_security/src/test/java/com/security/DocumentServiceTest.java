package com.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ads.api.beans.common.APIConstants.FilePathType;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.exceptions.DAOException;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.DocumentUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.util.RequestStatus;
import com.security.DocumentFixture.Node;

/**
 * DocumentService as the platform calls it: documents attached to, updated on, given another file
 * on, read from and deleted from a business term, a system table and a mapping (and each other
 * node type), and the checks it makes.
 */
class DocumentServiceTest {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static DocumentFixture fixture;
	private static DocumentService alice;
	private static DocumentService bob;

	@BeforeAll
	static void openRepository() throws Exception {
		fixture = new DocumentFixture("DocumentServiceTest");
		alice = new DocumentService(new DocumentUtil("token-alice"));
		bob = new DocumentService(new DocumentUtil("token-bob"));
	}

	// ---- D1 attach ----

	@Test
	void attachesOneOrSeveralDocumentsToATermATableAndAMapping() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt")));
			assertSuccess(node, alice.addDocuments(node.type(), node.id(),
					List.of(fixture.document("Notes", "notes.pdf"), fixture.document("Sheet", "sheet.xlsx"))));
			assertSuccess(node, output(alice.addDocumentJson(node.type().name(), node.id(),
					JSON.writeValueAsString(fixture.document("Memo", "memo.docx")), "json")));
			String xml = alice.addDocumentsJson(node.type().name(), node.id(),
					JSON.writeValueAsString(List.of(fixture.document("Plan", "plan.csv"), fixture.document("Chart", "chart.png"))), "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);

			Document site = new Document();
			site.setDocumentName("Site");
			site.setDocumentOwner("alice");
			site.setDocumentLink("wiki.example.com/customer");
			assertSuccess(node, alice.addDocument(node.type(), node.id(), site));

			List<Document> documents = alice.getDocuments(node.type(), node.id());
			assertEquals(List.of("Spec", "Notes", "Sheet", "Memo", "Plan", "Chart", "Site"), names(documents), node.toString());
			documents = documents.subList(0, 6);
			for (Document document : documents) {
				Path file = DocumentFixture.stored(document);
				assertTrue(file.startsWith(Paths.get(System.getProperty("documents.path"), node.type().name())), file.toString());
				assertTrue(Files.isRegularFile(file), file.toString());
			}
		}
	}

	@Test
	void attachesDocumentsToSeveralMappingsInOneCall() throws Exception {
		Node first = fixture.termTableMapping().get(2);
		Node second = fixture.termTableMapping().get(2);
		Map<Integer, List<Document>> documents = new LinkedHashMap<>();
		documents.put(first.id(), List.of(fixture.document("Source", "source.csv"), fixture.document("Target", "target.csv")));
		documents.put(second.id(), List.of(fixture.document("Rules", "rules.txt")));
		assertSuccess(first, alice.addDocuments(documents));
		assertEquals(List.of("Source", "Target"), names(alice.getDocuments(NodeType.MM_MAPPING, first.id())));
		assertEquals(List.of("Rules"), names(alice.getDocuments(NodeType.MM_MAPPING, second.id())));
		// ids of the batch and of later documents do not clash
		assertSuccess(first, alice.addDocument(NodeType.MM_MAPPING, first.id(), fixture.document("Later", "later.txt")));
		assertEquals(3, alice.getDocuments(NodeType.MM_MAPPING, first.id()).size());
	}

	// ---- D2 update ----

	@Test
	void updatesDocumentsByIdByNameSeveralAndAsJson() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			alice.addDocuments(node.type(), node.id(), List.of(fixture.document("Spec", "spec.txt"), fixture.document("Notes", "notes.txt")));

			Document spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
			spec.setDocumentOwner("carol@example.com");
			assertSuccess(node, alice.updateDocument(spec));
			assertEquals("carol@example.com", alice.getDocumentById(spec.getDocumentId()).getDocumentOwner(), node.toString());

			Document renamed = alice.getDocumentByName(node.type(), node.id(), "Spec");
			renamed.setDocumentName("Specification");
			assertSuccess(node, alice.updateDocumentByName(node.type(), node.id(), "Spec", renamed));

			Document specification = alice.getDocumentByName(node.type(), node.id(), "Specification");
			Document notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			specification.setDocumentReference("REF-1");
			notes.setDocumentReference("REF-2");
			assertSuccess(node, alice.updateDocuments(List.of(specification, notes)));

			notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			notes.setDocumentIntendedPurpose("Meeting notes");
			assertSuccess(node, output(alice.updateDocumentJson(JSON.writeValueAsString(notes), "json")));
			notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			notes.setDocumentReferenceNumber("42");
			assertSuccess(node, output(alice.updateDocumentByNameJson(node.type().name(), node.id(), "Notes",
					JSON.writeValueAsString(notes), "json")));
			specification = alice.getDocumentByName(node.type(), node.id(), "Specification");
			specification.setDocumentOwner("dave@example.com");
			String xml = alice.updateDocumentsJson(JSON.writeValueAsString(List.of(specification)), "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);

			Document site = new Document();
			site.setDocumentName("Site");
			site.setDocumentOwner("alice");
			site.setDocumentLink("wiki.example.com/customer");
			assertSuccess(node, alice.addDocument(node.type(), node.id(), site));
			site = alice.getDocumentByName(node.type(), node.id(), "Site");
			site.setDocumentOwner("frank");
			assertSuccess(node, alice.updateDocument(site));
			site = alice.getDocumentByName(node.type(), node.id(), "Site");
			assertEquals("frank", site.getDocumentOwner(), node.toString());

			specification = alice.getDocumentByName(node.type(), node.id(), "Specification");
			notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			assertEquals("dave@example.com", specification.getDocumentOwner(), node.toString());
			assertEquals("REF-1", specification.getDocumentReference(), node.toString());
			assertEquals("Meeting notes", notes.getDocumentIntendedPurpose(), node.toString());
			assertEquals("42", notes.getDocumentReferenceNumber(), node.toString());
			assertEquals("REF-2", notes.getDocumentReference(), node.toString());
		}
	}

	// ---- D3 replace the file ----

	@Test
	void replacesADocumentsFileFromAnAbsoluteOrRelativePath() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt"));
			Path first = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));

			Path second = fixture.file("spec-v2.txt");
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec", second.toString(), FilePathType.ABSOLUTE));
			Path stored = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));
			assertEquals("spec-v2.txt", stored.getFileName().toString(), node.toString());
			assertEquals(Files.readString(second), Files.readString(stored));
			assertFalse(Files.exists(first), "the old file is removed: " + first);

			Path third = fixture.file("spec-v3.pdf");
			assertSuccess(node, output(alice.updateDocumentFilePathJson(node.type().name(), node.id(), "Spec", third.toString(), "json")));
			assertEquals("spec-v3.pdf", DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec")).getFileName().toString());

			Path incoming = Paths.get(System.getProperty("documents.path"), "incoming", node.type().name());
			Files.createDirectories(incoming);
			Files.writeString(incoming.resolve("spec-v4.docx"), "fourth");
			String xml = alice.updateDocumentFileByTypeAsJson(node.type().name(), node.id(), "Spec",
					"incoming/" + node.type().name() + "/spec-v4.docx", "RELATIVE", "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);
			stored = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));
			assertEquals("fourth", Files.readString(stored), node.toString());

			// the same file name again: the copy replaces the stored file and stays
			Files.writeString(incoming.resolve("spec-v4.docx"), "fifth");
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec",
					"incoming/" + node.type().name() + "/spec-v4.docx", FilePathType.RELATIVE));
			assertEquals("fifth", Files.readString(stored), node.toString());
		}
	}

	// ---- D4 read, in JSON and XML ----

	@Test
	void readsDocumentsByIdByNameAndAllOfANodeInJsonAndXml() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			alice.addDocuments(node.type(), node.id(), List.of(fixture.document("Spec", "spec.txt"), fixture.document("Notes", "notes.txt")));
			Document spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
			Document notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			assertEquals("alice@example.com", spec.getDocumentOwner());
			assertEquals(FilePathType.RELATIVE, spec.getFilePathType());
			assertEquals("Spec", alice.getDocumentById(spec.getDocumentId()).getDocumentName());
			assertEquals(List.of("Spec", "Notes"), names(alice.getDocuments(node.type(), node.id())));

			assertEquals("Spec", new JSONObject(alice.getDocumentJson(spec.getDocumentId(), "json")).getJSONObject("Output")
					.getString("documentName"), node.toString());
			String xml = alice.getDocumentJson(spec.getDocumentId(), "xml");
			assertTrue(xml.startsWith("<root>") && xml.contains("<Output>") && xml.contains("<documentName>Spec</documentName>"), xml);
			assertEquals(notes.getDocumentId(), new JSONObject(alice.getDocumentByNameJson(node.type().name(), node.id(), "Notes", "json"))
					.getJSONObject("Output").getInt("documentId"), node.toString());
			assertTrue(alice.getDocumentByNameJson(node.type().name(), node.id(), "Notes", "xml")
					.contains("<documentName>Notes</documentName>"));
			JSONArray all = new JSONObject(alice.getDocumentsJson(node.type().name(), node.id(), "json")).getJSONArray("Output");
			assertEquals(2, all.length(), node.toString());
			String allXml = alice.getDocumentsJson(node.type().name(), node.id(), "xml");
			assertTrue(allXml.contains("<documentName>Spec</documentName>") && allXml.contains("<documentName>Notes</documentName>"), allXml);
			String ids = "[{\"documentId\":" + spec.getDocumentId() + "},{\"documentId\":" + notes.getDocumentId() + "}]";
			assertEquals(2, new JSONObject(alice.getDocumentsByIdsJson(ids, "json")).getJSONArray("Output").length());
			assertTrue(alice.getDocumentsByIdsJson(ids, "xml").contains("<documentName>Notes</documentName>"));
		}
	}

	// ---- D5 delete ----

	@Test
	void deletesDocumentsByIdByNameSeveralAndAllAndAsJson() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			alice.addDocuments(node.type(), node.id(), List.of(fixture.document("A", "a.txt"), fixture.document("B", "b.txt"),
					fixture.document("C", "c.txt"), fixture.document("D", "d.txt"), fixture.document("E", "e.txt"),
					fixture.document("F", "f.txt"), fixture.document("G", "g.txt")));
			Document a = alice.getDocumentByName(node.type(), node.id(), "A");
			assertSuccess(node, alice.deleteDocumentById(a.getDocumentId()));
			assertFalse(Files.exists(DocumentFixture.stored(a)), "the file goes with the document");
			assertSuccess(node, alice.deleteDocument(node.type(), node.id(), "B"));
			assertSuccess(node, alice.deleteDocuments(List.of(alice.getDocumentByName(node.type(), node.id(), "C").getDocumentId())));
			assertSuccess(node, output(alice.deleteDocumentJson(alice.getDocumentByName(node.type(), node.id(), "D").getDocumentId(), "json")));
			assertSuccess(node, output(alice.deleteDocumentByNameJson(node.type().name(), node.id(), "E", "json")));
			assertSuccess(node, output(alice.deleteDocumentsByIdsJson(
					"[" + alice.getDocumentByName(node.type(), node.id(), "F").getDocumentId() + "]", "json")));
			assertEquals(List.of("G"), names(alice.getDocuments(node.type(), node.id())));
			assertTrue(alice.deleteDocumentsJson(node.type().name(), node.id(), "xml").contains("<requestSuccess>true</requestSuccess>"));
			assertThrows(DAOException.class, () -> alice.getDocuments(node.type(), node.id()), node.toString());

			alice.addDocument(node.type(), node.id(), fixture.document("H", "h.txt"));
			assertSuccess(node, alice.deleteAllDocuments(node.type(), node.id()));
			assertThrows(DAOException.class, () -> alice.getDocuments(node.type(), node.id()), node.toString());
		}
	}

	// ---- every node type ----

	@Test
	void everyNodeTypeTakesReadsUpdatesAndDeletesADocument() throws Exception {
		for (Node node : fixture.newNodes()) {
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt")));
			Document spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
			assertEquals("Spec", spec.getDocumentName(), node.toString());
			assertEquals(1, alice.getDocuments(node.type(), node.id()).size(), node.toString());
			spec.setDocumentOwner("erin@example.com");
			assertSuccess(node, alice.updateDocumentByName(node.type(), node.id(), "Spec", spec));
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec",
					fixture.file("spec-v2.txt").toString(), FilePathType.ABSOLUTE));
			Document updated = alice.getDocumentByName(node.type(), node.id(), "Spec");
			assertEquals("erin@example.com", updated.getDocumentOwner(), node.toString());
			assertTrue(updated.getDocumentObject().endsWith("spec-v2.txt"), node.toString());
			assertSuccess(node, alice.deleteDocument(node.type(), node.id(), "Spec"));
		}
	}

	// ---- the checks ----

	@Test
	void anUnknownNodeTypeIsRefused() throws Exception {
		String document = JSON.writeValueAsString(fixture.document("Spec", "spec.txt"));
		assertEquals("Invalid nodeType", output(alice.addDocumentJson("NO_SUCH_NODE", 1, document, "json")).getStatusMessage());
		assertEquals("Invalid Node type", new JSONObject(alice.getDocumentsJson("NO_SUCH_NODE", 1, "json")).getString("Output"));
		assertEquals("invalid nodeType", output(alice.deleteDocumentsJson("NO_SUCH_NODE", 1, "json")).getStatusMessage());
		assertEquals("Invalid nodeType", alice.addDocument(null, 1, fixture.document("Spec", "spec.txt")).getStatusMessage());
	}

	@Test
	void anUnknownNodeIdOrDocumentIdIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			RequestStatus status = alice.addDocument(node.type(), 999_999, fixture.document("Spec", "spec.txt"));
			assertFalse(status.isRequestSuccess(), node.toString());
			assertTrue("Invalid Node Id".equalsIgnoreCase(status.getStatusMessage()), node + ": " + status.getStatusMessage());
			assertThrows(DAOException.class, () -> alice.getDocuments(node.type(), 999_999));
		}
		assertEquals("Invalid document Id", alice.deleteDocumentById(999_999).getStatusMessage());
		assertEquals("Invalid document Id", assertThrows(DAOException.class, () -> alice.getDocumentById(999_999)).getMessage());
	}

	@Test
	void aDocumentNameAlreadyUsedOnTheNodeIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt")));
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Notes", "notes.txt")));
			RequestStatus again = alice.addDocument(node.type(), node.id(), fixture.document("Spec", "other.txt"));
			assertFalse(again.isRequestSuccess(), node.toString());
			assertEquals("Document name already exists", again.getStatusMessage(), node.toString());

			Document notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			notes.setDocumentName("Spec");
			assertEquals("Document name already exists", alice.updateDocument(notes).getStatusMessage(), node.toString());
		}
	}

	@Test
	void aFileTypeThatIsNotAllowedIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			assertEquals("Invalid File Format.", alice.addDocument(node.type(), node.id(), fixture.document("Tool", "tool.exe")).getStatusMessage());
			assertEquals("Invalid File Format.", alice.addDocument(node.type(), node.id(), fixture.document("Archive", "archive.zip")).getStatusMessage());
			alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt"));
			assertEquals("Invalid File Format.", alice.updateDocumentFileByPath(node.type(), node.id(), "Spec",
					fixture.file("run.sh").toString(), FilePathType.ABSOLUTE).getStatusMessage());
		}
	}

	@Test
	void aUserWhoLacksThePermissionIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			RequestStatus status = bob.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt"));
			assertFalse(status.isRequestSuccess());
			assertTrue(status.getStatusMessage().startsWith("User bob does not have the permission com.ads.mm.permission."),
					status.getStatusMessage());
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt")));
			int id = alice.getDocumentByName(node.type(), node.id(), "Spec").getDocumentId();
			assertThrows(PermissionDeniedException.class, () -> bob.getDocumentById(id));
			assertThrows(PermissionDeniedException.class, () -> bob.getDocuments(node.type(), node.id()));
			assertFalse(bob.deleteDocumentById(id).isRequestSuccess());
			assertFalse(bob.updateDocumentFileByPath(node.type(), node.id(), "Spec", fixture.file("v2.txt").toString(),
					FilePathType.ABSOLUTE).isRequestSuccess());
			assertEquals("Spec", alice.getDocumentById(id).getDocumentName());
		}
	}

	@Test
	void theLicenceLimitsMappingDocuments() throws Exception {
		Node mapping = fixture.termTableMapping().get(2);
		System.setProperty("licence.mapping.documents", "0");
		try {
			assertEquals("New Map Document cannot be created. Please contact your Administrator",
					alice.addDocument(mapping.type(), mapping.id(), fixture.document("Spec", "spec.txt")).getStatusMessage());
		} finally {
			System.clearProperty("licence.mapping.documents");
		}
		assertSuccess(mapping, alice.addDocument(mapping.type(), mapping.id(), fixture.document("Spec", "spec.txt")));
	}

	// ---- helpers ----

	private static void assertSuccess(Node node, RequestStatus status) {
		assertTrue(status.isRequestSuccess(), node + ": " + status.getStatusMessage() + " " + status.getUserObject());
	}

	/** The RequestStatus in the Output of a JSON answer. */
	private static RequestStatus output(String json) throws Exception {
		return JSON.readValue(new JSONObject(json).getJSONObject("Output").toString(), RequestStatus.class);
	}

	private static List<String> names(List<Document> documents) {
		return documents.stream().map(Document::getDocumentName).collect(Collectors.toList());
	}
}
