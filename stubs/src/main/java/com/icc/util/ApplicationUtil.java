// Stand-in for the platform's application helper: settings, file locations, permission checks
// against the repository, and small parsing helpers.
package com.icc.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.erwin.util.dateutil.DateFormatUtil;
import com.icc.resourcemanager.vo.UserDetails;

public final class ApplicationUtil {

	private static final Logger logger = LogManager.getLogger(ApplicationUtil.class);
	private static final Properties settings = loadSettings();

	public static final String AMM_FILE_SEPERATOR = File.separator;
	/** Application folder; the compiled reports lie in APP_PATH/reports. */
	public static final String APP_PATH = setting("app.path");
	/** Working folder for uploaded import files. */
	public static final String DOC_PATH = setting("doc.path");

	static {
		// the platform's folders are there from its start, as its installation makes them
		for (String folder : new String[] { "doc.path", "documents.path", "api.documents.path" }) {
			new File(setting(folder)).mkdirs();
		}
	}

	private ApplicationUtil() {
	}

	/** A setting: the system property of that name, else the entry in platform.properties. */
	static String setting(String name) {
		return System.getProperty(name, settings.getProperty(name));
	}

	private static Properties loadSettings() {
		Properties properties = new Properties();
		try (InputStream in = ApplicationUtil.class.getResourceAsStream("/platform.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	// ---- permissions and licence ----

	/**
	 * True when the user holds the permission key, either for every object or for this object of
	 * this object type. An empty key asks for no permission: any signed-in user passes it.
	 */
	public static boolean isRoleOrUserPermitted(String objectId, String objectTypeId, String permissionKey,
			UserDetails userDetails) {
		if (userDetails == null || isNullOrEmpty(permissionKey)) {
			return userDetails != null;
		}
		String sql = "SELECT 1 FROM USER_PERMISSIONS WHERE USER_ID = ? AND PERMISSION_KEY = ?"
				+ " AND (OBJECT_ID IS NULL OR (OBJECT_TYPE_ID = ? AND OBJECT_ID = ?))";
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, userDetails.getUserId());
			statement.setString(2, permissionKey);
			statement.setInt(3, parseInt(objectTypeId));
			statement.setInt(4, parseInt(objectId));
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			logger.error("Permission check failed for {}: {}", permissionKey, e.getMessage());
			return false;
		}
	}

	/** The name the permission keys use for an object type, or "" for an unknown type. */
	public static String getObjectTypeForPermissionsYMLReference(String objectTypeId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection
						.prepareStatement("SELECT PERMISSION_TYPE FROM AMM_OBJECT_TYPES WHERE OBJECT_TYPE_ID = ?")) {
			statement.setInt(1, parseInt(objectTypeId));
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : "";
			}
		} catch (SQLException e) {
			logger.error("Object type lookup failed for {}: {}", objectTypeId, e.getMessage());
			return "";
		}
	}

	/** Stand-in for the licence server's limit on mapping documents: it always refuses. */
	public static boolean canCreateMMMapDocuments() {
		return false;
	}

	/** Stand-in for the licence server's limit on system documents: it always refuses. */
	public static boolean canCreateSMSystemDocument() {
		return false;
	}

	// ---- files ----

	/** The documents folder, ending with the file separator. */
	public static String getDocumentsBasePath() {
		return documentsBase() + AMM_FILE_SEPERATOR;
	}

	private static Path documentsBase() {
		return Paths.get(setting("documents.path")).toAbsolutePath().normalize();
	}

	public static String getDocumentAbsolutePath(String relativePath) {
		if (isNullOrEmpty(relativePath)) {
			return relativePath;
		}
		return documentsBase().resolve(relativePath).normalize().toString();
	}

	/** The path relative to the documents folder; a path outside it comes back unchanged. */
	public static String getDocumentRelativePath(String absolutePath) {
		Path path = Paths.get(absolutePath).toAbsolutePath().normalize();
		return path.startsWith(documentsBase()) ? documentsBase().relativize(path).toString() : absolutePath;
	}

	/** The documents folder of one node: documents/NODE_TYPE/nodeId. */
	public static String getAbsolutePathByNode(Node.NodeType nodeType, int nodeId) {
		return documentsBase().resolve(nodeType.name()).resolve(String.valueOf(nodeId)).toString();
	}

	/** The same, creating the folder when asked; uploadFileAndGetRelativePath reports a folder it cannot use. */
	public static String getAbsolutePathByNode(Node.NodeType nodeType, int nodeId, Boolean create) {
		String path = getAbsolutePathByNode(nodeType, nodeId);
		if (Boolean.TRUE.equals(create) && !new File(path).mkdirs()) {
			logger.debug("Folder {} not created", path);
		}
		return path;
	}

	/**
	 * Copies the file into the folder and returns the copy's path relative to the documents folder.
	 * An empty path (a document without a file) comes back unchanged.
	 */
	public static String uploadFileAndGetRelativePath(String filePath, String folder) throws IOException {
		if (isNullOrEmpty(filePath)) {
			return filePath;
		}
		Path source = SaferFile.getInstance(filePath).toPath();
		Path target = Files.createDirectories(Paths.get(folder)).resolve(source.getFileName());
		if (!source.toAbsolutePath().normalize().equals(target.toAbsolutePath().normalize())) {
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
		return getDocumentRelativePath(target.toString());
	}

	/** Copies an import file to DOC_PATH/temp/NODE_TYPE/catalogId and returns the copy's path. */
	public static String uploadFileToTempPath(Node.NodeType nodeType, int catalogId, String filePath)
			throws IOException {
		Path source = SaferFile.getInstance(filePath).toPath();
		Path folder = Paths.get(DOC_PATH, "temp", String.valueOf(nodeType), String.valueOf(catalogId));
		Path target = Files.createDirectories(folder).resolve(source.getFileName());
		Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
		return target.toString();
	}

	/** The extension in lower case, "" when there is none. */
	public static String getFileExtension(String filePath) {
		return filePath == null ? "" : FilenameUtils.getExtension(filePath).toLowerCase(Locale.ROOT);
	}

	/** The allowed file extensions from the master data, or null when none are set (all allowed). */
	public static List<String> getWhitelistFileExtension() {
		Map<String, String> extensions = MastersBag
				.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_WHITELIST_EXTENSION, "NAME");
		return extensions.isEmpty() ? null : new ArrayList<>(extensions.keySet());
	}

	/** The last part of a path, after the last separator. */
	public static String tokenizeLastSegment(String path, String separator) {
		return path.substring(path.lastIndexOf(separator) + 1);
	}

	// ---- values ----

	public static boolean isNullOrEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		return false;
	}

	public static boolean isNullOrEmpty(String value, boolean trim) {
		return value == null || (trim ? value.trim() : value).isEmpty();
	}

	/** The value as an int, 0 when it is not a number. */
	public static int parseInt(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True for "Y", "YES", "TRUE" and "1" in any case. */
	public static boolean parseBoolean(String value) {
		return value != null && ("Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value)
				|| "TRUE".equalsIgnoreCase(value) || "1".equals(value));
	}

	/** The date in the given format, null when the text is empty or not a date. */
	public static Date parseStringDate(String date, String format) {
		if (isNullOrEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			logger.error("Invalid date {}", escapeJava(date));
			return null;
		}
	}

	public static String getFormattedDateTime(Date date) {
		return date == null ? null
				: new SimpleDateFormat(DateFormatUtil.getDateFormat(DateFormatUtil.FormatType.JAVA)).format(date);
	}

	/** Escapes text for a log line, so input cannot forge lines. */
	public static String escapeJava(String text) {
		return StringEscapeUtils.escapeJava(text);
	}

	public static void putInJSONObject(JSONObject json, String key, Object value) {
		json.put(key, value == null ? JSONObject.NULL : value);
	}
}
