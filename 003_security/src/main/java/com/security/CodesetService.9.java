package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.erwin.util.dateutil.DateFormatUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CategoryHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.vo.CategoryVo;
import com.icc.codesetmanager.vo.CodeMappingCategory;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.codesetmanager.vo.CodesetVo;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodesetService {
	
	private static final Logger logger = LogManager.getLogger(CodesetService.class);
	public CodesetManagerUtil codesetManagerUtil;
	private ObjectMapper objectMapper;

	/**
	 * The method restoreCodeValues helps in restoring Deleted code
	 * values.
	 *
	 * @param codevalueids the code values ids need to be restored.
	 * @return the restored status of codevalue ids.
	 */
	public final RequestStatus restoreCodeValues(List<Integer> codevalueids) {
		RequestStatus status = new RequestStatus();
		new CodeValueHelper();
		List<String> invalidIds = new ArrayList<>();
		boolean success = false;
		try {
			// Returns before invalidIds is used, so this failure never carries an INVALID_IDS map.
			if (codevalueids == null || codevalueids.isEmpty()) {
				return new RequestStatus(false, "CodevalueIds cannot be empty or null");
			}
			List<String> codevalueIds = codevalueids.stream().map(Object::toString).collect(Collectors.toList());
			// check codevalues
			List<CodeVo> codeValues = CodeValueHelper.getCodeValues(codevalueIds);
			// Thrown to reach the catch below, which turns the message into a failed status.
			if (codeValues.isEmpty()) {
				throw new Exception("Given codeValueIds are invalid");
			}
			HashMap<Integer, List<String>> codesetWithCodevaluesMap = new HashMap<>();
			// Holds one entry per code value, so the same codeset id can appear several times.
			List<Integer> codesetIds = codeValues.stream().map(codeVo -> Integer.valueOf(codeVo.getCodesetId()))
					.collect(Collectors.toList());
			// check codeset status
			List<Codeset> codesets = new CodesetHelper().getCodesets(codesetIds, false, false);
			String currentUser = codesetManagerUtil.getUserDetails().getUserId();
			for (CodeVo codevalue : codeValues) {
				int codesetId = Integer.parseInt(codevalue.getCodesetId());
				Optional<Codeset> givenCodeset = codesets.stream().filter(codeset -> {
					if (codeset.getId() == codesetId) {
						return true;
					} else {
						return false;
					}
				}).findFirst();
				// A value is restorable only when its codeset is neither passive, retired nor
				// published. If no fetched codeset has this id, get() throws and the catch below
				// reports the failure.
				if (givenCodeset.get().getStatus() != APIConstants.Status.PASSIVE
						&& givenCodeset.get().getStatus() != APIConstants.Status.RETIRE && !givenCodeset.get().isPublished()) {
					// Only logically deleted values (flag "Y", any case) are restored. Each is
					// encoded as codeId`systemName:envName:systemId`active, e.g. id 12, system S,
					// env E, system id 3, active "Y" gives "12`S:E:3`1".
					if ("Y".equalsIgnoreCase(codevalue.getDeleteFlag())) {
						// format codevalue id to be updated
						String codevalue_format = codevalue.getCodeId() + "`" + codevalue.getSystemName() + ":"
								+ codevalue.getSystemEnvName() + ":" + codevalue.getSystemId() + "`"
								+ ("Y".equalsIgnoreCase(codevalue.getActiveFlag()) ? "1" : "0");
						// Values are grouped by codeset so that the permission check and the
						// restore run once per codeset, not once per value.
						if (codesetWithCodevaluesMap.containsKey(codesetId)) {
							List<String> codevaluesList = codesetWithCodevaluesMap.get(codesetId);
							codevaluesList.add(codevalue_format);
							codesetWithCodevaluesMap.put(codesetId, codevaluesList);
						} else {
							ArrayList<String> codevalues = new ArrayList<>();
							codevalues.add(codevalue_format);
							codesetWithCodevaluesMap.put(codesetId, codevalues);
						}
					} else {
						invalidIds.add(codevalue.getCodeId() + " - given codevalue id are not logically deleted");
					}
				} else {
					invalidIds.add(
							codevalue.getCodeId() + " - some of given codevalue ids are passive or retire or publish ");
				}
			}
			if (!codesetWithCodevaluesMap.isEmpty()) {
				for (Map.Entry<Integer, List<String>> codesetWithCodevalues : codesetWithCodevaluesMap.entrySet()) {
					// Permission is checked against the category holding the codeset. A denied
					// codeset adds a message to invalidIds and the loop goes on with the rest.
					int codesetCategoryId = getCodesetsByCategoryId2(codesetWithCodevalues.getKey(),
							AMMObjectTypes.CSM_CODESET_ID);
					//Validate permissions for CODESET_CATEGORY
					if (PermissionChecker.hasObjectPermission(codesetManagerUtil,
							"CSM_CODESET_CATEGORY", ""+codesetCategoryId, codesetManagerUtil.getUserDetails().getUserId()) && PermissionChecker.hasPermission(codesetManagerUtil,"com.ads.mm.permission.cm.entcds.cats.codeset.code.restore")) {
						// Each call overwrites success, so the returned status reflects only the
						// last codeset in this loop; earlier outcomes are not kept.
						success = CodeValueHelper.restoreCodeValues(codesetWithCodevalues.getValue(), "" + codesetWithCodevalues.getKey(),currentUser);
					} else {
						invalidIds.add(codesetManagerUtil.permissionDeniedMessage("com.ads.mm.permission.cm.entcds.cats.codeset.code.restore"));
					}	
				}
			}
			// When every value was rejected or denied, no restore ran and the request is reported
			// as failed.
			if (success) {
				status.setRequestSuccess(true);
				status.setStatusMessage("Codevalues restored successfully");
			} else {
				status.setRequestSuccess(false);
				status.setStatusMessage("Failed to restore codevalues");
			}
		} catch (Exception e) {
			status.setRequestSuccess(false);
			status.setStatusMessage(e.getMessage());
			logger.error("Exception occured in restoreCodeValues method: {}", e.getMessage());
		}
		// Ids rejected before an exception are still attached, so a caller gets INVALID_IDS on
		// success, on failure and after an error alike.
		if (!invalidIds.isEmpty()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("INVALID_IDS", invalidIds);
			status.setUserObject(map);
		}
		return status;
	}
	
	/**
	 * The method copyCodesetToVo helps in copying Codeset to CodesetVo.
	 *
	 * @param codeset     the codeset instance
	 * @param codesetVO   the codesetVO instance
	 * @param skipCodeVos code values flag; not read by this method
	 * @return CodesetVo the codesetVo instance.
	 */
	private CodesetVo copyCodesetToVo(Codeset codeset, CodesetVo codesetVO, boolean skipCodeVos) {
		codesetVO.setCodesetName(codeset.getName());
		codesetVO.setDescription(codeset.getDescription());
		codesetVO.setCategoryId(String.valueOf(codeset.getCategoryId()));
		codesetVO.setCodesetId(String.valueOf(codeset.getId()));
		codesetVO.setCodesetchangeddesc(codeset.getChangedDescription());
		codesetVO.setCodesetversionlabel(codeset.getVersionLabel());
		new CommonDao();
		String date = CommonDao.formatDate(CommonDao.getDateTime());
		// Creator and modifier are both the current user, and both dates are the same current
		// timestamp, whatever the codeset's own audit history holds.
		codesetVO.setCreateBy(codesetManagerUtil.getUserDetails().getUserId());
		codesetVO.setCreatedDate(date);
		codesetVO.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		codesetVO.setLastModifiedDate(date);
		return codesetVO;
	}
	
	/**
	 * The method copyCategoryToVo helps in copying Category to CategoryVo.
	 *
	 * @param category   the category instance
	 * @param categoryVO the categoryVO instance
	 * @return CategoryVo the categoryVO instance.
	 */
	private CategoryVo copyCategoryToVo(Category category, CategoryVo categoryVO) {
		categoryVO.setCategoryId(""+category.getId());
		categoryVO.setCategoryName(category.getName());
		categoryVO.setDescription(category.getDescription());
		// A parent id of zero is copied as the string "0".
		categoryVO.setParentCategoryId(""+category.getParentId());
		categoryVO.setCreateBy(codesetManagerUtil.getUserDetails().getUserId());
		categoryVO.setLastModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		return categoryVO;
	}
	
	/**
	 * The method validateCategory checks the requested category before insert and update.
	 *
	 * @param category the category instance
	 * @return RequestStatus requestStatus instance.
	 */
	private RequestStatus validateCategory2(Category category) {
		// Letters, marks, digits, space, underscore and hyphen only. An empty name would match,
		// but the emptiness check comes first.
		String CATEGORYNAME_PATTERN = "^[\\p{L}\\p{M}\\p{N} _-]*$";
		CategoryHelper helper = new CategoryHelper();
		new CodeMapCategoryDao();
		// A negative parent id is rejected; zero skips the parent lookup below.
		if(category.getParentId()<0){
			return new RequestStatus(false,"Invalid parent category id");
		} if (ApplicationUtil.isNullOrEmpty(category.getName())) {
			return new RequestStatus(false, "Category name is mandatory.");
		} else if (!category.getName().matches(CATEGORYNAME_PATTERN)) {
			return new RequestStatus(false, "Category name does not allow special characters except hyphen(-) and underscore(_).");
		} else if (category.getName().trim().length() > 255) {
			return new RequestStatus(false, "Category name cannot be more than 255 characters");
		} else if (!ApplicationUtil.isNullOrEmpty(category.getDescription())
				&& category.getDescription().trim().length() > 4000) {
			return new RequestStatus(false, "Category description cannot be more than 4000 characters");
		} else if (category.getParentId() > 0) {
			// The parent is looked up in the store matching the category type; an empty name means
			// it was not found.
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				CategoryVo categoryVo = helper.getCategoryDetails("" + category.getParentId());
				if (ApplicationUtil.isNullOrEmpty(categoryVo.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid parent category id.");
				}
			} else {
				CodeMappingCategory parentCategory = new CodeMappingCategory();
				parentCategory.setCategoryId(category.getParentId());
				parentCategory = CodeMapCategoryDao.getCategoryDetails(parentCategory);
				if (ApplicationUtil.isNullOrEmpty(parentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid parent category id.");
				}
			}
		}
		// Duplicate names are checked in "show" mode only for new enterprise categories (id zero
		// or less), within the given parent.
		if(category.getCategoryType()==Category.Type.ENTERPRISE_CODESETS && category.getId()<=0) {
			boolean validateCategory = helper.validateCategory(category.getName(), "show", null, category.getParentId());
			if (!validateCategory) {
				return new RequestStatus(false, category.getName() + " already exists");
			}
		}
		// Runs for both new and existing mapping categories, since it does not look at the id.
		if(category.getCategoryType()==Category.Type.CODESET_MAPPINGS) {
			CodeMappingCategory copyCodeMappingCategory = copyCategoryToCodeMappingCategory(category,new CodeMappingCategory());
			boolean isCategoryExists = CodeMapCategoryDao.categoryExists(copyCodeMappingCategory,"");
			if (isCategoryExists) {
				return new RequestStatus(false, category.getName() + " already exists");
			}
		}
		// Update path: the category being changed must already exist in the store matching its
		// type.
		if (category.getId() > 0) {
			if (category.getCategoryType() == Category.Type.ENTERPRISE_CODESETS) {
				CategoryVo currentCategory = helper.getCategoryDetails("" + category.getId());
				if (ApplicationUtil.isNullOrEmpty(currentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid category id.");
				}
				// The edit check uses the stored name and stored parent id, not the parent in the
				// request.
				boolean validateCategory = helper.validateCategory(category.getName(), "edit",currentCategory.getCategoryName(),
						Integer.parseInt(currentCategory.getParentCategoryId()));
				if(!validateCategory) {
					return new RequestStatus(false, category.getName() + " already exists");					
				}
				return new RequestStatus(true);
			} else {
				CodeMappingCategory currentCategory = new CodeMappingCategory();
				currentCategory.setCategoryId(category.getId());
				currentCategory = CodeMapCategoryDao.getCategoryDetails(currentCategory);
				if (ApplicationUtil.isNullOrEmpty(currentCategory.getCategoryName())) {
					return new RequestStatus(false, "Please provide valid category id.");
				}
			}
		}
		return new RequestStatus(true);
	}
	
	/**
	 * The method copyCategoryVoToCategory helps in copying CategoryVo to Category.
	 *
	 * @param category   the category instance
	 * @param categoryVo the categoryVo instance
	 * @return Category the category instance.
	 */
	private static Category copyCategoryVoToCategory2(Category category,CategoryVo categoryVo) {
		try
		{
		category.setName(categoryVo.getCategoryName());
		category.setDescription(categoryVo.getDescription());
		category.setId(Integer.parseInt(categoryVo.getCategoryId()));
		category.setParentId(Integer.parseInt(categoryVo.getParentCategoryId()));
		category.setCategoryType(Category.Type.ENTERPRISE_CODESETS);
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(categoryVo.getCreateBy());
		auditHistory.setLastModifiedBy(categoryVo.getLastModifiedBy());
			// On a ParseException the audit history is never attached, but the name, ids and type
			// set above remain. A non-numeric id is not caught and reaches the caller.
			auditHistory.setCreatedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(categoryVo.getCreatedDate()));
			auditHistory.setLastModifiedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(categoryVo.getLastModifiedDate()));
		category.setAuditHistory(auditHistory);
		}
		catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCategoryVoToCategory() method: " + pe.getMessage(), pe);
		}
		return category;
	}
	
	/**
	 * The method copyCategoryToCodeMappingCategory helps in copying Category to CodeMappingCategory.
	 *
	 * @param category the category instance
	 * @param codeMapCategory the codeMappingCategory instance
	 * @return CodeMappingCategory the codeMappingCategory instance.
	 */
	private CodeMappingCategory copyCategoryToCodeMappingCategory(Category category,CodeMappingCategory codeMapCategory) {
		codeMapCategory.setCategoryName(category.getName());
		codeMapCategory.setDescription(category.getDescription());
		codeMapCategory.setParentCategoryId(category.getParentId());
		codeMapCategory.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
		codeMapCategory.setModifiedBy(codesetManagerUtil.getUserDetails().getUserId());
		return codeMapCategory;
	}
	
	/**
	 * The method copyCodeMappingCategoryToCategory helps in copying CodeMappingCategory to Category.
	 *
	 * @param category the category instance
	 * @param codeMapCategory the codeMappingCategory instance
	 * @return Category the category instance.
	 */
	private static Category copyCodeMappingCategoryToCategory2(Category category,CodeMappingCategory codeMapCategory) {
		try
		{
		category.setName(codeMapCategory.getCategoryName());
		category.setDescription(codeMapCategory.getDescription());
		category.setId(codeMapCategory.getCategoryId());
		category.setParentId(codeMapCategory.getParentCategoryId());
		category.setCategoryType(Category.Type.CODESET_MAPPINGS);
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(codeMapCategory.getCreatedBy());
		auditHistory.setLastModifiedBy(codeMapCategory.getModifiedBy());
			// On a ParseException the audit history is never attached, while the fields set above
			// remain.
			auditHistory.setCreatedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(codeMapCategory.getCreatedDate()));
			auditHistory.setLastModifiedDate(new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat()).parse(codeMapCategory.getModifiedDate()));
		category.setAuditHistory(auditHistory);
		}
		catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCodeMappingCategoryToCategory() method: " + pe.getMessage(), pe);
		}
		return category;
	}
	
	/**
	 * The method copyCodesetVoToCodeset helps in copying CodesetVO to Codeset.
	 *
	 * @param codesetVO		codesetVO	instance
	 * @param codeset		codeset	instance
	 * @return Codeset	codeset instance.
	 */
	private Codeset copyCodesetVoToCodeset2(CodesetVo codesetVO, Codeset codeset) {
		try {
			codeset.setId(Integer.parseInt(codesetVO.getCodesetId()));
			codeset.setCategoryId(Integer.parseInt(codesetVO.getCategoryId()));
			codeset.setName(codesetVO.getCodesetName());
			codeset.setDescription(codesetVO.getDescription());
			codeset.setStatus(APIConstants.Status.getStatus(codesetVO.getCodesetstatus()));
			codeset.setVersion(Float.parseFloat(codesetVO.getCodesetversion()));
			codeset.setVersionLabel(codesetVO.getCodesetversionlabel());
			codeset.setChangedDescription(codesetVO.getCodesetchangeddesc());
			codeset.setPublished(ApplicationUtil.parseBoolean(codesetVO.getCodesetpublishflag()));
			codeset.setLocked("Y".equalsIgnoreCase(codesetVO.getCodesetLockStatus()));
			codeset.setLockedBy(codesetVO.getCodesetLockedBy());
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
			AuditHistory auditHistory = new AuditHistory();
			// A blank or null date is skipped and stays unset instead of failing the parse.
			if (codesetVO.getCreatedDate() != null && !"".equals(codesetVO.getCreatedDate().trim()))
				auditHistory.setCreatedDate(sdf.parse(codesetVO.getCreatedDate()));
			if (codesetVO.getLastModifiedDate() != null && !"".equals(codesetVO.getLastModifiedDate().trim()))
				auditHistory.setLastModifiedDate(sdf.parse(codesetVO.getLastModifiedDate()));
			auditHistory.setCreatedBy(codesetVO.getCreateBy());
			auditHistory.setLastModifiedBy(codesetVO.getLastModifiedBy());
			// A ParseException above skips this line and the code value copy, so the codeset comes
			// back without audit history or values.
			codeset.setAuditHistory(auditHistory);
			// codeVos must not be null, as forEach is called on it directly.
			List<CodeVo> codeVos = codesetVO.getCodeVos();
			ArrayList<CodeValue> codevalueList = new ArrayList<>();
			codeVos.forEach(codeVo -> addCodeValueFromVo(codevalueList, codeVo));
			codeset.addCodeValues(codevalueList);
		} catch (ParseException pe) {
			Logger logger = LogManager.getLogger(CodesetService.class.getName());
			logger.error("Exception occured in copyCodesetVoToCodeset() method: " + pe.getMessage(), pe);
		}
		return codeset;

	}
	
	/**
	 * The method validateCodeset checks the requested Codeset before insert and update.
	 * 
	 * @param codeset codeset	instance.
	 * @param operation operation.
	 * @return RequestStatus	requestStatus instance.
	 */
	private static RequestStatus validateCodeset(Codeset codeset,String operation) {
		RequestStatus status = new RequestStatus(true);
		// The category id is required only for "add"; other operations may pass zero.
		if (codeset.getCategoryId() <= 0 && "add".equalsIgnoreCase(operation)) {
			return new RequestStatus(false, "Category id is mandatory");
		} else if (ApplicationUtil.isNullOrEmpty(codeset.getName())) {
			return new RequestStatus(false, "Codeset name is mandatory");
		} else if (!codeset.getName().matches("^([\\p{L}\\p{M}\\p{N}-_\\s]+)")) {
			return new RequestStatus(false,"Codeset name will not allow special characters except hyphen(-) and underscore(_)");
		} else if (codeset.getName().length() > 100) {
			return new RequestStatus(false, "Codeset name will not allow more than 100 characters");
		} else if (codeset.getDescription().length() > 255) {
			return new RequestStatus(false,"Description will not allow more than 255 characters");
		}
		return status;
	}
	
	/**
	 * The method copyCodesetVos uses to get List of Codeset.
	 *
	 * @param codesetVOS 		codesetVOS	instance.
	 * @return List<Codeset>	codesetList	instance.
	 */
	private List<Codeset> copyCodesetVosToCodesets(List<CodesetVo> codesetVOS) {
		ArrayList<Codeset> codesets = new ArrayList<>();
		// Each codeset is copied into a new Codeset, so a failed date parse in one affects only
		// that entry.
		codesetVOS.forEach(codesetVO -> codesets.add(copyCodesetVoToCodeset2(codesetVO, new Codeset())));
		return codesets;
	}
	
	/**
	 * The method copyCodeValueToCodeVo uses to map CodeValue to CodeVO.
	 *
	 * @param c			codeValue	instance.
	 * @return CodeVo	codevo	instance.
	 */
	private static CodeVo copyCodeValueToCodeVo(CodeValue c) {
		CodeVo codevo = new CodeVo();
		codevo.setCodeId(String.valueOf(c.getId()));
		codevo.setCodesetId(String.valueOf(c.getCodesetId()));
		codevo.setCodeName(c.getName());
		codevo.setCodeValue(c.getValue());
		codevo.setDescription(c.getDescription());
		codevo.setSystemName(c.getSystemName());
		codevo.setSystemEnvName(c.getSystemEnvironmentName());
		codevo.setActiveFlag(c.isActive() ? "Y" : "N");
		codevo.setDeleteFlag((c.isDeleteFlag()) ? "Y" : "N");
		codevo.setSystemId(String.valueOf(c.getSystemId()));
		// Start and end dates are written without a time part; a null date becomes an empty
		// string.
		String format = DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		final String startDate = (c.getStartDate() != null) ? sdf.format(c.getStartDate()) : "";
		final String endDate = (c.getEndDate() != null) ? sdf.format(c.getEndDate()) : "";
		codevo.setStartDate(startDate);
		codevo.setEndDate(endDate);
		codevo.setUserDefinedField1((c.getUserDefinedField1()));
		codevo.setUserDefinedField2((c.getUserDefinedField2()));
		codevo.setUserDefinedField3((c.getUserDefinedField3()));
		codevo.setUserDefinedField4((c.getUserDefinedField4()));
		codevo.setUserDefinedField5((c.getUserDefinedField5()));
		codevo.setUserDefinedField6((c.getUserDefinedField6()));
		codevo.setUserDefinedField7((c.getUserDefinedField7()));
		codevo.setUserDefinedField8((c.getUserDefinedField8()));
		codevo.setUserDefinedField9((c.getUserDefinedField9()));
		codevo.setUserDefinedField10((c.getUserDefinedField10()));
		// Without audit history the four audit fields stay unset; with it, null entries become
		// empty strings.
		if (c.getAuditHistory() != null) {
			codevo.setCreatedBy((c.getAuditHistory().getCreatedBy() == null) ? "" : c.getAuditHistory().getCreatedBy());
			codevo.setLastModifiedBy(
					(c.getAuditHistory().getLastModifiedBy() == null) ? "" : c.getAuditHistory().getLastModifiedBy());
			codevo.setCreatedDate(
					(c.getAuditHistory().getCreatedDate() == null) ? "" : c.getAuditHistory().getCreatedDate());
			codevo.setLastModifiedDate((c.getAuditHistory().getLastModifiedDate() == null) ? ""
					: c.getAuditHistory().getLastModifiedDate());
		}
		return codevo;
	}
	
	/**
	 * The method copyCodeVoToCodeValue uses to copyCodeVO to CodeValue.
	 *
	 * @param codeVO		codeVO	instance.
	 * @return CodeValue	codeValue	instance.
	 */
	public static CodeValue copyCodeVoToCodeValue2(CodeVo codeVO) {
		CodeValue c = new CodeValue();
		c.setId(Integer.parseInt(codeVO.getCodeId()));
		c.setName(codeVO.getCodeName());
		c.setCodesetId(Integer.parseInt(codeVO.getCodesetId()));
		c.setValue(codeVO.getCodeValue());
		c.setDescription(codeVO.getDescription());
		c.setSystemName(codeVO.getSystemName());
		AuditHistory auditHistory = new AuditHistory();
		auditHistory.setCreatedBy(codeVO.getCreatedBy());
		auditHistory.setLastModifiedBy(codeVO.getLastModifiedBy());
		String format = DateFormatUtil.getDateFormatWithoutTime(DateFormatUtil.FormatType.JAVA);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String startDate = codeVO.getStartDate();
		String endDate = codeVO.getEndDate();
		String createdDate = codeVO.getCreatedDate();
		String lastModifiedDate = codeVO.getLastModifiedDate();
		try {
			// Start and end dates are parsed only when both are present, using the same date-only
			// format as the audit dates below.
			if (startDate != null && endDate != null) {
				c.setStartDate(sdf.parse(startDate));
				c.setEndDate(sdf.parse(endDate));
			}
			if (createdDate != null && lastModifiedDate != null) {
				auditHistory.setCreatedDate(sdf.parse(createdDate));
				auditHistory.setLastModifiedDate(sdf.parse(lastModifiedDate));
			}
		} catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCodeVoToCodeValue() method: " + pe.getMessage(), pe);
		}

		c.setAuditHistory(auditHistory);
		c.setSystemEnvironmentName(codeVO.getSystemEnvName());
		// The system id must be numeric; a NumberFormatException is not caught here.
		c.setSystemId(Integer.parseInt(codeVO.getSystemId()));
		c.setUserDefinedField1((codeVO.getUserDefinedField1()));
		c.setUserDefinedField2((codeVO.getUserDefinedField2()));
		c.setUserDefinedField3((codeVO.getUserDefinedField3()));
		c.setUserDefinedField4((codeVO.getUserDefinedField4()));
		c.setUserDefinedField5((codeVO.getUserDefinedField5()));
		c.setUserDefinedField6((codeVO.getUserDefinedField6()));
		c.setUserDefinedField7((codeVO.getUserDefinedField7()));
		c.setUserDefinedField8((codeVO.getUserDefinedField8()));
		c.setUserDefinedField9((codeVO.getUserDefinedField9()));
		c.setUserDefinedField10((codeVO.getUserDefinedField10()));
		return c;
	}
	/**
	 * The method copyPublishEnvironmentsToEnvironments helps in copying csmPublishEnvironments to CSMEnvironment
	 *
	 * @param csmPublishEnvironments list of csmPublishEnvironments instance.
	 * @return List<CSMEnvironment> CSMEnvironment instances.
	 */
	private List<CSMEnvironment> copyPublishEnvironmentsToEnvironments(List<CsmPublishEnvironments> csmPublishEnvironments) {
		ArrayList<CSMEnvironment> csmEnvironments = new ArrayList<>();
		csmPublishEnvironments.forEach(env -> addEnvironmentFromPublish(csmEnvironments, env));
		return csmEnvironments;
	}

	/**
	 * The method copyPublishEnvironmentToEnvironment helps in copying csmPublishEnvironments to CSMEnvironment
	 *
	 * @param env           the environment instance
	 * @param csmEnvironment the csmEnvironment instance
	 * @return CSMEnvironment the csmEnvironment instance.
	 */
	private static CSMEnvironment copyPublishEnvironmentToEnvironment(CsmPublishEnvironments env, CSMEnvironment csmEnvironment) {
		try {
			csmEnvironment.setId(env.getEnvironmentId());
			csmEnvironment.setName(env.getEnvironmentName());
			AuditHistory auditHistory = new AuditHistory();
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDefaultDBDateformat());
			// Blank or null dates are skipped, leaving them unset.
			if (env.getCreatedDate() != null && !"".equals(env.getCreatedDate().trim()))
				auditHistory.setCreatedDate(sdf.parse(env.getCreatedDate()));
			if (env.getModifiedDate() != null && !"".equals(env.getModifiedDate().trim()))
				auditHistory.setLastModifiedDate(sdf.parse(env.getModifiedDate()));
			auditHistory.setCreatedBy(env.getCreatedBy());
			auditHistory.setLastModifiedBy(env.getModifiedBy());
			csmEnvironment.setAuditHistory(auditHistory);
		} catch (ParseException pe) {
			Logger loggerLog = LogManager.getLogger(CodesetService.class.getName());
			loggerLog.error("Exception occured in copyCsmPublishEnvironmentsToEnvironment() method: " + pe.getMessage(), pe);
		}
		return csmEnvironment;
	}
}
