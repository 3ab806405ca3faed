// Stand-in for the platform's import request bean: the file to import and how its path is given.
package com.ads.api.beans.common;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImportHelper {

	private String filePath;
	private APIConstants.FilePathType filePathType;
}
