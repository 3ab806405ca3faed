package com.security;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.Category;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.util.CodesetManagerUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icc.util.ApplicationUtil;
import com.icc.util.RequestStatus;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns string arguments into calls on the codeset and category operations and returns each answer
 * as text. Every result, and every caught failure, sits under the single key "Output". An
 * outputType of "xml" in any letter case gives XML; any other value, null included, gives JSON.
 */
public class CodesetService {

	private static final Logger logger = LogManager.getLogger(CodesetService.class);

	public CodesetManagerUtil codesetManagerUtil;

	private ObjectMapper objectMapper;

	private SimpleDateFormat dateFormat;

	public final String deleteCategoriesAs(final String categories, final String categoryTypeStr, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Category> categoryList = this.objectMapper.readValue(categories, new TypeReference<List<Category>>() {
            });
			RequestStatus response = this.deleteCategories(Category.Type.getCategoryType(categoryTypeStr), categoryList);
			result = this.objectMapper.writeValueAsString(response);
			// The Jackson text is parsed back into a JSONObject so that "Output" holds a nested
			// object rather than a quoted string. A null status serializes to the text null, which
			// JSONObject rejects, so that case ends in the catch with the parse message as Output.
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			// Only the exception message is logged, without the stack trace.
			logger.error("Exception Occured at method deleteCategoriesAs :{}", e.getMessage());
			// On failure Output carries the exception message as a plain string. Callers must
			// therefore accept either an object, an array or a string under the same key.
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		// The check comes after the try so that the error response is converted to XML as well.
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryAs(final int id, final String categoryTypeStr, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// This overload passes depth 0; the next one takes the depth from the caller.
			Category category = this.getCategory(Category.Type.getCategoryType(categoryTypeStr), id, 0);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The overload is chosen by the third argument's type. An int selects this depth form, and a
	 * String selects the lookup by name below.
	 */
	public final String getCategoryAs(final int id, final String categoryTypeStr, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Category category = this.getCategory(Category.Type.getCategoryType(categoryTypeStr), id, depth);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryAs(final int index, final String categoryTypeStr, final String categoryName, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Category category = this.getCategoryByName(Category.Type.getCategoryType(categoryTypeStr), index, categoryName);
			result = this.objectMapper.writeValueAsString(category);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * catIds must be a JSON array of integers, such as "[3,7]". An empty or malformed string fails
	 * in readValue, and its message becomes Output.
	 */
	public final String getCategoriesAs(final String catIds, final String categoryTypeStr, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> categoryIdList = this.objectMapper.readValue(catIds, new TypeReference<List<Integer>>() {
			});
			List<Category> categories = this.getCategories(Category.Type.getCategoryType(categoryTypeStr), categoryIdList, depth);
			result = this.objectMapper.writeValueAsString(categories);
			// A list serializes to a JSON array, so it is wrapped in a JSONArray. Parsing "[...]"
			// as a JSONObject would throw and turn every list answer into an error message.
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoriesAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCategoryIdAs(final int index, final String categoryTypeStr, final String categoryName, final String outputType) {
		JSONObject responseObj = new JSONObject();
		try {
			// The id is turned into text by string concatenation before being formatted under the
			// key "Category Id".
			return MappingDocumentService.formatKeyValue("Category Id",
                    "" + this.findCategoryId(Category.Type.getCategoryType(categoryTypeStr), index, categoryName), outputType);
		} catch (Exception e) {
			logger.error("Exception Occured at method getCategoryIdAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
			// This error branch returns responseObj as JSON whatever outputType asked for. Only
			// the success branch passes outputType on to formatKeyValue.
			return responseObj.toString();
		}
	}

	public final String addCodesetAs(final String codesetObj, final boolean generateTaxonomyId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.addCodeset(codesetEntity, generateTaxonomyId);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String addCodesetsAs(final String codesetObj, final boolean generateTaxonomyId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The collection type is built explicitly because a plain Codeset.class cannot
			// describe the element type of a list. The input must be a JSON array of codeset
			// objects.
			List<Codeset> codesets = this.objectMapper.readValue(codesetObj,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.addCodesets(codesets, generateTaxonomyId);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method addCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String updateCodesetAs(final String codesetObj, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.updateCodeset(codesetEntity);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String updateCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesetList = this.objectMapper.readValue(codesets,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.updateCodesets(codesetList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method updateCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * With no versionMode given, the delete applies to APIConstants.VersionMode.CURRENT_VERSION.
	 */
	public final String deleteCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodeset(index, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetAs(final int index, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The versionMode text is resolved by VersionMode.getVersionMode, and whatever it
			// yields is what the delete receives.
			RequestStatus response = this.deleteCodeset(index, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Here codesets is a JSON array of codeset ids, not codeset objects. With no versionMode
	 * given, the delete uses CURRENT_VERSION.
	 */
	public final String deleteCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.deleteCodesetsByIds(codesetIds, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetsAs(final String codesets, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.deleteCodesetsByIds(codesetIds, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * This shares its name with the String overloads above. An int first argument deletes the
	 * codesets of that category, while a String is parsed as a list of codeset ids.
	 */
	public final String deleteCodesetsAs(final int categoryId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodesetsByCategory(categoryId, APIConstants.VersionMode.CURRENT_VERSION);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String deleteCodesetsAs(final int categoryId, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.deleteCodesetsByCategory(categoryId, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Deletes only the listed codeset ids within the category given by index, using the given
	 * version mode.
	 */
	public final String deleteCodesetsAs(final int index, final String codesets, final String versionMode, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIds = this.objectMapper.readValue(codesets, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.deleteCodesetsByCategoryId(index, codesetIds, APIConstants.VersionMode.getVersionMode(versionMode));
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method deleteCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// Version 0 is passed when the caller gives none.
			Codeset codeset = this.getCodesetById(index, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final int version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetById(index, version);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String codeId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// codeId selects the codeset within category index, with version 0.
			Codeset codeset = this.getCodesetInCategory(index, codeId, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetAs(final int index, final String codeId, final int version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetInCategory(index, codeId, version);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The float type of version is all that separates this overload from the int-version one
	 * above. A literal 2 selects getCodesetInCategory, while 2f selects this lookup through
	 * getCodesetByVersion.
	 */
	public final String getCodesetAs(final int index, final String codeId, final float version, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetByVersion(index, codeId, version, 0);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * version is the float version and version1 is the int argument of getCodesetByVersion; the
	 * overload above passes 0 for version1.
	 */
	public final String getCodesetAs(final int index, final String codeId, final float version, final int version1, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codeset = this.getCodesetByVersion(index, codeId, version, version1);
			result = this.objectMapper.writeValueAsString(codeset);
			responseObj.put("Output", new JSONObject(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * The codeset id is looked up within category index, and the error branch returns JSON in the
	 * same way as getCategoryIdAs.
	 */
	public final String getCodesetIdAs(final int index, final String codeId, final String outputType) {
		JSONObject responseObj = new JSONObject();

		try {
			return MappingDocumentService.formatKeyValue("Codeset Id",
                    "" + this.getCodesetIdInCategory(index, codeId), outputType);
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetIdAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
			return responseObj.toString();
		}
	}

	public final String getCodesetsAs(final int categoryId, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// Depth 0 is passed in this overload.
			List<Codeset> codesets = this.getCodesetsByCategoryId(categoryId, 0);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final int categoryId, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getCodesetsByCategoryId(categoryId, depth);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final String codesetIds, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// codesetIds is a JSON array of integers such as "[12,15]". "[]" passes an empty list
			// to getCodesets.
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			List<Codeset> codesets = this.getCodesets(codesetIdList, 0);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getCodesetsAs(final String codesetIds, final int depth, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			List<Codeset> codesets = this.getCodesets(codesetIdList, depth);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getPublishedCodesetsAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getPublishedCodesets(index);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getPublishedCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String getRetiredCodesetsAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Codeset> codesets = this.getRetiredCodesets(index);
			result = this.objectMapper.writeValueAsString(codesets);
			responseObj.put("Output", new JSONArray(result));
		} catch (Exception e) {
			logger.error("Exception Occured at method getRetiredCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Takes a whole Codeset as JSON, whereas unPublishCodesetAs and retireCodesetAs take only an
	 * id.
	 */
	public final String publishCodesetAs(final String codesetObj, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			Codeset codesetEntity = this.objectMapper.readValue(codesetObj, Codeset.class);
			RequestStatus response = this.publishCodeset(codesetEntity);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method publishCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String publishCodesetsAs(final String codesets, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			// The input must be a JSON array of codeset objects, read in the same way as in
			// addCodesetsAs.
			List<Codeset> codesetList = this.objectMapper.readValue(codesets,
                    this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Codeset.class));
			RequestStatus response = this.publishCodesets(codesetList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method publishCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String unPublishCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.unpublishCodeset(index);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method unPublishCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	/**
	 * Takes a JSON array of ids, not codeset objects, unlike publishCodesetsAs.
	 */
	public final String unPublishCodesetsAs(final String codesetIds, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			List<Integer> codesetIdList = this.objectMapper.readValue(codesetIds, new TypeReference<List<Integer>>() {
			});
			RequestStatus response = this.unpublishCodesets(codesetIdList);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method unPublishCodesetsAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

	public final String retireCodesetAs(final int index, final String outputType) {
		JSONObject responseObj = new JSONObject();
		String result;
		try {
			RequestStatus response = this.retireCodeset(index);
			result = this.objectMapper.writeValueAsString(response);
			responseObj.put("Output", new JSONObject(result));
		} catch (JSONException | IOException e) {
			logger.error("Exception Occured at method retireCodesetAs :{}", e.getMessage());
			ApplicationUtil.putInJSONObject(responseObj, "Output", e.getMessage());
		}
		if ("xml".equalsIgnoreCase(outputType)) {
			return JsonXmlConverter.toXml(responseObj.toString());
		}
		return responseObj.toString();
	}

}
