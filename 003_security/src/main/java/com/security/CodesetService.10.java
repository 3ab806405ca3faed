package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.ImportHelper;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.mappingmanager.vo.MessageVo;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationConstants;
import com.icc.util.ApplicationUtil;
import com.icc.util.Authorizer;
import com.icc.util.LanguageUtil;
import com.icc.util.RequestStatus;
import com.icc.util.SaferFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class CodesetService {
    private static final Logger logger = LogManager.getLogger(CodesetService.class);

    private static RequestStatus validateEnvironment(CSMEnvironment environment) {
        RequestStatus result = new RequestStatus(true);
        if (environment.getName() == null || "".equals(environment.getName().trim())) {
            result = new RequestStatus(false, "Environment name is mandatory");
        } else if (!environment.getName().matches("^([\\p{L}\\p{M}\\p{N}-_\\s]+)")) {
            result = new RequestStatus(false, "Environment name will not allow special characters except hyphen(-) and underscore(_)");
        } else if(environment.getName().length() > 50){
            result = new RequestStatus(false, "Environment name will not allow more than 50 characters");
        }
        return result;
    }

    public CodesetManagerUtil codesetManagerUtil;
    private ObjectMapper objectMapper;
    private SimpleDateFormat dateFormat;

    private static CsmPublishEnvironments toPublishEnvironments(CSMEnvironment environment) {
        CsmPublishEnvironments publishEnvironments = new CsmPublishEnvironments();
        try {
            publishEnvironments.setEnvironmentName(environment.getName());
            publishEnvironments.setEnvironmentId(environment.getId());
            publishEnvironments.setCreatedBy(environment.getAuditHistory()
                    .getCreatedBy());
        } catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).
                    error("Exception occured in copyEnvironmentToCsmPublishEnvironments() method: " + e.getMessage(), e);
        }

        return publishEnvironments;
    }

    public static int getRootCategoryId(int objectId, String objectType) {
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        int categoryId = 0;
        try {
            connection = ADSConnectionPool.getConnection();
            if(objectType.equals(AMMObjectTypes.CSM_CODE_VALUE_ID)) {
                pStmt = StatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbycodevalueid");
            } else if(objectType.equals(AMMObjectTypes.CSM_CODESET_CATEGORY_ID)) {
                pStmt = StatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbysubcatid");
            } else if (objectType.equals(AMMObjectTypes.CSM_CODEMAP_CATEGORY_ID)) {
                pStmt = StatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootmapcategoryidbysubcatid");
            } else {
                pStmt = StatementFactory.prepareStatement(connection, "com.ads.api.util.codesetutilheper.getrootcategoryidbycodesetid");
            }
            pStmt.setInt(1, objectId);

            resultSet = pStmt.executeQuery();

            while (resultSet.next()) {
                categoryId = resultSet.getInt("root_id");
            }
        } catch (Exception e) {
            logger.error("Exception Occured in getRootCategoryId : {}", e.getMessage());
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return categoryId;
    }
    
    public static Map<Integer, List<Integer>> getRootCategoryIdsByCodeValueIds(List<Integer> codeValueIds) {
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        Map<Integer, List<Integer>> rootCategoryIdMap = new HashMap<>();
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = StatementFactory.prepareStatement(connection,
                    "com.ads.api.util.codesetutilheper.getrootcategoryidbycodevalueids");
            pStmt.setString(1, StringUtils.join(codeValueIds, ","));
            pStmt.setString(2, StringUtils.join(codeValueIds, ","));
            resultSet = pStmt.executeQuery();
            while (resultSet.next()) {
                int categoryId = resultSet.getInt("root_id");
                int codeValueId = resultSet.getInt("code_id");
                List<Integer> codeValueIdList = rootCategoryIdMap.getOrDefault(categoryId, new ArrayList<>());
                codeValueIdList.add(codeValueId);
                rootCategoryIdMap.put(categoryId, codeValueIdList);
            }
        } catch (SQLException e) {
            logger.error("Exception Occured in getRootCategoryId : {}", e.getMessage());
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return rootCategoryIdMap;
    }

    public final RequestStatus importCodesetsFromExcel(final int categoryId, ImportHelper importHelper) {
        int rootId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID);
        boolean canCreateCodeSet = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canCreateCodeSet
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.import");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.import");
        RequestStatus requestStatus = new RequestStatus();
        CodeHelper codeHelper = new CodeHelper();
        String createdBy = codesetManagerUtil.getUserDetails().getUserId();
        if (importHelper== null) {
            return new RequestStatus(false,"Invalid importHelper object");
        }
        String filePath = importHelper.getFilePath();
        APIConstants.FilePathType filePathType = importHelper.getFilePathType();
        if(!ApplicationUtil.isNullOrEmpty(categoryId)){
            CategoryHelper categoryHelper = new CategoryHelper();
            CategoryVo category = categoryHelper.getCategoryDetails(categoryId+"");
            if(ApplicationUtil.isNullOrEmpty(category.getCategoryName()))
            {
                return new RequestStatus(false,"Invalid categoryId.");
            }
            if(ApplicationUtil.isNullOrEmpty(filePath))
                return new RequestStatus(false,"FilePath is mandatory");
            if((!"xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))) && (!"xls".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))))
            {
                return new RequestStatus(false,"Invalid file formats.xlsx or xls file formats allowed");
            }
            
            List<String> whitelist = ApplicationUtil.getWhitelistFileExtension();
            if ( whitelist != null && (!whitelist.contains(ApplicationUtil.getFileExtension(filePath) ))) 
            	return new RequestStatus(false, "Invalid file format.");
            if (filePathType == APIConstants.FilePathType.RELATIVE) {
                filePath = ApplicationUtil.getDocumentAbsolutePath(filePath);
            }
            File importFile = new File(FilenameUtils.normalize(filePath));
            if (!importFile.exists() || importFile.isDirectory()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Given file does not exists.");
                return requestStatus;
            }
            try {
                List<String> fileHeaders = Arrays.asList(
                    "CODESET_NAME,CODE_NAME,CODE_VALUE,CODE_DESCRIPTION,SYSTEM_NAME,SYSTEM_ENV_NAME,ACTIVE_FLAG,DELETE_FLAG,START_DATE,END_DATE,USER_DEFINED_FIELD1,USER_DEFINED_FIELD2,USER_DEFINED_FIELD3,USER_DEFINED_FIELD4,USER_DEFINED_FIELD5,USER_DEFINED_FIELD6,USER_DEFINED_FIELD7,USER_DEFINED_FIELD8,USER_DEFINED_FIELD9,USER_DEFINED_FIELD10"
                            .split(","));
                ExcelSheetReader excelSheetReader = new ExcelSheetReader(filePath, fileHeaders);
                ArrayList<ArrayList<Map<String, String>>> data = excelSheetReader.readRows(true);
                MessageVo messageVo = codeHelper.uploadCodesetsFromExcel(data, createdBy,categoryId+"", null, false);
                if (messageVo.getFlag()) {
                    if (messageVo.getResultList().isEmpty()){
                        requestStatus.setRequestSuccess(true);
                        requestStatus.setStatusMessage("CodeSets and codevalues are successfully uploaded");
                    }
                    else{
                        if(messageVo.getResultList().size() == data.size()){
                            requestStatus.setRequestSuccess(true);
                            requestStatus.setStatusMessage("Codevalues import failed");}
                        else {
                            requestStatus.setRequestSuccess(true);
                            requestStatus.setStatusMessage("Codes uploaded with some errors as codeset name or codevalue name or system name are given empty.");
                        }
                    }

                } else {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage(messageVo.getErrorMessage());
                }
            } catch (InvalidFormatException e) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Codesets not uploaded");
            } catch (Exception e) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(  e.getMessage()+ " Codesets not uploaded");
            }
            return requestStatus;
        }
        else
            return new RequestStatus(false,"categoryId is mandatory");
    }


    public final RequestStatus importCodeValues(final int categoryId, ImportHelper importHelper) {
        if (categoryId <= 0) {
            return new RequestStatus(false, "Invalid codesetId");
        }
        if (importHelper== null) {
            return new RequestStatus(false,"Invalid importHelper object");
        }
        String filePath = importHelper.getFilePath();
        APIConstants.FilePathType filePathType = importHelper.getFilePathType();
        if (filePath == null || "".equals(filePath)) {
            return new RequestStatus(false, "File path is mandatory in importHelper object");
        }
        int rootId = getRootCategoryId(categoryId, AMMObjectTypes.CSM_CODESET_ID);
        if(rootId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        boolean canImportCodevalues = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canImportCodevalues
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.importexcel");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.importexcel");
        RequestStatus requestStatus = new RequestStatus();
        String createdBy = codesetManagerUtil.getUserDetails().getUserId();
        try {
            Codeset codeset = getCodesetById(categoryId, 0);
            if(ApplicationUtil.isNullOrEmpty(codeset)){
                return new RequestStatus(false, "Invalid Codeset Id");
            }
            if(codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE || codeset.isPublished()){
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Cannot import on archived codeset or retired codeset");
                return requestStatus;
            }
            List<String> whitelist = ApplicationUtil.getWhitelistFileExtension();
            if ( whitelist != null && (!whitelist.contains(ApplicationUtil.getFileExtension(filePath) ))) 
            	return new RequestStatus(false, "Invalid File Format.");
            if (filePathType == APIConstants.FilePathType.RELATIVE) {
                filePath = ApplicationUtil.getDocumentAbsolutePath(filePath);
            }
            File importFile = new File(FilenameUtils.normalize(filePath));
            if (!importFile.exists() || importFile.isDirectory()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Given file does not exists");
                return requestStatus;
            } else if ("xls".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath)) || "xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))) {
                List<String> fileHeaders = Arrays.asList(
                        "CODESET_NAME,CODE_NAME,CODE_VALUE,CODE_DESCRIPTION,SYSTEM_NAME,SYSTEM_ENV_NAME,ACTIVE_FLAG,DELETE_FLAG,START_DATE,END_DATE,USER_DEFINED_FIELD1,USER_DEFINED_FIELD2,USER_DEFINED_FIELD3,USER_DEFINED_FIELD4,USER_DEFINED_FIELD5,USER_DEFINED_FIELD6,USER_DEFINED_FIELD7,USER_DEFINED_FIELD8,USER_DEFINED_FIELD9,USER_DEFINED_FIELD10"
                                .split(","));
                ExcelSheetReader excelSheetReader = new ExcelSheetReader(filePath, fileHeaders);
                ArrayList<ArrayList<Map<String, String>>> data = excelSheetReader.readRows(true);
                CodeHelper codeHelper = new CodeHelper();
                MessageVo uploadResult = codeHelper.uploadCodesFromExcel(data, createdBy, categoryId + "", false);
                if (uploadResult == null) {
                    throw new NullPointerException("Invalid uploadResult");
                }
                if (uploadResult.getFlag()) {
                    if (uploadResult.getResultList().isEmpty()) {
                        requestStatus.setRequestSuccess(true);
                        requestStatus.setStatusMessage("Codevalues imported successfully");
                    } else {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Failed to import codevalues");
                    }
                } else {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusDescription(uploadResult.getErrorMessage());
                    requestStatus.setStatusMessage("Failed to import codevalues");
                }

            } else {
                return new RequestStatus(false, "Invalid template");
            }

        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            requestStatus.setStatusDescription(e.getMessage());
            logger.error("Exception occured in importCodeValues method: {}", e.getMessage());
        }
        return requestStatus;
    }

    public final RequestStatus exportCodeValues(final int codesetId) {
        if (codesetId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        int rootId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID);
        if(rootId <= 0){
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        boolean canExportCodevalues = PermissionChecker.hasObjectPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY",
                rootId + "", codesetManagerUtil.getUserDetails().getUserId());
        boolean flag = canExportCodevalues
                && PermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.export");
        if (!flag)
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.export");
        StringBuilder stringBuilder = new StringBuilder();
        RequestStatus requestStatus = new RequestStatus();
        PreparedStatement pStmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        try {
        	String defaultLocale="English_en_US";
        	Codeset codeset = getCodesetById(codesetId, 0);
        	if(ApplicationUtil.isNullOrEmpty(codeset)){
        		return new RequestStatus(false, "Invalid Codeset Id");
        	}
        	File reportFile = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR +"reports" + ApplicationUtil.AMM_FILE_SEPERATOR + "CodeValuesExportExcel.jasper");
            if (!reportFile.exists()) {
                return new RequestStatus(false, "File CodeValuesExportExcel Jasper not found");
            }
            JasperReport reportSource = (JasperReport) JRLoader.loadObject(reportFile);
            //start report export logic
            connection = ADSConnectionPool.getConnection();
            pStmt = StatementFactory.prepareStatement(connection, "com.icc.reports.module.codevaluesexportexcel.sltcodeswhrcid");
            pStmt.setFetchSize(1000);
            pStmt.setString(1, codesetId + "");
            resultSet = pStmt.executeQuery();
            HashMap<String, HashMap<String, String>> allLanguageProperties = LanguageUtil.getAllLanguageProperties();
            List<String> languageCodes= LanguageCodeList.getLabelKeys();
            //Map all Language Labels 
            final HashMap<String, String> languageProperties = new HashMap<String, String>();
            languageCodes.forEach(languageCode ->{
                String property = allLanguageProperties.get(languageCode).get(defaultLocale);
                languageProperties.put(languageCode, property);
            });
            Map<String, Object> jasperParameter = new HashMap<>();
            jasperParameter.put("SUBREPORT_DIR", reportFile.getParentFile()+"/");
            jasperParameter.put("LICENSEDTO", Authorizer.getCompanyName());
            jasperParameter.put("ANALYTIXFOOTER", "\u00c2\u00a9 2018 Example Software, Inc. All rights reserved");
            jasperParameter.put("IS_IGNORE_PAGINATION", true);
            jasperParameter.putAll(languageProperties);
            JasperPrint jPrint = JasperFillManager.fillReport(reportSource, jasperParameter, new JRResultSetDataSource(resultSet));
            String codevalueFilePathStr = FilenameUtils.normalize(ApplicationConstants.API_DOCUMENTS_BASE_PATH
                + ApplicationUtil.AMM_FILE_SEPERATOR + "CSM_EXPORTS");
            File codevalueFilePath = new File(codevalueFilePathStr);
            if (!codevalueFilePath.exists() && !codevalueFilePath.mkdirs()) {
                return new RequestStatus(false, "failed to create directory at" + codevalueFilePath.getPath());
            }
            stringBuilder.append(codevalueFilePathStr).append(ApplicationUtil.AMM_FILE_SEPERATOR);
            stringBuilder.append(codeset.getName()).append("_");
            stringBuilder.append("CodeValues").append(new Date().getTime()).append(".xlsx");
            String codeValuesFilePath = stringBuilder.toString();
            File codeValuesExcelFile = SaferFile.getInstance(FilenameUtils.normalize(codeValuesFilePath));
            if (!codeValuesExcelFile.exists() && !codeValuesExcelFile.createNewFile()) {
                return new RequestStatus(false, "failed to create file at" + codeValuesExcelFile.getPath());
            }

            final SimpleXlsxReportConfiguration exportParameters = new SimpleXlsxReportConfiguration();
            exportParameters.setOnePagePerSheet(Boolean.TRUE);
            exportParameters.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
            exportParameters.setDetectCellType(Boolean.FALSE);
            exportParameters.setWhitePageBackground(Boolean.FALSE);
            exportParameters.setIgnoreGraphics(Boolean.FALSE);
            try (ByteArrayOutputStream workBook = new ByteArrayOutputStream();
            		OutputStream fileOutputStream = Files.newOutputStream(codeValuesExcelFile.toPath())) {
                final JRAbstractExporter exporter = new JRXlsxExporter();
                exporter.setExporterInput(new SimpleExporterInput(jPrint));
                exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(workBook));
                exporter.setConfiguration(exportParameters);
                exporter.exportReport();
                workBook.writeTo(fileOutputStream);
            }
            if (!"".equals(codeValuesFilePath)) {
                String exportFilePath = ApplicationUtil.getDocumentRelativePath(codeValuesFilePath);
                HashMap<String, String> outputFilePathMap = new HashMap<>();
                outputFilePathMap.put("OUTPUT_FILE_PATH", exportFilePath);
                requestStatus.setUserObject(outputFilePathMap);
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("CodeValues Exported Successfully");
            }
        } catch (Exception e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(e.getMessage());
            logger.error(ApplicationUtil.escapeJava("Exception Occured while exporting codeset code values to excel " +codesetId), e);
        } finally {
            ADSConnectionPool.release(resultSet, pStmt, connection);
        }
        return requestStatus;
    }

}
