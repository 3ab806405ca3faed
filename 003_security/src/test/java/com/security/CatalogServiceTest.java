/*
 * Drives CatalogService against an in-memory H2 repository: one service whose user gets the
 * glossary grants in the setup, and one whose user has none apart from catalog-scoped grants in a
 * single test. The helpers insert rows straight into the repository and build asset types,
 * catalogs and business objects that the tests pass to the services. The database outlives each
 * test and JUnit does not fix their order, so every test makes catalogs and asset types under
 * names of its own. The tests cover the typed calls, the "As" variants that take JSON and answer
 * JSON or XML, publishing, codesets, Excel export and import, and the exact refusal messages.
 */
package com.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.BusinessTerm;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.SDIClassification;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.exceptions.DAOException;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

/** The glossary jobs of CatalogService on an empty repository, as the platform calls them. */
class CatalogServiceTest {

	/**
	 * Prefix of the asset-type permission keys, completed with an action, e.g. ASSETS + "create";
	 * the denial test for asset types looks for that exact key in the message.
	 */
	private static final String ASSETS = "com.ads.mm.permission.settgs.bgm.assets.";
	/**
	 * Same layout as PermissionKeyBuilder builds for term catalogs (module token, then object type
	 * token), so TERM_CATALOGS + "create" is the key a refused catalog creation names.
	 */
	private static final String TERM_CATALOGS = "com.ads.mm.permission.businessglossarymanager.bgmtermcatalog.";
	/**
	 * Catalog type id the tests use for term catalogs and BGM_TERM objects; the same id is refused
	 * deletion as a default asset type.
	 */
	private static final int TERMS = 41;
	/**
	 * Option bit asking catalog reads to fill their extended fields; passing 0 instead leaves
	 * getFields() empty, as one catalog test checks.
	 */
	private static final int CATALOG_FIELDS = APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt();
	/**
	 * Option bit asking that business objects listed inside catalogs come back with their fields.
	 */
	private static final int OBJECT_FIELDS = APIConstants.BGMFillOptions.BUSINESSASSETS_EXTENDED_PROPERTIES.toInt();

	/**
	 * Both services are built once and shared by every test, so grants given to either user in one
	 * test remain for the tests that run after it.
	 */
	private static CatalogService alice;
	private static CatalogService bob;

	/**
	 * Runs once before any test; it only adds users and grants, so the repository must already
	 * have its tables when the first statement runs.
	 */
	@BeforeAll
	static void openRepository() throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after its last connection closes,
		// so rows written through one pooled connection are seen through the next.
		System.setProperty("repository.url", "jdbc:h2:mem:CatalogServiceTest;DB_CLOSE_DELAY=-1;MODE=LEGACY");
		// A relative path, so exported workbooks and uploaded copies are written under the build's
		// target folder.
		System.setProperty("documents.path", "target/documents");
		// The tokens stored here are the ones the two BusinessGlossaryUtil instances are built
		// with at the end of the setup, which is how each service finds its user.
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "alice", "token-alice");
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "bob", "token-bob");
		// Four asset-type keys for the permitted user, e.g.
		// "com.ads.mm.permission.settgs.bgm.assets.create"; the other user gets none, which the
		// denial tests rely on.
		for (String action : new String[] { "create", "edit", "delete", "view" }) {
			grant("alice", ASSETS + action);
		}
		// Five actions for each of three catalog types, 15 keys, e.g.
		// "com.ads.mm.permission.businessglossarymanager.bgmtermcatalog.listcatalogs".
		for (String action : new String[] { "create", "edit", "delete", "view", "listcatalogs" }) {
			for (String type : new String[] { "bgmtermcatalog.", "bgmpolicycatalog.", "bgmrulecatalog." }) {
				grant("alice", "com.ads.mm.permission.businessglossarymanager." + type + action);
			}
		}
		// Term-level keys are on a separate bgm tree from the catalog keys, so creating a term
		// needs both a catalog grant and createbterm.
		for (String key : new String[] { "businessterms.catalog.businessterms.createbterm",
				"businessterms.catalog.businessterms.editbterm", "businessterms.catalog.businessterms.deletebterm",
				"businessterms.catalog.businessterms.viewbterm", "businessterms.catalog.exportcatalog" }) {
			grant("alice", "com.ads.mm.permission.bgm." + key);
		}
		// The valid-values keys that the codeset test needs to assign codesets to a term and read
		// them back.
		grant("alice", "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit",
				"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view");
		// Policies and rules each get four keys plus an export key, e.g.
		// "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.delete".
		for (String kind : new String[] { "businesspolicies", "businessrules" }) {
			for (String action : new String[] { "create", "edit", "delete", "view" }) {
				grant("alice", "com.ads.mm.permission.bgm." + kind + ".catalog." + kind + "." + action);
			}
			grant("alice", "com.ads.mm.permission.bgm." + kind + ".catalog.exportcatalog");
		}
		// Built only after every grant row is in place, so any permission the services read while
		// being built already includes them.
		alice = new CatalogService(new BusinessGlossaryUtil("token-alice"));
		bob = new CatalogService(new BusinessGlossaryUtil("token-bob"));
	}

	/**
	 * Rows without OBJECT_TYPE_ID or OBJECT_ID give the key for every object; the catalog read
	 * test inserts scoped rows instead.
	 */
	static void grant(String user, String... keys) throws SQLException {
		for (String key : keys) {
			sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", user, key);
		}
	}

	/**
	 * Each call takes its own pooled connection and runs exactly one update; the values are bound
	 * in the order given.
	 */
	private static void sql(String sql, Object... values) throws SQLException {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC counts parameters from 1, so the value at index 0 fills the first question
				// mark.
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * The title is derived from the name, so "Data Products" gets "Data Products item", which the
	 * asset type test reads back.
	 */
	private static AssetType assetType(String name) {
		AssetType type = new AssetType();
		type.setName(name);
		type.setTitle(name + " item");
		type.setModule(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
		type.setEnabled(true);
		return type;
	}

	/**
	 * A parentId of 0 places the catalog at the top; the JSON tests send -1 for the same purpose.
	 */
	static Catalog catalog(String name, int parentId, int catalogTypeId) {
		Catalog catalog = new Catalog();
		catalog.setCatalogName(name);
		catalog.setParentCatalogId(parentId);
		catalog.setCatalogTypeId(catalogTypeId);
		catalog.setDescription(name + " terms");
		return catalog;
	}

	/** A custom asset type that alice may use, with its catalog; answers the catalog's id. */
	static int customCatalog(String assetTypeName, String catalogName) throws SQLException {
		// SDI is enabled here, so custom objects in these catalogs may carry SDI classifications,
		// unlike business terms.
		AssetType type = assetType(assetTypeName);
		type.setSdiEnabled(true);
		// The new asset type's id comes back as the status's user object and is used as the
		// catalog type id.
		int catalogType = (int) alice.createAssetType(type).getUserObject();
		// The asset type also has an object type id, distinct from its own id, and all of its
		// permission keys end with that value.
		int objectType = alice.getAssetType(catalogType).getObjectTypeId();
		for (String action : new String[] { "create", "edit", "delete", "view", "listcatalogs" }) {
			// Catalog keys take the id after a dot, in the four-argument form PermissionKeyBuilder
			// builds, e.g. "...bgmcustomcatalog.create.1001".
			grant("alice", "com.ads.mm.permission.businessglossarymanager.bgmcustomcatalog." + action + "." + objectType);
		}
		for (String action : new String[] { "createcobject", "editcobject", "deletecobject", "viewcobject" }) {
			// Object keys take the id after an underscore instead, e.g.
			// "...customobjects.createcobject_1001", so both separators must stay as written.
			grant("alice", "com.ads.mm.permission.bgm.customobjects.catalog.customobjects." + action + "_" + objectType);
		}
		grant("alice", "com.ads.mm.permission.bgm.customobjects.catalog.exportcatalog_" + objectType);
		// The catalog is created only after the grants, since creating it is checked against the
		// bgmcustomcatalog create key just given.
		return (int) alice.createCatalog(catalog(catalogName, 0, catalogType)).getUserObject();
	}

	/**
	 * Returns the same instance so it can be passed straight into a call; the catalog id given is
	 * often 0 and is overwritten by create.
	 */
	static <T extends BusinessObject> T object(T object, String name, int catalogId) {
		object.setName(name);
		object.setCatalogId(catalogId);
		object.setDefinition(name + " as the business means it");
		return object;
	}

	/** New business objects of one kind in the catalog; answers their ids. */
	static List<Integer> create(Node.NodeType type, int catalogId, BusinessObject... objects) {
		for (BusinessObject object : objects) {
			// Whatever catalog object() was given is replaced, so every object ends up in the
			// catalog named by this call.
			object.setCatalogId(catalogId);
			RequestStatus status = alice.createBusinessObject(type, object);
			// A refused creation stops the test with the service's message instead of failing
			// later on a missing id.
			assertTrue(status.isRequestSuccess(), status.getStatusMessage());
			// The new id is written back into the object, so later updates and reads in the test
			// can use that same instance.
			object.setId((int) status.getUserObject());
		}
		// The ids come back in argument order, so get(0) is the first object passed.
		return java.util.Arrays.stream(objects).map(BusinessObject::getId).toList();
	}

	@Test
	void assetTypesAreCreatedReadUpdatedAndDeleted() {
		RequestStatus created = alice.createAssetType(assetType("Data Products"));
		assertTrue(created.isRequestSuccess(), created.getStatusMessage());
		int id = (int) created.getUserObject();
		// The JSON variant wraps the status under "Output"; it also shows an asset type being made
		// in a module other than the glossary.
		assertTrue(new JSONObject(alice.createAssetTypeAs("{\"name\":\"Reports\",\"title\":\"Report\","
				+ "\"module\":\"DATA_MARKETPLACE\",\"enabled\":true}", "json")).getJSONObject("Output").getBoolean("requestSuccess"));

		AssetType read = alice.getAssetType(id);
		assertEquals("Data Products item", read.getTitle());
		assertEquals(id, read.getCatalogTypeId());
		// Name lookup ignores case: "data products" finds "Data Products".
		assertEquals(id, alice.getAssetTypeByName("data products").getId());
		assertEquals(2, alice.getAssetTypesByName(List.of("Data Products", "Reports")).size());
		int reports = alice.getAssetTypeByName("Reports").getId();
		assertEquals(2, alice.getAssetTypesByIds(List.of(id, reports), 0, 0).size());
		// The default "Business Terms" type is listed next to the types created here.
		assertTrue(alice.getAssetTypes(0, 0).stream().map(AssetType::getName).toList().containsAll(List.of("Business Terms", "Reports")));
		assertEquals(2, new JSONObject(alice.getAssetTypesAs("[" + id + "," + reports + "]", "json")).getJSONArray("Output").length());
		// The XML answer turns each JSON key into an element, so the name shows up as
		// <name>Reports</name>.
		assertTrue(alice.getAssetTypesByNamesAs("[\"Reports\"]", "xml").contains("<name>Reports</name>"));
		assertTrue(alice.getAssetTypeAs(id, "json").contains("Data Products"));

		read.setDescription("Products for analysts");
		assertTrue(alice.updateAssetType(read).isRequestSuccess());
		assertEquals("Products for analysts", alice.getAssetType(id).getDescription());

		assertTrue(alice.deleteAssetType(id).isRequestSuccess());
		// Once deleted, the id reads as a DAOException and not as null.
		assertThrows(DAOException.class, () -> alice.getAssetType(id));
		RequestStatus again = alice.createAssetType(assetType("Data Products"));
		assertTrue(again.isRequestSuccess(), again.getStatusMessage());
		// Deleting freed the name, so creating the same name again succeeds and gives a readable
		// type.
		assertEquals("Data Products", alice.getAssetType((int) again.getUserObject()).getName());
		// Called with nothing but an id, formatAssetType removes that asset type, as the following
		// read of reports shows.
		assertTrue(alice.formatAssetType("{\"id\":" + reports + "}", "json").contains("\"requestSuccess\":true"));
		assertThrows(DAOException.class, () -> alice.getAssetType(reports));
	}

	@Test
	void assetTypeChecksRefuseBadNamesDuplicatesDefaultsAndUsersWithoutPermission() {
		// The message is compared exactly, spacing included, so any change to the service's text
		// must be made here as well.
		assertEquals("AssetTypeName and Title are  Mandatory", alice.createAssetType(assetType(" ")).getStatusMessage());
		assertFalse(alice.createAssetType(assetType("Bad/Name")).isRequestSuccess());
		assertEquals("AssetType already exists", alice.createAssetType(assetType("Business Terms")).getStatusMessage());
		// Uses TERMS' id, which is refused because it is one of the default asset types.
		assertEquals("Default AssetTypes Cannot be deleted", alice.deleteAssetType(41).getStatusMessage());
		assertThrows(DAOException.class, () -> alice.getAssetType(999));
		RequestStatus denied = bob.createAssetType(assetType("Glossary Extras"));
		assertFalse(denied.isRequestSuccess());
		// A refusal names the missing key, here ASSETS + "create".
		assertTrue(denied.getStatusMessage().contains(ASSETS + "create"));
	}

	@Test
	void catalogsAreCreatedUpdatedAndDeleted() throws Exception {
		RequestStatus created = alice.createCatalog(catalog("Finance", 0, TERMS));
		assertTrue(created.isRequestSuccess(), created.getStatusMessage());
		int finance = (int) created.getUserObject();
		Catalog ledgers = catalog("Ledgers", finance, TERMS);
		Catalog payments = catalog("Payments", finance, TERMS);
		// A batch create writes each new id back into its Catalog, which the next assertion
		// checks.
		assertTrue(alice.createCatalogs(List.of(ledgers, payments), 0).isRequestSuccess());
		assertTrue(ledgers.getCatalogId() > 0 && payments.getCatalogId() > 0);
		// JSON with parentCatalogId -1 makes a top-level catalog that findCatalogByName then finds
		// at parent -1, ignoring case.
		assertTrue(alice.createCatalogAs("{\"catalogName\":\"Sales\",\"parentCatalogId\":-1,\"catalogTypeId\":41}", "json")
				.contains("\"requestSuccess\":true"));
		assertEquals("Sales", alice.findCatalogByName("sales", -1, TERMS).getCatalogName());
		// Without a parent or type the create gives "Output" as plain text, not an object, and
		// that text mentions the unknown owner key.
		assertTrue(new JSONObject(alice.createCatalogAs("{\"catalogName\":\"Sales\",\"owner\":\"Ann\"}", "json")).getString("Output")
				.contains("\"owner\""));
		String refused = alice.createCatalogAs("{\"catalogName\":\"Sales {EU}\",\"parentCatalogId\":-1,\"catalogTypeId\":41}", "xml");
		// The XML answer is parsed to read statusMessage; the allowed characters are written as
		// Unicode escapes and must match the service's text character for character.
		assertEquals("Catalog Name supports only -_()[].,:\u2013\u00d7\u00b0+='&<> special characters", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(refused))).getElementsByTagName("statusMessage").item(0).getTextContent());

		ledgers.setDescription("General ledgers");
		assertTrue(alice.updateCatalog(ledgers).isRequestSuccess());
		assertEquals("General ledgers", alice.getCatalog(ledgers.getCatalogId()).getDescription());
		ledgers.setDescription(null);
		// A null description still counts as a successful update and gives the usual message.
		assertEquals("Catalog Updated successfully", alice.updateCatalog(ledgers).getStatusMessage());
		payments.setCatalogName("Payables");
		ledgers.setCatalogName("Receivables");
		// A batch renames two sibling catalogs at once; the parent 0 argument is the same one the
		// batch creates use.
		assertTrue(alice.updateCatalogs(List.of(ledgers, payments), 0).isRequestSuccess());
		assertEquals("Payables", alice.getCatalog(payments.getCatalogId()).getCatalogName());
		Catalog top = alice.getCatalog(finance);
		top.setCatalogName("Finance Dept");
		assertTrue(alice.updateCatalogs(List.of(top), 0).isRequestSuccess());
		assertEquals("Finance Dept", alice.getCatalog(finance).getCatalogName());
		// An empty description in JSON is accepted next to a rename of the top catalog.
		assertTrue(alice.updateCatalogAs("{\"catalogId\":" + finance + ",\"catalogName\":\"Finance Division\",\"parentCatalogId\":-1,"
				+ "\"catalogTypeId\":41,\"description\":\"\"}", "json").contains("\"requestSuccess\":true"));
		assertEquals("Finance Division", alice.getCatalog(finance).getCatalogName());

		assertTrue(alice.deleteCatalog(payments.getCatalogId()).isRequestSuccess());
		// The children are deleted before their parent, so the final deleteCatalogAs removes a
		// catalog that has none left.
		assertTrue(alice.deleteCatalogs(List.of(ledgers.getCatalogId()), Node.NodeType.BGM_TERM).isRequestSuccess());
		assertTrue(alice.deleteCatalogAs(finance, "json").contains("\"requestSuccess\":true"));
		assertThrows(DAOException.class, () -> alice.getCatalog(finance));
	}

	@Test
	void catalogChecksRefuseBadNamesDuplicatesDisabledTypesAndUsersWithoutPermission() {
		assertEquals("CatalogName is Mandatory", alice.createCatalog(catalog(" ", 0, TERMS)).getStatusMessage());
		assertFalse(alice.createCatalog(catalog("Bad{name}", 0, TERMS)).isRequestSuccess());
		assertTrue(alice.createCatalog(catalog("Audit", 0, TERMS)).isRequestSuccess());
		// Names clash regardless of case within the same parent and type, so "AUDIT" is refused
		// after "Audit".
		assertEquals("Catalog Name already exists", alice.createCatalog(catalog("AUDIT", 0, TERMS)).getStatusMessage());
		// Names are checked first, so the clash with "Audit" is not reported; the unknown type id
		// 999 is.
		assertEquals("Invalid CatalogTypeId", alice.createCatalog(catalog("Audit", 0, 999)).getStatusMessage());
		AssetType disabled = assetType("Retired Things");
		disabled.setEnabled(false);
		int disabledType = (int) alice.createAssetType(disabled).getUserObject();
		// A disabled asset type can still be created, but no catalog can then be made for it.
		assertEquals("Cannot Create Catalog for Disabled AssetType..",
				alice.createCatalog(catalog("Old", 0, disabledType)).getStatusMessage());
		RequestStatus denied = bob.createCatalog(catalog("Bobs", 0, TERMS));
		assertFalse(denied.isRequestSuccess());
		// The refusal names TERM_CATALOGS + "create", the key PermissionKeyBuilder gives a term
		// catalog.
		assertTrue(denied.getStatusMessage().contains(TERM_CATALOGS + "create"), denied.getStatusMessage());
	}

	@Test
	void catalogsAreReadWithTheirExtendedPropertiesWhenAsked() throws SQLException {
		// Publishes a field key named Owner for TERMS, so the value set on a term catalog below is
		// stored and read back.
		sql("INSERT INTO KV_KEYS (OBJECT_TYPE_ID, PARENT_OBJECT_TYPE_ID, KEY_NAME, PUBLISHED) VALUES (?, ?, ?, 1)", TERMS, TERMS,
				"Owner");
		Catalog corporate = catalog("Corporate", 0, TERMS);
		corporate.setFieldValue("Owner", "Finance team");
		int top = (int) alice.createCatalog(corporate).getUserObject();
		int risk = (int) alice.createCatalog(catalog("Risk", top, TERMS)).getUserObject();

		assertEquals("Finance team", alice.getCatalog(top).getFields().get("Owner"));
		// A catalog's path is its parent's path without its own name: Risk sits under Corporate
		// and gets "Corporate".
		assertEquals("Corporate", alice.fetchCatalog(risk, false).getCatalogPath());
		assertEquals(risk, alice.fetchCatalogByName(TERMS, "risk", top).getCatalogId());
		assertEquals(risk, alice.findCatalogByName("Risk", top, TERMS).getCatalogId());
		List<Catalog> both = alice.listCatalogs(List.of(top, risk), CATALOG_FIELDS, 0, 0);
		assertEquals(2, both.size());
		assertEquals("Finance team", both.stream().filter(c -> c.getCatalogId() == top).findFirst().get().getFields().get("Owner"));
		// Options 0 leave the fields empty even though the catalog has Owner set.
		assertTrue(alice.listCatalogs(List.of(top), 0, 0, 0).get(0).getFields().isEmpty());
		// This grant is scoped to one object through OBJECT_TYPE_ID and OBJECT_ID, unlike the rows
		// the grant helper writes.
		String grant = "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?, ?)";
		sql(grant, "bob", TERM_CATALOGS + "view", TERMS, top);
		// view on the catalog alone is refused for a listing.
		assertThrows(DAOException.class, () -> bob.listCatalogs(List.of(top), 0, 0, 0));
		sql(grant, "bob", TERM_CATALOGS + "listcatalogs", TERMS, top);
		// With listcatalogs also granted on the same catalog, the user without global grants can
		// list it.
		assertEquals("Corporate", bob.listCatalogs(List.of(top), 0, 0, 0).get(0).getCatalogName());
		// The two-argument listCatalogs answers the children of the given catalog, here only Risk.
		assertEquals(risk, alice.listCatalogs(top, 0).get(0).getCatalogId());
		assertTrue(alice.getCatalogs(TERMS, CATALOG_FIELDS, 0, 0).stream().anyMatch(c -> "Finance team".equals(c.getFields().get("Owner"))));
		assertTrue(alice.getCatalogs("Business Terms", 0).stream().anyMatch(c -> c.getCatalogId() == risk));
		assertTrue(alice.getCatalogsWithBusinessObjects(0, 0, 0).stream().anyMatch(c -> c.getCatalogId() == risk));

		assertTrue(alice.getCatalogAs(top, "json").contains("Finance team"));
		assertTrue(alice.getCatalogByObjectTypeAs("BGM_TERM", "Risk", top, "xml").contains("<catalogName>Risk</catalogName>"));
		// The id is looked up by a slash-separated path and answered as a JSON string under
		// "CatalogId".
		assertEquals("{\"CatalogId\":\"" + risk + "\"}", alice.getCatalogIdAs("BGM_TERM", "Corporate/Risk", "json"));
		assertEquals(2, new JSONObject(alice.getCatalogsAs("[" + top + "," + risk + "]", "json")).getJSONArray("Output").length());
		assertTrue(alice.getCatalogsByTypeAs(top, "json").contains("\"catalogName\":\"Risk\""));
		assertTrue(alice.getAllCatalogsAs(0, "json").contains("Corporate"));
		assertTrue(alice.getCatalogsByAssetTypeAs("Business Terms", 0, "json").contains("Corporate"));
		assertTrue(alice.getCatalogsByAssetTypeIdAs(TERMS, CATALOG_FIELDS, "json").contains("Finance team"));
		assertTrue(alice.getCatalogsAsString(top, 0, "json").contains("Risk"));
		// The hierarchy answer gives Risk the same path as fetchCatalog does, its parent's name
		// only.
		assertTrue(alice.getCatalogHierarchyAs("[" + risk + "]", 0, "json").contains("\"catalogPath\":\"Corporate\""));
		// formatCatalogs creates catalogs from a JSON array, here Treasury under Corporate.
		assertTrue(alice.formatCatalogs("[{\"catalogName\":\"Treasury\",\"parentCatalogId\":" + top
				+ ",\"catalogTypeId\":41}]", 0, "json").contains("\"requestSuccess\":true"));
		// formatCatalogList updates catalogs from JSON; Risk is renamed to Risks, and the
		// assertion after it reads the new name.
		assertTrue(alice.formatCatalogList("[{\"catalogId\":" + risk + ",\"catalogName\":\"Risks\",\"parentCatalogId\":" + top
				+ ",\"catalogTypeId\":41,\"description\":\"\"}]", 0, "json").contains("\"requestSuccess\":true"));
		assertEquals("Risks", alice.getCatalog(risk).getCatalogName());
	}

	@Test
	void businessObjectsOfEachKindAreCreatedAndUpdatedWithFieldsAndClassifications() throws SQLException {
		// Publishes the Steward field that each term carries in this test.
		sql("INSERT INTO KV_KEYS (OBJECT_TYPE_ID, PARENT_OBJECT_TYPE_ID, KEY_NAME, PUBLISHED) VALUES (?, ?, ?, 1)", TERMS, 11,
				"Steward");
		int terms = (int) alice.createCatalog(catalog("Customers", 0, TERMS)).getUserObject();
		int policies = (int) alice.createCatalog(catalog("Privacy", 0, 42)).getUserObject();
		int rules = (int) alice.createCatalog(catalog("Quality", 0, 43)).getUserObject();
		// The custom catalog lets a custom object carry the PII classification below, which terms
		// may not.
		int products = customCatalog("Data Sets", "Shared sets");

		BusinessTerm customer = object(new BusinessTerm(), "Customer", terms);
		customer.setFieldValue("Steward", "Ann");
		// The term's SDI flag is kept and read back true, although classifications on terms are
		// refused in the check test.
		customer.setSdiFlag(true);
		RequestStatus created = alice.createBusinessObject(Node.NodeType.BGM_TERM, customer);
		assertTrue(created.isRequestSuccess(), created.getStatusMessage());
		customer.setId((int) created.getUserObject());
		assertTrue(alice.getBusinessObject(Node.NodeType.BGM_TERM, customer.getId()).isSdiFlag());
		assertTrue(alice.createBusinessObjects(Node.NodeType.BGM_TERM,
				List.of(object(new BusinessTerm(), "Supplier", terms), object(new BusinessTerm(), "Vendor", terms))).isRequestSuccess());
		BusinessPolicy policy = object(new BusinessPolicy(), "Retention", policies);
		// A limited-duration policy is given both a start and an end date.
		policy.setExpiryType(APIConstants.ExpiryType.LIMITED_DURATION);
		policy.setPolicyStartDate("2026-01-01 00:00:00");
		policy.setPolicyEndDate("2027-01-01 00:00:00");
		assertTrue(alice.createBusinessObject(Node.NodeType.BGM_POLICY, policy).isRequestSuccess());
		RequestStatus rule = alice.createBusinessObject(Node.NodeType.BGM_RULE, object(new BusinessRule(), "Unique id", rules));
		assertTrue(rule.isRequestSuccess(), rule.getStatusMessage());
		CustomObject set = object(new CustomObject(), "Churn set", products);
		SDIClassification pii = new SDIClassification();
		pii.setName("PII");
		// The classification goes in a mutable ArrayList, not the fixed list that List.of gives.
		set.setSDIClassifications(new java.util.ArrayList<>(List.of(pii)));
		RequestStatus custom = alice.createBusinessObject(Node.NodeType.BGM_CUSTOM, set);
		assertTrue(custom.isRequestSuccess(), custom.getStatusMessage());
		assertTrue(alice.createObjectAs("BGM_RULE", "{\"name\":\"Not null\",\"catalogId\":" + rules + "}", "json")
				.contains("\"requestSuccess\":true"));
		assertTrue(alice.createObjectsAs("BGM_POLICY", "[{\"name\":\"Consent\",\"catalogId\":" + policies + "},{\"name\":"
				+ "\"Erasure\",\"catalogId\":" + policies + "}]", "json").contains("\"requestSuccess\":true"));
		BusinessTerm saved = object(new BusinessTerm(), "Prospect", terms);
		saved.setAssetType(alice.getAssetType(TERMS));
		// saveBusinessObject is given the asset type rather than a node type, and the name lookup
		// after it proves the term was written.
		assertTrue(alice.saveBusinessObject(saved).isRequestSuccess());
		assertTrue(alice.getBusinessObjectIdByName(Node.NodeType.BGM_TERM, terms, "Prospect") > 0);

		customer.setDefinition("Someone who buys");
		customer.setFieldValue("Steward", "Bea");
		RequestStatus updated = alice.updateBusinessObject(Node.NodeType.BGM_TERM, customer);
		assertTrue(updated.isRequestSuccess(), updated.getStatusMessage());
		BusinessObject read = alice.getBusinessObject(Node.NodeType.BGM_TERM, customer.getId());
		assertEquals("Someone who buys", read.getDefinition());
		assertEquals("Bea", read.getFields().get("Steward"));
		// Listing the catalog with OBJECT_FIELDS gives the objects with their fields, so the same
		// Steward value shows up there as well.
		BusinessObject listed = alice.listCatalogs(List.of(terms), OBJECT_FIELDS, 0, 0).get(0).getBusinessObjects().stream()
				.filter(o -> o.getId() == customer.getId()).findFirst().get();
		assertEquals("Bea", listed.getFields().get("Steward"));
		BusinessObject supplier = alice.getBusinessObject(Node.NodeType.BGM_TERM,
				alice.getBusinessObjectIdByName(Node.NodeType.BGM_TERM, terms, "Supplier"));
		// The rename clashes with Vendor, created earlier in this catalog. The batch still
		// succeeds as a whole: customer gets Dan, while the supplier keeps no Steward, so the
		// clashing entry is not written.
		supplier.setName("Vendor");
		supplier.setFieldValue("Steward", "Cy");
		customer.setFieldValue("Steward", "Dan");
		assertTrue(alice.updateBusinessObjects(Node.NodeType.BGM_TERM, List.of(supplier, customer)).isRequestSuccess());
		assertEquals("Dan", alice.getBusinessObject(Node.NodeType.BGM_TERM, customer.getId()).getFields().get("Steward"));
		assertNull(alice.getBusinessObject(Node.NodeType.BGM_TERM, supplier.getId()).getFields().get("Steward"));
		BusinessObject readSet = alice.getBusinessObject(Node.NodeType.BGM_CUSTOM, (int) custom.getUserObject());
		assertEquals("PII", readSet.getSDIClassifications().get(0).getName());

		BusinessRule uniqueId = object(new BusinessRule(), "Unique key", rules);
		uniqueId.setId((int) rule.getUserObject());
		// A batch update of one rule whose id is set on a newly built BusinessRule.
		assertTrue(alice.updateBusinessObjects(Node.NodeType.BGM_RULE, List.of(uniqueId)).isRequestSuccess());
		int retention = alice.getBusinessObjectIdByName(Node.NodeType.BGM_POLICY, policies, "Retention");
		// The JSON update carries the policy's id; the description it sets is checked after the
		// list update.
		assertTrue(alice.updateObjectAs("BGM_POLICY", "{\"id\":" + retention + ",\"name\":\"Retention\",\"catalogId\":"
				+ policies + ",\"description\":\"Keep seven years\"}", "json").contains("\"requestSuccess\":true"));
		int consent = alice.getBusinessObjectIdByName(Node.NodeType.BGM_POLICY, policies, "Consent");
		assertTrue(alice.updateObjectsAs("BGM_POLICY", "[{\"id\":" + consent + ",\"name\":\"Consent given\",\"catalogId\":"
				+ policies + "}]", "json").contains("\"requestSuccess\":true"));
		assertEquals("Keep seven years", alice.getBusinessObject(Node.NodeType.BGM_POLICY, retention).getDescription());
		assertEquals("Consent given", alice.getBusinessObjectName(Node.NodeType.BGM_POLICY, consent));
	}

	@Test
	void businessObjectsAreReadByIdNameCatalogAndAssetType() throws SQLException {
		int pricing = (int) alice.createCatalog(catalog("Pricing", 0, TERMS)).getUserObject();
		// Each helper object starts with catalog 0, which create replaces with pricing.
		List<Integer> ids = create(Node.NodeType.BGM_TERM, pricing, object(new BusinessTerm(), "Price", 0),
				object(new BusinessTerm(), "Discount", 0));
		int checks = (int) alice.createCatalog(catalog("Checks", 0, 43)).getUserObject();
		int rule = create(Node.NodeType.BGM_RULE, checks, object(new BusinessRule(), "Positive price", 0)).get(0);
		int custom = create(Node.NodeType.BGM_CUSTOM, customCatalog("Dashboards", "Sales boards"),
				object(new CustomObject(), "Revenue board", 0)).get(0);

		assertEquals("Price", alice.getBusinessObject(Node.NodeType.BGM_TERM, ids.get(0)).getName());
		assertEquals(2, alice.getBusinessObjects(Node.NodeType.BGM_TERM, ids, 0, 0).size());
		assertEquals("Revenue board", alice.getBusinessObjects(Node.NodeType.BGM_CUSTOM, List.of(custom), 0, 0).get(0).getName());
		assertEquals(2, alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, pricing, 0, 0).size());
		assertEquals("Positive price", alice.getBusinessObjectsByCategory(Node.NodeType.BGM_RULE, checks, 0, 0).get(0).getName());
		// The name lookup ignores case, so "discount" gives the second id.
		assertEquals(ids.get(1), alice.getBusinessObjectIdByName(Node.NodeType.BGM_TERM, pricing, "discount"));
		assertEquals("Positive price", alice.getBusinessObjectName(Node.NodeType.BGM_RULE, rule));
		assertEquals(2, alice.getBusinessObjectsByCatalogName("Business Terms", "Pricing").size());
		// An object's id can also be found from its asset type name, catalog name and object name
		// alone.
		assertEquals(ids.get(0), alice.getObjectId("Business Terms", "Pricing", "Price"));

		assertTrue(alice.getObjectAs("BGM_TERM", ids.get(0), "json").contains("\"name\":\"Price\""));
		// The ids are sent as JSON strings, and the answer has one entry per id under "Output".
		assertEquals(2, new JSONObject(alice.getObjects("BGM_TERM", "[\"" + ids.get(0) + "\",\"" + ids.get(1) + "\"]", "json"))
				.getJSONArray("Output").length());
		assertTrue(alice.getObjectsByCatalog("BGM_RULE", checks, "json").contains("Positive price"));
		assertTrue(alice.getObjectsByAsset("Business Terms", "Pricing", "xml").contains("<name>Discount</name>"));
		// The id comes back as a string under the key "BusinessObject Id", space included.
		assertEquals("{\"BusinessObject Id\":\"" + ids.get(1) + "\"}", alice.getObjectId("BGM_TERM", pricing, "Discount", "json"));
		assertTrue(alice.getObjectIdByAsset("Business Terms", "Pricing", "Price", "json").contains("" + ids.get(0)));
		assertTrue(alice.getObjectName("BGM_TERM", ids.get(1), "json").contains("Discount"));
	}

	@Test
	void businessObjectsAreDeletedByIdCatalogAndAssetType() throws SQLException {
		int archive = (int) alice.createCatalog(catalog("Archive", 0, TERMS)).getUserObject();
		// Six terms, so that each delete route below gets an object of its own.
		List<Integer> ids = create(Node.NodeType.BGM_TERM, archive, object(new BusinessTerm(), "Old 1", 0),
				object(new BusinessTerm(), "Old 2", 0), object(new BusinessTerm(), "Old 3", 0), object(new BusinessTerm(), "Old 4", 0),
				object(new BusinessTerm(), "Old 5", 0), object(new BusinessTerm(), "Old 6", 0));
		assertTrue(alice.deleteBusinessObject(Node.NodeType.BGM_TERM, ids.get(0)).isRequestSuccess());
		assertTrue(alice.deleteBusinessObjects(Node.NodeType.BGM_TERM, List.of(ids.get(1), ids.get(2))).isRequestSuccess());
		BusinessObject old4 = alice.getBusinessObject(Node.NodeType.BGM_TERM, ids.get(3));
		assertTrue(alice.removeBusinessObject(old4).isRequestSuccess());
		assertTrue(alice.deleteObject("BGM_TERM", ids.get(4), "json").contains("\"requestSuccess\":true"));
		assertTrue(alice.deleteObjects("BGM_TERM", "[\"" + ids.get(5) + "\"]", "json").contains("\"requestSuccess\":true"));
		// With every term deleted, listing the catalog throws "Invalid categoryId" rather than
		// returning an empty list.
		assertEquals("Invalid categoryId",
				assertThrows(Exception.class, () -> alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, archive, 0, 0)).getMessage());

		int policies = (int) alice.createCatalog(catalog("Old policies", 0, 42)).getUserObject();
		// Each delete route after this empties the catalog, so a new policy is created before
		// every one to give it something to delete.
		create(Node.NodeType.BGM_POLICY, policies, object(new BusinessPolicy(), "P1", 0), object(new BusinessPolicy(), "P2", 0));
		assertTrue(alice.deleteBusinessObjectsByCategory(Node.NodeType.BGM_POLICY, policies).isRequestSuccess());
		create(Node.NodeType.BGM_POLICY, policies, object(new BusinessPolicy(), "P3", 0));
		assertTrue(alice.deleteObjectsByCatalog("BGM_POLICY", policies, "json").contains("\"requestSuccess\":true"));
		create(Node.NodeType.BGM_POLICY, policies, object(new BusinessPolicy(), "P4", 0));
		assertTrue(alice.deleteObjects("Business Policies", "Old policies").isRequestSuccess());
		create(Node.NodeType.BGM_POLICY, policies, object(new BusinessPolicy(), "P5", 0));
		assertTrue(alice.deleteObjectsByAsset("Business Policies", "Old policies", "json").contains("\"requestSuccess\":true"));
		// A name that is no longer present gives 0, not an exception.
		assertEquals(0, alice.getBusinessObjectIdByName(Node.NodeType.BGM_POLICY, policies, "P5"));
	}

	@Test
	void catalogPathsAreBuiltAndResolved() {
		int top = (int) alice.createCatalog(catalog("Operations", 0, TERMS)).getUserObject();
		int mid = (int) alice.createCatalog(catalog("Logistics", top, TERMS)).getUserObject();
		int leaf = (int) alice.createCatalog(catalog("Shipping", mid, TERMS)).getUserObject();
		// Unlike fetchCatalog's catalogPath, this path ends with the catalog's own name.
		assertEquals("Operations/Logistics/Shipping", alice.getCatalogPath(TERMS, leaf));
		assertEquals("{\"Path\":\"Operations/Logistics\"}", alice.getCatalogPathAs("BGM_TERM", mid, "json"));
		assertEquals(leaf, alice.resolveCatalogId(TERMS, "Operations/Logistics/Shipping"));
		// One unknown segment is enough to throw.
		assertThrows(DAOException.class, () -> alice.resolveCatalogId(TERMS, "Operations/Nowhere"));
		// The path is read under a catalog type that is not the leaf's own, and the call throws.
		assertThrows(DAOException.class, () -> alice.getCatalogPath(42, leaf));
	}

	@Test
	void businessObjectsOfEachKindArePublished() throws SQLException {
		int terms = (int) alice.createCatalog(catalog("To publish", 0, TERMS)).getUserObject();
		// Three objects of each kind, so the single, list and JSON publish routes each have an
		// object of their own.
		List<Integer> termIds = create(Node.NodeType.BGM_TERM, terms, object(new BusinessTerm(), "T1", 0),
				object(new BusinessTerm(), "T2", 0), object(new BusinessTerm(), "T3", 0));
		int policies = (int) alice.createCatalog(catalog("Policies to publish", 0, 42)).getUserObject();
		List<Integer> policyIds = create(Node.NodeType.BGM_POLICY, policies, object(new BusinessPolicy(), "P1", 0),
				object(new BusinessPolicy(), "P2", 0), object(new BusinessPolicy(), "P3", 0));
		int rules = (int) alice.createCatalog(catalog("Rules to publish", 0, 43)).getUserObject();
		List<Integer> ruleIds = create(Node.NodeType.BGM_RULE, rules, object(new BusinessRule(), "R1", 0),
				object(new BusinessRule(), "R2", 0), object(new BusinessRule(), "R3", 0));
		List<Integer> customIds = create(Node.NodeType.BGM_CUSTOM, customCatalog("Models", "Models to publish"),
				object(new CustomObject(), "M1", 0), object(new CustomObject(), "M2", 0), object(new CustomObject(), "M3", 0));

		assertTrue(alice.publishTerm(termIds.get(0)).isRequestSuccess());
		assertTrue(alice.publishTerms(List.of(termIds.get(1))).isRequestSuccess());
		assertTrue(alice.publishTermsAs("[" + termIds.get(2) + "]", "json").contains("\"requestSuccess\":true"));
		assertTrue(((BusinessTerm) alice.getBusinessObject(Node.NodeType.BGM_TERM, termIds.get(2))).isPublished());
		assertTrue(alice.publishBusinessPolicy(policyIds.get(0)).isRequestSuccess());
		assertTrue(alice.publishBusinessPolicies(List.of(policyIds.get(1))).isRequestSuccess());
		assertTrue(alice.publishBusinessPolicyAs(policyIds.get(2), "xml").contains("<requestSuccess>true</requestSuccess>"));
		// Policies show their state as "Y", the value TermPublishService writes into PUBLISH.
		assertEquals("Y", ((BusinessPolicy) alice.getBusinessObject(Node.NodeType.BGM_POLICY, policyIds.get(2))).getPublish());
		assertTrue(alice.publishBusinessRule(ruleIds.get(0)).isRequestSuccess());
		assertTrue(alice.publishBusinessRules(List.of(ruleIds.get(1))).isRequestSuccess());
		assertTrue(alice.publishBusinessRulesAs("[" + ruleIds.get(2) + "]", "json").contains("\"requestSuccess\":true"));
		// A rule already published through the list route can be published again and still
		// succeeds.
		assertTrue(alice.publishBusinessRuleAs(ruleIds.get(2), "json").contains("\"requestSuccess\":true"));
		assertTrue(alice.publishCustomObject(customIds.get(0)).isRequestSuccess());
		assertTrue(alice.publishCustomObjects(List.of(customIds.get(1))).isRequestSuccess());
		assertTrue(alice.publishCustomObjectAs(customIds.get(2), "json").contains("\"requestSuccess\":true"));
		assertTrue(alice.publishCustomObjectsAs("[" + customIds.get(2) + "]", "json").contains("\"requestSuccess\":true"));
		// The term's JSON answer includes SUCCESS_IDS.
		assertTrue(alice.publishTermAs(termIds.get(0), "json").contains("SUCCESS_IDS"));
		assertTrue(alice.publishBusinessPoliciesAs("[" + policyIds.get(0) + "]", "json").contains("\"requestSuccess\":true"));
		// An empty id list is refused.
		assertFalse(alice.publishTerms(List.of()).isRequestSuccess());
		// An id that matches no rule publishes nothing and so does not succeed.
		assertFalse(alice.publishBusinessRule(999999).isRequestSuccess());
	}

	@Test
	void codesetsAreAssignedToGlossaryNodesWithTheirValidValues() throws SQLException {
		int catalog = (int) alice.createCatalog(catalog("Coded terms", 0, TERMS)).getUserObject();
		int term = create(Node.NodeType.BGM_TERM, catalog, object(new BusinessTerm(), "Country", 0)).get(0);
		// Codesets and code values are inserted directly; only Countries gets values, two of them.
		sql("INSERT INTO CSM_CATEGORIES (CATEGORY_ID, CATEGORY_NAME) VALUES (?, ?)", 1, "Reference");
		sql("INSERT INTO CSM_CODESETS (CODESET_ID, CATEGORY_ID, CODESET_NAME) VALUES (?, ?, ?)", 1, 1, "Countries");
		sql("INSERT INTO CSM_CODESETS (CODESET_ID, CATEGORY_ID, CODESET_NAME) VALUES (?, ?, ?)", 2, 1, "Regions");
		sql("INSERT INTO CSM_CODE_VALUES (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", 1, "DE", "Germany");
		sql("INSERT INTO CSM_CODE_VALUES (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", 1, "FR", "France");
		Codeset countries = new Codeset();
		countries.setId(1);

		assertTrue(alice.assignCodesetsToNode(Node.NodeType.BGM_TERM, term, List.of(countries)).isRequestSuccess());
		// The id route adds Regions next to Countries instead of replacing it.
		assertTrue(alice.assignCodesetIds(Node.NodeType.BGM_TERM, term, List.of(2), false).isRequestSuccess());
		assertEquals(2, alice.getAssignedCodesets(Node.NodeType.BGM_TERM, term).size());
		List<Codeset> withValues = alice.getAssignedCodesetsWithOptions(Node.NodeType.BGM_TERM, term, List.of(1),
				APIConstants.CSMFillOptions.CODE_VALUES.toInt());
		// The filter asks for codeset 1 only, with CODE_VALUES set, and it comes back with its two
		// values.
		assertEquals(2, withValues.stream().filter(c -> c.getId() == 1).findFirst().get().getCodeValues().size());
		// Valid values gather code values over every assigned codeset: Countries has two and
		// Regions none.
		assertEquals(2, alice.getValidValues(Node.NodeType.BGM_TERM, term, 0).size());
		// remove true takes Regions off and leaves Countries, which the count of 1 after it shows.
		assertTrue(alice.assignCodesetIds(Node.NodeType.BGM_TERM, term, List.of(2), true).isRequestSuccess());
		assertEquals(1, alice.getAssignedCodesets(Node.NodeType.BGM_TERM, term).size());
		// The user without grants lacks the valid-values edit key.
		assertFalse(bob.assignCodesetIds(Node.NodeType.BGM_TERM, term, List.of(2), false).isRequestSuccess());
		// A node id of 0 is refused as missing.
		assertEquals("NodeId is mandatory", alice.assignCodesetIds(Node.NodeType.BGM_TERM, 0, List.of(2), false).getStatusMessage());
	}

	@Test
	void catalogsAreExportedToExcelAndImportedBack() throws Exception {
		int source = (int) alice.createCatalog(catalog("Export me", 0, TERMS)).getUserObject();
		create(Node.NodeType.BGM_TERM, source, object(new BusinessTerm(), "Invoice", 0), object(new BusinessTerm(), "Receipt", 0));
		RequestStatus exported = alice.exportCatalog(source);
		assertTrue(exported.isRequestSuccess(), exported.getStatusMessage());
		// OUTPUT_FILE_PATH is relative to the documents folder and is made absolute before
		// checking that the file exists.
		String file = ApplicationUtil.getDocumentAbsolutePath((String) ((Map<?, ?>) exported.getUserObject()).get("OUTPUT_FILE_PATH"));
		assertTrue(file.endsWith(".xlsx") && Files.exists(Paths.get(file)), file);
		assertTrue(alice.exportCatalog("Business Terms", "Export me").isRequestSuccess());
		assertTrue(alice.exportCatalog(source, "json").contains("OUTPUT_FILE_PATH"));
		assertTrue(alice.exportCatalogByAsset("Business Terms", "Export me", "xml").contains("OUTPUT_FILE_PATH"));

		CatalogImportHelper upload = new CatalogImportHelper();
		upload.setFilePath(file);
		// ABSOLUTE says the file path above is a full path and not relative to the documents
		// folder.
		upload.setFilePathType(APIConstants.FilePathType.ABSOLUTE);
		// the first import of the run: its copy goes into doc.path, which the platform has from its start
		RequestStatus byPath = alice.importCatalogByPath("Imported/From file", null, TERMS, upload);
		assertTrue(byPath.isRequestSuccess(), byPath.getStatusMessage());
		assertEquals(2, alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM,
				alice.resolveCatalogId(TERMS, "Imported/From file"), 0, 0).size());
		int target = (int) alice.createCatalog(catalog("Import here", 0, TERMS)).getUserObject();
		RequestStatus imported = alice.importCatalog(target, TERMS, upload);
		assertTrue(imported.isRequestSuccess(), imported.getStatusMessage());
		List<BusinessObject> copies = alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, target, 0, 0);
		// The names are sorted before comparing, since the import order of the rows is not relied
		// on.
		assertEquals(List.of("Invoice", "Receipt"), copies.stream().map(BusinessObject::getName).sorted().toList());
		assertEquals("Invoice as the business means it", copies.stream().filter(t -> "Invoice".equals(t.getName())).findFirst()
				.get().getDefinition());
		// Backslashes are turned into slashes, since inside a JSON string a backslash would start
		// an escape.
		String struct = "{\"filePath\":\"" + file.replace("\\", "/") + "\",\"filePathType\":\"ABSOLUTE\"}";
		int again = (int) alice.createCatalog(catalog("Import again", 0, TERMS)).getUserObject();
		assertTrue(alice.importCatalogAs("BGM_TERM", again, struct, "json").contains("\"requestSuccess\":true"));
		assertTrue(alice.importCatalogAtPathAs("BGM_TERM", "Imported/By path", null, struct, "json").contains("\"requestSuccess\":true"));
		assertEquals(2, alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, alice.resolveCatalogId(TERMS, "Imported/By path"),
				0, 0).size());
		// Importing into a catalog that already has both terms imports none and reports both as
		// skipped.
		assertTrue(alice.importCatalog(again, TERMS, upload).getStatusMessage().contains("0 object(s) imported, 2 skipped"));
		int shelf = customCatalog("Exhibits", "Exhibit shelf");
		create(Node.NodeType.BGM_CUSTOM, shelf, object(new CustomObject(), "Vase", 0));
		RequestStatus customExport = alice.exportCatalog(shelf);
		assertTrue(customExport.isRequestSuccess(), customExport.getStatusMessage());
		upload.setFilePath(ApplicationUtil.getDocumentAbsolutePath((String) ((Map<?, ?>) customExport.getUserObject()).get("OUTPUT_FILE_PATH")));
		// A custom catalog is imported under its own asset type's id, read back from the exported
		// catalog.
		int shelfType = alice.getCatalog(shelf).getCatalogTypeId();
		assertTrue(alice.importCatalogByPath("Exhibit copy", null, shelfType, upload).isRequestSuccess());
		assertEquals("Vase", alice.getBusinessObjectsByCategory(Node.NodeType.BGM_CUSTOM, alice.resolveCatalogId(shelfType, "Exhibit copy"),
				0, 0).get(0).getName());
		Path typed = Paths.get("target", "Typed terms.xlsx").toAbsolutePath();
		try (Workbook book = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(typed)) {
			Row titles = book.createSheet().createRow(0);
			// A workbook made by hand with the template's headers, so the import does not depend
			// on an exported file.
			String[] headers = { "Business Term Name", "Definition", "Path", "Catalog Name" };
			for (int i = 0; i < headers.length; i++) {
				titles.createCell(i).setCellValue(headers[i]);
			}
			Row row = book.getSheetAt(0).createRow(1);
			row.createCell(0).setCellValue("Tax rate");
			// The definition cell is numeric, and the assertion below expects it back as the text
			// "19".
			row.createCell(1).setCellValue(19);
			book.write(out);
		}
		upload.setFilePath(typed.toString());
		assertTrue(alice.importCatalogByPath("Typed", null, TERMS, upload).isRequestSuccess());
		assertEquals("19", alice.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, alice.resolveCatalogId(TERMS, "Typed"), 0, 0)
				.get(0).getDefinition());
		upload.setFilePath("terms.csv");
		// A .csv path is refused as an invalid template before anything is imported.
		assertEquals("Invalid File Template", alice.importCatalog(target, TERMS, upload).getStatusMessage());
		assertFalse(bob.exportCatalog(source).isRequestSuccess());
	}

	@Test
	void businessObjectChecksRefuseBadNamesDuplicatesUnknownIdsDisabledTypesAndUsersWithoutPermission() throws SQLException {
		int terms = (int) alice.createCatalog(catalog("Checked", 0, TERMS)).getUserObject();
		create(Node.NodeType.BGM_TERM, terms, object(new BusinessTerm(), "Account", 0));
		assertEquals("BusinessTerm Name is mandatory",
				alice.createBusinessObject(Node.NodeType.BGM_TERM, object(new BusinessTerm(), "", terms)).getStatusMessage());
		// A semicolon in a name is refused.
		assertFalse(alice.createBusinessObject(Node.NodeType.BGM_TERM, object(new BusinessTerm(), "Bad;name", terms)).isRequestSuccess());
		// Term names clash regardless of case within a catalog, so "ACCOUNT" meets the existing
		// "Account".
		assertEquals("BusinessTerm Name already exists",
				alice.createBusinessObject(Node.NodeType.BGM_TERM, object(new BusinessTerm(), "ACCOUNT", terms)).getStatusMessage());
		assertEquals("CatalogId 999999 doesn't exists",
				alice.createBusinessObject(Node.NodeType.BGM_TERM, object(new BusinessTerm(), "Lost", 999999)).getStatusMessage());
		assertEquals("999999 Invalid businessObjectId",
				assertThrows(Exception.class, () -> alice.getBusinessObject(Node.NodeType.BGM_TERM, 999999)).getMessage());
		// A custom object cannot go into a term catalog.
		assertEquals("Invalid Combination of NodeType and CatalogId",
				alice.createBusinessObject(Node.NodeType.BGM_CUSTOM, object(new CustomObject(), "Misplaced", terms)).getStatusMessage());

		int gadgets = customCatalog("Gadgets", "Gadget shelf");
		AssetType gadget = alice.getAssetType(alice.getCatalog(gadgets).getCatalogTypeId());
		gadget.setEnabled(false);
		// Disabling the asset type after its catalog exists still blocks any new objects in that
		// catalog.
		assertTrue(alice.updateAssetType(gadget).isRequestSuccess());
		assertEquals("You can't create businessObject as Enable Asset is disabled",
				alice.createBusinessObject(Node.NodeType.BGM_CUSTOM, object(new CustomObject(), "Phone", gadgets)).getStatusMessage());
		SDIClassification pii = new SDIClassification();
		pii.setName("PII");
		BusinessTerm classified = object(new BusinessTerm(), "Email", terms);
		classified.setSDIClassifications(new java.util.ArrayList<>(List.of(pii)));
		// Terms are refused SDI classifications because their asset type, unlike the custom one,
		// was never given SDI.
		assertEquals("You can't add SDIClassifications as Enable Sensitivity Fileds is disabled",
				alice.createBusinessObject(Node.NodeType.BGM_TERM, classified).getStatusMessage());

		RequestStatus denied = bob.createBusinessObject(Node.NodeType.BGM_TERM, object(new BusinessTerm(), "Bobs term", terms));
		assertFalse(denied.isRequestSuccess());
		// The refusal names the createbterm key the user lacks.
		assertTrue(denied.getStatusMessage().contains("createbterm"), denied.getStatusMessage());
		// Reads are refused by throwing PermissionDeniedException, whose message names the user id
		// and the viewbterm key, while creation is refused through a status.
		assertEquals("User bob does not have the permission com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm",
				assertThrows(PermissionDeniedException.class,
						() -> bob.getBusinessObjectsByCategory(Node.NodeType.BGM_TERM, terms, 0, 0)).getMessage());
	}
}
