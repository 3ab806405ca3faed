/*
 * Exercises CodesetService end to end through the util objects of signed-in users, checking each
 * result either as a RequestStatus or as a thrown exception. The one-time setup points the
 * repository at an in-memory database, inserts user and permission rows with sql(), and only then
 * builds the shared admin and guest services, so those rows exist before any service object is
 * created. The builder helpers (category, codeset, code, environment, change, property, workbook)
 * make the beans the service takes, while ok, id, fails and refused turn its answers into
 * assertions. The database and the two static services are shared by all tests, so each test works
 * in categories, codesets and users with its own names and checks lists with containment where
 * other tests' rows may also appear.
 */
package com.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.ImportHelper;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.ExtendedProperty;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

/** CodesetService as the platform calls it: a signed-in user's util object, then its jobs. */
class CodesetServiceTest {

	/**
	 * Prefix of the code-manager permission keys. GRANTS and the per-test users append an action
	 * path to it, so CM + "pubenv.add" gives "com.ads.mm.permission.cm.pubenv.add", the exact key
	 * the guest refusal message names.
	 */
	private static final String CM = "com.ads.mm.permission.cm.";
	/**
	 * Every key inserted for admin, each as a row with no object attached. Besides the cm action
	 * keys, it holds the object-type keys, the master key, and the glossary-term and column
	 * valid-value keys that the tests assigning codesets to nodes rely on.
	 */
	private static final List<String> GRANTS = Arrays.asList("CSM_CODESET_CATEGORY", "CSM_CODEMAP_CATEGORY", "CSM_CODE_VALUE",
			"com.ads.master", CM + "codemaps.cats.add", CM + "codemaps.cats.delete", CM + "codemaps.cats.edit",
			CM + "codemaps.cats.subcat", CM + "codemaps.cats.view", CM + "entcds.cats.add", CM + "entcds.cats.delete",
			CM + "entcds.cats.edit", CM + "entcds.cats.export", CM + "entcds.cats.subcat", CM + "entcds.cats.view",
			CM + "entcds.exportall", CM + "pubenv.add", CM + "pubenv.delete", CM + "pubenv.edit", CM + "pubenv.view",
			CM + "entcds.cats.codeset.copy", CM + "entcds.cats.codeset.create", CM + "entcds.cats.codeset.delete",
			CM + "entcds.cats.codeset.edit", CM + "entcds.cats.codeset.export", CM + "entcds.cats.codeset.import",
			CM + "entcds.cats.codeset.publish", CM + "entcds.cats.codeset.version", CM + "entcds.cats.codeset.view",
			CM + "entcds.cats.codeset.code.add", CM + "entcds.cats.codeset.code.edit", CM + "entcds.cats.codeset.code.export",
			CM + "entcds.cats.codeset.code.importexcel", CM + "entcds.cats.codeset.code.restore",
			CM + "entcds.cats.codeset.code.view",
			"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.viewbterm",
			"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.edit",
			"com.ads.mm.permission.bgm.businessterms.catalog.businessterms.validvalues.view",
			"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.edit",
			"com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.validvalues.view");

	/** Holds every codeset permission. */
	static CodesetService admin;
	/** Signed in, holding none. */
	static CodesetService guest;

	/**
	 * Runs once, before any test, which is why admin and guest can be static and shared by every
	 * test.
	 */
	@BeforeAll
	static void openRepository() throws SQLException {
		// The database name is unique to this class, and DB_CLOSE_DELAY=-1 keeps the in-memory H2
		// database alive after a connection closes. Without it, the rows each sql() call commits
		// and then closes over would be lost before the next call.
		System.setProperty("repository.url", "jdbc:h2:mem:CodesetServiceTest;DB_CLOSE_DELAY=-1;MODE=LEGACY");
		System.clearProperty("documents.path"); // the settings' documents folder, which holds the exports
		// Each user is stored with an access token, and the service is later built from that token
		// alone. The refusal messages and audit fields then name the user id, for example "User
		// guest ...".
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "admin", "token-admin");
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "guest", "token-guest");
		// Admin's grants have no object type or object id, unlike the object-scoped rows some
		// tests add for a single category.
		for (String key : GRANTS) {
			sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "admin", key);
		}
		// Built only after the user and permission rows exist. Guest has a user row but no
		// permission rows at all.
		admin = new CodesetService(new CodesetManagerUtil("token-admin"));
		guest = new CodesetService(new CodesetManagerUtil("token-guest"));
	}

	/**
	 * Opens a pooled connection for each call and runs exactly one statement as an update.
	 * Try-with-resources closes the statement, then the connection, even when executeUpdate
	 * throws, and the SQLException is passed on to fail the test. Under JDBC, executeUpdate is for
	 * statements that return no result set.
	 */
	static void sql(String sql, Object... values) throws SQLException {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1, hence i + 1, and setObject lets the driver
				// choose the SQL type from the Java value, whether Integer or String.
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * The tests pass parentId 0 for a top-level category. The description is derived from the
	 * name, so "Geo" gets "Geo codes", which the category test reads back.
	 */
	static Category category(Category.Type type, int parentId, String name) {
		Category category = new Category();
		category.setCategoryType(type);
		category.setParentId(parentId);
		category.setName(name);
		category.setDescription(name + " codes");
		return category;
	}

	/**
	 * The description is derived from the name: "Apples" gets "Apples of things", which appears
	 * word for word in the exported category rows.
	 */
	static Codeset codeset(int categoryId, String name) {
		Codeset codeset = new Codeset();
		codeset.setCategoryId(categoryId);
		codeset.setName(name);
		codeset.setDescription(name + " of things");
		return codeset;
	}

	/**
	 * Tests pass codesetId 0 for values nested in a codeset that has no id yet. The description is
	 * derived from the value, so "Pink Lady" gets "Pink Lady as a unit", as seen in the export,
	 * and every code value starts active.
	 */
	static CodeValue code(int codesetId, String name, String value) {
		CodeValue code = new CodeValue();
		code.setCodesetId(codesetId);
		code.setName(name);
		code.setValue(value);
		code.setDescription(value + " as a unit");
		code.setActive(true);
		return code;
	}

	/**
	 * Only the name is set; the service is left to assign the id.
	 */
	static CSMEnvironment environment(String name) {
		CSMEnvironment environment = new CSMEnvironment();
		environment.setName(name);
		return environment;
	}

	/** A new codeset in the category holding the code values (name, value, name, value...). */
	static int codesetWithValues(int categoryId, String name, String... codes) {
		int codesetId = id(admin.addCodeset(codeset(categoryId, name), false));
		for (int i = 0; i < codes.length; i += 2) {
			ok(admin.addCodeValue(code(codesetId, codes[i], codes[i + 1]), false));
		}
		return codesetId;
	}

	/**
	 * Builds the partial codeset that versionCodeset and publishCodeset take: an id, a label, a
	 * change note and the target environments. A null label is allowed and gives the note "Changed
	 * for null" through string concatenation. With no environments given, Arrays.asList yields an
	 * empty list.
	 */
	static Codeset change(int codesetId, String label, CSMEnvironment... environments) {
		Codeset codeset = new Codeset();
		codeset.setId(codesetId);
		codeset.setVersionLabel(label);
		codeset.setChangedDescription("Changed for " + label);
		codeset.setEnvironments(Arrays.asList(environments));
		return codeset;
	}

	/** The texts of the first sheet of an exported workbook, row by row, cells joined by "|". */
	static List<String> exported(RequestStatus status) throws IOException {
		ok(status);
		// The status's user object is a map whose OUTPUT_FILE_PATH entry is a path relative to the
		// documents folder, which getDocumentAbsolutePath resolves to a full path.
		String path = ((Map<?, ?>) status.getUserObject()).get("OUTPUT_FILE_PATH").toString();
		try (Workbook workbook = WorkbookFactory.create(new File(ApplicationUtil.getDocumentAbsolutePath(path)))) {
			// DataFormatter renders each cell as displayed text, whatever the cell type, so
			// assertions compare plain strings such as "1.00".
			DataFormatter formatter = new DataFormatter();
			List<String> rows = new java.util.ArrayList<>();
			// Iterating a POI sheet and row visits only the rows and cells that exist, so absent
			// cells leave no empty field. Every cell, the last included, is followed by "|", which
			// is why assertions use startsWith or end with a bar.
			for (Row row : workbook.getSheetAt(0)) {
				StringBuilder text = new StringBuilder();
				row.forEach(cell -> text.append(formatter.formatCellValue(cell)).append('|'));
				rows.add(text.toString());
			}
			return rows;
		}
	}

	/**
	 * Writes each row as string cells into target/<name>.xlsx, replacing any earlier file of that
	 * name, and returns an ImportHelper with the absolute path. FileOutputStream throws if the
	 * target folder is missing.
	 */
	static ImportHelper workbook(String name, String[]... rows) throws IOException {
		File file = new File("target", name + ".xlsx");
		// The write happens inside the try, and both resources are closed before the helper is
		// built, so the importer reads a complete file.
		try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
		}
		ImportHelper importHelper = new ImportHelper();
		importHelper.setFilePath(file.getAbsolutePath());
		importHelper.setFilePathType(APIConstants.FilePathType.ABSOLUTE);
		return importHelper;
	}

	/**
	 * Feeds a finished export straight back as import input. It reuses the returned relative path
	 * unchanged and marks it RELATIVE, so the service resolves it the same way it did when it
	 * wrote the file.
	 */
	static ImportHelper relative(RequestStatus exported) {
		ImportHelper importHelper = new ImportHelper();
		importHelper.setFilePath(((Map<?, ?>) exported.getUserObject()).get("OUTPUT_FILE_PATH").toString());
		importHelper.setFilePathType(APIConstants.FilePathType.RELATIVE);
		return importHelper;
	}

	/**
	 * Builds an extended property with a key, a value and the TEXT UI type, as passed with code
	 * values and to validateKeyValues.
	 */
	static KeyValue property(String key, String value) {
		KeyValue property = new KeyValue();
		property.setKey(key);
		property.setValue(value);
		property.setUIType(ExtendedProperty.UIType.TEXT);
		return property;
	}

	/**
	 * Compares the message verbatim, including the service's own spelling and punctuation, so any
	 * change to a message text must also change the test.
	 */
	static void fails(String message, RequestStatus status) {
		assertFalse(status.isRequestSuccess());
		assertEquals(message, status.getStatusMessage());
	}

	/** The service's own refusal: that exception type (not a crash) with its message. */
	static void refused(Class<? extends Throwable> type, String message, Executable call) {
		assertEquals(message, assertThrowsExactly(type, call).getMessage());
	}

	/** A newly signed-in user holding the permissions. */
	static CodesetService user(String name, String... keys) throws SQLException {
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", name, "token-" + name);
		for (String key : keys) {
			sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", name, key);
		}
		return new CodesetService(new CodesetManagerUtil("token-" + name));
	}

	/**
	 * On failure, the service's status message becomes the assertion message, so the test report
	 * shows the service's reason.
	 */
	static void ok(RequestStatus status) {
		assertTrue(status.isRequestSuccess(), status.getStatusMessage());
	}

	/**
	 * For adds, the status id holds the new object's id as text. A non-numeric id makes parseInt
	 * throw NumberFormatException.
	 */
	static int id(RequestStatus status) {
		assertTrue(status.isRequestSuccess(), status.getStatusMessage());
		return Integer.parseInt(status.getId());
	}

	// ---- categories ----

	@Test
	void categoriesAreAddedReadUpdatedAndDeleted() throws SQLException {
		// Geo is created at the top level (parent 0), and Countries is created by name under it.
		Category.Type enterprise = Category.Type.ENTERPRISE_CODESETS;
		int geo = id(admin.addCategory(category(enterprise, 0, "Geo")));
		int countries = id(admin.addNamedCategory(enterprise, geo, "Countries"));
		// A single batch may mix category types: one enterprise subcategory and two code-map
		// categories.
		ok(admin.addCategories(Arrays.asList(category(enterprise, geo, "Cities"),
				category(Category.Type.CODESET_MAPPINGS, 0, "Geo maps"), category(Category.Type.CODESET_MAPPINGS, 0, "Sea maps"))));
		// The lookup is given "countries" in lower case and still returns the id of "Countries",
		// so name lookup ignores case.
		assertEquals(countries, admin.findCategoryId(enterprise, geo, "countries"));
		assertEquals("Geo codes", admin.getCategory(enterprise, geo, 0).getDescription());
		int cities = admin.getCategoryByName(enterprise, geo, "Cities").getId();
		int maps = admin.findCategoryId(Category.Type.CODESET_MAPPINGS, 0, "Geo maps");
		assertEquals("Geo maps", admin.getCategory(Category.Type.CODESET_MAPPINGS, maps, 0).getName());
		// The category is read, changed and sent back whole; updateCategory keeps the id and
		// changes the name.
		Category worldMaps = admin.getCategory(Category.Type.CODESET_MAPPINGS, maps, 0);
		worldMaps.setName("World maps");
		ok(admin.updateCategory(worldMaps));
		assertEquals("World maps", admin.getCategory(Category.Type.CODESET_MAPPINGS, maps, 0).getName());
		assertEquals(2, admin.getCategories(enterprise, Arrays.asList(countries, cities), 0).size());

		Category renamed = admin.getCategory(enterprise, geo, 0);
		renamed.setName("Geography");
		ok(admin.updateCategory(renamed));
		Category town = admin.getCategory(enterprise, cities, 0);
		town.setName("Towns");
		ok(admin.updateCategories(Arrays.asList(town)));
		// The *As reads return serialized text in the named format: JSON with a name field, or XML
		// in which the id is an element's text.
		assertTrue(admin.getCategoryAs(cities, "ENTERPRISE_CODESETS", "json").contains("\"name\":\"Towns\""));
		assertTrue(admin.getCategoryIdAs(0, "ENTERPRISE_CODESETS", "Geography", "xml").contains(">" + geo + "<"));

		// Shows three delete forms: a child by parent and name, a list of ids, and a single id.
		// The code-map category Sea maps is deleted through an id looked up by name.
		ok(admin.deleteCategoryByName(enterprise, geo, "Towns"));
		ok(admin.deleteCategories(enterprise, Arrays.asList(countries)));
		ok(admin.deleteCategory(enterprise, geo));
		ok(admin.deleteCategory(Category.Type.CODESET_MAPPINGS, maps));
		ok(admin.deleteCategories(Category.Type.CODESET_MAPPINGS, Arrays.asList(admin.findCategoryId(Category.Type.CODESET_MAPPINGS, 0, "Sea maps"))));
		// Once deleted, reads throw a plain Exception reading "Invalid Category Id" rather than
		// returning null.
		refused(Exception.class, "Invalid Category Id", () -> admin.getCategory(Category.Type.CODESET_MAPPINGS, maps, 0));
		refused(Exception.class, "Invalid Category Id", () -> admin.getCategory(enterprise, geo, 0));

		// A user assigned to one code map category deletes it by its name.
		int roads = id(admin.addCategory(category(Category.Type.CODESET_MAPPINGS, 0, "Road maps")));
		// The cartographer holds only the delete action. The next row adds an object-scoped
		// CSM_CODEMAP_CATEGORY permission for the roads category, and the delete by name at the
		// root then succeeds.
		CodesetService cartographer = user("cartographer", CM + "codemaps.cats.delete");
		sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?, ?)", "cartographer",
				"CSM_CODEMAP_CATEGORY", 31, roads);
		ok(cartographer.deleteCategoryByName(Category.Type.CODESET_MAPPINGS, 0, "Road maps"));
	}

	// ---- codesets ----

	@Test
	void codesetsAreAddedReadUpdatedAndDeleted() {
		int palette = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Palette")));
		// The false flag leaves nested code values out. With true, as for Tones, the codeset's own
		// code values are added too, so the new Tones codeset holds two values.
		int colours = id(admin.addCodeset(codeset(palette, "Colours"), false));
		ok(admin.addCodesets(Arrays.asList(codeset(palette, "Shapes"), codeset(palette, "Sizes")), false));
		Codeset tones = codeset(palette, "Tones");
		// The code values carry codesetId 0 because the Tones id does not exist until the add
		// returns.
		tones.setCodeValues(Arrays.asList(code(0, "L", "Light"), code(0, "D", "Dark")));
		assertEquals(2, admin.getCodeValues(id(admin.addCodeset(tones, true)), 0).size());
		assertEquals(colours, admin.getCodesetIdInCategory(palette, "Colours"));
		int shapes = admin.getCodesetInCategory(palette, "Shapes", 0).getId();
		// Four codesets are expected: Colours, Shapes, Sizes and Tones.
		assertEquals(4, admin.getCodesetsByCategoryId(palette, 0).size());
		assertEquals(2, admin.getCodesets(Arrays.asList(colours, shapes), 0).size());
		// A newly added codeset is found at version 1; the export shows this as "1.00".
		assertEquals(colours, admin.getCodesetByVersion(palette, "Colours", 1f, 0).getId());
		assertTrue(admin.getCodesetAs(colours, "json").contains("\"name\":\"Colours\""));

		Codeset paint = admin.getCodesetById(colours, 0);
		paint.setDescription("Paint colours");
		ok(admin.updateCodeset(paint));
		Codeset forms = admin.getCodesetById(shapes, 0);
		forms.setName("Forms");
		// Renaming through updateCodesets keeps the id, so a name lookup on "Forms" returns the
		// old Shapes id.
		ok(admin.updateCodesets(Arrays.asList(forms)));
		assertEquals("Paint colours", admin.getCodesetById(colours, 0).getDescription());
		assertEquals(shapes, admin.getCodesetIdInCategory(palette, "Forms"));
		// A codeset without a description is added, and a batch that refuses one codeset still adds the others' code values.
		Codeset plain = codeset(palette, "Plain");
		plain.setDescription(null);
		Codeset hues = codeset(palette, "Hues");
		hues.setCodeValues(Arrays.asList(code(0, "R", "Red")));
		// Bad$ is refused by the name check, yet the batch status is still a success. The refused
		// name appears in the user object, and Hues' nested value Red is stored.
		RequestStatus mixed = admin.addCodesets(Arrays.asList(plain, hues, codeset(palette, "Bad$")), true);
		assertTrue(mixed.isRequestSuccess() && mixed.getUserObject().toString().contains("Bad$"), mixed.getStatusMessage());
		assertEquals("Red", admin.getCodeValues(admin.getCodesetIdInCategory(palette, "Hues"), 0).get(0).getValue());
		// A null description is stored and read back as null, not turned into an empty string.
		assertEquals(null, admin.getCodesetInCategory(palette, "Plain", 0).getDescription());

		// Four delete forms, used in turn: Colours in its current version, Shapes in all versions,
		// Sizes by name, and then the rest of the category (Tones, Plain, Hues). After them, the
		// category lists nothing.
		ok(admin.deleteCodeset(colours, APIConstants.VersionMode.CURRENT_VERSION));
		ok(admin.deleteCodesetsByIds(Arrays.asList(shapes), APIConstants.VersionMode.ALL_VERSIONS));
		ok(admin.deleteCodesetsByCategoryId(palette, Arrays.asList("Sizes"), APIConstants.VersionMode.CURRENT_VERSION));
		ok(admin.deleteCodesetsByCategory(palette, APIConstants.VersionMode.ALL_VERSIONS));
		assertTrue(admin.getCodesetsByCategoryId(palette, 0).isEmpty());
	}

	// ---- code values ----

	@Test
	void codeValuesAreAddedReadUpdatedDeletedAndRestored() {
		int units = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Units")));
		int lengths = id(admin.addCodeset(codeset(units, "Lengths"), false));
		// The id is kept for the JSON update further on.
		int metre = id(admin.addCodeValue(code(lengths, "M", "Metre"), false));
		CodeValue km = code(lengths, "KM", "Kilometre");
		km.setExtendedProperties(Arrays.asList(property("System", "SI"), property("Factor", "1000")));
		// KM carries two extended properties, added because the flag is true; the code values keep
		// insertion order M, KM, CM.
		ok(admin.addCodeValues(Arrays.asList(km, code(lengths, "CM", "Centimetre")), true));
		int withProperties = APIConstants.CSMFillOptions.CODE_VALUE_EXTENDED_PROPERTIES.toInt();
		// get(1) is KM, and its properties come back in the order they were given: System, then
		// Factor.
		List<KeyValue> properties = admin.getCodeValues(lengths, withProperties).get(1).getExtendedProperties();
		assertEquals("System=SI Factor=1000", properties.stream().map(p -> p.getKey() + "=" + p.getValue()).collect(Collectors.joining(" ")));
		CodeValue kilometre = admin.getCodeValues(lengths, withProperties).get(1);
		// The Factor property object that was read back gets a new value and is sent with a new
		// Symbol key. System is not sent yet stays, so the update merges properties by key instead
		// of replacing the whole set.
		properties.get(1).setValue("1E3");
		kilometre.setExtendedProperties(Arrays.asList(properties.get(1), property("Symbol", "km")));
		ok(admin.updateCodeValuesWithProperties(Arrays.asList(kilometre), true));
		assertEquals("System=SI Factor=1E3 Symbol=km", admin.getCodeValues(lengths, withProperties).get(1).getExtendedProperties()
				.stream().map(p -> p.getKey() + "=" + p.getValue()).collect(Collectors.joining(" ")));
		// "symbol" differs from the stored "Symbol" only in case and is refused as an existing
		// key. The message is the code value id, "--", then the reason.
		kilometre.setExtendedProperties(Arrays.asList(property("symbol", "KM")));
		fails(kilometre.getId() + "--some of given keys are already existed", admin.updateCodeValueWithProperties(kilometre, true));
		// The batch is sent again with the value changed to Kilo and the refused property still
		// attached. The whole update is refused, so the stored value stays Kilometre and the
		// properties stay as they were.
		kilometre.setValue("Kilo");
		assertFalse(admin.updateCodeValuesWithProperties(Arrays.asList(kilometre), true).isRequestSuccess());
		CodeValue kept = admin.getCodeValues(lengths, withProperties).get(1);
		assertEquals("Kilometre System=SI Factor=1E3 Symbol=km", kept.getValue() + " " + kept.getExtendedProperties().stream()
				.map(p -> p.getKey() + "=" + p.getValue()).collect(Collectors.joining(" ")));
		List<CodeValue> values = admin.getCodeValues(lengths, 0);
		assertEquals(Arrays.asList("M", "KM", "CM"), values.stream().map(CodeValue::getName).collect(Collectors.toList()));
		// Looks the codeset up by category and name and returns the same three values.
		assertEquals(3, admin.getCodeValuesByCategory(units, "Lengths", 0).size());
		assertTrue(admin.getCodeValuesByNameAs(units, "Lengths", "json").contains("Kilometre"));
		int kmId = values.get(1).getId();
		int cm = values.get(2).getId();

		// The objects read here are edited and sent back through the single, batch,
		// with-properties and JSON update forms in turn.
		CodeValue m = values.get(0);
		m.setValue("Meter");
		ok(admin.updateCodeValue(m));
		values.get(1).setValue("Kilometer");
		values.get(2).setValue("Centimeter");
		ok(admin.updateCodeValues(values.subList(1, 3)));
		m.setDescription("SI base unit");
		ok(admin.updateCodeValueWithProperties(m, false));
		// The JSON form names the id and codesetId fields, and its response text is the serialized
		// status, so success is checked by text.
		assertTrue(admin.updateCodeValueJson("{\"id\":" + metre + ",\"codesetId\":" + lengths
				+ ",\"name\":\"M\",\"value\":\"Metres\",\"description\":\"\",\"active\":true}", false, "json")
				.contains("\"requestSuccess\":true"));
		assertEquals(Arrays.asList("Metres", "Kilometer", "Centimeter"),
				admin.getCodeValues(lengths, 0).stream().map(CodeValue::getValue).collect(Collectors.toList()));
		// The codeset is read as JSON, the first element of its Output array is edited, and the
		// whole array is sent back, a round trip through the same format.
		JSONArray sent = new JSONObject(admin.getCodeValuesByCodesetAs(lengths, "json")).getJSONArray("Output");
		sent.getJSONObject(0).put("value", "Meters");
		assertTrue(admin.updateCodeValuesJson(sent.toString(), false, "json").contains("\"requestSuccess\":true"));
		assertEquals("Meters", admin.getCodeValues(lengths, 0).get(0).getValue());

		// Delete mode DELETE is logical: KM and CM both show up among the logically deleted
		// values, and after restoring KM, M and KM are active again.
		ok(admin.deleteCodeValue(kmId, APIConstants.DeleteMode.DELETE));
		ok(admin.deleteCodeValues(Arrays.asList(cm), APIConstants.DeleteMode.DELETE));
		assertEquals(2, admin.getLogicalDeletedCodeValues(lengths).size());
		ok(admin.restoreCodeValues(Arrays.asList(kmId)));
		assertEquals(2, admin.getCodeValues(lengths, 0).size());
		// PURGE removes every code value of the codeset, logically deleted ones included. Reading
		// the codeset afterwards throws "Given codeset is empty".
		ok(admin.deleteCodesetCodeValues(lengths, APIConstants.DeleteMode.PURGE));
		assertTrue(admin.getLogicalDeletedCodeValues(lengths).isEmpty());
		refused(Exception.class, "Given codeset is empty", () -> admin.getCodeValues(lengths, 0));

		// Code values given without description, user defined field, system or environment name (null)
		int areas = id(admin.addCodeset(codeset(units, "Areas"), false));
		// Are is added with a null description and a null user-defined field, and the add
		// succeeds.
		CodeValue are = code(areas, "A", "Are");
		are.setDescription(null);
		are.setUserDefinedField1(null);
		ok(admin.addCodeValue(are, false));
		CodeValue hectare = code(areas, "HA", "Hectare");
		hectare.setSystemName(null);
		hectare.setSystemEnvironmentName(null);
		hectare.setExtendedProperties(Arrays.asList(property("System", "SI")));
		// The same object is sent twice. The second copy is reported under INVALID_IDS with the
		// codeset id, while the first copy is added with its property at index 1, after Are.
		RequestStatus twice = admin.addCodeValues(Arrays.asList(hectare, hectare), true);
		assertEquals("[" + areas + " - Duplicate codevalues found in the given codeset id]",
				((Map<?, ?>) twice.getUserObject()).get("INVALID_IDS").toString());
		assertEquals("System=SI", admin.getCodeValues(areas, withProperties).get(1).getExtendedProperties().stream()
				.map(p -> p.getKey() + "=" + p.getValue()).collect(Collectors.joining(" ")));
		// all added and no property rejected: the status carries the added code values
		assertInstanceOf(List.class, admin.addCodeValues(Arrays.asList(code(areas, "CA", "Centiare")), true).getUserObject());
	}

	// ---- environments ----

	@Test
	void environmentsAreAddedReadRenamedAndDeleted() throws SQLException {
		// Adds one environment singly and three in a batch, all looked up by name afterwards.
		ok(admin.addEnvironment(environment("Dev")));
		ok(admin.addEnvironments(Arrays.asList(environment("Test"), environment("Prod"), environment("Stage"))));
		// The lookup is given "dev" and finds "Dev", so environment names are matched without
		// regard to case.
		int dev = admin.getEnvironmentIdByName("dev");
		assertEquals("Dev", admin.getEnvironmentName(dev));
		assertEquals("Dev", admin.getEnvironmentById(dev).getName());
		// containsAll is used because environments added by other tests are also listed.
		assertTrue(admin.getEnvironments().stream().map(CSMEnvironment::getName).collect(Collectors.toList())
				.containsAll(Arrays.asList("Dev", "Test", "Prod", "Stage")));
		assertTrue(admin.getEnvironmentIdAs("Prod", "json").contains("\"Environment Id\":\""));

		// The deployer holds only the edit and view keys, yet the JSON update renames the
		// environment and records the deployer as the last modifier.
		CodesetService deployer = user("deployer", CM + "pubenv.edit", CM + "pubenv.view");
		assertTrue(deployer.updateEnvironmentAs("{\"id\":" + dev + ",\"name\":\"Development\"}", "json").contains("\"requestSuccess\":true"));
		assertEquals(dev, admin.getEnvironmentIdByName("Development"));
		assertEquals("deployer", admin.getEnvironmentById(dev).getAuditHistory().getLastModifiedBy());

		// Uses three delete forms: by id, by name, and a list of ids. A lookup of a deleted name
		// then throws a DaoException whose message names it.
		ok(admin.deleteEnvironment(dev));
		ok(admin.deleteEnvironmentByName("Test"));
		ok(admin.deleteEnvironments(Arrays.asList(admin.getEnvironmentIdByName("Prod"), admin.getEnvironmentIdByName("Stage"))));
		refused(DaoException.class, "Environment Stage does not exist", () -> admin.getEnvironmentIdByName("Stage"));
	}

	// ---- lifecycle ----

	@Test
	void codesetsAreVersionedPublishedClonedAndRetired() throws SQLException {
		int lifecycle = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Lifecycle")));
		int archive = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Archive")));
		// Status gets two values and Priority one, so the versions made from them can be told
		// apart by their value counts.
		int status = codesetWithValues(lifecycle, "Status", "A", "Active", "I", "Inactive");
		int priority = codesetWithValues(lifecycle, "Priority", "H", "High");
		ok(admin.addEnvironments(Arrays.asList(environment("Live"), environment("Edge"))));
		CSMEnvironment live = admin.getEnvironmentById(admin.getEnvironmentIdByName("Live"));
		CSMEnvironment edge = admin.getEnvironmentById(admin.getEnvironmentIdByName("Edge"));

		// Versioning returns the new codeset's id and marks the original PASSIVE. The new version
		// is found at 1.01, one step of 0.01 above the first version's 1, and it carries both code
		// values.
		int status2 = id(admin.versionCodeset(change(status, "v2")));
		ok(admin.versionCodesets(Arrays.asList(change(priority, "v2"))));
		assertEquals(APIConstants.Status.PASSIVE, admin.getCodesetById(status, 0).getStatus());
		assertEquals(status2, admin.getCodesetByVersion(lifecycle, "Status", 1.01f, 0).getId());
		assertEquals(2, admin.getCodesetById(status2, APIConstants.CSMFillOptions.CODE_VALUES.toInt()).getCodeValues().size());
		// Priority's new id is found by name because the batch status is only checked for success.
		// The published list later confirms this id.
		int priority2 = admin.getCodesetIdInCategory(lifecycle, "Priority");

		// Publishing replaces the label v2 with r1 and records the environments in the order
		// given: Live, then Edge.
		ok(admin.publishCodeset(change(status2, "r1", live, edge)));
		assertEquals("r1", admin.getCodesetById(status2, 0).getVersionLabel());
		assertEquals(Arrays.asList("Live", "Edge"), admin.getCodesetById(status2, 0).getEnvironments().stream()
				.map(CSMEnvironment::getName).collect(Collectors.toList()));
		ok(admin.publishCodesets(Arrays.asList(change(priority2, "r1", live))));
		assertEquals(Arrays.asList(status2, priority2),
				admin.getPublishedCodesets(live.getId()).stream().map(Codeset::getId).collect(Collectors.toList()));
		// assigned to every category, without the publish permission
		CodesetService assistant = user("assistant", "CSM_CODESET_CATEGORY", CM + "entcds.cats.codeset.view");
		fails("You Dont have permission(s) for: unPublishCodeset or you not assigned", assistant.unpublishCodeset(status2));
		assertEquals("[" + priority2 + " - You Dont have permission(s) for: unPublishCodeset or you not assigned]",
				((Map<?, ?>) assistant.unpublishCodesets(Arrays.asList(priority2)).getUserObject()).get("INVALID_IDS").toString());
		ok(admin.unpublishCodeset(status2));
		ok(admin.unpublishCodesets(Arrays.asList(priority2)));

		// Status v2 is cloned into Archive twice, once with each flag value. The Status codeset
		// found there holds both code values.
		ok(admin.cloneCodeset(status2, false, archive));
		ok(admin.cloneCodeset(status2, true, archive));
		assertEquals(2, admin.getCodesetById(admin.getCodesetIdInCategory(archive, "Status"), 1).getCodeValues().size());
		// the version label is optional
		int copy2 = id(admin.versionCodeset(change(admin.getCodesetIdInCategory(archive, "Status"), null)));
		ok(admin.publishCodeset(change(copy2, null, live)));

		// After retiring Status v2 and Priority v2, all four Lifecycle codesets (two versions of
		// each) count as retired. Retiring an already retired codeset fails.
		ok(admin.retireCodeset(status2));
		ok(admin.retireCodesets(Arrays.asList(priority2)));
		fails("Failed to Retire Codesets", admin.retireCodesets(Arrays.asList(priority2)));
		assertEquals(4, admin.getRetiredCodesets(lifecycle).size());
		assertTrue(admin.getAllRetiredCodesetsAs("json").contains("\"name\":\"Priority\""));
		// At least four accessible codesets are expected, since other tests add more to the shared
		// database.
		assertTrue(admin.getAccessibleCodesets().size() >= 4);
	}

	// ---- root categories ----

	@Test
	void rootCategoriesAreFoundForCategoriesCodesetsAndCodeValues() {
		// Health is a root category with Blood under it, and Groups lives in Blood, so every
		// lookup below should climb to Health.
		int root = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Health")));
		int sub = id(admin.addNamedCategory(Category.Type.ENTERPRISE_CODESETS, root, "Blood"));
		int groups = codesetWithValues(sub, "Groups", "A", "A", "B", "B");
		List<Integer> codes = admin.getCodeValues(groups, 0).stream().map(CodeValue::getId).collect(Collectors.toList());
		// getRootCategoryId is static and takes an object type to say whether the id belongs to a
		// category, a codeset or a code value.
		assertEquals(root, CodesetService.getRootCategoryId(sub, AMMObjectTypes.CSM_CODESET_CATEGORY_ID));
		assertEquals(root, CodesetService.getRootCategoryId(groups, AMMObjectTypes.CSM_CODESET_ID));
		assertEquals(root, CodesetService.getRootCategoryId(codes.get(0), AMMObjectTypes.CSM_CODE_VALUE_ID));
		// Groups the code value ids by root category, keeping them in the order given. An unknown
		// codeset id gives 0 instead of throwing.
		Map<Integer, List<Integer>> byRoot = CodesetService.getRootCategoryIdsByCodeValueIds(codes);
		assertEquals(codes, byRoot.get(root));
		assertEquals(0, CodesetService.getRootCategoryId(99999, AMMObjectTypes.CSM_CODESET_ID));
	}

	// ---- Excel export ----

	@Test
	void codeValuesAndCodesetsAreExportedToExcel() throws IOException, SQLException {
		int fruit = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Fruit")));
		int berries = id(admin.addNamedCategory(Category.Type.ENTERPRISE_CODESETS, fruit, "Berries"));
		// Apples sits directly in Fruit, while Cherries sits in the subcategory Berries.
		int apples = codesetWithValues(fruit, "Apples", "GS", "Granny Smith", "PL", "Pink Lady");
		codesetWithValues(berries, "Cherries", "MO", "Morello");

		// Three rows are expected: the header, then GS and PL, each row starting with the codeset
		// name.
		List<String> values = exported(admin.exportCodeValues(apples));
		assertTrue(values.get(0).startsWith("CODESET_NAME|CODE_NAME|CODE_VALUE|CODE_DESCRIPTION|"), values.get(0));
		assertTrue(values.get(1).startsWith("Apples|GS|Granny Smith|"), values.get(1));
		assertEquals(3, values.size());
		// The category export includes subcategories. Each row reads category, codeset,
		// description, version, status, code name, value and description.
		List<String> tree = exported(admin.exportCategoryCodesets(fruit));
		assertTrue(tree.contains("Fruit|Apples|Apples of things|1.00|ACTIVE|PL|Pink Lady|Pink Lady as a unit|"), tree.toString());
		assertTrue(tree.contains("Berries|Cherries|Cherries of things|1.00|ACTIVE|MO|Morello|Morello as a unit|"), tree.toString());
		// Three rows mean the header plus the two Apples values, with Cherries from Berries left
		// out, so the level export covers only the category's own codesets.
		assertEquals(3, exported(admin.exportCategoryLevelCodesets(fruit)).size());
		// The header is skipped with subList(1, ...), and containsAll is used because other tests'
		// codesets are exported too.
		assertTrue(exported(admin.exportAllCodesets()).containsAll(tree.subList(1, tree.size())));
		// granted every category by a codeset-category permission without an object, not by com.ads.master
		CodesetService exporter = user("exporter", CM + "entcds.exportall", "CSM_CODESET_CATEGORY");
		assertTrue(exported(exporter.exportAllCodesets()).containsAll(tree.subList(1, tree.size())));
		// The JSON form returns the status text, which contains the output path key.
		assertTrue(admin.exportCodeValuesAs(apples, "json").contains("OUTPUT_FILE_PATH"));
	}

	// ---- Excel import ----

	@Test
	void codesetsAndCodeValuesAreImportedFromExcel() throws IOException {
		int animals = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Animals")));
		// The first row is the header that names the columns. The codeset name column tells the
		// importer which codeset each code value goes into, creating Cats and Dogs.
		ImportHelper animalsBook = workbook("animals",
				new String[] { "CODESET_NAME", "CODE_NAME", "CODE_VALUE", "CODE_DESCRIPTION", "ACTIVE_FLAG" },
				new String[] { "Cats", "LI", "Lion", "Big cat", "Y" }, new String[] { "Cats", "TI", "Tiger", "Striped", "Y" },
				new String[] { "Dogs", "WO", "Wolf", "Wild", "N" });
		ok(admin.importCodesetsFromExcel(animals, animalsBook));
		ok(admin.importCodesetsFromExcel(animals, animalsBook)); // the values already there are not added again
		int cats = admin.getCodesetIdInCategory(animals, "Cats");
		assertEquals(Arrays.asList("Lion", "Tiger"),
				admin.getCodeValues(cats, 0).stream().map(CodeValue::getValue).collect(Collectors.toList()));
		// ACTIVE_FLAG "N" imports Wolf as inactive, while "Y" imports the cats as active.
		assertFalse(admin.getCodeValues(admin.getCodesetIdInCategory(animals, "Dogs"), 0).get(0).isActive());
		// One row with an empty CODE_NAME makes the whole import fail with this message.
		fails("Codevalues import failed", admin.importCodesetsFromExcel(animals, workbook("nameless",
				new String[] { "CODESET_NAME", "CODE_NAME", "CODE_VALUE" }, new String[] { "Cats", "", "Lynx" })));

		int bigCats = id(admin.addCodeset(codeset(animals, "Big cats"), false));
		// The Cats export is imported into Big cats twice and still gives only LI and TI, so
		// existing values are skipped here as well.
		ImportHelper catsBook = relative(admin.exportCodeValues(cats));
		ok(admin.importCodeValues(bigCats, catsBook));
		ok(admin.importCodeValues(bigCats, catsBook));
		assertEquals(Arrays.asList("LI", "TI"),
				admin.getCodeValues(bigCats, 0).stream().map(CodeValue::getName).collect(Collectors.toList()));
		int wild = id(admin.addCodeset(codeset(animals, "Wild"), false));
		// The JSON names the ImportHelper fields filePath and filePathType. A book with only code
		// name and value columns is enough for a codeset-level import.
		assertTrue(admin.importCodeValuesAs(wild, "{\"filePath\":\"" + workbook("wild", new String[] { "CODE_NAME", "CODE_VALUE" },
				new String[] { "FX", "Fox" }).getFilePath() + "\",\"filePathType\":\"ABSOLUTE\"}", "json").contains("\"requestSuccess\":true"));
		assertEquals("FX=Fox", admin.getCodeValues(wild, 0).stream().map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining(" ")));
	}

	// ---- codesets on nodes ----

	@Test
	void codesetsAreAssignedToAColumnAndGiveItsValidValues() throws SQLException {
		// Builds the chain system 700, environment 701, table 702, column 703 directly in the
		// tables; the column is the node the codesets are assigned to.
		sql("INSERT INTO SM_SYSTEMS (SYSTEM_ID, SYSTEM_NAME) VALUES (?, ?)", 700, "Shop");
		sql("INSERT INTO SM_ENVIRONMENTS (ENVIRONMENT_ID, SYSTEM_ID, ENVIRONMENT_NAME) VALUES (?, ?, ?)", 701, 700, "Prod");
		sql("INSERT INTO SM_TABLES (TABLE_ID, ENVIRONMENT_ID, TABLE_NAME) VALUES (?, ?, ?)", 702, 701, "ORDERS");
		sql("INSERT INTO SM_COLUMNS (COLUMN_ID, TABLE_ID, COLUMN_NAME) VALUES (?, ?, ?)", 703, 702, "STATE");
		int orders = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Orders")));
		int states = codesetWithValues(orders, "States", "N", "New", "S", "Shipped");
		int channels = codesetWithValues(orders, "Channels", "W", "Web");
		int kinds = codesetWithValues(orders, "Kinds", "R", "Retail");
		Node.NodeType column = Node.NodeType.SM_COLUMN;

		// Uses three assign forms: a codeset object, a list of objects, and a list of ids with the
		// flag false. The assigned codesets come back in assignment order.
		ok(admin.assignCodeset(column, 703, admin.getCodesetById(states, 0)));
		ok(admin.assignCodesets(column, 703, Arrays.asList(admin.getCodesetById(channels, 0))));
		ok(admin.assignCodesetIds(column, 703, Arrays.asList(kinds), false));
		assertEquals(Arrays.asList(states, channels, kinds),
				admin.getCodesetsForUser(column, 703).stream().map(Codeset::getId).collect(Collectors.toList()));
		// Four is 2 (States) + 1 (Channels) + 1 (Kinds) code values.
		assertEquals(4, admin.getAssignedCodesetsForUser(column, 703, APIConstants.CSMFillOptions.CODE_VALUES.toInt()).stream()
				.mapToInt(codeset -> codeset.getCodeValues().size()).sum());
		// Valid values are the assigned codesets' code values, flattened in assignment order.
		assertEquals(Arrays.asList("New", "Shipped", "Web", "Retail"),
				admin.getValidValues(column, 703, 0).stream().map(CodeValue::getValue).collect(Collectors.toList()));
		assertTrue(admin.getValidValuesAs("SM_COLUMN", 703, 0, "json").contains("Shipped"));
		// With the flag true, the listed codesets are removed rather than added, as the JSON form
		// with Channels shows later, leaving only States.
		ok(admin.assignCodesetIds(column, 703, Arrays.asList(kinds), true));
		// Removes every assignment, after which reading the node's codesets throws "Assigned
		// Codesets doesn't exists".
		assertTrue(admin.unassignExistingCodesetsAs("SM_COLUMN", 703, "json").contains("\"requestSuccess\":true"));
		refused(Exception.class, "Assigned Codesets doesn't exists", () -> admin.getCodesetsForUser(column, 703));
		// Note the argument order: assignCodesetAs takes the format first, while assignCodesetsAs
		// takes it last.
		assertTrue(admin.assignCodesetAs("json", "SM_COLUMN", 703, "{\"id\":" + states + "}").contains("\"requestSuccess\":true"));
		assertTrue(admin.assignCodesetsAs("SM_COLUMN", 703, "[{\"id\":" + channels + "}]", false, "json")
				.contains("\"requestSuccess\":true"));
		assertEquals(2, admin.getCodesetsForUser(column, 703).size());
		assertTrue(admin.assignCodesetsAs("SM_COLUMN", 703, "[{\"id\":" + channels + "}]", true, "json").contains("\"requestSuccess\":true"));
		assertEquals(Arrays.asList(states), admin.getCodesetsForUser(column, 703).stream().map(Codeset::getId).collect(Collectors.toList()));
	}

	@Test
	void codesetsAreAssignedToAGlossaryTerm() throws SQLException {
		// The catalog row takes its object type from AMMObjectTypes, parsed to an int, and term
		// 801 is placed in catalog 800.
		sql("INSERT INTO BG_CATALOGS (CATEGORY_ID, CATEGORY_NAME, OBJECT_TYPE_ID) VALUES (?, ?, ?)", 800, "Glossary",
				Integer.parseInt(AMMObjectTypes.BGM_TERM_CATALOG_ID));
		sql("INSERT INTO BUSINESS_TERMS (BUS_TERM_ID, CATEGORY_ID, BUS_TERM_NAME) VALUES (?, ?, ?)", 801, 800, "Currency");
		int money = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Money")));
		int currencies = codesetWithValues(money, "Currencies", "EUR", "Euro", "USD", "Dollar");
		int coins = codesetWithValues(money, "Coins", "C1", "Cent");
		Node.NodeType term = Node.NodeType.BGM_TERM;

		ok(admin.assignCodeset(term, 801, admin.getCodesetById(currencies, 0)));
		ok(admin.assignCodesets(term, 801, Arrays.asList(admin.getCodesetById(coins, 0))));
		assertEquals(2, admin.getCodesetsForUser(term, 801).size());
		assertEquals(3, admin.getAssignedCodesetsForUser(term, 801, APIConstants.CSMFillOptions.CODE_VALUES.toInt()).stream()
				.mapToInt(codeset -> codeset.getCodeValues().size()).sum());
		// Valid values for the term list Currencies' Euro and Dollar first, then Coins' Cent.
		assertEquals(Arrays.asList("Euro", "Dollar", "Cent"),
				admin.getValidValues(term, 801, 0).stream().map(CodeValue::getValue).collect(Collectors.toList()));
		ok(admin.unassignExistingCodesets(term, 801));
		// An unknown node id is refused in the status with "Invalid nodeId", not thrown.
		fails("Invalid nodeId", admin.assignCodesetIds(term, 999, Arrays.asList(coins), false));
	}

	// ---- the checks ----

	@Test
	void blankNamesAndRejectedCharactersAreRefused() {
		Category.Type enterprise = Category.Type.ENTERPRISE_CODESETS;
		// Blank names are refused as mandatory, and other characters are refused by the name
		// check; hyphen and underscore are the allowed exceptions named in the messages.
		fails("Category name is mandatory.", admin.addCategory(category(enterprise, 0, "")));
		fails("Category name does not allow special characters except hyphen(-) and underscore(_).",
				admin.addCategory(category(enterprise, 0, "A/B")));
		int checks = id(admin.addCategory(category(enterprise, 0, "Checks")));
		fails("Codeset name is mandatory", admin.addCodeset(codeset(checks, ""), false));
		fails("Codeset name will not allow special characters except hyphen(-) and underscore(_)",
				admin.addCodeset(codeset(checks, "Sizes*"), false));
		// A single space counts as blank for an environment name, as it does for a code name.
		fails("Environment name is mandatory", admin.addEnvironment(environment(" ")));
		fails("Environment name will not allow special characters except hyphen(-) and underscore(_)",
				admin.addEnvironment(environment("QA#1")));
		int sizes = id(admin.addCodeset(codeset(checks, "Sizes"), false));
		fails("Code name is mandatory", admin.addCodeValue(code(sizes, " ", "Small"), false));
		// A tilde anywhere in a code value is refused.
		fails("Code Value should not contain Tilde(~)", admin.addCodeValue(code(sizes, "S", "Small~"), false));
		// Returns a map of problems. "a/b" is refused for its slash, and "Grade" is reported as a
		// duplicate of "grade", so keys are compared without case and the later copy is the one
		// named.
		assertEquals("[a/b-Key does not support slash(/). Please remove the slash and proceed, Grade-Duplicate Key Name Found]",
				admin.validateKeyValues(Arrays.asList(property("a/b", "x"), property("grade", "1"), property("Grade", "2")))
						.get("INVALID_IDS").toString());
	}

	@Test
	void unknownIdsAreRefused() {
		// Unknown ids are reported two ways: reads throw, with a plain Exception or a
		// DaoException, while writes return a failed status. The exact texts differ per call.
		refused(Exception.class, "Invalid Codeset Id", () -> admin.getCodesetById(99999, 0));
		fails("Invalid category id", admin.deleteCategory(Category.Type.ENTERPRISE_CODESETS, 99999));
		fails("Category id 99999 does not exist's", admin.addCodeset(codeset(99999, "Lost"), false));
		refused(DaoException.class, "Environment id 99999 does not exist", () -> admin.getEnvironmentById(99999));
		fails("Invalid codeset id", admin.assignCodeset(Node.NodeType.SM_COLUMN, 1, codeset(1, "Lost")));
		fails("Codevalue doesn't exists with the given codevalueId 99999", admin.deleteCodeValue(99999, APIConstants.DeleteMode.DELETE));
	}

	@Test
	void duplicatesAreRefused() {
		Category.Type enterprise = Category.Type.ENTERPRISE_CODESETS;
		// A differently cased "twice" at the same level is refused as already existing.
		int twice = id(admin.addCategory(category(enterprise, 0, "Twice")));
		fails("twice already exists", admin.addCategory(category(enterprise, 0, "twice")));
		// When two entries in one batch share a name, both are reported, not only the second.
		RequestStatus both = admin.addCategories(Arrays.asList(category(enterprise, twice, "Same"), category(enterprise, twice, "Same")));
		assertEquals("[Same--same category name found in the list, Same--same category name found in the list]",
				((Map<?, ?>) both.getUserObject()).get("INVALID_IDS").toString());
		int sizes = codesetWithValues(twice, "Sizes", "S", "Small");
		// "SIZES" clashes with Sizes, and the value "small" clashes with "Small" under a different
		// code name, so both checks ignore case.
		fails("Codeset name already exists in the current category", admin.addCodeset(codeset(twice, "SIZES"), false));
		fails("Duplicate codevalue found", admin.addCodeValue(code(sizes, "SM", "small"), false));
		ok(admin.addEnvironment(environment("Twin")));
		fails("Environment name is already exists", admin.addEnvironment(environment("twin")));
	}

	@Test
	void lockedPublishedAndReleasedCodesetsAreKept() throws SQLException {
		int kept = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Kept")));
		int locked = codesetWithValues(kept, "Locked", "L", "Lock");
		// The lock is set directly in the table for guest, and admin's delete, version and publish
		// are all refused on it.
		sql("UPDATE CSM_CODESETS SET CODESET_LOCK_STATUS = 'Y', CODESET_LOCKED_BY = ? WHERE CODESET_ID = ?", "guest", locked);
		fails("You cannot delete locked codeset", admin.deleteCodeset(locked, APIConstants.VersionMode.ALL_VERSIONS));
		fails("You can not version locked codeset", admin.versionCodeset(change(locked, "v2")));
		fails("Cannot publish locked codeset", admin.publishCodeset(change(locked, "r1", environment("Any"))));

		ok(admin.addEnvironment(environment("Shelf")));
		CSMEnvironment shelf = admin.getEnvironmentById(admin.getEnvironmentIdByName("Shelf"));
		int published = codesetWithValues(kept, "Published", "P", "Pub");
		// Once published, the codeset takes no new code values, cannot be deleted, and cannot be
		// published again.
		ok(admin.publishCodeset(change(published, "r1", shelf)));
		fails("Codevalue cannot be added for published codesets", admin.addCodeValue(code(published, "Q", "Queue"), false));
		fails("You cannot delete the given codeset(s) as some of them are published/archive/retired",
				admin.deleteCodeset(published, APIConstants.VersionMode.CURRENT_VERSION));
		fails("Cannot publish already published codeset", admin.publishCodeset(change(published, "r2", shelf)));
		// The environment holding a published codeset cannot be deleted; the batch form reports it
		// under FAILED_IDS and it is still found by name afterwards.
		fails("Environment cannot be deleted as some maps or codesets have been published", admin.deleteEnvironment(shelf.getId()));
		assertEquals("[" + shelf.getId() + " - Environment cannot be deleted as some maps or codesets have been published]",
				((Map<?, ?>) admin.deleteEnvironments(Arrays.asList(shelf.getId())).getUserObject()).get("FAILED_IDS").toString());
		assertEquals(shelf.getId(), admin.getEnvironmentIdByName("Shelf"));
		// Publishing a codeset with no code values is refused.
		fails("Cannot publish empty codeset", admin.publishCodeset(change(id(admin.addCodeset(codeset(kept, "Empty"), false)), "r1", shelf)));

		int released = codesetWithValues(kept, "Released", "R", "Rel");
		// A release-object row naming the codeset with type "CS" is enough to block its deletion.
		sql("INSERT INTO MM_RELEASE_OBJECTS (RELEASE_ID, OBJECT_TYPE, OBJECT_ID) VALUES (?, ?, ?)", 1, "CS", released);
		fails("Codeset can't be deleted as it is used as Release Object", admin.deleteCodeset(released, APIConstants.VersionMode.CURRENT_VERSION));
	}

	@Test
	void usersLackingThePermissionAreRefused() throws SQLException {
		int open = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Open")));
		int closed = id(admin.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Closed")));
		int sizes = codesetWithValues(closed, "Sizes", "S", "Small");
		// Guest holds no keys, and each refusal names the user and the exact permission key
		// checked for that call.
		fails("User guest does not have the permission com.ads.mm.permission.cm.entcds.cats.add",
				guest.addCategory(category(Category.Type.ENTERPRISE_CODESETS, 0, "Mine")));
		fails("User guest does not have the permission com.ads.mm.permission.cm.pubenv.add", guest.addEnvironment(environment("Mine")));
		fails("User guest does not have the permission com.ads.mm.permission.cm.entcds.cats.codeset.code.export", guest.exportCodeValues(sizes));
		refused(Exception.class, "User guest does not have the permission com.ads.mm.permission.cm.entcds.cats.codeset.view",
				() -> guest.getCodesetById(sizes, 0));

		// A viewer assigned to one category sees that one only.
		sql("INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "viewer", "token-viewer");
		// The viewer holds the category view key without an object, plus a CSM_CODESET_CATEGORY
		// row scoped to Open alone.
		sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "viewer", CM + "entcds.cats.view");
		sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?, ?)", "viewer",
				"CSM_CODESET_CATEGORY", 30, open);
		CodesetService viewer = new CodesetService(new CodesetManagerUtil("token-viewer"));
		// Asked for Open and Closed, the list returns only Open, while reading Closed directly
		// throws the view refusal.
		assertEquals(Arrays.asList(open), viewer.getCategories(Category.Type.ENTERPRISE_CODESETS, Arrays.asList(open, closed), 0)
				.stream().map(Category::getId).collect(Collectors.toList()));
		refused(Exception.class, "User viewer does not have the permission com.ads.mm.permission.cm.entcds.cats.view",
				() -> viewer.getCategory(Category.Type.ENTERPRISE_CODESETS, closed, 0));

		// A code value whose codeset the user may not see is reported; the others are deleted.
		int colours = codesetWithValues(open, "Colours", "R", "Red");
		// The cleaner holds the code-value key and is assigned only to Open, so Sizes in Closed is
		// out of reach.
		CodesetService cleaner = user("cleaner", "CSM_CODE_VALUE", CM + "entcds.cats.codeset.code.restore", CM + "entcds.cats.codeset.view");
		sql("INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY, OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?, ?, ?)", "cleaner",
				"CSM_CODESET_CATEGORY", 30, open);
		int small = admin.getCodeValues(sizes, 0).get(0).getId();
		// One value from Colours in Open and one from Sizes in Closed are deleted together. The
		// status is still a success, and only Small's id is reported.
		RequestStatus cleaned = cleaner.deleteCodeValues(Arrays.asList(admin.getCodeValues(colours, 0).get(0).getId(), small),
				APIConstants.DeleteMode.DELETE);
		ok(cleaned);
		// Here INVALID_IDS is a map keyed by code value id, so its key set holds the one refused
		// id, Small's.
		assertEquals("[" + small + "]", ((Map<?, Map<?, ?>>) cleaned.getUserObject()).get("INVALID_IDS").keySet().toString());
	}
}
