package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.CustomTypeForm;
import com.icc.resourcemanager.servlets.PermissionServiceUtil;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import com.raldaro.datavaluescore.ScoreConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

public class BusinessGlossaryCodesetHandler {

	public BusinessGlossaryUtil glossaryUtil;
	private static final Logger logger = LogManager.getLogger(BusinessGlossaryCodesetHandler.class.getName());
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();

	public final List<Catalog> listCatalogs(int parentCatalogId, int fillOptions) {
		new AssetTypeDao2();
		CatalogDao2 c = new CatalogDao2(glossaryUtil.getUserDetails());
		List<Catalog> catalogList = new CatalogDao(c.userDetails).getChildCatalogs(parentCatalogId, fillOptions);

		if (catalogList == null || catalogList.isEmpty()) throw new DAOException("Catalogs does not exists with ParentCatalogId " + parentCatalogId);

		List<Catalog> finalCatalogList = new ArrayList<>();
		String requiredPermission = "";

		final List<Integer> catTypeIds = catalogList.stream().map(Catalog::getCatalogTypeId)
				.collect(Collectors.toList());
				List<AssetType> assetTypes = new AssetTypeDao().getAssetTypes(catTypeIds);

		for (Catalog catalog : catalogList) {
			for (AssetType assetType : assetTypes) {
				if (catalog.getCatalogTypeId() == assetType.getCatalogTypeId()){
					String permissionsKey = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catalog.getCatalogTypeId()));
					if(permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOG")
							|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM")
									|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
						requiredPermission = PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW,
								assetType.getModule(),String.valueOf(assetType.getObjectTypeId()));
						String requiredPermissionForListCat=PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS,
								assetType.getModule(),String.valueOf(assetType.getObjectTypeId()));
						if(ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),String.valueOf(catalog.getCatalogTypeId()),requiredPermission,glossaryUtil.getUserDetails())
								&& ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()),String.valueOf(catalog.getCatalogTypeId()),requiredPermissionForListCat,glossaryUtil.getUserDetails())) {
							finalCatalogList.add(catalog);
						}
					}
					else {
						requiredPermission = PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW, assetType.getModule());
						String requiredPermissionForListCat = PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.LIST_CATALOGS, assetType.getModule());
						//for Permission check. if user don't have permission on that Catalogtype the user should not able to view others
						if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), requiredPermission, glossaryUtil.getUserDetails())) {
							if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catalog.getCatalogId()), String.valueOf(catalog.getCatalogTypeId()), requiredPermissionForListCat, glossaryUtil.getUserDetails()))
								finalCatalogList.add(catalog);
						}
					}
					break;
				}
			}
		}
		if (finalCatalogList.isEmpty()) {
			if(requiredPermission.contains("_")){
				requiredPermission=requiredPermission.substring(0,requiredPermission.indexOf('_'));
			}
			throw new DAOException(glossaryUtil.permissionDeniedMessage(requiredPermission));
		}
		Map<Integer, List<Catalog>> catalogMap = finalCatalogList.stream().collect(Collectors.groupingBy(Catalog::getCatalogTypeId));
		catalogMap.entrySet().removeIf(k -> assetTypes.stream().noneMatch(at -> at.getCatalogTypeId() == k.getKey() && at.isEnabled()));
		
		List<Catalog> catalogsList = catalogMap.values().stream().flatMap(List::stream).collect(Collectors.toList());
		
		if (catalogsList.isEmpty()) throw new DAOException("Cannot View Catalogs for Disabled AssetType..");
		
		if (APIConstants.isTypeFound(fillOptions,APIConstants.BGMFillOptions.CATALOG_EXTENDED_PROPERTIES.toInt())) catalogsList.forEach(this::loadExtendedProperties);
		
		return catalogsList;
	}

	public final RequestStatus importCatalog(int catalogId, int objectCatalogTypeId,CatalogImportHelper catalogImportHelper) {
		RequestStatus requestStatus = new RequestStatus();
		BusinessObjectPublisher bop = new BusinessObjectPublisher(glossaryUtil.getUserDetails());

		JSONObject data = null;
		BusinessObjectHelper businessObjectHelper = new BusinessObjectHelper();
		int fileParser = businessObjectHelper.getFileParser(objectCatalogTypeId);
		String strfileParser = "" + fileParser;
		String filepath = catalogImportHelper.getFilePath();
		if(StringUtils.isBlank(filepath) || "?".equals(filepath)) return new RequestStatus(false, "FilePath is Mandatory");
		
		String fileExtension = ApplicationUtil.getFileExtension(filepath);
		if(!"xlsx".equalsIgnoreCase(fileExtension)) return new RequestStatus(false, "Invalid File Template");
		
		//here get the existing list of white listed extension and compare the uploaded file extension is there or not
		List<String> whitelistFileExtension = ApplicationUtil.getWhitelistFileExtension();
		if(whitelistFileExtension!=null && !whitelistFileExtension.contains(ApplicationUtil.getFileExtension(filepath))) 
			return new RequestStatus(false, "Invalid File Format.");

		LinkedHashMap<String, Object> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");

		//here get the existing list of black listed file extension and compare the uploaded file extension is there or not
		if(fileExtensionMap!=null && fileExtensionMap.containsKey(ApplicationUtil.getFileExtension(filepath))) 
			return new RequestStatus(false, "Invalid File Format.");

		APIConstants.FilePathType filePathType = catalogImportHelper.getFilePathType();;
		// check filepath type is RELATIVE Or not
		if (filePathType == APIConstants.FilePathType.RELATIVE) { // filePath type as RELATIVE filePath is relative filepath
			filepath = ApplicationUtil.getDocumentAbsolutePath(filepath);
		}

		if (objectCatalogTypeId <= 0) return new RequestStatus(false, "Invalid ObjectCatalogTypeId");

		try {

			if (catalogId != -1) this.fetchCatalog(catalogId, true);

			int catTypeId = Integer.parseInt(strfileParser);

			if (catTypeId <= 0) return new RequestStatus(false, "Invalid ObjectCatalogTypeId");

			// ********* catalog must be enabled. ****************//
			AssetTypeDao assDao = new AssetTypeDao();
			CustomTypeForm customTypeForm = assDao.getCustomTypeForm(objectCatalogTypeId);
			if (customTypeForm != null && !customTypeForm.isEnabled()) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Cannot Import Catalog for Disabled AssetType..");
				return requestStatus;
			}

			Node.NodeType nodeType = null;
			UserDetails userDetails = glossaryUtil.getUserDetails();

			if (customTypeForm != null)
				nodeType = Node.NodeType.getNodeType(customTypeForm.getObjectTypeId());

			String uploadFileToTempPath = ApplicationUtil.uploadFileToTempPath(nodeType, catalogId, filepath);
			data = bop.importFile(catalogId, objectCatalogTypeId,catTypeId, uploadFileToTempPath, userDetails, null, null);
			if("Excel Header Does Not Match With Default Template, Use The Correct Template".equalsIgnoreCase(String.valueOf(data.get("List")))) {
				requestStatus.setStatusMessage("Excel Header Does Not Match With Default Template, Use The Correct Template");
				requestStatus.setRequestSuccess(false);
				return requestStatus;
			}
			requestStatus.setStatusMessage(String.valueOf(data.get("List")));
			requestStatus.setRequestSuccess(data.getBoolean("isSuccess"));
		} catch (DAOException e) {
			logger.error("Exception occured in importCatalog() method: {}",e.getMessage());
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Catalog does not exists with given catalogId " + catalogId);
		}catch(Exception e) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Invalid file format... ");
			logger.error("Exception occured in importCatalog() method: {}",e.getMessage());
		}
		return requestStatus;
	}

	public final RequestStatus importCatalogByPath(String path, String catalogName, int objectCatalogTypeId,CatalogImportHelper catalogImportHelper) {
		RequestStatus requestStatus = new RequestStatus();
		String filepath = catalogImportHelper.getFilePath();
		if(filepath== null || "".equals(filepath.trim())) return new RequestStatus(false, "FilePath is Mandatory");
		
		String fileExtension = catalogImportHelper.getFilePath();
		if(!"xlsx".equalsIgnoreCase(ApplicationUtil.getFileExtension(fileExtension))) return new RequestStatus(false, "Invalid File Template");
		
		APIConstants.FilePathType  filePathType = catalogImportHelper.getFilePathType();
		// check filepath type is RELATIVE Or not
		if (filePathType == APIConstants.FilePathType.RELATIVE) { // filePath type as RELATIVE filePath is relative filepath
			filepath = ApplicationUtil.getDocumentAbsolutePath(filepath);
		}
		
		//here get the existing list of white listed extension and compare the uploaded file extension is there or not
		List<String> whitelistFileExtension = ApplicationUtil.getWhitelistFileExtension();
		if(whitelistFileExtension!=null && !whitelistFileExtension.contains(ApplicationUtil.getFileExtension(fileExtension))) 
			return new RequestStatus(false, "Invalid File Format.");

		LinkedHashMap<String, Object> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");

		//here get the existing list of black listed file extension and compare the uploaded file extension is there or not
		if(fileExtensionMap!=null && fileExtensionMap.containsKey(ApplicationUtil.getFileExtension(fileExtension))) 
			return new RequestStatus(false, "Invalid File Format.");
		
		if ((path == null || path.trim().isEmpty()) && (catalogName == null || catalogName.trim().isEmpty())) {
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusMessage("Path or CatalogName Any One is Mandatory");
			return requestStatus;
		}
		
		if (path == null || path.trim().isEmpty()) {
			if (catalogName != null)
				path = catalogName.trim();
		} 
		String[] catsPath = null;
		catsPath = path.trim().split("/");
		if (catsPath != null) {
			if (path.charAt(0) == '/' || path.charAt(0) == '\\') {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("please give a valid path..");
				return requestStatus;
			}

			// Check only Once While Passing path that Last Catalog and CatalogName(Input): If both not matches then Log Catalog(Input).

			String actualcatalogName = catsPath[catsPath.length - 1];
			if (StringUtils.isEmpty(catalogName))
				catalogName = actualcatalogName;

			if (!actualcatalogName.equalsIgnoreCase(catalogName)) {
				if (catalogName != null && !StringUtils.isEmpty(catalogName)) {
					path = path +"/" + StringUtils.trimToEmpty(catalogName); // Assume passed Path is Correct and Catalog Name is New
				}
			}
		}
		RequestStatus status = createWorkBookAndAddColumns2(path, catalogName, objectCatalogTypeId, filepath);
		
		if(status.isRequestSuccess()) {
			CatalogImportHelper _catalogImportHelper = new CatalogImportHelper();
			_catalogImportHelper.setFilePath(status.getStatusMessage());
			_catalogImportHelper.setFilePathType(APIConstants.FilePathType.ABSOLUTE);
			return this.importCatalog(-1,objectCatalogTypeId, _catalogImportHelper);
		}else {
			return status;
		}
	}

	private static void writeToFile2(Workbook wb1, String outputLocation) {
		File newFile = new File(FilenameUtils.normalize(outputLocation));
		// write the workbook to the loc
		try (OutputStream output = Files.newOutputStream(newFile.toPath())) {
			wb1.write(output);
		} catch (FileNotFoundException e) {
			logger.error("Exception occured in writeToFile() method: {}",e.getMessage());
		} catch (IOException e) {
			logger.error("Exception occured in writeToFile() method: {}",e.getMessage());
		}

	}
	private static void styleHeaderCells(Cell excelPathHeader, Cell nameHeader,Workbook wb1) {
		CellStyle cs = wb1.createCellStyle();
		cs.setWrapText(true);
		XSSFCellStyle headerStyle = (XSSFCellStyle) wb1.createCellStyle(); 
		headerStyle.setWrapText(true);
		headerStyle.setLocked(true);
		headerStyle.setFillForegroundColor(new XSSFColor(new byte[] { (byte) 39, (byte) 170, (byte) 225 }));
		headerStyle.setAlignment(HorizontalAlignment.CENTER);
		headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		Font font = wb1.createFont();
		font.setBold(true);
		font.setColor(IndexedColors.WHITE.getIndex());
		headerStyle.setFont(font);

		excelPathHeader.setCellStyle(headerStyle);
		if (nameHeader != null)
			nameHeader.setCellStyle(headerStyle);
	}
	// Copies the uploaded workbook into the import folder and fills in the path and catalog name columns
	private static RequestStatus createWorkBookAndAddColumns2(String path, String catalogName, int objectType,
			String filePath) {
		
		int pathIndex = 0;
		int nameIndex = 0;
		String pathHeader = "Path";
		String pathHeader2 = "Catalog Hierarchy";
		String defaultHeader = "Catalog Name";
		String dirName = "importCatalog";
		
		Cell pathCell = null, nameCell = null;

		RequestStatus requestStatus = new RequestStatus(); 
		File file = new File(FilenameUtils.normalize(filePath));
		String dirPath = ApplicationUtil.DOC_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + dirName;
		File dir = new File(FilenameUtils.normalize(dirPath));
		if (!dir.exists()) {
			boolean result = dir.mkdir();
			if (!result) {
				logger.debug("Failed to create directory");
			}
		}
		String outputLocation = dirPath + ApplicationUtil.AMM_FILE_SEPERATOR + file.getName();

		try (InputStream inStream = Files.newInputStream(file.toPath())) {
			Workbook wb1 = WorkbookFactory.create(inStream);
			writeToFile2(wb1, outputLocation);
			// Now we can reread them 
			Workbook wb = new XSSFWorkbook(Files.newInputStream(Paths.get(FilenameUtils.normalize(outputLocation))));
			Sheet sheet = wb.getSheetAt(0);

			Row row1 = sheet.getRow(0);
			ExcelHeaderReader excelHeaderReader = new ExcelHeaderReader();
			LinkedList<String> headerNames = excelHeaderReader.getHeaderNames(row1);
			LinkedList<String> headerColName=new LinkedList<String>(headerNames);
			headerColName.replaceAll(String::toUpperCase);

			AssetTypeDao assDao = new AssetTypeDao();
			CustomTypeForm customTypeForm = assDao.getCustomTypeForm(objectType);
			if (customTypeForm != null && !customTypeForm.isEnabled()) {
				requestStatus.setRequestSuccess(false);
				requestStatus.setStatusMessage("Cannot Import Catalog for Disabled AssetType.");
				return requestStatus;
			}

			int lastRow = sheet.getLastRowNum() + 1;
			for(int i=0;i<lastRow;i++) {
				Row rowone = sheet.getRow(i);	
				if (rowone != null) {
					int cellStartIndex=	rowone.getPhysicalNumberOfCells()-1;
					for(int j=cellStartIndex;j>=0;j--) {

						Cell cellone=rowone.getCell(j); 
						if (cellone!=null) { 
							String cellData = cellone.getStringCellValue().trim();
							if(!cellData.trim().isEmpty()) {
								if ((pathHeader.equalsIgnoreCase(cellData) || pathHeader2.equalsIgnoreCase(cellData)) && i == 0) {
									pathIndex = cellone.getColumnIndex();
									pathCell = rowone.getCell(pathIndex);

									if (!pathHeader2.equalsIgnoreCase(cellData)) {
										pathCell.setCellValue("Path");
									} else {
										pathCell.setCellValue("Catalog Hierarchy");
									}
								}
								if (defaultHeader.equalsIgnoreCase(cellData) && i == 0) {
									nameIndex = cellone.getColumnIndex();
									nameCell = rowone.getCell(nameIndex);
									nameCell.setCellValue("Catalog Name");
								}

								if (i > 0 && (headerNames.contains(pathHeader2) || headerNames.contains(pathHeader))
										&& headerNames.contains(defaultHeader)) {
									pathCell = rowone.getCell(pathIndex);
									pathCell.setCellValue(path);
									nameCell = rowone.getCell(nameIndex);
									nameCell.setCellValue(catalogName);
								} 
								if (!headerNames.contains(pathHeader2) && !headerNames.contains(pathHeader) && !headerNames.contains(defaultHeader)){
									if (i > 0) {
										pathCell = rowone.createCell(headerNames.size());
										pathCell.setCellValue(path);
										
										nameCell = rowone.createCell(headerNames.size() + 1);
										nameCell.setCellValue(catalogName);
										
									}else {
										pathCell = rowone.createCell(headerNames.size());
										if (headerNames.contains(pathHeader2)) {
											pathCell.setCellValue(pathHeader2);
											
										} else if (headerColName.contains("RULE NAME") || headerColName.contains("POLICY NAME"))
											pathCell.setCellValue(pathHeader2);
										else
											pathCell.setCellValue(pathHeader);
										nameCell = rowone.createCell(headerNames.size() + 1);
										nameCell.setCellValue(defaultHeader);
										styleHeaderCells(pathCell, nameCell, wb);
									}
								}
							}
						}

						if (rowone.getRowNum() == lastRow) {
							styleHeaderCells(pathCell, nameCell, wb);
						}
					}
				}
			}
			writeToFile2(wb, outputLocation);


		} catch (FileNotFoundException e2) {
			logger.error("Exception occured in createWorkBookAndAddColumns() method: {}",e2.getMessage());
		} catch (IOException e2) {
			logger.error("Exception occured in createWorkBookAndAddColumns() method: {}",e2.getMessage());
		}

		requestStatus.setRequestSuccess(true);
		requestStatus.setStatusMessage(outputLocation);

		return requestStatus;
	}

	public final int resolveCatalogId(int objectCatalogTypeId, String catalogPath){
		if(catalogPath == null || "".equals(catalogPath.trim())) throw new DAOException("Catalog Path is Mandatory");
		
		if (objectCatalogTypeId <= 0) throw new DAOException("Invalid objectCatalogTypeId");

		// ********* catalog must be enabled. ****************//
		AssetTypeDao2 assetTypeDao2 = new AssetTypeDao2();
		CustomTypeForm customTypeForm = assetTypeDao2.getCustomTypeForm(objectCatalogTypeId);
		if (customTypeForm == null) throw new DAOException("Invalid objectCatalogTypeId");
		if (!customTypeForm.isEnabled()) throw new DAOException("Cannot View CatalogId for Disabled AssetType..");

		String[] catsPath = null;
		int parentCatId = 0, catId = 0, catTypeID = 0;
		if (!"".equals(catalogPath)) catsPath = catalogPath.split("/");
		
		if (catsPath != null) {
			for (String catalogName : catsPath) {
				Catalog catalog = lookupCatalogByName(catalogName, (parentCatId == 0) ? -1 : parentCatId, objectCatalogTypeId);
				if (catalog != null) {
					catId = catalog.getCatalogId();
					parentCatId = catId;
					catTypeID = catalog.getCatalogTypeId();
				}
				else throw new DAOException("Invalid Catalog path Or ObjectType");
			}
		}
		APIConstants.Module module = String.valueOf(customTypeForm.getModuleId()).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID) ?  APIConstants.Module.BUSINESS_GLOSSARY_MANAGER : APIConstants.Module.DATA_MARKETPLACE;
		String requiredPermission = "";
		if(catId > 0){
			String permissionsKey = ApplicationUtil.getObjectTypeForPermissionsYMLReference(String.valueOf(catTypeID));
			if(permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOG")
					|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM")
					|| permissionsKey.equalsIgnoreCase("BGM_CUSTOM_CATALOGS")) {
				requiredPermission = PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW,
						module,String.valueOf(customTypeForm.getObjectTypeId()));
			}
			else {
				requiredPermission = PermissionKeyBuilder.generateKey(permissionsKey, PermissionServiceUtil.OBJECT_ACTION.VIEW, module);
			}
			//for Permission check. if user don't have permission on that Catalogtype the user should not able to view others
			if(!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(catId),String.valueOf(objectCatalogTypeId),requiredPermission,glossaryUtil.getUserDetails())){
				if(requiredPermission.contains("_")){
					requiredPermission=requiredPermission.substring(0,requiredPermission.indexOf('_'));
				}
				throw new DAOException(glossaryUtil.permissionDeniedMessage(requiredPermission));
			}
		}

		return catId;
	}
	
	private static CustomTypeForm toCustomTypeForm(AssetType e){
		CustomTypeForm t = new CustomTypeForm();

		t.setId(e.getId());
		t.setName(e.getName());
		t.setDescription(e.getDescription());
		t.setEnabled(e.isEnabled());
		t.setDefinitionEnabled(e.isDefinitionEnabled());
		t.setSdiEnabled(e.isSdiEnabled());
		t.setSystemBased(e.isSystemBased());
		t.setDocsRequried(e.isDocumentsRequired());
		t.setEntityTitle(e.getTitle());
		t.setEntityColor(e.getColor());
		t.setCatalogTypeId(e.getCatalogTypeId());
		t.setCatalogsTypeId(e.getCatalogsTypeId());
		t.setDisplayOrder(e.getDisplayOrder());
		t.setObjectTypeId(e.getObjectTypeId());
		t.setScoreConfig(DataValueScoreService.buildScoreConfigJSON(new ScoreConfiguration()).toString());
		
		if (e.getModule() == APIConstants.Module.BUSINESS_GLOSSARY_MANAGER) {
			t.setModuleId(Integer.parseInt(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID));
		} else {
			t.setModuleId(Integer.parseInt(AMMObjectTypes.DATA_MARKETPLACE_ID));
		}
		return t;
	}	

}
