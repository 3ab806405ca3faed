package com.security;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * Formats the services' JSON answers for the web services: as they are, or as XML when the format asks
 * for it. A JSON object or array becomes the content of one response element; any other text becomes
 * its text.
 */
public final class XmlFormatter {

	private XmlFormatter() {
	}

	public static String toXml(String json) {
		String text = json == null ? "" : json.trim();
		if (text.startsWith("{")) {
			return XML.toString(new JSONObject(text), "response");
		}
		if (text.startsWith("[")) {
			return XML.toString(new JSONObject().put("item", new JSONArray(text)), "response");
		}
		return XML.toString(text, "response");
	}

	public static String jsonToXml(String json) {
		return toXml(json);
	}

	/** "xml", in any case, gives XML; any other format gives the output's text as it is. */
	public static String formatOutput(Object output, String format) {
		String text = String.valueOf(output);
		return "xml".equalsIgnoreCase(format) ? toXml(text) : text;
	}

	/** A one-key JSON object, formatted as formatOutput does. */
	public static String build(String key, String value, String format) {
		return formatOutput(new JSONObject().put(key, value), format);
	}
}
