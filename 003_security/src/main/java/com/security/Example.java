/*
 * Seeds the repository with platform rows (two users with tokens, alice's permission keys, and
 * node rows such as systems, tables, mappings and terms), then drives DocumentService,
 * CatalogService and CodesetService through their string entry points and prints each answer. main
 * opens one pooled connection and passes it to three stages, run in order: documents, glossary,
 * then codesets. Each stage grants alice its own keys before building its service, then parses ids
 * out of earlier answers' "Output" objects to feed later calls. Bob gets a token but no permission
 * rows, so his calls show how the services answer a user without rights.
 */
package com.security;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.api.util.DocumentUtil;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;

/**
 * The start: does the platform's part and no more. It opens the repository, puts in the platform's
 * own data that the services need (users with their tokens and permissions, the nodes), signs a
 * user in, makes the services with the platform's util objects and calls a few of their jobs,
 * printing what they return.
 */
public final class Example {

	/**
	 * These strings are stored as ACCESS_TOKEN in USERS and also passed to every util constructor,
	 * so a util built from one of them resolves to the user whose row holds the same value.
	 */
	private static final String ALICE = "token-alice";
	private static final String BOB = "token-bob";

	private Example() {
	}

	/**
	 * The one connection serves every insert in all three stages and is closed only after codesets
	 * returns; nothing here deletes the rows it inserts.
	 */
	public static void main(String[] args) throws Exception {
		try (Connection repository = ADSConnectionPool.getConnection()) {
			System.out.println("Repository: " + repository.getMetaData().getURL());
			// The users must exist before any util object is built from their tokens, so these two
			// inserts come before every stage.
			insert(repository, "INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "alice", ALICE);
			insert(repository, "INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "bob", BOB);
			documents(repository);
			glossary(repository);
			codesets(repository);
		}
	}

	// ---- DocumentService ----

	private static void documents(Connection repository) throws Exception {
		System.out.println();
		System.out.println("== DocumentService: documents on a business term, a system table and a mapping ==");
		// the platform's own data: alice's permissions on documents, and the nodes
		for (String key : new String[] {
				"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.add",
				"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.edit",
				"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.delete",
				"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.list",
				"com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.add",
				"com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.edit",
				"com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.delete",
				"com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs",
				"com.ads.mm.permission.mm.maptabs.mapspecdocs.add", "com.ads.mm.permission.mm.maptabs.mapspecdocs.edit",
				"com.ads.mm.permission.mm.maptabs.mapspecdocs.delete", "com.ads.mm.permission.mm.maptabs.mapspecdocs.view" }) {
			// Each key becomes one USER_PERMISSIONS row for alice; the add, edit, delete and view
			// or list keys of all three node kinds are granted, so every document step below can
			// pass its permission check.
			insert(repository, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "alice", key);
		}
		// The generated id of each insert becomes the parent id of the next (system, then
		// environment, then table), and the table, mapping and term ids are the node ids documents
		// are attached to below.
		int system = insert(repository, "INSERT INTO SM_SYSTEMS (SYSTEM_NAME) VALUES (?)", "CRM");
		int environment = insert(repository, "INSERT INTO SM_ENVIRONMENTS (SYSTEM_ID, ENVIRONMENT_NAME) VALUES (?, ?)",
				system, "Production");
		int table = insert(repository, "INSERT INTO SM_TABLES (ENVIRONMENT_ID, TABLE_NAME) VALUES (?, ?)", environment,
				"CUSTOMER");
		int project = insert(repository, "INSERT INTO MM_PROJECTS (PROJECT_NAME) VALUES (?)", "Warehouse");
		int mapping = insert(repository, "INSERT INTO MM_MAPPINGS (PROJECT_ID, MAPPING_NAME) VALUES (?, ?)", project,
				"Load customers");
		// The catalog is given the business term catalog's object type id, parsed from the
		// constant's string form, so the term below sits in a term catalog.
		int catalog = insert(repository, "INSERT INTO BG_CATALOGS (CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?)",
				"Glossary", Integer.parseInt(AMMObjectTypes.BGM_TERM_CATALOG_ID));
		int term = insert(repository, "INSERT INTO BUSINESS_TERMS (CATEGORY_ID, BUS_TERM_NAME) VALUES (?, ?)", catalog,
				"Customer");

		// files to attach, as a user would have them: beside the documents folder
		Path files = Files.createDirectories(Paths.get(ApplicationUtil.getDocumentsBasePath()).getParent().resolve("example-files"));
		// The sample files live in a sibling of the documents base folder, outside it, so
		// attaching one has to bring it in from an absolute path.
		Path spec = Files.writeString(files.resolve("customer-spec.txt"), "What a customer is.\n");
		Path spec2 = Files.writeString(files.resolve("customer-spec-v2.csv"), "field,meaning\nid,customer number\n");

		// The printed user id shows which user the util resolved from the token.
		DocumentService documents = new DocumentService(new DocumentUtil(ALICE));
		System.out.println("Signed in: " + documents.documentUtil.getUserDetails().getUserId());
		// Each row holds the node type name, the id as text (parsed back at 182), and a label used
		// only for printing.
		String[][] nodes = { { "BGM_TERM", "" + term, "term Customer" }, { "SM_TABLE", "" + table, "table CUSTOMER" },
				{ "MM_MAPPING", "" + mapping, "mapping Load customers" } };
		for (String[] node : nodes) {
			String type = node[0];
			int id = Integer.parseInt(node[1]);
			System.out.println();
			System.out.println("-- " + node[2] + " (" + type + " " + id + ")");
			// documentObject carries the file's full path, and filePathType ABSOLUTE says that the
			// path is not relative to the documents base.
			JSONObject document = new JSONObject().put("documentName", "Specification")
					.put("documentOwner", "alice@example.com").put("documentIntendedPurpose", "Defines a customer")
					.put("documentObject", spec.toString()).put("filePathType", "ABSOLUTE");
			print("attach", documents.addDocumentJson(type, id, document.toString(), "json"));
			if ("MM_MAPPING".equals(type)) {
				// the licence stand-in refuses new mapping documents: the platform puts one in itself
				Path folder = Files.createDirectories(Paths.get(ApplicationUtil.getDocumentAbsolutePath(type + "/" + id)));
				// The DOCUMENTS row written next stores DOCUMENT_OBJECT as the path under the
				// documents base, "MM_MAPPING/<id>/customer-spec.txt", matching the folder the
				// file was just copied into, so the read, update and delete steps below act on a
				// real file.
				Files.copy(spec, folder.resolve(spec.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				insert(repository, "INSERT INTO DOCUMENTS (OBJECT_TYPE_ID, OBJECT_ID, DOCUMENT_NAME, DOCUMENT_TYPE,"
						+ " DOCUMENT_OBJECT, DOCUMENT_OWNER, INTENDED_PURPOSE, CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_BY,"
						+ " LAST_MODIFIED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), id, "Specification", "txt",
						type + "/" + id + "/" + spec.getFileName(), "alice@example.com", "Defines a customer", "alice",
						new Timestamp(System.currentTimeMillis()), "alice", new Timestamp(System.currentTimeMillis()));
				System.out.println("(the platform put a document Specification on the mapping)");
			}
			// The "Output" object of this answer is reused at 203 as the whole update body, with
			// only documentOwner changed, so every other field is sent back as it was read.
			String read = documents.getDocumentByNameJson(type, id, "Specification", "json");
			print("read", read);
			JSONObject changed = new JSONObject(read).getJSONObject("Output").put("documentOwner", "bob@example.com");
			print("update", documents.updateDocumentByNameJson(type, id, "Specification", changed.toString(), "json"));
			// The new file is a .csv, so this step also changes the attached file's type and not
			// just its path.
			print("replace file", documents.updateDocumentFilePathJson(type, id, "Specification", spec2.toString(), "json"));
			print("read (xml)", documents.getDocumentsJson(type, id, "xml"));
			// The delete is followed by a second read so the printed list shows the document gone.
			print("delete", documents.deleteDocumentByNameJson(type, id, "Specification", "json"));
			print("read again", documents.getDocumentsJson(type, id, "json"));
		}

		System.out.println();
		System.out.println("-- what the checks answer");
		// One body is shared by all four checks, and each call differs from a normal attach in one
		// thing: the user, the node id, the node type or the file's extension.
		JSONObject document = new JSONObject().put("documentName", "Specification").put("documentOwner", "bob")
				.put("documentIntendedPurpose", "").put("documentObject", spec.toString()).put("filePathType", "ABSOLUTE");
		// Bob has no permission rows, so this shows the answer for a user without the add
		// permission on table documents.
		DocumentService denied = new DocumentService(new DocumentUtil(BOB));
		print("bob attaches to the table", denied.addDocumentJson("SM_TABLE", table, document.toString(), "json"));
		// A fixed id 999 is passed in place of the table's generated id, to show the answer for a
		// node id that was not looked up from the seeding.
		print("alice attaches to table 999", documents.addDocumentJson("SM_TABLE", 999, document.toString(), "json"));
		print("alice attaches to node type NO_SUCH_NODE", documents.addDocumentJson("NO_SUCH_NODE", table, document.toString(), "json"));
		// put changes the shared body in place and returns it, so documentObject now points at the
		// freshly written tool.exe; this is the last use of that body.
		print("alice attaches a .exe", documents.addDocumentJson("SM_TABLE", table,
				document.put("documentObject", Files.writeString(files.resolve("tool.exe"), "MZ").toString()).toString(), "json"));
	}

	// ---- CatalogService ----

	private static void glossary(Connection repository) throws Exception {
		System.out.println();
		System.out.println("== CatalogService: an asset type, catalogs and business objects of each kind ==");
		// the platform's own data: alice's permissions on asset types, then on the catalogs and objects of each kind
		grant(repository, "com.ads.mm.permission.settgs.bgm.assets.create", "com.ads.mm.permission.settgs.bgm.assets.view",
				"com.ads.mm.permission.bgm.businessterms.catalog.exportcatalog");
		CatalogService glossary = new CatalogService(new BusinessGlossaryUtil(ALICE));
		String created = glossary.createAssetTypeAs("{\"name\":\"Data Products\",\"title\":\"Data Product\","
				+ "\"module\":\"BUSINESS_GLOSSARY_MANAGER\",\"enabled\":true}", "json");
		print("create asset type", created);
		// The new asset type's id comes back as Output.userObject; the asset type read with it
		// yields objectTypeId at 238, which the custom catalog and custom object keys end with.
		int products = new JSONObject(created).getJSONObject("Output").getInt("userObject");
		String assetType = glossary.getAssetTypeAs(products, "json");
		print("read asset type", assetType);
		int productType = new JSONObject(assetType).getJSONObject("Output").getInt("objectTypeId");
		String catalogs = "com.ads.mm.permission.businessglossarymanager.";
		String objects = "com.ads.mm.permission.bgm.";
		// Each action yields four keys, one per catalog kind; only the custom one gets the object
		// type id appended, e.g. with an object type id of 100, "create" gives
		// "...bgmcustomcatalog.create.100".
		for (String action : new String[] { "create", "view", "listcatalogs" }) {
			grant(repository, catalogs + "bgmtermcatalog." + action, catalogs + "bgmpolicycatalog." + action,
					catalogs + "bgmrulecatalog." + action, catalogs + "bgmcustomcatalog." + action + "." + productType);
		}
		// The object keys differ by kind: terms join "bterm" to the action ("createbterm"), custom
		// objects join "cobject_" and the object type id ("createcobject_100"), while policies and
		// rules use the bare action.
		for (String action : new String[] { "create", "view", "edit", "delete" }) {
			grant(repository, objects + "businessterms.catalog.businessterms." + action + "bterm",
					objects + "businesspolicies.catalog.businesspolicies." + action,
					objects + "businessrules.catalog.businessrules." + action,
					objects + "customobjects.catalog.customobjects." + action + "cobject_" + productType);
		}

		// Each row holds the kind, the catalog type id as text, a catalog name and an object name;
		// the custom row uses the asset type's id from 235 as its catalog type.
		String[][] kinds = { { "BGM_TERM", AMMObjectTypes.BGM_TERM_CATALOG_ID, "Finance", "Revenue" },
				{ "BGM_POLICY", AMMObjectTypes.BGM_POLICY_CATALOG_ID, "Privacy", "Retention" },
				{ "BGM_RULE", AMMObjectTypes.BGM_RULE_CATALOG_ID, "Quality", "Unique customer id" },
				{ "BGM_CUSTOM", "" + products, "Analytics", "Churn model" } };
		int[] ids = new int[kinds.length];
		// Only the catalog made on the first pass, the BGM_TERM row, is kept, because it is the
		// one exported at 283.
		int termCatalog = 0;
		for (int i = 0; i < kinds.length; i++) {
			String kind = kinds[i][0];
			System.out.println();
			System.out.println("-- " + kind + " " + kinds[i][3] + " in the catalog " + kinds[i][2]);
			// catalogTypeId is spliced in unquoted, so the JSON carries it as a number taken from
			// the row's text.
			String catalog = glossary.createCatalogAs("{\"catalogName\":\"" + kinds[i][2] + "\",\"parentCatalogId\":-1,"
					+ "\"catalogTypeId\":" + kinds[i][1] + ",\"description\":\"\"}", "json");
			print("create catalog", catalog);
			int catalogId = new JSONObject(catalog).getJSONObject("Output").getInt("userObject");
			termCatalog = i == 0 ? catalogId : termCatalog;
			String object = glossary.createObjectAs(kind, "{\"name\":\"" + kinds[i][3] + "\",\"catalogId\":" + catalogId
					+ ",\"definition\":\"What " + kinds[i][3] + " means\"}", "json");
			print("create", object);
			// ids follows the order of kinds, so indexes 0 to 3 are the term, policy, rule and
			// custom object, which the publish calls at 279 to 282 and the delete loop rely on.
			ids[i] = new JSONObject(object).getJSONObject("Output").getInt("userObject");
			// The update body repeats id, name, catalogId and definition and adds only
			// description.
			print("update", glossary.updateObjectAs(kind, "{\"id\":" + ids[i] + ",\"name\":\"" + kinds[i][3] + "\",\"catalogId\":"
					+ catalogId + ",\"definition\":\"What " + kinds[i][3] + " means\",\"description\":\"Agreed by the data office\"}",
					"json"));
			print("read", glossary.getObjectAs(kind, ids[i], "json"));
		}

		System.out.println();
		System.out.println("-- publish, export to Excel and import back, delete");
		print("publish term", glossary.publishTermAs(ids[0], "json"));
		print("publish policy", glossary.publishBusinessPolicyAs(ids[1], "json"));
		print("publish rule", glossary.publishBusinessRuleAs(ids[2], "json"));
		print("publish data product", glossary.publishCustomObjectAs(ids[3], "json"));
		String exported = glossary.exportCatalog(termCatalog, "json");
		print("export the term catalog", exported);
		// The export's file path is sent back with filePathType RELATIVE, so the import reads the
		// workbook the export just wrote, into a new catalog named Finance copy.
		String file = new JSONObject(exported).getJSONObject("Output").getJSONObject("userObject").getString("OUTPUT_FILE_PATH");
		print("import it as Finance copy", glossary.importCatalogAtPathAs("BGM_TERM", "Finance copy", null,
				new JSONObject().put("filePath", file).put("filePathType", "RELATIVE").toString(), "json"));
		print("read Finance copy", glossary.getObjectsByAsset("Business Terms", "Finance copy", "json"));
		// Bob's service has no catalog or object keys, so this read shows the refusal for a user
		// without the view permission.
		print("bob reads the term", new CatalogService(new BusinessGlossaryUtil(BOB)).getObjectAs("BGM_TERM", ids[0], "json"));
		// The objects are deleted in the same order as they were created.
		for (int i = 0; i < kinds.length; i++) {
			print("delete " + kinds[i][3], glossary.deleteObject(kinds[i][0], ids[i], "json"));
		}
	}

	private static void grant(Connection repository, String... keys) throws SQLException {
		for (String key : keys) {
			// Every key becomes a row for alice only; bob is never granted anything.
			insert(repository, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "alice", key);
		}
	}

	// ---- CodesetService ----

	private static void codesets(Connection repository) throws Exception {
		System.out.println();
		System.out.println("== CodesetService: a category, a codeset with code values, versions, Excel export and import, publish, valid values of a column, retire, delete ==");
		// the platform's own data: alice's codeset permissions (CSM_CODESET_CATEGORY: every category)
		String cm = "com.ads.mm.permission.cm.";
		for (String key : new String[] { "CSM_CODESET_CATEGORY", cm + "entcds.cats.add", cm + "entcds.cats.view",
				cm + "entcds.cats.codeset.create", cm + "entcds.cats.codeset.view", cm + "entcds.cats.codeset.version",
				cm + "entcds.cats.codeset.code.add", cm + "entcds.cats.codeset.code.view", cm + "entcds.cats.codeset.code.export",
				cm + "entcds.cats.codeset.code.importexcel", cm + "pubenv.add", cm + "pubenv.view", cm + "entcds.cats.codeset.publish",
				cm + "entcds.cats.codeset.delete", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit",
				"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.view" }) {
			insert(repository, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "alice", key);
		}

		CodesetService codesets = new CodesetService(new CodesetManagerUtil(ALICE));
		// Unlike the catalog answers, a category's new id is read from Output.id and not from
		// Output.userObject.
		String category = codesets.addCategoryAs(new JSONObject().put("name", "Geography").put("description", "Places")
				.put("parentId", 0).put("categoryType", "ENTERPRISE_CODESETS").toString(), "json");
		print("add category", category);
		int categoryId = new JSONObject(category).getJSONObject("Output").getInt("id");
		JSONArray values = new JSONArray();
		// Each country becomes one code value: the code as name, the country name as value, and
		// active set.
		for (String[] country : new String[][] { { "DE", "Germany" }, { "FR", "France" }, { "JP", "Japan" } }) {
			values.put(new JSONObject().put("name", country[0]).put("value", country[1]).put("active", true));
		}
		// The codeset is sent with its code values inline and the flag true; the copy at 338 is
		// sent with false and no values, and gets its values only from the import at 340.
		String codeset = codesets.addCodesetAs(new JSONObject().put("name", "Countries").put("description", "ISO 3166 codes")
				.put("categoryId", categoryId).put("codeValues", values).toString(), true, "json");
		print("add codeset with code values", codeset);
		int codesetId = new JSONObject(codeset).getJSONObject("Output").getInt("id");
		print("read code values", codesets.getCodeValuesByCodesetAs(codesetId, "json"));
		print("version codeset", codesets.versionCodesetAs(new JSONObject().put("id", codesetId).put("versionLabel", "v2")
				.put("changedDescription", "Second edition").toString(), "json"));
		// The version answer is not parsed; the id of the codeset named Countries in the category
		// is looked up instead and used as version 2 from here on.
		int version2 = codesets.getCodesetIdInCategory(categoryId, "Countries");
		print("read codeset (xml)", codesets.getCodesetAs(version2, "xml"));
		String export = codesets.exportCodeValuesAs(version2, "json");
		print("export code values to Excel", export);
		// As in the catalog export, the workbook's path comes back under
		// Output.userObject.OUTPUT_FILE_PATH and is fed to the import as a RELATIVE path.
		String exported = new JSONObject(export).getJSONObject("Output").getJSONObject("userObject").getString("OUTPUT_FILE_PATH");
		int copy = new JSONObject(codesets.addCodesetAs(new JSONObject().put("name", "Countries copy").put("description", "")
				.put("categoryId", categoryId).toString(), false, "json")).getJSONObject("Output").getInt("id");
		print("import the export into a new codeset", codesets.importCodeValuesAs(copy,
				new JSONObject().put("filePath", exported).put("filePathType", "RELATIVE").toString(), "json"));
		print("read imported code values", codesets.getCodeValuesByCodesetAs(copy, "json"));
		print("add environment", codesets.addEnvironmentAs(new JSONObject().put("name", "Production").toString(), "json"));
		// The environment's id is looked up by the name just added, then sent inside the publish
		// body's environments array as an object with an id.
		int production = codesets.getEnvironmentIdByName("Production");
		print("publish version 2", codesets.publishCodesetAs(new JSONObject().put("id", version2).put("versionLabel", "r1")
				.put("changedDescription", "First release").put("environments", new JSONArray().put(new JSONObject().put("id", production)))
				.toString(), "json"));
		print("published codesets", codesets.getPublishedCodesetsAs(production, "json"));
		// a column of a system table, the platform's node that the copy gives valid values to
		int system = insert(repository, "INSERT INTO SM_SYSTEMS (SYSTEM_NAME) VALUES (?)", "ERP");
		int environment = insert(repository, "INSERT INTO SM_ENVIRONMENTS (SYSTEM_ID, ENVIRONMENT_NAME) VALUES (?, ?)", system, "Prod");
		int table = insert(repository, "INSERT INTO SM_TABLES (ENVIRONMENT_ID, TABLE_NAME) VALUES (?, ?)", environment, "ADDRESS");
		int column = insert(repository, "INSERT INTO SM_COLUMNS (TABLE_ID, COLUMN_NAME) VALUES (?, ?)", table, "COUNTRY");
		// This call takes the format as its first argument, unlike every other service call here.
		print("assign the copy to column ADDRESS.COUNTRY", codesets.assignCodesetAs("json", "SM_COLUMN", column,
				new JSONObject().put("id", copy).toString()));
		print("valid values of the column", codesets.getValidValuesAs("SM_COLUMN", column, 0, "json"));
		// Version 2 is retired and the copy deleted only after it has been published, assigned and
		// read.
		print("retire version 2", codesets.retireCodesetAs(version2, "json"));
		print("delete the copy", codesets.deleteCodesetAs(copy, "json"));
		// Bob has no codeset keys, so this shows the refusal of a category add.
		print("bob adds a category", new CodesetService(new CodesetManagerUtil(BOB)).addCategoryAs(
				new JSONObject().put("name", "Mine").put("parentId", 0).put("categoryType", "ENTERPRISE_CODESETS").toString(), "json"));
	}

	// ---- helpers ----

	private static void print(String what, String answer) {
		// Each answer is printed whole, as the service returned it, with no parsing.
		System.out.println(what + ": " + answer);
	}

	/** Runs the insert with the values as parameters; the generated id, 0 when the row has none. */
	private static int insert(Connection repository, String sql, Object... values) throws SQLException {
		// RETURN_GENERATED_KEYS is requested so that the caller can chain a new row's id into the
		// rows that refer to it.
		try (PreparedStatement statement = repository.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1, hence i + 1; setObject leaves the SQL type
				// to the driver, so ints, strings and Timestamps can share one helper.
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				// The instanceof check means a missing key and a non-numeric key both give 0
				// instead of failing in getInt; inserts such as the permission rows, whose result
				// is ignored, reach this line too.
				return keys.next() && keys.getObject(1) instanceof Number ? keys.getInt(1) : 0;
			}
		}
	}
}
