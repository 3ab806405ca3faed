/*
 * Sets up one in-memory repository and documents folder per test class for the document service
 * tests. The constructor points the repository.url and documents.path system properties at an H2
 * database and a folder under target/. It then seeds two users: the first gets every key in
 * PERMISSIONS and the second gets none. It also adds a custom object type whose objects take
 * documents. The builder methods (newNodes, platformDocument, file, document) all reach the
 * database through insert, one statement at a time. stored maps a saved document's path back to a
 * file under the same documents folder.
 */
package com.security;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FileUtils;

import com.ads.api.beans.common.APIConstants.FilePathType;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node.NodeType;
import com.icc.util.ADSConnectionPool;

/**
 * What the document tests share: their own in-memory repository and documents folder, a user
 * granted every document permission and one granted none, nodes of each type, and files to attach.
 */
final class DocumentFixture {

	/**
	 * Object type id of the custom asset type. It is appended to the custom-object permission
	 * keys, written as OBJECT_TYPE_ID of the type row, the asset type and each custom object, and
	 * used as a document's OBJECT_TYPE_ID for BGM_CUSTOM nodes in platformDocument, so all of
	 * these must agree.
	 */
	static final String CUSTOM_TYPE = "1000";

	/** The permission keys of DocumentService, by node type: add, edit, delete, view. */
	private static final String[][] PERMISSIONS = {
			{ "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.add", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.edit",
					"com.ads.mm.permission.rsm.projects.tabs.pjctdocs.delete", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.view" },
			{ "com.ads.mm.permission.mm.maptabs.mapspecdocs.add", "com.ads.mm.permission.mm.maptabs.mapspecdocs.edit",
					"com.ads.mm.permission.mm.maptabs.mapspecdocs.delete", "com.ads.mm.permission.mm.maptabs.mapspecdocs.view" },
			{ "com.ads.mm.permission.rqm.artifacttabs.supportingdocs.add", "com.ads.mm.permission.rqm.artifacttabs.supportingdocs.edit",
					"com.ads.mm.permission.rqm.artifacttabs.supportingdocs.delete" },
			{ "com.ads.mm.permission.sm.tabs.sysenv.list.document", "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.edit",
					"com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete",
					"com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view" },
			{ "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.add",
					"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.edit",
					"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.delete",
					"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.list" },
			{ "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.add",
					"com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.edit",
					"com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.delete",
					"com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.list" },
			{ "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.add",
					"com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.edit",
					"com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.delete",
					"com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.list" },
			{ "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.add_" + CUSTOM_TYPE,
					"com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.edit_" + CUSTOM_TYPE,
					"com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.delete_" + CUSTOM_TYPE,
					"com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.list_" + CUSTOM_TYPE },
			{ "com.ads.mm.permission.sm.tabs.sysdocs.add", "com.ads.mm.permission.sm.tabs.sysdocs.edit",
					"com.ads.mm.permission.sm.tabs.sysdocs.delete", "com.ads.mm.permission.sm.tabs.sysdocs.view" },
			{ "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.add", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.edit",
					"com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.delete", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs" },
			{ "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.add", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.edit",
					"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.delete", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs" } };

	/** A node that documents attach to. */
	record Node(NodeType type, int id) {
		/**
		 * Prints as type and id, for example "SM_TABLE 7", the form the tests put in their
		 * assertion messages.
		 */
		@Override
		public String toString() {
			return type + " " + id;
		}
	}

	/**
	 * Folder holding the files that documents are made from, kept apart from the documents folder.
	 * It is created but not emptied, so file() overwrites an earlier file of the same name.
	 */
	final Path files;

	/** Opens the repository named after the test class, with its own documents folder under target/, emptied. */
	DocumentFixture(String name) throws IOException, SQLException {
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after each connection closes, so
		// rows from one insert are still there for the next. Putting the test class name in the
		// URL keeps test classes in separate databases.
		System.setProperty("repository.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;MODE=LEGACY");
		Path documents = Paths.get("target", "test-documents", name).toAbsolutePath();
		// Emptied first so stored files from an earlier run can't meet new documents of the same
		// node and name. deleteDirectory returns quietly when the folder is absent.
		FileUtils.deleteDirectory(documents.toFile());
		System.setProperty("documents.path", documents.toString());
		files = Files.createDirectories(Paths.get("target", "test-files", name).toAbsolutePath());
		// The access tokens are what DocumentUtil is built from in the tests, so each service
		// instance acts as one of these two users.
		insert("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "alice", "token-alice");
		insert("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "bob", "token-bob");
		// Every key of every row goes to the first user, whatever the row's length (the third row
		// holds three keys); the second user gets no row, which is what the refusal tests rely on.
		for (String[] keys : PERMISSIONS) {
			for (String key : keys) {
				insert("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "alice", key);
			}
		}
		// a custom asset type whose objects take documents
		insert("INSERT INTO AMM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME, PERMISSION_TYPE) VALUES (?, ?, ?)",
				CUSTOM_TYPE, "Data Product", "BGM_CUSTOM");
		// The second object type's id, "1001", is reused below as the ID, CATALOG_TYPE_ID and
		// CATALOGS_TYPE_ID of the asset type row, and in newNodes as the OBJECT_TYPE_ID of the
		// custom objects' catalog.
		insert("INSERT INTO AMM_OBJECT_TYPES (OBJECT_TYPE_ID, OBJECT_TYPE_NAME, PERMISSION_TYPE) VALUES (?, ?, ?)",
				"1001", "Data Product Catalog", "BGM_CUSTOM_CATALOG");
		// Links CUSTOM_TYPE objects with the catalog type in one asset type row, with
		// DOCS_REQUIRED set to "1"; all seven values are bound as strings by insert.
		insert("INSERT INTO BG_ASSET_TYPES (ID, NAME, OBJECT_TYPE_ID, CATALOG_TYPE_ID, CATALOGS_TYPE_ID, MODULE_ID,"
				+ " DOCS_REQUIRED) VALUES (?, ?, ?, ?, ?, ?, ?)", "1001", "Data Products", CUSTOM_TYPE, "1001", "1001", "1", "1");
	}

	/** One node of each type, new in the repository. */
	List<Node> newNodes() throws SQLException {
		// Rows are made parent first, each child taking its parent's generated id as text ("" +
		// id), because insert binds every value as a string.
		int system = insert("INSERT INTO SM_SYSTEMS (SYSTEM_NAME) VALUES (?)", "CRM");
		int environment = insert("INSERT INTO SM_ENVIRONMENTS (SYSTEM_ID, ENVIRONMENT_NAME) VALUES (?, ?)", "" + system, "Production");
		int table = insert("INSERT INTO SM_TABLES (ENVIRONMENT_ID, TABLE_NAME) VALUES (?, ?)", "" + environment, "CUSTOMER");
		int column = insert("INSERT INTO SM_COLUMNS (TABLE_ID, COLUMN_NAME) VALUES (?, ?)", "" + table, "CUSTOMER_ID");
		int project = insert("INSERT INTO MM_PROJECTS (PROJECT_NAME) VALUES (?)", "Warehouse");
		int mapping = insert("INSERT INTO MM_MAPPINGS (PROJECT_ID, MAPPING_NAME) VALUES (?, ?)", "" + project, "Load customers");
		int specification = insert("INSERT INTO RQM_SPECIFICATIONS (SPECIFICATION_NAME) VALUES (?)", "Customer data");
		// Each business catalog row carries the object type id of its own kind from
		// AMMObjectTypes, so the term, policy and rule each sit in a catalog of the matching kind.
		int termCatalog = insert("INSERT INTO BG_CATALOGS (CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?)", "Glossary",
				AMMObjectTypes.BGM_TERM_CATALOG_ID);
		int term = insert("INSERT INTO BUSINESS_TERMS (CATEGORY_ID, BUS_TERM_NAME) VALUES (?, ?)", "" + termCatalog, "Customer");
		int policyCatalog = insert("INSERT INTO BG_CATALOGS (CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?)", "Policies",
				AMMObjectTypes.BGM_POLICY_CATALOG_ID);
		int policy = insert("INSERT INTO BG_POLICIES (CATALOG_ID, NAME) VALUES (?, ?)", "" + policyCatalog, "Retention");
		int ruleCatalog = insert("INSERT INTO BG_CATALOGS (CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?)", "Rules",
				AMMObjectTypes.BGM_RULE_CATALOG_ID);
		int rule = insert("INSERT INTO BG_BUSINESS_RULES (CATALOG_ID, NAME) VALUES (?, ?)", "" + ruleCatalog, "Unique id");
		int customCatalog = insert("INSERT INTO BG_CATALOGS (CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?)", "Products", "1001");
		int custom = insert("INSERT INTO BG_CUSTOM_OBJECTS (CATEGORY_ID, OBJECT_TYPE_ID, NAME) VALUES (?, ?, ?)",
				"" + customCatalog, CUSTOM_TYPE, "Customer 360");
		// The tests pick nodes from this list by index: 0 term, 1 table, 2 mapping, 3 to 10 the
		// rest, with the system at 6. Reordering it changes which node each test uses.
		return List.of(new Node(NodeType.BGM_TERM, term), new Node(NodeType.SM_TABLE, table),
				new Node(NodeType.MM_MAPPING, mapping), new Node(NodeType.BGM_POLICY, policy),
				new Node(NodeType.BGM_RULE, rule), new Node(NodeType.BGM_CUSTOM, custom),
				new Node(NodeType.SM_SYSTEM, system), new Node(NodeType.SM_ENVIRONMENT, environment),
				new Node(NodeType.SM_COLUMN, column), new Node(NodeType.MM_PROJECT, project),
				new Node(NodeType.REQM_SPECIFICATION, specification));
	}

	/** A business term, a system table and a mapping, new in the repository. */
	List<Node> termTableMapping() throws SQLException {
		// Each call inserts a whole new set of eleven nodes and keeps the first three, so repeated
		// calls never hand out the same node twice.
		return newNodes().subList(0, 3);
	}

	/**
	 * A document that the platform put on the node (mappings and systems take no new documents under
	 * the licence stand-in): its file in the node's documents folder and its row, made with SQL.
	 */
	int platformDocument(Node node, String documentName, String fileName) throws IOException, SQLException {
		Path folder = Files.createDirectories(Paths.get(System.getProperty("documents.path"), node.type().name(), "" + node.id()));
		Files.writeString(folder.resolve(fileName), "Contents of " + fileName + "\n");
		// Returns the DOCUMENTS row's generated id. For custom objects the object type id is
		// CUSTOM_TYPE; for every other type it comes from NodeType.getObjectTypeId. Owner, creator
		// and modifier are all "platform", which the read test checks.
		return insert("INSERT INTO DOCUMENTS (OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME, DOCUMENT_TYPE, DOCUMENT_OBJECT,"
				+ " DOCUMENT_OWNER, INTENDED_PURPOSE, CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				node.type() == NodeType.BGM_CUSTOM ? CUSTOM_TYPE : "" + NodeType.getObjectTypeId(node.type()), "" + node.id(), documentName, "txt",
				node.type().name() + "/" + node.id() + "/" + fileName, "platform", "Set up by the platform", "platform", "platform");
	}

	/** A file with that name and some text, outside the documents folder. */
	Path file(String name) throws IOException {
		// Written under files, not the documents folder, so the service has to store it itself; an
		// existing file of that name is overwritten.
		return Files.writeString(files.resolve(name), "Contents of " + name + "\n");
	}

	/** A document whose file is the absolute path of a new file of that name. */
	Document document(String documentName, String fileName) throws IOException {
		// Owner and intended purpose are set so that a plain add exercises those fields; the tests
		// clear them where they check that they are optional.
		Document document = new Document();
		document.setDocumentName(documentName);
		document.setDocumentOwner("alice@example.com");
		document.setDocumentIntendedPurpose("Describes the " + documentName);
		// Writes a new file under files and uses its absolute path as the document object,
		// matching FilePathType.ABSOLUTE below.
		document.setDocumentObject(file(fileName).toString());
		document.setFilePathType(FilePathType.ABSOLUTE);
		return document;
	}

	/** The absolute path of a document's file, kept relative to the documents folder. */
	static Path stored(Document document) {
		// Path.resolve puts a relative document object such as "SM_TABLE/7/notes.txt" under
		// documents.path; an absolute document object would be returned unchanged.
		return Paths.get(System.getProperty("documents.path")).resolve(document.getDocumentObject());
	}

	/** Runs the insert with the values as parameters and returns the generated id (0 when it has none). */
	static int insert(String sql, String... values) throws SQLException {
		// One pooled connection per statement, closed together with the statement by the
		// try-with-resources.
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, and every value is bound with setString, so numeric
				// columns receive their values as text.
				statement.setString(i + 1, values[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				// Only the first generated key is read, and only when it is a number; a table with
				// no generated key, or a non-numeric one, gives 0.
				return keys.next() && keys.getObject(1) instanceof Number ? keys.getInt(1) : 0;
			}
		}
	}
}
