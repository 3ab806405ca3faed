package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.csm.Category;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.users.permissions.AppSecurity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationConstants;
import com.icc.util.ApplicationUtil;
import com.icc.util.Authorizer;
import com.icc.util.LanguageUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the codeset Excel exports and wraps the category add, update and delete calls in JSON or
 * XML replies. Each export writes an .xlsx file into CSM_EXPORTS under the documents base path. On
 * success the reply holds that file's path, relative to the documents base, under
 * OUTPUT_FILE_PATH. codesetManagerUtil must be set before any export runs, since every export
 * starts with a permission check through it.
 */
public class CodesetService {

	/* Static Variables */

	private static final Logger logger = LogManager.getLogger(CodesetService.class);

	/* Instance Variables */

	public CodesetManagerUtil codesetManagerUtil;
	private SimpleDateFormat dateFormat;
	/**
	 * Must be assigned before any of the *As methods is called, because each of them dereferences
	 * it without a null check.
	 */
	private ObjectMapper objectMapper;

	/**
	 * Export codesets belonging to the provided category in Excel format
	 */
	public final RequestStatus exportCategoryCodesets(int categoryId) {
		// Zero and negative ids are rejected here, so they never reach the lookup or the database.
		if (categoryId <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}
		int categoryObjectId;
		// The value returned here is the object id used by the category permission check below. A
		// result of zero or less ends the export with the same message as a bad id.
		if ((categoryObjectId = getCodesetsByCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}

		// permission check
		if ((!PermissionChecker.isPermitted(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryObjectId + "",
				codesetManagerUtil.getUserDetails().getUserId()))
				|| !PermissionChecker.isPermitted(codesetManagerUtil,
						"com.ads.mm.permission.cm.entcds.cats.codeset.export")) {
			// Both the category-level permission and the export permission must hold. The denial
			// always names the export permission, even when the category check was the one that
			// failed.
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.export");
		}

		StringBuilder excel = new StringBuilder();
		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt1 = null, pstmt2 = null;
		ResultSet rs = null;
		Connection con = null;
		Category categoryDetails = null;
		String filePath = "";
		Category.Type categoryType = Category.Type.ENTERPRISE_CODESETS;
		try {
			String defaultLanguage = "English_en_US";
			// The category is looked up before the template is loaded and before any connection is
			// taken, so an unknown category opens nothing. Its name is used later in the output
			// file name.
			if (ApplicationUtil.isNullOrEmpty(categoryDetails = getCategory(categoryType, categoryId,0))) {
				return new RequestStatus(false, "Invalid Codeset Id");
			}
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get connection and collect the category ids
			List<String> categoryIds = new ArrayList<String>();
			// The connection is assigned inline so that the finally block can release it even if
			// creating the statement throws.
			pstmt1 = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.codesetmanager.dao.codesetdao.sltcatidsfromcsmcat");
			pstmt1.setInt(1, categoryId);
			rs = pstmt1.executeQuery();
			while (rs.next()) {
				categoryIds.add(rs.getString("CATEGORY_ID"));
			}
			// The collected ids are joined into one string, for example 4, 7 and 12 become
			// "4,7,12". No rows gives an empty string.
			String categoriesStr = categoryIds.stream().collect(Collectors.joining(","));
			// The first result set and statement are closed before rs is reused for the second
			// query, which runs on the same open connection. pstmt1 is released again in finally
			// to cover a failure that happens before this line.
			ADSConnectionPool.release(rs, pstmt1);
			// get SQL query
			pstmt2 = QueryStatementFactory.createStatement(con,
					"com.icc.reports.module.categorysubcatexportexcel.sltcodesets");
			// set query param
			pstmt2.setString(1, categoriesStr);
			// setSettings
			pstmt2.setFetchSize(1000);
			// execute query
			rs = pstmt2.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			// Every code in the list must have an entry in the property map. A missing one throws
			// a NullPointerException, which the catch below turns into a failed status. Each label
			// is stored under its language code and takes its value from the English_en_US entry.
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			// With pagination ignored, the report fills as one continuous page. Together with one
			// page per sheet, this puts the whole export on a single worksheet.
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
			// The labels are added last, so a label whose code matches one of the fixed parameter
			// names above replaces that parameter.
			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path
			String outputFolder = FilenameUtils
					.normalize(ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
			// create the output file
			File directoryFile = new File(outputFolder);
			// exists() is checked first because mkdirs() returns false for a directory that is
			// already there. mkdirs() also creates any missing parent folders.
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			excel.append(outputFolder).append(ApplicationUtil.AMM_FILE_SEPERATOR);
			excel.append(categoryDetails.getName()).append('_');
			// The millisecond timestamp keeps repeated exports of the same category apart. For
			// example, category Gender gives Gender_Codesets1700000000000.xlsx. Two exports of the
			// same category in the same millisecond share one name.
			excel.append("Codesets").append(new Date().getTime()).append(".xlsx");
			final File jrxlsxFile;
			// An existing file with this name is reused. Files.newOutputStream below truncates it
			// before writing.
			if (!(jrxlsxFile = SaferFile.getInstance(filePath = FilenameUtils.normalize(excel.toString())))
					.exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			// Cell types are not inferred from content, so values keep the form they have in the
			// filled report.
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			// The target file is opened and truncated before the export runs. The workbook is
			// built in memory and copied to disk only after exportReport returns, so an export
			// that fails leaves an empty file behind.
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter jasperTopptExporter = new JRXlsxExporter();
				jasperTopptExporter.setExporterInput(new SimpleExporterInput(filledReport));
				jasperTopptExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				jasperTopptExporter.setConfiguration(xlsxReportConfiguration);
				jasperTopptExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				// The reply carries a path relative to the documents base, never the absolute path
				// on disk.
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			logger.error(ApplicationUtil.escapeJava("Exception Occured while exporting codesets to excel " + categoryId), e);
		} finally {
			// This one call releases the current result set, the second statement and the
			// connection together.
			ADSConnectionPool.release(rs, pstmt2, con);
			ADSConnectionPool.release(pstmt1);
		}
		return requestStatus;
	}

	/**
	 * Export codesets belonging to this category level in Excel format
	 */
	public final RequestStatus exportCategoryLevelCodesets(int categoryId) {
		if (categoryId <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}
		int categoryObjectId;
		// Same validation and permission rules as the category export, but this export checks the
		// category-level export permission instead of the codeset export permission.
		if ((categoryObjectId = getCodesetsByCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) <= 0) {
			return new RequestStatus(Boolean.FALSE, "Invalid Category Id");
		}

		// permission check
		if ((!PermissionChecker.isPermitted(codesetManagerUtil, "CSM_CODESET_CATEGORY", categoryObjectId + "",
				codesetManagerUtil.getUserDetails().getUserId()))
				|| !PermissionChecker.isPermitted(codesetManagerUtil,
						"com.ads.mm.permission.cm.entcds.cats.export")) {
			return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.export");
		}

		StringBuilder excel = new StringBuilder();
		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection con = null;
		Category categoryDetails = null;
		String filePath = "";
		
		Category.Type categoryType = Category.Type.ENTERPRISE_CODESETS;
		try {
			String defaultLanguage = "English_en_US";
			if (ApplicationUtil.isNullOrEmpty(categoryDetails = getCategory(categoryType, categoryId,0))) {
				return new RequestStatus(false, "Invalid Codeset Id");
			}
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get connection and create statement
			pstmt = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.reports.module.categorylevelcodesetexportexcel.sltcatlevelcodesets");
			// set query parameter
			pstmt.setInt(1, categoryId);
			// set setting
			pstmt.setFetchSize(1000);
			// execute query
			rs = pstmt.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);

			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path
			String outputFolder = ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS";
			// create the output file
			File directoryFile = new File(FilenameUtils.normalize(outputFolder));
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			excel.append(outputFolder).append(ApplicationUtil.AMM_FILE_SEPERATOR);
			excel.append(categoryDetails.getName()).append('_');
			excel.append("Codesets").append(new Date().getTime()).append(".xlsx");
			final File jrxlsxFile;
			// filePath keeps the string before normalization, and that string is what gets
			// converted to the relative path in the reply. Only the File object is built from the
			// normalized form.
			if (!(jrxlsxFile = SaferFile.getInstance(FilenameUtils.normalize(filePath = excel.toString())))
					.exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter jasperTopptExporter = new JRXlsxExporter();
				jasperTopptExporter.setExporterInput(new SimpleExporterInput(filledReport));
				jasperTopptExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				jasperTopptExporter.setConfiguration(xlsxReportConfiguration);
				jasperTopptExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			logger.error(ApplicationUtil
					.escapeJava("Exception Occured while exporting category codesets to excel " + categoryId), e);
		} finally {
			ADSConnectionPool.release(rs, pstmt, con);
		}
		return requestStatus;
	}

	/**
	 * Export All codesets <br>
	 * requires the logged in user to have 'com.ads.mm.permission.cm.entcds.exportall'
	 * permission
	 */
	public final RequestStatus exportAllCodesets() {
		// There is no category scope here, so the single export-all permission is the only check.
		if (!PermissionChecker.isPermitted(codesetManagerUtil,
				"com.ads.mm.permission.cm.entcds.exportall")) {
			return codesetManagerUtil
					.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.exportall");
		}

		Map<String, Object> reportParameters = null, labels = new HashMap<>();
		RequestStatus requestStatus = new RequestStatus();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection con = null;

		try {
			String defaultLanguage = "English_en_US";
			File jasperFile;
			if (!(jasperFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "reports"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "CodesetManagerExportAllExcel.jasper")).exists()) {
				return new RequestStatus(false, "File CodesetManagerExportAllExcel Jasper Not Found");
			}
			// load the Jasper file
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(jasperFile);
			// get the user details
			UserDetails userDetails = this.codesetManagerUtil.getUserDetails();
			// create statement
			pstmt = QueryStatementFactory.createStatement(con = ADSConnectionPool.getConnection(),
					"com.icc.report.modules.codesetmanagerexportallexcel.exportall");
			// set query parameters
			pstmt.setString(1, AppSecurity.isPermitted("com.ads.master", userDetails) ? "1" : "0");
			// These two values are the only inputs to the query: a "1" or "0" flag for the
			// com.ads.master permission, and the caller's user id. Different users can therefore
			// get different rows.
			pstmt.setString(2, userDetails.getUserId());
			// setSettings
			pstmt.setFetchSize(1000);
			// execute query
			rs = pstmt.executeQuery();
			// get Language Property
			HashMap<String, HashMap<String, String>> languagePropertyMap = LanguageUtil
					.getAllLanguageProperties();
			// get language code List
			List<String> languageCodes = LanguageCodeList.getCodes();
			languageCodes.forEach(languageCode -> {
				labels.put(languageCode, languagePropertyMap.get(languageCode).get(defaultLanguage));
			});
			// set the parameter
			(reportParameters = new HashMap<>()).put("SUBREPORT_DIR", jasperFile.getParentFile() + "/");
			reportParameters.put("LICENSEDTO", Authorizer.getCompanyName());
			reportParameters.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Corp. All rights reserved");
			reportParameters.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
			reportParameters.putAll(labels);
			// fill the jasper file with parameter and datasource
			JasperPrint filledReport = JasperFillManager.fillReport(jasperReport, reportParameters,
					new JRResultSetDataSource(rs));
			// get the out file path

			String outputFolder = FilenameUtils.normalize(
					ApplicationConstants.API_DOCUMENTS_BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
			// create the output file
			File directoryFile = new File(outputFolder);
			if (!directoryFile.exists() && !directoryFile.mkdirs()) {
				return new RequestStatus(false, "failed to create directory at" + directoryFile.getPath());
			}
			File  jrxlsxFile;
			// The name has no category part, for example Codesets_ALL1700000000000.xlsx. Each run
			// gets a new file unless two runs land in the same millisecond.
			String filePath = FilenameUtils.normalize(
					outputFolder + ApplicationUtil.AMM_FILE_SEPERATOR + "Codesets_ALL" + new Date().getTime() + ".xlsx");
			if (!(jrxlsxFile = SaferFile.getInstance(filePath)).exists() && !jrxlsxFile.createNewFile()) {
				return new RequestStatus(false, "failed to create file at" + jrxlsxFile.getPath());
			}
			SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
			xlsxReportConfiguration.setOnePagePerSheet(Boolean.TRUE);
			xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
			xlsxReportConfiguration.setDetectCellType(Boolean.FALSE);
			xlsxReportConfiguration.setWhitePageBackground(Boolean.FALSE);
			xlsxReportConfiguration.setIgnoreGraphics(Boolean.FALSE);
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					OutputStream outStream = Files.newOutputStream(jrxlsxFile.toPath())) {
				JRAbstractExporter jasperTopptExporter = new JRXlsxExporter();
				jasperTopptExporter.setExporterInput(new SimpleExporterInput(filledReport));
				jasperTopptExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
				jasperTopptExporter.setConfiguration(xlsxReportConfiguration);
				jasperTopptExporter.exportReport();
				baos.writeTo(outStream);
			}

			if (!"".equals(filePath)) {
				filePath = ApplicationUtil.getDocumentRelativePath(filePath.toString());
				Map<String, Object> response = new HashMap<>();
				response.put("OUTPUT_FILE_PATH", filePath);
				requestStatus.setUserObject(response);
				requestStatus.setRequestSuccess(Boolean.TRUE);
				requestStatus.setStatusMessage("Codesets Exported Successfully");
			}
		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			// Only the message is logged here, not the stack trace, unlike the two category
			// exports.
			logger.error("Exception Occured while exporting all codesets to excel :{}", e.getMessage());
		} finally {
			ADSConnectionPool.release(rs, pstmt, con);
		}
		return requestStatus;
	}

	/**
	 * Adds a category given as JSON and returns the result as JSON or XML.
	 */
	public final String addCategoryAs(final String categoryStr, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			// Jackson parse errors are IOExceptions, so malformed input is caught below. Any other
			// runtime exception from the delegate propagates to the caller.
			final Category category = this.objectMapper.readValue(categoryStr, Category.class);
			final RequestStatus requestStatus = this.addCategory(category);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			// The RequestStatus is serialized and parsed again so that it sits under "Output" as a
			// nested JSON object rather than a quoted string.
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoryAs :{}", e.getMessage());
			// On failure, "Output" holds the exception message as plain text instead of a status
			// object, so callers must handle both shapes.
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		// Only "xml", in any letter case, switches to XML. Any other value, including null,
		// returns JSON.
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Adds a category of the given type under the given parent and returns the result as JSON or XML.
	 */
	public final String addCategoryAs(final int categoryId, final String objectType, final String categoryStr,
			final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.addNamedCategory(categoryType, categoryId, categoryStr);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Adds categories given as a JSON array and returns the result as JSON or XML.
	 */
	public final String addCategoriesAs(final String categories, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			// Building the collection type makes Jackson create Category elements. Without it, a
			// plain List would hold untyped maps.
			final List<Category> categoryList = this.objectMapper.readValue(categories,
					this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Category.class));
			final RequestStatus requestStatus = this.addCategories(categoryList);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Updates a category given as JSON and returns the result as JSON or XML.
	 */
	public final String updateCategoryAs(final String categoryStr, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category category = this.objectMapper.readValue(categoryStr, Category.class);
			final RequestStatus requestStatus = this.updateCategory(category);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Updates categories given as a JSON array and returns the result as JSON or XML.
	 */
	public final String updateCategoriesAs(final String categories, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final List<Category> categoryList = this.objectMapper.readValue(categories,
					this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Category.class));
			final RequestStatus requestStatus = this.updateCategories(categoryList);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Deletes the category of the given type and returns the result as JSON or XML.
	 */
	public final String deleteCategoryAs(final int categoryId, final String objectType, final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.deleteCategory(categoryType, categoryId);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}

	/**
	 * Deletes the named category of the given type and returns the result as JSON or XML.
	 */
	public final String deleteCategoryAs(final int categoryId, final String objectType, final String categoryName,
			final String responseFormat) {
		final JSONObject jsonOutput = new JSONObject();
		try {
			final Category.Type categoryType = Category.Type.getCategoryType(objectType);
			final RequestStatus requestStatus = this.deleteCategory(categoryType, categoryId, categoryName);
			final String responseStr = this.objectMapper.writeValueAsString(requestStatus);
			jsonOutput.put("Output", new JSONObject(responseStr));

		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(jsonOutput, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(responseFormat)) {
			return XmlFormatter.toXml(jsonOutput.toString());
		}
		return jsonOutput.toString();
	}
}
