package com.security;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.BusinessObject;
import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.bgm.BusinessTerm;
import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.analytix.mm.util.WorkflowNodesLoader;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import com.raldaro.asset.certification.AssetMaturityCertificationService;
import com.raldaro.datavaluescore.DataValueScoreService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates glossary objects (terms, rules, policies, custom objects) in bulk and looks up their
 * names, checking catalog or node permissions first.
 */
public class CatalogService {
	
	/**
	 * Must be set before either method is called; both use it for user details and
	 * permission-denied messages.
	 */
	public BusinessGlossaryUtil glossaryUtil;
	private static final Logger logger = LogManager.getLogger(CatalogService.class.getName());
	private final AssetMaturityCertificationService maturityCertificationService = AssetMaturityCertificationService.getInstance();
	private final DataValueScoreService dataValueScoreService = new DataValueScoreService();

	/**
	 * Validates each object on its own, so a bad entry is reported and skipped instead of failing
	 * the whole batch. The returned status is whichever was assigned last, so it can report
	 * success even when some entries were rejected.
	 */
	public final RequestStatus createBusinessObjects(Node.NodeType nodeType, List<BusinessObject> businessObjects) {
		// An empty list is rejected before anything is resolved or created.
		if (businessObjects.isEmpty()) {
			return new RequestStatus(false, "Business Objects list can't be empty or null");
		}

		RequestStatus requestStatus = new RequestStatus();
		AssetTypeDao2 assetTypeDao = new AssetTypeDao2();
		List<BusinessObject> verifiedBusinessObjects = new ArrayList<>(businessObjects.size());
		List<String> serverSideResponseMessageList = new ArrayList<>();
		List<String> invalidIdMessageList = new ArrayList<>();
		// entries of the form "catalogId:lowercased name" to detect duplicates within the request
		List<String> businessObjectNames = new ArrayList<>(businessObjects.size());
		BusinessObject businessObject = null;
		for (BusinessObject businessObjectTemp : businessObjects) {
			businessObject = businessObjectTemp;
			// Non-positive catalog ids are rejected here, before any lookup.
			if (businessObject.getCatalogId() <= 0) {
				invalidIdMessageList.add("CatalogId " + businessObject.getCatalogId() + " is Invalid");
				continue;
			}
			String resolvedCatalogId = String.valueOf(CatalogService.resolveCatalogId(businessObject.getCatalogId()));
			// A resolved value of 0 means the catalog id did not resolve, so the entry is reported
			// as nonexistent.
			if ("0".equals(resolvedCatalogId)) {
				invalidIdMessageList.add("CatalogId " + businessObject.getCatalogId() + "  doesn't exists");
				continue;
			}
			// Custom objects may not be created in the term, rule or policy catalogs.
			if ("BGM_CUSTOM".equalsIgnoreCase(nodeType.toString())) {
				if (resolvedCatalogId.equals(AMMObjectTypes.BGM_TERM_CATALOG_ID)
						|| resolvedCatalogId.equals(AMMObjectTypes.BGM_RULE_CATALOG_ID)
						|| resolvedCatalogId.equals(AMMObjectTypes.BGM_POLICY_CATALOG_ID)) {
					invalidIdMessageList.add("Invalid Combination of NodeType and CatalogId");
					continue;
				}
			}
			CustomTypeForm customTypeForm = assetTypeDao
					.getCustomTypeForm(Integer.parseInt(resolvedCatalogId));
			// Unlike the other checks, a missing form aborts the whole batch rather than skipping
			// one entry.
			if (customTypeForm == null) {
				throw new RuntimeException("Invalid customTypeForm");
			} else if (!customTypeForm.isEnabled()) {
				invalidIdMessageList.add("You can't create businessObject as Enable Asset is disabled");
				continue;
			} else if (!businessObject.getSDIClassifications().isEmpty() && !customTypeForm.isSdiEnabled()) {
				invalidIdMessageList.add("You can't add SDIClassifications as Enable Sensitivity Fileds is disabled");
				continue;
			}

			// imposing/setting assetType argument to businessObject
			AssetType assetType = new AssetType();
			assetType.setCatalogsTypeId(customTypeForm.getCatalogsTypeId());
			assetType.setSdiEnabled(customTypeForm.isSdiEnabled());
			assetType.setName(customTypeForm.getName());
			assetType.setObjectTypeId(customTypeForm.getObjectTypeId());
			businessObject.setAssetType(assetType);
			businessObject.setObjectTypeId(customTypeForm.getObjectTypeId());

			// The key is the catalog id plus the lowercased name. For example, "Revenue" in
			// catalog 12 gives "12:revenue", so a later "REVENUE" in catalog 12 is reported. Keys
			// are added only after validation and access pass, so a rejected entry does not block
			// a later one with the same name.
			if (businessObjectNames.contains(businessObject.getCatalogId() + ":" + businessObject.getName().toLowerCase())) {
				serverSideResponseMessageList.add(
						businessObject.getName() + " - Same name found in the given business Object list by catalog id "
								+ businessObject.getCatalogId());
			} else if ((requestStatus = validateBusinessObject(nodeType, businessObject,
					"ADD")).isRequestSuccess()) {
				if ((requestStatus = checkCatalogAccess(nodeType, businessObject.getCatalogId(), "ADD")).isRequestSuccess()) {
					// Null names are dropped. The rest are trimmed and looked up, and only those
					// resolving to a positive id are kept, with that id set on them.
					ArrayList sDIClassifications = new ArrayList<>();
					businessObject.getSDIClassifications().stream().filter(x -> x.getName() != null).forEach(x -> {
						String sensitivityId = MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
								x.getName().trim());
						if (!ApplicationUtil.isNullOrEmpty(sensitivityId)
								&& Integer.parseInt(sensitivityId) > 0) {
							x.setId(ApplicationUtil.parseInt(sensitivityId));
							sDIClassifications.add(x);
						}
					});
					businessObject.getSDIClassifications().clear();
					businessObject.setSDIClassifications(sDIClassifications);
					verifiedBusinessObjects.add(businessObject);
					businessObjectNames
							.add(businessObject.getCatalogId() + ":" + businessObject.getName().toLowerCase());
				} else {
					serverSideResponseMessageList.add(businessObject.getCatalogId() + " : "
							+ glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
					// Counts every server-side message, including duplicate-name ones. The
					// permission-denied status is set only when that count equals the input size.
					if (businessObjects.size() == serverSideResponseMessageList.size()) {
						requestStatus = glossaryUtil.permissionDeniedStatus(requestStatus.getStatusMessage());
					}
				}
			} else {
				invalidIdMessageList.add(requestStatus.getStatusMessage());
			}
		}
		if (!verifiedBusinessObjects.isEmpty()) {
			// The default branch returns at once, without the FAILED_IDS and INVALID_IDS details.
			switch (nodeType) {
				case BGM_TERM:
					BusinessTerm createdBusinessTerm;
					List<BusinessTermForm> businessTermForms = new ArrayList<>();
					List<BusinessTerm> verifiedBusinessTerms = new ArrayList<>();
					BusinessTermService businessTermService = new BusinessTermService(glossaryUtil.getUserDetails());
					for (BusinessObject businessTerm : verifiedBusinessObjects) {
						createdBusinessTerm = (BusinessTerm) businessTerm;
						// Names that already exist in the catalog are skipped. Passing null means
						// no existing node is excluded from the check.
						if (BusinessTermService.isNameExists("" + createdBusinessTerm.getCatalogId(),
								createdBusinessTerm.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessTerm.getName() + " BusinessTerm Name already exists");
							continue;
						}
						businessTermForms.add(toBusinessTermForm(createdBusinessTerm));
						verifiedBusinessTerms.add(createdBusinessTerm);
					}
					// The create call runs even if every entry was skipped above and the form list
					// is empty.
					requestStatus = businessTermService.createBusinessTerms(businessTermForms,false);
					if (!requestStatus.isRequestSuccess()) {
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage("Failed to Create Business Terms");
					}
					if (requestStatus.isRequestSuccess()) {

						// Ids are read from the forms after the create call, so the forms must
						// already carry the new ids at this point.
						List<Integer> createdTerms = businessTermForms.stream().map(x -> x.getBusinessTermId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdTerms, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), null, false);
						// Each created form is matched back to its source object by catalog id and
						// case-insensitive name. The duplicate check above keeps that match to a
						// single object. Objects without fields are skipped.
						businessTermForms.forEach(businessTermForm -> verifiedBusinessTerms.stream()
								.filter(businessTerm -> !businessTerm.getFields().isEmpty())
								.filter(businessTerm -> businessTermForm.getCatalogId() == businessTerm.getCatalogId()
										&& businessTermForm.getBusinessTermName()
												.equalsIgnoreCase(businessTerm.getName()))
								.map(businessTerm -> businessTerm).forEachOrdered(businessTerm -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(resolveObjectTypeId(businessTerm)),
											Integer.toString(businessTerm.getAssetType().getCatalogsTypeId()),
											businessTerm.getFields(), "CREATE");
									// An empty string or "[]" means there is nothing to save.
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessTermForm.getBusinessTermId(), "" + businessTerm.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_RULE:
					BusinessRule createdBusinessRule;
					List<BusinessRuleForm> businessRuleForms = new ArrayList<>();
					List<BusinessRule> verifiedBusinessRules = new ArrayList<>();
					BusinessRuleService businessRuleService = new BusinessRuleService(glossaryUtil.getUserDetails());
					for (BusinessObject businessRule : verifiedBusinessObjects) {
						createdBusinessRule = (BusinessRule) businessRule;
						if (BusinessRuleService.isNameExists("" + createdBusinessRule.getCatalogId(),
								createdBusinessRule.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessRule.getName() + " Name already exists");
							continue;
						}
						businessRuleForms.add(toBusinessRuleForm(createdBusinessRule));
						verifiedBusinessRules.add(createdBusinessRule);
					}
					requestStatus = businessRuleService.createBusinessRules(businessRuleForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						List<Integer> createdRules = businessRuleForms.stream().map(x -> x.getId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdRules, Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), null, false);
						WorkflowTriggerService.triggerWorkflow(createdRules,
								ApplicationUtil.parseInt(AMMObjectTypes.BGM_RULE_ID),
								WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());

						businessRuleForms.forEach(businessRuleForm -> verifiedBusinessRules.stream()
								.filter(businessRule -> !businessRule.getFields().isEmpty())
								.filter(businessRule -> businessRuleForm.getCatalogId() == businessRule.getCatalogId()
										&& businessRuleForm.getName().equalsIgnoreCase(businessRule.getName()))
								.map(businessRule -> businessRule).forEachOrdered(businessRule -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(businessRule.getObjectTypeId()),
											Integer.toString(businessRule.getAssetType().getCatalogsTypeId()),
											businessRule.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessRuleForm.getId(), "" + businessRule.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_POLICY:
					BusinessPolicy createdBusinessPolicy;
					List<BusinessPolicyForm> businessPolicyForms = new ArrayList<>();
					List<BusinessPolicy> verifiedBusinessPolicies = new ArrayList<>();
					BusinessPolicyService businessPolicyService = new BusinessPolicyService(
							glossaryUtil.getUserDetails());
					for (BusinessObject businessPolicy : verifiedBusinessObjects) {
						createdBusinessPolicy = (BusinessPolicy) businessPolicy;
						// Both NO_EXPIRY and LIMITED_DURATION need a valid start date, and
						// LIMITED_DURATION also needs an end date. Other expiry types skip the
						// date checks.
						if (createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.NO_EXPIRY)
								|| createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(createdBusinessPolicy.getPolicyStartDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Policy start date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(createdBusinessPolicy.getPolicyStartDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Invalid date format for start date");
								continue;
							}
						}
						if (createdBusinessPolicy.getExpiryType().equals(APIConstants.ExpiryType.LIMITED_DURATION)) {
							if (StringUtils.isBlank(createdBusinessPolicy.getPolicyEndDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Policy end date is mandatory");
								continue;
							} else if (!DateFormatUtil.isValidDateWithTime(createdBusinessPolicy.getPolicyEndDate())) {
								serverSideResponseMessageList
										.add(createdBusinessPolicy.getName() + " Invalid date format for end date");
								continue;
							}
						}
						if (BusinessPolicyService.isNameExists("" + createdBusinessPolicy.getCatalogId(),
								createdBusinessPolicy.getName(), null).isRequestSuccess()) {
							serverSideResponseMessageList.add(createdBusinessPolicy.getName() + " Name already exists");
							continue;
						}
						businessPolicyForms.add(toBusinessPolicyForm(createdBusinessPolicy));
						verifiedBusinessPolicies.add(createdBusinessPolicy);
					}
					requestStatus = businessPolicyService.createBusinessPolicies(businessPolicyForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						List<Integer> createdPolicies = businessPolicyForms.stream().map(x -> x.getId())
								.distinct().collect(Collectors.toList());
						DataValueScoreService.computeAndUpdateDataValueScores(createdPolicies, Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), null, false);
						WorkflowTriggerService.triggerWorkflow(createdPolicies,
								ApplicationUtil.parseInt(AMMObjectTypes.BGM_POLICY_ID),
								WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());

						businessPolicyForms.forEach(businessPolicyForm -> verifiedBusinessPolicies.stream()
								.filter(businessPolicy -> !businessPolicy.getFields().isEmpty())
								.filter(businessPolicy -> businessPolicyForm.getCatalogId() == businessPolicy
										.getCatalogId()
										&& businessPolicyForm.getName().equalsIgnoreCase(businessPolicy.getName()))
								.map(businessPolicy -> businessPolicy).forEachOrdered(businessPolicy -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(businessPolicy.getObjectTypeId()),
											Integer.toString(businessPolicy.getAssetType().getCatalogsTypeId()),
											businessPolicy.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + businessPolicyForm.getId(), "" + businessPolicy.getObjectTypeId(),
												keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				case BGM_CUSTOM:
					CustomObject createdCustomObject;
					List<CustomObjectForm> customObjectForms = new ArrayList<>();
					List<CustomObject> verifiedCustomObjects = new ArrayList<>();
					CustomObjectService customObjectService = new CustomObjectService(glossaryUtil.getUserDetails());
					for (BusinessObject customObject : verifiedBusinessObjects) {
						createdCustomObject = (CustomObject) customObject;
						// Custom objects pass "-1" as the excluded id, where the other node types
						// pass null.
						if (CustomObjectService.isNameExists("" + createdCustomObject.getCatalogId(),
								createdCustomObject.getName(), "-1").isRequestSuccess()) {
							serverSideResponseMessageList.add(createdCustomObject.getName() + " Name already exists");
							continue;
						}
						CustomObjectForm customObjectForm = toCustomObjectForm(createdCustomObject);
						// The form takes its object type from resolveObjectTypeId, and the same
						// value is used for the key-value save below.
						customObjectForm.setObjectTypeId(resolveObjectTypeId(createdCustomObject));
						customObjectForms.add(customObjectForm);
						verifiedCustomObjects.add(createdCustomObject);
					}
					requestStatus = customObjectService.createCustomObjects(customObjectForms, null, false, false);
					if (requestStatus.isRequestSuccess()) {
						// Custom objects can span several object types, so the new ids are grouped
						// by type for scoring and workflow triggers. For example, ids 101 and 102
						// of type 5 and id 103 of type 7 give {5:[101,102], 7:[103]}.
						Map<Integer, List<Integer>> objectTypeIdListMap = new HashMap<>();
						customObjectForms.stream().forEach(customObjectForm -> {
							List<Integer> nodeIdList = objectTypeIdListMap
									.getOrDefault(customObjectForm.getObjectTypeId(), new ArrayList<>());
							// Keeps each id list free of repeats.
							if (!nodeIdList.contains(customObjectForm.getId())) {
								nodeIdList.add(customObjectForm.getId());
							}
							// Required because getOrDefault does not store a newly created default
							// list in the map.
							objectTypeIdListMap.put(customObjectForm.getObjectTypeId(), nodeIdList);
						});

						DataValueScoreService.computeAndUpdateDataValueScoresByObjectType(objectTypeIdListMap, null, false);
						// map key is the objectTypeId, value is the list of created node ids
						for (Integer objectTypeId : objectTypeIdListMap.keySet()) {
							WorkflowTriggerService.triggerWorkflow(objectTypeIdListMap.get(objectTypeId),
									objectTypeId, WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, glossaryUtil.getUserDetails().getUserId());
						}
					} else {
						requestStatus.setStatusMessage("Failed to Create Custom Objects");
					}
					if (requestStatus.isRequestSuccess()) {
						customObjectForms.forEach(customObjectForm -> verifiedCustomObjects.stream()
								.filter(customObject -> !customObject.getFields().isEmpty())
								.filter(customObject -> customObjectForm.getCatalogId() == customObject.getCatalogId()
										&& customObjectForm.getName().equalsIgnoreCase(customObject.getName()))
								.map(customObject -> customObject).forEachOrdered(customObject -> {
									String keyValueJson = getKeyValueConfig(Integer.toString(resolveObjectTypeId(customObject)),
											Integer.toString(
													customObject.getAssetType().getCatalogsTypeId()),
											customObject.getFields(), "CREATE");
									if (!StringUtils.isEmpty(keyValueJson) && !"[]".equals(keyValueJson)) {
										KeyValueSaver keyValueSaver = new KeyValueSaver(glossaryUtil.getUserDetails());
										keyValueSaver.saveKeyValues("" + customObjectForm.getId(),
												"" + resolveObjectTypeId(customObject), keyValueJson, glossaryUtil.getUserDetails().getUserId());
									}
								}));
					}
					break;

				default:
					requestStatus.setStatusMessage(
							"Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
					requestStatus.setRequestSuccess(false);
					return requestStatus;
			}
		}

		// Details are attached only when there are messages. FAILED_IDS holds permission,
		// duplicate, existing-name and policy-date failures. INVALID_IDS holds catalog, asset-type
		// and validation failures.
		if (!serverSideResponseMessageList.isEmpty() || !invalidIdMessageList.isEmpty()) {
			Map<String, Object> userobject = new HashMap<>();
			userobject.put("FAILED_IDS", serverSideResponseMessageList);
			userobject.put("INVALID_IDS", invalidIdMessageList);
			requestStatus.setUserObject(userobject);
		}
		return requestStatus;
	}
	
	/**
	 * Returns the name of one node after a VIEW access check. Invalid input, no access, an unknown
	 * node type or a blank name all end in an unchecked exception.
	 */
	public final String getBusinessObjectName(Node.NodeType nodetype, int nodeId) {
        String name = "";
        RequestStatus requestStatus = null;
        try {
            if (ApplicationUtil.isNullOrEmpty(nodetype)) {
                throw new Exception("Invalid NodeType");
            }
            if (nodeId <= 0) {
                throw new Exception("Invalid BusinessObjectId");
            }
            if ((requestStatus = checkNodeAccess(nodetype, nodeId, "VIEW")).isRequestSuccess()) {
				Connection connection = null;
				PreparedStatement pStmt = null;
				ResultSet rs = null;
				try {
					connection = ADSConnectionPool.getConnection();
					switch (nodetype) {
                        case BGM_TERM:
                            pStmt = QueryStatementFactory.prepareStatement(connection,
									"com.ads.businessglossary.dao.businesstermsdao.getBusinessTermNameByCatIdAndId");
                            // Only the node id is bound as a statement parameter.
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("BUS_TERM_NAME");
                            }
                            break;
                        case BGM_RULE:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.businessRuledao.getBusinessRuleNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        case BGM_POLICY:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.businesspolicydao.getBusinessPolicyNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        case BGM_CUSTOM:
							pStmt = QueryStatementFactory.prepareStatement(connection,
                                    "com.ads.businessglossary.dao.customtypedao.getCustObjNameByCatIdAndId");
                            pStmt.setInt(1, nodeId);
                            rs = pStmt.executeQuery();
                            if (rs.next()) {
                                name = rs.getString("NAME");
                            }
                            break;
                        default:
                            throw new Exception("Node type can be either BGM_TERM or BGM_RULE or BGM_POLICY or BGM_CUSTOM");
                    }
                    // A missing row leaves the name empty, which is treated the same as an invalid
                    // id or node type.
                    if (ApplicationUtil.isNullOrEmpty(name)) {
                        throw new Exception("Invalid BusinessObjectId Or NodeType");
                    }
                } catch (SQLException sqlex) {
					// An SQLException is only logged, so the method then returns the empty string.
					logger.error("Exception Occured in method getting getBusinessObjectName", sqlex);
                } finally {
					// Runs on every path, including the exceptions thrown inside this try.
					ADSConnectionPool.release(rs, pStmt, connection);
                }
            } else {
                throw new PermissionDeniedException(
                        glossaryUtil.permissionDeniedMessage(requestStatus.getStatusMessage()));
            }
        } catch (Throwable th) {
            // The checked exceptions thrown above leave the method unchecked. The throw keyword
            // marks this path as terminating for the compiler.
            throw rethrowUnchecked(th);
        }
        return name;
    }

}
