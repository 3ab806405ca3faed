// Stand-in for the platform's extended property bean: here the kinds of input an extended property has.
package com.ads.api.beans.kv;

public class ExtendedProperty {

	/** How a property's value is entered. */
	public enum UIType {
		TEXT, TEXTAREA, INTEGER, NUMBER, DATE, DATETIME, TIME, DATEPICKER, LIST, RADIO, COMBOBOX, FILE, LOOKUP
	}
}
