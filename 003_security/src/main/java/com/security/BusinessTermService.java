/*
 * Reads and writes rows of BUSINESS_TERMS through BusinessObjectHelper and maps each row to a
 * BusinessTermVo with toVo. Master type names on forms and vos, such as the data classification
 * type, become ids through typeId before they are stored, while reads return the stored ids.
 * Creating a term inserts the main columns, then saves the ten user defined fields by the new id,
 * then the SDI associations, then an audit entry. An update writes all columns in one statement,
 * then the associations and the history. The user details given at construction supply the user id
 * on rows and history entries.
 */
package com.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTermVo;
import com.icc.exceptions.DaoException;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.DatabaseUtil;
import com.icc.util.RequestStatus;

/**
 * Business terms in the repository (BUSINESS_TERMS), read and written for the signed-in user.
 */
class BusinessTermService {

	/**
	 * Ten assignments with ten bind marks, shared by updateUserDefinedFields and
	 * updateBusinessTerm. Any statement that uses this fragment must pass the ten field values in
	 * this order, at the place where the fragment sits in its SQL.
	 */
	private static final String UDF = "USER_DEFINED_FIELD_1 = ?, USER_DEFINED_FIELD_2 = ?, USER_DEFINED_FIELD_3 = ?,"
			+ " USER_DEFINED_FIELD_4 = ?, USER_DEFINED_FIELD_5 = ?, USER_DEFINED_FIELD_6 = ?, USER_DEFINED_FIELD_7 = ?,"
			+ " USER_DEFINED_FIELD_8 = ?, USER_DEFINED_FIELD_9 = ?, USER_DEFINED_FIELD_10 = ?";
	/**
	 * Object type id of terms, parsed once when the class loads; it keys SDI associations,
	 * extended property values and audit history of terms.
	 */
	private static final int TERM_TYPE = Integer.parseInt(AMMObjectTypes.BGM_TERM_ID);

	/**
	 * Null when built with the no-argument constructor, and then userId returns null for every row
	 * and history entry written.
	 */
	private final UserDetails userDetails;

	BusinessTermService() {
		this(null);
	}

	BusinessTermService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The term of that id, null if there is none. */
	static BusinessTermVo getBusinessTerm(int termId) {
		// Unlike the rule service, which returns an empty form, a missing term gives null here, so
		// callers must check for it.
		List<BusinessTermVo> terms = BusinessObjectHelper.query("SELECT * FROM BUSINESS_TERMS WHERE BUS_TERM_ID = ?",
				BusinessTermService::toVo, termId);
		return terms.isEmpty() ? null : terms.get(0);
	}

	/** One page (page numbers from 0) of the terms in these catalogs; all of them without a page size. */
	List<BusinessTermVo> getBusinessTerms(List<Integer> catalogIds, Boolean trash, int pageNumber, int pageSize) {
		// An IN list needs at least one value, so an empty catalog list returns an empty result
		// before any SQL is built.
		if (catalogIds.isEmpty()) {
			return new ArrayList<>();
		}
		// Catalogs match on CATEGORY_ID. The offset is page times size, so page 3 with 10 per page
		// starts at row 30.
		return BusinessObjectHelper.queryPage("SELECT * FROM BUSINESS_TERMS WHERE CATEGORY_ID IN ("
				+ BusinessObjectHelper.marks(catalogIds) + ") ORDER BY BUS_TERM_ID", BusinessTermService::toVo,
				pageNumber * pageSize, pageSize, catalogIds.toArray());
	}

	/** The terms of these ids, from offset on, at most limit of them (all without a limit). */
	List<BusinessTermVo> getTerms(List<String> termIds, int limit, int offset) {
		if (termIds.isEmpty()) {
			return new ArrayList<>();
		}
		// Ids arrive as strings and go through Integer.valueOf, so a non-numeric id throws
		// NumberFormatException before the query runs.
		return BusinessObjectHelper.queryPage("SELECT * FROM BUSINESS_TERMS WHERE BUS_TERM_ID IN ("
				+ BusinessObjectHelper.marks(termIds) + ") ORDER BY BUS_TERM_ID", BusinessTermService::toVo, offset, limit,
				termIds.stream().map(Integer::valueOf).toArray());
	}

	/** The id of the term of that name in the catalog, 0 if none. */
	int getTermId(String catalogId, String name) {
		// Names compare case-insensitively, and a catalogId that is not a number throws
		// NumberFormatException from parseInt.
		List<Integer> ids = BusinessObjectHelper.query(
				"SELECT BUS_TERM_ID FROM BUSINESS_TERMS WHERE CATEGORY_ID = ? AND UPPER(BUS_TERM_NAME) = UPPER(?)",
				rs -> rs.getInt(1), Integer.parseInt(catalogId), name);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/** Success when another term of the catalog has the name. */
	static RequestStatus checkNameExists(String catalogId, String name, String excludedId) {
		// The table and column names tell the shared helper where terms keep their id, catalog and
		// name.
		return BusinessObjectHelper.checkNameExists("BUSINESS_TERMS", "BUS_TERM_ID", "CATEGORY_ID", "BUS_TERM_NAME",
				catalogId, name, excludedId);
	}

	/**
	 * For each entry (a name and an object type id) of the term's type lists, "true" under the
	 * object type's name when the repository has that object type.
	 */
	static Map<String, String> getTypeStatus(JSONObject types) {
		// A LinkedHashMap keeps entries in the order the JSON keys are visited. Two keys whose
		// values name the same object type produce a single entry.
		Map<String, String> status = new LinkedHashMap<>();
		for (String key : types.keySet()) {
			// The value under each key is taken as an object type id, and the key itself is not
			// stored.
			String name = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, types.getString(key));
			// Ids with no name in the object type masters are skipped, so the map holds only known
			// types, each mapped to "true".
			if (name != null) {
				status.put(name, "true");
			}
		}
		return status;
	}

	/** Adds the term; the status's user object is its id. */
	RequestStatus createBusinessTerm(BusinessTermForm form) {
		try {
			// insert returns the generated id. A DaoException from any of its steps becomes a
			// failed status carrying the exception's message.
			int id = insert(form);
			RequestStatus status = new RequestStatus(true, "Business Term created successfully");
			status.setUserObject(id);
			return status;
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Adds the terms and sets their new ids on the forms. */
	RequestStatus createBusinessTerms(List<BusinessTermForm> forms, boolean commitLater) {
		try {
			// The first failure ends the loop. Terms added before it remain, and the status does
			// not say which form failed.
			for (BusinessTermForm form : forms) {
				form.setBusinessTermId(insert(form));
			}
			return new RequestStatus(true, "Business Terms created successfully");
		} catch (DaoException e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	private int insert(BusinessTermForm form) {
		// STATUS_ID is always written as 1 for a new term. Each master type name becomes an id
		// through typeId, or null when the name or its lookup is null. The SDI flag is stored as 1
		// or 0.
		int id = BusinessObjectHelper.insert("INSERT INTO BUSINESS_TERMS (CATEGORY_ID, BUS_TERM_NAME, DEFINITION, DESCRIPTION,"
				+ " ACRONYM, NOTES, STATUS_ID, DATA_CLASSIFICATION_TYPE_ID, DATA_COLLECTION_TYPE_ID, DATA_OBJECT_TYPE_ID,"
				+ " MEANING_CATEGORY_TYPE_ID, SDI_FLAG, CREATED_BY, CREATED_DATE_TIME) VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)",
				form.getCatalogId(), form.getBusinessTermName(), form.getDefinition(), form.getDescription(), form.getAcronym(),
				form.getNotes(), typeId(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, form.getDataClassificationType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, form.getDataCollectionType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, form.getDataObjectType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, form.getMeaningCategoryType()),
				form.isSdiFlag() ? 1 : 0, userId(), now());
		// The id must be on the form before updateUserDefinedFields runs, because that call
		// updates by it.
		form.setBusinessTermId(id);
		// The status this call returns is not checked, so a failure here does not stop the create.
		updateUserDefinedFields(form);
		BusinessObjectHelper.saveSdiAssociations(TERM_TYPE, id, form.getSdiAssociationList());
		addHistory(id, "CREATE", form.getBusinessTermName());
		return id;
	}

	/** Saves the user defined fields of the form's term. */
	static RequestStatus updateUserDefinedFields(BusinessTermForm form) {
		// The ten field values fill the UDF marks in order and the term id fills the last mark. A
		// count other than 1 means no row had that id.
		int count = BusinessObjectHelper.update("UPDATE BUSINESS_TERMS SET " + UDF + " WHERE BUS_TERM_ID = ?",
				form.getUserDefinedField_1(), form.getUserDefinedField_2(), form.getUserDefinedField_3(),
				form.getUserDefinedField_4(), form.getUserDefinedField_5(), form.getUserDefinedField_6(),
				form.getUserDefinedField_7(), form.getUserDefinedField_8(), form.getUserDefinedField_9(),
				form.getUserDefinedField_10(), form.getBusinessTermId());
		return new RequestStatus(count == 1, count == 1 ? "User defined fields saved" : "No such business term");
	}

	/** Changes the term of the vo's id. */
	RequestStatus updateBusinessTerm(BusinessTermVo vo, boolean audit) {
		// Bind order follows the SQL: nine column values, the SDI flag, the ten UDF values, the
		// modifier, the time, and the id last. Changing UDF or this column list means changing
		// these arguments to match.
		int count = BusinessObjectHelper.update("UPDATE BUSINESS_TERMS SET BUS_TERM_NAME = ?, DEFINITION = ?, DESCRIPTION = ?,"
				+ " ACRONYM = ?, NOTES = ?, DATA_CLASSIFICATION_TYPE_ID = ?, DATA_COLLECTION_TYPE_ID = ?, DATA_OBJECT_TYPE_ID = ?,"
				+ " MEANING_CATEGORY_TYPE_ID = ?, SDI_FLAG = ?, " + UDF + ", LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = ?"
				+ " WHERE BUS_TERM_ID = ?", vo.getBusinessTermName(), vo.getDefinition(), vo.getDescription(), vo.getAcronym(),
				vo.getNotes(), typeId(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, vo.getDataClassificationType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, vo.getDataCollectionType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, vo.getDataObjectType()),
				typeId(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, vo.getMeaningCategoryType()),
				vo.isSdiFlag() ? 1 : 0, vo.getUserDefinedField_1(), vo.getUserDefinedField_2(), vo.getUserDefinedField_3(),
				vo.getUserDefinedField_4(), vo.getUserDefinedField_5(), vo.getUserDefinedField_6(), vo.getUserDefinedField_7(),
				vo.getUserDefinedField_8(), vo.getUserDefinedField_9(), vo.getUserDefinedField_10(), userId(), now(),
				vo.getBusinessTermId());
		// When no row is updated, the SDI associations and the history are left alone.
		if (count != 1) {
			return new RequestStatus(false, "No business term " + vo.getBusinessTermId());
		}
		BusinessObjectHelper.saveSdiAssociations(TERM_TYPE, vo.getBusinessTermId(), vo.getSdiAssociationList());
		addHistory(vo.getBusinessTermId(), "UPDATE", vo.getBusinessTermName());
		return new RequestStatus(true, "Business Term updated successfully");
	}

	/** Changes the terms; stops at the first that fails. */
	RequestStatus updateBusinessTerms(List<BusinessTermVo> vos, boolean commitLater, boolean audit) {
		for (BusinessTermVo vo : vos) {
			RequestStatus status = updateBusinessTerm(vo, audit);
			// Vos before the failing one stay updated, and the failing vo's own status goes back
			// unchanged.
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, "Business Terms updated successfully");
	}

	/** Deletes the terms with their extended property values and SDI classifications. */
	RequestStatus deleteTerms(List<Integer> termIds) {
		if (termIds.isEmpty()) {
			// An empty list is reported as a failure, not as a successful no-op.
			return new RequestStatus(false, "No business terms to delete");
		}
		String marks = BusinessObjectHelper.marks(termIds);
		int count = BusinessObjectHelper.update("DELETE FROM BUSINESS_TERMS WHERE BUS_TERM_ID IN (" + marks + ")",
				termIds.toArray());
		// Extended property values and SDI rows are removed for every id given, whether or not a
		// term row was deleted.
		BusinessObjectHelper.deleteOfObjects("KV_VALUES", TERM_TYPE, termIds);
		BusinessObjectHelper.deleteOfObjects("SDI_ASSOCIATIONS", TERM_TYPE, termIds);
		// For ids [3, 8] where only 3 exists, count is 1 and the call still reports success.
		return new RequestStatus(count > 0, count > 0 ? "Business Term(s) deleted successfully" : "No such business terms");
	}

	private static Integer typeId(MastersBag.MasterTypes type, String name) {
		// A null name skips the master lookup. When the lookup returns null, the column is stored
		// as NULL, and a non-numeric master id throws NumberFormatException.
		String id = name == null ? null : MastersBag.getId(type, name);
		return id == null ? null : Integer.valueOf(id);
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private void addHistory(int termId, String action, String name) {
		// Each entry records the term name, its id, the term object type and the current user id,
		// written through DatabaseUtil.dataSource.
		AuditHistoryUtil.addHistory(DatabaseUtil.dataSource, name, termId, TERM_TYPE, userId(), action, false);
	}

	/**
	 * getInt returns 0 for NULL, so a type id stored as NULL by typeId reads back as 0. VALID and
	 * SDI_FLAG read as true only for 1. Each row costs one more lookup for its SDI associations.
	 */
	private static BusinessTermVo toVo(ResultSet rs) throws SQLException {
		BusinessTermVo vo = new BusinessTermVo();
		vo.setBusinessTermId(rs.getInt("BUS_TERM_ID"));
		vo.setCatalogId(rs.getInt("CATEGORY_ID"));
		vo.setBusinessTermName(rs.getString("BUS_TERM_NAME"));
		vo.setDefinition(rs.getString("DEFINITION"));
		vo.setDescription(rs.getString("DESCRIPTION"));
		vo.setAcronym(rs.getString("ACRONYM"));
		vo.setNotes(rs.getString("NOTES"));
		vo.setStatusId(rs.getInt("STATUS_ID"));
		vo.setDataClassificationTypeId(rs.getInt("DATA_CLASSIFICATION_TYPE_ID"));
		vo.setDataCollectionTypeId(rs.getInt("DATA_COLLECTION_TYPE_ID"));
		vo.setDataObjectTypeId(rs.getInt("DATA_OBJECT_TYPE_ID"));
		vo.setMeaningCategoryTypeId(rs.getInt("MEANING_CATEGORY_TYPE_ID"));
		vo.setUserDefinedField_1(rs.getString("USER_DEFINED_FIELD_1"));
		vo.setUserDefinedField_2(rs.getString("USER_DEFINED_FIELD_2"));
		vo.setUserDefinedField_3(rs.getString("USER_DEFINED_FIELD_3"));
		vo.setUserDefinedField_4(rs.getString("USER_DEFINED_FIELD_4"));
		vo.setUserDefinedField_5(rs.getString("USER_DEFINED_FIELD_5"));
		vo.setUserDefinedField_6(rs.getString("USER_DEFINED_FIELD_6"));
		vo.setUserDefinedField_7(rs.getString("USER_DEFINED_FIELD_7"));
		vo.setUserDefinedField_8(rs.getString("USER_DEFINED_FIELD_8"));
		vo.setUserDefinedField_9(rs.getString("USER_DEFINED_FIELD_9"));
		vo.setUserDefinedField_10(rs.getString("USER_DEFINED_FIELD_10"));
		vo.setPublish(rs.getString("PUBLISH"));
		vo.setValid(rs.getInt("VALID") == 1);
		vo.setSdiFlag(rs.getInt("SDI_FLAG") == 1);
		vo.setMaturityLevel(rs.getString("MATURITY_LEVEL"));
		vo.setDataValueScore(rs.getString("DATA_VALUE_SCORE"));
		vo.setSdiAssociationList(BusinessObjectHelper.getSdiAssociations(TERM_TYPE, vo.getBusinessTermId()));
		return vo;
	}
}
