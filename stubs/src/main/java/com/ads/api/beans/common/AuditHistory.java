// Stand-in for the platform's audit history bean: who created and last changed an object, and when.
package com.ads.api.beans.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AuditHistory {

	/** ISO-8601, so that the text form reads back into a date. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private String createdBy;
	@JsonFormat(pattern = DATE_FORMAT)
	private Date createdDate;
	private String lastModifiedBy;
	@JsonFormat(pattern = DATE_FORMAT)
	private Date lastModifiedDate;

	/** The creation date as text, or null when it is not set. */
	public String getCreatedDate() {
		return format(createdDate);
	}

	/** The creation date itself. */
	public Date getCreatedDate(boolean asDate) {
		return createdDate;
	}

	/** The last change date as text, or null when it is not set. */
	public String getLastModifiedDate() {
		return format(lastModifiedDate);
	}

	/** The last change date itself. */
	public Date getLastModifiedDate(boolean asDate) {
		return lastModifiedDate;
	}

	private static String format(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
	}
}
