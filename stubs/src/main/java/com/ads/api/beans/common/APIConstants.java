// Stand-in for the platform's API constants: modes, kinds and fill options of the API calls.
package com.ads.api.beans.common;

public final class APIConstants {

	public enum Module {
		BUSINESS_GLOSSARY_MANAGER, DATA_MARKETPLACE
	}

	public enum FilePathType {
		ABSOLUTE, RELATIVE;

		public static FilePathType getFilePathType(String type) {
			return RELATIVE.name().equalsIgnoreCase(type) ? RELATIVE : ABSOLUTE;
		}
	}

	/** DELETE marks code values deleted; PURGE also removes the ones already marked. */
	public enum DeleteMode {
		DELETE, PURGE;

		public static DeleteMode getDeleteMode(String mode) {
			return PURGE.name().equalsIgnoreCase(mode) ? PURGE : DELETE;
		}
	}

	public enum VersionMode {
		CURRENT_VERSION, ALL_VERSIONS;

		public static VersionMode getVersionMode(String mode) {
			return ALL_VERSIONS.name().equalsIgnoreCase(mode) ? ALL_VERSIONS : CURRENT_VERSION;
		}
	}

	/** How long a business policy holds. */
	public enum ExpiryType {
		NONE, NO_EXPIRY, LIMITED_DURATION;

		public static ExpiryType getExpiryType(String type) {
			for (ExpiryType value : values()) {
				if (value.name().equalsIgnoreCase(type)) {
					return value;
				}
			}
			return NONE;
		}
	}

	/** The state of a codeset. */
	public enum Status {
		ACTIVE, PASSIVE, RETIRE;

		public static Status getStatus(String status) {
			for (Status value : values()) {
				if (value.name().equalsIgnoreCase(status)) {
					return value;
				}
			}
			return ACTIVE;
		}
	}

	/** Bit flags: what a glossary read fills in besides the objects. */
	public enum BGMFillOptions {
		CATALOG_EXTENDED_PROPERTIES(1), BUSINESSASSETS_EXTENDED_PROPERTIES(2);

		private final int flag;

		BGMFillOptions(int flag) {
			this.flag = flag;
		}

		public int toInt() {
			return flag;
		}
	}

	/** Bit flags: what a codeset read fills in besides the codesets (cloning reads a codeset with 1, its code values). */
	public enum CSMFillOptions {
		CODE_VALUES(1), CODE_SETS(2), CODE_VALUE_EXTENDED_PROPERTIES(4);

		private final int flag;

		CSMFillOptions(int flag) {
			this.flag = flag;
		}

		public int toInt() {
			return flag;
		}
	}

	private APIConstants() {
	}

	/** True when the options hold the flag. */
	public static boolean isTypeFound(int options, int flag) {
		return (options & flag) == flag;
	}
}
