/*
 * Exercises DocumentService against the fixture's in-memory repository: one service runs with the
 * token of the user granted every document permission, the other with the user granted none. The
 * database and folders last for the whole class, but each test takes new nodes from the fixture,
 * so no test sees another's documents. Documents are added through the service, which stores a
 * file from the fixture's files folder, or through platformDocument for nodes where the service
 * refuses new documents. Results are checked through the service's getters, its JSON and XML
 * variants, and the files on disk.
 */
package com.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
 * on, read from and deleted from a business term, a system table and a mapping (and the other node
 * types), and the checks it makes. Mappings and systems take no new documents under the licence
 * stand-in, so theirs are put in by the platform.
 */
class DocumentServiceTest {

	/**
	 * Serialises Document beans and lists of them into the JSON bodies the *Json methods take, and
	 * reads a RequestStatus back out of a JSON answer in output().
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static DocumentFixture fixture;
	private static DocumentService alice;
	private static DocumentService bob;

	@BeforeAll
	static void openRepository() throws Exception {
		// Built before either service, so the repository and documents properties and the user
		// rows the two tokens name are in place first.
		fixture = new DocumentFixture("DocumentServiceTest");
		alice = new DocumentService(new DocumentUtil("token-alice"));
		bob = new DocumentService(new DocumentUtil("token-bob"));
	}

	@Test
	void attachesOneOrSeveralDocumentsToATermAndATable() throws Exception {
		// Only the term and the table, because the service refuses new documents on a mapping.
		for (Node node : fixture.termTableMapping().subList(0, 2)) {
			assertSuccess(node, alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt")));
			assertSuccess(node, alice.addDocuments(node.type(), node.id(),
					List.of(fixture.document("Notes", "notes.pdf"), fixture.document("Sheet", "sheet.xlsx"))));
			assertSuccess(node, output(alice.addDocumentJson(node.type().name(), node.id(),
					JSON.writeValueAsString(fixture.document("Memo", "memo.docx")), "json")));
			// The XML answer is checked by substring for the requestSuccess element, since no XML
			// parser is used here.
			String xml = alice.addDocumentsJson(node.type().name(), node.id(),
					JSON.writeValueAsString(List.of(fixture.document("Plan", "plan.csv"), fixture.document("Site", "site.png"))), "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);

			List<Document> documents = alice.getDocuments(node.type(), node.id());
			// The listing follows the order of addition: the single add, the two in the list, then
			// the JSON single and the JSON pair.
			assertEquals(List.of("Spec", "Notes", "Sheet", "Memo", "Plan", "Site"), names(documents), node.toString());
			Path folder = Paths.get(System.getProperty("documents.path"), node.type().name(), "" + node.id());
			for (Document document : documents) {
				// Each stored file must exist and lie under documents/<type>/<id> of this node,
				// not in the fixture's files folder.
				assertTrue(Files.isRegularFile(DocumentFixture.stored(document)) && DocumentFixture.stored(document).startsWith(folder),
						document.getDocumentObject());
			}

			// owner and intended purpose may be left out
			Document bare = fixture.document("Bare", "bare.txt");
			bare.setDocumentOwner(null);
			bare.setDocumentIntendedPurpose(null);
			assertSuccess(node, alice.addDocument(node.type(), node.id(), bare));
		}

		// a file that cannot be stored fails the call, and no document is saved
		Node term = fixture.newNodes().get(0);
		// The term comes from a new node set, so blocking its folder affects no document made
		// above.
		blockDocumentsFolder(term);
		// With the folder path taken by a file, storing fails and the whole call reports failure.
		assertFalse(alice.addDocuments(term.type(), term.id(), List.of(fixture.document("Spec", "spec.txt"))).isRequestSuccess());
		// getDocuments throws when the node has no documents at all, which shows no row was saved
		// for the failed file.
		assertThrows(DAOException.class, () -> alice.getDocuments(term.type(), term.id()));
	}

	@Test
	void updatesDocumentsByIdByNameSeveralAndAsJson() throws Exception {
		for (Node node : fixture.termTableMapping().subList(0, 2)) {
			alice.addDocuments(node.type(), node.id(), List.of(fixture.document("Spec", "spec.txt"), fixture.document("Notes", "notes.txt")));
			// Looked up again so the Document carries the id the update methods need.
			Document spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
			spec.setDocumentOwner("carol@example.com");
			spec.setDocumentLink("intranet.example.net/term");
			assertSuccess(node, alice.updateDocument(spec));
			spec.setDocumentName("Specification");
			// The row is found by its old name "Spec" and renamed, so later lookups must use
			// "Specification".
			assertSuccess(node, alice.updateDocumentByName(node.type(), node.id(), "Spec", spec));
			Document specification = alice.getDocumentByName(node.type(), node.id(), "Specification");
			Document notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			specification.setDocumentReference("REF-1");
			notes.setDocumentReference("REF-2");
			assertSuccess(node, alice.updateDocuments(List.of(specification, notes)));

			notes.setDocumentIntendedPurpose("Meeting notes");
			assertSuccess(node, output(alice.updateDocumentJson(JSON.writeValueAsString(notes), "json")));
			notes.setDocumentReferenceNumber("42");
			// Found by the name "Notes", which the earlier updates left unchanged.
			assertSuccess(node, output(alice.updateDocumentByNameJson(node.type().name(), node.id(), "Notes", JSON.writeValueAsString(notes), "json")));
			specification.setDocumentOwner("dave@example.com");
			String xml = alice.updateDocumentsJson(JSON.writeValueAsString(List.of(specification)), "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);

			specification = alice.getDocumentById(specification.getDocumentId());
			notes = alice.getDocumentById(notes.getDocumentId());
			assertEquals(List.of("Specification", "dave@example.com", "REF-1", "https://intranet.example.net/term"),
					List.of(specification.getDocumentName(), specification.getDocumentOwner(), specification.getDocumentReference(),
							specification.getDocumentLink()));
			assertEquals(List.of("Meeting notes", "42", "REF-2"),
					List.of(notes.getDocumentIntendedPurpose(), notes.getDocumentReferenceNumber(), notes.getDocumentReference()));
		}

		// a file that cannot be stored leaves the document as it was, and the update fails
		Node term = fixture.newNodes().get(0);
		// Added with a link and no file object, so the later update gives the document its first
		// file.
		Document link = fixture.document("Link", "link.txt");
		link.setDocumentObject(null);
		link.setDocumentLink("intranet.example.net/link");
		assertSuccess(term, alice.addDocument(term.type(), term.id(), link));
		link = alice.getDocumentByName(term.type(), term.id(), "Link");
		// Kept to prove afterwards that the failed update left the row's DocumentObject as it was.
		String before = link.getDocumentObject();
		blockDocumentsFolder(term);
		link.setDocumentObject(fixture.file("link.txt").toString());
		link.setFilePathType(FilePathType.ABSOLUTE);
		// The failure is reported per document in the user object, under INVALID_OBJECTS, as
		// entries starting with the document id, "--" and the reason.
		RequestStatus status = alice.updateDocuments(List.of(link));
		assertFalse(status.isRequestSuccess(), status.getStatusMessage());
		assertTrue(((Map<?, ?>) status.getUserObject()).get("INVALID_OBJECTS").toString()
				.startsWith("[" + link.getDocumentId() + "--Uploading the document failed"), "" + status.getUserObject());
		assertEquals(before, alice.getDocumentById(link.getDocumentId()).getDocumentObject());
	}

	@Test
	void replacesADocumentsFileFromAnAbsoluteOrRelativePath() throws Exception {
		// All three nodes. The mapping's document comes from platformDocument because it can't be
		// added through the service, yet its file can still be replaced.
		for (Node node : fixture.termTableMapping()) {
			if (node.type() == NodeType.MM_MAPPING) {
				fixture.platformDocument(node, "Spec", "spec.txt");
			} else {
				alice.addDocument(node.type(), node.id(), fixture.document("Spec", "spec.txt"));
			}
			// The first stored file, kept to check that replacing the file deletes it.
			Path first = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));
			Path second = fixture.file("spec-v2.txt");
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec", second.toString(), FilePathType.ABSOLUTE));
			Path stored = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));
			// The stored file takes the new file's own name, spec-v2.txt, not the old one.
			assertEquals("spec-v2.txt", stored.getFileName().toString(), node.toString());
			assertEquals(Files.readString(second), Files.readString(stored));
			assertFalse(Files.exists(first), "the old file is removed: " + first);

			Path third = fixture.file("spec-v3.pdf");
			// The JSON variant takes no path type. The .pdf extension of the new file becomes the
			// document type checked next.
			assertSuccess(node, output(alice.updateDocumentFilePathJson(node.type().name(), node.id(), "Spec", third.toString(), "json")));
			assertEquals("pdf", alice.getDocumentByName(node.type(), node.id(), "Spec").getDocumentType(), node.toString());
			// The relative path given below is the path of this file taken from the documents
			// folder: documents/incoming/<type>/spec-v4.docx is passed as
			// incoming/<type>/spec-v4.docx.
			Path incoming = Files.createDirectories(Paths.get(System.getProperty("documents.path"), "incoming", node.type().name()));
			Files.writeString(incoming.resolve("spec-v4.docx"), "fourth");
			String relative = "incoming/" + node.type().name() + "/spec-v4.docx";
			String xml = alice.updateDocumentFileByTypeAsJson(node.type().name(), node.id(), "Spec", relative, "RELATIVE", "xml");
			assertTrue(xml.contains("<requestSuccess>true</requestSuccess>"), node + ": " + xml);
			stored = DocumentFixture.stored(alice.getDocumentByName(node.type(), node.id(), "Spec"));
			assertEquals("fourth", Files.readString(stored), node.toString());

			// a new file of the same name replaces the stored one, which stays
			Files.writeString(incoming.resolve("spec-v4.docx"), "fifth");
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec", relative, FilePathType.RELATIVE));
			// stored is not looked up again; the same path now holds the new content, so the file
			// was overwritten in place rather than stored under a new name.
			assertEquals("fifth", Files.readString(stored), node.toString());
		}
	}

	@Test
	void readsDocumentsByIdByNameAndAllOfANodeInJsonAndXml() throws Exception {
		// All eleven node types, with documents made by platformDocument, so reading is tested
		// even on mappings and systems, which refuse new documents.
		for (Node node : fixture.newNodes()) {
			fixture.platformDocument(node, "Spec", "spec.txt");
			fixture.platformDocument(node, "Notes", "notes.txt");
			Document spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
			// Looked up by name and then read again by id, so both lookups must return the same
			// row.
			Document notes = alice.getDocumentById(alice.getDocumentByName(node.type(), node.id(), "Notes").getDocumentId());
			// Owner and DocumentObject come back exactly as platformDocument wrote them; the path
			// stays relative, as type/id/file.
			assertEquals(List.of("Notes", "platform", node.type() + "/" + node.id() + "/notes.txt"),
					List.of(notes.getDocumentName(), notes.getDocumentOwner(), notes.getDocumentObject()), node.toString());
			assertEquals(List.of("Spec", "Notes"), names(alice.getDocuments(node.type(), node.id())), node.toString());

			// Every JSON answer wraps its result under "Output": a document is an object there,
			// and a list of documents is an array.
			assertEquals("Spec", new JSONObject(alice.getDocumentJson(spec.getDocumentId(), "json")).getJSONObject("Output").getString("documentName"));
			assertTrue(alice.getDocumentJson(spec.getDocumentId(), "xml").contains("<documentName>Spec</documentName>"));
			assertEquals(notes.getDocumentId(), new JSONObject(alice.getDocumentByNameJson(node.type().name(), node.id(), "Notes", "json"))
					.getJSONObject("Output").getInt("documentId"));
			assertTrue(alice.getDocumentByNameJson(node.type().name(), node.id(), "Notes", "xml").contains("<documentName>Notes</documentName>"));
			assertEquals(2, new JSONObject(alice.getDocumentsJson(node.type().name(), node.id(), "json")).getJSONArray("Output").length());
			String xml = alice.getDocumentsJson(node.type().name(), node.id(), "xml");
			assertTrue(xml.contains("<documentName>Spec</documentName>") && xml.contains("<documentName>Notes</documentName>"), xml);
			// The ids go in as a JSON array of objects, each holding a documentId.
			String ids = "[{\"documentId\":" + spec.getDocumentId() + "},{\"documentId\":" + notes.getDocumentId() + "}]";
			assertEquals(2, new JSONObject(alice.getDocumentsByIdsJson(ids, "json")).getJSONArray("Output").length());
			assertTrue(alice.getDocumentsByIdsJson(ids, "xml").contains("<documentName>Notes</documentName>"));
		}
	}

	@Test
	void deletesDocumentsByIdByNameSeveralAndAllAndAsJson() throws Exception {
		for (Node node : fixture.newNodes()) {
			Path folder = Paths.get(System.getProperty("documents.path"), node.type().name(), "" + node.id());
			// Eight platform documents, so that each of the six single or partial delete calls
			// below removes its own documents and Doc7 is left over.
			int[] ids = new int[8];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = fixture.platformDocument(node, "Doc" + i, "doc" + i + ".txt");
			}
			assertSuccess(node, alice.deleteDocumentById(ids[0]));
			assertSuccess(node, alice.deleteDocument(node.type(), node.id(), "Doc1"));
			assertSuccess(node, alice.deleteDocuments(List.of(ids[2], ids[3])));
			assertSuccess(node, output(alice.deleteDocumentJson(ids[4], "json")));
			assertSuccess(node, output(alice.deleteDocumentByNameJson(node.type().name(), node.id(), "Doc5", "json")));
			assertSuccess(node, output(alice.deleteDocumentsByIdsJson("[" + ids[6] + "]", "json")));
			// Six calls removed Doc0 to Doc6, two of them through deleteDocuments, leaving only
			// Doc7.
			assertEquals(List.of("Doc7"), names(alice.getDocuments(node.type(), node.id())), node.toString());
			// storedFiles keeps only the names still on disk, so each deleted document's file must
			// be gone too.
			assertEquals(List.of("doc7.txt"), storedFiles(folder, "doc0.txt", "doc1.txt", "doc2.txt", "doc3.txt", "doc4.txt", "doc5.txt",
					"doc6.txt", "doc7.txt"), "the deleted documents' files go: " + node);
			// Removes the one document left, Doc7, through the node-wide JSON call.
			assertTrue(alice.deleteDocumentsJson(node.type().name(), node.id(), "xml").contains("<requestSuccess>true</requestSuccess>"));
			assertNoDocuments(node);

			// A new document, so deleteAllDocuments has something to remove, including the file.
			fixture.platformDocument(node, "Last", "last.txt");
			assertSuccess(node, alice.deleteAllDocuments(node.type(), node.id()));
			assertNoDocuments(node);
			assertEquals(List.of(), storedFiles(folder, "doc7.txt", "last.txt"), node.toString());
		}
	}

	@Test
	void theOtherNodeTypesTakeReadUpdateAndDropDocuments() throws Exception {
		// Indices 3 to 10: policy, rule, custom object, system, environment, column, project and
		// specification.
		for (Node node : fixture.newNodes().subList(3, 11)) {
			if (node.type() == NodeType.SM_SYSTEM) {
				// Systems refuse new documents, so the document comes from platformDocument. Even
				// updating it unchanged is refused with the new-document message.
				Document spec = alice.getDocumentById(fixture.platformDocument(node, "Spec", "spec.txt"));
				assertTrue(alice.updateDocument(spec).getStatusMessage().startsWith("New Document cannot be created"), node.toString());
			} else {
				Document spec = fixture.document("Spec", "spec.txt");
				spec.setDocumentLink("intranet.example.net/spec");
				assertSuccess(node, alice.addDocument(node.type(), node.id(), spec));
				spec = alice.getDocumentByName(node.type(), node.id(), "Spec");
				spec.setDocumentOwner("erin@example.com");
				assertSuccess(node, alice.updateDocumentByName(node.type(), node.id(), "Spec", spec));
				assertEquals("https://intranet.example.net/spec", alice.getDocumentByName(node.type(), node.id(), "Spec").getDocumentLink(),
						node.toString());
			}
			// Replacing the file works on every one of these types, the system included.
			assertSuccess(node, alice.updateDocumentFileByPath(node.type(), node.id(), "Spec", fixture.file("spec-v2.csv").toString(),
					FilePathType.ABSOLUTE));
			// get(0) works because each node here holds only the Spec document.
			Document replaced = alice.getDocuments(node.type(), node.id()).get(0);
			assertEquals(List.of("csv", true), List.of(replaced.getDocumentType(), replaced.getDocumentObject().endsWith("spec-v2.csv")),
					node.toString());
			assertSuccess(node, alice.deleteDocument(node.type(), node.id(), "Spec"));
		}
	}

	@Test
	void anUnknownNodeTypeNodeIdOrDocumentIdIsRefused() throws Exception {
		String document = JSON.writeValueAsString(fixture.document("Spec", "spec.txt"));
		// An unknown node type name gives a plain string in Output rather than a RequestStatus
		// object.
		assertEquals("Invalid node type NO_SUCH_NODE", new JSONObject(alice.addDocumentJson("NO_SUCH_NODE", 1, document, "json")).getString("Output"));
		assertEquals("Invalid node type NO_SUCH_NODE", new JSONObject(alice.getDocumentsJson("NO_SUCH_NODE", 1, "json")).getString("Output"));
		for (Node node : fixture.termTableMapping()) {
			// The mapping is skipped for adds, since it refuses new documents whatever the node
			// id.
			if (node.type() != NodeType.MM_MAPPING) {
				assertEquals("Invalid Node Id", alice.addDocument(node.type(), 999_999, fixture.document("Spec", "spec.txt")).getStatusMessage());
			}
			// A node with no row, like a node with no documents, makes getDocuments throw.
			assertThrows(DAOException.class, () -> alice.getDocuments(node.type(), 999_999));
			assertFalse(alice.updateDocumentFileByPath(node.type(), 999_999, "Spec", fixture.file("v2.txt").toString(), FilePathType.ABSOLUTE)
					.isRequestSuccess());
		}
		assertEquals("Invalid Node Id", alice.addDocument(NodeType.MM_PROJECT, 987_654, fixture.document("Spec", "spec.txt")).getStatusMessage());
		assertEquals("Invalid document Id", alice.deleteDocumentById(999_999).getStatusMessage());
		// getDocumentById throws rather than returning a status, with the same message
		// deleteDocumentById reports.
		assertEquals("Invalid document Id", assertThrows(DAOException.class, () -> alice.getDocumentById(999_999)).getMessage());
	}

	@Test
	void aDocumentNameAlreadyUsedOnTheNodeIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping().subList(0, 2)) {
			alice.addDocuments(node.type(), node.id(), List.of(fixture.document("Spec", "spec.txt"), fixture.document("Notes", "notes.txt")));
			// Names must be unique within a node: adding a second Spec is refused even though its
			// file is different.
			assertEquals("Document name already exists",
					alice.addDocument(node.type(), node.id(), fixture.document("Spec", "other.txt")).getStatusMessage());
			Document notes = alice.getDocumentByName(node.type(), node.id(), "Notes");
			notes.setDocumentName("Spec");
			// Renaming Notes to the name of the node's other document is refused in the same way.
			assertEquals("Document name already exists", alice.updateDocument(notes).getStatusMessage());
		}
	}

	@Test
	void aFileTypeThatIsNotAllowedIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			fixture.platformDocument(node, "Spec", "spec.txt");
			// The check is made on the file's extension when replacing a file as well as when
			// adding: .sh, .exe and .zip are refused, while .txt, .pdf, .csv, .docx, .xlsx and
			// .png pass in other tests.
			assertEquals("Invalid File Format.", alice.updateDocumentFileByPath(node.type(), node.id(), "Spec",
					fixture.file("run.sh").toString(), FilePathType.ABSOLUTE).getStatusMessage(), node.toString());
			if (node.type() != NodeType.MM_MAPPING) {
				assertEquals("Invalid File Format.", alice.addDocument(node.type(), node.id(), fixture.document("Tool", "tool.exe")).getStatusMessage());
				assertEquals("Invalid File Format.", alice.addDocument(node.type(), node.id(), fixture.document("Zip", "files.zip")).getStatusMessage());
			}
		}
	}

	@Test
	void aUserWhoLacksThePermissionIsRefused() throws Exception {
		for (Node node : fixture.termTableMapping()) {
			// A platform document, so the user without permissions has something to read and
			// delete.
			int id = fixture.platformDocument(node, "Spec", "spec.txt");
			RequestStatus status = bob.addDocument(node.type(), node.id(), fixture.document("Notes", "notes.txt"));
			// The message names the user and the permission key lacked; only its common prefix is
			// checked, since the key differs by node type.
			assertTrue(status.getStatusMessage().startsWith("User bob does not have the permission com.ads.mm.permission."), status.getStatusMessage());
			assertThrows(PermissionDeniedException.class, () -> bob.getDocumentById(id));
			assertThrows(PermissionDeniedException.class, () -> bob.getDocuments(node.type(), node.id()));
			assertFalse(bob.deleteDocumentById(id).isRequestSuccess());
			// The refused delete left the document in place.
			assertEquals("Spec", alice.getDocumentById(id).getDocumentName());
			if (node.type() == NodeType.MM_MAPPING) {
				// For the user without permissions the mapping's answer is the missing add
				// permission, not the refusal of new mapping documents. The map form of
				// addDocuments keys each answer by node id.
				assertEquals(Map.of(node.id(), "User bob does not have the permission com.ads.mm.permission.mm.maptabs.mapspecdocs.add"),
						bob.addDocuments(Map.of(node.id(), List.of(fixture.document("Notes", "notes.txt")))).getUserObject());
			}
		}
	}

	@Test
	void theLicenceStandInRefusesNewMappingAndSystemDocuments() throws Exception {
		List<Node> nodes = fixture.newNodes();
		// Indices 2 and 6 of newNodes are the mapping and the system.
		Node mapping = nodes.get(2);
		Node system = nodes.get(6);
		String refused = "New Map Document cannot be created. Please contact your Administrator";
		assertEquals(refused, alice.addDocument(mapping.type(), mapping.id(), fixture.document("Spec", "spec.txt")).getStatusMessage());
		// The single-node list form reports each refused document under INVALID_OBJECTS as
		// "name--reason".
		assertEquals(List.of("Spec--" + refused), ((Map<?, ?>) alice.addDocuments(mapping.type(), mapping.id(),
				List.of(fixture.document("Spec", "spec.txt"))).getUserObject()).get("INVALID_OBJECTS"));
		// The map form reports, per node id, the same entries as the text of a list.
		assertEquals(Map.of(mapping.id(), "[Spec--" + refused + "]"),
				alice.addDocuments(Map.of(mapping.id(), List.of(fixture.document("Spec", "spec.txt")))).getUserObject());
		fixture.platformDocument(mapping, "Notes", "notes.txt");
		Document notes = alice.getDocumentByName(mapping.type(), mapping.id(), "Notes");
		notes.setDocumentOwner("carol");
		// Updating an existing mapping document is refused with the same message as adding one.
		assertEquals(refused, alice.updateDocument(notes).getStatusMessage());
		// Systems are refused with a licence limit message instead of the mapping one.
		assertTrue(alice.addDocument(system.type(), system.id(), fixture.document("Spec", "spec.txt")).getStatusMessage()
				.startsWith("New Document cannot be created, as you have exceeded the allowed license limit."));
	}

	private static void assertSuccess(Node node, RequestStatus status) {
		// The user object goes into the failure message because the per-document reasons are kept
		// there.
		assertTrue(status.isRequestSuccess(), node + ": " + status.getStatusMessage() + " " + status.getUserObject());
	}

	/** The RequestStatus in the Output of a JSON answer. */
	private static RequestStatus output(String json) throws Exception {
		// The Output object is written back to JSON text so that Jackson can read it as a
		// RequestStatus.
		return JSON.readValue(new JSONObject(json).getJSONObject("Output").toString(), RequestStatus.class);
	}

	/** A system with no documents lists none; the other nodes answer that there are none. */
	private static void assertNoDocuments(Node node) {
		// A node with no documents answers differently by type: a system lists none, while every
		// other type throws.
		if (node.type() == NodeType.SM_SYSTEM) {
			assertEquals(List.of(), alice.getDocuments(node.type(), node.id()));
		} else {
			assertThrows(DAOException.class, () -> alice.getDocuments(node.type(), node.id()), node.toString());
		}
	}

	/** Puts a file where the node's documents folder goes, so that no file can be stored for the node. */
	private static void blockDocumentsFolder(Node node) throws Exception {
		Path folder = Paths.get(System.getProperty("documents.path"), node.type().name(), "" + node.id());
		// Creates the parent first so the file can be written where the folder would go; after
		// that the folder path is taken by a file.
		Files.createDirectories(folder.getParent());
		Files.writeString(folder, "not a folder");
	}

	/** Those of the files that are in the folder. */
	private static List<String> storedFiles(Path folder, String... files) {
		// Keeps the names in the order given, so the expected list can be compared directly.
		return Stream.of(files).filter(file -> Files.exists(folder.resolve(file))).collect(Collectors.toList());
	}

	private static List<String> names(List<Document> documents) {
		return documents.stream().map(Document::getDocumentName).collect(Collectors.toList());
	}
}
