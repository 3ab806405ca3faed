// Stand-in for the platform's extended property answer of the web services: key/value pairs as JSON or XML.
package com.ads.api.util.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

public class ExtendedProperty {

	private final Map<String, String> properties = new LinkedHashMap<>();

	public void addProperty(String key, String value) {
		properties.put(key, value);
	}

	public static String toJson(ExtendedProperty property) {
		return new JSONObject(property.properties).toString();
	}

	public static String toXml(ExtendedProperty property) {
		return XML.toString(new JSONObject(property.properties), "response");
	}
}
