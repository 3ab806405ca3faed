// Stand-in for the platform's language labels: label key -> (language -> label), read from the
// classpath file labels.properties, which holds the English labels.
package com.icc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Properties;

public final class LanguageUtil {

	private static final String ENGLISH = "English_en_US";

	private LanguageUtil() {
	}

	public static HashMap<String, HashMap<String, String>> getAllLanguageProperties() {
		Properties labels = new Properties();
		try (InputStream in = LanguageUtil.class.getResourceAsStream("/labels.properties")) {
			if (in != null) {
				labels.load(in);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		HashMap<String, HashMap<String, String>> all = new HashMap<>();
		for (String key : labels.stringPropertyNames()) {
			HashMap<String, String> byLanguage = new HashMap<>();
			byLanguage.put(ENGLISH, labels.getProperty(key));
			all.put(key, byLanguage);
		}
		return all;
	}
}
