// Stand-in for the platform's safe file factory: a File from a path that may not climb out of its
// root with "..".
package com.icc.util;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public final class SaferFile {

	private SaferFile() {
	}

	public static File getInstance(String path) {
		String normalized = FilenameUtils.normalize(path);
		if (normalized == null) {
			throw new IllegalArgumentException("Invalid file path");
		}
		return new File(normalized);
	}
}
