package com.security;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.forms.CodesetManagerForm;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.codesetmanager.util.CodeHelper;
import com.icc.codesetmanager.util.CodesetHelper;
import com.icc.codesetmanager.vo.CodeVo;
import com.icc.codesetmanager.vo.CodesetVo;
import com.icc.codesetmanager.vo.CsmPublishEnvironments;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each operation checks ids and root-category permissions, then checks the codeset's state, before
 * delegating to the helpers. Outcomes are returned as RequestStatus, with id lists in a map user
 * object.
 */
public class CodesetService {
    private static final Logger logger = LogManager.getLogger(CodesetService.class);

    public CodesetManagerUtil codesetManagerUtil;

    private ObjectMapper objectMapper;
    
    private SimpleDateFormat dateFormat;

    /**
     * Versions each of the given codesets and collects the ids that succeeded and failed.
     * 
     * @param codesets Codesets to version.
     * @return Status of the last codeset with the succeeded and failed ids as user object.
     */
    public final RequestStatus versionCodesets( List<Codeset> codesets ) {
    	RequestStatus rs = new RequestStatus();
    	Map map = new HashMap();
        Map failedMap = new HashMap();
        if(codesets != null && !codesets.isEmpty()){
            for (Codeset codeset : codesets) {                
                rs = versionCodeset2(codeset);
                if(rs.isRequestSuccess()){
                    map.put(codeset.getId(), rs.getStatusMessage());
                }else{
                    failedMap.put(codeset.getId(), rs.getStatusMessage());
                }
            }
            HashMap result = new HashMap();
            result.put("SUCCESS_IDS", map);
            result.put("FAILED_IDS", failedMap);
            rs.setUserObject( result );
            // The overall flag and message follow the last codeset only. The per-codeset outcomes
            // are in SUCCESS_IDS and FAILED_IDS, keyed by codeset id, so a repeated id keeps only
            // its last outcome.
            if(rs.isRequestSuccess()){
                rs.setStatusMessage("Codesets versioned successfully");
            }else{
                rs.setStatusMessage("Failed to version codesets");
            }
            return rs;
        }else{
             return new RequestStatus(false, "Codeset list cannot be empty or null");
        }    	
    }

    /**
     * Clones a codeset into the target category, either as a completely new codeset or,
     * when a codeset with the same name already exists there and the "createNewVersion"
     * flag is set, as a new version of that existing codeset.
     * 
     * @param srcCodesetId Source codeset id to clone.
     * @param createNewVersion Flag to create as new version if it is true at selected target location, otherwise create new codeset.
     * @param tgtCategoryId Cateogry id to paste the cloned new codeset to.
     * @return Status of the cloned codeset. Returns success on true and adds message accordingly, otherwise sets fail status and error message.
     */
    public final RequestStatus cloneCodeset2( int srcCodesetId, boolean createNewVersion, int tgtCategoryId  ) {

        boolean isUserHasPermission = false;
    	
        Codeset codeset = null;
        RequestStatus rs = null;
        CodesetHelper helper = null;
        
        double codesetVersion;
        int srcRootCategoryId;
        int tgtRootCategoryId;

        if( srcCodesetId <= 0 || tgtCategoryId <=0 ) {
            return new RequestStatus(false, "Invalid srcCodesetId or tgtCategoryId");
        }

        // Permissions are granted per root category, so both ids are resolved to their root first.
        // A non-positive root means the id is unknown.
        srcRootCategoryId = getRootCategoryId( srcCodesetId, AMMObjectTypes.CSM_CODESET_ID );
        tgtRootCategoryId = getRootCategoryId( tgtCategoryId, AMMObjectTypes.CSM_CODESET_CATEGORY_ID );
        if( srcRootCategoryId <= 0 || tgtRootCategoryId <= 0 ) {
            return new RequestStatus(false, "Invalid srcCodesetId or tgtCategoryId");
        }

        // both the source and the target category need the copy permission
        isUserHasPermission = CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", srcRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() )
                && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.copy")
                && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", tgtRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() )
                && CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.copy");
        if( !isUserHasPermission ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.copy");
        }
        
        rs = new RequestStatus();
        helper = new CodesetHelper();
        try {

            if( ApplicationUtil.isNullOrEmpty( codeset = getCodesetById( srcCodesetId, 1 ) ) ) {
                rs.setStatusMessage("Invalid srcCodeset Id");
                return rs;
            }
            
            if( codeset.getCodeValues().size() <= 0 ) {
                return new RequestStatus(false, "Cannot clone empty codeset");
            }
            else if(codeset.getStatus() == APIConstants.Status.RETIRE) {
                return new RequestStatus(false, "Cannot clone retired codeset");
            }

            // Success here means no codeset with this name exists under the target category, so a
            // plain paste is done.
            rs = helper.checkForDuplicates( codeset.getName(), tgtCategoryId+"", "show", "" );
            if( rs.isRequestSuccess() ) { 
            	
                CodesetVo vo = copyCodesetToVo( codeset, new CodesetVo(), true );
                vo.setCategoryId(tgtCategoryId+"");
                // A codeset cloned under a new name always starts at version 1.00.
                vo.setCodesetversion("1.00");

                helper.setUserDetails(this.codesetManagerUtil.getUserDetails());
                rs = helper.pasteCodeset( vo, srcCodesetId+"" );
            }
            else {
            	// When the duplicate check fails, its id is read as the id of the codeset already
            	// in the target category. A non-numeric id throws NumberFormatException, which the
            	// catch below turns into a failed status.
            	int s = Integer.parseInt(rs.getId());
            	Codeset oldCodeset = getCodesetById(s, 0); 
                if( oldCodeset.getStatus() == APIConstants.Status.RETIRE ) {
                    rs.setStatusMessage("Cannot clone the codeset " + oldCodeset.getName() + " as it already exists in retire codeset");
                    return rs;
                }
                else if( !ApplicationUtil.isNullOrEmpty(oldCodeset) && oldCodeset.getName() != null && !"".equals(oldCodeset.getName()) && oldCodeset.getName().equalsIgnoreCase( codeset.getName() ) ) {

                    // A clash with an existing name only becomes a new version when the caller
                    // asked for one. Otherwise the method fails and keeps the duplicate check's
                    // status message.
                    if( !createNewVersion ) {
                        rs.setRequestSuccess(false);
                        rs.setStatusDescription("New version cannot be created as codeset name already exists");
                        return rs;
                    }

                    // Creating a version needs the version permission on the target root category,
                    // in addition to the copy permissions already checked.
                    isUserHasPermission = CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", tgtRootCategoryId+"", codesetManagerUtil.getUserDetails().getUserId() );
                    if( !isUserHasPermission || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.version") ) {
                        return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.version");
                    }

                    if( oldCodeset.isLocked() ) {
                        return new RequestStatus(false, "New version cannot be created as codeset is currently locked");
                    }

                    CodesetManagerForm cmForm = new CodesetManagerForm();
                    
                    UserDetails userDetails = codesetManagerUtil.getUserDetails();
                    
                    String userId = userDetails.getUserId();
                    helper.setUserDetails(userDetails);

                    // next version is the old one raised by 0.01, rounded to two decimals
                    codesetVersion = Double.parseDouble(oldCodeset.getVersion()+"");
                    codesetVersion += 0.01;
                    // Math.pow(100, 2) is 10000, so this rounds to four decimal places. For
                    // example, 1.05 + 0.01 gives 1.0600000000000001 in double arithmetic, and this
                    // step rounds it back to 1.06.
                    codesetVersion = Math.round(codesetVersion * Math.pow(100, 2))/Math.pow(100, 2);
                    
                    cmForm.setCodesetOldVersion( oldCodeset.getVersion() );
                    // The form takes a float, so the rounded double is narrowed to the nearest
                    // float value here.
                    cmForm.setCodesetVersion( (float)codesetVersion );
                    
                    cmForm.setCategoryId( oldCodeset.getCategoryId()+"");
                    cmForm.setCodesetId( oldCodeset.getId()+"" );
                    cmForm.setCodesetName( oldCodeset.getName() );

                    cmForm.setCodesetVerchangedDesc( codeset.getChangedDescription() );
                    cmForm.setCreatedBy(userId);
                    cmForm.setCodesetVersionLabel( codeset.getVersionLabel() );
                    // The new version is created on the existing target codeset, using its id,
                    // name and category. The content comes from srcCodesetId. The change
                    // description and version label come from the source codeset.
                    rs = helper.pasteCodesetandCreateVersion(cmForm, srcCodesetId+"");
                }
            	
            }
            
            // If a codeset was found but its name does not match ignoring case, rs is still the
            // failed duplicate-check status. In that case the clone is reported as "Failed to
            // clone codeset".
            if( rs.isRequestSuccess() ) {
                rs.setStatusMessage("Codeset cloned successfully");
            }
            else{
                rs.setStatusMessage("Failed to clone codeset");
            }
        }
        catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in cloneCodeset() method: " + e.getMessage(), e);
            rs.setRequestSuccess(false);
            rs.setStatusMessage(e.getMessage());
        }
        return rs;
    }
    
    /**
     * Unpublishes a published, non-retired codeset.
     * 
     * @param codesetId Id of the published codeset to unpublish.
     * @return true if unpublished successfully, false if fails and error message.
     */
    public final RequestStatus unpublishCodeset( int codesetId ) {
    	

    	if( codesetId <= 0 ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
    	
    	int rootCatId = getRootCategoryId(codesetId, AMMObjectTypes.CSM_CODESET_ID );
        if( rootCatId <= 0 ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        // Permission is checked on the root category before the codeset is loaded.
        if(!CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootCatId + "",codesetManagerUtil.getUserDetails().getUserId())) {
        	return new RequestStatus(false, "You Dont have permission(s) for: unPublishCodeset or you not assigned");
        }
        
        Codeset codeset = null;
        RequestStatus rs = new RequestStatus();
        CodesetHelper helper = new CodesetHelper();
        try {
            codeset = getCodesetById(codesetId, 0);
        }
        catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in unPublishCodeset() method: " + e.getMessage(), e);
            rs.setStatusMessage(e.getMessage());
            return rs;
        }
            
        if( ApplicationUtil.isNullOrEmpty(codeset) ) {
            return new RequestStatus(false, "Invalid Codeset Id");
        }
        else if( !codeset.isPublished() ) {
            return new RequestStatus(false, "You can unpublish the published codesets only");
        }
        else if( codeset.getStatus() == APIConstants.Status.RETIRE ) {
            return new RequestStatus(false, "Cannot unpublish the retired codeset");
        }

        CodesetVo codesetVo = copyCodesetToVo( codeset, new CodesetVo(), true );
        rs = helper.unPublishCodeSet( codesetVo );

        if( rs.isRequestSuccess() ) {
            rs.setStatusMessage("Codeset unpublished successfully");
        }
        else{
            rs.setStatusMessage("Failed unpublish codeset");
        }
        return rs;
    }
    
    /**
     * Unpublishes the given codesets; codesets that cannot be unpublished are reported
     * with their reason under "INVALID_IDS".
     * 
     * @param codesetIds Ids of the published codesets to unpublish.
     * @return true if unpublished successfully, false if fails and error message.
     */
    public final RequestStatus unpublishCodesets( List<Integer> codesetIds ) {
        
        RequestStatus rs = new RequestStatus();
        CodesetHelper helper = new CodesetHelper();

        List<Codeset> codesets = null;
        List<Integer> ids = new ArrayList<Integer>();
        List<String> invalidIds = new ArrayList<String>();
        
        if(codesetIds != null && !codesetIds.isEmpty()){
            
            try {
            	codesets = getCodesets2(codesetIds, 0);
            }
            catch (Exception e) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage(e.getMessage());
                return rs;
            }
            
        
            // Each codeset is checked in turn: root-category permission first, then published,
            // then not retired. Only codesets passing all three are sent to the helper. The others
            // are reported as "id - reason".
            codesets.forEach(codeset -> {
            	
            	int rootId = getRootCategoryId(codeset.getId(), AMMObjectTypes.CSM_CODESET_ID);
            	if(CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootId + "",codesetManagerUtil.getUserDetails().getUserId())){
                    if( codeset.isPublished() ) {
                        if( !(codeset.getStatus() == APIConstants.Status.RETIRE) ) {
                            ids.add( codeset.getId() );
                        }
                        else{
                            invalidIds.add( codeset.getId() + " - Cannot unpublish the retired codeset" );
                        }
                    }
                    else {
                        invalidIds.add( codeset.getId() + " - You can unpublish the published codesets only");
                    }
                }else {
                	invalidIds.add( codeset.getId() + " - You Dont have permission(s) for: unPublishCodeset or you not assigned" );
                }
            });

            // The helper is called only when at least one codeset qualifies. Otherwise rs stays
            // the initial status.
            if( !ids.isEmpty() ) {
                rs = helper.unPublishCodesets( ids );
            }

            // Ensures the status is non-null before the invalid ids and messages are attached to
            // it.
            if( rs == null ) {
                rs = new RequestStatus( false );
            }

            if( !invalidIds.isEmpty() ) {
                HashMap result = new HashMap();
                result.put( "INVALID_IDS", invalidIds );
                rs.setUserObject( result );
            }

            if( rs.isRequestSuccess() ) {
                rs.setStatusMessage("Codesets unpublished successfully");
            }
            else{
                rs.setStatusMessage("Failed to unpublish codesets");
            }
        }
        else{
             return new RequestStatus(false, "CodesetIds list cannot be empty or null");
        }
        return rs;
    }

    /**
     * Publishes the codeset to its valid selected environments as a new version.
     * Selected environments that are not valid are reported under "INVALID_IDS".
     * 
     * @param codeset Codeset holding the id, changed description, version label and environments to publish to.
     * @return Status of the published codeset. Returns true on true and adds message accordingly, otherwise sets fail status and error message.
     */
    public final RequestStatus publishCodeset2( Codeset codeset ) {

        int codesetId = codeset.getId();
        if( codesetId <= 0 ) {
            return new RequestStatus(false, "Invalid codeset id");
        }
        else if( ApplicationUtil.isNullOrEmpty(codeset.getChangedDescription()) || codeset.getChangedDescription().length() > 4000 ) {
    		return new RequestStatus(false, "Changed description should not be empty or should not allow more than 4000 characters");
    	}
    	else if(codeset.getVersionLabel().length() > 50) {
    		return new RequestStatus(false, "Version label will not allow more than 50 characters");
    	}

        boolean isUserHasPermission;
        int rootId = getRootCategoryId( codesetId, AMMObjectTypes.CSM_CODESET_ID );
        if( rootId <= 0 ) {
            return new RequestStatus(false, "Invalid codeset id");
        }
        
        isUserHasPermission = CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootId+"", codesetManagerUtil.getUserDetails().getUserId() );
        if( !isUserHasPermission || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.publish") ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.publish");
        }
        
		RequestStatus rs = new RequestStatus();
		CodesetHelper helper = new CodesetHelper();
		Codeset oldCodeset;
        try {
        	oldCodeset = getCodesetById(codesetId, 0);
		}
		catch (Exception e) {
			LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in publishCodeset() method: " + e.getMessage() , e);
			rs.setStatusMessage(e.getMessage());
			return rs;
		}
		if(ApplicationUtil.isNullOrEmpty(oldCodeset)) {
            return new RequestStatus(false, "Invalid codeset id");
		}
		else if( oldCodeset.isLocked() ) {
            return new RequestStatus(false, "Cannot publish locked codeset");
		}
        else if( oldCodeset.getStatus() == APIConstants.Status.PASSIVE || oldCodeset.getStatus() == APIConstants.Status.RETIRE ) {
            return new RequestStatus(false, "Cannot publish Passive or retired Codeset");
        }
        else if( oldCodeset.isPublished() ) {
            return new RequestStatus(false, "Cannot publish already published codeset");
        }

        // A false result is reported as an empty codeset.
        boolean canPublish = helper.canCodesetPublish( ""+oldCodeset.getId() );
        if( !canPublish ) {
            return new RequestStatus(false, "Cannot publish empty codeset");
        }
		
		double codesetVersion;
        new EnvironmentManager();
        String versionId = oldCodeset.getVersion()+""; 
        UserDetails userDetails = codesetManagerUtil.getUserDetails();
        helper.setUserDetails(userDetails);
        String userId = userDetails.getUserId();
        
        List<CSMEnvironment> envIds = codeset.getEnvironments();
        // Returns without setting a success flag, so the result depends on RequestStatus defaults.
        if( envIds.isEmpty() ) {
            rs.setStatusMessage("Need atleast one publish environment to publish codeset");
            return rs;
        }
        else {
            // Only requested environments whose id matches a system publish environment are kept.
            // Duplicates in the request are kept as well.
            List<CsmPublishEnvironments> systemEnvs = EnvironmentManager.getPublishEnvironments();
            List<CSMEnvironment> publishEnvs = envIds
                .stream()
                .filter( env -> systemEnvs.stream()
                    .map( CsmPublishEnvironments::getEnvironmentId )
                    .anyMatch( (id) -> id.equals( env.getId() ) )
                )
                .collect(Collectors.toList());
            if( publishEnvs.isEmpty()  ) {
                rs.setStatusMessage("Please select valid environments to publish");
                return rs;
            }
            else {
                // These are the requested environments with no matching system publish
                // environment. Their ids are reported once each under "INVALID_IDS".
                List<CSMEnvironment> invalidList = envIds
                    .stream()
                    .filter( env -> publishEnvs.stream()
                        .map( CSMEnvironment::getId )
                        .noneMatch( (id) -> id.equals( env.getId() ) )
                    )
                    .collect(Collectors.toList());
                List<Integer> invalidIds = invalidList.stream().map(CSMEnvironment::getId).distinct().collect(Collectors.toList());                    
                // For example, environments 2 and 5 become "2,5".
                String publishEnvsStr = publishEnvs.stream()
                    .map( c -> String.valueOf(c.getId()) )
                    .collect( Collectors.joining(",") );
                
                // next version is the old one raised by 0.01, rounded to two decimals
                codesetVersion = Double.parseDouble(oldCodeset.getVersion()+"");
                codesetVersion += 0.01;
                // Math.pow(100, 2) is 10000, so this rounds to four decimal places. For example,
                // 2.10 + 0.01 gives 2.1100000000000003 in double arithmetic, and this step rounds
                // it back to 2.11.
                codesetVersion = Math.round(codesetVersion * Math.pow(100, 2))/Math.pow(100, 2);
                
                CodesetManagerForm cmForm = new CodesetManagerForm();                    
                cmForm.setCreatedBy(userId);
                cmForm.setCategoryId( oldCodeset.getCategoryId()+"");
                cmForm.setCodesetId( oldCodeset.getId()+"" );
                cmForm.setCodesetName( oldCodeset.getName() );
                cmForm.setCodesetOldVersion( oldCodeset.getVersion() );
                cmForm.setCodesetVersion((float)codesetVersion);

                cmForm.setCodesetVerchangedDesc( codeset.getChangedDescription() );
                // Published codesets were rejected above, so this flag is always "false" here.
                cmForm.setCodesetpublishflag( Boolean.toString(oldCodeset.isPublished()) );
                cmForm.setAssociatedEnvironemts(publishEnvsStr);
                
                // The old version string is passed together with the form carrying the raised
                // version.
                rs = helper.savePublishedCodeset(cmForm, versionId);
                
                // Invalid environments are reported whether or not the save succeeded.
                if( !invalidList.isEmpty() ) {
                    HashMap result = new HashMap();
                    result.put("INVALID_IDS", invalidIds);
                    rs.setUserObject(result);
                }
                
                if( rs.isRequestSuccess() ) {
                    rs.setStatusMessage("Codeset published successfully");
                }
                else{
                    rs.setStatusMessage("Failed to publish codeset");
                }
            }
        }
        
		return rs;
    }

    /**
     * Publishes each of the given codesets and collects the succeeded, failed and invalid environment ids.
     * 
     * @param codesets Codesets to publish.
     * @return Status of the last published codeset with the collected ids as user object.
     */
    public final RequestStatus publishCodesets( List<Codeset> codesets ) {
        
        RequestStatus rs = new RequestStatus();
        Map map = new HashMap();
        Map failedMap = new HashMap();
        Map invalidEnvIds = new HashMap();

        if(codesets != null && !codesets.isEmpty()){
            for (Codeset codeset : codesets) {

                rs = publishCodeset2( codeset );
                if(rs.isRequestSuccess()){
                    map.put(codeset.getId(),rs.getStatusMessage());
                    // Only a status that carries a user object, such as one listing invalid
                    // environments, is read here.
                    if(rs.getUserObject() != null && !"".equals(rs.getUserObject())){
                        HashMap temp = (HashMap)rs.getUserObject();
                        invalidEnvIds.put(codeset.getId(),temp.get("INVALID_IDS"));
                    }
                }
                else{
                    failedMap.put(codeset.getId(),rs.getStatusMessage());
                    if(rs.getUserObject() != null && !"".equals(rs.getUserObject())){
                        HashMap temp = (HashMap)rs.getUserObject();
                        invalidEnvIds.put(codeset.getId(),temp.get("INVALID_IDS"));
                    }
                }
            }
            HashMap result = new HashMap();
            result.put("SUCCESS_IDS",map);
            result.put("FAILED_IDS",failedMap);
            // Callers must read this key exactly as spelled. It maps each codeset id to the
            // invalid environment ids reported for it.
            result.put("INVALIED_ENV_IDS",invalidEnvIds);
            rs.setUserObject(result);
            // The overall flag and message follow the last codeset only. The per-codeset outcomes
            // are in the maps.
            if(rs.isRequestSuccess()){
                rs.setStatusMessage("Codeset published successfully");
            }else{
                rs.setStatusMessage("Failed to publish codeset");
            }
            return rs;
        }else{
             return new RequestStatus(false, "Codeset list cannot be empty or null");
        }
    }
    
    /**
     * Adds a code value to an unpublished, active codeset. Optionally it also saves the value's
     * extended properties as key values. Key values that fail validation are reported under
     * "INVALID_IDS".
     */
    public final RequestStatus addCodeValue2( CodeValue codeValue, boolean addKeyValues ) {

        boolean isUserHasPermission = false;
        List<String> invalidKeyValues = null;

        int rootCatId = getRootCategoryId(codeValue.getCodesetId(), AMMObjectTypes.CSM_CODESET_ID );
        if( rootCatId <= 0 ) {
            return new RequestStatus(false, "Codeset doesn't exists with given codeset id "+ codeValue.getCodesetId());
        }
        
        isUserHasPermission = CodesetPermissionChecker.hasPermission(codesetManagerUtil, "CSM_CODESET_CATEGORY", rootCatId+"", codesetManagerUtil.getUserDetails().getUserId() );
        if( !isUserHasPermission || !CodesetPermissionChecker.hasPermission(codesetManagerUtil, "com.ads.mm.permission.cm.entcds.cats.codeset.code.add") ) {
            return codesetManagerUtil.permissionDeniedStatus("com.ads.mm.permission.cm.entcds.cats.codeset.code.add");
        }
        
        RequestStatus rs = new RequestStatus();
        new CodeValueSaver();
        CodeHelper helper = new CodeHelper(codesetManagerUtil.getUserDetails());
        new SystemNameHasher();
        
        try {
            // The code value is validated before the codeset is loaded. A failed validation is
            // returned as it is.
            if( !(rs = validateCodeValue(codeValue)).isRequestSuccess() ) {
                return rs;
            }
            
            Codeset codeset = getCodesetById(codeValue.getCodesetId(), 0);
            if(ApplicationUtil.isNullOrEmpty(codeset)){
                rs.setStatusMessage("Invalid codeset id");
                return rs;
            }
            else if( codeset.isPublished() ) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Codevalue cannot be added for published codesets");
                return rs;
            }
            else if( codeset.getStatus() == APIConstants.Status.PASSIVE || codeset.getStatus() == APIConstants.Status.RETIRE ) {
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Codevalue cannot be added for passive or retired codeset");
                return rs;
            }

            String systemName = codeValue.getSystemName();
            String envName = codeValue.getSystemEnvironmentName();
            String sysEnvKey = "";
            if( systemName != null && !"".equals(systemName) ) {
                String sys_env_hash = SystemNameHasher.hash(systemName);
                
                Map<String, String> sysEnvMap = helper.getSystemEnvironments();
                
                // The key has the form systemName:envName:hash. It must match one of the system
                // environment keys, ignoring case.
                sysEnvKey = systemName+":"+envName+":"+sys_env_hash;
                 
                // the system environment keys are matched ignoring case
                boolean anyMatch = sysEnvMap.entrySet().stream().anyMatch(entries -> entries.getKey().equalsIgnoreCase(systemName+":"+envName+":"+sys_env_hash ));
                if( !anyMatch ) {
                    rs.setRequestSuccess(false);
            		rs.setStatusMessage("Invalid System Name or Environment Name");
            		return rs;                    
                }
                
                // The hash is stored as the system id, so it must parse as an integer. Otherwise
                // the catch below fails the request.
                codeValue.setSystemId(Integer.parseInt(sys_env_hash));
                
            }
            else{
                // An environment name is only accepted together with a system name.
                if( envName != null && !"".equals(envName) ) {
                    return new RequestStatus(false, "We Can't give environment name with out system name");
                }
            }
            // sysEnvKey is empty when no system name is given.
            boolean validateCode = helper.validateCode(codeset.getId()+"", codeValue.getValue(), sysEnvKey, codeValue.getName());
            
            if(validateCode){
                
            	CodeVo codeVo = copyCodeValueToCodeVo( codeValue );
            	codeVo.setCreatedBy(codesetManagerUtil.getUserDetails().getUserId());
            	// The code value is saved first because its new id becomes the parent and object
            	// id of the key values.
            	rs = CodeValueSaver.saveCodeValue(codeVo);
                
            	if( addKeyValues ) {
            		
                	Map keyValueMap = validateKeyValues( codeValue.getExtendedProperties() );
                	List<KeyValue> keyValues = (List<KeyValue>)keyValueMap.get( "SUCCESS_IDS" );
                	invalidKeyValues = (List<String>)keyValueMap.get( "INVALID_IDS" );
                	
                	if( !keyValues.isEmpty() ) {
                		keyValues.stream().forEach(keyValue -> { 
                			// Nested key values are moved into the sub key values, and the type is
                			// taken from the UI type's string form.
                			keyValue.setSubKeyValues(keyValue.getKeyValues());
                			keyValue.setType(keyValue.getUIType().toString());
                		});
                		  
                        String codeValueId = rs.getId();
                        KeyValue parentKeyValue = new KeyValue();
                        parentKeyValue.setParentObjectTypeId("-1");
                        parentKeyValue.setParentObjectId( codeValueId );
                        parentKeyValue.setObjectTypeId( AMMObjectTypes.CSM_CODE_VALUE_ID );
                        parentKeyValue.setObjectId( codeValueId );
                        
                        KeyValueSaver keyValueSaver = new KeyValueSaver(codesetManagerUtil.getUserDetails());
                        // The result of saving key values is not merged into rs, so the reported
                        // status reflects the code value save only.
                        keyValueSaver.saveKeyValues(parentKeyValue, keyValues);
                   	}
            	}
                if( rs.isRequestSuccess() ) {
                    rs.setStatusMessage("Codevalue added successfully");
                }
                else{
                    rs.setStatusMessage("Failed to add Codevalue");
                }
            }
            else{
                rs.setRequestSuccess(false);
                rs.setStatusMessage("Duplicate codevalue found");
            }
            
        } catch (Exception e) {
            LogManager.getLogger(CodesetService.class.getName()).error("Exception occured in addCodeValue() method: " + e.getMessage() , e );
            rs.setRequestSuccess(false);
            rs.setStatusMessage( e.getMessage() );
        }
        
        // Invalid key values are attached after the try, so they are reported even if a later step
        // threw.
        if( invalidKeyValues != null && !invalidKeyValues.isEmpty() ) {
            HashMap result = new HashMap();
            result.put( "INVALID_IDS", invalidKeyValues );
            rs.setUserObject( result );
        }

        return rs;
    }

}
