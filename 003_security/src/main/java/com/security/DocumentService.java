package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.APIConstants.FilePathType;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.exceptions.DAOException;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.DocumentUtil;
import com.ads.api.util.MappingManagerUtil;
import com.ads.api.util.SystemManagerUtil;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.vo.BusinessTermVo;
import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.erwin.util.dateutil.DateFormatUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.exceptions.DaoException;
import com.icc.mappingmanager.util.MappingHelper;
import com.icc.resourcemanager.dao.CommonDao;
import com.icc.resourcemanager.dao.IDGenerator;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.systemmanager.util.SystemEnvironmentHelper;
import com.icc.systemmanager.util.SystemResourceHelper;
import com.icc.systemmanager.vo.ObjectDocumentVO;
import com.icc.systemmanager.vo.TableColumnVo;
import com.icc.systemmanager.vo.TablesVo;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service Class for Documents.
 */
public class DocumentService {

    /**
     * Supplies the access token handed to the mapping and system services, the current user used
     * for audit fields and permission checks, and the wording of permission-denied statuses and
     * messages returned to callers.
     */
    public DocumentUtil documentUtil = null;
    private static final Logger logger = LogManager.getLogger(DocumentService.class.getName());
    /**
     * Maps a node type to a table from operation key to permission path. checkPermission looks
     * operations up by exact key, so callers must pass the upper-case keys ADD, UPDATE, DELETE or
     * VIEW. The constructor is the only place that fills it, and the shown methods only read it
     * afterwards.
     */
    private Map<Node.NodeType, Map<String,String>> permissionPaths;
    
    /**
     * Constructor of DocumentService. 
     * 
     * @param documentUtil instance of {@link DocumentUtil} that contains the required configurations.
     */
    public DocumentService (DocumentUtil documentUtil){
        // Keeps the caller's DocumentUtil and builds the permission table for eleven node types.
        // Each type gets the four operation keys that the CRUD methods later pass to
        // checkPermission.
        this.documentUtil = documentUtil;
        permissionPaths = new HashMap<>();
        /* for project */
        Map<String, String> projectPermissions = new HashMap<String, String>();
        projectPermissions.put("ADD", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.add");
        projectPermissions.put("UPDATE", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.edit");
        projectPermissions.put("DELETE", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.delete");
        projectPermissions.put("VIEW", "com.ads.mm.permission.rsm.projects.tabs.pjctdocs.view");
        permissionPaths.put(Node.NodeType.MM_PROJECT, projectPermissions);
        /* for mappings */
        Map<String, String> mappingPermissions = new HashMap<String, String>();
        mappingPermissions.put("ADD", "com.ads.mm.permission.mm.maptabs.mapspecdocs.add");
        mappingPermissions.put("UPDATE", "com.ads.mm.permission.mm.maptabs.mapspecdocs.edit");
        mappingPermissions.put("DELETE", "com.ads.mm.permission.mm.maptabs.mapspecdocs.delete");
        mappingPermissions.put("VIEW", "com.ads.mm.permission.mm.maptabs.mapspecdocs.view");
        permissionPaths.put(Node.NodeType.MM_MAPPING, mappingPermissions);
        /* for specifications */
        Map<String, String> requirementPermissions = new HashMap<String, String>();
        requirementPermissions.put("ADD", "com.ads.mm.permission.rqm.artifacttabs.supportingdocs.add");
        requirementPermissions.put("UPDATE", "com.ads.mm.permission.rqm.artifacttabs.supportingdocs.edit");
        requirementPermissions.put("DELETE", "com.ads.mm.permission.rqm.artifacttabs.supportingdocs.delete");
        // The specification VIEW path is an empty string, not null. checkPermission therefore does
        // not take its null branch and passes the empty path on to
        // ApplicationUtil.isRoleOrUserPermitted.
        requirementPermissions.put("VIEW", "");
        permissionPaths.put(Node.NodeType.REQM_SPECIFICATION, requirementPermissions);
        /* for environment */
        Map<String, String> environmentPermissions = new HashMap<String, String>();
        environmentPermissions.put("ADD", "com.ads.mm.permission.sm.tabs.sysenv.list.document");
        environmentPermissions.put("UPDATE", "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.edit");
        environmentPermissions.put("DELETE", "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete");
        environmentPermissions.put("VIEW", "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view");
        permissionPaths.put(Node.NodeType.SM_ENVIRONMENT, environmentPermissions);    
        /* for business term */
        Map<String, String> termPermissions = new HashMap<String, String>();
        termPermissions.put("ADD", "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.add");
        termPermissions.put("UPDATE", "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.edit");
        termPermissions.put("DELETE", "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.delete");
        termPermissions.put("VIEW", "com.ads.mm.permission.bgm.businessterms.catalog.businessterms.richmedialibrary.list");
        permissionPaths.put(Node.NodeType.BGM_TERM, termPermissions);
        /* for business rule */
        Map<String, String> rulePermissions = new HashMap<String, String>();
        rulePermissions.put("ADD", "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.add");
        rulePermissions.put("UPDATE", "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.edit");
        rulePermissions.put("DELETE", "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.delete");
        rulePermissions.put("VIEW", "com.ads.mm.permission.bgm.businessrules.catalog.businessrules.documents.list");
        permissionPaths.put(Node.NodeType.BGM_RULE, rulePermissions);
        /* for business policy */
        Map<String, String> policyPermissions = new HashMap<String, String>();
        policyPermissions.put("ADD", "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.add");
        policyPermissions.put("UPDATE", "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.edit");
        policyPermissions.put("DELETE", "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.delete");
        policyPermissions.put("VIEW", "com.ads.mm.permission.bgm.businesspolicies.catalog.businesspolicies.richmedialibrary.list");
        permissionPaths.put(Node.NodeType.BGM_POLICY, policyPermissions);
        /* for custom */
        Map<String, String> customPermissions = new HashMap<String, String>();
        // For custom objects these paths are not used as stored. checkPermission appends an
        // underscore and the asset type's object type id, so with object type 42 the add check
        // asks for the add path followed by _42.
        customPermissions.put("ADD", "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.add");
        customPermissions.put("UPDATE", "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.edit");
        customPermissions.put("DELETE", "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.delete");
        customPermissions.put("VIEW", "com.ads.mm.permission.bgm.customobjects.catalog.customobjects.doc.list");
        permissionPaths.put(Node.NodeType.BGM_CUSTOM, customPermissions);
        /* for system */
        Map<String, String> systemPermissions = new HashMap<String, String>();
        systemPermissions.put("ADD", "com.ads.mm.permission.sm.tabs.sysdocs.add");
        systemPermissions.put("UPDATE", "com.ads.mm.permission.sm.tabs.sysdocs.edit");
        systemPermissions.put("DELETE", "com.ads.mm.permission.sm.tabs.sysdocs.delete");
        systemPermissions.put("VIEW", "com.ads.mm.permission.sm.tabs.sysdocs.view");
        permissionPaths.put(Node.NodeType.SM_SYSTEM, systemPermissions);
        /* for table */
        Map<String, String> tablePermissions = new HashMap<String, String>();
        tablePermissions.put("ADD", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.add");
        tablePermissions.put("UPDATE", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.edit");
        tablePermissions.put("DELETE", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs.delete");
        tablePermissions.put("VIEW", "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabdocs");
        permissionPaths.put(Node.NodeType.SM_TABLE, tablePermissions);
        /* for column */
        Map<String, String> columnPermissions = new HashMap<String, String>();
        columnPermissions.put("ADD", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.add");
        columnPermissions.put("UPDATE", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.edit");
        columnPermissions.put("DELETE", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs.delete");
        columnPermissions.put("VIEW", "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.coldocs");
        permissionPaths.put(Node.NodeType.SM_COLUMN, columnPermissions);
    }
    
    /**
     * adds single document on provided node else returns failure status
     * 
     * @param nodeType nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param document object consisting of details/metadata
     * @return returns success status or failure status
     */
    public final RequestStatus addDocument(Node.NodeType nodeType, int nodeId, Document document) {
        // Returned only when the upload throws an IOException. Every other route, generic or
        // node-specific, returns from inside the try block.
        RequestStatus status = new RequestStatus();
        try {
            // Stamps the created and modified fields with the current user and the database time
            // before any check runs. The generic path later sets its own audit values in
            // toObjectDocumentVO, so this stamp matters to the project, mapping and system routes
            // that pass the bean on.
            document = stampAuditHistory(document);
            /* a relative path is turned into an absolute one */
            FilePathType filePathType = document.getFilePathType();
            // The path is made absolute before the extension checks. The checks then read the
            // extension from the same path that validation and the upload will use.
            if (filePathType == FilePathType.RELATIVE){
                document.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(document.getDocumentObject()));
            }
            
            /* Validate file extension */
            List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
            // The whitelist applies only when a list is configured and the document has a
            // non-blank file path, so a link-only document skips it. A path whose extension, as
            // returned by ApplicationUtil.getFileExtension, is not in the list is refused before
            // any node is looked at.
            if (whitelistExtesnsion != null && document.getDocumentObject() != null && !"".equals(document.getDocumentObject().trim())
                    && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            // The blacklist comes from master data keyed by extension name. It is checked without
            // first testing for a blank path, and a blacklisted extension is refused even if it
            // also appears on the whitelist.
            LinkedHashMap<String, Integer> blacklisted = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
            if (blacklisted != null && blacklisted.containsKey(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            
            // getNodeObjectTypeId gives a real id only for the seven generic types and -1 for
            // custom objects, projects, mappings and systems. The custom branch replaces it with
            // the asset type's id, and the other three return before the code that uses it.
            int objectTypeId = getNodeObjectTypeId (nodeType);
            // Generic types only break here and continue to the shared validate, permission,
            // upload and save steps after the switch. Every other case returns from inside the
            // switch.
            switch (nodeType) {
                case REQM_SPECIFICATION:
                case BGM_TERM:
                case BGM_RULE:
                case BGM_POLICY:
                case SM_ENVIRONMENT:
                case SM_TABLE:
                case SM_COLUMN:
                    break;

                case BGM_CUSTOM: {
                    // The asset type is found through the custom object's category. A null result
                    // means the query found no asset type row for this node id.
                    AssetType assetType = getAssetType(nodeId, nodeType);
                    if (assetType == null) {
                        return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                    }
                    objectTypeId = assetType.getObjectTypeId();
                    boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                    boolean enabled = assetType.isEnabled();
                    // Documents are accepted only when the asset type is enabled and requires
                    // documents. The name is checked for clashes on this object with -1 as the
                    // document id, the same value validateDocument uses for an add.
                    if (enabled && assetTypeDocsRequired) {
                        status = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), objectTypeId, -1);
                        if (!status.isRequestSuccess()) {
                            return status;
                        }
                        break;
                    }
                    // Reached when the asset type is disabled or does not take documents. This is
                    // reported as a permission failure without consulting checkPermission.
                    return new RequestStatus(false, "You dont have required permission for add document");
                }

                case MM_PROJECT: {
                    // Projects are validated first. validateDocument checks the project name
                    // uniqueness and that a given file path names an existing file on disk.
                    RequestStatus validateStatus = validateDocument(nodeType, nodeId, "ADD", document);
                    if (!validateStatus.isRequestSuccess()) {
                        return validateStatus;
                    }
                    // upload file and get relative path
                    String path = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId, Boolean.TRUE);
                    // The three-argument getAbsolutePathByNode picks the project folder. The
                    // stored document object becomes the relative path returned by the upload, not
                    // the absolute path the caller sent.
                    document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), path));
                    document.setDocumentLink(document.getDocumentLink() == null || "".equals(document.getDocumentLink()) ? "" : (document.getDocumentLink().contains("://") ? "" : "https://")+document.getDocumentLink());
                    Date approvedDate = document.getDocumentApprovedDate();
                    // A missing approval date defaults to the current time, so the saved project
                    // document carries one.
                    if (approvedDate == null) {
                        document.setDocumentApprovedDate(new Date());
                    }
                    // DocumentDao.addDocuments takes a list, so the single document is wrapped in
                    // a one-element list.
                    List<Document> listDoc = new ArrayList<Document>();
                    listDoc.add(document);
                    // A denied request returns the permission-denied status that DocumentUtil
                    // builds from the missing permission path.
                    RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "ADD");
                    if (permissionStatus.isRequestSuccess()) {
                        // add document to project
                        return DocumentDao.addDocuments(nodeId, listDoc);
                    } else {
                        String message = permissionStatus.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }

                case MM_MAPPING: {
                    // Mappings only get the ADD permission check here. Validation, upload and
                    // saving are left to MappingDocumentService.addDocument, which is built with
                    // this caller's access token.
                    MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                    RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "ADD");
                    if (permissionStatus.isRequestSuccess()) {
                        return mappingDocumentService.addDocument(nodeId, document);
                    } else {
                        String message = permissionStatus.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }

                case SM_SYSTEM: {
                    // Systems follow the same pattern as mappings. Once ADD is permitted, the node
                    // id, node type and document are handed to SystemDocumentService.addDocument.
                    SystemDocumentService systemDocumentService = new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));
                    RequestStatus permissionStatusForSystemDoc = checkPermission(nodeType, nodeId, "ADD");
                    if (permissionStatusForSystemDoc.isRequestSuccess()) {
                        return systemDocumentService.addDocument(nodeId, nodeType, document);
                    } else {
                        String message = permissionStatusForSystemDoc.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }

                // Any node type outside the handled cases is refused with Invalid nodeType.
                default:
                    return new RequestStatus(false, "Invalid nodeType");
            }

            // Validation runs before the permission check, but its result is read only when
            // permission is granted. A caller without ADD rights therefore gets the
            // permission-denied status rather than a validation message.
            RequestStatus validateStatus = validateDocument(nodeType, nodeId, "ADD", document);
            RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "ADD");
            if (permissionStatus.isRequestSuccess()) {
                if (!validateStatus.isRequestSuccess()) {
                    return validateStatus;
                }
                // upload file and get relative path
                String path = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId);
                document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), path));
                // The VO gets the owning object's type and id, since toObjectDocumentVO sets them
                // when both are positive. setAuditDetails true fills the created and modified
                // fields with the current user and time.
                ObjectDocumentVO objectDocumentVO = toObjectDocumentVO(document,new ObjectDocumentVO() , objectTypeId, nodeId, true, true);
                return DocumentDao.addDocument(objectDocumentVO);
            } else {
                String message = permissionStatus.getStatusMessage();
                return documentUtil.permissionDeniedStatus(message);
            }

        } catch (IOException ex) {
            // An upload failure is only logged. The method then returns the default RequestStatus
            // created at the top.
            logger.error("Error Occured during method addDocument()", ex);
        }
        return status;
    }

    /**
     * adds multiple document on provided node else returns failure status
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param documents list of documents
     * @return returns success status or failure status
     */
    public final RequestStatus addDocuments(Node.NodeType nodeType, int nodeId, List<Document> documents) {
        // Documents that fail validation or the custom name check are reported as name--message
        // strings while the rest are still saved. For example, a document named Plan on a missing
        // specification is listed as Plan--Invalid Node Id.
        List<String> invalidDocuments = new ArrayList<String>();
        List<Document> validList = new ArrayList<Document>();
        RequestStatus status = new RequestStatus();
                
        // Permission is checked once for the node before any document is touched. A refusal
        // returns immediately, so no file is uploaded for a denied caller.
        RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "ADD");
        if (!permissionStatus.isRequestSuccess()) {
            return documentUtil.permissionDeniedStatus(permissionStatus.getStatusMessage());
        }

        try { 
            /* FOR ALL NODE TYPES */ 
            documents.stream().forEach(document -> {
                /* a relative path is turned into an absolute one */
                FilePathType filePathType = document.getFilePathType();
                if (filePathType == FilePathType.RELATIVE) {
                    document.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(document.getDocumentObject()));
                }
                // Each document is made absolute and validated. A valid document is stamped with
                // audit history and kept, while an invalid one only adds an entry to
                // invalidDocuments; validateDocument queries the database and file system once per
                // document.
                RequestStatus validateStatus = validateDocument(nodeType, nodeId, "ADD", document);
                if (validateStatus.isRequestSuccess()) {
                    validList.add(stampAuditHistory(document));
                } else {
                    invalidDocuments.add(document.getDocumentName() + "--" + validateStatus.getStatusMessage());
                }
            });
            // The extension checks run on the valid documents only. A single bad extension aborts
            // the whole batch with Invalid File Format, whereas a validation failure only drops
            // the document concerned.
            if (!validList.isEmpty()) {
                /* Validate file extension */
                for (Document d : validList) {
                    List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
                    if (whitelistExtesnsion != null && d.getDocumentObject() != null
                            && !"".equals(d.getDocumentObject().trim())
                            && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(d.getDocumentObject()))) {
                        return new RequestStatus(false, "Invalid File Format.");
                    }
                    LinkedHashMap<String, Integer> blacklisted = MastersBag
                            .getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
                    if (blacklisted != null
                            && blacklisted.containsKey(ApplicationUtil.getFileExtension(d.getDocumentObject()))) {
                        return new RequestStatus(false, "Invalid File Format.");
                    }
                }
                // One upload folder is computed, with the three-argument getAbsolutePathByNode,
                // for every node type in this method.
                String path = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId, Boolean.TRUE);
                // upload files and get relative paths
                validList.stream().forEach(c -> {
                    try {
                        // Uploads update the Document beans in place. An IOException is rethrown
                        // unchecked because the lambda cannot throw a checked exception; it lands
                        // in the outer catch, which logs it and returns the status as it stands.
                        c.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(c.getDocumentObject(), path));
                        Date approvedDate = c.getDocumentApprovedDate();
                        if (approvedDate == null) {
                            c.setDocumentApprovedDate(new Date());
                        }
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                });
                // objectTypeId is again -1 for custom, project, mapping and system nodes. Only the
                // custom case replaces it with the asset type's id.
                int objectTypeId = getNodeObjectTypeId (nodeType);
                switch (nodeType) {
                    case REQM_SPECIFICATION:
                    case BGM_TERM:
                    case BGM_RULE:
                    case BGM_POLICY:
                    case SM_ENVIRONMENT:
                    case SM_TABLE:
                    case SM_COLUMN:
                        break;
                    case BGM_CUSTOM: {
                        AssetType assetType = getAssetType(nodeId, nodeType);
                        if (assetType == null) {
                            return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                        }
                        objectTypeId = assetType.getObjectTypeId();
                        boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                        boolean enabled = assetType.isEnabled();
                        if (enabled && assetTypeDocsRequired) {
                            // Custom name clashes are removed through Iterator.remove, so the list
                            // can shrink while it is being walked without a
                            // ConcurrentModificationException. Each removed document is reported
                            // in invalidDocuments with the DAO's message.
                            Iterator<Document> it = validList.iterator();
                            while (it.hasNext()) {
                                Document c = it.next();
                                status = DocumentDao.validateDocumentName(nodeId, c.getDocumentName(), objectTypeId, -1);
                                if (!status.isRequestSuccess()) {
                                    invalidDocuments.add(c.getDocumentName() + "--" + status.getStatusMessage());
                                    it.remove();
                                }
                            }
                            break;
                        }
                        return new RequestStatus(false, "You dont have required permission for add document");
                    }
                    // Projects, mappings and systems are saved inside the switch, each through its
                    // own DAO or helper, with the whole valid list in one call.
                    case MM_PROJECT:
                        status = DocumentDao.addDocuments(nodeId, validList);
                        break;
                    case MM_MAPPING:
                        status = MappingHelper.addMappingDocuments(nodeId, validList);
                        break;
                    case SM_SYSTEM: {
                        SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
                        status = systemResourceHelper.addSystemDocuments(nodeId, validList);
                        break;
                    }
                    default:
                        return new RequestStatus(false, "Invalid nodeType");
                }
                
                // system, project and mapping documents are already saved above; all other nodes are saved here
                if (!nodeType.toString().equals("SM_SYSTEM") && !nodeType.toString().equals("MM_PROJECT") && !nodeType.toString().equals("MM_MAPPING")) {
                    // The node type is compared by its enum name. The seven generic types and
                    // custom objects reach this save, converted to VOs that carry the owning
                    // object and fresh audit fields.
                    ArrayList<ObjectDocumentVO> objectDocumentVOs = toObjectDocumentVOs(objectTypeId, nodeId, validList);
                    status = DocumentDao.addDocuments(objectDocumentVOs);
                }
            }
            // Any failed save has its message replaced by a generic one, so the DAO's own message
            // is not passed on to the caller.
            if (!status.isRequestSuccess()) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Adding documents failed");
            }
            // Rejected documents are attached under INVALID_OBJECTS whatever the save result. A
            // partly successful batch therefore still reports which documents were left out and
            // why.
            if (!invalidDocuments.isEmpty()) {
                Map<String, List<String>> userObject = new HashMap<>();
                userObject.put("INVALID_OBJECTS", invalidDocuments);
                status.setUserObject(userObject);
            }
        } catch (Exception ex) {
            logger.error("Error Occured during method addDocuments()", ex);
        }
        return status;
    }

    /**
     * update document meta data or document object
     *
     * @param document consisting of document related details
     * @return returns success status or failure status
     */
    public final RequestStatus updateDocument(Document document) {
        // Returned only after an upload IOException. The other routes return from inside the try
        // block.
        RequestStatus status = new RequestStatus();
        try {
            //validate document by docId
            Map<String, Integer> docInfo = DocumentDao.getDocumentInfo(document.getDocumentId());
            // The stored row decides the owning object. The map holds OBJECT_ID and
            // OBJECT_TYPE_ID, and an empty map means the document id is unknown.
            if (docInfo.isEmpty()) {
                return new RequestStatus(false, "Invalid document Id");
            }
            int objectId = docInfo.get("OBJECT_ID");
            // Object type ids matching none of the ten known constants map to BGM_CUSTOM, so
            // custom documents are recognised by elimination.
            Node.NodeType nodeType = getNodeTypeById(docInfo.get("OBJECT_TYPE_ID"));
            if (nodeType == Node.NodeType.BGM_CUSTOM) {
                // Custom documents may be changed only while their asset type is enabled and
                // requires documents.
                AssetType assetType = DocumentService.getAssetType(objectId, nodeType);
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (!enabled || !assetTypeDocsRequired) {
                    return new RequestStatus(false, "You dont have required permission for update document");
                }
            }
            // UPDATE permission is checked on the object that owns the stored document, so the
            // caller cannot choose which node the check runs against.
            RequestStatus permissionStatus = checkPermission(nodeType, objectId, "UPDATE");
            if (!permissionStatus.isRequestSuccess()) {
                return documentUtil.permissionDeniedStatus(permissionStatus.getStatusMessage());
            }
            /* a relative path is turned into an absolute one */
            FilePathType filePathType = document.getFilePathType();
            if (filePathType == FilePathType.RELATIVE){
                document.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(document.getDocumentObject()));
            }
            // A null node type with the update operation makes validateDocument resolve the owning
            // node from the document id itself. The name check then runs against that node's other
            // documents.
            RequestStatus validateStatus = validateDocument(null,-1, "update", document);
            if (!validateStatus.isRequestSuccess()) {
                return validateStatus;
            }
            /* Validate file extension */
            List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
            if (whitelistExtesnsion != null && document.getDocumentObject() != null
                    && !"".equals(document.getDocumentObject().trim())
                    && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            LinkedHashMap<String, Integer> blacklisted = MastersBag
                    .getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
            if (blacklisted != null
                    && blacklisted.containsKey(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            // The file is uploaded into the owning node's folder, using the two-argument
            // getAbsolutePathByNode as the generic add path does.
            String path = ApplicationUtil.getAbsolutePathByNode(nodeType, objectId);

            // upload file and get relative path
            document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), path));
            // The document is stamped first, and setAuditDetails false then copies that fresh
            // audit history into the VO. The -1 ids leave the VO's object type and object id
            // unset, because toObjectDocumentVO sets them only when both are positive.
            ObjectDocumentVO objectDocumentVO = toObjectDocumentVO(stampAuditHistory(document),new ObjectDocumentVO() , -1, -1, false, true);
            return DocumentDao.updateDocument(objectDocumentVO);
        } catch (IOException ex) {
            logger.error("Error Occured during method updateDocument()", ex);
        }
        return status;
    }

    /**
     * update multiple documents or document object
     *
     * @param documents consisting of documents related details
     * @return returns success status or failure status
     */
    public final RequestStatus updateDocuments(List<Document> documents) {
        // Three result lists are kept. invalidDocuments holds rejected ids with reasons,
        // validDocuments holds name:objectId:objectTypeId keys for detecting duplicates within
        // this request, and validList holds the beans to save.
        List<String> invalidDocuments = new ArrayList<String>();
        List<String> validDocuments = new ArrayList<String>();
        List<Document> validList = new ArrayList<Document>();
        RequestStatus status = new RequestStatus();
        DocumentDao documentDao = new DocumentDao();
        // All ids are read from the database in one call. Each incoming document is then matched
        // by parsing the VO's string id as an int and comparing it with the document id.
        List<Integer> docIds = documents.stream().map(m -> m.getDocumentId()).collect(Collectors.toList());
        List<ObjectDocumentVO> objectDocumentVOs = DocumentDao.getDocumentsByIds(docIds);
        List<Document> filteredDocuments = documents.stream().filter(p -> objectDocumentVOs.stream().anyMatch(p1 -> (Integer.parseInt(p1.getObjectDocId()) == p.getDocumentId())))
                .collect(Collectors.toList());

        // Unknown ids are reported separately as id---Invalid document Id. With ids 7 and 9 where
        // only 7 is stored, this list holds 9---Invalid document Id and only document 7 goes
        // through the loop.
        List<String> invalidIds = documents.stream().filter(p -> objectDocumentVOs.stream().noneMatch(p1 -> (Integer.parseInt(p1.getObjectDocId()) == p.getDocumentId())))
                .map(m -> m.getDocumentId() + "---Invalid document Id")
                .collect(Collectors.toList());
        for (Document doc : filteredDocuments) {
            final String documentId = Integer.toString(doc.getDocumentId());
            final String documentName = doc.getDocumentName();
            // The lookup cannot come back empty, because filteredDocuments holds only documents
            // whose id matched one of these VOs.
            ObjectDocumentVO objectDocumentVO = objectDocumentVOs.stream()
                    .filter(p -> p.getObjectDocId().equals(documentId))
                    .findAny()
                    .get();

            // The stored name, object id and object type id are kept to detect a rename and to
            // build the duplicate key below.
            String documentNamePrev = objectDocumentVO.getObjectDocName();
            String objectId = objectDocumentVO.getObjectId();
            String objectTypeId = objectDocumentVO.getObjectTypeId();
            
            int objectIntId = Integer.parseInt(objectId);
            Node.NodeType nodeType = getNodeTypeById(Integer.parseInt(objectTypeId));
           
            // Each document needs UPDATE permission on its own owning object. A refusal skips just
            // that document and records the permission-denied text.
            status = checkPermission(nodeType, objectIntId, "UPDATE");
            if (!status.isRequestSuccess()) {
                invalidDocuments.add(documentId + " : " + documentUtil.permissionDeniedMessage(status.getStatusMessage()));
                continue;
            }
            /* a relative path is turned into an absolute one */
            FilePathType filePathType = doc.getFilePathType();
            if (filePathType == FilePathType.RELATIVE) {
                doc.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(doc.getDocumentObject()));
            }
            // validateDocument resolves the node again from the document id, because null is
            // passed as the node type.
            RequestStatus validateStatus = validateDocument(null,-1, "update", doc);
            if (!validateStatus.isRequestSuccess()) {
                invalidDocuments.add(documentId + "--" + validateStatus.getStatusMessage());
                continue;
            }
            /* Validate file extension */
            List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
            if (whitelistExtesnsion != null && doc.getDocumentObject() != null
                    && !"".equals(doc.getDocumentObject().trim())
                    && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(doc.getDocumentObject()))) {
                invalidDocuments.add(documentId + "--Invalid File Format");
                continue;
            }
            LinkedHashMap<String, Integer> blacklisted = MastersBag
                    .getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
            if (blacklisted != null
                    && blacklisted.containsKey(ApplicationUtil.getFileExtension(doc.getDocumentObject()))) {
                invalidDocuments.add(documentId + "--Invalid File Format");
                continue;
            }
            // Two documents in one request may not end up with the same name on the same object.
            // With key Spec:12:5 already taken, a second Spec for object 12 of type 5 is rejected
            // before the database is asked.
            if (validDocuments.contains(doc.getDocumentName() + ":" + objectIntId + ":" + objectTypeId)) {
                invalidDocuments.add(documentName + " - Same name found in the given document list");
                continue;
            }
            validDocuments.add(doc.getDocumentName() + ":" + objectIntId + ":" + objectTypeId);
            // a changed name must not clash with another document of the same object
            if (!documentName.equals(documentNamePrev) && !documentDao.isDocumentNameUnique(documentName, objectId, objectTypeId)) {
                // The database uniqueness check runs only when the name changes. Keeping the
                // current name therefore skips it, so a document cannot clash with its own row.
                invalidDocuments.add(documentId + " - " + "document name is already exists");
                continue;
            }
            // Custom documents are refused while their asset type is disabled or does not take
            // documents; this check comes after the name checks.
            if (nodeType == Node.NodeType.BGM_CUSTOM) {
                AssetType assetType = DocumentService.getAssetType(objectIntId, nodeType);
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (!enabled || !assetTypeDocsRequired) {
                    invalidDocuments.add(documentId + "--" + "Documents cannot be added for disabled asset types");
                    continue;
                }
            }
            // Upload failures are logged through java.util.logging and recorded for that document
            // only. The loop then continues with the next document.
            try {
                String path = ApplicationUtil.getAbsolutePathByNode(nodeType, Integer.parseInt(objectId));
                doc.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(doc.getDocumentObject(), path));
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(DocumentService.class.getName()).log(Level.SEVERE, null, ex);
                invalidDocuments.add(documentId + "--Uploading the document failed: " + ex.getMessage());
                continue;
            }
            // Only documents that pass every check are stamped and collected for the single batch
            // update.
            validList.add(stampAuditHistory(doc));
        }
        if (!validList.isEmpty()) {
            // The -1 ids leave object type and object id unset on the VOs. toObjectDocumentVOs
            // also fills the created and modified fields with the current user and time.
            ArrayList<ObjectDocumentVO> objDocs = toObjectDocumentVOs(-1, -1, 
                    validList);
            status = DocumentDao.updateDocuments(objDocs);
        } else {
            // Having nothing to update counts as a failure, even when every document was rejected
            // with its own reason.
            status.setRequestSuccess(false);
            status.setStatusMessage("update documents failed");
        }
        // Both lists are attached even when empty, so callers find both INVALID_OBJECTS and
        // INVALID_IDS keys on every result.
        Map<String, List<String>> userObject = new HashMap<>();
        userObject.put("INVALID_OBJECTS", invalidDocuments);
        userObject.put("INVALID_IDS", invalidIds);
        status.setUserObject(userObject);
        return status;

    }

    /**
     * update document meta data by providing nodeType, nodeId and document name
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param documentName name of the document
     * @param document consisting of document related details
     * @return returns success status or failure status
     */
    public final RequestStatus updateDocumentByName(Node.NodeType nodeType, int nodeId, String documentName, Document document) {
        // Everything sits inside one try block, so any exception becomes a failed status carrying
        // its message. That includes the DAOException or PermissionDeniedException thrown by
        // getDocumentByName for a missing name or a missing VIEW right.
        try {
            // The stored document supplies the id and the old file path. getDocumentByName also
            // enforces VIEW permission before any update starts.
            Document oldDocument = getDocumentByName(nodeType, nodeId, documentName);
            String oldDocumentObject = oldDocument.getDocumentObject();
            int documentId = oldDocument.getDocumentId();
            // Copying the stored id makes every later save target the existing row, whatever id
            // the caller sent in the body.
            document.setDocumentId(oldDocument.getDocumentId());
            document = stampAuditHistory(document);
            /* a relative path is turned into an absolute one */
            FilePathType filePathType = document.getFilePathType();
            if (filePathType == FilePathType.RELATIVE){
                document.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(document.getDocumentObject()));
            }
            String newFileName = "";
            String oldFileName = "";

            // Only the last path segments are compared to decide whether the old file is deleted
            // after a successful save. For old and new paths ending in a.pdf and b.pdf the names
            // differ and the old file is removed, while the same file name in another folder keeps
            // it.
            String newDocumentObject = document.getDocumentObject();
            if (newDocumentObject != null && !newDocumentObject.isEmpty()) {
                newFileName = ApplicationUtil.tokenizeLastSegment(newDocumentObject, ApplicationUtil.AMM_FILE_SEPERATOR);
            }

            if (oldDocumentObject != null && !oldDocumentObject.isEmpty()) {
                oldFileName = ApplicationUtil.tokenizeLastSegment(oldDocumentObject, ApplicationUtil.AMM_FILE_SEPERATOR);
            }
            
            /* Validate file extension */
            List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
            // The extension checks come before any node-specific handling, so a bad extension is
            // refused without looking at the node.
            if (whitelistExtesnsion != null && document.getDocumentObject() != null && !"".equals(document.getDocumentObject().trim())
                    && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            LinkedHashMap<String, Integer> blacklisted = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
            if (blacklisted != null && blacklisted.containsKey(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            
            getNodeObjectTypeId(nodeType);
            switch (nodeType) {
                case REQM_SPECIFICATION:
                case BGM_TERM:
                case BGM_RULE:
                case BGM_POLICY:
                case SM_ENVIRONMENT:
                case SM_TABLE:
                case SM_COLUMN:
                    break;

                case BGM_CUSTOM: {
                    // Unlike the add path, the custom name check passes the existing document id
                    // rather than -1.
                    AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                    if (assetType == null) {
                        return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                    }
                    int objectTypeId = assetType.getObjectTypeId();
                    boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                    boolean enabled = assetType.isEnabled();
                    if (enabled && assetTypeDocsRequired) {
                        RequestStatus status = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), objectTypeId, documentId);
                        if (!status.isRequestSuccess()) {
                            return status;
                        }
                        break;
                    }
                    return new RequestStatus(false, "You dont have required permission for update document");
                }

                case MM_PROJECT: {
                    // Validation runs before the UPDATE permission check, but its result is read
                    // only when permission is granted.
                    RequestStatus status = validateDocument(nodeType, nodeId, "update", document);
                    RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "UPDATE");
                    if (permissionStatus.isRequestSuccess()) {
                        if (!status.isRequestSuccess()) {
                            return status;
                        }
                        // After the upload the new relative path replaces the document object.
                        // DocumentDao.updateDocument then saves the Document bean directly rather
                        // than a VO.
                        String path = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId, Boolean.TRUE);
                        document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), path));
                        Date approvedDate = document.getDocumentApprovedDate();
                        if (approvedDate == null) {
                            document.setDocumentApprovedDate(new Date());
                        }
                        RequestStatus updateStatus = DocumentDao.updateDocument(document);
                        // The old file is removed only when the save succeeded, an old path was
                        // stored and the file name changed. The path removed is the documents base
                        // path followed by the stored relative path.
                        if (updateStatus.isRequestSuccess() && oldDocumentObject != null && StringUtils.isNotEmpty(oldDocumentObject)
                                && !newFileName.equals(oldFileName)) {
                            new MappingHelper().removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + oldDocumentObject);
                        }
                        return updateStatus;
                    } else {
                        String message = permissionStatus.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }

                case MM_MAPPING: {
                    // Mappings mirror the project flow but save through
                    // MappingHelper.updateMappingDocument. validateDocument also refuses passive
                    // or published mappings here.
                    RequestStatus status = validateDocument(nodeType, nodeId, "update", document);
                    RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "UPDATE");
                    if (permissionStatus.isRequestSuccess()) {
                        if (!status.isRequestSuccess()) {
                            return status;
                        }
                        String path = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId, Boolean.TRUE);
                        document.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(document.getDocumentObject(), path));
                        Date approvedDate = document.getDocumentApprovedDate();
                        if (approvedDate == null) {
                            document.setDocumentApprovedDate(new Date());
                        }
                        MappingHelper mapdaohelper = new MappingHelper();
                        RequestStatus updateStatus = MappingHelper.updateMappingDocument(document);
                        /* when the file changed, the old document file is removed */
                        if (updateStatus.isRequestSuccess() && oldDocumentObject != null && StringUtils.isNotEmpty(oldDocumentObject)
                                && !newFileName.equals(oldFileName)) {
                            mapdaohelper.removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + oldDocumentObject);
                        }
                        return updateStatus;
                    } else {
                        String message = permissionStatus.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }

                case SM_SYSTEM: {
                    // Systems are validated and permission-checked here. The upload and save are
                    // left to SystemDocumentService.updateDocument.
                    RequestStatus status = validateDocument(nodeType, nodeId, "update", document);
                    RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "UPDATE");
                    if (permissionStatus.isRequestSuccess()) {
                        if (!status.isRequestSuccess()) {
                            return status;
                        }
                        SystemDocumentService systemDocumentService = new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));
                        return systemDocumentService.updateDocument(nodeType, document);
                    } else {
                        String message = permissionStatus.getStatusMessage();
                        return documentUtil.permissionDeniedStatus(message);
                    }
                }
                        
                default:
                    return new RequestStatus(false, "Invalid nodeType");
            }
            // Generic and custom nodes fall through to updateDocument. It resolves the node again
            // from the copied document id and repeats the permission, validation, upload and
            // audit-stamping steps.
            RequestStatus status = checkPermission(nodeType, nodeId, "UPDATE");
            if (status.isRequestSuccess()) {
                return updateDocument(document);
            } else {
                String message = status.getStatusMessage();
                return documentUtil.permissionDeniedStatus(message);
            }
        } catch (Exception ex) {
            logger.error("Exception occured in updateDocument method: {}",ex.getMessage());
            // The exception message becomes the status message; only the message, not the stack
            // trace, is logged.
            return new RequestStatus(false, ex.getMessage());
        }

    }

    /**
     * Replaces only the file behind an existing named document, given an absolute path;
     * updateDocumentFileByPath is its entry point. The steps are: fetch the stored document, check
     * that a changed path exists, check the extension, upload into the node folder, check UPDATE
     * permission, save per node type, then remove the old file when the stored path changed.
     */
    private RequestStatus updateDocumentFile(Node.NodeType nodeType, int nodeId, String documentName, String path, FilePathType filePathType) {

        // Stays null until a check produces a status, which lets the catch block tell whether it
        // already has something to return.
        RequestStatus status = null;
        try {
            ObjectDocumentVO objectDocumentVO = new ObjectDocumentVO();

            Document document = getDocumentByName(nodeType, nodeId, documentName);
            String oldDocumentObject = document.getDocumentObject();
            String newFileName = "";
            String oldFileName = "";

            // Last segments of the new and old paths, compared later by the project and mapping
            // branches to decide whether the old file is removed.
            if (path != null && !path.isEmpty()) {
                newFileName = ApplicationUtil.tokenizeLastSegment(path, ApplicationUtil.AMM_FILE_SEPERATOR);
            }

            if (oldDocumentObject != null && !oldDocumentObject.isEmpty()) {
                oldFileName = ApplicationUtil.tokenizeLastSegment(oldDocumentObject, ApplicationUtil.AMM_FILE_SEPERATOR);
            }

            // verify that the new path exists
            if (StringUtils.isNotEmpty(oldDocumentObject) && path != null
                    && !oldDocumentObject.equalsIgnoreCase(path)) {
                // The existence check runs only when a file was stored before and the new path
                // differs from it, ignoring case. If the path is unchanged or nothing was stored,
                // it is skipped.
                File file = null;

                try {
                    file = new File(FilenameUtils.normalize(path));
                } catch (Exception e) {
                    LogManager.getLogger(DocumentService.class.getName()).error("Exception Occured: ", e);

                }

                // A path that normalises to a missing file is refused before any upload.
                if (file != null && !file.exists()) {
                    return new RequestStatus(false, "Invalid filePath");
                }
            }

            //extension verification
            List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
            // Here the whitelist applies to any non-null path, blank or not, unlike the checks in
            // the add and update methods.
            if (path != null && whitelistExtesnsion != null
                    && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(path))) {
                return new RequestStatus(false, "Invalid File Format.");
            }
            LinkedHashMap<String, Integer> blacklisted = MastersBag
                    .getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
            if (path != null && blacklisted != null
                    && blacklisted.containsKey(ApplicationUtil.getFileExtension(path))) {
                return new RequestStatus(false, "Invalid File Format.");
            }

            // The upload folder for the node, computed with the three-argument
            // getAbsolutePathByNode.
            String nodePath = ApplicationUtil.getAbsolutePathByNode(nodeType, nodeId, Boolean.TRUE);
            String newDocumentObject = null;
            if (path != null) {
                // With a null path nothing is uploaded and newDocumentObject stays null, which is
                // what the branches below then store.
                newDocumentObject = ApplicationUtil.uploadFileAndGetRelativePath(path, nodePath);
            }
            // The type is the text after the last dot, so /in/report.v2.pdf gives pdf. For a path
            // with no dot, lastIndexOf returns -1, so the whole path, for example README, becomes
            // the type.
            String docType = path != null ? (path.substring(path.lastIndexOf('.') + 1)) : "";
            // UPDATE permission on the caller's node gates all of the saves below. A refusal
            // becomes the DocumentUtil permission-denied status.
            status = checkPermission(nodeType, nodeId, "UPDATE");
            if (status.isRequestSuccess()) {
                // The generic types and custom objects update only the file-related VO fields:
                // type, id, modifier and attachment.
                switch (nodeType) {
                    case REQM_SPECIFICATION:
                    case BGM_TERM:
                    case BGM_RULE:
                    case BGM_POLICY:
                    case SM_ENVIRONMENT:
                    case SM_TABLE:
                    case SM_COLUMN:
                    case BGM_CUSTOM:
                        // Custom objects need a matching asset type that is enabled and requires
                        // documents, as in the other entry points.
                        if (nodeType == Node.NodeType.BGM_CUSTOM) {
                            AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                            if (assetType == null) {
                                return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                            }
                            boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                            boolean enabled = assetType.isEnabled();
                            if (!enabled || !assetTypeDocsRequired) {
                                return new RequestStatus(false, "You dont have required permission for update document");
                            }
                        }
                        objectDocumentVO.setObjectDocType(docType); // docType is the extension which the user provided in the path
                        objectDocumentVO.setObjectDocId("" + document.getDocumentId());
                        objectDocumentVO.setLastModifiedBy(documentUtil.getUserDetails().getUserId());
                        objectDocumentVO.setObjectDocAttachment(newDocumentObject);
                        status = DocumentDao.updateDocumentFile(objectDocumentVO);
                        break;

                    case MM_PROJECT:
                        // Projects save the whole Document bean with the new object and type, then
                        // remove the old file if its name changed.
                        document.setDocumentObject(newDocumentObject);
                        document.setDocumentType(docType);
                        status = DocumentDao.updateDocument(document);
                        if (status.isRequestSuccess() && oldDocumentObject != null && StringUtils.isNotEmpty(oldDocumentObject)
                                && !newFileName.equals(oldFileName)) {
                            new MappingHelper().removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + oldDocumentObject);
                        }
                        break;

                    case MM_MAPPING: {
                        // Mappings must exist, must not be passive and must be unpublished before
                        // the file can be replaced. A lookup error returns its own message.
                        MappingHelper mapdaohelper = new MappingHelper();
                        document.setDocumentObject(newDocumentObject);
                        // checking if mapping node Id is present.
                        MappingDocumentService mappingDocumentService = new MappingDocumentService(
                                new MappingManagerUtil(documentUtil.getAccessToken()));
                        Mapping mapping;
                        try {
                            mapping = mappingDocumentService.getMapping(nodeId);
                        } catch (Exception e) {
                            return new RequestStatus(false, e.getMessage());
                        }

                        // only active, unpublished mappings accept document updates
                        if (mapping != null && mapping.getMappingId() > 0) {
                            // Passive is compared ignoring case, and a published mapping is
                            // refused even when it is active.
                            if (!"Passive".equalsIgnoreCase(mapping.getMappingStatus()) && !mapping.isPublished()) {
                                status = MappingHelper.updateMappingDocument(document);
                                if (status.isRequestSuccess() && oldDocumentObject != null && StringUtils.isNotEmpty(oldDocumentObject)
                                        && !newFileName.equals(oldFileName)) {
                                    mapdaohelper.removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + oldDocumentObject);
                                }
                                break;
                            }
                            return new RequestStatus(false,
                                    "Failed to update document as the given node id is passive/publish");
                        }
                        return new RequestStatus(false, "Invalid node Id");
                    }

                    // Systems also get the caller's FilePathType copied onto the bean before
                    // SystemDocumentService.updateDocument is called.
                    case SM_SYSTEM: {
                        SystemDocumentService systemDocumentService = new SystemDocumentService(
                                new SystemManagerUtil(documentUtil.getAccessToken()));
                        document.setDocumentObject(newDocumentObject);
                        document.setFilePathType(filePathType);
                        status = systemDocumentService.updateDocument(nodeType, document);
                        break;
                    }
                    default:
                        status = new RequestStatus(false, "Invalid nodeType");
                        break;
                }
                // After any successful save, the old file is removed when the stored path differs
                // from the new relative path. This comparison uses the whole path, exactly, rather
                // than the last segment.
                if (status.isRequestSuccess() && oldDocumentObject != null
                        && StringUtils.isNotEmpty(oldDocumentObject) && !oldDocumentObject.equals(newDocumentObject)) {
                    MappingHelper mappinghelper = new MappingHelper();
                    mappinghelper.removeDocumentFile(ApplicationUtil.getDocumentsBasePath() + oldDocumentObject);
                }
            } else {
                status = documentUtil.permissionDeniedStatus(status.getStatusMessage());
            }
        } catch (DAOException | PermissionDeniedException | IOException ex) {
            // Checked exceptions from the DAO, permission and upload steps are logged and turned
            // into a failed status carrying the message, unless a status was already set.
            logger.error("Exception Occured in updateDocumentFile method : {}", ex.getMessage());
            if (status == null) {
                status = new RequestStatus(false);
                status.setStatusMessage(ex.getMessage());
            }

        }

        return status;
    }

    /**
     * gets document by passing documentId
     *
     * @param documentId id of a document
     * @return returns the {@link com.ads.api.beans.common.Document}
     */
    public final Document getDocumentById(int documentId) {
        // Non-positive ids are refused before the database is asked.
        if (documentId <= 0) {
            throw new DAOException("Invalid document Id");
        }
        // The owning object and its type come from the stored row, so permission is checked
        // against the document's real owner.
        Map<String, Integer> docInfo = DocumentDao.getDocumentInfo(documentId);
        if (!docInfo.isEmpty()) {
            int objectId = docInfo.get("OBJECT_ID");
            // get nodetype by passing object typeId
            Node.NodeType nodeType = getNodeTypeById(docInfo.get("OBJECT_TYPE_ID"));
            if (nodeType == Node.NodeType.BGM_CUSTOM) {
                // Custom documents cannot be read while their asset type is disabled or does not
                // take documents.
                AssetType assetType = DocumentService.getAssetType(objectId, nodeType);
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (!enabled || !assetTypeDocsRequired) {
                    throw new DAOException("You dont have required permission for View document");
                }
            }
            RequestStatus status = checkPermission(nodeType, objectId, "VIEW");
            if (status.isRequestSuccess()) {
                // The VO is fetched only after VIEW permission is granted, and a null VO is
                // reported as an invalid id.
                ObjectDocumentVO objectDocumentVO = DocumentDao.getDocumentById(documentId + "");
                if (objectDocumentVO == null) {
                    throw new DAOException("Invalid document Id");
                }
                return toDocument(objectDocumentVO, new Document(), true);
            } else {
                String message = status.getStatusMessage();
                throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
            }
        } else {
            throw new DAOException("Invalid document Id");
        }
    }

    /**
     * gets document by passing nodeType, nodeId and document name
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param documentName name of the document
     * @return returns the {@link com.ads.api.beans.common.Document}
     */
    public final Document getDocumentByName(Node.NodeType nodeType, int nodeId, String documentName) {
        // The node id and name are checked before any lookup. A name that StringUtils.isBlank
        // treats as blank, such as one made only of spaces, is refused.
        if (nodeId <= 0) {
            throw new DAOException("Invalid node Id");
        }
        // The name check comes second, so a call with both a bad node id and a blank name reports
        // the node id.
        if (StringUtils.isBlank(documentName)) {
            throw new DAOException("document Name is Mandatory");
        }
        // get object type id based on nodetype
        int objectTypeId = getNodeObjectTypeId(nodeType);
        // Real ids exist only for the seven generic types. Custom objects take theirs from the
        // asset type, and projects, mappings and systems return from their own branches without
        // using it.
        switch (nodeType) {
            case REQM_SPECIFICATION:
            case BGM_TERM:
            case BGM_RULE:
            case BGM_POLICY:
            case SM_ENVIRONMENT:
            case SM_TABLE:
            case SM_COLUMN:
                break;
            case BGM_CUSTOM: {
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (assetType == null) {
                    throw new DAOException("Invalid combination of nodeType and nodeId");
                }
                objectTypeId = assetType.getObjectTypeId();
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (enabled && assetTypeDocsRequired) {
                    break;
                }
                throw new DAOException("You dont have required permission for view document");
            }
            case MM_PROJECT: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                if (status.isRequestSuccess()) {
                    try {
                        // Project documents are listed through MappingDocumentService and matched
                        // by name, ignoring case. If two names differ only in case, findAny may
                        // return either one.
                        ArrayList<Document> docList = mappingDocumentService.getProjectDocuments(nodeId);
                        if (docList == null || docList.isEmpty()) {
                            throw new DAOException("Invalid Node id or No records found");
                        } else {
                            Optional<Document> document = docList.stream().
                                    filter(doc -> documentName.equalsIgnoreCase(doc.getDocumentName())).
                                    findAny();

                            if (document.isPresent()) {
                                return document.get();
                            } else {
                                throw new DAOException("Invalid Document name");
                            }
                        }
                    } catch (Exception e) {
                        // This catch also catches the DAOException thrown just above for an empty
                        // list or an unknown name. Every failure in this branch therefore surfaces
                        // as Invalid Node id or No records found.
                        logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
                        throw new DAOException("Invalid Node id or No records found");
                    }
                } else {
                    String message = status.getStatusMessage();
                    throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                }
            }
            case MM_MAPPING: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                if (status.isRequestSuccess()) {
                    try {
                        // Mapping documents are matched the same way, but this catch is narrower
                        // and handles only DaoException, so exceptions of other types are not
                        // translated here.
                        ArrayList<Document> docList = mappingDocumentService.getMappingDocuments(nodeId);
                        if (docList == null || docList.isEmpty()) {
                            throw new DAOException("Invalid Node id or No records found");
                        } else {
                            Optional<Document> document = docList.stream().
                                    filter(doc -> documentName.equalsIgnoreCase(doc.getDocumentName())).
                                    findAny();

                            if (document.isPresent()) {
                                return document.get();
                            } else {
                                throw new DAOException("Invalid Document name");
                            }
                        }
                    } catch (DaoException e) {
                        logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
                        throw new DAOException("Invalid Node id or No records found");
                    }
                } else {
                    String message = status.getStatusMessage();
                    throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                }
            }
            case SM_SYSTEM: {
                SystemDocumentService systemDocumentService = new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));
                RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                if (status.isRequestSuccess()) {
                    if (nodeType != null) {
                        switch (nodeType) {
                            case SM_SYSTEM:
                                // Systems read the named document through
                                // SystemResourceHelper.getDocument once VIEW is granted.
                                SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
                                return systemResourceHelper.getDocument(nodeId, documentName);
                            case SM_ENVIRONMENT:
                                DocumentService documentService = new DocumentService(new DocumentUtil(systemDocumentService.systemManagerUtil.getAccessToken()));
                                return documentService.getDocumentByName(nodeType, nodeId, documentName);
                            default:
                                throw new DAOException("Invalid Node type");
                        }
                    }
                    throw new DAOException("Invalid Node type");
                } else {
                    String message = status.getStatusMessage();
                    throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                }
            }

            default:
                throw new DAOException("Invalid Node type");
        }
        RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
        if (status.isRequestSuccess()) {
            // Generic and custom nodes look the name up in DocumentDao by node id and resolved
            // object type id. No matching row gives a DAOException.
            ObjectDocumentVO objectDocumentVO = DocumentDao.getDocumentByName(nodeId, objectTypeId, documentName);
            if (objectDocumentVO == null) {
                throw new DAOException("Invalid combination of nodeId,NodeType,document Name");
            }
            // Single-document reads use the Java date format for the approved date.
            return toDocument(objectDocumentVO, new Document(), true);
        } else {
            String message = status.getStatusMessage();
            throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
        }
    }

    /**
     * gets all documents associated to node
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @return returns the list of {@link com.ads.api.beans.common.Document}
     */
    public final List<Document> getDocuments(Node.NodeType nodeType, int nodeId) {
        // A non-positive node id is refused before any lookup.
        if (nodeId <= 0) {
            throw new DAOException("Invalid node Id");
        }
        // get object type id based on nodetype
        int objectTypeId = getNodeObjectTypeId(nodeType);
        switch (nodeType) {
        
            case REQM_SPECIFICATION:
            case BGM_TERM:
            case BGM_RULE:
            case BGM_POLICY:
            case SM_ENVIRONMENT:
            case SM_TABLE:
            case SM_COLUMN:
                break;
            case BGM_CUSTOM: {
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (assetType == null) {
                    throw new DAOException("Invalid combination of nodeType and nodeId");
                }
                objectTypeId = assetType.getObjectTypeId();
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (enabled && assetTypeDocsRequired) {
                    break;
                }
                throw new DAOException("You dont have required permission for view document");
            }
              
            case MM_PROJECT: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(
                        new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                // The permission refusal is thrown inside the try block. The catch therefore turns
                // it, like an empty list, into Invalid Node id or No records found.
                try {
                    if (!status.isRequestSuccess()) {
                        String message = status.getStatusMessage();
                        throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                    }
                    ArrayList<Document> docList = mappingDocumentService.getProjectDocuments(nodeId);
                    if (docList == null || docList.isEmpty()) {
                        throw new DAOException("Invalid Node id or No records found");
                    }
                    return docList;
                } catch (Exception e) {
                    logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
                    throw new DAOException("Invalid Node id or No records found");
                }
            }
            case MM_MAPPING: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                // The mapping branch catches only DaoException. Exceptions of other types thrown
                // in this try block pass out of the method unchanged.
                try {
                    if (!status.isRequestSuccess()) {
                        String message = status.getStatusMessage();
                        throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                    }
                    ArrayList<Document> docList = mappingDocumentService.getMappingDocuments(nodeId);
                    if (docList == null || docList.isEmpty()) {
                        throw new DAOException("Invalid Node id or No records found");
                    }
                    return docList;
                } catch (DaoException e) {
                    logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
                    throw new DAOException("Invalid Node id or No records found");
                }
            }
            case SM_SYSTEM:
                new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));

                try {
                    RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
                    if (!status.isRequestSuccess()) {
                        String message = status.getStatusMessage();
                        throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
                    }
                    // System documents are read through the static
                    // SystemDocumentService.getDocuments, with the node id passed as text.
                    return SystemDocumentService.getDocuments("" + nodeId);
                } catch (DaoException e) {
                    logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
                    throw new DAOException("Invalid Node Id");
                }
                
            default:
                throw new DAOException("Invalid Node type");
        }
        RequestStatus status = checkPermission(nodeType, nodeId, "VIEW");
        if (status.isRequestSuccess()) {
            // An object type of -1 means the node type was not resolved to an id, and the method
            // ends with a DAOException that has no message.
            if (objectTypeId != -1) {
                List<ObjectDocumentVO> objectDocumentVOs = DocumentDao.getDocuments(nodeId + "", objectTypeId + "");
                // An empty result is reported as an error rather than returned as an empty list,
                // as in the other branches.
                if (objectDocumentVOs.isEmpty()) {
                    throw new DAOException("Invalid NodeId or No records found");
                } else {
                    return toDocuments(objectDocumentVOs);
                }
            } else {
                throw new DAOException();
            }
        } else {
            String message = status.getStatusMessage();
            throw new PermissionDeniedException(documentUtil.permissionDeniedMessage(message));
        }
    }

    /**
     * gets nodeType object id based on nodeType
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @return returns the node type object id
     */
    private static int getNodeObjectTypeId(Node.NodeType nodeType) {
        // Maps the seven generic node types to their AMMObjectTypes ids parsed as ints. Custom
        // objects, projects, mappings and systems get -1, which callers either replace with the
        // asset type's id or do not use.
        switch (nodeType) {
            case REQM_SPECIFICATION:
            return Integer.parseInt(AMMObjectTypes.REQM_SPECIFICATION_ID);
            case BGM_TERM:
                return Integer.parseInt(AMMObjectTypes.BGM_TERM_ID);
            case BGM_RULE:
                return Integer.parseInt(AMMObjectTypes.BGM_RULE_ID);
            case BGM_POLICY:
                return Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID);
            case SM_ENVIRONMENT:
                return Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID);
            case SM_TABLE:
                return Integer.parseInt(AMMObjectTypes.SM_TABLE_ID);
            case SM_COLUMN:
                return Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID);
            default:
                return -1;
        }
    }

    /**
     * gets node type object id based on nodeType object id
     *
     * @param objectTypeId node type object id
     * @return returns the {@link com.ads.api.beans.common.Node.NodeType}
     */
    public static Node.NodeType getNodeTypeById(int objectTypeId) {
        // Reverse lookup over ten node types, checked in this order so that the first equal
        // constant wins. Any other id maps to BGM_CUSTOM, which callers then resolve through
        // getAssetType.
        if (objectTypeId == Integer.parseInt(AMMObjectTypes.REQM_SPECIFICATION_ID)) {
            return Node.NodeType.REQM_SPECIFICATION;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
            return Node.NodeType.SM_ENVIRONMENT;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)) {
            return Node.NodeType.BGM_TERM;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)) {
            return Node.NodeType.BGM_RULE;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID)) {
            return Node.NodeType.BGM_POLICY;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID)) {
            return Node.NodeType.MM_MAPPING;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID)) {
            return Node.NodeType.MM_PROJECT;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID)) {
            return Node.NodeType.SM_COLUMN;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.SM_TABLE_ID)) {
            return Node.NodeType.SM_TABLE;
        } else if (objectTypeId == Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID)) {
            return Node.NodeType.SM_SYSTEM;
        } else {
            return Node.NodeType.BGM_CUSTOM;
        } 
    }

    /**
     * deletes all the document associated with node
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @return returns success status or failure status
     */
    public final RequestStatus deleteAllDocuments(Node.NodeType nodeType, int nodeId) {
        RequestStatus status = new RequestStatus();
        // get object type id based on nodetype
        int objectTypeId = getNodeObjectTypeId(nodeType);
        // The node is validated by type before the generic delete. Specifications and environments
        // must exist and not be passive, and terms, rules and policies must exist. Tables and
        // columns must exist and must not sit in a passive environment.
        switch (nodeType) {
            case REQM_SPECIFICATION: {
                RQMSpecificationForm rqmSpecification = RqmSpecificationService.getSpecification(nodeId);
                if (rqmSpecification == null) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid Node Id");
                    return status;
                }
                else if("Passive".equalsIgnoreCase(rqmSpecification.getStatus())){
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Failed to add document as the given node is not active");
                    status.setStatusDescription("Failed to add document as the given node is not active");
                    return status;
                }
                break;
            }
            case BGM_TERM: {
                BusinessTermVo businessTerm = BusinessTermService.getBusinessTerm(nodeId);
                if (businessTerm == null) {
                    return new RequestStatus(false, "Invalid Node Id");
                }
                break;
            }
            case BGM_RULE: {
                BusinessRuleService businessRuleService = new BusinessRuleService();
                BusinessRuleForm businessRuleForm = businessRuleService.getBusinessRule(nodeId);
                // Rule and policy lookups return a form whose non-positive id marks a missing
                // node, rather than null.
                if (businessRuleForm.getId() <= 0) {
                    return new RequestStatus(false, "Invalid Node Id");
                }
                break;
            }
            case BGM_POLICY: {
                BusinessPolicyService businessPolicyService = new BusinessPolicyService();
                BusinessPolicyForm businessPolicy = businessPolicyService.getBusinessPolicy(nodeId);
                if (businessPolicy.getId() <= 0) {
                    return new RequestStatus(false, "Invalid Node Id");
                }
                break;
            }
            case SM_ENVIRONMENT: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    // Environment lookup errors of type DaoException are reported as Invalid
                    // NodeId.
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(nodeId);
                    if (sMEnvironment == null) {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    else if("Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add document as the given node is not active");
                        status.setStatusDescription("Failed to add document as the given node is not active");
                        return status;
                    }      
                } catch (DaoException e) {
                    logger.error("Exception Occured in deleteDocuments method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }
                break;
            }
            case SM_TABLE: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    TablesVo table = systemEnvironmentHelper.getTableProperties(String.valueOf(nodeId));
                    if (null == table) {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    // A table's environment is found by its environment id. A missing environment
                    // is not an error here; only a passive one blocks.
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(table.getSce_id()));
                    if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add document as the given node is not active");
                        status.setStatusDescription("Failed to add document as the given node is not active");
                        return status;
                    } 
                } catch (Exception e) {
                    // Any exception during the table or environment lookups, including an
                    // environment id that cannot be read, is reported as Invalid NodeId.
                    logger.error("Exception Occured in deleteDocuments method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }   
                // Tables and columns check DELETE permission here and again after the switch. A
                // refusal here uses a fixed message instead of the permission path.
                RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "DELETE");
                if (!permissionStatus.isRequestSuccess()) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("User doesn't have required permissions to delete document");
                    status.setStatusDescription("User doesn't have required permissions to delete document");
                    return status;
                } 
                break;
            }
            case SM_COLUMN: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    TableColumnVo col = systemEnvironmentHelper.getTableColumns(String.valueOf(nodeId));
                    if(null == col){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(col.getSceId()));
                    if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add document as the given node is not active");
                        status.setStatusDescription("Failed to add document as the given node is not active");
                        return status;
                    } 
                } catch (Exception e) {
                    logger.error("Exception Occured in deleteDocuments method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }
                RequestStatus permissionStatusSmColumn = checkPermission(nodeType, nodeId, "DELETE");
                if (!permissionStatusSmColumn.isRequestSuccess()) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("User doesn't have required permissions to delete document");
                    status.setStatusDescription("User doesn't have required permissions to delete document");
                    return status;
                }    
                break;
            }
            case BGM_CUSTOM: {
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (assetType == null) {
                    return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                }
                // Custom objects replace the -1 object type with the asset type's id, so the
                // generic delete removes documents of that type only.
                objectTypeId = assetType.getObjectTypeId();
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (enabled && assetTypeDocsRequired) {
                    break;
                }
                return new RequestStatus(false, "You dont have required permission for delete document");
            }
                
            case MM_PROJECT: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusProject = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusProject.isRequestSuccess()) {
                    // Projects, mappings and systems delete through their own services once DELETE
                    // is permitted, passing an empty document name.
                    return mappingDocumentService.deleteDocument(nodeType, nodeId, "");
                } else {
                    String message = permissionStatusProject.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
            case MM_MAPPING: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusMapping = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusMapping.isRequestSuccess()) {
                    return mappingDocumentService.deleteDocument(nodeType, nodeId, "");
                } else {
                    String message = permissionStatusMapping.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
                
            case SM_SYSTEM: {
                SystemDocumentService systemDocumentService = new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusForSystemDoc = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusForSystemDoc.isRequestSuccess()) {
                    return systemDocumentService.deleteDocument(nodeType, nodeId, "");
                } else {
                    String message = permissionStatusForSystemDoc.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
                
            default:
                return new RequestStatus(false, "invalid nodeType");
        }
        // get permission
        RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "DELETE");
        // For the generic and custom types DELETE is checked here; tables and columns pass this
        // check a second time.
        if (permissionStatus.isRequestSuccess()) {
            // delete all documents of the node
            DocumentDao documentDao = new DocumentDao();
            // Deletes every document row of this node and object type. A failed delete is reported
            // as documents does not exists.
            status = documentDao.deleteDocumentsByNode("" + nodeId, objectTypeId);
            if (!status.isRequestSuccess()) {
                status.setRequestSuccess(false);
                status.setStatusMessage("documents does not exists");
                return status;
            } else {
                return status;
            }
        } else {
            String message = permissionStatus.getStatusMessage();
            return documentUtil.permissionDeniedStatus(message);
        }
    }

    /**
     * deletes the document based on document id
     *
     * @param documentId id of a document
     * @return returns success status or failure status
     */
    public final RequestStatus deleteDocumentById(int documentId) {
        // The stored row gives the owner and its type, so the permission check uses the document's
        // real owner.
        Map<String, Integer> docInfo = DocumentDao.getDocumentInfo(documentId);
        if (!docInfo.isEmpty()) {
            int objectId = docInfo.get("OBJECT_ID");
            Node.NodeType nodeType = getNodeTypeById(docInfo.get("OBJECT_TYPE_ID"));
            if (nodeType == Node.NodeType.BGM_CUSTOM) {
                AssetType assetType = DocumentService.getAssetType(objectId, nodeType);
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (!enabled || !assetTypeDocsRequired) {
                    return new RequestStatus(false, "You dont have required permission for delete document");
                }
            }
            RequestStatus status = checkPermission(nodeType, objectId, "DELETE");
            if (status.isRequestSuccess()) {
                DocumentDao dao = new DocumentDao();
                // The DAO takes ids as text, so a single id 15 is passed as the text 15.
                return dao.deleteDocuments(documentId + "");
            } else {
                String message = status.getStatusMessage();
                return documentUtil.permissionDeniedStatus(message);
            }
        } else {
            return new RequestStatus(false, "Invalid document Id");
        }

    }

    /**
     * deletes the document based nodeType, nodeId and document name
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param documentName name of the document
     * @return returns success status or failure status
     */
    public final RequestStatus deleteDocument(Node.NodeType nodeType, int nodeId, String documentName) {
        RequestStatus status = new RequestStatus();
        // Per-type node checks come first. Terms, rules and policies skip them here and rely on
        // the name lookup below to find the document.
        switch (nodeType) {
            case REQM_SPECIFICATION: {
                // Specifications must exist and not be passive before a document can be deleted
                // from them.
                RQMSpecificationForm rqmSpecification = RqmSpecificationService.getSpecification(nodeId);
                if (rqmSpecification == null) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid Node Id");
                    return status;
                }
                else if("Passive".equalsIgnoreCase(rqmSpecification.getStatus())){
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Failed to delete document as the given node is not active");
                    status.setStatusDescription("Failed to delete document as the given node is not active");
                    return status;
                }
                break;
            }
            case BGM_TERM:
            case BGM_RULE:
            case BGM_POLICY:
                break;
            case SM_ENVIRONMENT: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(nodeId);
                    if (sMEnvironment == null) {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    else if("Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to delete document as the given node is not active");
                        status.setStatusDescription("Failed to delete document as the given node is not active");
                        return status;
                    }  
                } catch (DaoException e) {
                    logger.error("Exception Occured in deleteDocument method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }
                break;
            }
            case SM_TABLE: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    TablesVo table = systemEnvironmentHelper.getTableProperties(String.valueOf(nodeId));
                    if (null == table) {
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(table.getSce_id()));
                    if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add document as the given node is not active");
                        status.setStatusDescription("Failed to add document as the given node is not active");
                        return status;
                    } 
                } catch (Exception e) {
                    logger.error("Exception Occured in deleteDocument method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }
        
                RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "DELETE");
                if (!permissionStatus.isRequestSuccess()) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("User doesn't have required permissions to delete document");
                    status.setStatusDescription("User doesn't have required permissions to delete document");
                    return status;
                }
                break;
            }
            case SM_COLUMN: {
                SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                try {
                    TableColumnVo col = systemEnvironmentHelper.getTableColumns(String.valueOf(nodeId));
                    if(null == col){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Invalid Node Id");
                        return status;
                    }
                    SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(col.getSceId()));
                    if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                        status.setRequestSuccess(false);
                        status.setStatusMessage("Failed to add document as the given node is not active");
                        status.setStatusDescription("Failed to add document as the given node is not active");
                        return status;
                    } 
                } catch (Exception e) {
                    logger.error("Exception Occured in deleteDocument method : {}", e.getMessage());
                    status.setRequestSuccess(false);
                    status.setStatusMessage("Invalid NodeId");
                    status.setStatusDescription("Invalid NodeId");
                    return status;
                }
                RequestStatus permissionStatusSmColumn = checkPermission(nodeType, nodeId, "DELETE");
                if (!permissionStatusSmColumn.isRequestSuccess()) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("User doesn't have required permissions to delete document");
                    status.setStatusDescription("User doesn't have required permissions to delete document");
                    return status;
                }    
                break;
            }
            case BGM_CUSTOM: {
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                if (assetType == null) {
                    return new RequestStatus(false, "Invalid combination of nodeType and nodeId");
                }
                boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                boolean enabled = assetType.isEnabled();
                if (enabled && assetTypeDocsRequired) {
                    break;
                }
                return new RequestStatus(false, "You dont have required permission for delete document");
            }
                
            case MM_PROJECT: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusProject = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusProject.isRequestSuccess()) {
                    return mappingDocumentService.deleteDocument(nodeType, nodeId, documentName);
                } else {
                    String message = permissionStatusProject.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
            case MM_MAPPING: {
                MappingDocumentService mappingDocumentService = new MappingDocumentService(new MappingManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusMapping = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusMapping.isRequestSuccess()) {
                    return mappingDocumentService.deleteDocument(nodeType, nodeId, documentName);
                } else {
                    String message = permissionStatusMapping.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
            case SM_SYSTEM: {
                SystemDocumentService systemDocumentService = new SystemDocumentService(new SystemManagerUtil(documentUtil.getAccessToken()));
                RequestStatus permissionStatusForSystemDoc = checkPermission(nodeType, nodeId, "DELETE");
                if (permissionStatusForSystemDoc.isRequestSuccess()) {
                    return systemDocumentService.deleteDocument(nodeType, nodeId, documentName);
                } else {
                    String message = permissionStatusForSystemDoc.getStatusMessage();
                    return documentUtil.permissionDeniedStatus(message);
                }
            }
            default:
                return new RequestStatus(false, "invalid nodeType");
        }
        //validate documentName by nodeId and nodeType
        try {
            // DELETE is checked again here for the generic and custom types. The name lookup also
            // enforces VIEW, so deleting by name needs both rights.
            RequestStatus permissionStatus = checkPermission(nodeType, nodeId, "DELETE");
            if (permissionStatus.isRequestSuccess()) {
                Document document = getDocumentByName(nodeType, nodeId, documentName);
                DocumentDao documentDao = new DocumentDao();
                return documentDao.deleteDocuments(document.getDocumentId() + "");
            } else {
                String message = permissionStatus.getStatusMessage();
                return documentUtil.permissionDeniedStatus(message);
            }
        } catch (DAOException | PermissionDeniedException ex) {
            // A missing name, a missing VIEW right or any DAOException all become the same
            // invalid-combination failure.
            logger.error("Exception Occured in deleteDocument method : {}", ex.getMessage());
            return new RequestStatus(false, "invalid combination of nodeType ,nodeId,documentName");
        }
    }

    /**
     * delete multiple documents of various node types
     *
     * @param documentIds list of document ids
     * @return returns success status or failure status
     */
    public final RequestStatus deleteDocuments(List<Integer> documentIds) {
        // every id must exist and the user needs delete permission on its object;
        // ids of disabled custom asset types are skipped; the permitted ids are deleted together
        DocumentDao documentDao = new DocumentDao();
        RequestStatus status = new RequestStatus();
        List<Integer> validDocIds = new ArrayList<>();
        List<String> invalids = new ArrayList<>();
        // A null or empty id list is refused up front.
        if (documentIds != null && !documentIds.isEmpty()) {
            for (Integer documentId : documentIds) {
                // checking if object exists in db or not
                Map<String, Integer> docInfo = DocumentDao.getDocumentInfo(documentId);
                if (!docInfo.isEmpty()) {
                    int objectId = docInfo.get("OBJECT_ID");
                    Node.NodeType nodeType = getNodeTypeById(docInfo.get("OBJECT_TYPE_ID"));
                    if (nodeType == Node.NodeType.BGM_CUSTOM) {
                        AssetType assetType = DocumentService.getAssetType(objectId, nodeType);
                        boolean assetTypeDocsRequired = assetType.isDocumentsRequired();
                        boolean enabled = assetType.isEnabled();
                        if (!enabled || !assetTypeDocsRequired) {
                            continue;
                        }
                    }
                    // checking for permission of the docId
                    status = checkPermission(nodeType, objectId, "DELETE");
                    if (status.isRequestSuccess()) {
                        validDocIds.add(documentId);
                    } else {
                        invalids.add(documentId + "--You Dont have permission(s) for: Delete or you not assigned");
                    }
                } else {
                    invalids.add(documentId + "--Given documentId does not exists");
                }

            }
            if (validDocIds.size() > 0) {
                // validDocIds.toString() produces the bracketed list format, so ids 3, 8 and 11
                // reach the DAO as [3, 8, 11] in one call.
                status = documentDao.deleteDocuments(validDocIds.toString());
            } else {
                // When no id qualifies, the status is forced to a failure, whatever the last
                // permission check returned.
                status.setRequestSuccess(false);
                status.setStatusMessage("Failed to delete documents");
            }
            // Missing ids and refused ids are listed under INVALID_OBJECTS as id--reason.
            if (!invalids.isEmpty()) {
                Map<String, List<String>> userObject = new HashMap<>();
                userObject.put("INVALID_OBJECTS", invalids);
                status.setUserObject(userObject);
            }
        }else{
            status = new RequestStatus(false, "DocumentIds List cannot be empty or null");
        }
        return status;
    }

    /**
     * Fetches Document data from Value Object
     * @param objectDocumentVO
     * @param document
     * @return {@link Document}
     */
    static Document toDocument(ObjectDocumentVO objectDocumentVO, Document document, boolean isMdlFormat){

        // Copies the stored VO field by field into the caller's Document and returns that same
        // instance.
        document.setDocumentLink(objectDocumentVO.getDocumentLink());
        // The VO id is text and must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        document.setDocumentId(Integer.parseInt(objectDocumentVO.getObjectDocId()));
        document.setDocumentName(objectDocumentVO.getObjectDocName());
        document.setDocumentType(objectDocumentVO.getObjectDocType());
        document.setDocumentStatus(objectDocumentVO.getObjecttDocStatus());
        document.setDocumentIntendedPurpose(objectDocumentVO.getObjecttDocIntendedUseDesc());
        document.setDocumentOwner(objectDocumentVO.getObjectDocOwner());
        document.setDocumentObject(objectDocumentVO.getObjectDocObject());
        document.setDocumentReference(objectDocumentVO.getObjectDocReference());
        document.setDocumentReferenceNumber(objectDocumentVO.getObjectDocReferenceNo());
        // Boolean.parseBoolean yields true only for the text true in any letter case. Any other
        // flag value, null included, reads as false.
        document.setApprovalRequired(Boolean.parseBoolean(objectDocumentVO.getObjectDocApprovalFlag()));
        document.setDocumentApprovedBy(objectDocumentVO.getApprovedBy());
        // Every returned document is marked RELATIVE, matching the relative paths stored after
        // uploadFileAndGetRelativePath.
        document.setFilePathType(FilePathType.RELATIVE);

        String approvedDate = objectDocumentVO.getApprovedDate();
        // The approved date is parsed with the database default format for list reads and with the
        // Java format for single reads. A null date is left unset.
        if (approvedDate!= null) {
            if(!isMdlFormat)
                document.setDocumentApprovedDate(ApplicationUtil.parseStringDate(approvedDate, DateFormatUtil.getDefaultDBDateformat()));
            else
                document.setDocumentApprovedDate(ApplicationUtil.parseStringDate(approvedDate, DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)));
        }
        AuditHistory auditHistory = new AuditHistory();
        auditHistory.setCreatedBy(objectDocumentVO.getCreatedBy());
        // Created and modified dates are parsed with the Java format in both modes.
        auditHistory.setCreatedDate(ApplicationUtil.parseStringDate(objectDocumentVO.getCreatedDate(), DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)));
        auditHistory.setLastModifiedBy(objectDocumentVO.getLastModifiedBy());
        auditHistory.setLastModifiedDate(ApplicationUtil.parseStringDate(objectDocumentVO.getLastModifiedDate(), DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)));
        document.setAuditHistory(auditHistory);
        return document;
    }


    /**
     * gets the  Document VO objects from Document
     * @param document
     * @return Document
     */
    private ObjectDocumentVO toObjectDocumentVO(Document document, ObjectDocumentVO objectDocumentVO, int objectTypeId, int objectId, boolean setAuditDetails, boolean setApprovedDate) {
        objectDocumentVO.setDocumentLink(document.getDocumentLink() == null || "".equals(document.getDocumentLink()) ? "" : (document.getDocumentLink().contains("://") ? "" : "https://")+document.getDocumentLink());
        objectDocumentVO.setObjectDocId(document.getDocumentId() + "");
        objectDocumentVO.setObjectDocName(document.getDocumentName());
        objectDocumentVO.setObjectDocType(document.getDocumentType());
        objectDocumentVO.setObjecttDocStatus("".equals(document.getDocumentStatus()) ? "In Progress" : document.getDocumentStatus());
        objectDocumentVO.setObjecttDocIntendedUseDesc(document.getDocumentIntendedPurpose());
        objectDocumentVO.setObjectDocOwner(document.getDocumentOwner());
        objectDocumentVO.setObjectDocObject(document.getDocumentObject());
        // The uploaded relative path is written to both the object field and the attachment field.
        objectDocumentVO.setObjectDocAttachment(document.getDocumentObject());
        objectDocumentVO.setObjectDocReference(document.getDocumentReference());
        objectDocumentVO.setObjectDocReferenceNo(document.getDocumentReferenceNumber());
        objectDocumentVO.setObjectDocApprovalFlag(document.isApprovalRequired() + "");

        // The approval flag decides the final status. Without approval the status is InProgress;
        // with approval the caller's status is kept only if it is a known DOCUMENT_STATUS master
        // value. The flag ends as 1 or 0.
        if (document.isApprovalRequired()) {
            objectDocumentVO.setObjectDocApprovalFlag("1");
            // keep the status only when it is a known document status, else fall back to InProgress
            String masterid = MastersBag.getId(MastersBag.MasterTypes.DOCUMENT_STATUS, document.getDocumentStatus());
            // A null id, or the id -1 or 0 from MastersBag, is treated as an unknown status.
            if(masterid==null || "-1".equals(masterid) || "0".equals(masterid)) {
                objectDocumentVO.setObjecttDocStatus("InProgress");
            } else {
                objectDocumentVO.setObjecttDocStatus(document.getDocumentStatus());
            }
            
        } else {
            objectDocumentVO.setObjectDocApprovalFlag("0");
            objectDocumentVO.setObjecttDocStatus("InProgress");
        }
        
        objectDocumentVO.setApprovedBy(document.getDocumentApprovedBy());       
        Date approvedDate = document.getDocumentApprovedDate();
        if (approvedDate != null) {
            Timestamp timestamp = new Timestamp(document.getDocumentApprovedDate().getTime());            
            objectDocumentVO.setApprovedDate(new SimpleDateFormat(DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)).format(timestamp));
        }         
        // Owner fields are set only when both ids are positive. Update paths pass -1, so their VOs
        // leave them unset.
        if (objectTypeId > 0 && objectId > 0) {
            objectDocumentVO.setObjectTypeId(objectTypeId + "");
            objectDocumentVO.setObjectId(objectId + "");
        }      
        // true stamps created and modified with the current user and time, as for a new row. false
        // copies them from the document's AuditHistory, which must then be set, since its getters
        // are called without a null check.
        if (setAuditDetails) {
            UserDetails userDetails = documentUtil.getUserDetails();
            Date currentDate = new Date();
            objectDocumentVO.setCreatedBy(userDetails.getUserId());
            objectDocumentVO.setCreatedDate(ApplicationUtil.getFormattedDateTime(currentDate));
            objectDocumentVO.setLastModifiedBy(userDetails.getUserId());
            objectDocumentVO.setLastModifiedDate(ApplicationUtil.getFormattedDateTime(currentDate));
        } else {

            AuditHistory auditHistory = document.getAuditHistory();
            objectDocumentVO.setCreatedBy(auditHistory.getCreatedBy());
            objectDocumentVO.setCreatedDate(ApplicationUtil.getFormattedDateTime(auditHistory.getCreatedDate(true)));
            objectDocumentVO.setLastModifiedBy(auditHistory.getLastModifiedBy());
            objectDocumentVO.setLastModifiedDate(ApplicationUtil.getFormattedDateTime(auditHistory.getLastModifiedDate(true)));
        }

        return objectDocumentVO;
    }

    
    /**
     * Get document list based on the ObjectDocumentVOs
     * @param objectDocumentVOs
     * @return
     */
    public final List<Document> toDocuments(List<ObjectDocumentVO> objectDocumentVOs) {

        List<Document> documents = new ArrayList<Document>();
        // List reads pass isMdlFormat false, so approved dates are read in the database default
        // format.
        objectDocumentVOs.stream().map(vo -> {return toDocument(vo, new Document(), false);}).forEach(e->documents.add(e));
        return documents;
    }

    /**
     * Get ObjectDocument list based on the Document List
     * @param documents
     * @return
     */
    private ArrayList<ObjectDocumentVO> toObjectDocumentVOs(int objectTypeId, int objectId, List<Document> documents) {
        ArrayList<ObjectDocumentVO> objectDocumentVOs = new ArrayList<ObjectDocumentVO>();
        // Every VO is built with setAuditDetails true, so the current user and time fill both
        // created and modified fields, for batch adds and for updateDocuments alike.
        documents.stream().map(p -> {return toObjectDocumentVO(p, new ObjectDocumentVO(), objectTypeId, objectId, true, true);}).forEach(vo -> objectDocumentVOs.add(vo));
        return objectDocumentVOs;
    }

    /**
     * Validates the Document object associated with the given values
     * @param nodeType nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param operation the operation CRUD operations
     * @param document the object consisting of Document details
     * @return returns success or failure status
     */
    RequestStatus validateDocument(Node.NodeType nodeType, int nodeId,String operation, Document document){
        RequestStatus requestStatus = new RequestStatus();
        // A document needs a non-blank name and at least one of a non-blank link or file path.
        // Otherwise the final else returns Document Name and Document Object/Link are Mandatory.
        if (((document.getDocumentLink() != null && !"".equals(document.getDocumentLink().trim())) || (document.getDocumentObject() != null && !"".equals(document.getDocumentObject().trim()))) && (document.getDocumentName() != null && !"".equals(document.getDocumentName().trim()))) {
            final String documentName = document.getDocumentName().trim();
            final String documentOwner = StringUtils.trimToEmpty(document.getDocumentOwner());
            // Names allow Unicode letters, combining marks, digits, space, underscore and hyphen,
            // so Q3 plan_v2-final passes and plan.v2 fails on the dot. Owners also allow @ and the
            // dot, and an empty owner matches.
            final String namePattern = "^[\\p{L}\\p{M}\\p{N} _-]*$";
            final String ownerNamePattern = "^[\\p{L}\\p{M}\\p{N} \\-_@.]*$";
            final String documentLink = document.getDocumentLink();
            final String descriptionName = StringUtils.trimToEmpty(document.getDocumentIntendedPurpose());
            // The checks run in a fixed order and the first failure is returned: name characters,
            // owner length up to 50, owner characters, name length up to 255, link length up to
            // 2000, then description up to 4000.
            if (!documentName.matches(namePattern)) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document name does not support special characters other than hyphen(-) and underscore(_)");
                return requestStatus;
            }
            // The owner and description are trimmed before their length checks, so a 52-character
            // owner with one space at each end is measured as 50 and passes.
            if (documentOwner.length() > 50) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document Owner must be less than or equal to 50 characters");
                return requestStatus;
            }
            if (!documentOwner.matches(ownerNamePattern)) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document owner does not support special characters other than Hyphen(-), Underscore(_) , At Sign(@) and Dot(.)");
                return requestStatus;
            }
            if (documentName.length() > 255) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document Name must be less than or equal to 255 characters");
                return requestStatus;
            }
            if (documentLink != null && documentLink.length() > 2000) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document Link will not allow more than 2000 Characters");
                return requestStatus;
            }
            if (descriptionName.length() > 4000) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Document Description will not allow more than 4000 Characters");
                return requestStatus;
            }
            String status = null;
            int docId = -1;
            // For an update without a node type, the owner and its type come from the stored
            // document. An unknown document id fails here.
            if ("update".equalsIgnoreCase(operation) && nodeType==null) {
                Map<String, Integer> docInfo = DocumentDao.getDocumentInfo(document.getDocumentId());
                if (!docInfo.isEmpty()) {
                    nodeId = docInfo.get("OBJECT_ID");
                    nodeType = getNodeTypeById(docInfo.get("OBJECT_TYPE_ID"));
                    
                } else {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Invalid document Id");
                    return requestStatus;
                }
            }
            if(nodeType!=null){
                switch (nodeType) {
                    case REQM_SPECIFICATION: {
                        // Specifications must exist and not be passive before the name check.
                        RQMSpecificationForm rqmSpecification = RqmSpecificationService.getSpecification(nodeId);
                        if (rqmSpecification == null) {
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Invalid Node Id");
                            return requestStatus;
                        }
                        else if("Passive".equalsIgnoreCase(rqmSpecification.getStatus())){
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Failed to add document as the given node is not active");
                            requestStatus.setStatusDescription("Failed to add document as the given node is not active");
                            return requestStatus;
                        }
                        // docId stays -1 for an add and becomes the document's own id for any
                        // other operation. It is passed to each name check below.
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        // Generic name checks pass the untrimmed name, while the project, mapping
                        // and system checks trim it.
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    case BGM_TERM: {
                        // Terms only need to exist before the name check.
                        BusinessTermVo businessTerm = BusinessTermService.getBusinessTerm(nodeId);
                        if (businessTerm == null) {
                            return new RequestStatus(false, "Invalid Node Id");
                        }
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    case BGM_RULE: {
                        BusinessRuleService businessRuleService = new BusinessRuleService();
                        BusinessRuleForm businessRuleForm = businessRuleService.getBusinessRule(nodeId);
                        // Rule and policy services return a form whose non-positive id marks a
                        // missing node.
                        if (businessRuleForm.getId() <= 0) {
                            return new RequestStatus(false, "Invalid Node Id");
                        }
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    case BGM_POLICY: {
                        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
                        BusinessPolicyForm businessPolicy = businessPolicyService.getBusinessPolicy(nodeId);
                        if (businessPolicy.getId() <= 0) {
                            return new RequestStatus(false, "Invalid Node Id");
                        }

                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    case SM_ENVIRONMENT: {
                        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        // For environments, tables and columns the name is checked before the node
                        // itself is looked up.
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        try {
                            SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(nodeId);
                            if (sMEnvironment == null) {
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Invalid Node Id");
                                return requestStatus;
                            }
                            else if("Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Failed to add document as the given node is not active");
                                requestStatus.setStatusDescription("Failed to add document as the given node is not active");
                                return requestStatus;
                            }  
                        } catch (DaoException e) {
                            logger.error("Exception Occured in validateDocument method : {}", e.getMessage());
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Invalid NodeId");
                            requestStatus.setStatusDescription("Invalid NodeId");
                            return requestStatus;
                        }
                        break;
                    }
                    case SM_TABLE: {
                        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        try {
                            TablesVo table = systemEnvironmentHelper.getTableProperties(String.valueOf(nodeId));
                            if (null == table) {
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Invalid Node Id");
                                return requestStatus;
                            }
                            // A table's environment is found by its environment id. Only a passive
                            // environment blocks; a missing one does not.
                            SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(table.getSce_id()));
                            if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Failed to add document as the given node is not active");
                                requestStatus.setStatusDescription("Failed to add document as the given node is not active");
                                return requestStatus;
                            } 
                        } catch (Exception e) {
                            logger.error("Exception Occured in validateDocument method : {}", e.getMessage());
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Invalid NodeId");
                            requestStatus.setStatusDescription("Invalid NodeId");
                            return requestStatus;
                        }
                        break;
                    }
                    case SM_COLUMN: {
                        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), getNodeObjectTypeId(nodeType), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        try {
                            TableColumnVo col = systemEnvironmentHelper.getTableColumns(String.valueOf(nodeId));
                            if(null == col){
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Invalid Node Id");
                                return requestStatus;
                            }
                            SMEnvironment sMEnvironment = systemEnvironmentHelper.getEnvironmentById(ApplicationUtil.parseInt(col.getSceId()));
                            if(null != sMEnvironment && "Passive".equalsIgnoreCase(sMEnvironment.getStatus())){
                                requestStatus.setRequestSuccess(false);
                                requestStatus.setStatusMessage("Failed to add document as the given node is not active");
                                requestStatus.setStatusDescription("Failed to add document as the given node is not active");
                                return requestStatus;
                            }      
                        } catch (Exception e) {
                            logger.error("Exception Occured in validateDocument method : {}", e.getMessage());
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("Invalid NodeId");
                            requestStatus.setStatusDescription("Invalid NodeId");
                            return requestStatus;
                        }
                        break;
                    }
                    case BGM_CUSTOM: {
                        // Custom objects are checked through CustomObjectService, and the asset
                        // type supplies the object type id for the name check.
                        CustomObjectForm customObject = CustomObjectService.getCustomObject(nodeId);
                        if (customObject.getId() <= 0) {
                            return new RequestStatus(false, "Invalid Node Id");
                        }

                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName(), assetType.getObjectTypeId(), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    // Projects check the trimmed name with the three-argument
                    // DocumentDao.validateDocumentName and do no node lookup here.
                    case MM_PROJECT:
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }
                        requestStatus = DocumentDao.validateDocumentName(nodeId, document.getDocumentName().trim(), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    case MM_MAPPING: {
                        // The licence gate for new mapping documents also applies to updates,
                        // because the operation is not tested here. A refusal carries status
                        // number 500.
                        if (!ApplicationUtil.canCreateMMMapDocuments()) {
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusNumber(500);
                            requestStatus.setStatusMessage("New Map Document cannot be created. Please contact your Administrator");
                            return requestStatus;
                        }
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }
                        requestStatus = MappingHelper.validateMappingDocumentName(nodeId, document.getDocumentName().trim(), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        // checking if mapping node Id is present.
                        MappingDocumentService mappingDocumentService = new MappingDocumentService(
                                new MappingManagerUtil(documentUtil.getAccessToken()));
                        Mapping mapping;
                        try {
                            // A failing mapping lookup returns its own message as the failure.
                            mapping = mappingDocumentService.getMapping(nodeId);
                        } catch (Exception e) {
                            return new RequestStatus(false, e.getMessage());
                        }
                        // only active, unpublished mappings accept documents
                        if (mapping != null && mapping.getMappingId() > 0) {                            
                            if ("Passive".equalsIgnoreCase(mapping.getMappingStatus()) || mapping.isPublished()) {
                                return new RequestStatus(false, "Failed to add document or update document as the given node id is passive/publish");
                            }
                        }                        
                        else {
                            return new RequestStatus(false, "Invalid node Id");
                        }
                        break;
                    }
                    case SM_SYSTEM: {
                        SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
                        // Systems have a similar gate on new system documents that also ignores
                        // the operation.
                        if (!ApplicationUtil.canCreateSMSystemDocument()) {
                            requestStatus.setRequestSuccess(false);
                            requestStatus.setStatusMessage("New Document cannot be created, as you have exceeded the allowed license limit."
                                    + " Please contact your Administrator");
                            return requestStatus;
                        }
                        if (!"ADD".equalsIgnoreCase(operation)) {
                            docId = document.getDocumentId();
                        }       
                        // System document names are checked by
                        // SystemResourceHelper.isSystemDocumentExist with the trimmed name.
                        requestStatus = systemResourceHelper.isSystemDocumentExist(nodeId, document.getDocumentName().trim(), docId);
                        if (!requestStatus.isRequestSuccess()) {
                            return requestStatus;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            if ("Passive".equalsIgnoreCase(status)) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Failed to add document as the given node is not active");
                requestStatus.setStatusDescription("Failed to add document as the given node is not active");
                return requestStatus;
            }
            // When a file path is given, the normalised path must name an existing file, not a
            // directory. Link-only documents skip this check.
            if (null != document.getDocumentObject() && !"".equals(document.getDocumentObject().trim())) {
                // checking if object type exists on the given the path
                File file = null;
                try {
                    file = new File(FilenameUtils.normalize(document.getDocumentObject()));
                } catch (Exception e) {
                    LogManager.getLogger(DocumentService.class.getName()).error("Exception Occured in validateDocument method : {}", e.getMessage());
                }
                if (file != null && (!file.exists() || file.isDirectory())) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Given Object Document is not exists");
                    return requestStatus;
                }
            }
            // Reaching here means every check passed.
            requestStatus.setRequestSuccess(true);
        } else {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Document Name and Document Object/Link are Mandatory");
        }
        return requestStatus;
    }
    
    /**
     * completes the audit history of a document
     *
     * @param document
     * @return
     */
    private Document stampAuditHistory(Document document) {
        // Both created and modified are set to the current user and the database time from
        // CommonDao. The result of setAuditHistory is returned so callers can use it as the
        // document.
        return document.setAuditHistory(new AuditHistory(documentUtil.getUserDetails().getUserId(), CommonDao.getDateTime(),
                documentUtil.getUserDetails().getUserId(), CommonDao.getDateTime()));
    }

    /**
     * checks the permission for a document operation
     *
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @param nodeId id of the node
     * @param operation CRUD operations
     * @return success and failure status
     */
    public RequestStatus checkPermission (Node.NodeType nodeType, int nodeId, String operation){
        String finalPath = "";
        // Operations are looked up case-sensitively. checkPermission on SM_TABLE with update in
        // lower case finds no entry, so finalPath becomes null and the check fails. A node type
        // without an entry keeps finalPath empty and goes on to the permission lookup.
        Map<String, String> permissionPath = permissionPaths.get(nodeType);
        
        if(permissionPath!=null){
            finalPath = permissionPath.get(operation);
        }
        if (finalPath != null) {
            // Get object type id based on nodetype
            String objectTypeId = Node.NodeType.getObjectTypeId(nodeType)+"";
            if (nodeType == NodeType.BGM_CUSTOM) {
                AssetType assetType = DocumentService.getAssetType(nodeId, nodeType);
                objectTypeId = assetType.getObjectTypeId() + "";
                finalPath = finalPath+"_"+objectTypeId;
            }
            // ApplicationUtil.isRoleOrUserPermitted receives the node id and object type as text,
            // together with the path and the current user's details.
            if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(nodeId), objectTypeId, finalPath, documentUtil.getUserDetails())) {// have to pass asset type id for custom objects
                return new RequestStatus(true);
            } else {
                // A refusal carries the permission path as its message; callers pass it to
                // DocumentUtil to build the permission-denied text.
                return new RequestStatus(false, finalPath);
            }
        } else {
            return new RequestStatus(false, finalPath);
        } 
    }

    /**
     * gets asset type details based on nodeType and nodeId
     *
     * @param nodeId id of the node
     * @param nodeType the node type is environment , column, table, mapping, project, category, terms, policy, rule, asset types
     * @return asset type object
     */
    public static AssetType getAssetType(int nodeId, Node.NodeType nodeType) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        AssetType assetType = null;
        try {
            // One connection and statement are used per call, released in the finally block
            // whether or not the query succeeded.
            conn = ADSConnectionPool.getConnection();
            // The stored query has a %join% placeholder that is replaced with a subquery selecting
            // the parent category or catalog of a term, rule, policy or custom object. Other node
            // types leave the query as loaded.
            String assetTypeSql = QueryStatementFactory.getQuery(
                    "com.ads.businessglossary.dao.customtypedao.getCustomNodeForBusinessObjectId");
            switch (nodeType) {
                case BGM_TERM:
                    assetTypeSql = assetTypeSql.replace("%join%", "SELECT CATEGORY_ID FROM BUSINESS_TERMS WHERE BUS_TERM_ID = ?");
                    break;
                case BGM_RULE:
                    assetTypeSql = assetTypeSql.replace("%join%", "SELECT CATALOG_ID FROM BG_BUSINESS_RULES WHERE ID = ? ");
                    break;
                case BGM_POLICY:
                    assetTypeSql = assetTypeSql.replace("%join%", "SELECT CATALOG_ID FROM BG_POLICIES WHERE ID = ? ");
                    break;
                case BGM_CUSTOM:
                    assetTypeSql = assetTypeSql.replace("%join%", "SELECT CATEGORY_ID FROM BG_CUSTOM_OBJECTS WHERE ID = ? "); 
                    break;
                default:
                    break;
            }
            ps = conn.prepareStatement(assetTypeSql);
            // The node id is the only bound parameter, filling the ? inside the substituted
            // subquery.
            ps.setInt(1, nodeId);
            rs = ps.executeQuery();
            // Only the first row is read. No row leaves assetType null, which several callers
            // report as an invalid combination of node type and node id.
            if (rs.next()) {
                assetType = new AssetType();
                // Integer columns equal to 1 become true flags, and any other value gives false.
                assetType.setDocumentsRequired(rs.getInt("DOCS_REQUIRED") == 1);
                assetType.setEnabled(rs.getInt("ENABLE") == 1);
                assetType.setObjectTypeId(rs.getInt("OBJECT_TYPE_ID"));
                assetType.setName(rs.getString("NAME"));
                assetType.setId(rs.getInt("ID"));
                assetType.setSdiEnabled(rs.getInt("SDI_ENABLED") == 1);
                assetType.setTitle(rs.getString("ENTITY_TITLE"));
                assetType.setCatalogTypeId(rs.getInt("CATALOG_TYPE_ID"));
                assetType.setCatalogsTypeId(rs.getInt("CATALOGS_TYPE_ID"));
                assetType.setDefinitionEnabled(rs.getInt("DEFINITION_ENABLED") == 1);
                assetType.setColor(rs.getString("ENTITY_COLOR"));
                assetType.setDescription(rs.getString("DESCRIPTION"));
                assetType.setSystemBased(rs.getInt("SYSTEM_BASED") == 1);
                assetType.setDisplayOrder(rs.getFloat("DISPLAY_ORDER"));
                // MODULE_ID is compared as text with the module constants. An unmatched id leaves
                // the module unset.
                if (String.valueOf(rs.getInt("MODULE_ID")).equals(AMMObjectTypes.BUSINESS_GLOSSARY_MANAGER_ID)) {
                    assetType.setModule(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
                } else if (String.valueOf(rs.getInt("MODULE_ID")).equals(AMMObjectTypes.DATA_MARKETPLACE_ID)) {
                    assetType.setModule(APIConstants.Module.DATA_MARKETPLACE);
                }
            }
        } catch (SQLException ex) {
            // A SQL error is only logged, so the caller sees null, as for a missing row.
            logger.error("Exception Occured in getAssetTypeByObjectId method : {}", ex.getMessage());
        } finally {
            ADSConnectionPool.release(rs, ps, conn);
        }
        return assetType;
    }    

    /**
     * Parses one Document from JSON, resolves the node type from its name, calls
     * DocumentUtil.addDocument and wraps the serialised status under Output. IOException or
     * IllegalArgumentException failures, such as malformed JSON, put the exception message under
     * Output instead.
     */
    public final String addDocumentJson(final String nodeTypeString, final int nodeId, String json, String format) {
        JSONObject output = new JSONObject();
        String result;

        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            Document document = objectMapper.readValue(json, Document.class);
            result = objectMapper.writeValueAsString(documentUtil.addDocument(NodeType.getNodeType(nodeTypeString), nodeId, document));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in addDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        
        // A format of xml in any letter case converts the JSON envelope with XmlFormatter; any
        // other value returns the JSON text.
        if("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }
    
    /**
     * Same envelope for a JSON array of documents, sent together to DocumentUtil.addDocuments.
     */
    public final String addDocumentsJson(final String nodeTypeString, final int nodeId, String json, String format) {
        JSONObject output = new JSONObject();
        String result;

        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            List<Document> documents = objectMapper.readValue(json, new TypeReference<List<Document>>() {});
            result = objectMapper.writeValueAsString(documentUtil.addDocuments(NodeType.getNodeType(nodeTypeString), nodeId, documents));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in addDocuments method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }

        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Same envelope for a single update; the document id inside the JSON selects the stored row.
     */
    public final String updateDocumentJson(String json, String format) {
        JSONObject output = new JSONObject();
        String result;

        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            Document document = objectMapper.readValue(json, Document.class);
            result= objectMapper.writeValueAsString(documentUtil.updateDocument(document));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in updateDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Update by node type, node id and name; the JSON body carries the new field values.
     */
    public final String updateDocumentByNameJson(String nodeTypeString, int nodeId, String documentName, String json, String format) {
        JSONObject output = new JSONObject();
        String result;
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            Document document = objectMapper.readValue(json, Document.class);
            result= objectMapper.writeValueAsString(documentUtil.updateDocument(NodeType.getNodeType(nodeTypeString),nodeId, documentName, document));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in updateDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Passes the new file path as text to DocumentUtil for a file-only update. Unlike
     * updateDocumentFileByTypeAsJson, it takes no FilePathType.
     */
    public final String updateDocumentFilePathJson(String nodeTypeString, int nodeId, String documentName, String documentObject, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.updateDocument(NodeType.getNodeType(nodeTypeString), nodeId, documentName, documentObject));
            output.put("Output", new JSONObject(result));

        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in updateDocumentFilePath method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Batch update; the INVALID_OBJECTS and INVALID_IDS lists travel inside the serialised status.
     */
    public final String updateDocumentsJson(String json, String format) {
        JSONObject output = new JSONObject();
        String result;

        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            List<Document> documents = objectMapper.readValue(json, new TypeReference<List<Document>>() {});
            result = objectMapper.writeValueAsString(documentUtil.updateDocuments(documents));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in updateDocuments method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * The read methods catch every Exception, so DAOException and PermissionDeniedException
     * messages also end up under Output.
     */
    public final String getDocumentJson(int documentId, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {    
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.getDocument(documentId));
            output.put("Output", new JSONObject(result));
        } catch (Exception e) {
            logger.error("Exception Occured in getDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if("xml".equalsIgnoreCase(format)) {
            String xml = XmlFormatter.toXml(output.toString());
            // XML output of the read methods is wrapped in a root element, while the write and
            // delete methods return the converted envelope as it is.
            return "<root>" + xml + "</root>";
        }
        return output.toString();
    }

    public final String getDocumentByNameJson(String nodeTypeString, int nodeId, String documentName, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.getDocument(NodeType.getNodeType(nodeTypeString), nodeId, documentName));
            output.put("Output",new JSONObject(result));
        } catch (Exception e) {
            logger.error("Exception Occured in getDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            String xml = XmlFormatter.toXml(output.toString());
            return "<root>" + xml + "</root>";
        }
        return output.toString();
    }

    public final String getDocumentsJson(String nodeTypeString, int nodeId, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.getDocuments(NodeType.getNodeType(nodeTypeString), nodeId));
            // A list result is parsed as a JSONArray, so Output holds an array rather than an
            // object.
            output.put("Output",new JSONArray(result));
        } catch (Exception e) {
            logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            String xml = XmlFormatter.toXml(output.toString());
            return "<root>" + xml + "</root>";
        }
        return output.toString();
    }

    public final String getDocumentsByIdsJson(String json, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            // The JSON is a list of Document beans, passed whole to DocumentUtil.getDocuments.
            List<Document> documents = objectMapper.readValue(json, new TypeReference<List<Document>>() {});
            result = objectMapper.writeValueAsString(documentUtil.getDocuments(documents));
            output.put("Output",new JSONArray(result));
        } catch (Exception e) {
            logger.error("Exception Occured in getDocuments method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            String xml = XmlFormatter.toXml(output.toString());
            return "<root>" + xml + "</root>";
        }
        return output.toString();
    }

    /**
     * Deletes one document by id through DocumentUtil.deleteDocument, using the same envelope and
     * error handling as the write methods.
     */
    public final String deleteDocumentJson(int documentId, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.deleteDocument(documentId));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in deleteDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Deletes one document identified by node type, node id and name.
     */
    public final String deleteDocumentByNameJson(String nodeTypeString, int nodeId, String documentName, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.deleteDocument(NodeType.getNodeType(nodeTypeString), nodeId, documentName));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in deleteDocument method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Deletes every document of one node through DocumentUtil.deleteDocuments.
     */
    public final String deleteDocumentsJson(String nodeTypeString, int nodeId, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(documentUtil.deleteDocuments(NodeType.getNodeType(nodeTypeString), nodeId));
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in deleteDocuments method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    public final String deleteDocumentsByIdsJson(String json, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            List<Integer> documentIds = objectMapper.readValue(json, new TypeReference<List<Integer>>() {});
            result = objectMapper.writeValueAsString(documentUtil.deleteDocuments(documentIds));
            output.put("Output",new JSONObject(result));
        } catch (IOException |DAOException|PermissionDeniedException | IllegalArgumentException e) {
            // Besides parse errors, this catch also turns DAOException and
            // PermissionDeniedException into Output text.
            logger.error("Exception Occured in deleteDocuments method : {}",e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        if ("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    public final RequestStatus updateDocumentFileByPath(NodeType nodeType, int nodeId, String documentName, String documentObject, FilePathType filePathType) {
        // Only the empty string is refused as a path. A relative path is made absolute before
        // updateDocumentFile checks that it exists.
        if(!"".equals(documentObject)) {
            if(filePathType == FilePathType.RELATIVE)
               documentObject = ApplicationUtil.getDocumentAbsolutePath(documentObject);
           return updateDocumentFile(nodeType, nodeId, documentName, documentObject, filePathType);
        } else {
            return new RequestStatus(false, "File path is mandatory");
        }
    }

    public final String updateDocumentFileByTypeAsJson(String nodeTypeString, int nodeId, String documentName, String documentObject, String filePathTypeString, String format) {
        JSONObject output = new JSONObject();
        String result;
        
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            // The FilePathType is parsed from its name before the update, and the result is
            // serialised into the usual Output envelope.
            FilePathType filePathType = FilePathType.getFilePathType(filePathTypeString);
            RequestStatus response = updateDocumentFileByPath(NodeType.getNodeType(nodeTypeString), nodeId, documentName, documentObject, filePathType);
            result = objectMapper.writeValueAsString(response);
            output.put("Output", new JSONObject(result));
        } catch (IOException | IllegalArgumentException e) {
            logger.error("Exception Occured in updateDocumentFileByTypeAs method : {}", e.getMessage());
            ApplicationUtil.putInJSONObject(output, "Output", e.getMessage());
        }
        
        if("xml".equalsIgnoreCase(format)) {
            return XmlFormatter.toXml(output.toString());
        }
        return output.toString();
    }

    /**
     * Add Documents to multiple mappings in single call
     * @param documentsMap
     * @return RequestStatus
     */
    public final RequestStatus addDocuments(Map<Integer, List<Document>> documentsMap) {
        // Results are collected per mapping. Mappings with at least one valid document go to
        // validMap, rejected mappings or documents go to invalidMap keyed by mapping id, and all
        // valid rows are inserted in one batch at the end.
        RequestStatus status = new RequestStatus();
        Connection conn=null;
        PreparedStatement pstmt= null;
        Map<Integer, List<Document>> validMap = new HashMap<Integer, List<Document>>();
        Map<Integer, String> invalidMap = new HashMap<Integer, String>();

        for (Map.Entry<Integer, List<Document>> indiv : documentsMap.entrySet()) {
            Integer mapId = indiv.getKey();
            // A mapping without ADD permission is skipped as a whole, with the permission-denied
            // message recorded against its id.
            RequestStatus permissionStatus = checkPermission(NodeType.MM_MAPPING, mapId, "ADD");
            if (!permissionStatus.isRequestSuccess()) {
                invalidMap.put(mapId, documentUtil.permissionDeniedMessage(permissionStatus.getStatusMessage()));
                continue;
            }
            List<Document> validDocument = new ArrayList<Document>();
            List<String> invalidDocument = new ArrayList<String>();
            List<String> documentNames = new ArrayList<String>();
            for (Document document : indiv.getValue()) {
                // Names are deduplicated per mapping with keys such as 12--Spec. A second Spec for
                // mapping 12 is rejected, while Spec for mapping 13 is allowed; the comparison is
                // case-sensitive.
                if (documentNames.contains(mapId + "--" + document.getDocumentName())) {
                    invalidDocument.add(document.getDocumentName() + "__Duplicate names found in the given list");
                    continue;
                }
                /* a relative path is turned into an absolute one */
                FilePathType filePathType = document.getFilePathType();
                if (filePathType == FilePathType.RELATIVE) {
                    document.setDocumentObject(ApplicationUtil.getDocumentAbsolutePath(document.getDocumentObject()));
                }

                // Mandatory Validations
                RequestStatus validateStatus = validateDocument(NodeType.MM_MAPPING, mapId, "ADD", document);
                // validateDocument also checks the licence gate, the name against stored mapping
                // documents, and that the mapping is active and unpublished.
                if (!validateStatus.isRequestSuccess()) {
                    invalidDocument.add(document.getDocumentName() + "--" + validateStatus.getStatusMessage());
                    continue;
                }
                /* Validate file extension */
                List<String> whitelistExtesnsion = ApplicationUtil.getWhitelistFileExtension();
                if (whitelistExtesnsion != null && document.getDocumentObject() != null
                        && !"".equals(document.getDocumentObject().trim())
                        && !whitelistExtesnsion.contains(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                    invalidDocument.add(document.getDocumentName() + "--Invalid File Format");
                    continue;
                }
                LinkedHashMap<String, Integer> blacklisted = MastersBag
                        .getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
                if (blacklisted != null
                        && blacklisted.containsKey(ApplicationUtil.getFileExtension(document.getDocumentObject()))) {
                    invalidDocument.add(document.getDocumentName() + "--Invalid File Format");
                    continue;
                }
                validDocument.add(document);
                // A name is recorded as taken only after the document passes every check, so a
                // rejected first copy does not block a later valid one.
                documentNames.add(mapId + "--" + document.getDocumentName());
            }
            if (!validDocument.isEmpty()) {
                String path = ApplicationUtil.getAbsolutePathByNode(NodeType.MM_MAPPING, mapId, Boolean.TRUE);
                // removeIf uploads each file and drops any document whose upload fails, recording
                // the failure. The predicate returns false for a successful upload, so that
                // document stays.
                validDocument.removeIf(c -> {
                    try {
                        c.setDocumentObject(ApplicationUtil.uploadFileAndGetRelativePath(c.getDocumentObject(), path));
                    } catch (IOException ex) {
                        LogManager.getLogger(DocumentService.class.getName()).error("Exception Occured: ",ex);
                        invalidDocument.add(c.getDocumentName() + "--Uploading the document failed: " + ex.getMessage());
                        return true;
                    }
                    return false;
                });
                validMap.put(mapId, validDocument);
            }
            if (!invalidDocument.isEmpty()) {
                // invalidDocument.toString() stores the bracketed list text, for example
                // [A--Invalid File Format].
                invalidMap.put(mapId, invalidDocument.toString());
            }
        }

        // Bulk insert valid Documents
        if (!validMap.isEmpty()) {
            try {
                conn = ADSConnectionPool.getConnection();
                // The insert statement is prepared once and reused for every row of every mapping
                // in a single batch.
                pstmt = QueryStatementFactory.prepareStatement(conn, "com.icc.mappingmanager.dao.mappingspecdao.instmapdocsvalues");
                // Ids come from one IDGenerator key and are incremented locally per row. With key
                // 500 and three valid documents, the rows get 500, 501 and 502.
                int docId = Integer.parseInt(IDGenerator.getNextKey("MappingDocument") + "");
                // All rows share one timestamp and take the current user as both creator and
                // modifier.
                Timestamp modifiedDate = CommonDao.getDateTime();
                String createdBy = documentUtil.getUserDetails().getUserId();
                String lastModifiedBy = documentUtil.getUserDetails().getUserId();

                for (Map.Entry<Integer, List<Document>> singleEntry : validMap.entrySet()) {
                    Integer mappingSpecId = singleEntry.getKey();
                    List<Document> documents = singleEntry.getValue();
                    for (Document doc : documents) {
                        // The sixteen parameters must follow the column order of the
                        // instmapdocsvalues query. Parameters 8 and 10 both take the creator, and
                        // parameter 12 stores approval as Y or N.
                        pstmt.setString(1, doc.getDocumentName());
                        pstmt.setString(2, doc.getDocumentType());
                        pstmt.setString(3, doc.getDocumentIntendedPurpose());
                        pstmt.setString(4, doc.getDocumentOwner());
                        pstmt.setInt(5, mappingSpecId);
                        pstmt.setInt(6, docId);
                        pstmt.setTimestamp(7, modifiedDate);
                        pstmt.setString(8, createdBy);
                        pstmt.setTimestamp(9, modifiedDate);
                        pstmt.setString(10, createdBy);
                        pstmt.setString(11, doc.getDocumentObject());
                        pstmt.setString(12, doc.isApprovalRequired() ? "Y" : "N");
                        pstmt.setString(13, lastModifiedBy);
                        pstmt.setTimestamp(14, modifiedDate);
                        pstmt.setString(15, doc.getDocumentStatus());
                        pstmt.setString(16, doc.getDocumentLink());
                        pstmt.addBatch();
                        docId++;
                    }
                }
                // Success is decided by the batch returning any update counts, not by their
                // values.
                int[] result = pstmt.executeBatch();
                if (result.length > 0) {
                    status.setRequestSuccess(true);
                    status.setStatusMessage("Documents added successfully");
                } else {
                    status.setStatusNumber(-100);
                    status.setStatusMessage("Create failed!");
                }
            } catch (SQLException e) {
                // A SQL failure marks the status with -100 and Create failed!, the same values
                // used for an empty batch result.
                status.setStatusNumber(-100);
                status.setStatusMessage("Create failed!");
                logger.error("Exception Occured in addDocuments method : {}",e.getMessage());
            } finally {
                // The statement and connection are released whether the batch succeeded or not.
                ADSConnectionPool.release(pstmt, conn);
            }
        }

        if (!invalidMap.isEmpty()) {
            // invalidMap is attached whenever any mapping or document was rejected, including when
            // the batch succeeded.
            status.setUserObject(invalidMap);
        }
        return status;
    }
}
