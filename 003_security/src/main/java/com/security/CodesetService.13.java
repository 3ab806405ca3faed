package com.security;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.ImportHelper;
import com.ads.api.beans.csm.CSMEnvironment;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.exceptions.DaoException;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes codeset, code value and environment operations as string-in, string-out calls. Each
 * wrapper parses its input, delegates to the matching method, and returns an envelope with a
 * single "Output" key. The result is JSON, or XML when acceptType is "xml" in any letter case.
 */
public class CodesetService {

    public CodesetManagerUtil codesetManagerUtil;
    private static final Logger logger = LogManager.getLogger(CodesetService.class);
    private ObjectMapper objectMapper;
    private SimpleDateFormat dateFormat;

    // Loads every retired codeset together with its audit history.
    private static List<Codeset> fetchRetiredCodesets() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<Codeset> codsets = new ArrayList<>();
        try {
            connection = ADSConnectionPool.getConnection();
            preparedStatement = QueryStatementFactory.createStatement(connection, "com.icc.codesetmanager.dao.codesetdao.getallretirecodesets");
            // The fetch size is only a hint for rows per round trip. It does not cap the result,
            // and every retired row is still read into memory.
            preparedStatement.setFetchSize(1000);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Codeset codeset = new Codeset();
                // parseInt on the string value throws NumberFormatException when the column is
                // NULL or not numeric. That exception is unchecked, so it escapes the SQLException
                // handler below, though the finally block still runs.
                codeset.setId(Integer.parseInt(resultSet.getString("CODESET_ID")));
                codeset.setCategoryId(Integer.parseInt(resultSet.getString("CATEGORY_ID")));
                codeset.setName(resultSet.getString("CODESET_NAME"));
                codeset.setDescription(resultSet.getString("CODESET_DESC"));
                codeset.setStatus(APIConstants.Status.getStatus(resultSet.getString("CODESET_STATUS")));
                // getFloat returns 0 for a SQL NULL, so a missing version reads as 0.0 instead of
                // failing.
                codeset.setVersion(resultSet.getFloat("CODESET_VERSION"));
                codeset.setVersionLabel(resultSet.getString("CODESET_VERSION_LABEL"));
                codeset.setChangedDescription(resultSet.getString("CODESET_CHANGED_DESC"));
                codeset.setPublished(ApplicationUtil.parseBoolean(resultSet.getString("CODESET_PUBLISH_FLAG")));
                // Only "y" or "Y" marks the codeset locked. NULL or any other value leaves it
                // unlocked, because equalsIgnoreCase(null) is false.
                codeset.setLocked("y".equalsIgnoreCase(resultSet.getString("CODESET_LOCK_STATUS")));
                AuditHistory historyDetails = new AuditHistory();
                historyDetails.setCreatedBy(resultSet.getString("CREATED_BY"));
                // getTimestamp returns null for a SQL NULL, so either audit date may be null.
                historyDetails.setCreatedDate(resultSet.getTimestamp("CREATED_DATE_TIME"));
                historyDetails.setLastModifiedBy(resultSet.getString("LAST_MODIFIED_BY"));
                historyDetails.setLastModifiedDate(resultSet.getTimestamp("LAST_MODIFIED_DATE_TIME"));
                codeset.setAuditHistory(historyDetails);
                codsets.add(codeset);
            }
        } catch (SQLException sqlException) {
            logger.error(ApplicationUtil.escapeJava("Exception Occured during in Method getRetireCodesets"), sqlException);
            // DaoException is thrown from a method with no throws clause, so it is unchecked.
            // Callers receive only the concatenated message text.
            throw new DaoException("Exception Occured in getRetireCodesets" + sqlException.getMessage());
        } finally {
            // Runs on success and on failure alike. If getConnection or createStatement failed,
            // some of the three arguments are still null here.
            ADSConnectionPool.release(resultSet, preparedStatement, connection);
        }
        return codsets;
    }

    /**
     * The body is a JSON array of codeset ids, for example [12, 15]. Only JSONException and
     * IOException become an "Output" message. Unchecked exceptions from retireCodesets, such as
     * DaoException, propagate to the caller.
     */
    public final String retireCodesetsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The anonymous TypeReference subclass keeps List<Integer> at runtime, so the elements
            // bind as Integer and not as untyped values.
            RequestStatus status = this.retireCodesets(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            // Jackson's output is parsed again with org.json so the status nests as an object;
            // putting the string directly would embed it as escaped text. A null status serializes
            // to "null", which makes the JSONObject constructor throw, and Output then becomes
            // that message.
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method retireCodesetsAs :{}", ex.getMessage());
            // On failure Output holds a plain message string instead of an object, so consumers
            // must accept both shapes.
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        // Only "xml", in any letter case, selects XML. A null or any other acceptType returns
        // JSON. The error envelope goes through the same conversion.
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Takes a single codeset as a JSON object, not an array.
     */
    public final String versionCodesetAs(String jsonObjectString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.versionCodeset2(objectMapper.readValue(jsonObjectString, Codeset.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method versionCodesetAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String versionCodesetsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // constructCollectionType builds ArrayList<Codeset>, so each element deserializes as a
            // Codeset and not as a map.
            RequestStatus status = this.versionCodesets(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class)));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method versionCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * No request body is parsed here, so serializing the status is the only source of an
     * IOException.
     */
    public final String cloneCodesetAs(int codesetId, boolean isAdminCodeset,
            int destCategoryId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.cloneCodeset2(codesetId, isAdminCodeset, destCategoryId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method cloneCodesetAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String addEnvironmentAs(String jsonObjectString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addEnvironment(objectMapper.readValue(jsonObjectString, CSMEnvironment.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String addEnvironmentsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addEnvironments(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, CSMEnvironment.class)));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Despite the parameter name, the text is read as one CSMEnvironment object, not as an array.
     */
    public final String updateEnvironmentAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.updateEnvironment2(objectMapper.readValue(jsonArrayString, CSMEnvironment.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method updateEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Here buildResponse applies acceptType. The error path always returns JSON, even when
     * acceptType is "xml".
     */
    public final String getEnvironmentIdAs(String environmentName, String acceptType) {

        JSONObject jsonObject = new JSONObject();
        String responseOutput;
        try {
            responseOutput = MappingDocumentService.buildResponse("Environment Id", "" + getEnvironmentIdByName(environmentName), acceptType);
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentIdAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
            responseOutput = jsonObject.toString();
        }
        return responseOutput;
    }

    public final String getEnvironmentNameAs(int environmentId, String acceptType) {

        JSONObject jsonObject = new JSONObject();
        String responseOutput;
        try {
            responseOutput = MappingDocumentService.buildResponse("Environment Name", "" + getEnvironmentName(environmentId), acceptType);
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentNameAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(jsonObject, "Output", ex.getMessage());
            responseOutput = jsonObject.toString();
        }
        return responseOutput;
    }

    /**
     * Catches every Exception, so lookup failures also come back as an Output message instead of
     * propagating.
     */
    public final String getEnvironmentAs(int environmentId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            CSMEnvironment csmenvironment = getEnvironmentById(environmentId);
            String responseString = objectMapper.writeValueAsString(csmenvironment);
            // If getEnvironmentById returns null, Jackson writes "null" and the JSONObject
            // constructor throws. Output then carries that error message.
            responseObject.put("Output", new JSONObject(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getEnvironmentsAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CSMEnvironment> csmenvironments = getEnvironments();
            String responseString = objectMapper.writeValueAsString(csmenvironments);
            // A list serializes to a JSON array, hence JSONArray here. An empty list gives Output
            // as [].
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteEnvironmentAs(int environmentId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironment2(environmentId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteEnvironmentByNameAs(
            String environmentName,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironmentByName(environmentName);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is a JSON array of environment ids. Unchecked exceptions from deleteEnvironments
     * are not caught here.
     */
    public final String deleteEnvironmentsAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteEnvironments(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteEnvironmentsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * isChildCodeValueAdd is passed through unchanged. The single-value addCodeValueAs always
     * passes true instead.
     */
    public final String addCodeValuesWithExtendedPropertiesAs(
            String jsonArrayString,
            boolean isChildCodeValueAdd,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addCodeValues(objectMapper.readValue(jsonArrayString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, CodeValue.class)), isChildCodeValueAdd);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addCodeValuesWithExtendedPropertiesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getCodeValuesByNameAs(int codesetId,
            String codeValue,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // Same lookup as getCodeValuesByNameRangeAs, with the version argument fixed at 0.
            List<CodeValue> codevalues = getCodeValuesByCategory(codesetId, codeValue, 0);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String getCodeValuesByCodesetAs(int codesetId, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // Same lookup as getCodeValuesRangeAs, with the version argument fixed at 0.
            List<CodeValue> codevalues = getCodeValues(codesetId, 0);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteCodeValueAs(int codsValueId,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The delete mode string is converted inside the try as an argument. Any exception
            // from that conversion therefore happens before deleteCodeValue is called.
            RequestStatus status = this.deleteCodeValue(codsValueId, APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteCodeValueAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String deleteCodeValuesAs(String jsonArrayString,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            // The body is a JSON array of CodeValue objects. The TypeReference keeps the element
            // type so each entry binds as a CodeValue.
            RequestStatus status = this.deleteCodeValues2(objectMapper.readValue(jsonArrayString, new TypeReference<List<CodeValue>>() {
            }), APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method deleteCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Unlike deleteCodeValueAs and deleteCodeValuesAs, this wrapper catches every Exception. A
     * failure in deleteCodesetCodeValues also becomes an Output message.
     */
    public final String deleteCodeValuesForCodesetAs(int codsetId,
            String deleteMode,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.deleteCodesetCodeValues(codsetId, APIConstants.DeleteMode.getDeleteMode(deleteMode));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method deleteCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is one ImportHelper JSON object.
     */
    public final String importCodesetsAs(int destCategoryId,
            String jsonString,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.importCodesetsFromExcel(destCategoryId, objectMapper.readValue(jsonString, ImportHelper.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method importCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is one ImportHelper JSON object, applied to destCodesetId.
     */
    public final String importCodeValuesAs(int destCodesetId,
            String jsonString,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.importCodeValues(destCodesetId, objectMapper.readValue(jsonString, ImportHelper.class));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method importCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportCodeValuesAs(int codesetId,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.exportCodeValues(codesetId);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportCodesetsAs(int categoryId,
            boolean leafLevelCategory,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status;
            // A leaf-level category goes to exportCategoryCodesets. Any other category goes to
            // exportCategoryLevelCodesets.
            if (leafLevelCategory) {
                status = this.exportCategoryCodesets(categoryId);
            } else {
                status = this.exportCategoryLevelCodesets(categoryId);
            }
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    public final String exportAllAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.exportAllCodesets();
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method exportAllAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }

    }

    /**
     * Catches every Exception, so a failed lookup returns an Output message instead of an array.
     */
    public final String getLogicallyDeletedCodeValuesAs(int codesetId,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getLogicalDeletedCodeValues(codesetId);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getLogicallyDeletedCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Reads a single CodeValue object despite the parameter name, and always passes true as the
     * second argument.
     */
    public final String addCodeValueAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.addCodeValue2(objectMapper.readValue(jsonArrayString, CodeValue.class), true);
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method addCodeValueAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The body is a JSON array of code value ids, for example [101, 102].
     */
    public final String restoreCodeValuesAs(String jsonArrayString, String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            RequestStatus status = this.restoreCodeValues(objectMapper.readValue(jsonArrayString, new TypeReference<List<Integer>>() {
            }));
            String responseString = objectMapper.writeValueAsString(status);
            responseObject.put("Output", new JSONObject(responseString));
        } catch (JSONException | IOException ex) {
            logger.error("Exception Occured at method restoreCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The version is passed through unchanged; getCodeValuesByNameAs is the same call with 0.
     */
    public final String getCodeValuesByNameRangeAs(int codesetId,
            String codeValue,
            int version,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getCodeValuesByCategory(codesetId, codeValue, version);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * The version is passed through unchanged; getCodeValuesByCodesetAs is the same call with 0.
     */
    public final String getCodeValuesRangeAs(int codesetId,
            int version,
            String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<CodeValue> codevalues = getCodeValues(codesetId, version);
            String responseString = objectMapper.writeValueAsString(codevalues);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getCodeValuesAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

    /**
     * Output is a JSON array of codesets. Any exception, checked or not, becomes an Output
     * message.
     */
    public final String getAllRetiredCodesetsAs(String acceptType) {

        JSONObject responseObject = new JSONObject();
        try {
            List<Codeset> codesets = getAccessibleCodesets();
            String responseString = objectMapper.writeValueAsString(codesets);
            responseObject.put("Output", new JSONArray(responseString));
        } catch (Exception ex) {
            logger.error("Exception Occured at method getAllRetiredCodesetsAs :{}", ex.getMessage());
            ApplicationUtil.putInJSONObject(responseObject, "Output", ex.getMessage());
        }
        if ("xml".equalsIgnoreCase(acceptType)) {
            return XmlFormatter.toXml(responseObject.toString());
        } else {
            return responseObject.toString();
        }
    }

}
