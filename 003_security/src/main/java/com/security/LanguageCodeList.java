package com.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.icc.util.LanguageUtil;

/** The label keys of the language labels; the Excel exports fill their column titles from them. */
public final class LanguageCodeList {

	private LanguageCodeList() {
	}

	public static List<String> getCodes() {
		List<String> codes = new ArrayList<>(LanguageUtil.getAllLanguageProperties().keySet());
		Collections.sort(codes);
		return codes;
	}
}
