// Stand-in for the platform's application constants: the folder where the API writes its exports.
package com.icc.util;

public final class ApplicationConstants {

	/** A folder under the documents folder, so exports can be handed out by relative path. */
	public static final String API_DOCUMENTS_BASE_PATH = ApplicationUtil.setting("api.documents.path");

	private ApplicationConstants() {
	}
}
