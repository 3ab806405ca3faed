package com.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * The services' output in XML: JSON text turned into XML elements (ResponseFormatter and
 * JsonXmlConverter are this class too).
 */
public final class XmlFormatter {

	private XmlFormatter() {
	}

	/**
	 * The JSON text as XML: an object's keys become elements, an array's entries "item" elements;
	 * text that is not JSON comes back escaped.
	 */
	public static String toXml(String json) {
		if (json == null) {
			return "";
		}
		String text = json.trim();
		try {
			if (text.startsWith("{")) {
				return XML.toString(new JSONObject(text));
			}
			if (text.startsWith("[")) {
				return XML.toString(new JSONArray(text), "item");
			}
		} catch (JSONException e) {
			// not JSON: plain text
		}
		return XML.escape(json);
	}

	/** The same as toXml. */
	public static String jsonToXml(String json) {
		return toXml(json);
	}

	/** The JSON (a JSONObject, JSONArray or JSON text) as XML when the format is "xml", else as JSON text. */
	public static String formatOutput(Object json, String format) {
		String text = String.valueOf(json);
		return "xml".equalsIgnoreCase(format) ? toXml(text) : text;
	}
}
