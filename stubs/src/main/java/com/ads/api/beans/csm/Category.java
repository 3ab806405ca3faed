// Stand-in for the platform's codeset category bean: a folder of codesets or of code maps.
package com.ads.api.beans.csm;

import java.util.List;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Category {

	/** What a category holds. */
	public enum Type {
		ENTERPRISE_CODESETS, CODESET_MAPPINGS;

		/** The type with the given name, in any case, or null for an unknown name. */
		public static Type getCategoryType(String name) {
			for (Type type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}

	private int id;
	private String name;
	private String description;
	private int parentId;
	private Type categoryType;
	private List<Codeset> codesets;
	private AuditHistory auditHistory;
}
