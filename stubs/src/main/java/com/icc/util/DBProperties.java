// Stand-in for the platform's database settings: the kinds of repository database.
package com.icc.util;

public final class DBProperties {

	public enum DatabaseType {
		ORACLE, H2
	}

	private DBProperties() {
	}
}
