/*
 * Reads the first sheet of a workbook, finds the name, path, Definition and Description columns in
 * its header row, and creates one business object per data row through the service for the object
 * type. The target catalog is either the fixed catalogId or one resolved from the row's path by
 * catalogOf. catalogOf looks up each level by name under its parent and creates missing levels
 * through CatalogDao. create counts a row as skipped when its name is already taken in the catalog
 * or creation fails, so the answer reports only counts.
 */
package com.security;

import java.io.File;
import java.util.LinkedList;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONObject;

import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.RequestStatus;

/**
 * Imports a catalog workbook (the layout of the catalog export): one business object per row, with
 * its name, definition and description, into the given catalog or, without one, into the catalog
 * that the row's "Catalog Hierarchy" (or "Path") names, made where it is missing.
 */
class BusinessObjectPublisher {

	/**
	 * This message goes under "List" when the header row lacks a usable name column or the path
	 * column that is needed.
	 */
	static final String WRONG_TEMPLATE = "Excel Header Does Not Match With Default Template, Use The Correct Template";

	/**
	 * Passed to CatalogDao and to each object service that creates the rows.
	 */
	private final UserDetails userDetails;

	BusinessObjectPublisher(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * Imports the rows; the answer holds "isSuccess" and, under "List", what was done. Objects whose
	 * name the catalog already has are skipped.
	 */
	JSONObject importFile(int catalogId, int catalogTypeId, int objectTypeId, String filePath, UserDetails user,
			Object connection, Object options) throws Exception {
		JSONObject result = new JSONObject();
		// The file is opened with no password and read-only.
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			LinkedList<String> headers = new ExcelSheetReader().getHeaderNames(sheet.getRow(0));
			// indexOf gives -1 for a missing header, so max picks whichever of the two headers is
			// present. When both are present, the later column wins.
			int pathColumn = Math.max(headers.indexOf("Catalog Hierarchy"), headers.indexOf("Path"));
			int nameColumn = -1;
			// The last header ending in " Name" wins, apart from "Catalog Name". For headers
			// Catalog Name, Term Name it picks index 1.
			for (int i = 0; i < headers.size(); i++) {
				if (headers.get(i).endsWith(" Name") && !"Catalog Name".equals(headers.get(i))) {
					nameColumn = i;
				}
			}
			// Without a name column there is nothing to import, and without a positive catalogId
			// the path column is required.
			if (nameColumn < 0 || (catalogId <= 0 && pathColumn < 0)) {
				return result.put("List", WRONG_TEMPLATE).put("isSuccess", false);
			}
			int imported = 0;
			int skipped = 0;
			DataFormatter formatter = new DataFormatter();
			// Row 0 is the header and getLastRowNum is inclusive. A missing row is null and is
			// skipped like a blank name.
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				String name = row == null ? "" : formatter.formatCellValue(row.getCell(nameColumn)).trim();
				if (name.isEmpty()) {
					continue;
				}
				// A positive catalogId overrides the path column for every row.
				int target = catalogId > 0 ? catalogId
						: catalogOf(formatter.formatCellValue(row.getCell(pathColumn)), catalogTypeId);
				// These columns are optional; text answers null when the header is absent.
				String definition = text(formatter, row, headers.indexOf("Definition"));
				String description = text(formatter, row, headers.indexOf("Description"));
				if (create(target, objectTypeId, name, definition, description)) {
					imported++;
				} else {
					skipped++;
				}
			}
			return result.put("List", imported + " object(s) imported, " + skipped + " skipped").put("isSuccess", true);
		}
	}

	private static String text(DataFormatter formatter, Row row, int column) {
		return column < 0 ? null : formatter.formatCellValue(row.getCell(column));
	}

	/** The catalog at the path ("Top/Sub"), made with its parents where missing. */
	private int catalogOf(String path, int catalogTypeId) {
		// The walk starts at parent 0 for the top level. For "Top/Sub", Top is found or made under
		// 0, then Sub under Top's id, and Sub's id is answered.
		int parentId = 0;
		CatalogDao catalogDao = new CatalogDao(userDetails);
		// Each level is trimmed, so "Top / Sub" names the same catalogs as "Top/Sub".
		for (String name : path.split("/")) {
			Catalog catalog = CatalogDao.queryCatalogByName(name.trim(), parentId, catalogTypeId);
			if (catalog != null) {
				parentId = catalog.getCatalogId();
			} else {
				BGMCategoryForm form = new BGMCategoryForm();
				form.setParentCategoryId(parentId);
				form.setCategoryName(name.trim());
				form.setCatalogTypeId(catalogTypeId);
				// The new catalog's id comes back as the status's user object and becomes the
				// parent of the next level.
				parentId = (int) catalogDao.createCatalog(form).getUserObject();
			}
		}
		return parentId;
	}

	private boolean create(int catalogId, int objectTypeId, String name, String definition, String description) {
		String catalog = String.valueOf(catalogId);
		String type = String.valueOf(objectTypeId);
		RequestStatus status;
		// Object type ids are compared as strings with the constants. Any type other than term,
		// policy or rule becomes a custom object that carries its type id.
		if (AMMObjectTypes.BGM_TERM_ID.equals(type)) {
			// checkNameExists succeeds when the name is taken, so success here means the row is
			// skipped.
			if (BusinessTermService.checkNameExists(catalog, name, null).isRequestSuccess()) {
				return false;
			}
			BusinessTermForm form = new BusinessTermForm();
			form.setCatalogId(catalogId);
			form.setBusinessTermName(name);
			form.setDefinition(definition);
			form.setDescription(description);
			status = new BusinessTermService(userDetails).createBusinessTerm(form);
		} else if (AMMObjectTypes.BGM_POLICY_ID.equals(type)) {
			if (BusinessPolicyService.checkNameExists(catalog, name, null).isRequestSuccess()) {
				return false;
			}
			BusinessPolicyForm form = new BusinessPolicyForm();
			form.setCatalogId(catalogId);
			form.setName(name);
			form.setDefinition(definition);
			form.setDescription(description);
			status = new BusinessPolicyService(userDetails).createBusinessPolicy(form);
		} else if (AMMObjectTypes.BGM_RULE_ID.equals(type)) {
			if (BusinessRuleService.checkNameExists(catalog, name, null).isRequestSuccess()) {
				return false;
			}
			BusinessRuleForm form = new BusinessRuleForm();
			form.setCatalogId(catalogId);
			form.setName(name);
			form.setDefinition(definition);
			form.setDescription(description);
			status = new BusinessRuleService(userDetails).createBusinessRule(form);
		} else {
			if (CustomObjectService.checkNameExists(catalog, name, null).isRequestSuccess()) {
				return false;
			}
			CustomObjectForm form = new CustomObjectForm();
			form.setCatalogId(catalogId);
			form.setObjectTypeId(objectTypeId);
			form.setName(name);
			form.setDefinition(definition);
			form.setDescription(description);
			status = new CustomObjectService(userDetails).createCustomObject(null, false, form);
		}
		// A failed creation also counts as skipped in importFile.
		return status.isRequestSuccess();
	}
}
